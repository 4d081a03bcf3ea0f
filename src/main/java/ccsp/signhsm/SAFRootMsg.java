/*
 * Wraps a single union as the root table of a FlatBuffers message, where field 0 is the byte type
 * tag and field 1 is the offset of the chosen message table. A writer builds that message table
 * first, then calls createSAFRootMsg or the start, add and end calls, and finishes the buffer. A
 * reader gets the root, checks anyType, and passes a matching table object to any.
 */
package ccsp.signhsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class SAFRootMsg extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static SAFRootMsg getRootAsSAFRootMsg(ByteBuffer _bb) { return getRootAsSAFRootMsg(_bb, new SAFRootMsg()); }
  public static SAFRootMsg getRootAsSAFRootMsg(ByteBuffer _bb, SAFRootMsg obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SAFRootMsg __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public byte anyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * __union points obj at the table stored here without checking its type, so obj must be the type
   * that anyType names; returns null when the field is absent.
   */
  public Table any(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o + bb_pos) : null; }

  public static int createSAFRootMsg(FlatBufferBuilder builder,
      byte anyType,
      int anyOffset) {
    builder.startTable(2);
    SAFRootMsg.addAny(builder, anyOffset);
    SAFRootMsg.addAnyType(builder, anyType);
    return SAFRootMsg.endSAFRootMsg(builder);
  }

  public static void startSAFRootMsg(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * A tag of 0 equals the default and is not stored, and it reads back as 0 through anyType.
   */
  public static void addAnyType(FlatBufferBuilder builder, byte anyType) { builder.addByte(0, anyType, 0); }
  public static void addAny(FlatBufferBuilder builder, int anyOffset) { builder.addOffset(1, anyOffset, 0); }
  public static int endSAFRootMsg(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishSAFRootMsgBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  /**
   * Prepends a 4-byte size, so a reader must move the position past that prefix before calling
   * getRootAsSAFRootMsg, which reads the root offset at the position.
   */
  public static void finishSizePrefixedSAFRootMsgBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SAFRootMsg get(int j) { return get(new SAFRootMsg(), j); }
    public SAFRootMsg get(SAFRootMsg obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
