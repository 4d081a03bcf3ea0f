/*
 * Runs HsmClient and HsmExClient against a local CCSP server reached through a one-connection
 * pool, logged in once in start, and checks their outputs against BouncyCastle and JCE
 * computations. Static state is shared between the tests: the server, both clients, and a session
 * key made lazily (ctx) together with its plaintext (key), which the client recovers by decrypting
 * with an external SM2 private key. Tests that compare against a reference cipher or MAC therefore
 * call sessionKey first. The tests cover SM2 key generation, encryption and signing, session key
 * wrapping and import, symmetric ciphers and MACs, client-side hashing, RSA, batch calls, and
 * argument checks that must throw CryptoException.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.SDFFactory;
import com.selnelix.sdk.bean.RSArefKeyPair;
import com.selnelix.sdk.bean.SM2refCipher;
import com.selnelix.sdk.bean.SM2refKeyPair;
import com.selnelix.sdk.bean.SM2refPublicKey;
import com.selnelix.sdk.bean.SM2refSignature;
import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.bean.inf.IRSArefPublicKey;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.HsmClient;
import com.selnelix.sdk.crypto.HsmExClient;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import standin.ccsp.CcspStandIn;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * HsmClient / HsmExClient 经 CCSPClient 对本进程内的 CCSP 服务替身运行，结果与 BouncyCastle 的计算对照。
 */
class HsmClientTest {
    /**
     * Domain parameters of sm2p256v1, used to rebuild public points, derive public keys from
     * private scalars and bound signature values.
     */
    static final ECDomainParameters SM2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    static final BouncyCastleProvider BC = new BouncyCastleProvider();
    static final SecureRandom RANDOM = new SecureRandom();
    @TempDir
    static Path dir;
    static CcspStandIn server;
    static HsmClient hsm;
    static HsmExClient hsmEx;

    @BeforeAll
    static void start() throws Exception {
        server = CcspStandIn.start(0);
        Path ini = dir.resolve("ccsp.ini");
        Files.write(ini, ("[HSM1]\nip=127.0.0.1\nport=" + server.port()
                + "\n[ConnectionPool]\npoolsize=1\n[ErrorLog]\nlevel=0\n").getBytes(StandardCharsets.UTF_8));
        SDFFactory.getInstance(ini.toString()).CCSP_LoginbyAppNameAndPwd("APP_NAME", "APP_PASSWORD");
        hsm = CCSPClient.getHsmClient();
        hsmEx = CCSPClient.getHsmExClient();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        // Setting the low bit of the first byte makes that byte nonzero. Data read back as a big
        // integer therefore keeps its full length: for example, in the rsa test the 16 bytes
        // returned by the private operation still compare equal.
        b[0] |= 1;
        return b;
    }

    static ECPublicKeyParameters bcKey(SM2refPublicKey k) {
        // validatePoint rejects coordinates that are not on the curve, so a malformed public key
        // fails here and not in a later comparison.
        return new ECPublicKeyParameters(SM2.getCurve().validatePoint(new BigInteger(1, k.getX()),
                new BigInteger(1, k.getY())), SM2);
    }

    /** 会话密钥密文（SM2refCipher.encode() 布局）还原为 SM2refCipher */
    static SM2refCipher cipherOf(byte[] b) {
        // The layout is X bytes 0-63, Y 64-127, M 128-159 (32 bytes), a big-endian int length at
        // 160-163, and C at 164-299 (136 bytes). The constructor takes them in the order X, Y, C,
        // M, length. A 128-bit session key gives length 16, so only the first 16 bytes of C carry
        // ciphertext.
        return new SM2refCipher(Arrays.copyOfRange(b, 0, 64), Arrays.copyOfRange(b, 64, 128),
                Arrays.copyOfRange(b, 164, 300), Arrays.copyOfRange(b, 128, 160), ByteBuffer.wrap(b).getInt(160));
    }

    /** 用外部公钥生成的会话密钥及其明文（由客户端的外部私钥解密得到） */
    static SessionKeyContext ctx;
    static byte[] key;

