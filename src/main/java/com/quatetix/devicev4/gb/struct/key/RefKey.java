/*
 * Adds bit-length access and component filling to RefStruct, for layouts whose field 0 is an
 * integer.
 */
package com.quatetix.devicev4.gb.struct.key;

import com.quatetix.devicev4.gb.struct.RefStruct;

/**
 * 定长密钥结构体，首字段为密钥模长（位）。
 */
public abstract class RefKey extends RefStruct {

    protected RefKey(String names, int... widths) {
        super(names, widths);
    }

    /** 由分量构造：写入 bits，其后各字段依次去掉前导 0 右对齐写入 */
    protected void fill(int bits, byte[]... values) {
        // values[i] goes to field i + 1. Passing more values than there are fields fails with
        // ArrayIndexOutOfBoundsException.
        setInt(0, bits);
        for (int i = 0; i < values.length; i++) {
            set(i + 1, values[i]);
        }
    }

    public int getBits() {
        return getInt(0);
    }
}
