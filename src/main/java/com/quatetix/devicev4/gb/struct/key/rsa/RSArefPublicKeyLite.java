/*
 * Fixes the Lite RSA public key layout: a bit count, then m and e of LiteRSAref_MAX_LEN bytes
 * each. It is filled only through decode.
 */
package com.quatetix.devicev4.gb.struct.key.rsa;

import com.quatetix.devicev4.gb.struct.key.IRSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * RSA 公钥（Lite，最大 2048 位，516 字节）：bits、m[256]、e[256]。
 */
public class RSArefPublicKeyLite extends RefKey implements IRSArefPublicKey {

    private static final int[] LAYOUT = { INT, LiteRSAref_MAX_LEN, LiteRSAref_MAX_LEN };

    public RSArefPublicKeyLite() {
        super("bits,m,e", LAYOUT);
    }

    /**
     * Gives the encoded size from the layout alone, without building an instance.
     */
    public static int sizeof() {
        return sizeOf(LAYOUT);
    }
}
