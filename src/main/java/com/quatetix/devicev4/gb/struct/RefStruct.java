/*
 * Maps a fixed layout, given as field widths, onto one backing buffer and reads or writes fields
 * by index. Offsets are recomputed from the widths on every access, so the constructor's field
 * order is the byte order. The buffer is created zeroed at its final size. decode only swaps in a
 * copy of equal length, so size() never changes.
 */
package com.quatetix.devicev4.gb.struct;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.util.BytesUtil;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * 定长设备结构体的基类。字段按顺序紧密排列：宽度为 {@link #INT} 的字段是 4 字节整数
 * （BytesUtil，大端序），其余字段是右对齐、左补 0 的无符号大端数缓冲区。
 * encode() 的长度恒等于 size()，decode() 只接受恰好 size() 字节。
 */
public abstract class RefStruct {

    /** 4 字节整数字段 */
    protected static final int INT = 0;

    private final String[] names;
    private final int[] widths;
    private byte[] data;

    /**
     * @param names  逗号分隔的字段名
     * @param widths 各字段字节数，INT 表示整数
     */
    protected RefStruct(String names, int... widths) {
        this.names = names.split(",");
        this.widths = widths;
        // names needs at least as many entries as widths, because toString and the overflow
        // message look up names by field index.
        this.data = new byte[sizeOf(widths)];
    }

    /** 布局的总字节数 */
    protected static int sizeOf(int... widths) {
        int size = 0;
        for (int w : widths) {
            // Because INT is 0, a width of 0 always means a 4-byte integer, so a zero-length
            // buffer field cannot be declared.
            size += w == INT ? 4 : w;
        }
        return size;
    }

    private int offset(int field) {
        // A field's offset is the total size of all fields before it. For widths INT, INT, n, n,
        // field 2 starts at 8 and field 3 at 8 + n.
        return sizeOf(Arrays.copyOf(widths, field));
    }

    private int width(int field) {
        return widths[field] == INT ? 4 : widths[field];
    }

    protected int getInt(int field) {
        return BytesUtil.bytes2int(data, offset(field));
    }

    protected void setInt(int field, int value) {
        System.arraycopy(BytesUtil.int2bytes(value), 0, data, offset(field), 4);
    }

    protected byte[] get(int field) {
        return BytesUtil.subbytes(data, offset(field), width(field));
    }

    /** 去掉前导 0 后右对齐写入；放不下时抛出 IllegalArgumentException */
    protected void set(int field, byte[] value) {
        int start = 0;
        // Leading zeros are skipped so that a sign byte from BigInteger.toByteArray() does not
        // count against the width. For example, 00 80 01 in a 4-byte field is stored as 00 00 80
        // 01. An empty or all-zero value leaves the field all zero.
        while (start < value.length && value[start] == 0) {
            start++;
        }
        int len = value.length - start, width = width(field), off = offset(field);
        if (len > width) {
            throw new IllegalArgumentException(names[field] + " longer than " + width + " bytes");
        }
        // Zeroing the field first clears any longer earlier value before the shorter one is
        // right-aligned.
        Arrays.fill(data, off, off + width, (byte) 0);
        System.arraycopy(value, start, data, off + width - len, len);
    }

    public int size() {
        return data.length;
    }

    public byte[] encode() {
        return data.clone();
    }

    public void decode(byte[] bytes) throws CryptoException {
        if (bytes == null || bytes.length != data.length) {
            throw new CryptoException(getClass().getSimpleName() + " decode error: need " + data.length
                    + " bytes, got " + (bytes == null ? "null" : String.valueOf(bytes.length)));
        }
        data = bytes.clone();
    }

    /** 每行一个字段：整数以十进制、缓冲区以十六进制数值显示 */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < widths.length; i++) {
            // BigInteger with signum 1 reads the buffer as unsigned, so leading zeros drop and an
            // all-zero field prints 0. Integer fields print as signed decimal.
            sb.append('\n').append(names[i]).append(": ")
                    .append(widths[i] == INT ? String.valueOf(getInt(i)) : new BigInteger(1, get(i)).toString(16));
        }
        return sb.toString();
    }
}