    /**
     * Being synchronized and checking for null makes the session key at most once per class run,
     * even if tests run in parallel. Every later caller reuses ctx and key.
     */
    static synchronized void sessionKey() throws CryptoException {
        if (ctx == null) {
            SM2refKeyPair kp = hsm.CCSP_GenerateSM2KeyPair(256);
            // The server makes a 128-bit session key and returns it wrapped under the external
            // public key, plus a context naming it.
            ctx = hsm.CCSP_GenerateKeyWithEPK_ECC(kp.getPublicKey(), 128);
            // Decrypting with the matching external private key gives the 16-byte plaintext that
            // jce, the CBC-MAC check and hmacSm3 use as their reference key.
            key = hsm.CCSP_ExternalDecrypt_ECC(kp.getPrivateKey(), cipherOf(ctx.getEncryptedSessionKey()));
        }
    }

    /**
     * Runs one JCE operation with the plaintext session key. It needs sessionKey to have run
     * first, and a null iv passes no IvParameterSpec, which ECB needs.
     */
    static byte[] jce(String transformation, int mode, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(transformation, BC);
        c.init(mode, new SecretKeySpec(key, "SM4"), iv == null ? null : new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    @Test
    void sm2KeyPairAndExportedPublicKey() throws Exception {
        SM2refKeyPair kp = hsm.CCSP_GenerateSM2KeyPair(256);
        // The public point must equal G times the private scalar d. normalize gives affine
        // coordinates, so equals compares with the affine point that bcKey builds.
        assertEquals(SM2.getG().multiply(new BigInteger(1, kp.getPrivateKey().getD())).normalize(),
                bcKey(kp.getPublicKey()).getQ());
        SM2refPublicKey pub = hsm.CCSP_ExportPublicKey_ECC("sm2-a");
        // Two internal key names must export different public keys.
        assertFalse(Arrays.equals(pub.encode(), hsm.CCSP_ExportPublicKey_ECC("sm2-b").encode()));
    }

    @Test
    void sm2EncryptDecrypt() throws Exception {
        byte[] data = random(136);
        // An internal encrypt followed by an internal decrypt with the same name must give back
        // 136 bytes, the largest plaintext the refused cases allow; 137 throws.
        assertArrayEquals(data, hsm.CCSP_InternalDecrypt_ECC("sm2-a", hsm.CCSP_InternalEncrypt_ECC("sm2-a", data)));
        // the exported public key belongs to the internal key
        SM2refCipher c = hsm.CCSP_ExternalEncrypt_ECC(hsm.CCSP_ExportPublicKey_ECC("sm2-a"), data);
        assertArrayEquals(data, hsm.CCSP_InternalDecrypt_ECC("sm2-a", c));
        // Ciphertext made for sm2-a must not decrypt under sm2-b.
        assertThrows(CryptoException.class, () -> hsm.CCSP_InternalDecrypt_ECC("sm2-b", c));

        SM2refKeyPair kp = hsm.CCSP_GenerateSM2KeyPair(256);
        SM2refCipher e = hsm.CCSP_ExternalEncrypt_ECC(kp.getPublicKey(), data);
        assertArrayEquals(data, hsm.CCSP_ExternalDecrypt_ECC(kp.getPrivateKey(), e));
        // BouncyCastle decrypts the same cipher (C1 || C3 || C2)
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, new ECPrivateKeyParameters(new BigInteger(1, kp.getPrivateKey().getD()), SM2));
        // Rebuilds C1 || C3 || C2 for BouncyCastle. It takes 0x04, the low 32 bytes of the 64-byte
        // X and Y fields, the 32-byte M as C3, then the first CLength bytes of C, so the fixed
        // part is 97 = 1 + 32 + 32 + 32.
        byte[] der = ByteBuffer.allocate(97 + e.getCLength()).put((byte) 4).put(e.getX(), 32, 32).put(e.getY(), 32, 32)
                .put(e.getM()).put(e.getC(), 0, e.getCLength()).array();
        assertArrayEquals(data, engine.processBlock(der, 0, der.length));
    }

    @Test
    void sm2SignVerify() throws Exception {
        byte[] e = random(32);
        // Internal signing takes a 32-byte value; a 31-byte one is among the refused cases.
        SM2refSignature sig = hsm.CCSP_InternalSign_ECC("sm2-a", e);
        assertTrue(hsm.CCSP_InternalVerify_ECC("sm2-a", e, sig));
        // After one bit of the signed value is flipped, verification must throw instead of
        // returning false.
        e[5] ^= 1;
        assertThrows(CryptoException.class, () -> hsm.CCSP_InternalVerify_ECC("sm2-a", e, sig));

        // external: the client's SM3 with public key and ID, signed by the stand-in, verified by BouncyCastle
        SM2refKeyPair kp = hsm.CCSP_GenerateSM2KeyPair(256);
        byte[] msg = random(100);
        // Algorithm 1, given a public key and the 16-byte ID, makes HashFinal return SM3 over Z ||
        // msg. SM2Signer computes the same value from msg with its default ID, and the
        // BouncyCastle check below depends on that.
        Object h = hsm.CCSP_HashInit(1, kp.getPublicKey(), "1234567812345678".getBytes());
        hsm.CCSP_HashUpdate(h, msg);
        byte[] hash = hsm.CCSP_HashFinal(h, null);
        SM2refSignature ext = hsm.CCSP_ExternalSign_ECC(kp.getPrivateKey(), hash);
        assertTrue(hsm.CCSP_ExternalVerify_ECC(kp.getPublicKey(), hash, ext));
        SM2Signer signer = new SM2Signer();
        signer.init(false, bcKey(kp.getPublicKey()));
        signer.update(msg, 0, msg.length);
        // r and s from the reference fields are DER-encoded as a SEQUENCE of two INTEGERs, the
        // form SM2Signer verifies.
        assertTrue(signer.verifySignature(StandardDSAEncoding.INSTANCE.encode(SM2.getN(),
                new BigInteger(1, ext.getR()), new BigInteger(1, ext.getS()))));
        // The same signature must fail under a different public key.
        assertThrows(CryptoException.class, () -> hsm.CCSP_ExternalVerify_ECC(hsm.CCSP_ExportPublicKey_ECC("sm2-a"), hash, ext));

        // P1: a certificate and a DER signature made by BouncyCastle
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", BC);
        kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair jkp = kpg.generateKeyPair();
        // The certificate carries jkp's public key, and p1 is BouncyCastle's DER SM3withSM2
        // signature over msg, made with the default ID.
        byte[] cert = CCSPClientTest.selfSigned(jkp).getEncoded();
        Signature s = Signature.getInstance("SM3withSM2", BC);
        s.initSign(jkp.getPrivate());
        s.update(msg);
        byte[] p1 = s.sign();
        // With flag 1 the server accepts that signature, and after msg changes by one bit it
        // refuses it.
        assertTrue(hsm.CCSP_P1Verify(cert, p1, msg, 1));
        msg[0] ^= 1;
        assertThrows(CryptoException.class, () -> hsm.CCSP_P1Verify(cert, p1, msg, 1));

        // flag 11: SM3(data) without ID, signed by BouncyCastle's SM2 arithmetic
        SM3Digest sm3 = new SM3Digest();
        sm3.update(msg, 0, msg.length);
        byte[] digest = new byte[32];
        sm3.doFinal(digest, 0);
        // Signs by hand because flag 11 hashes msg without Z. The steps are r = (e + x1) mod n,
        // with x1 taken from k·G, and s = (1 + d)^-1 · (k − r·d) mod n, with k random in 1 to
        // 2^255.
        BigInteger n = SM2.getN(), d = ((ECPrivateKey) jkp.getPrivate()).getS(), k = new BigInteger(255, RANDOM).add(BigInteger.ONE);
        BigInteger r = new BigInteger(1, digest).add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
        byte[] p11 = StandardDSAEncoding.INSTANCE.encode(n, r, d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n));
        assertTrue(hsm.CCSP_P1Verify(cert, p11, msg, 11));
        msg[1] ^= 1;
        assertThrows(CryptoException.class, () -> hsm.CCSP_P1Verify(cert, p11, msg, 11));
    }

