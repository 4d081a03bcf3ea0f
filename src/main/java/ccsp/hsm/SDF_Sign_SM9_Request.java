/*
 * Reads and builds a FlatBuffers request table with a request header, a user ID byte vector, a key
 * id string and a data byte vector. To read, getRootAs fixes the buffer to little-endian and binds
 * the object to the root table. Accessors then use the vtable to find each field and return null
 * or 0 when one is absent. To write, first create the header, the keyid string (through
 * builder.createString) and the byte vectors. Then call the create method, or call start, the add
 * methods and end.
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

/**
 * SM9签名算法
 */
@SuppressWarnings("unused")
public final class SDF_Sign_SM9_Request extends Table {
  /**
   * Fails at link time when the FlatBuffers runtime has no Constants.FLATBUFFERS_2_0_0.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static SDF_Sign_SM9_Request getRootAsSDF_Sign_SM9_Request(ByteBuffer _bb) { return getRootAsSDF_Sign_SM9_Request(_bb, new SDF_Sign_SM9_Request()); }
  /**
   * Sets little-endian order on the caller's buffer. It then resolves the root table as the
   * position plus the 32-bit offset stored there.
   */
  public static SDF_Sign_SM9_Request getRootAsSDF_Sign_SM9_Request(ByteBuffer _bb, SDF_Sign_SM9_Request obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SDF_Sign_SM9_Request __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * 通用请求头，后续api的set foo()不再重述
   */
  public RequestHeader header() { return header(new RequestHeader()); }
  /**
   * Slot 4 holds field 0. A zero result means no header was written, so null is returned.
   * Otherwise the relative offset is followed into the nested table.
   */
  public RequestHeader header(RequestHeader obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Returns byte j of the user ID as 0..255, or 0 when the vector is absent. pucUserIDLength gives
   * the bound.
   */
  public int pucUserID(int j) { int o = __offset(6); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int pucUserIDLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector pucUserIDVector() { return pucUserIDVector(new ByteVector()); }
  public ByteVector pucUserIDVector(ByteVector obj) { int o = __offset(6); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer pucUserIDAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer pucUserIDInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * Decodes the key id from UTF-8 into a new String on each call, or returns null when the key id
   * is absent.
   */
  public String keyid() { int o = __offset(8); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns the raw key id bytes as a buffer view, or null when the field is absent.
   */
  public ByteBuffer keyidAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer keyidInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  /**
   * Same pattern as pucUserID, on slot 10 (field 3).
   */
  public int pucData(int j) { int o = __offset(10); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int pucDataLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector pucDataVector() { return pucDataVector(new ByteVector()); }
  public ByteVector pucDataVector(ByteVector obj) { int o = __offset(10); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer pucDataAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer pucDataInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }

  /**
   * All offsets must come from the same builder and be finished before this call, because the
   * builder throws when objects are nested.
   */
  public static int createSDF_Sign_SM9_Request(FlatBufferBuilder builder,
      int headerOffset,
      int pucUserIDOffset,
      int keyidOffset,
      int pucDataOffset) {
    // Opens a table with 4 field slots, so ids 0..3 are valid.
    builder.startTable(4);
    // Every field here is a 4-byte offset, so the order of the add calls does not affect padding.
    SDF_Sign_SM9_Request.addPucData(builder, pucDataOffset);
    SDF_Sign_SM9_Request.addKeyid(builder, keyidOffset);
    SDF_Sign_SM9_Request.addPucUserID(builder, pucUserIDOffset);
    SDF_Sign_SM9_Request.addHeader(builder, headerOffset);
    return SDF_Sign_SM9_Request.endSDF_Sign_SM9_Request(builder);
  }

  /**
   * Manual path: call this, then the add methods, then endSDF_Sign_SM9_Request.
   */
  public static void startSDF_Sign_SM9_Request(FlatBufferBuilder builder) { builder.startTable(4); }
  public static void addHeader(FlatBufferBuilder builder, int headerOffset) { builder.addOffset(0, headerOffset, 0); }
  public static void addPucUserID(FlatBufferBuilder builder, int pucUserIDOffset) { builder.addOffset(1, pucUserIDOffset, 0); }
  public static int createPucUserIDVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPucUserIDVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startPucUserIDVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  /**
   * keyid has no vector helper. Its offset comes from builder.createString.
   */
  public static void addKeyid(FlatBufferBuilder builder, int keyidOffset) { builder.addOffset(2, keyidOffset, 0); }
  public static void addPucData(FlatBufferBuilder builder, int pucDataOffset) { builder.addOffset(3, pucDataOffset, 0); }
  /**
   * Copies the bytes into the builder and returns the offset to pass to addPucData.
   */
  public static int createPucDataVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPucDataVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  /**
   * Opens a 1-byte vector. Push the bytes last-first with addByte, because the builder fills from
   * the back, then call endVector.
   */
  public static void startPucDataVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  /**
   * Returns the table offset. Pass it to builder.finish to make this request the buffer root.
   */
  public static int endSDF_Sign_SM9_Request(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  /**
   * Views a vector of offsets to tables of this type.
   */
  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SDF_Sign_SM9_Request get(int j) { return get(new SDF_Sign_SM9_Request(), j); }
    /**
     * Resolves element j through its stored relative offset and rebinds obj to that table.
     */
    public SDF_Sign_SM9_Request get(SDF_Sign_SM9_Request obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
