/*
 * Reads and builds a FlatBuffers table of five optional fields: an int result, a byte vector
 * signercert, an int alghash, and the byte vectors plaintext and ciphertext. Field i sits at
 * vtable slot 4 + 2*i, so ciphertext, field 4, is slot 12. The three byte vectors must be created
 * in the builder before startP7VerifyData or createP7VerifyData opens the table, and
 * endP7VerifyData returns the offset that a parent table or the root points at. Readers get the
 * table from a little-endian buffer through getRootAsP7VerifyData or the Vector helper.
 */
package ccsp.signhsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.ByteVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class P7VerifyData extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static P7VerifyData getRootAsP7VerifyData(ByteBuffer _bb) { return getRootAsP7VerifyData(_bb, new P7VerifyData()); }
  /**
   * Sets the shared buffer to little-endian, then finds the root at position plus the int stored
   * there; for example, position 0 holding 12 puts the table at byte 12.
   */
  public static P7VerifyData getRootAsP7VerifyData(ByteBuffer _bb, P7VerifyData obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public P7VerifyData __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * An absent result reads as 0, so a stored zero and a missing field look the same.
   */
  public int result() { int o = __offset(4); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  /**
   * Returns an unsigned byte from 0 to 255 taken at the vector start plus j; j is not
   * bounds-checked, and a missing vector yields 0.
   */
  public int signercert(int j) { int o = __offset(6); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int signercertLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector signercertVector() { return signercertVector(new ByteVector()); }
  /**
   * Returns null when the field is absent; passing obj reuses it instead of allocating.
   */
  public ByteVector signercertVector(ByteVector obj) { int o = __offset(6); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  /**
   * Returns null when the vector is absent.
   */
  public ByteBuffer signercertAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer signercertInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  public int alghash() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int plaintext(int j) { int o = __offset(10); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int plaintextLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector plaintextVector() { return plaintextVector(new ByteVector()); }
  public ByteVector plaintextVector(ByteVector obj) { int o = __offset(10); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer plaintextAsByteBuffer() { return __vector_as_bytebuffer(10, 1); }
  public ByteBuffer plaintextInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 10, 1); }
  public int ciphertext(int j) { int o = __offset(12); return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0; }
  public int ciphertextLength() { int o = __offset(12); return o != 0 ? __vector_len(o) : 0; }
  public ByteVector ciphertextVector() { return ciphertextVector(new ByteVector()); }
  public ByteVector ciphertextVector(ByteVector obj) { int o = __offset(12); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer ciphertextAsByteBuffer() { return __vector_as_bytebuffer(12, 1); }
  public ByteBuffer ciphertextInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 12, 1); }

  public static int createP7VerifyData(FlatBufferBuilder builder,
      int result,
      int signercertOffset,
      int alghash,
      int plaintextOffset,
      int ciphertextOffset) {
    // Fields are added from last to first, and every value here is 4 bytes, whether an int or an
    // offset, so the order changes only where each field sits in the table.
    builder.startTable(5);
    P7VerifyData.addCiphertext(builder, ciphertextOffset);
    P7VerifyData.addPlaintext(builder, plaintextOffset);
    P7VerifyData.addAlghash(builder, alghash);
    P7VerifyData.addSignercert(builder, signercertOffset);
    P7VerifyData.addResult(builder, result);
    return P7VerifyData.endP7VerifyData(builder);
  }

  public static void startP7VerifyData(FlatBufferBuilder builder) { builder.startTable(5); }
  /**
   * A scalar equal to the default 0 is skipped unless the builder forces defaults, so a result of
   * 0 is not stored but still reads back as 0.
   */
  public static void addResult(FlatBufferBuilder builder, int result) { builder.addInt(0, result, 0); }
  /**
   * An offset of 0 leaves signercert out, and signercertLength then reports 0.
   */
  public static void addSignercert(FlatBufferBuilder builder, int signercertOffset) { builder.addOffset(1, signercertOffset, 0); }
  public static int createSignercertVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createSignercertVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  /**
   * Vectors are built back to front: after this call, add numElems bytes from last to first, then
   * call endVector to get the offset for addSignercert.
   */
  public static void startSignercertVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addAlghash(FlatBufferBuilder builder, int alghash) { builder.addInt(2, alghash, 0); }
  public static void addPlaintext(FlatBufferBuilder builder, int plaintextOffset) { builder.addOffset(3, plaintextOffset, 0); }
  public static int createPlaintextVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createPlaintextVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startPlaintextVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static void addCiphertext(FlatBufferBuilder builder, int ciphertextOffset) { builder.addOffset(4, ciphertextOffset, 0); }
  public static int createCiphertextVector(FlatBufferBuilder builder, byte[] data) { return builder.createByteVector(data); }
  public static int createCiphertextVector(FlatBufferBuilder builder, ByteBuffer data) { return builder.createByteVector(data); }
  public static void startCiphertextVector(FlatBufferBuilder builder, int numElems) { builder.startVector(1, numElems, 1); }
  public static int endP7VerifyData(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public P7VerifyData get(int j) { return get(new P7VerifyData(), j); }
    /**
     * Element j holds an offset, and __indirect follows it to the table.
     */
    public P7VerifyData get(P7VerifyData obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
