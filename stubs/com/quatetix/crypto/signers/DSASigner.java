// Stand-in for the outside class com.quatetix.crypto.signers.DSASigner (software DSA, the base of
// DSAHsmSigner); it hands the work on to BouncyCastle's DSASigner.
package com.quatetix.crypto.signers;

import com.quatetix.crypto.CipherParameters;
import com.quatetix.crypto.params.DSAKeyParameters;
import com.quatetix.crypto.params.DSAPrivateKeyParameters;
import com.quatetix.crypto.params.DSAPublicKeyParameters;
import com.quatetix.crypto.params.ParametersWithRandom;

import java.math.BigInteger;

/**
 * 软件 DSA 签名与验证。
 */
public class DSASigner {

    private final org.bouncycastle.crypto.signers.DSASigner signer = new org.bouncycastle.crypto.signers.DSASigner();

    public void init(boolean forSigning, CipherParameters param) {
        DSAKeyParameters key = (DSAKeyParameters) (param instanceof ParametersWithRandom
                ? ((ParametersWithRandom) param).getParameters() : param);
        org.bouncycastle.crypto.CipherParameters bcKey = key instanceof DSAPrivateKeyParameters
                ? new org.bouncycastle.crypto.params.DSAPrivateKeyParameters(((DSAPrivateKeyParameters) key).getX(), key.getParameters())
                : new org.bouncycastle.crypto.params.DSAPublicKeyParameters(((DSAPublicKeyParameters) key).getY(), key.getParameters());
        if (param instanceof ParametersWithRandom) {
            bcKey = new org.bouncycastle.crypto.params.ParametersWithRandom(bcKey, ((ParametersWithRandom) param).getRandom());
        }
        signer.init(forSigning, bcKey);
    }

    public BigInteger[] generateSignature(byte[] message) {
        return signer.generateSignature(message);
    }

    public boolean verifySignature(byte[] message, BigInteger r, BigInteger s) {
        return signer.verifySignature(message, r, s);
    }
}
