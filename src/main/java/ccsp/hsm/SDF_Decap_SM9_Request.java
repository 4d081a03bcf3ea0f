/*
 * Request table with five slots: a header table, a byte vector pucUserID, a string keyid, an
 * inline SM9refKeyPackage struct and an unsigned 32-bit uiKeyLen. Accessors read from the buffer
 * on each call and return null or 0 for absent fields. To build one, create the header, vector and
 * string first, then call startSDF_Decap_SM9_Request, the add methods, and
 * endSDF_Decap_SM9_Request. The struct is written inline, so its create call goes just before
 * addPucKeyPackage.
 */
package ccsp.hsm;

import ccsp.common.RequestHeader;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.ByteVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class SDF_Decap_SM9_Request extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static SDF_Decap_SM9_Request getRootAsSDF_Decap_SM9_Request(ByteBuffer _bb) { return getRootAsSDF_Decap_SM9_Request(_bb, new SDF_Decap_SM9_Request()); }
  public static SDF_Decap_SM9_Request getRootAsSDF_Decap_SM9_Request(ByteBuffer _bb, SDF_Decap_SM9_Request obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SDF_Decap_SM9_Request __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public RequestHeader header() { return header(new RequestHeader()); }
  /**
   * The header is stored by offset, so __indirect follows it; returns null when absent.
   */
  public RequestHeader header(RequestHeader obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Masks with 0xFF so bytes read 0 to 255. Returns 0 when the vector is missing, which looks the
   * same as a real zero byte, so check pucUserIDLength first; j must be below that length.
   */
  public int pucUserID(int j) { int o = __offset(6); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int pucUserIDLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector pucUserIDVector() { return pucUserIDVector(new ByteVector()); }
  public ByteVector pucUserIDVector(ByteVector obj) { int o = __offset(6); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Returns a view over the vector's bytes, or null when the field is absent.
   */
  public ByteBuffer pucUserIDAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer pucUserIDInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  public String keyid() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer keyidAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer keyidInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  public SM9refKeyPackage pucKeyPackage() { return pucKeyPackage(new SM9refKeyPackage()); }
  /**
   * The struct sits inline in the table, so no __indirect is needed, unlike for the header.
   */
  public SM9refKeyPackage pucKeyPackage(SM9refKeyPackage obj) { int o = __offset(10); return o != 0 ? obj.__assign(o + bb_pos, bb) : null; }
  /**
   * Masks the stored int to 0..4294967295, so a stored -1 comes back as 4294967295.
   */
  public long uiKeyLen() { int o = __offset(12); return o != 0 ? ((long)bb.getInt(o + bb_pos)) & 0xFFFFFFFFL : 0L; }

  /**
   * Five slots, matching field ids 0 to 4 used by the add methods.
   */
  public static void startSDF_Decap_SM9_Request(FlatBufferBuilder builder) { builder.startTable(5); }
  public static void addHeader(FlatBufferBuilder builder, int headerOffset) { builder.addOffset(0, headerOffset, 0); }
  public static void addPucUserID(FlatBufferBuilder builder, int pucUserIDOffset) { builder.addOffset(1, pucUserIDOffset, 0); }
  public static int createPucUserIDVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPucUserIDVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  /**
   * After this call, push the bytes in reverse order and close with builder.endVector().
   */
  public static void startPucUserIDVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addKeyid(FlatBufferBuilder builder, int keyidOffset) { builder.addOffset(2, keyidOffset, 0); }
  public static void addPucKeyPackage(FlatBufferBuilder builder, int pucKeyPackageOffset) { builder.addStruct(3, pucKeyPackageOffset, 0); }
  /**
   * The cast keeps the low 32 bits: 4294967295 is stored as -1 and read back unchanged by
   * uiKeyLen, while values of 2^32 or more lose their high bits. A value of 0 equals the default
   * and is not written.
   */
  public static void addUiKeyLen(FlatBufferBuilder builder, long uiKeyLen) { builder.addInt(4, (int) uiKeyLen, 0); }
  public static int endSDF_Decap_SM9_Request(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

	public static final class Vector extends BaseVector {
		public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

		public SDF_Decap_SM9_Request get(int j) { return get(new SDF_Decap_SM9_Request(), j); }
    /**
     * Elements are offsets to tables, so __indirect resolves each one before assigning.
     */
    public SDF_Decap_SM9_Request get(SDF_Decap_SM9_Request obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
	}
}
