package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * RSA公钥
 */
@SuppressWarnings("unused")
public final class RSArefPublicKeyEx extends Struct {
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
   * @return RSArefPublicKeyEx
   */
  public RSArefPublicKeyEx __assign(final int _i, final ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  /**
   * 公钥模长
   *
   * @return int
   */
  public int bits() { return bb.getInt(bb_pos + 0); }

  /**
   * 公钥模
   *
   * @param j int
   * @return int
   */
  public int m(final int j) { return bb.get(bb_pos + 4 + j * 1); }

  /**
   * 公钥指数
   *
   * @param j int
   * @return int
   */
  public int e(final int j) { return bb.get(bb_pos + 516 + j * 1); }

  /**
   * Creates a RSArefPublicKeyEx
   *
   * @param builder FlatBufferBuilder
   * @param bits    int
   * @param m       byte[]
   * @param e       byte[]
   * @return int offset
   */
  public static int createRSArefPublicKeyEx(final FlatBufferBuilder builder, final int bits, final byte[] m, final byte[] e) {
    // Layout is bits 0..3, m 4..515 and e 516..1027: 4 + 512 + 512 = 1028 bytes, aligned to 4. m
    // and e sit at the same offsets as in RSArefPrivateKeyEx.
    builder.prep(4, 1028);
    // e is written first because the builder grows downward. m and e each need at least 512 bytes,
    // and extra bytes are ignored.
    for (int _idx0 = 512; _idx0 > 0; _idx0--) {
      builder.putByte(e[_idx0 - 1]);
    }
    for (int _idx0 = 512; _idx0 > 0; _idx0--) {
      builder.putByte(m[_idx0 - 1]);
    }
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
     * @param _vector       int
     * @param _element_size int
     * @param _bb           ByteBuffer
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
     * @return RSArefPublicKeyEx
     */
    public RSArefPublicKeyEx get(final int j) {
      return get(new RSArefPublicKeyEx(), j);
    }

    /**
     * get
     *
     * @param obj RSArefPublicKeyEx
     * @param j   int
     * @return RSArefPublicKeyEx
     */
    public RSArefPublicKeyEx get(final RSArefPublicKeyEx obj, final int j) {
      // Inline struct, so there is no indirection.
      return obj.__assign(__element(j), bb);
    }
  }
}
