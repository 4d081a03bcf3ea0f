/*
 * Fixes the Lite DSA public key layout: a bit count, then p, q, g and y. Its size is 4 + 3 ×
 * LiteDSAref_MAX_LEN + LiteDSAref_MAX_QLEN bytes.
 */
package com.quatetix.devicev4.gb.struct.key.dsa;

import com.quatetix.devicev4.gb.struct.key.IDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * DSA 公钥（Lite，最大 2048 位，804 字节）：bits、p[256]、q[32]、g[256]、y[256]。
 */
public class DSArefPublicKeyLite extends RefKey implements IDSArefPublicKey {

    private static final int[] LAYOUT = { INT, LiteDSAref_MAX_LEN, LiteDSAref_MAX_QLEN, LiteDSAref_MAX_LEN, LiteDSAref_MAX_LEN };

    public DSArefPublicKeyLite() {
        super("bits,p,q,g,y", LAYOUT);
    }

    /** 各分量为大端无符号数（可带前导 0，例如 BigInteger.toByteArray()） */
    public DSArefPublicKeyLite(int bits, byte[] p, byte[] q, byte[] g, byte[] y) {
        // this() creates the zeroed buffer first, and fill then right-aligns each component,
        // rejecting any that do not fit.
        this();
        fill(bits, p, q, g, y);
    }

    /**
     * Gives the encoded size from the layout alone, without building an instance.
     */
    public static int sizeof() {
        return sizeOf(LAYOUT);
    }
}
