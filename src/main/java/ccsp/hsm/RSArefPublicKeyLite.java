/*
 * Reads and writes a fixed 516-byte FlatBuffers struct laid out as a 4-byte bits value at offset
 * 0, 256 bytes of m at offset 4 and 256 bytes of e at offset 260. Accessors read in place from the
 * backing buffer.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
/** 定义基本结构 */
public final class RSArefPublicKeyLite extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public RSArefPublicKeyLite __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /** 模的实际位长度 */
  public int bits() { return bb.getInt(bb_pos + 0); }
  /**
   * Byte j of m is read from offset 4 + j, so j runs 0 to 255; the byte is sign-extended into the
   * int.
   */
  public int m(int j) { return bb.get(bb_pos + 4 + j * 1); }
  /** 公开密钥 */
  public int e(int j) { return bb.get(bb_pos + 260 + j * 1); }

  /**
   * The builder fills backwards, so e goes in first from its last index, then m, then bits. Both
   * arrays need at least 256 entries or indexing throws.
   */
  public static int createRSArefPublicKeyLite(FlatBufferBuilder builder, int bits, byte[] m, byte[] e) {
    builder.prep(4, 516);
    for (int _idx0 = 256; _idx0 > 0; _idx0--) {
      builder.putByte(e[_idx0-1]);
    }
    for (int _idx0 = 256; _idx0 > 0; _idx0--) {
      builder.putByte(m[_idx0-1]);
    }
    builder.putInt(bits);
    return builder.offset();
  }

	public static final class Vector extends BaseVector {
		public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

		public RSArefPublicKeyLite get(int j) { return get(new RSArefPublicKeyLite(), j); }
    public RSArefPublicKeyLite get(RSArefPublicKeyLite obj, int j) {  return obj.__assign(__element(j), bb); }
	}
}
