package ccsp.common;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 公共ROOT消息定义
 *
 */
@SuppressWarnings("unused")
public final class CommonRootMsg extends Table {
    /**
     * ValidateVersion
     */
    public static void ValidateVersion() {
        // Fails with NoSuchMethodError if the FlatBuffers runtime on the classpath lacks the 2.0.0
        // marker, so a mismatched library shows up early.
        Constants.FLATBUFFERS_2_0_0();
    }

    /**
     * getRootAsCommonRootMsg
     *
     * @param _bb ByteBuffer
     * @return CommonRootMsg
     */
    public static CommonRootMsg getRootAsCommonRootMsg(final ByteBuffer _bb) {
        return getRootAsCommonRootMsg(_bb, new CommonRootMsg());
    }

    /**
     * getRootAsCommonRootMsg
     *
     * @param _bb ByteBuffer
     * @param obj CommonRootMsg
     * @return CommonRootMsg
     */
    public static CommonRootMsg getRootAsCommonRootMsg(final ByteBuffer _bb, final CommonRootMsg obj) {
        // The caller's buffer is switched to little-endian, as the format requires, and it keeps
        // that order afterwards.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The int at position holds the root table's offset relative to position. A size-prefixed
        // buffer must be advanced past its 4-byte length first.
        return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb));
    }

    /**
     * __init
     *
     * @param _i  int
     * @param _bb ByteBuffer
     */
    public void __init(final int _i, final ByteBuffer _bb) {
        __reset(_i, _bb);
    }

    /**
     * __assign
     *
     * @param _i  int
     * @param _bb ByteBuffer
     * @return CommonRootMsg
     */
    public CommonRootMsg __assign(final int _i, final ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    /**
     * anyType
     *
     * @return byte
     */
    public byte anyType() {
        int o = __offset(4);
        // An absent field reads as 0, which is CommonMsg.NONE.
        return o != 0 ? bb.get(o + bb_pos) : (byte) 0;
    }

    /**
     * any
     *
     * @param obj Table
     * @return Table
     */
    public Table any(final Table obj) {
        int o = __offset(6);
        // Returns null when no union value is stored. obj is filled in place, so its class must
        // match anyType().
        return o != 0 ? __union(obj, o + bb_pos) : null;
    }

    /**
     * Creates a CommonRootMsg
     *
     * @param builder   FlatBufferBuilder
     * @param any_type  byte
     * @param anyOffset int
     * @return CommonRootMsg offset
     */
    public static int createCommonRootMsg(final FlatBufferBuilder builder, final byte any_type, final int anyOffset) {
        builder.startTable(2);
        // The offset goes in before the byte so the larger field is placed first and padding stays
        // small. The slot numbers, not the call order, decide which field is which.
        addAny(builder, anyOffset);
        addAnyType(builder, any_type);
        return endCommonRootMsg(builder);
    }

    /**
     * startCommonRootMsg
     *
     * @param builder FlatBufferBuilder
     */
    public static void startCommonRootMsg(final FlatBufferBuilder builder) {
        builder.startTable(2);
    }

    /**
     * AddAnyType
     *
     * @param builder FlatBufferBuilder
     * @param anyType byte
     */
    public static void addAnyType(final FlatBufferBuilder builder, final byte anyType) {
        // A value equal to the default 0 is not written unless the builder forces defaults. NONE
        // is then read back as the default.
        builder.addByte(0, anyType, 0);
    }

    /**
     * addAny
     *
     * @param builder   FlatBufferBuilder
     * @param anyOffset int
     */
    public static void addAny(final FlatBufferBuilder builder, final int anyOffset) {
        builder.addOffset(1, anyOffset, 0);
    }

    /**
     * endCommonRootMsg
     *
     * @param builder FlatBufferBuilder
     * @return CommonRootMsg offset
     */
    public static int endCommonRootMsg(final FlatBufferBuilder builder) {
        int o = builder.endTable();
        return o;
    }

    /**
     * finishCommonRootMsgBuffer
     *
     * @param builder FlatBufferBuilder
     * @param offset  int
     */
    public static void finishCommonRootMsgBuffer(final FlatBufferBuilder builder, final int offset) {
        builder.finish(offset);
    }

    /**
     * finishSizePrefixedCommonRootMsgBuffer
     *
     * @param builder FlatBufferBuilder
     * @param offset  int
     */
    public static void finishSizePrefixedCommonRootMsgBuffer(final FlatBufferBuilder builder, final int offset) {
        // Writes a 4-byte length ahead of the root. Readers must skip it before calling
        // getRootAsCommonRootMsg.
        builder.finishSizePrefixed(offset);
    }

    /**
     * 向量
     */
    public static final class Vector extends BaseVector {
        /**
         * __assign
         *
         * @param _vector       int
         * @param _element_size int
         * @param _bb           ByteBuffer
         * @return Vector
         */
        public Vector __assign(final int _vector, final int _element_size, final ByteBuffer _bb) {
            __reset(_vector, _element_size, _bb);
            return this;
        }

        /**
         * get
         *
         * @param j int
         * @return CommonRootMsg
         */
        public CommonRootMsg get(final int j) {
            return get(new CommonRootMsg(), j);
        }

        /**
         * get
         *
         * @param obj CommonRootMsg
         * @param j   int
         * @return CommonRootMsg
         */
        public CommonRootMsg get(final CommonRootMsg obj, final int j) {
            // Table elements are stored as offsets, so each one is followed through __indirect
            // before it is assigned.
            return obj.__assign(__indirect(__element(j), bb), bb);
        }
    }
}
