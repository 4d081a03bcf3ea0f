// Stand-in for the vendor JCE provider's SM2 public key: a BouncyCastle EC key on sm2p256v1.
package com.quatetix.jcajce.provider.asymmetric.sm2;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

public class JCESM2PublicKey extends BCECPublicKey {

    private static final long serialVersionUID = 1L;

    public JCESM2PublicKey(BCECPublicKey key) {
        super("SM2", key);
    }
}
