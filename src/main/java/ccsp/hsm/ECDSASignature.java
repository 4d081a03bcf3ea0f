package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * 签名值
 *
 */
@SuppressWarnings("unused")
public final class ECDSASignature extends Struct {
  /**
   * __init
   *
   * @param _i  int
   * @param _bb ByteBuffer
   */
  public void __init(final int _i, final ByteBuffer _bb) { __reset(_i, _bb); }

  /**
   * __assign
   *
   * @param _i  int
   * @param _bb ByteBuffer
   * @return ECDSASignature
   */
  public ECDSASignature __assign(final int _i, final ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  /**
   * @param j int
   * @return int
   */
  public int r(final int j) { return bb.get(bb_pos + 0 + j * 1); }

  /**
   * @param j int
   * @return int
   */
  public int s(final int j) { return bb.get(bb_pos + 80 + j * 1); }

  /**
   * Creates a ECDSASignature
   *
   * @param builder FlatBufferBuilder
   * @param r       byte[]
   * @param s       byte[]
   * @return int offset
   */
  public static int createECDSASignature(final FlatBufferBuilder builder, final byte[] r, final byte[] s) {
    // Layout is r at 0..79 and s at 80..159: 80 + 80 = 160 bytes. Alignment is 1 because there are
    // only bytes and no int field. r(j) and s(j) return signed bytes.
    builder.prep(1, 160);
    // s goes first because writing runs backward. Both arrays need at least 80 bytes, and shorter
    // ones throw ArrayIndexOutOfBoundsException.
    for (int _idx0 = 80; _idx0 > 0; _idx0--) {
      builder.putByte(s[_idx0 - 1]);
    }
    for (int _idx0 = 80; _idx0 > 0; _idx0--) {
      builder.putByte(r[_idx0 - 1]);
    }
    // This is the current builder position, so the struct must be stored inline at once.
    return builder.offset();
  }

  /**
   * Vector
   */
  public final static class Vector extends BaseVector {
    /**
     * __assign
     *
     * @param _vector int
     * @param _element_size int
     * @param _bb ByteBuffer
     * @return Vector
     */
    public Vector __assign(final int _vector, final int _element_size, final ByteBuffer _bb) {
      __reset(_vector, _element_size, _bb);
      return this;
    }

    /**
     * get
     *
     * @param j int
     * @return ECDSASignature
     */
    public ECDSASignature get(final int j) {
      return get(new ECDSASignature(), j);
    }

    /**
     * get
     *
     * @param obj ECDSASignature
     * @param j int
     * @return ECDSASignature
     */
    public ECDSASignature get(final ECDSASignature obj, final int j) {
      // Inline struct, so there is no indirection.
      return obj.__assign(__element(j), bb);
    }
  }
}
