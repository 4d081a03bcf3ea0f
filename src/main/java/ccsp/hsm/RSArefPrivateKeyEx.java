package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * Fixed 2820-byte struct. bits comes first, then m, e and d at 512 bytes each, then prime1,
 * prime2, pexp1, pexp2 and coef at 256 bytes each. The byte accessors return signed values.
 */
@SuppressWarnings("unused")
public final class RSArefPrivateKeyEx extends Struct {
  /**
   * __init
   * @param _i int
   * @param _bb ByteBuffer
   */
  public void __init(final int _i, final ByteBuffer _bb) { __reset(_i, _bb); }

  /**
   * __assign
   *
   * @param _i int
   * @param _bb ByteBuffer
   * @return RSArefPrivateKeyEx
   */
  public RSArefPrivateKeyEx __assign(final int _i, final ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  // key size in bits
  public int bits() { return bb.getInt(bb_pos + 0); }

  // modulus n = p * q
  public int m(final int j) { return bb.get(bb_pos + 4 + j * 1); }

  // public exponent
  public int e(final int j) { return bb.get(bb_pos + 516 + j * 1); }

  // private exponent
  public int d(final int j) { return bb.get(bb_pos + 1028 + j * 1); }
  /**
   * prime1 starts at 4 + 3 * 512 = 1540, and prime2 starts 256 bytes later at 1796.
   */
  public int prime1(final int j) { return bb.get(bb_pos + 1540 + j * 1); }
  public int prime2(final int j) { return bb.get(bb_pos + 1796 + j * 1); }
  /**
   * pexp1 and pexp2 start at 2052 and 2308. coef follows at 2564 and ends at 2819.
   */
  public int pexp1(final int j) { return bb.get(bb_pos + 2052 + j * 1); }
  public int pexp2(final int j) { return bb.get(bb_pos + 2308 + j * 1); }

  // 1/ q mod p
  public int coef(final int j) { return bb.get(bb_pos + 2564 + j * 1); }

  /**
   * Creates a RSArefPrivateKeyEx
   *
   * @param builder   FlatBufferBuilder
   * @param bits      int
   * @param m         byte[]
   * @param e         byte[]
   * @param d         byte[]
   * @param prime1    byte[]
   * @param prime2    byte[]
   * @param pexp1     byte[]
   * @param pexp2     byte[]
   * @param coef      byte[]
   * @return int offset
   */
  public static int createRSArefPrivateKeyEx(final FlatBufferBuilder builder, final int bits, final byte[] m, final byte[] e, final byte[] d, final byte[] prime1, final byte[] prime2, final byte[] pexp1, final byte[] pexp2, final byte[] coef) {
    // 4 + 3 * 512 + 5 * 256 = 2820 bytes, aligned to 4 for bits.
    builder.prep(4, 2820);
    // Fields are written in reverse layout order. Each array must hold at least its field length,
    // and shorter arrays throw ArrayIndexOutOfBoundsException. Extra bytes are ignored.
    for (int _idx0 = 256; _idx0 > 0; _idx0--) {
      builder.putByte(coef[_idx0 - 1]);
    }
    for (int _idx0 = 256; _idx0 > 0; _idx0--) {
      builder.putByte(pexp2[_idx0 - 1]);
    }
    for (int _idx0 = 256; _idx0 > 0; _idx0--) {
      builder.putByte(pexp1[_idx0 - 1]);
    }
    for (int _idx0 = 256; _idx0 > 0; _idx0--) {
      builder.putByte(prime2[_idx0 - 1]);
    }
    for (int _idx0 = 256; _idx0 > 0; _idx0--) {
      builder.putByte(prime1[_idx0 - 1]);
    }
    // d, e and m take 512 bytes each.
    for (int _idx0 = 512; _idx0 > 0; _idx0--) {
      builder.putByte(d[_idx0 - 1]);
    }
    for (int _idx0 = 512; _idx0 > 0; _idx0--) {
      builder.putByte(e[_idx0 - 1]);
    }
    for (int _idx0 = 512; _idx0 > 0; _idx0--) {
      builder.putByte(m[_idx0 - 1]);
    }
    // Written last so it lands at offset 0.
    builder.putInt(bits);
    // The struct must be stored inline immediately at this builder position.
    return builder.offset();
  }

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
     * @return RSArefPrivateKeyEx
     */
    public RSArefPrivateKeyEx get(final int j) {
      return get(new RSArefPrivateKeyEx(), j);
    }

    /**
     * get
     *
     * @param obj RSArefPrivateKeyEx
     * @param j int
     * @return RSArefPrivateKeyEx
     */
    public RSArefPrivateKeyEx get(final RSArefPrivateKeyEx obj, final int j) {
      // Inline struct, so there is no indirection.
      return obj.__assign(__element(j), bb);
    }
  }
}
