/*
 * Lays out bits and curvetype as integers, then x and y in ECDSAref_MAX_LEN bytes each, so x
 * starts at offset 8.
 */
package com.quatetix.devicev4.gb.struct.key.ecdsa;

import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * ECDSA 公钥（168 字节）：bits、curvetype、x[80]、y[80]。
 */
public class ECDSArefPublicKey extends RefKey {

    public ECDSArefPublicKey() {
        super("bits,curvetype,x,y", INT, INT, ECDSAref_MAX_LEN, ECDSAref_MAX_LEN);
    }
}