    @Test
    void sessionKeysAreEncryptedUnderTheNamedKey() throws Exception {
        sessionKey();
        byte[] data = random(32);
        // With 0x2001 and no IV the output must equal SM4 ECB under the plaintext session key.
        assertArrayEquals(jce("SM4/ECB/NoPadding", Cipher.ENCRYPT_MODE, null, data), hsm.CCSP_Encrypt(ctx, 0x2001, null, data));

        // A 256-bit session key wrapped under internal key sm2-a decrypts to 32 bytes.
        SessionKeyContext ipk = hsm.CCSP_GenerateKeyWithIPK_ECC("sm2-a", 256);
        assertEquals(32, hsm.CCSP_InternalDecrypt_ECC("sm2-a", cipherOf(ipk.getEncryptedSessionKey())).length);
        // RSA: PKCS#1 v1.5 block 00 02 PS 00 key, its leading zero dropped by the private operation
        SessionKeyContext rsa = hsm.CCSP_GenerateKeyWithIPK_RSA("rsa-a", 64);
        // The decrypted block starts with 2 because its leading 00 is gone. A 64-bit key is 8
        // bytes, so the 00 separator sits 9 bytes from the end.
        byte[] block = hsm.CCSP_InternalPrivateKeyOperation_RSA("rsa-a", rsa.getEncryptedSessionKey());
        assertEquals(2, block[0]);
        assertEquals(0, block[block.length - 9]);
        RSArefKeyPair kp = hsm.CCSP_GenerateKeyPair_RSA(1024);
        SessionKeyContext epk = hsm.CCSP_GenerateKeyWithEPK_RSA(kp.getPublicKey(), 192);
        block = hsm.CCSP_ExternalPrivateKeyOperation_RSA(kp.getPrivateKey(), epk.getEncryptedSessionKey());
        // A 192-bit key is 24 bytes, so here the separator sits 25 bytes from the end.
        assertEquals(0, block[block.length - 25]);
        SessionKeyContext kek = hsm.CCSP_GenerateKeyWithKEK("kek-a", 0x2001, 128);
        // A 128-bit key wrapped under kek-a with 0x2001 comes back as 32 bytes.
        assertEquals(32, kek.getEncryptedSessionKey().length);
        // AES-256, DES, AES-192, SM4 by key length
        SessionKeyContext[] ctxs = {ipk, rsa, epk, kek};
        int[] algs = {0x402, 0x1002, 0x401, 0x2002};
        // The two arrays pair up by index with the 256-bit ipk, 64-bit rsa, 192-bit epk and
        // 128-bit kek keys. The 32 bytes of data fill whole 8- and 16-byte blocks.
        for (int i = 0; i < algs.length; i++) {
            assertArrayEquals(data, hsm.CCSP_Decrypt(ctxs[i], algs[i], null, hsm.CCSP_Encrypt(ctxs[i], algs[i], null, data)));
        }
    }

