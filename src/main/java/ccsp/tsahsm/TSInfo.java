/*
 * Reads and builds a FlatBuffers table with two byte-vector fields: an issuer name in slot 0 and a
 * time in slot 1. Each field offers unsigned byte access by index, a length, a ByteVector view and
 * ByteBuffer views over the same bytes. To build one, create both vectors with the createXVector
 * methods before startTSInfo or createTSInfo, because FlatBuffers does not allow vectors to be
 * created while a table is open.
 */
package ccsp.tsahsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.ByteVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class TSInfo extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static TSInfo getRootAsTSInfo(ByteBuffer _bb) { return getRootAsTSInfo(_bb, new TSInfo()); }
  /**
   * The int at the buffer position, plus that position, locates the table; the buffer's byte order
   * is forced to little-endian.
   */
  public static TSInfo getRootAsTSInfo(ByteBuffer _bb, TSInfo obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public TSInfo __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Returns byte j as an unsigned value 0..255 through & 0xFF, so a stored -1 reads as 255. j is
   * not checked against issuernameLength, and an absent field gives 0 for any j.
   */
  public int issuername(int j) { int o = __offset(4); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  /**
   * Gives 0 both for an empty vector and for an absent field; issuernameVector tells the two apart
   * by returning null only in the absent case.
   */
  public int issuernameLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector issuernameVector() { return issuernameVector(new ByteVector()); }
  public ByteVector issuernameVector(ByteVector obj) { int o = __offset(4); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Returns a view that shares the underlying bytes, or null when the field is absent; 4 is the
   * vtable slot and 1 is the element size.
   */
  public ByteBuffer issuernameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  /**
   * Fills the ByteBuffer object the caller supplies instead of allocating a new one.
   */
  public ByteBuffer issuernameInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Same access as issuername, but on vtable slot 6, which is field 1.
   */
  public int time(int j) { int o = __offset(6); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int timeLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector timeVector() { return timeVector(new ByteVector()); }
  public ByteVector timeVector(ByteVector obj) { int o = __offset(6); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer timeAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer timeInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }

  /**
   * Both arguments must be offsets of vectors that are already finished. Passing 0 leaves that
   * field out, because 0 equals the default that addOffset skips.
   */
  public static int createTSInfo(FlatBufferBuilder builder,
      int issuernameOffset,
      int timeOffset) {
    builder.startTable(2);
    TSInfo.addTime(builder, timeOffset);
    TSInfo.addIssuername(builder, issuernameOffset);
    return TSInfo.endTSInfo(builder);
  }

  public static void startTSInfo(FlatBufferBuilder builder) { builder.startTable(2); }
  public static void addIssuername(FlatBufferBuilder builder, int issuernameOffset) { builder.addOffset(0, issuernameOffset, 0); }
  /**
   * Copies the whole input into a new vector and returns its offset; call this before the table is
   * started.
   */
  public static int createIssuernameVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createIssuernameVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  /**
   * For filling the vector by hand: element size 1 and alignment 1. The caller then adds numElems
   * bytes in reverse order and ends the vector on the builder.
   */
  public static void startIssuernameVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addTime(FlatBufferBuilder builder, int timeOffset) { builder.addOffset(1, timeOffset, 0); }
  public static int createTimeVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createTimeVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startTimeVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static int endTSInfo(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public TSInfo get(int j) { return get(new TSInfo(), j); }
    public TSInfo get(TSInfo obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
