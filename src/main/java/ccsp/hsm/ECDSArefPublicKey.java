package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * ECDSA公钥
 */
@SuppressWarnings("unused")
public final class ECDSArefPublicKey extends Struct {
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
   * @return ECDSArefPublicKey
   */
  public ECDSArefPublicKey __assign(final int _i, final ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  /**
   * bits
   *
   * @return int
   */
  public int bits() { return bb.getInt(bb_pos + 0); }

  /**
   * curvetype
   *
   * @return int
   */
  public int curvetype() { return bb.getInt(bb_pos + 4); }

  /**
   * 公钥X
   *
   * @param j int
   * @return int
   */
  public int x(final int j) { return bb.get(bb_pos + 8 + j * 1); }

  /**
   * 公钥Y
   *
   * @param j int
   * @return int
   */
  public int y(final int j) { return bb.get(bb_pos + 88 + j * 1); }

  /**
   * Creates a ECDSArefPublicKey
   *
   * @param builder   FlatBufferBuilder
   * @param bits      int
   * @param curvetype int
   * @param x         byte[]
   * @param y         byte[]
   * @return int offset
   */
  public static int createECDSArefPublicKey(final FlatBufferBuilder builder, final int bits, final int curvetype, final byte[] x, final byte[] y) {
    // Layout is bits 0..3, curvetype 4..7, x 8..87 and y 88..167: 8 + 80 + 80 = 168 bytes, aligned
    // to 4. x(j) and y(j) return signed bytes.
    builder.prep(4, 168);
    // y is written first because the builder grows downward. x and y each need at least 80 bytes,
    // and extra bytes are ignored.
    for (int _idx0 = 80; _idx0 > 0; _idx0--) {
      builder.putByte(y[_idx0 - 1]);
    }
    for (int _idx0 = 80; _idx0 > 0; _idx0--) {
      builder.putByte(x[_idx0 - 1]);
    }
    // The ints go in reverse order, leaving bits at offset 0 and curvetype at 4.
    builder.putInt(curvetype);
    builder.putInt(bits);
    // The struct must be stored inline immediately at this builder position.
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
     * @return ECDSArefPublicKey
     */
    public ECDSArefPublicKey get(final int j) {
      return get(new ECDSArefPublicKey(), j);
    }

    /** get
     *
     * @param obj ECDSArefPublicKey
     * @param j int
     * @return ECDSArefPublicKey
     */
    public ECDSArefPublicKey get(final ECDSArefPublicKey obj, final int j) {
      // Inline struct, so there is no indirection.
      return (obj.__assign(__element(j), bb));
    }
  }
}
