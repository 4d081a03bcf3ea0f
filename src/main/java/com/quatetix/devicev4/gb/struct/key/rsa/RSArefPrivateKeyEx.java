/*
 * Fixes the Ex RSA private key layout of 4 + 3 × ExRSAref_MAX_LEN + 5 × ExRSAref_MAX_PLEN bytes.
 * It has no component constructor, so its fields are set only through decode.
 */
package com.quatetix.devicev4.gb.struct.key.rsa;

import com.quatetix.devicev4.gb.struct.key.IRSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * RSA 私钥（Ex，2820 字节）：bits、m、e、d[512]，prime1、prime2、pexp1、pexp2、coef[256]。
 */
public class RSArefPrivateKeyEx extends RefKey implements IRSArefPrivateKey {

    private static final int[] LAYOUT = { INT, ExRSAref_MAX_LEN, ExRSAref_MAX_LEN, ExRSAref_MAX_LEN,
            ExRSAref_MAX_PLEN, ExRSAref_MAX_PLEN, ExRSAref_MAX_PLEN, ExRSAref_MAX_PLEN, ExRSAref_MAX_PLEN };

    public RSArefPrivateKeyEx() {
        super("bits,m,e,d,prime1,prime2,pexp1,pexp2,coef", LAYOUT);
    }
}
