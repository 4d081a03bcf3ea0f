// Stand-in for the vendor utility BigIntegerUitl (name as the SDK spells it); BouncyCastle does the work.
package com.quatetix.util;

import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

public class BigIntegerUitl {

    /** 32 bytes, big-endian, unsigned, zero-padded on the left. */
    public static byte[] asUnsigned32ByteArray(BigInteger value) {
        return BigIntegers.asUnsignedByteArray(32, value);
    }
}
