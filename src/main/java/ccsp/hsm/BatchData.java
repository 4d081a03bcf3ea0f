package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.ByteVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 批次数据
 *
 */
public final class BatchData extends Table {
    /**
     * ValidateVersion
     */
    public static void ValidateVersion() {
        // Fails with NoSuchMethodError if the FlatBuffers runtime lacks the 2.0.0 marker.
        Constants.FLATBUFFERS_2_0_0();
    }

    /**
     * getRootAsBatchData
     *
     * @param _bb ByteBuffer
     * @return BatchData
     */
    public static BatchData getRootAsBatchData(final ByteBuffer _bb) {
        return getRootAsBatchData(_bb, new BatchData());
    }

    /**
     * getRootAsBatchData
     *
     * @param _bb ByteBuffer
     * @param obj BatchData
     * @return BatchData
     */
    public static BatchData getRootAsBatchData(final ByteBuffer _bb, final BatchData obj) {
        // This also changes the caller's buffer to little-endian.
        _bb.order(ByteOrder.LITTLE_ENDIAN);
        // The root offset is read at position and is relative to it. Size-prefixed data must be
        // advanced 4 bytes first.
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
     * @return BatchData
     */
    public BatchData __assign(final int _i, final ByteBuffer _bb) {
        __init(_i, _bb);
        return this;
    }

    /**
     * 批次数据中第j个字节
     *
     * @param j int
     * @return int
     */
    public int intext(final int j) {
        int o = __offset(4);
        // Masked with 0xFF so the result is 0 to 255 rather than a signed byte. Returns 0 when the
        // field is absent. j is not checked against intextLength(), so callers must keep it below
        // that.
        return o != 0 ? bb.get(__vector(o) + j * 1) & 0xFF : 0;
    }

    /**
     * intextLength
     *
     * @return int
     */
    public int intextLength() {
        int o = __offset(4);
        // Returns 0 both for an absent field and for an empty vector.
        return o != 0 ? __vector_len(o) : 0;
    }

    /**
     * intextVector
     *
     * @return ByteVector
     */
    public ByteVector intextVector() {
        return intextVector(new ByteVector());
    }

    /**
     * intextVector
     *
     * @param obj ByteVector
     * @return ByteVector
     */
    public ByteVector intextVector(final ByteVector obj) {
        int o = __offset(4);
        // Returns null when the field is absent, whereas intextLength() reports 0.
        return o != 0 ? obj.__assign(__vector(o), bb) : null;
    }

    /**
     * intextAsByteBuffer
     *
     * @return ByteBuffer
     */
    public ByteBuffer intextAsByteBuffer() {
        // Gives a view over the vector bytes in this buffer, or null when the field is absent. 4
        // is the vtable slot and 1 is the element size.
        return __vector_as_bytebuffer(4, 1);
    }

    /**
     * intextInByteBuffer
     *
     * @param _bb ByteBuffer
     * @return ByteBuffer
     */
    public ByteBuffer intextInByteBuffer(final ByteBuffer _bb) {
        // Same view, but placed into the supplied buffer.
        return __vector_in_bytebuffer(_bb, 4, 1);
    }

    /**
     * Creates a BatchData
     *
     * @param builder FlatBufferBuilder
     * @param intext  int
     * @return BatchData offset
     */
    public static int createBatchData(final FlatBufferBuilder builder, final int intext) {
        // intext must be an offset from createIntextVector, built before the table starts, because
        // the builder cannot create a vector while a table is open.
        builder.startTable(1);
        addIntext(builder, intext);
        return endBatchData(builder);
    }

    /**
     * startBatchData
     *
     * @param builder FlatBufferBuilder
     */
    public static void startBatchData(final FlatBufferBuilder builder) {
        builder.startTable(1);
    }

    /**
     * AddIntext
     *
     * @param builder FlatBufferBuilder
     * @param intext  int
     */
    public static void addIntext(final FlatBufferBuilder builder, final int intext) {
        // An offset equal to the default 0 is skipped, so passing 0 leaves the field absent.
        builder.addOffset(0, intext, 0);
    }

    /**
     * createIntextVector
     *
     * @param builder FlatBufferBuilder
     * @param data    byte[]
     * @return int
     */
    public static int createIntextVector(final FlatBufferBuilder builder, final byte[] data) {
        return builder.createByteVector(data);
    }

    /**
     * createIntextVector
     *
     * @param builder FlatBufferBuilder
     * @param data    ByteBuffer
     * @return int
     */
    public static int createIntextVector(final FlatBufferBuilder builder, final ByteBuffer data) {
        return builder.createByteVector(data);
    }

    /**
     * startIntextVector
     *
     * @param builder  FlatBufferBuilder
     * @param numElems int
     */
    public static void startIntextVector(final FlatBufferBuilder builder, final int numElems) {
        // Element size 1 and alignment 1. The caller then adds numElems bytes last to first and
        // closes with endVector.
        builder.startVector(1, numElems, 1);
    }

    /**
     * endBatchData
     *
     * @param builder FlatBufferBuilder
     * @return BatchData offset
     */
    public static int endBatchData(final FlatBufferBuilder builder) {
        int o = builder.endTable();
        return o;
    }

    /**
     * Vector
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
         * @return BatchData
         */
        public BatchData get(final int j) {
            return get(new BatchData(), j);
        }

        /**
         * get
         *
         * @param obj BatchData
         * @param j   int
         * @return BatchData
         */
        public BatchData get(final BatchData obj, final int j) {
            // Table elements are offsets, so each one is followed through __indirect.
            return obj.__assign(__indirect(__element(j), bb), bb);
        }
    }
}
