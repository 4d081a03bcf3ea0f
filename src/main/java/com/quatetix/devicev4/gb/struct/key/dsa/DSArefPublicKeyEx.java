/*
 * Fixes the Ex DSA public key layout: a bit count, then p, q, g and y. Its size is 4 + 3 ×
 * ExLiteDSAref_MAX_LEN + ExLiteDSAref_MAX_QLEN bytes.
 */
package com.quatetix.devicev4.gb.struct.key.dsa;

import com.quatetix.devicev4.gb.struct.key.IDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.RefKey;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * DSA 公钥（Ex，最大 4096 位，1572 字节）：bits、p[512]、q[32]、g[512]、y[512]。
 */
public class DSArefPublicKeyEx extends RefKey implements IDSArefPublicKey {

    private static final int[] LAYOUT = { INT, ExLiteDSAref_MAX_LEN, ExLiteDSAref_MAX_QLEN, ExLiteDSAref_MAX_LEN, ExLiteDSAref_MAX_LEN };

    public DSArefPublicKeyEx() {
        super("bits,p,q,g,y", LAYOUT);
    }

    /** 各分量为大端无符号数（可带前导 0，例如 BigInteger.toByteArray()） */
    public DSArefPublicKeyEx(int bits, byte[] p, byte[] q, byte[] g, byte[] y) {
        // this() creates the zeroed buffer first, and fill then right-aligns each component,
        // rejecting any that do not fit.
        this();
        fill(bits, p, q, g, y);
    }
}
