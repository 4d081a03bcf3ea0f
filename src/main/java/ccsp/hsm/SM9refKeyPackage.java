/*
 * Reads and writes a fixed 64-byte FlatBuffers struct of two 32-byte arrays, x at offset 0 and y
 * at 32. createSM9refKeyPackage writes y and then x because the builder grows downward, so x ends
 * up first in memory, and Vector reaches the j-th struct in a vector.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SM9refKeyPackage extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SM9refKeyPackage __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public int x(int j) { return bb.get(bb_pos + 0 + j * 1); }
  public int y(int j) { return bb.get(bb_pos + 32 + j * 1); }

  public static int createSM9refKeyPackage(FlatBufferBuilder builder, byte[] x, byte[] y) {
    // Alignment 1 is enough for a struct of bytes only; both arrays need at least 32 bytes.
    builder.prep(1, 64);
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(y[_idx0-1]);
    }
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(x[_idx0-1]);
    }
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SM9refKeyPackage get(int j) { return get(new SM9refKeyPackage(), j); }
    public SM9refKeyPackage get(SM9refKeyPackage obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
