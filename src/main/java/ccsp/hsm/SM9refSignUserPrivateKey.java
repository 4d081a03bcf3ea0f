/*
 * Reads and writes a fixed 68-byte FlatBuffers struct: unsigned bits at offset 0, then 32-byte
 * arrays x at 4 and y at 36. __assign binds the reader to a position, and
 * createSM9refSignUserPrivateKey writes y, x and bits in that order because the builder fills from
 * the end.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SM9refSignUserPrivateKey extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SM9refSignUserPrivateKey __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public long bits() { return bb.getInt(bb_pos + 0) & 0xFFFFFFFFL; }
  public int x(int j) { return bb.get(bb_pos + 4 + j * 1); }
  public int y(int j) { return bb.get(bb_pos + 36 + j * 1); }

  public static int createSM9refSignUserPrivateKey(FlatBufferBuilder builder, long bits, byte[] x, byte[] y) {
    // Alignment 4 keeps bits aligned; bits is cast to int, so 4294967296L would be stored as 0.
    builder.prep(4, 68);
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(y[_idx0-1]);
    }
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(x[_idx0-1]);
    }
    builder.putInt((int) bits);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SM9refSignUserPrivateKey get(int j) { return get(new SM9refSignUserPrivateKey(), j); }
    public SM9refSignUserPrivateKey get(SM9refSignUserPrivateKey obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
