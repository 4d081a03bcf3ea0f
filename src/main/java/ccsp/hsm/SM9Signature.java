/*
 * Reads and writes a fixed 96-byte FlatBuffers struct of three 32-byte arrays: h at offset 0, x at
 * 32 and y at 64. Accessors read signed bytes from the position set by __assign, and Vector
 * reaches the j-th struct in a vector.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SM9Signature extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SM9Signature __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public int h(int j) { return bb.get(bb_pos + 0 + j * 1); }
  public int x(int j) { return bb.get(bb_pos + 32 + j * 1); }
  public int y(int j) { return bb.get(bb_pos + 64 + j * 1); }

  public static int createSM9Signature(FlatBufferBuilder builder, byte[] h, byte[] x, byte[] y) {
    // Alignment 1 fits a struct of bytes only; writing y, then x, then h leaves h at offset 0
    // because the builder fills from the end.
    builder.prep(1, 96);
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(y[_idx0-1]);
    }
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(x[_idx0-1]);
    }
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(h[_idx0-1]);
    }
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SM9Signature get(int j) { return get(new SM9Signature(), j); }
    public SM9Signature get(SM9Signature obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
