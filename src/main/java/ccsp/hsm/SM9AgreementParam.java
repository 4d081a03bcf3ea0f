/*
 * Reads and writes a fixed 108-byte FlatBuffers struct: an unsigned int nHandleFlag, a 32-byte
 * pucRandom with uiRandomLength, and a 64-byte pucRA with uiRALength. Accessors read at fixed
 * offsets from the position set by __assign, and createSM9AgreementParam writes the fields in
 * reverse.
 */
package ccsp.hsm;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class SM9AgreementParam extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public SM9AgreementParam __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Masking with 0xFFFFFFFFL reads the int as unsigned, so a stored -1 reads back as 4294967295.
   */
  public long nHandleFlag() { return bb.getInt(bb_pos + 0) & 0xFFFFFFFFL; }
  public int pucRandom(int j) { return bb.get(bb_pos + 4 + j * 1); }
  public long uiRandomLength() { return bb.getInt(bb_pos + 36) & 0xFFFFFFFFL; }
  public int pucRA(int j) { return bb.get(bb_pos + 40 + j * 1); }
  public long uiRALength() { return bb.getInt(bb_pos + 104) & 0xFFFFFFFFL; }

  public static int createSM9AgreementParam(FlatBufferBuilder builder, long nHandleFlag, byte[] pucRandom, long uiRandomLength, byte[] pucRA, long uiRALength) {
    // Each long is cast to int, keeping only its low 32 bits; the length fields are stored as
    // given and are not checked against the 32 and 64 bytes actually written.
    builder.prep(4, 108);
    builder.putInt((int) uiRALength);
    for (int _idx0 = 64; _idx0 > 0; _idx0--) {
      builder.putByte(pucRA[_idx0-1]);
    }
    builder.putInt((int) uiRandomLength);
    for (int _idx0 = 32; _idx0 > 0; _idx0--) {
      builder.putByte(pucRandom[_idx0-1]);
    }
    builder.putInt((int) nHandleFlag);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public SM9AgreementParam get(int j) { return get(new SM9AgreementParam(), j); }
    public SM9AgreementParam get(SM9AgreementParam obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
