/*
 * Reads and builds a fixed 20-byte struct stored inline in a FlatBuffers buffer, made of 16 raw
 * bytes followed by an unsigned 32-bit code at byte 16, with 4-byte alignment.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SYNCINFODATA extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SYNCINFODATA __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Returns a signed byte from -128 to 127, with no masking, and j is not checked against 16.
   */
  public int IssuerName(int j) { return bb.get(bb_pos + 0 + j * 1); }
  public long ReturnCode() { return (long)bb.getInt(bb_pos + 16) & 0xFFFFFFFFL; }

  public static int createSYNCINFODATA(FlatBufferBuilder builder, byte[] IssuerName, long ReturnCode) {
    builder.prep(4, 20);
    builder.putInt((int)ReturnCode);
    // The builder writes backwards, so ReturnCode lands at offset 16 and IssuerName[0] is written
    // last, at offset 0; an array shorter than 16 throws ArrayIndexOutOfBoundsException.
    for (int _idx0 = 16; _idx0 > 0; _idx0--) {
      builder.putByte(IssuerName[_idx0-1]);
    }
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SYNCINFODATA get(int j) { return get(new SYNCINFODATA(), j); }
    public SYNCINFODATA get(SYNCINFODATA obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
