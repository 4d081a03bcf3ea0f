package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * ECC私钥
 *
 */
@SuppressWarnings("unused")
public final class ECCrefPrivateKey extends Struct {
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
   * @return ECCrefPrivateKey
   */
  public ECCrefPrivateKey __assign(final int _i, final ByteBuffer _bb) {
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
   * 私钥K
   *
   * @param j int
   * @return int
   */
  public int K(final int j) { return bb.get(bb_pos + 4 + j * 1); }

  /**
   * Creates a ECCrefPrivateKey
   *
   * @param builder FlatBufferBuilder
   * @param bits    int
   * @param K       byte[]
   * @return int offset
   */
  public static int createECCrefPrivateKey(final FlatBufferBuilder builder, final int bits, final byte[] K) {
    // Layout is bits at bytes 0..3 and K at 4..67, giving 68 bytes aligned to 4. K(j) returns a
    // signed byte, -128 to 127. The builder grows downward, so fields are written last to first.
    builder.prep(4, 68);
    // K needs at least 64 bytes. A shorter array throws ArrayIndexOutOfBoundsException, and extra
    // bytes are ignored.
    for (int _idx0 = 64; _idx0 > 0; _idx0--) {
      builder.putByte(K[_idx0 - 1]);
    }
    builder.putInt(bits);
    // This is the builder's current position, so the struct must be stored inline straight away,
    // as the next field or vector element.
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
     * @return ECCrefPrivateKey
     */
    public ECCrefPrivateKey get(final int j) {
      return get(new ECCrefPrivateKey(), j);
    }

    /**
     * get
     *
     * @param obj ECCrefPrivateKey
     * @param j int
     * @return ECCrefPrivateKey
     */
    public ECCrefPrivateKey get(final ECCrefPrivateKey obj, final int j) {
      // Structs sit inline, so the element position is used directly with no __indirect.
      return obj.__assign(__element(j), bb);
    }
  }
}
