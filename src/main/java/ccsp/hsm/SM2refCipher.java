/*
 * Reads and writes a fixed 300-byte FlatBuffers struct: 64-byte arrays x and y, a 32-byte m, an
 * int l at offset 160 and a 136-byte c at offset 164. __assign binds a reader to a buffer
 * position, and createSM2refCipher writes the same layout, while Vector reaches the j-th struct in
 * a vector.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SM2refCipher extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SM2refCipher __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Byte accessors return the signed byte widened to int, so 0xFF reads as -1.
   */
  public int x(int j) { return bb.get(bb_pos + 0 + j * 1); }
  public int y(int j) { return bb.get(bb_pos + 64 + j * 1); }
  public int m(int j) { return bb.get(bb_pos + 128 + j * 1); }
  public int l() { return bb.getInt(bb_pos + 160); }
  public int c(int j) { return bb.get(bb_pos + 164 + j * 1); }

  public static int createSM2refCipher(FlatBufferBuilder builder, byte[] x, byte[] y, byte[] m, int l, byte[] c) {
    // The builder grows downward, so c goes in first and x last, which leaves x at offset 0; each
    // array needs at least its field length in bytes or indexing throws.
    builder.prep(4, 300);
    for (int _idx0 = 136; _idx0 > 0; _idx0--) {
      builder.putByte(c[_idx0-1]);
    }
    builder.putInt(l);
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(m[_idx0-1]);
    }
    for (int _idx0 = 64; _idx0 > 0; _idx0--) {
      builder.putByte(y[_idx0-1]);
    }
    for (int _idx0 = 64; _idx0 > 0; _idx0--) {
      builder.putByte(x[_idx0-1]);
    }
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SM2refCipher get(int j) { return get(new SM2refCipher(), j); }
    public SM2refCipher get(SM2refCipher obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
