/*
 * Lays out an SM2 ciphertext with the integer L as field 3, between the hash M and the ciphertext
 * buffer C.
 */
package com.quatetix.devicev4.gb.struct.key.sm2;

import com.quatetix.devicev4.gb.struct.RefStruct;
import com.quatetix.devicev4.util.BytesUtil;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * SM2 密文（236 字节）：x[32]、y[32]、M[32]（SM3 杂凑值）、L（密文长度）、C[136]（前 L 字节为密文，其后补 0）。
 */
public class SM2refCipher extends RefStruct {

    public SM2refCipher() {
        super("x,y,M,L,C", ECCref_MAX_LEN, ECCref_MAX_LEN, ECCref_MAX_LEN, INT, ECCref_MAX_CIPHER_LEN);
    }

    /** 密文 C 的长度 L */
    public int getCLength() {
        return getInt(3);
    }

    @Override
    public String toString() {
        // L comes from device bytes, so it is clamped to 0..ECCref_MAX_CIPHER_LEN before C is
        // sliced. A negative or oversized L would otherwise make subbytes fail. The printed
        // cLength stays unclamped.
        int len = Math.max(0, Math.min(getCLength(), ECCref_MAX_CIPHER_LEN));
        return "\ncLength: " + getCLength() + "\nX: " + BytesUtil.bytes2hex(get(0)) + "\nY: "
                + BytesUtil.bytes2hex(get(1)) + "\nC: " + BytesUtil.bytes2hex(BytesUtil.subbytes(get(4), 0, len))
                + "\nM: " + BytesUtil.bytes2hex(get(2));
    }
}