    @Test
    void importedSessionKeysEqualTheirOrigin() throws Exception {
        // Three session keys are wrapped by different means, and each is imported back under the
        // matching internal key or KEK, which gives a new key id for the same key.
        SessionKeyContext ecc = hsm.CCSP_GenerateKeyWithEPK_ECC(hsm.CCSP_ExportPublicKey_ECC("sm2-a"), 128);
        SessionKeyContext rsa = hsm.CCSP_GenerateKeyWithEPK_RSA(hsm.CCSP_ExportPublicKey_RSA("rsa-a"), 128);
        SessionKeyContext kek = hsm.CCSP_GenerateKeyWithKEK("kek-a", 0x2002, 128);
        // The RSA import returns only a key id, so the test builds its context from rsa's
        // algorithm and wrapped key.
        byte[] rsaId = hsm.SDF_ImportKeyWithISK_RSA("rsa-a", rsa.getEncryptedSessionKey());
        SessionKeyContext[][] pairs = {
                {ecc, hsm.SDF_ImportKeyWithISK_ECC("sm2-a", cipherOf(ecc.getEncryptedSessionKey()))},
                {rsa, new SessionKeyContext(rsa.getAlgId(), rsaId, rsa.getEncryptedSessionKey())},
                {kek, hsm.SDF_ImportKeyWithKEK("kek-a", 0x2002, kek.getEncryptedSessionKey())}};
        byte[] data = random(32);
        for (SessionKeyContext[] p : pairs) {
            // The ids differ, yet data encrypted under the original must decrypt under the import,
            // which shows that both hold the same key.
            assertFalse(Arrays.equals(p[0].getKeyID(), p[1].getKeyID()));
            assertArrayEquals(data, hsm.CCSP_Decrypt(p[1], 0x2002, null, hsm.CCSP_Encrypt(p[0], 0x2002, null, data)));
        }
        // under a wrong key id the session key does not decrypt
        Executable[] refused = {
                () -> hsm.SDF_ImportKeyWithISK_ECC("sm2-b", cipherOf(ecc.getEncryptedSessionKey())),
                () -> hsm.SDF_ImportKeyWithISK_RSA("rsa-b", rsa.getEncryptedSessionKey()),
                () -> hsm.SDF_ImportKeyWithKEK("kek-b", 0x2002, kek.getEncryptedSessionKey())};
        // Importing with the wrong internal key or KEK must throw.
        for (Executable e : refused) {
            assertThrows(CryptoException.class, e);
        }
    }

