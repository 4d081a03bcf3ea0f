/*
 * Stores the raw sync result bytes like any OpaqueStruct and adds only a record-by-record
 * rendering.
 */
package com.quatetix.devicev4.gb.struct.key;

import com.quatetix.devicev4.gb.struct.OpaqueStruct;
import com.quatetix.devicev4.util.BytesUtil;

import java.nio.charset.Charset;

/**
 * 密钥同步结果：若干 20 字节记录，每条为设备名/IP（16 字节，NUL 补齐）和该设备的返回码（4 字节）。
 */
public class SyncInfoDataSt extends OpaqueStruct {

    private static final int RECORD = 20;

    @Override
    public String toString() {
        byte[] data = encode();
        StringBuilder sb = new StringBuilder();
        // Only whole records are printed. For example, 45 bytes give two records and the last 5
        // bytes are skipped.
        for (int off = 0; off + RECORD <= data.length; off += RECORD) {
            int end = off;
            while (end < off + 16 && data[end] != 0) {
                end++;
            }
            // The name stops at the first NUL within its 16 bytes. The return code is read
            // big-endian at offset 16.
            sb.append("\nip=").append(new String(data, off, end - off, Charset.forName("US-ASCII")))
                    .append(", ret=0x").append(Integer.toHexString(BytesUtil.bytes2int(data, off + 16)));
        }
        return sb.toString();
    }
}
