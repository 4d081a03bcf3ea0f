/*
 * Lays out a bit count, then x and y of ECCref_MAX_LEN bytes each, so y starts at 4 +
 * ECCref_MAX_LEN.
 */
package com.quatetix.devicev4.gb.struct.key.sm2;

import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * SM2 公钥（68 字节）：bits、x[32]、y[32]。
 */
public class SM2refPublicKey extends RefKey {

    public SM2refPublicKey() {
        super("bits,x,y", INT, ECCref_MAX_LEN, ECCref_MAX_LEN);
    }
}