    @Test
    void symmetricEncryptDecrypt() throws Exception {
        sessionKey();
        // long data goes in 8000-byte pieces, chained as one CBC run; the caller's IV stays as given
        byte[] iv = random(16);
        byte[] data = random(20000);
        // 20000 bytes are 1250 SM4 blocks, which the client sends as pieces of 8000, 8000 and 4000
        // bytes.
        byte[] enc = hsm.CCSP_Encrypt(ctx, 0x2002, iv, data);
        assertArrayEquals(data, hsm.CCSP_Decrypt(ctx, 0x2002, iv, enc));
        // JCE encrypts all 20000 bytes in one pass, so equality holds only if each piece continued
        // from the previous piece's last ciphertext block.
        assertArrayEquals(jce("SM4/CBC/NoPadding", Cipher.ENCRYPT_MODE, iv, data), enc);
        // 8005 bytes is not a block multiple. PKCS7 adds 11 bytes to reach 8016, so the padded
        // data also crosses the 8000-byte piece size.
        byte[] odd = Arrays.copyOf(data, 8005);
        // Each padding call gets its own copy of iv, so the JCE reference always sees the original
        // bytes.
        enc = hsm.CCSP_EncryptWithPadding(ctx, 0x2002, iv.clone(), odd);
        assertArrayEquals(jce("SM4/CBC/PKCS7Padding", Cipher.ENCRYPT_MODE, iv, odd), enc);
        assertArrayEquals(odd, hsm.CCSP_DecryptWithPadding(ctx, 0x2002, iv.clone(), enc));
        // Both decrypt variants must remove the padding and give back exactly 8005 bytes.
        assertArrayEquals(odd, hsm.CCSP_DecryptWithUnPadding(ctx, 0x2002, iv.clone(), enc));

        // 48 bytes fill whole 8- and 16-byte blocks, so every id in the list can take them without
        // padding.
        byte[] small = Arrays.copyOf(data, 48);
        for (int alg : new int[]{0x101, 0x102, 0x104, 0x108, 0x120, 0x201, 0x202, 0x204, 0x208, 0x220, 0x401, 0x402,
                0x420, 0x1001, 0x1002, 0x1004, 0x1008, 0x1020, 0x2001, 0x2004, 0x2008, 0x2020, 0x2040}) {
            byte[] c = hsm.CCSP_Encrypt(ctx, alg, null, small);
            // The check only requires the first 48 output bytes to differ from the input and
            // decryption to restore it; the hex id labels any failure.
            assertFalse(Arrays.equals(small, Arrays.copyOf(c, 48)), Integer.toHexString(alg));
            assertArrayEquals(small, hsm.CCSP_Decrypt(ctx, alg, null, c), Integer.toHexString(alg));
        }
        // With no IV, 0x420 must match AES CTR with an all-zero counter block under the 16-byte
        // session key.
        assertArrayEquals(jce("AES/CTR/NoPadding", Cipher.ENCRYPT_MODE, new byte[16], small),
                hsm.CCSP_Encrypt(ctx, 0x420, null, small));
    }

    @Test
    void macAndHmac() throws Exception {
        sessionKey();
        byte[] data = random(64);
        // The reference is CBC-MAC over SM4 with a 128-bit output and no padding, and 64 bytes are
        // four blocks. A 15-byte input is among the refused cases.
        Mac cbc = new CBCBlockCipherMac(new SM4Engine(), 128);
        cbc.init(new KeyParameter(key));
        cbc.update(data, 0, data.length);
        byte[] mac = new byte[16];
        cbc.doFinal(mac, 0);
        assertArrayEquals(mac, hsm.CCSP_CalculateMAC(ctx, 0x2010, null, data));
        // HMAC algorithm 1 must equal HMAC-SM3 under the plaintext session key.
        assertArrayEquals(hmacSm3(data), hsm.CCSP_HMAC(ctx, 1, data));
    }

