/*
 * Reads and writes a fixed 1124-byte FlatBuffers struct: 32-byte arrays x, y and h at offsets 0,
 * 32 and 64, an unsigned int L at 96, and a 1024-byte array C at 100. __assign binds a reader to a
 * position, and createSM9Cipher writes the fields back to front into a FlatBufferBuilder.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SM9Cipher extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SM9Cipher __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public int x(int j) { return bb.get(bb_pos + 0 + j * 1); }
  public int y(int j) { return bb.get(bb_pos + 32 + j * 1); }
  public int h(int j) { return bb.get(bb_pos + 64 + j * 1); }
  public long L() { return bb.getInt(bb_pos + 96) & 0xFFFFFFFFL; }
  public int C(int j) { return bb.get(bb_pos + 100 + j * 1); }

  public static int createSM9Cipher(FlatBufferBuilder builder, byte[] x, byte[] y, byte[] h, long L, byte[] C) {
    // C goes in first because the builder grows downward; C must hold 1024 bytes even when L is
    // smaller, and L keeps only its low 32 bits.
    builder.prep(4, 1124);
    for (int _idx0 = 1024; _idx0 > 0; _idx0--) {
      builder.putByte(C[_idx0-1]);
    }
    builder.putInt((int) L);
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(h[_idx0-1]);
    }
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

    public SM9Cipher get(int j) { return get(new SM9Cipher(), j); }
    public SM9Cipher get(SM9Cipher obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
