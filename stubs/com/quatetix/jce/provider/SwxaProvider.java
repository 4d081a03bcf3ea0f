// Stand-in for the vendor JCE provider "SwxaJCE": only KeyStore PKCS12 and CertificateFactory X.509,
// both done by BouncyCastle; SM2 keys come back as JCESM2PrivateKey / JCESM2PublicKey.
package com.quatetix.jce.provider;

import com.quatetix.jcajce.provider.asymmetric.sm2.JCESM2PrivateKey;
import com.quatetix.jcajce.provider.asymmetric.sm2.JCESM2PublicKey;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jcajce.provider.keystore.pkcs12.PKCS12KeyStoreSpi;
import org.bouncycastle.jce.provider.X509CertificateObject;
import org.bouncycastle.jce.spec.ECParameterSpec;

import java.io.InputStream;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

public class SwxaProvider extends Provider {

    private static final long serialVersionUID = 1L;

    /**
     * Both arguments are ignored (the SDK passes nulls).
     */
    public SwxaProvider(Object config, Object param) {
        super("SwxaJCE", 1.0, "SwxaJCE stand-in: PKCS12 KeyStore and X.509 CertificateFactory over BouncyCastle");
        put("KeyStore.PKCS12", KeyStoreSpi.class.getName());
        put("CertificateFactory.X.509", CertificateFactorySpi.class.getName());
        put("Alg.Alias.CertificateFactory.X509", "X.509");
    }

    static boolean isSM2(ECParameterSpec spec) {
        return spec != null && spec.getCurve().equals(GMNamedCurves.getByName("sm2p256v1").getCurve());
    }

    /** BouncyCastle's PKCS12 key store; SM2 private keys come back as JCESM2PrivateKey. */
    public static class KeyStoreSpi extends PKCS12KeyStoreSpi.BCPKCS12KeyStore {
        @Override
        public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
            Key key = super.engineGetKey(alias, password);
            if (key instanceof BCECPrivateKey && isSM2(((BCECPrivateKey) key).getParameters())) {
                return new JCESM2PrivateKey((BCECPrivateKey) key);
            }
            return key;
        }
    }

    /** BouncyCastle's X.509 factory; an SM2 subject key comes back as JCESM2PublicKey. */
    public static class CertificateFactorySpi extends org.bouncycastle.jcajce.provider.asymmetric.x509.CertificateFactory {
        @Override
        public Certificate engineGenerateCertificate(InputStream in) throws CertificateException {
            Certificate cert = super.engineGenerateCertificate(in);
            if (cert == null) {
                return null;
            }
            return new SM2Certificate(org.bouncycastle.asn1.x509.Certificate.getInstance(cert.getEncoded()));
        }
    }

    static class SM2Certificate extends X509CertificateObject {
        private static final long serialVersionUID = 1L;

        SM2Certificate(org.bouncycastle.asn1.x509.Certificate c) throws CertificateException {
            super(c);
        }

        @Override
        public PublicKey getPublicKey() {
            PublicKey key = super.getPublicKey();
            if (key instanceof BCECPublicKey && isSM2(((BCECPublicKey) key).getParameters())) {
                return new JCESM2PublicKey((BCECPublicKey) key);
            }
            return key;
        }
    }
}
