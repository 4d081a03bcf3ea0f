/*
 * Reads and writes the FlatBuffers table for a request to generate a user's signing private key: a
 * nested request header, a one-byte hid, a byte vector of user identity bytes and a key-id string.
 * Reading binds an instance to a little-endian buffer through the getRoot method and looks up each
 * field by vtable slot. Writing builds the header, the vector and the string first, then assembles
 * the table through the create method or the start, add and end methods.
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
public final class SDF_GenerateSignUserPrivateKey_SM9_Request extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static SDF_GenerateSignUserPrivateKey_SM9_Request getRootAsSDF_GenerateSignUserPrivateKey_SM9_Request(ByteBuffer _bb) { return getRootAsSDF_GenerateSignUserPrivateKey_SM9_Request(_bb, new SDF_GenerateSignUserPrivateKey_SM9_Request()); }
  /**
   * Adds the int at the buffer's position to that position to find the table, and switches the
   * caller's buffer to little-endian order.
   */
  public static SDF_GenerateSignUserPrivateKey_SM9_Request getRootAsSDF_GenerateSignUserPrivateKey_SM9_Request(ByteBuffer _bb, SDF_GenerateSignUserPrivateKey_SM9_Request obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SDF_GenerateSignUserPrivateKey_SM9_Request __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public RequestHeader header() { return header(new RequestHeader()); }
  public RequestHeader header(RequestHeader obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * hid is stored as a single byte and masked to 0..255, so a stored (byte)200, which Java sees as
   * -56, reads back as 200. An absent hid gives 0.
   */
  public int hid() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) & 0xFF : 0; }
  /**
   * Returns unsigned byte j of the user id. Keep j below pucUserIDLength(), as no bounds check is
   * made here.
   */
  public int pucUserID(int j) { int o = __offset(8); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int pucUserIDLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector pucUserIDVector() { return pucUserIDVector(new ByteVector()); }
  public ByteVector pucUserIDVector(ByteVector obj) { int o = __offset(8); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer pucUserIDAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer pucUserIDInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  /**
   * Decodes UTF-8 on each call, and returns null when the key id was not written.
   */
  public String keyid() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer keyidAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer keyidInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }

  public static int createSDF_GenerateSignUserPrivateKey_SM9_Request(FlatBufferBuilder builder,
      int header,
      int hid,
      int pucUserID,
      int keyid) {
    // Four slots match field ids 0 to 3.
    builder.startTable(4);
    SDF_GenerateSignUserPrivateKey_SM9_Request.addKeyid(builder, keyid);
    SDF_GenerateSignUserPrivateKey_SM9_Request.addPucUserID(builder, pucUserID);
    SDF_GenerateSignUserPrivateKey_SM9_Request.addHeader(builder, header);
    // The order of the add calls doesn't change which slot a field lands in, because the id passed
    // to each add method fixes that.
    SDF_GenerateSignUserPrivateKey_SM9_Request.addHid(builder, hid);
    return SDF_GenerateSignUserPrivateKey_SM9_Request.endSDF_GenerateSignUserPrivateKey_SM9_Request(builder);
  }

  public static void startSDF_GenerateSignUserPrivateKey_SM9_Request(FlatBufferBuilder builder) { builder.startTable(4); }
  public static void addHeader(FlatBufferBuilder builder, int headerOffset) { builder.addOffset(0, headerOffset, 0); }
  /**
   * The int is cast to a byte, so only its low 8 bits are kept, and 257 is stored as 1. A value
   * whose low byte is 0, such as 0 or 256, equals the default and is not written, so hid() returns
   * 0.
   */
  public static void addHid(FlatBufferBuilder builder, int hid) { builder.addByte(1, (byte)hid, (byte)0); }
  public static void addPucUserID(FlatBufferBuilder builder, int pucUserIDOffset) { builder.addOffset(2, pucUserIDOffset, 0); }
  public static int createPucUserIDVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPucUserIDVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  /**
   * Starts a user-id vector whose bytes are added last to first and closed with
   * builder.endVector().
   */
  public static void startPucUserIDVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addKeyid(FlatBufferBuilder builder, int keyidOffset) { builder.addOffset(3, keyidOffset, 0); }
  public static int endSDF_GenerateSignUserPrivateKey_SM9_Request(FlatBufferBuilder builder) {
    // Returns the finished table offset, which goes to builder.finish before the buffer is read
    // back through getRoot.
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SDF_GenerateSignUserPrivateKey_SM9_Request get(int j) { return get(new SDF_GenerateSignUserPrivateKey_SM9_Request(), j); }
    /**
     * Rebinds obj to the table that element j's stored offset points to.
     */
    public SDF_GenerateSignUserPrivateKey_SM9_Request get(SDF_GenerateSignUserPrivateKey_SM9_Request obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
