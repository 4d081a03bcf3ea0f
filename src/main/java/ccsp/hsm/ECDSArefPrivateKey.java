package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * ECDSA私钥
 */
@SuppressWarnings("unused")
public final class ECDSArefPrivateKey extends Struct {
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
   * @return ECDSArefPrivateKey
   */
  public ECDSArefPrivateKey __assign(final int _i, final ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  /**
   * 位数
   *
   * @return int
   */
  public int bits() { return bb.getInt(bb_pos + 0); }

  /**
   * 曲线类型
   *
   * @return int
   */
  public int curvetype() { return bb.getInt(bb_pos + 4); }

  /**
   * 私钥D
   *
   * @param j int
   * @return int
   */
  public int d(final int j) { return bb.get(bb_pos + 8 + j * 1); }

  /**
   * Creates a ECDSArefPrivateKey
   *
   * @param builder   FlatBufferBuilder
   * @param bits      int
   * @param curvetype int
   * @param d         byte[]
   * @return int offset
   */
  public static int createECDSArefPrivateKey(final FlatBufferBuilder builder, final int bits, final int curvetype, final byte[] d) {
    // Layout is bits 0..3, curvetype 4..7 and d 8..87: 4 + 4 + 80 = 88 bytes, aligned to 4. d(j)
    // returns signed bytes.
    builder.prep(4, 88);
    // d needs at least 80 bytes. Shorter arrays throw, and extra bytes are ignored.
    for (int _idx0 = 80; _idx0 > 0; _idx0--) {
      builder.putByte(d[_idx0 - 1]);
    }
    // curvetype precedes bits because writing runs backward, which leaves bits at offset 0.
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
     * @return ECDSArefPrivateKey
     */
    public ECDSArefPrivateKey get(final int j) {
      return get(new ECDSArefPrivateKey(), j);
    }

    /**
     * get
     *
     * @param obj ECDSArefPrivateKey
     * @param j   int
     * @return ECDSArefPrivateKey
     */
    public ECDSArefPrivateKey get(final ECDSArefPrivateKey obj, final int j) {
      // Inline struct, so there is no indirection.
      return (obj.__assign(__element(j), bb));
    }
  }
}
