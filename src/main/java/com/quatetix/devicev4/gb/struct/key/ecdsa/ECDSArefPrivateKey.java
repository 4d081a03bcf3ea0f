/*
 * Lays out two integers, bits then curvetype, followed by d in ECDSAref_MAX_LEN bytes.
 */
package com.quatetix.devicev4.gb.struct.key.ecdsa;

import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * ECDSA 私钥（88 字节）：bits、curvetype、d[80]。
 */
public class ECDSArefPrivateKey extends RefKey {

    public ECDSArefPrivateKey() {
        super("bits,curvetype,d", INT, INT, ECDSAref_MAX_LEN);
    }
}
