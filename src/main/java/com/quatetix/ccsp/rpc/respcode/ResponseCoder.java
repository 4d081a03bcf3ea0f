/*
 * Packs a response code into one 64-bit long, with source in the top 16 bits, module in the next
 * 16 and the error code in the low 32, and reads back either half for display.
 */
package com.quatetix.ccsp.rpc.respcode;

/**
 * 64 位响应码：高 16 位为来源，次 16 位为模块，低 32 位为错误码（0 表示成功）。
 */
public class ResponseCoder {

    private final long code;

    public ResponseCoder(long code) {
        this.code = code;
    }

    public ResponseCoder(short source, short module, int code) {
        // The masks stop sign extension from spilling into the upper fields. For example, source
        // 1, module 2 and code -1 give 0x00010002FFFFFFFF.
        this(((long) (source & 0xFFFF) << 48) | ((long) (module & 0xFFFF) << 32) | (code & 0xFFFFFFFFL));
    }

    /** 低 32 位错误码 */
    public int get32Code() {
        return (int) code;
    }

    /** 高 32 位来源码（来源 + 模块） */
    public int getSoureCode() {
        return (int) (code >>> 32);
    }

    public String soureName() {
        return "src" + getSoureCode();
    }

    public String codeString() {
        // Prints both halves as zero-padded hex, so the example above shows as "0x00010002
        // ffffffff".
        return String.format("0x%08x %08x", getSoureCode(), get32Code());
    }
}
