/*
 * Reads and writes a fixed 128-byte FlatBuffers struct of two 64-byte arrays, r at offset 0 and s
 * at 64. A reader bound with __assign indexes bytes from its position, and createSM2refSignature
 * writes s and then r because the builder grows downward, which puts r first in memory.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SM2refSignature extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SM2refSignature __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public int r(int j) { return bb.get(bb_pos + 0 + j * 1); }
  public int s(int j) { return bb.get(bb_pos + 64 + j * 1); }

  public static int createSM2refSignature(FlatBufferBuilder builder, byte[] r, byte[] s) {
    // Alignment 1 is enough because the struct holds only bytes; r and s must each hold at least
    // 64 bytes or indexing throws.
    builder.prep(1, 128);
    for (int _idx0 = 64; _idx0 > 0; _idx0--) {
      builder.putByte(s[_idx0-1]);
    }
    for (int _idx0 = 64; _idx0 > 0; _idx0--) {
      builder.putByte(r[_idx0-1]);
    }
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SM2refSignature get(int j) { return get(new SM2refSignature(), j); }
    public SM2refSignature get(SM2refSignature obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
