// Stand-in for the outside class com.quatetix.crypto.params.DSAPrivateKeyParameters, written from the
// calls in DSAHsmSigner.
package com.quatetix.crypto.params;

import java.math.BigInteger;

/**
 * DSA 私钥参数（私钥 x）。
 */
public class DSAPrivateKeyParameters extends DSAKeyParameters {

    private final BigInteger x;

    public DSAPrivateKeyParameters(int keyIndex, int keyType, BigInteger x, DSAParameters parameters) {
        super(keyIndex, keyType, parameters);
        this.x = x;
    }

    public BigInteger getX() {
        return x;
    }
}
