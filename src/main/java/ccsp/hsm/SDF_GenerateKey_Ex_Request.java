/*
 * Reads and writes a FlatBuffers table carrying a key-generation request: a nested request header,
 * an algorithm string, integer length and mode, a curve-parameter string and five byte vectors.
 * Reading starts at getRootAsSDF_GenerateKey_Ex_Request, which binds an instance to a position in
 * a little-endian buffer. Each accessor then finds its field through the table's vtable and
 * returns 0 or null when the field is absent. Writing goes through a FlatBufferBuilder: the
 * strings, the vectors and the header table are built first. The table is then opened, its fields
 * are added, and endSDF_GenerateKey_Ex_Request closes it and returns its offset for the builder to
 * finish.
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
public final class SDF_GenerateKey_Ex_Request extends Table {
  /**
   * Calls a marker method in the FlatBuffers runtime, so a runtime that lacks it fails with a
   * linkage error at this call instead of misreading buffers later.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static SDF_GenerateKey_Ex_Request getRootAsSDF_GenerateKey_Ex_Request(ByteBuffer _bb) { return getRootAsSDF_GenerateKey_Ex_Request(_bb, new SDF_GenerateKey_Ex_Request()); }
  /**
   * The four bytes at the buffer's current position hold the root offset relative to that
   * position. With position 16 and a stored value of 12, the table starts at 28. Little-endian
   * order is forced because FlatBuffers stores scalars that way, and this changes the byte order
   * of the caller's buffer as well.
   */
  public static SDF_GenerateKey_Ex_Request getRootAsSDF_GenerateKey_Ex_Request(ByteBuffer _bb, SDF_GenerateKey_Ex_Request obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  /**
   * Returns this, so one instance can be rebound to another table and reused across reads without
   * allocating per message.
   */
  public SDF_GenerateKey_Ex_Request __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public RequestHeader header() { return header(new RequestHeader()); }
  /**
   * Vtable slot 4 is field 0, and each later field adds 2, so field id n sits at 4 + 2n. A zero
   * from __offset means the field was not written, which gives null here. Otherwise __indirect
   * follows the stored offset to the nested header table and rebinds obj to it.
   */
  public RequestHeader header(RequestHeader obj) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }
  /**
   * Decodes the string as UTF-8 on each call. algorithmAsByteBuffer gives the raw bytes without
   * building a String, or null if the field is absent.
   */
  public String algorithm() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer algorithmAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer algorithmInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * An absent field reads as 0, the same as an explicit 0, because the builder drops scalars equal
   * to their default of 0.
   */
  public int length() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public String curveparam() { int o = __offset(10); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer curveparamAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer curveparamInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }
  public int mode() { int o = __offset(12); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Reads byte j of the vector and masks it to 0..255, so a stored 0xF0 comes back as 240 rather
   * than -16. The index is not checked against the length here, so callers keep j below
   * component1Length(). With no vector present, every j yields 0.
   */
  public int component1(int j) { int o = __offset(14); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int component1Length() { int o = __offset(14); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector component1Vector() { return component1Vector(new ByteVector()); }
  /**
   * Passing an existing ByteVector rebinds it instead of allocating. Null means the vector was not
   * written, while an empty vector gives a view of length 0.
   */
  public ByteVector component1Vector(ByteVector obj) { int o = __offset(14); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer component1AsByteBuffer() { return __vector_as_bytebuffer(14, 1); }
  public ByteBuffer component1InByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 14, 1); }
  public int component2(int j) { int o = __offset(16); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int component2Length() { int o = __offset(16); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector component2Vector() { return component2Vector(new ByteVector()); }
  public ByteVector component2Vector(ByteVector obj) { int o = __offset(16); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer component2AsByteBuffer() { return __vector_as_bytebuffer(16, 1); }
  public ByteBuffer component2InByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 16, 1); }
  public int component3(int j) { int o = __offset(18); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int component3Length() { int o = __offset(18); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector component3Vector() { return component3Vector(new ByteVector()); }
  public ByteVector component3Vector(ByteVector obj) { int o = __offset(18); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer component3AsByteBuffer() { return __vector_as_bytebuffer(18, 1); }
  public ByteBuffer component3InByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 18, 1); }
  public int component4(int j) { int o = __offset(20); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int component4Length() { int o = __offset(20); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector component4Vector() { return component4Vector(new ByteVector()); }
  public ByteVector component4Vector(ByteVector obj) { int o = __offset(20); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer component4AsByteBuffer() { return __vector_as_bytebuffer(20, 1); }
  public ByteBuffer component4InByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 20, 1); }
  public int component5(int j) { int o = __offset(22); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int component5Length() { int o = __offset(22); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector component5Vector() { return component5Vector(new ByteVector()); }
  public ByteVector component5Vector(ByteVector obj) { int o = __offset(22); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer component5AsByteBuffer() { return __vector_as_bytebuffer(22, 1); }
  public ByteBuffer component5InByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 22, 1); }

  /**
   * Every offset passed in must come from an object already built on the same builder, because the
   * builder rejects starting a string, vector or table while this table is open. Fields are added
   * from the last id back to the first. Any offset or scalar equal to 0 is omitted, so readers see
   * null or 0 for it.
   */
  public static int createSDF_GenerateKey_Ex_Request(FlatBufferBuilder builder,
      int header,
      int algorithm,
      int length,
      int curveparam,
      int mode,
      int component1,
      int component2,
      int component3,
      int component4,
      int component5) {
    // Ten vtable slots match field ids 0 to 9 used by the add methods.
    builder.startTable(10);
    SDF_GenerateKey_Ex_Request.addComponent5(builder, component5);
    SDF_GenerateKey_Ex_Request.addComponent4(builder, component4);
    SDF_GenerateKey_Ex_Request.addComponent3(builder, component3);
    SDF_GenerateKey_Ex_Request.addComponent2(builder, component2);
    SDF_GenerateKey_Ex_Request.addComponent1(builder, component1);
    SDF_GenerateKey_Ex_Request.addMode(builder, mode);
    SDF_GenerateKey_Ex_Request.addCurveparam(builder, curveparam);
    SDF_GenerateKey_Ex_Request.addLength(builder, length);
    SDF_GenerateKey_Ex_Request.addAlgorithm(builder, algorithm);
    SDF_GenerateKey_Ex_Request.addHeader(builder, header);
    return SDF_GenerateKey_Ex_Request.endSDF_GenerateKey_Ex_Request(builder);
  }

  /**
   * For building by hand, call this, then any subset of the add methods in any order, then
   * endSDF_GenerateKey_Ex_Request, with nothing else built in between.
   */
  public static void startSDF_GenerateKey_Ex_Request(FlatBufferBuilder builder) { builder.startTable(10); }
  public static void addHeader(FlatBufferBuilder builder, int headerOffset) { builder.addOffset(0, headerOffset, 0); }
  public static void addAlgorithm(FlatBufferBuilder builder, int algorithmOffset) { builder.addOffset(1, algorithmOffset, 0); }
  public static void addLength(FlatBufferBuilder builder, int length) { builder.addInt(2, length, 0); }
  public static void addCurveparam(FlatBufferBuilder builder, int curveparamOffset) { builder.addOffset(3, curveparamOffset, 0); }
  public static void addMode(FlatBufferBuilder builder, int mode) { builder.addInt(4, mode, 0); }
  public static void addComponent1(FlatBufferBuilder builder, int component1Offset) { builder.addOffset(5, component1Offset, 0); }
  /**
   * Copies the bytes into the builder as a byte vector and returns its offset for addComponent1.
   * The ByteBuffer form takes the buffer's remaining bytes.
   */
  public static int createComponent1Vector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createComponent1Vector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  /**
   * Used for writing bytes one at a time, with element size 1 and alignment 1. The builder grows
   * downward, so the caller adds bytes last to first and closes with builder.endVector() to get
   * the offset.
   */
  public static void startComponent1Vector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addComponent2(FlatBufferBuilder builder, int component2Offset) { builder.addOffset(6, component2Offset, 0); }
  public static int createComponent2Vector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createComponent2Vector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startComponent2Vector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addComponent3(FlatBufferBuilder builder, int component3Offset) { builder.addOffset(7, component3Offset, 0); }
  public static int createComponent3Vector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createComponent3Vector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startComponent3Vector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addComponent4(FlatBufferBuilder builder, int component4Offset) { builder.addOffset(8, component4Offset, 0); }
  public static int createComponent4Vector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createComponent4Vector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startComponent4Vector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addComponent5(FlatBufferBuilder builder, int component5Offset) { builder.addOffset(9, component5Offset, 0); }
  public static int createComponent5Vector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createComponent5Vector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startComponent5Vector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static int endSDF_GenerateKey_Ex_Request(FlatBufferBuilder builder) {
    // endTable writes the vtable and returns the table's offset. That offset goes to
    // builder.finish, or into a parent table, before the buffer can be read through getRoot.
    int o = builder.endTable();
    return o;
  }

  /**
   * Views a vector of offsets to these request tables inside an enclosing message.
   */
  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SDF_GenerateKey_Ex_Request get(int j) { return get(new SDF_GenerateKey_Ex_Request(), j); }
    /**
     * __element(j) locates slot j, and __indirect follows the offset stored there to its table.
     * obj is rebound to that table rather than copied.
     */
    public SDF_GenerateKey_Ex_Request get(SDF_GenerateKey_Ex_Request obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
