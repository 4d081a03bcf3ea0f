/*
 * Writes an ini file whose [HSM1] points at a port nobody listens on and whose [HSM2] points at a
 * local CCSP server, then builds the client from that file once for all tests. The server and the
 * ccsp client are static, so every test method shares one pool and one login state. The tests
 * check password login, random numbers of several lengths, refused credentials, and login with an
 * SM2 key kept in a PKCS#12 file. certLogin registers that key's public point on the server before
 * logging in, and selfSigned makes the certificate the key store entry needs.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.SDFFactory;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.HsmClient;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ccsp.CcspStandIn;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * CCSP 客户端经 SDFFactory / CCSPClient（同 HSMTest 的用法）对本进程内启动的 CCSP 服务替身登录并取随机数。
 */
class CCSPClientTest {
    @TempDir
    static Path dir;
    static CcspStandIn server;
    static CCSPClient ccsp;

    @BeforeAll
    static void start() throws Exception {
        server = CcspStandIn.start(0);
        Path ini = dir.resolve("ccsp.ini");
        int down; // [HSM1] is not up; the pool works on [HSM2]
        // Port 0 makes the system pick a free port, and the try block closes the socket at once,
        // so nothing is listening on that port when the pool is built.
        try (ServerSocket free = new ServerSocket(0)) {
            down = free.getLocalPort();
        }
        // The log path uses a capitalised Logs folder; passwordLoginThenRandom checks that
        // Logs/CCSP.log.0 exists with exactly that case.
        Files.write(ini, ("[HSM1]\nip=127.0.0.1\nport=" + down + "\n[HSM2]\nip=127.0.0.1\nport=" + server.port()
                + "\n[ConnectionPool]\npoolsize=2\n[ErrorLog]\nlevel=0\nlogfile=" + dir.resolve("Logs/CCSP.log")
                + "\n").getBytes(StandardCharsets.UTF_8));
        // The returned client goes into a static field, so later tests reuse its pool and whatever
        // login was done on it.
        ccsp = SDFFactory.getInstance(ini.toString());
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void passwordLoginThenRandom() throws Exception {
        assertTrue(Files.exists(dir.resolve("Logs/CCSP.log.0")), "the log path keeps its case");
        ccsp.CCSP_LoginbyAppNameAndPwd("APP_NAME", "APP_PASSWORD");
        HsmClient hsm = CCSPClient.getHsmClient();
        // 8000 and 8001 sit on either side of the 8000-byte piece, and 20000 needs three pieces:
        // 8000 + 8000 + 4000.
        for (int len : new int[]{1, 16, 8000, 8001, 20000}) {
            assertEquals(len, hsm.CCSP_GenerateRandom(len).length);
        }
        // copyOfRange(a, 7969, 8001) below takes the last 32 bytes, indexes 7969 to 8000, so it
        // includes byte 8000, the one byte past the first 8000-byte piece.
        byte[] a = hsm.CCSP_GenerateRandom(8001);
        // Two 8001-byte results that differ show the output is not a fixed pattern.
        assertFalse(java.util.Arrays.equals(a, hsm.CCSP_GenerateRandom(8001)));
        // the part after the first 8000-byte call is filled too
        assertFalse(java.util.Arrays.equals(new byte[32], java.util.Arrays.copyOfRange(a, 7969, 8001)));
    }

    @Test
    void wrongPasswordRefused() {
        // Both a wrong password and an unknown app name must throw; the result code is not checked
        // here.
        assertThrows(CryptoException.class, () -> ccsp.CCSP_LoginbyAppNameAndPwd("APP_NAME", "wrong"));
        assertThrows(CryptoException.class, () -> ccsp.CCSP_LoginbyAppNameAndPwd("nobody", "APP_PASSWORD"));
    }

    @Test
    void certLogin() throws Exception {
        // Makes an SM2 key pair on curve sm2p256v1 with BouncyCastle, for storage in a PKCS#12
        // file.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", new BouncyCastleProvider());
        kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair kp = kpg.generateKeyPair();
        KeyStore ks = KeyStore.getInstance("PKCS12", new BouncyCastleProvider());
        ks.load(null, null);
        // A key entry needs a certificate chain, so selfSigned supplies a one-element chain for
        // the alias sm2 under password pfx-pass.
        ks.setKeyEntry("sm2", kp.getPrivate(), "pfx-pass".toCharArray(), new Certificate[]{selfSigned(kp)});
        Path pfx = dir.resolve("user.pfx");
        try (OutputStream out = new FileOutputStream(pfx.toFile())) {
            ks.store(out, "pfx-pass".toCharArray());
        }
        // getEncoded(false) gives the uncompressed point 0x04 || X || Y (65 bytes for this curve),
        // which the server stores as CERT_APP's public key.
        server.addSm2Account("CERT_APP", ((BCECPublicKey) kp.getPublic()).getQ().getEncoded(false));

        // The login reads the pfx file with the given password and alias, and it returns true when
        // it succeeds.
        assertTrue(ccsp.CCSP_LoginbyCertAndKey("CERT_APP", "pfx-pass", pfx.toString(), "sm2"));
        // With a wrong key store password the login ends in CryptoException too.
        assertThrows(CryptoException.class,
                () -> ccsp.CCSP_LoginbyCertAndKey("CERT_APP", "wrong-pass", pfx.toString(), "sm2"));
        // the server's refusal (no such key for the account) reaches the caller
        assertThrows(CryptoException.class,
                () -> ccsp.CCSP_LoginbyCertAndKey("APP_NAME", "pfx-pass", pfx.toString(), "sm2"));
    }

    /**
     * Builds a self-signed X.509 v3 certificate valid for one day by hand. The TBS part is
     * DER-encoded and signed with SM3withSM2 under the same private key, then wrapped as the
     * sequence TBS, algorithm and signature bits that CertificateFactory parses. HsmClientTest
     * reuses it for its P1 checks.
     */
    static Certificate selfSigned(KeyPair kp) throws Exception {
        // The same AlgorithmIdentifier goes into the TBS part and into the outer sequence, because
        // X.509 requires the two to match.
        AlgorithmIdentifier alg = new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
        X500Name name = new X500Name("CN=ccsp test");
        V3TBSCertificateGenerator g = new V3TBSCertificateGenerator();
        g.setSerialNumber(new ASN1Integer(1));
        g.setSignature(alg);
        g.setIssuer(name);
        g.setSubject(name);
        g.setStartDate(new Time(new Date()));
        // 86400000 ms is 24 hours, so the certificate is valid from now until the same time
        // tomorrow.
        g.setEndDate(new Time(new Date(System.currentTimeMillis() + 86400000L)));
        g.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(kp.getPublic().getEncoded()));
        TBSCertificate tbs = g.generateTBSCertificate();
        Signature s = Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
        s.initSign(kp.getPrivate());
        s.update(tbs.getEncoded());
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(tbs);
        v.add(alg);
        // The signature covers only the DER encoding of the TBS part, and it goes in as a BIT
        // STRING after the algorithm.
        v.add(new DERBitString(s.sign()));
        return CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
                .generateCertificate(new ByteArrayInputStream(new DERSequence(v).getEncoded()));
    }
}
