/*
 * Reads and writes the FlatBuffers table that answers a key-generation request: a nested response
 * header followed by three byte vectors for a symmetric key, a public key and a private key.
 * getRootAsSDF_GenerateKey_Ex_Response binds an instance to a finished little-endian buffer. The
 * accessors resolve each field through the vtable, yielding 0, null or length 0 when a field was
 * not written. To write one, build the header and byte vectors on a FlatBufferBuilder first, then
 * call createSDF_GenerateKey_Ex_Response or the start, add and end methods.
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
public final class SDF_GenerateKey_Ex_Response extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static SDF_GenerateKey_Ex_Response getRootAsSDF_GenerateKey_Ex_Response(ByteBuffer _bb) { return getRootAsSDF_GenerateKey_Ex_Response(_bb, new SDF_GenerateKey_Ex_Response()); }
  /**
   * The root offset is read at the buffer's current position and added to it, so position 0 with a
   * stored 20 puts the table at 20. As a side effect, the caller's buffer is switched to
   * little-endian order.
   */
  public static SDF_GenerateKey_Ex_Response getRootAsSDF_GenerateKey_Ex_Response(ByteBuffer _bb, SDF_GenerateKey_Ex_Response obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SDF_GenerateKey_Ex_Response __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public ResponseHeader header() { return header(new ResponseHeader()); }
  /**
   * Slot 4 is field 0. A zero lookup means no header was written, and null is returned.
   */
  public ResponseHeader header(ResponseHeader obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Masks the byte to 0..255. j is not bounds-checked here, so keep it below symmetrickeyLength().
   * An absent vector gives 0 for every j and a length of 0, so a zero byte can't be told from a
   * missing key without checking the length.
   */
  public int symmetrickey(int j) { int o = __offset(6); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int symmetrickeyLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector symmetrickeyVector() { return symmetrickeyVector(new ByteVector()); }
  public ByteVector symmetrickeyVector(ByteVector obj) { int o = __offset(6); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Returns the key bytes as a ByteBuffer instead of reading them one at a time, or null if the
   * field is absent.
   */
  public ByteBuffer symmetrickeyAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer symmetrickeyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  public int publickey(int j) { int o = __offset(8); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int publickeyLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector publickeyVector() { return publickeyVector(new ByteVector()); }
  public ByteVector publickeyVector(ByteVector obj) { int o = __offset(8); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer publickeyAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer publickeyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }
  public int privatekey(int j) { int o = __offset(10); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int privatekeyLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector privatekeyVector() { return privatekeyVector(new ByteVector()); }
  public ByteVector privatekeyVector(ByteVector obj) { int o = __offset(10); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer privatekeyAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer privatekeyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }

  /**
   * Offsets must be created on the same builder before this call, since the builder rejects nested
   * construction. Fields go in from id 3 down to 0, and any offset of 0 is skipped, so the reader
   * returns null for that field.
   */
  public static int createSDF_GenerateKey_Ex_Response(FlatBufferBuilder builder,
      int header,
      int symmetrickey,
      int publickey,
      int privatekey) {
    builder.startTable(4);
    SDF_GenerateKey_Ex_Response.addPrivatekey(builder, privatekey);
    SDF_GenerateKey_Ex_Response.addPublickey(builder, publickey);
    SDF_GenerateKey_Ex_Response.addSymmetrickey(builder, symmetrickey);
    SDF_GenerateKey_Ex_Response.addHeader(builder, header);
    return SDF_GenerateKey_Ex_Response.endSDF_GenerateKey_Ex_Response(builder);
  }

  public static void startSDF_GenerateKey_Ex_Response(FlatBufferBuilder builder) { builder.startTable(4); }
  public static void addHeader(FlatBufferBuilder builder, int headerOffset) { builder.addOffset(0, headerOffset, 0); }
  public static void addSymmetrickey(FlatBufferBuilder builder, int symmetrickeyOffset) { builder.addOffset(1, symmetrickeyOffset, 0); }
  public static int createSymmetrickeyVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createSymmetrickeyVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  /**
   * Starts a key vector whose bytes are added last to first, then closed with builder.endVector().
   */
  public static void startSymmetrickeyVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addPublickey(FlatBufferBuilder builder, int publickeyOffset) { builder.addOffset(2, publickeyOffset, 0); }
  public static int createPublickeyVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPublickeyVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startPublickeyVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addPrivatekey(FlatBufferBuilder builder, int privatekeyOffset) { builder.addOffset(3, privatekeyOffset, 0); }
  public static int createPrivatekeyVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPrivatekeyVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startPrivatekeyVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static int endSDF_GenerateKey_Ex_Response(FlatBufferBuilder builder) {
    // Writes the vtable for the four slots and returns the table offset, to pass to builder.finish
    // or into a parent table.
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SDF_GenerateKey_Ex_Response get(int j) { return get(new SDF_GenerateKey_Ex_Response(), j); }
    /**
     * Follows the offset stored at element j to a response table and rebinds obj to it.
     */
    public SDF_GenerateKey_Ex_Response get(SDF_GenerateKey_Ex_Response obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
