/*
 * Reads and builds a FlatBuffers request table with a request header, an algorithm string, a key
 * bit length, a one-byte hid and four byte vectors (user ID, master public key, master private
 * key, pucPairG). To read, getRootAs places the object on the root table of a little-endian
 * buffer. Each accessor then looks its field up through the table's vtable and returns null or 0
 * for a field that was never written. To write, first build the header table, the string and the
 * byte vectors. Then call the create method, or call start, the add methods and end in that order.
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
 * 基于sdf的sm9范例化密钥生成算法
 */
@SuppressWarnings("unused")
public final class SDF_GenerateSm9Key_Ex_Request extends Table {
  /**
   * Calls Constants.FLATBUFFERS_2_0_0 so that a FlatBuffers runtime lacking that method fails at
   * link time, not later while reading.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static SDF_GenerateSm9Key_Ex_Request getRootAsSDF_GenerateSm9Key_Ex_Request(ByteBuffer _bb) { return getRootAsSDF_GenerateSm9Key_Ex_Request(_bb, new SDF_GenerateSm9Key_Ex_Request()); }
  /**
   * Switches the caller's buffer to little-endian, which changes its state. It then reads the
   * 32-bit root offset at the current position and adds that position: for example, position 8
   * holding 16 puts the table at 24.
   */
  public static SDF_GenerateSm9Key_Ex_Request getRootAsSDF_GenerateSm9Key_Ex_Request(ByteBuffer _bb, SDF_GenerateSm9Key_Ex_Request obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SDF_GenerateSm9Key_Ex_Request __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * 通用请求头，后续api的set foo()不再重述
   */
  public RequestHeader header() { return header(new RequestHeader()); }
  /**
   * __offset(4) is the vtable slot of field 0; slots run 4 + 2 × field id. A result of 0 means the
   * header was not written, so null is returned. Passing obj reuses one wrapper object and avoids
   * a new allocation on each call.
   */
  public RequestHeader header(RequestHeader obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Decodes the UTF-8 bytes into a new String on each call. Use algorithmAsByteBuffer to read the
   * raw bytes without copying.
   */
  public String algorithm() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer algorithmAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer algorithmInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * Reads the stored 32-bit int as unsigned: stored bits 0xFFFFFFFF come back as 4294967295L, not
   * -1. An absent field reads as 0.
   */
  public long uiKeyBits() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  /**
   * The byte is masked to 0..255, so a stored (byte) 200 reads back as 200. Absent reads as 0.
   */
  public int hid() { int o = __offset(10); return o != 0 ? bb.get(o + bb_pos) & 0xFF : 0; }
  /**
   * Returns byte j of the user ID vector as 0..255, or 0 when the vector is absent. Callers bound
   * j with pucUserIDLength().
   */
  public int pucUserID(int j) { int o = __offset(12); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  /**
   * A length of 0 means either the vector is absent or it was written empty; the two cases cannot
   * be told apart here.
   */
  public int pucUserIDLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector pucUserIDVector() { return pucUserIDVector(new ByteVector()); }
  public ByteVector pucUserIDVector(ByteVector obj) { int o = __offset(12); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer pucUserIDAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public ByteBuffer pucUserIDInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 12, 1); }
  /**
   * Same access pattern as pucUserID, on vtable slot 14 (field 5).
   */
  public int masterpublickey(int j) { int o = __offset(14); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int masterpublickeyLength() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector masterpublickeyVector() { return masterpublickeyVector(new ByteVector()); }
  public ByteVector masterpublickeyVector(ByteVector obj) { int o = __offset(14); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer masterpublickeyAsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  public ByteBuffer masterpublickeyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 14, 1); }
  /**
   * Same access pattern, on slot 16 (field 6).
   */
  public int masterprivatekey(int j) { int o = __offset(16); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int masterprivatekeyLength() { int o = __offset(16); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector masterprivatekeyVector() { return masterprivatekeyVector(new ByteVector()); }
  public ByteVector masterprivatekeyVector(ByteVector obj) { int o = __offset(16); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer masterprivatekeyAsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  public ByteBuffer masterprivatekeyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 16, 1); }
  /**
   * Same access pattern, on slot 18 (field 7).
   */
  public int pucPairG(int j) { int o = __offset(18); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int pucPairGLength() { int o = __offset(18); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector pucPairGVector() { return pucPairGVector(new ByteVector()); }
  public ByteVector pucPairGVector(ByteVector obj) { int o = __offset(18); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer pucPairGAsByteBuffer() { return __vector_as_bytebuffer(18, 1); }
  public ByteBuffer pucPairGInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 18, 1); }

  /**
   * All offset arguments must already exist in the same builder. FlatBuffers forbids creating a
   * string, vector or table while this table is open, and the builder throws on such nesting.
   */
  public static int createSDF_GenerateSm9Key_Ex_Request(FlatBufferBuilder builder,
      int headerOffset,
      int algorithmOffset,
      long uiKeyBits,
      int hid,
      int pucUserIDOffset,
      int masterpublickeyOffset,
      int masterprivatekeyOffset,
      int pucPairGOffset) {
    // Opens a table with 8 field slots. The ids 0..7 used by the add methods must stay below this
    // count.
    builder.startTable(8);
    // The 4-byte offsets and the int go in first and the single byte-sized hid goes in last. This
    // lets the larger values pack without padding bytes between them.
    SDF_GenerateSm9Key_Ex_Request.addPucPairG(builder, pucPairGOffset);
    SDF_GenerateSm9Key_Ex_Request.addMasterprivatekey(builder, masterprivatekeyOffset);
    SDF_GenerateSm9Key_Ex_Request.addMasterpublickey(builder, masterpublickeyOffset);
    SDF_GenerateSm9Key_Ex_Request.addPucUserID(builder, pucUserIDOffset);
    SDF_GenerateSm9Key_Ex_Request.addUiKeyBits(builder, uiKeyBits);
    SDF_GenerateSm9Key_Ex_Request.addAlgorithm(builder, algorithmOffset);
    SDF_GenerateSm9Key_Ex_Request.addHeader(builder, headerOffset);
    SDF_GenerateSm9Key_Ex_Request.addHid(builder, hid);
    return SDF_GenerateSm9Key_Ex_Request.endSDF_GenerateSm9Key_Ex_Request(builder);
  }

  /**
   * Start of the manual path. Call the add methods in any order after this, then
   * endSDF_GenerateSm9Key_Ex_Request.
   */
  public static void startSDF_GenerateSm9Key_Ex_Request(FlatBufferBuilder builder) { builder.startTable(8); }
  public static void addHeader(FlatBufferBuilder builder, int headerOffset) { builder.addOffset(0, headerOffset, 0); }
  public static void addAlgorithm(FlatBufferBuilder builder, int algorithmOffset) { builder.addOffset(1, algorithmOffset, 0); }
  /**
   * Keeps only the low 32 bits. For example, 4294967296L becomes 0, which equals the default, so
   * the builder omits the field unless it forces defaults.
   */
  public static void addUiKeyBits(FlatBufferBuilder builder, long uiKeyBits) { builder.addInt(2, (int) uiKeyBits, (int) 0L); }
  /**
   * Truncates to one byte, so hid 256 is stored as 0 and reads back as 0.
   */
  public static void addHid(FlatBufferBuilder builder, int hid) { builder.addByte(3, (byte) hid, (int) 0); }
  public static void addPucUserID(FlatBufferBuilder builder, int pucUserIDOffset) { builder.addOffset(4, pucUserIDOffset, 0); }
  /**
   * Copies the array into the builder and returns the vector's offset, which is then passed to
   * addPucUserID.
   */
  public static int createPucUserIDVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPucUserIDVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  /**
   * Opens a vector with 1-byte elements and 1-byte alignment. The builder fills from the back, so
   * add the bytes last-first with addByte and close with endVector.
   */
  public static void startPucUserIDVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addMasterpublickey(FlatBufferBuilder builder, int masterpublickeyOffset) { builder.addOffset(5, masterpublickeyOffset, 0); }
  public static int createMasterpublickeyVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createMasterpublickeyVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startMasterpublickeyVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addMasterprivatekey(FlatBufferBuilder builder, int masterprivatekeyOffset) { builder.addOffset(6, masterprivatekeyOffset, 0); }
  public static int createMasterprivatekeyVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createMasterprivatekeyVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startMasterprivatekeyVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addPucPairG(FlatBufferBuilder builder, int pucPairGOffset) { builder.addOffset(7, pucPairGOffset, 0); }
  public static int createPucPairGVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPucPairGVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startPucPairGVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  /**
   * endTable writes or shares the vtable and returns the table offset. Pass that offset to
   * builder.finish to make it the buffer root.
   */
  public static int endSDF_GenerateSm9Key_Ex_Request(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  /**
   * Wraps a vector whose elements are offsets to tables of this type.
   */
  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SDF_GenerateSm9Key_Ex_Request get(int j) { return get(new SDF_GenerateSm9Key_Ex_Request(), j); }
    /**
     * __element(j) finds the slot of element j, and __indirect follows the relative offset stored
     * there to the table itself.
     */
    public SDF_GenerateSm9Key_Ex_Request get(SDF_GenerateSm9Key_Ex_Request obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
