/*
 * Fixes the Ex RSA public key layout: a bit count, then m and e of ExRSAref_MAX_LEN bytes each. It
 * is filled only through decode.
 */
package com.quatetix.devicev4.gb.struct.key.rsa;

import com.quatetix.devicev4.gb.struct.key.IRSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * RSA 公钥（Ex，最大 4096 位，1028 字节）：bits、m[512]、e[512]。
 */
public class RSArefPublicKeyEx extends RefKey implements IRSArefPublicKey {

    private static final int[] LAYOUT = { INT, ExRSAref_MAX_LEN, ExRSAref_MAX_LEN };

    public RSArefPublicKeyEx() {
        super("bits,m,e", LAYOUT);
    }
}
