package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * ECC公钥
 *
 */
@SuppressWarnings("unused")
public final class ECCrefPublicKey extends Struct {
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
   * @return ECCrefPublicKey
   */
  public ECCrefPublicKey __assign(final int _i, final ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  /**
   * 密钥位数
   *
   * @return int
   */
  public int bits() { return bb.getInt(bb_pos + 0); }

  /**
   * 公钥X
   *
   * @param j int
   * @return int
   */
  public int x(final int j) { return bb.get(bb_pos + 4 + j * 1); }

  /**
   * 公钥Y
   *
   * @param j int
   * @return int
   */
  public int y(final int j) { return bb.get(bb_pos + 68 + j * 1); }

  /**
   * Creates a ECCrefPublicKey
   *
   * @param builder FlatBufferBuilder
   * @param bits    int
   * @param x       byte[]
   * @param y       byte[]
   * @return int offset
   */
  public static int createECCrefPublicKey(final FlatBufferBuilder builder, final int bits, final byte[] x, final byte[] y) {
    // Layout is bits 0..3, x 4..67 and y 68..131: 4 + 64 + 64 = 132 bytes, aligned to 4. x(j) and
    // y(j) return signed bytes.
    builder.prep(4, 132);
    // y is written first because the builder grows downward. y needs at least 64 bytes, and extra
    // bytes are ignored.
    for (int _idx0 = 64; _idx0 > 0; _idx0--) {
      builder.putByte(y[_idx0 - 1]);
    }
    // x follows the same 64-byte rule.
    for (int _idx0 = 64; _idx0 > 0; _idx0--) {
      builder.putByte(x[_idx0 - 1]);
    }
    // Written last so it lands at offset 0.
    builder.putInt(bits);
    // The struct must be stored inline immediately, since this is the current builder position.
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
     * @return ECCrefPublicKey
     */
    public ECCrefPublicKey get(final int j) {
      return get(new ECCrefPublicKey(), j);
    }

    /**
     * get
     *
     * @param obj ECCrefPublicKey
     * @param j int
     * @return ECCrefPublicKey
     */
    public ECCrefPublicKey get(final ECCrefPublicKey obj, final int j) {
      // Inline struct, so there is no indirection.
      return obj.__assign(__element(j), bb);
    }
  }
}
