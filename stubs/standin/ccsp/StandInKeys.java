// Stand-in for the CCSP crypto service platform server: the key pairs it holds (signature-server
// containers, time-stamp server) and the self-signed certificates it issues for them, made with BouncyCastle.
package standin.ccsp;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

/**
 * 服务替身持有的密钥对与为其签发的自签名证书。
 */
final class StandInKeys {
    /** 不注册到 Security，各处按实例使用 */
    static final Provider BC = new BouncyCastleProvider();
    static final SecureRandom RANDOM = new SecureRandom();
    private static final long DAY = 86400000L;

    private StandInKeys() {
    }

    /** sm2 为 true 时生成 SM2（sm2p256v1）密钥对，否则 RSA 2048 */
    static KeyPair generate(boolean sm2) throws GeneralSecurityException {
        KeyPairGenerator g = KeyPairGenerator.getInstance(sm2 ? "EC" : "RSA", BC);
        if (sm2) {
            g.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
        } else {
            g.initialize(2048, RANDOM);
        }
        return g.generateKeyPair();
    }

    /** 自签名证书（SM2 用 SM3withSM2，RSA 用 SHA256withRSA），有效期十年 */
    static X509CertificateHolder selfSigned(KeyPair kp, String subject, Extension... extensions) throws Exception {
        X500Name name = new X500Name(subject);
        long now = System.currentTimeMillis();
        X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(name, new BigInteger(64, RANDOM).add(BigInteger.ONE),
                new Date(now - DAY), new Date(now + 3650 * DAY), name, kp.getPublic());
        for (Extension e : extensions) {
            b.addExtension(e);
        }
        String alg = "EC".equals(kp.getPublic().getAlgorithm()) ? "SM3withSM2" : "SHA256withRSA";
        return b.build(new JcaContentSignerBuilder(alg).setProvider(BC).build(kp.getPrivate()));
    }
}
