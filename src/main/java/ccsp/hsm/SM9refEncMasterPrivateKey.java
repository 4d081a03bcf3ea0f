/*
 * Reads and writes a fixed 36-byte FlatBuffers struct: an unsigned 32-bit bits at offset 0
 * followed by a 32-byte array s at offset 4. createSM9refEncMasterPrivateKey writes s before bits
 * because the builder grows downward, so bits lands first in memory.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SM9refEncMasterPrivateKey extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SM9refEncMasterPrivateKey __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Masking with 0xFFFFFFFFL reads the int as unsigned; the create method casts bits to int, so
   * any value above 4294967295 loses its high bits.
   */
  public long bits() { return bb.getInt(bb_pos + 0) & 0xFFFFFFFFL; }
  public int s(int j) { return bb.get(bb_pos + 4 + j * 1); }

  public static int createSM9refEncMasterPrivateKey(FlatBufferBuilder builder, long bits, byte[] s) {
    builder.prep(4, 36);
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(s[_idx0-1]);
    }
    builder.putInt((int) bits);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SM9refEncMasterPrivateKey get(int j) { return get(new SM9refEncMasterPrivateKey(), j); }
    public SM9refEncMasterPrivateKey get(SM9refEncMasterPrivateKey obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
