/*
 * Root table that wraps one message as a FlatBuffers union: a byte type tag in slot 0 and an
 * offset to the member table in slot 1. Readers open a buffer with getRootAsSDFRootMsg, check
 * anyType against the SDFMsg tags, then pass a table of the matching type to any. Writers build
 * the member table first, then call createSDFRootMsg and finish the buffer.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class SDFRootMsg extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_2_0_0(); }
  public static SDFRootMsg getRootAsSDFRootMsg(ByteBuffer _bb) { return getRootAsSDFRootMsg(_bb, new SDFRootMsg()); }
  /**
   * Switches the buffer to little-endian. The first int at the buffer's position is the root
   * table's offset relative to that position, so position 8 with a stored 12 puts the table at 20.
   */
  public static SDFRootMsg getRootAsSDFRootMsg(ByteBuffer _bb, SDFRootMsg obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SDFRootMsg __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public byte anyType() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Returns null when the slot is absent. obj must be of the type that anyType names.
   */
  public Table any(Table obj) { int o = __offset(6); return o != 0 ? __union(obj, o + bb_pos) : null; }

  public static int createSDFRootMsg(FlatBufferBuilder builder,
      byte any_type,
      int anyOffset) {
    builder.startTable(2);
    SDFRootMsg.addAny(builder, anyOffset);
    SDFRootMsg.addAnyType(builder, any_type);
    return SDFRootMsg.endSDFRootMsg(builder);
  }

  public static void startSDFRootMsg(FlatBufferBuilder builder) { builder.startTable(2); }
  /**
   * A tag equal to the default 0 is not written, so NONE is stored as absence and anyType still
   * reads 0.
   */
  public static void addAnyType(FlatBufferBuilder builder, byte anyType) { builder.addByte(0, anyType, 0); }
  public static void addAny(FlatBufferBuilder builder, int anyOffset) { builder.addOffset(1, anyOffset, 0); }
  public static int endSDFRootMsg(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishSDFRootMsgBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  public static void finishSizePrefixedSDFRootMsgBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }

	public static final class Vector extends BaseVector {
		public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

		public SDFRootMsg get(int j) { return get(new SDFRootMsg(), j); }
    public SDFRootMsg get(SDFRootMsg obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
	}
}
