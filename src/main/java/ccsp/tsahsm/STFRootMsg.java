/*
 * Reads and builds a FlatBuffers root table that holds a tagged union: a one-byte type tag (an
 * STFMsg value) in slot 0 and an offset to the chosen message table in slot 1. A reader calls
 * getRootAsSTFRootMsg, checks anyType, then passes an object of the matching table class to any. A
 * writer builds the inner message first, then calls createSTFRootMsg (or start/add/end) and
 * finishes the buffer.
 */
package ccsp.tsahsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class STFRootMsg extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static STFRootMsg getRootAsSTFRootMsg(ByteBuffer _bb) { return getRootAsSTFRootMsg(_bb, new STFRootMsg()); }
  /**
   * The int at the buffer's position is the root table's offset relative to that position, so
   * adding the position gives its absolute index. Setting little-endian order matches the wire
   * format and also changes the caller's ByteBuffer.
   */
  public static STFRootMsg getRootAsSTFRootMsg(ByteBuffer _bb, STFRootMsg obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public STFRootMsg __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * vtable slots run 4, 6, and so on; a missing field gives offset 0, and the tag then reads as 0,
   * which is STFMsg.NONE.
   */
  public byte anyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * The caller must pass an object of the type that anyType names; __union only points that object
   * at the stored table and checks nothing. Returns null when the field is absent.
   */
  public Table any(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o + bb_pos) : null; }

  public static int createSTFRootMsg(FlatBufferBuilder builder,
      byte any_type,
      int anyOffset) {
    builder.startTable(2);
    // Readers find each field by its slot index, not by the order of these calls.
    STFRootMsg.addAny(builder, anyOffset);
    STFRootMsg.addAnyType(builder, any_type);
    return STFRootMsg.endSTFRootMsg(builder);
  }

  public static void startSTFRootMsg(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * The default of 0 means a NONE tag is skipped unless the builder forces defaults; either way it
   * reads back as 0.
   */
  public static void addAnyType(FlatBufferBuilder builder, byte anyType) { builder.addByte(0, anyType, 0); }
  public static void addAny(FlatBufferBuilder builder, int anyOffset) { builder.addOffset(1, anyOffset, 0); }
  public static int endSTFRootMsg(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishSTFRootMsgBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  public static void finishSizePrefixedSTFRootMsgBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public STFRootMsg get(int j) { return get(new STFRootMsg(), j); }
    /**
     * Vector elements are stored as offsets, so __indirect follows each one to the table it points
     * at.
     */
    public STFRootMsg get(STFRootMsg obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