    /**
     * Reference HMAC-SM3 with a 32-byte output. It reads the static key, so sessionKey must have
     * run first.
     */
    static byte[] hmacSm3(byte[] data) {
        HMac hmac = new HMac(new SM3Digest());
        hmac.init(new KeyParameter(key));
        hmac.update(data, 0, data.length);
        byte[] out = new byte[32];
        hmac.doFinal(out, 0);
        return out;
    }

    @Test
    void hashInTheClient() throws Exception {
        byte[] data = random(100);
        // Algorithm 1 with no key and no ID gives plain SM3, checked against BouncyCastle's
        // SM3Digest.
        Object h = hsm.CCSP_HashInit(1, null, null);
        hsm.CCSP_HashUpdate(h, data);
        SM3Digest sm3 = new SM3Digest();
        sm3.update(data, 0, data.length);
        byte[] out = new byte[32];
        sm3.doFinal(out, 0);
        assertArrayEquals(out, hsm.CCSP_HashFinal(h, null));
        String[] names = {"SHA-1", "SHA-256", "SHA-512", "SHA-384", "SHA-224", "MD5"};
        // The ids pair by index with JCE names: 2 SHA-1, 4 SHA-256, 8 SHA-512, 16 SHA-384, 32
        // SHA-224, 128 MD5.
        int[] algs = {2, 4, 8, 16, 32, 128};
        for (int i = 0; i < algs.length; i++) {
            h = hsm.CCSP_HashInit(algs[i], null, null);
            hsm.CCSP_HashUpdate(h, data);
            assertArrayEquals(MessageDigest.getInstance(names[i]).digest(data), hsm.CCSP_HashFinal(h, null));
        }
    }

    @Test
    void rsa() throws Exception {
        IRSArefPublicKey pub = hsm.CCSP_ExportPublicKey_RSA("rsa-a");
        assertEquals(2048, pub.getBits());
        byte[] data = random(16);
        byte[] enc = hsm.CCSP_InternalPublicKeyOperation_RSA("rsa-a", data);
        // The public operation is raw modular exponentiation data^e mod n with no padding.
        assertEquals(new BigInteger(1, data).modPow(new BigInteger(1, pub.getE()), new BigInteger(1, pub.getN())),
                new BigInteger(1, enc));
        // The output is 256 bytes, the full length of the 2048-bit modulus.
        assertEquals(256, enc.length);
        // The private operation drops leading zero bytes, so it gives back all 16 bytes only
        // because random keeps the first byte nonzero.
        assertArrayEquals(data, hsm.CCSP_InternalPrivateKeyOperation_RSA("rsa-a", enc));

        RSArefKeyPair kp = hsm.CCSP_GenerateKeyPair_RSA(1024);
        assertEquals(1024, kp.getPublicKey().getBits());
        enc = hsm.CCSP_ExternalPublicKeyOperation_RSA(kp.getPublicKey(), data);
        // A 1024-bit modulus gives 128-byte output.
        assertEquals(128, enc.length);
        assertArrayEquals(data, hsm.CCSP_ExternalPrivateKeyOperation_RSA(kp.getPrivateKey(), enc));
    }

    @Test
    void batches() throws Exception {
        sessionKey();
        // The item lengths 16, 32 and 8192 are all multiples of the 16-byte block, as the batch
        // ECB call needs.
        List<byte[]> items = Arrays.asList(random(16), random(32), random(8192));
        List<byte[]> enc = hsmEx.CCSP_BatchEncrypt(ctx, 0x2001, null, items);
        List<byte[]> macs = hsmEx.CCSP_BatchHMAC(ctx, 1, items);
        // The batch results must come back in input order, one per item.
        for (int i = 0; i < items.size(); i++) {
            assertArrayEquals(jce("SM4/ECB/NoPadding", Cipher.ENCRYPT_MODE, null, items.get(i)), enc.get(i));
            assertArrayEquals(hmacSm3(items.get(i)), macs.get(i));
        }
        List<byte[]> dec = hsmEx.CCSP_BatchDecrypt(ctx, 0x2001, null, enc);
        for (int i = 0; i < items.size(); i++) {
            assertArrayEquals(items.get(i), dec.get(i));
        }
    }

