// Stand-in for the outside class com.quatetix.crypto.params.DSAPublicKeyParameters, written from the
// calls in DSAHsmSigner.
package com.quatetix.crypto.params;

import java.math.BigInteger;

/**
 * DSA 公钥参数（公钥 y）。
 */
public class DSAPublicKeyParameters extends DSAKeyParameters {

    private final BigInteger y;

    public DSAPublicKeyParameters(int keyIndex, int keyType, BigInteger y, DSAParameters parameters) {
        super(keyIndex, keyType, parameters);
        this.y = y;
    }

    public BigInteger getY() {
        return y;
    }
}
