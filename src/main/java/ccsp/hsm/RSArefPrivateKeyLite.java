package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * RSA私钥
 */
@SuppressWarnings("unused")
public final class RSArefPrivateKeyLite extends Struct {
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
   * @return RSArefPrivateKeyLite
   */
  public RSArefPrivateKeyLite __assign(final int _i, final ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  /**
   * bits: key size in bits
   *
   * @return int
   */
  public int bits() { return bb.getInt(bb_pos + 0); }

  /**
   * m: modulus n = prime1 * prime2
   *
   * @param j int
   * @return int
   */
  public int m(final int j) { return bb.get(bb_pos + 4 + j * 1); }

  /**
   * e: public exponent
   *
   * @param j int
   * @return int
   */
  public int e(final int j) { return bb.get(bb_pos + 260 + j * 1); }

  /**
   * d: private exponent
   *
   * @param j int
   * @return int
   */
  public int d(final int j) { return bb.get(bb_pos + 516 + j * 1); }

  /**
   * prime1
   *
   * @param j int
   * @return int
   */
  public int prime1(final int j) { return bb.get(bb_pos + 772 + j * 1); }

  /**
   * prime2
   *
   * @param j int
   * @return int
   */
  public int prime2(final int j) { return bb.get(bb_pos + 900 + j * 1); }

  /**
   * pexp1: d mod (prime1 - 1)
   *
   * @param j int
   * @return int
   */
  public int pexp1(final int j) { return bb.get(bb_pos + 1028 + j * 1); }

  /**
   * pexp2: d mod (prime2 - 1)
   *
   * @param j int
   * @return int
   */
  public int pexp2(final int j) { return bb.get(bb_pos + 1156 + j * 1); }

  /**
   * coef: (1 / prime2) mod prime1
   *
   * @param j int
   * @return int
   */
  public int coef(final int j) { return bb.get(bb_pos + 1284 + j * 1); }

  /**
   * Creates a RSArefPrivateKeyLite
   *
   * @param builder FlatBufferBuilder
   * @param bits    int
   * @param m       byte[]
   * @param e       byte[]
   * @param d       byte[]
   * @param prime1  byte[]
   * @param prime2  byte[]
   * @param pexp1   byte[]
   * @param pexp2   byte[]
   * @param coef    byte[]
   * @return int offset
   */
  public static int createRSArefPrivateKeyLite(final FlatBufferBuilder builder, final int bits, final byte[] m, final byte[] e, final byte[] d, final byte[] prime1, final byte[] prime2, final byte[] pexp1, final byte[] pexp2, final byte[] coef) {
    // 4 + 3 * 256 + 5 * 128 = 1412 bytes, aligned to 4. Every field is half the length used in
    // RSArefPrivateKeyEx, and the offsets shift to match, so the two layouts are not
    // interchangeable.
    builder.prep(4, 1412);
    // Fields are written in reverse layout order, coef first. prime1, prime2, pexp1, pexp2 and
    // coef each need at least 128 bytes. Shorter arrays throw, and extra bytes are ignored.
    for (int _idx0 = 128; _idx0 > 0; _idx0--) {
      builder.putByte(coef[_idx0 - 1]);
    }
    for (int _idx0 = 128; _idx0 > 0; _idx0--) {
      builder.putByte(pexp2[_idx0 - 1]);
    }
    for (int _idx0 = 128; _idx0 > 0; _idx0--) {
      builder.putByte(pexp1[_idx0 - 1]);
    }
    for (int _idx0 = 128; _idx0 > 0; _idx0--) {
      builder.putByte(prime2[_idx0 - 1]);
    }
    for (int _idx0 = 128; _idx0 > 0; _idx0--) {
      builder.putByte(prime1[_idx0 - 1]);
    }
    // d, e and m need at least 256 bytes each.
    for (int _idx0 = 256; _idx0 > 0; _idx0--) {
      builder.putByte(d[_idx0 - 1]);
    }
    for (int _idx0 = 256; _idx0 > 0; _idx0--) {
      builder.putByte(e[_idx0 - 1]);
    }
    for (int _idx0 = 256; _idx0 > 0; _idx0--) {
      builder.putByte(m[_idx0 - 1]);
    }
    // Written last so it lands at offset 0, which is where bits() reads it.
    builder.putInt(bits);
    // This is the current builder position, so the struct must be stored inline at once, as a
    // field or vector element.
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
     * @return RSArefPrivateKeyLite
     */
    public RSArefPrivateKeyLite get(final int j) {
      return get(new RSArefPrivateKeyLite(), j);
    }

    /**
     * get
     *
     * @param obj RSArefPrivateKeyLite
     * @param j   int
     * @return RSArefPrivateKeyLite
     */
    public RSArefPrivateKeyLite get(final RSArefPrivateKeyLite obj, final int j) {
      // Inline struct, so there is no indirection.
      return (obj.__assign(__element(j), bb));
    }
  }
}