    @Test
    void refusedBeforeOrBySending() throws Exception {
        sessionKey();
        // Its key id names no key on the server, and it carries a 16-byte dummy wrapped key.
        SessionKeyContext unknown = new SessionKeyContext(0, "no-such-key".getBytes(), new byte[16]);
        SM2refPublicKey pub = hsm.CCSP_ExportPublicKey_ECC("sm2-a");
        byte[] d16 = new byte[16];
        // 1025 copies of one 16-byte array, which the batch HMAC below refuses as too many items.
        List<byte[]> tooMany = new ArrayList<>(Collections.nCopies(1025, d16));
        // Some of the limits checked are 137 bytes (one over the 136-byte SM2 plaintext), 31 bytes
        // (one short of a 32-byte signed value), 15 bytes (not a block multiple), 513 bytes (one
        // over 512) and 65 ID bytes. The last case makes a 256-bit KEK session key and uses it
        // with 0x2001, which the server refuses.
        Executable[] refused = {
                // null or empty input
                () -> hsm.CCSP_ExportPublicKey_ECC(""),
                () -> hsm.CCSP_InternalEncrypt_ECC("sm2-a", null),
                () -> hsm.CCSP_ExternalEncrypt_ECC(pub, new byte[0]),
                () -> hsm.CCSP_Encrypt(null, 0x2001, null, d16),
                () -> hsm.CCSP_HMAC(ctx, 1, new byte[0]),
                () -> hsm.CCSP_HashUpdate(hsm.CCSP_HashInit(1, null, null), null),
                () -> hsmEx.CCSP_BatchEncrypt(ctx, 0x2001, null, null),
                () -> hsm.SDF_ImportKeyWithISK_ECC("", null),
                () -> hsm.SDF_ImportKeyWithISK_RSA("rsa-a", null),
                () -> hsm.SDF_ImportKeyWithKEK("kek-a", 0x2002, null),
                // wrong lengths and sizes
                () -> hsm.CCSP_GenerateSM2KeyPair(512),
                () -> hsm.CCSP_GenerateKeyPair_RSA(512),
                () -> hsm.CCSP_GenerateKeyWithIPK_ECC("sm2-a", 100),
                () -> hsm.CCSP_InternalEncrypt_ECC("sm2-a", new byte[137]),
                () -> hsm.CCSP_InternalSign_ECC("sm2-a", new byte[31]),
                () -> hsm.CCSP_Encrypt(ctx, 0x2001, null, new byte[15]),
                () -> hsm.CCSP_Encrypt(ctx, 0x2002, new byte[8], d16),
                () -> hsm.CCSP_CalculateMAC(ctx, 0x2010, null, new byte[15]),
                () -> hsm.CCSP_InternalPublicKeyOperation_RSA("rsa-a", new byte[513]),
                () -> hsm.CCSP_HashInit(1, pub, new byte[65]),
                () -> hsmEx.CCSP_BatchEncrypt(ctx, 0x2001, null, Collections.singletonList(new byte[15])),
                () -> hsmEx.CCSP_BatchHMAC(ctx, 1, tooMany),
                // unsupported algorithm ids
                () -> hsm.CCSP_Encrypt(ctx, 0x2010, null, d16),
                () -> hsm.CCSP_CalculateMAC(ctx, 0x2002, null, d16),
                () -> hsm.CCSP_HMAC(ctx, 3, d16),
                () -> hsm.CCSP_HashInit(3, null, null),
                () -> hsm.CCSP_GenerateKeyWithKEK("kek-a", 0x9999, 128),
                () -> hsm.SDF_ImportKeyWithKEK("kek-a", 0x9999, d16),
                () -> hsmEx.CCSP_BatchEncrypt(ctx, 0x2002, null, Collections.singletonList(d16)),
                () -> hsmEx.CCSP_BatchHMAC(ctx, 3, Collections.singletonList(d16)),
                // refused by the server: unknown session key, wrong key length for the algorithm
                () -> hsm.CCSP_Encrypt(unknown, 0x2001, null, d16),
                () -> hsm.CCSP_HMAC(unknown, 1, d16),
                () -> hsmEx.CCSP_BatchDecrypt(unknown, 0x2001, null, Collections.singletonList(d16)),
                () -> hsm.CCSP_Encrypt(hsm.CCSP_GenerateKeyWithKEK("kek-a", 0x2001, 256), 0x2001, null, d16),
        };
        for (int i = 0; i < refused.length; i++) {
            // A lambda carries no name, so the index in the message tells which case failed.
            assertThrows(CryptoException.class, refused[i], "case " + i);
        }
    }
}
