// Stand-in for the vendor JCE provider's SM2 private key: a BouncyCastle EC key on sm2p256v1.
package com.quatetix.jcajce.provider.asymmetric.sm2;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;

public class JCESM2PrivateKey extends BCECPrivateKey {

    private static final long serialVersionUID = 1L;

    public JCESM2PrivateKey(BCECPrivateKey key) {
        super("SM2", key);
    }
}
