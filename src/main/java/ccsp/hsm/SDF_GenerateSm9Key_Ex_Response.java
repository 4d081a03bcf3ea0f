/*
 * Reads and builds a FlatBuffers response table with a response header and three byte vectors:
 * public key, private key and pucPairG. To read, getRootAs sets little-endian order on the buffer
 * and finds the root table. Each accessor then checks the vtable and returns null or 0 for a field
 * that was not written. To write, first create the header and the byte vectors in the builder.
 * Then call the create method, or call start, the add methods and end in that order.
 */
package ccsp.hsm;

import ccsp.common.ResponseHeader;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.ByteVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class SDF_GenerateSm9Key_Ex_Response extends Table {
  /**
   * Links against Constants.FLATBUFFERS_2_0_0 and fails at link time on a runtime without that
   * method.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static SDF_GenerateSm9Key_Ex_Response getRootAsSDF_GenerateSm9Key_Ex_Response(ByteBuffer _bb) { return getRootAsSDF_GenerateSm9Key_Ex_Response(_bb, new SDF_GenerateSm9Key_Ex_Response()); }
  /**
   * Changes the caller's buffer to little-endian order. It then adds the root offset stored at the
   * current position to that position to locate the table.
   */
  public static SDF_GenerateSm9Key_Ex_Response getRootAsSDF_GenerateSm9Key_Ex_Response(ByteBuffer _bb, SDF_GenerateSm9Key_Ex_Response obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SDF_GenerateSm9Key_Ex_Response __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public ResponseHeader header() { return header(new ResponseHeader()); }
  /**
   * Slot 4 is field 0. A zero offset means no header was written, so null is returned. The given
   * obj is rebound and returned, not copied.
   */
  public ResponseHeader header(ResponseHeader obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Returns byte j of the public key as 0..255, or 0 when the vector is absent. Bound j with
   * publickeyLength().
   */
  public int publickey(int j) { int o = __offset(6); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  /**
   * Returns 0 both for an absent vector and for an empty one.
   */
  public int publickeyLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector publickeyVector() { return publickeyVector(new ByteVector()); }
  public ByteVector publickeyVector(ByteVector obj) { int o = __offset(6); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Returns a view onto the key bytes inside the buffer, or null when the field is absent.
   */
  public ByteBuffer publickeyAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer publickeyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * Same pattern as publickey, on slot 8 (field 1).
   */
  public int privatekey(int j) { int o = __offset(8); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int privatekeyLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector privatekeyVector() { return privatekeyVector(new ByteVector()); }
  public ByteVector privatekeyVector(ByteVector obj) { int o = __offset(8); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer privatekeyAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer privatekeyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  /**
   * Same pattern, on slot 10 (field 2).
   */
  public int pucPairG(int j) { int o = __offset(10); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int pucPairGLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector pucPairGVector() { return pucPairGVector(new ByteVector()); }
  public ByteVector pucPairGVector(ByteVector obj) { int o = __offset(10); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer pucPairGAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer pucPairGInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }

  /**
   * The header and vector offsets must be created before this call. Starting a new object while
   * the table is open makes the builder throw.
   */
  public static int createSDF_GenerateSm9Key_Ex_Response(FlatBufferBuilder builder,
      int headerOffset,
      int publickeyOffset,
      int privatekeyOffset,
      int pucPairGOffset) {
    // Opens a table with 4 field slots, so the add methods use ids 0..3.
    builder.startTable(4);
    // All four fields are 4-byte offsets, so the order in which they are added does not create
    // padding.
    SDF_GenerateSm9Key_Ex_Response.addPucPairG(builder, pucPairGOffset);
    SDF_GenerateSm9Key_Ex_Response.addPrivatekey(builder, privatekeyOffset);
    SDF_GenerateSm9Key_Ex_Response.addPublickey(builder, publickeyOffset);
    SDF_GenerateSm9Key_Ex_Response.addHeader(builder, headerOffset);
    return SDF_GenerateSm9Key_Ex_Response.endSDF_GenerateSm9Key_Ex_Response(builder);
  }

  /**
   * For the manual path, follow this with the add methods and then
   * endSDF_GenerateSm9Key_Ex_Response.
   */
  public static void startSDF_GenerateSm9Key_Ex_Response(FlatBufferBuilder builder) { builder.startTable(4); }
  public static void addHeader(FlatBufferBuilder builder, int headerOffset) { builder.addOffset(0, headerOffset, 0); }
  public static void addPublickey(FlatBufferBuilder builder, int publickeyOffset) { builder.addOffset(1, publickeyOffset, 0); }
  /**
   * Copies the bytes into the builder and returns the offset to pass to addPublickey.
   */
  public static int createPublickeyVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPublickeyVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  /**
   * Opens a byte vector with 1-byte elements. Add the bytes in reverse order, because the builder
   * writes back to front, then call endVector.
   */
  public static void startPublickeyVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addPrivatekey(FlatBufferBuilder builder, int privatekeyOffset) { builder.addOffset(2, privatekeyOffset, 0); }
  public static int createPrivatekeyVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPrivatekeyVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startPrivatekeyVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addPucPairG(FlatBufferBuilder builder, int pucPairGOffset) { builder.addOffset(3, pucPairGOffset, 0); }
  public static int createPucPairGVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPucPairGVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startPucPairGVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  /**
   * Returns the finished table offset. Hand it to builder.finish when this response is the buffer
   * root.
   */
  public static int endSDF_GenerateSm9Key_Ex_Response(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  /**
   * Views a vector of offsets to response tables.
   */
  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SDF_GenerateSm9Key_Ex_Response get(int j) { return get(new SDF_GenerateSm9Key_Ex_Response(), j); }
    /**
     * Follows the offset stored in element j to reach the table and rebinds obj to it.
     */
    public SDF_GenerateSm9Key_Ex_Response get(SDF_GenerateSm9Key_Ex_Response obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
