/*
 * Fixes the Lite DSA private key layout: a bit count, then p, q, g, y and x. Its size is 4 + 3 ×
 * LiteDSAref_MAX_LEN + 2 × LiteDSAref_MAX_QLEN bytes.
 */
package com.quatetix.devicev4.gb.struct.key.dsa;

import com.quatetix.devicev4.gb.struct.key.IDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * DSA 私钥（Lite，836 字节）：bits、p[256]、q[32]、g[256]、y[256]、x[32]。
 */
public class DSArefPrivateKeyLite extends RefKey implements IDSArefPrivateKey {

    private static final int[] LAYOUT = { INT, LiteDSAref_MAX_LEN, LiteDSAref_MAX_QLEN, LiteDSAref_MAX_LEN, LiteDSAref_MAX_LEN, LiteDSAref_MAX_QLEN };

    public DSArefPrivateKeyLite() {
        super("bits,p,q,g,y,x", LAYOUT);
    }

    /** 各分量为大端无符号数（可带前导 0，例如 BigInteger.toByteArray()） */
    public DSArefPrivateKeyLite(int bits, byte[] p, byte[] q, byte[] g, byte[] y, byte[] x) {
        // this() must run first to create the zeroed buffer that fill writes into. Any component
        // longer than its field throws IllegalArgumentException.
        this();
        fill(bits, p, q, g, y, x);
    }
}
