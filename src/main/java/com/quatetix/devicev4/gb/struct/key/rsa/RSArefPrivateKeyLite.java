/*
 * Fixes the Lite RSA private key layout of 4 + 3 × LiteRSAref_MAX_LEN + 5 × LiteRSAref_MAX_PLEN
 * bytes. It has no component constructor, so its fields are set only through decode.
 */
package com.quatetix.devicev4.gb.struct.key.rsa;

import com.quatetix.devicev4.gb.struct.key.IRSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * RSA 私钥（Lite，1412 字节）：bits、m、e、d[256]，prime1、prime2、pexp1、pexp2、coef[128]。
 */
public class RSArefPrivateKeyLite extends RefKey implements IRSArefPrivateKey {

    private static final int[] LAYOUT = { INT, LiteRSAref_MAX_LEN, LiteRSAref_MAX_LEN, LiteRSAref_MAX_LEN,
            LiteRSAref_MAX_PLEN, LiteRSAref_MAX_PLEN, LiteRSAref_MAX_PLEN, LiteRSAref_MAX_PLEN, LiteRSAref_MAX_PLEN };

    public RSArefPrivateKeyLite() {
        super("bits,m,e,d,prime1,prime2,pexp1,pexp2,coef", LAYOUT);
    }
}
