// Stand-in for the outside class com.quatetix.crypto.params.DSAParameters (domain parameters p, q, g),
// written from the calls in DSAHsmSigner; it is BouncyCastle's DSAParameters.
package com.quatetix.crypto.params;

import java.math.BigInteger;

/**
 * DSA 域参数 p、q、g。
 */
public class DSAParameters extends org.bouncycastle.crypto.params.DSAParameters {

    public DSAParameters(BigInteger p, BigInteger q, BigInteger g) {
        super(p, q, g);
    }
}
