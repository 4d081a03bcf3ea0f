/*
 * Reads and writes a fixed 2004-byte FlatBuffers struct: an unsigned 32-bit Numbers at offset 0
 * followed by a 2000-byte array Info at offset 4. createSYNCINFO writes Info before Numbers
 * because the builder grows downward.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SYNCINFO extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SYNCINFO __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public long Numbers() { return bb.getInt(bb_pos + 0) & 0xFFFFFFFFL; }
  public int Info(int j) { return bb.get(bb_pos + 4 + j * 1); }

  public static int createSYNCINFO(FlatBufferBuilder builder, long Numbers, byte[] Info) {
    // Info must hold at least 2000 bytes or indexing throws; Numbers is not checked against how
    // many Info bytes carry data.
    builder.prep(4, 2004);
    for (int _idx0 = 2000; _idx0 > 0; _idx0--) {
      builder.putByte(Info[_idx0-1]);
    }
    builder.putInt((int) Numbers);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SYNCINFO get(int j) { return get(new SYNCINFO(), j); }
    public SYNCINFO get(SYNCINFO obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
