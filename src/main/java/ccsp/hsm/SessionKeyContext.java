/*
 * Reads and builds a FlatBuffers table with three optional fields: an int algId, a string keyId
 * and a byte vector encryptedsessionkey. Readers wrap a buffer through getRootAsSessionKeyContext
 * or the Vector helper and look up each field through the vtable. Writers create the string and
 * the byte vector first, then start the table, add the fields and end it to get the table's
 * offset.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.ByteVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class SessionKeyContext extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static SessionKeyContext getRootAsSessionKeyContext(ByteBuffer _bb) { return getRootAsSessionKeyContext(_bb, new SessionKeyContext()); }
  /**
   * Switches the caller's buffer to little-endian, then adds the 32-bit value at its position to
   * that position to find the root table; passing obj reuses it instead of allocating.
   */
  public static SessionKeyContext getRootAsSessionKeyContext(ByteBuffer _bb, SessionKeyContext obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SessionKeyContext __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Vtable slot 4 is field 0, and an absent field reads as 0, the same as a stored zero.
   */
  public int algId() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String keyId() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer keyIdAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer keyIdInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * Masks to 0 to 255; j is not checked against encryptedsessionkeyLength, and an absent vector
   * gives 0 for every j.
   */
  public int encryptedsessionkey(int j) { int o = __offset(8); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int encryptedsessionkeyLength() { int o = __offset(8); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector encryptedsessionkeyVector() { return encryptedsessionkeyVector(new ByteVector()); }
  public ByteVector encryptedsessionkeyVector(ByteVector obj) { int o = __offset(8); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer encryptedsessionkeyAsByteBuffer() { return __vector_as_bytebuffer(8, 1); }
  public ByteBuffer encryptedsessionkeyInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 8, 1); }

  /**
   * Both offsets must come from a string and a vector already finished in this builder, because
   * nothing else can be created between startTable and endTable; an offset of 0 leaves that field
   * out.
   */
  public static int createSessionKeyContext(FlatBufferBuilder builder,
      int algId,
      int keyIdOffset,
      int encryptedsessionkeyOffset) {
    builder.startTable(3);
    SessionKeyContext.addEncryptedsessionkey(builder, encryptedsessionkeyOffset);
    SessionKeyContext.addKeyId(builder, keyIdOffset);
    SessionKeyContext.addAlgId(builder, algId);
    return SessionKeyContext.endSessionKeyContext(builder);
  }

  public static void startSessionKeyContext(FlatBufferBuilder builder) { builder.startTable(3); }
  /**
   * addInt skips a value equal to the default 0 unless the builder forces defaults, so an algId of
   * 0 takes no space and still reads back as 0.
   */
  public static void addAlgId(FlatBufferBuilder builder, int algId) { builder.addInt(0, algId, 0); }
  public static void addKeyId(FlatBufferBuilder builder, int keyIdOffset) { builder.addOffset(1, keyIdOffset, 0); }
  public static void addEncryptedsessionkey(FlatBufferBuilder builder, int encryptedsessionkeyOffset) { builder.addOffset(2, encryptedsessionkeyOffset, 0); }
  public static int createEncryptedsessionkeyVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createEncryptedsessionkeyVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  /**
   * Uses element size 1 and alignment 1; the caller then adds the bytes from last to first and
   * closes the vector with endVector.
   */
  public static void startEncryptedsessionkeyVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static int endSessionKeyContext(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SessionKeyContext get(int j) { return get(new SessionKeyContext(), j); }
    /**
     * Table vectors hold offsets, so __indirect follows element j to its table.
     */
    public SessionKeyContext get(SessionKeyContext obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
