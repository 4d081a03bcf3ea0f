/*
 * Reads and writes a fixed 36-byte FlatBuffers struct: an unsigned 32-bit bits at offset 0 and a
 * 32-byte array s at offset 4. Accessors read from the position set by __assign, and the create
 * method writes s first and bits last so that bits ends at the lower offset.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SM9refSignMasterPrivateKey extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SM9refSignMasterPrivateKey __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public long bits() { return bb.getInt(bb_pos + 0) & 0xFFFFFFFFL; }
  public int s(int j) { return bb.get(bb_pos + 4 + j * 1); }

  public static int createSM9refSignMasterPrivateKey(FlatBufferBuilder builder, long bits, byte[] s) {
    // bits is cast to int, keeping its low 32 bits, and is read back masked as unsigned; s must
    // hold at least 32 bytes.
    builder.prep(4, 36);
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(s[_idx0-1]);
    }
    builder.putInt((int) bits);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SM9refSignMasterPrivateKey get(int j) { return get(new SM9refSignMasterPrivateKey(), j); }
    public SM9refSignMasterPrivateKey get(SM9refSignMasterPrivateKey obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
