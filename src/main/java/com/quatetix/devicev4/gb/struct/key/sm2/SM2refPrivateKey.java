/*
 * Lays out a bit count, then D in ECCref_MAX_LEN bytes. It has no component constructor, so it is
 * filled only through decode.
 */
package com.quatetix.devicev4.gb.struct.key.sm2;

import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * SM2 私钥（36 字节）：bits、D[32]。
 */
public class SM2refPrivateKey extends RefKey {

    public SM2refPrivateKey() {
        super("bits,D", INT, ECCref_MAX_LEN);
    }
}
