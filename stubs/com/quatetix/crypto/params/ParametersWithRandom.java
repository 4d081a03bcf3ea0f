// Stand-in for the outside class com.quatetix.crypto.params.ParametersWithRandom, written from the
// calls in DSAHsmSigner; DSASigner hands the random source on to BouncyCastle.
package com.quatetix.crypto.params;

import com.quatetix.crypto.CipherParameters;

import java.security.SecureRandom;

/**
 * 带随机数源的密钥参数。
 */
public class ParametersWithRandom implements CipherParameters {

    private final CipherParameters parameters;
    private final SecureRandom random;

    public ParametersWithRandom(CipherParameters parameters, SecureRandom random) {
        this.parameters = parameters;
        this.random = random;
    }

    public CipherParameters getParameters() {
        return parameters;
    }

    public SecureRandom getRandom() {
        return random;
    }
}
