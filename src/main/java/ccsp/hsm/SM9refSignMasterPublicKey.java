/*
 * Reads and writes a fixed 132-byte FlatBuffers struct: unsigned bits at offset 0 followed by
 * 32-byte arrays xa, xb, ya and yb at offsets 4, 36, 68 and 100. A reader bound with __assign
 * indexes each array from its offset, and createSM9refSignMasterPublicKey writes yb, ya, xb, xa
 * and then bits because the builder grows downward.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SM9refSignMasterPublicKey extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SM9refSignMasterPublicKey __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public long bits() { return bb.getInt(bb_pos + 0) & 0xFFFFFFFFL; }
  /**
   * j should stay within 0 to 31; a larger j reads into the next array, so xa(32) returns the same
   * byte as xb(0).
   */
  public int xa(int j) { return bb.get(bb_pos + 4 + j * 1); }
  public int xb(int j) { return bb.get(bb_pos + 36 + j * 1); }
  public int ya(int j) { return bb.get(bb_pos + 68 + j * 1); }
  public int yb(int j) { return bb.get(bb_pos + 100 + j * 1); }

  public static int createSM9refSignMasterPublicKey(FlatBufferBuilder builder, long bits, byte[] xa, byte[] xb, byte[] ya, byte[] yb) {
    builder.prep(4, 132);
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(yb[_idx0-1]);
    }
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(ya[_idx0-1]);
    }
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(xb[_idx0-1]);
    }
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(xa[_idx0-1]);
    }
    builder.putInt((int) bits);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SM9refSignMasterPublicKey get(int j) { return get(new SM9refSignMasterPublicKey(), j); }
    /**
     * Rebinds the given obj rather than allocating, so earlier holders of obj see element j
     * afterwards.
     */
    public SM9refSignMasterPublicKey get(SM9refSignMasterPublicKey obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
