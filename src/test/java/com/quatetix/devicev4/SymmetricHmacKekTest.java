/*
 * Exercises symmetric encryption, HMAC, PBKDF2 and KEK-wrapped keys on a CMD device. The device is
 * built from a swsds.ini in the temporary directory, written by SwxaDeviceFactoryTest.writeIni for
 * the StandinHsm started in open. All tests share one crypto and one seeded Random, so the bytes
 * rnd hands out follow a fixed sequence. Results are checked against known answers, against the
 * JDK and Bouncy Castle verifiers, or by a round trip through the device.
 */
package com.quatetix.devicev4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** Main's menu 15-17 and 26-29, and BjCATest 1-5, against the stand-in HSM. */
class SymmetricHmacKekTest {

    static StandinHsm hsm = new StandinHsm("12345678");
    static ISDSCrypto crypto;
    /**
     * Seed 6 fixes the byte sequence that rnd draws from.
     */
    static Random random = new Random(6);

    @TempDir
    static Path dir;

    @BeforeAll
    static void open() throws Exception {
        String ini = SwxaDeviceFactoryTest.writeIni(dir.resolve("swsds.ini").toFile(), hsm.start(0), "12345678", dir)
                .getPath();
        crypto = SwxaDeviceFactory.getInstance(null, ini);
    }

    @AfterAll
    static void close() throws Exception {
        hsm.stop();
    }

    static byte[] rnd(int len) {
        byte[] b = new byte[len];
        random.nextBytes(b);
        return b;
    }

    /** Menu 15-17: SM4, AES, 3DES, DES in ECB, CBC, CFB, OFB, CTR, by index and with a key, in 8000-byte pieces. */
    @Test
    void symmetricEncryptDecrypt() throws Exception {
        // 8048 bytes are one 8000-byte piece plus 48, which is whole blocks for both 16-byte and
        // 8-byte ciphers (3 and 6 blocks). The short second piece is therefore exercised too.
        byte[] data = rnd(8048);
        for (int alg : new int[] { 0x2000, 0x400, 0x800, 0x4000 }) {
            // 0x800 and 0x4000 have 8-byte blocks. 0x800 takes a 24-byte key, 0x4000 an 8-byte
            // one, and the others 16 bytes.
            int block = alg == 0x800 || alg == 0x4000 ? 8 : 16;
            byte[] key = rnd(alg == 0x800 ? 24 : block == 8 ? 8 : 16);
            for (int mode : new int[] { 1, 2, 4, 8, 0x20 }) {
                byte[] iv = rnd(block);
                // The mode bit is ORed into the algorithm value, and 5 is a key index held by the
                // device. Each call gets its own IV copy, so decryption starts from the same IV
                // whatever a call does to the array.
                byte[] enc = crypto.encrypt(alg | mode, 5, iv.clone(), data);
                assertFalse(Arrays.equals(data, enc));
                // The hex value in the message names the algorithm and mode that failed.
                assertArrayEquals(data, crypto.decrypt(alg | mode, 5, iv.clone(), enc), Integer.toHexString(alg | mode));
                enc = crypto.encrypt(alg | mode, key, iv.clone(), data);
                assertArrayEquals(data, crypto.decrypt(alg | mode, key, iv.clone(), enc), Integer.toHexString(alg | mode));
            }
        }
        // known answers: GB/T 32907 SM4, and AES-CBC over the pieces against the JDK
        byte[] sm4 = Hex.decode("0123456789abcdeffedcba9876543210");
        // ECB (mode 1) takes a null IV, and the SM4 test vector serves as both key and plaintext.
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.toHexString(crypto.encrypt(0x2001, sm4, null, sm4)));
        byte[] key = rnd(16), iv = rnd(16);
        Cipher aes = Cipher.getInstance("AES/CBC/NoPadding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // The JDK encrypts all 8048 bytes in one go, so equal output means the device carries the
        // CBC chain across the 8000-byte piece boundary.
        assertArrayEquals(aes.doFinal(data), crypto.encrypt(0x402, key, iv, data));
        // menu 17: the check value of key 5 decrypts to zeros
        byte[] kcv = crypto.genKCV(5);
        // genKCV(5) must equal 0x801 applied to eight zero bytes with a zero IV under key 5, and
        // decrypting it must give the zeros back.
        assertArrayEquals(kcv, crypto.encrypt(0x801, 5, new byte[8], new byte[8]));
        assertArrayEquals(new byte[8], crypto.decrypt(0x801, 5, new byte[8], kcv));
    }

    /** Menu 26-29 and BjCATest 5: HMAC by index and with a key (RFC 4231, 2202), PBKDF2 (RFC 6070). */
    @Test
    void hmacAndPbkdf2() throws Exception {
        byte[] jefe = "Jefe".getBytes(StandardCharsets.US_ASCII);
        byte[] what = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                Hex.toHexString(crypto.generateHMAC(4, jefe, what)));
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", Hex.toHexString(crypto.generateHMAC(2, jefe, what)));
        // Index 7 must give the same 32 bytes through generateHMAC and SDF_HMACWithKEK, and index
        // 8 must give a different MAC.
        byte[] mac = crypto.generateHMAC(1, 7, what);
        assertEquals(32, mac.length);
        assertArrayEquals(mac, crypto.SDF_HMACWithKEK(1, 7, what));
        assertFalse(Arrays.equals(mac, crypto.generateHMAC(1, 8, what)));
        // This uses one iteration and a 20-byte output, with password and salt as ASCII text.
        assertEquals("0c60c80f961f0e71f3a9b524af6012062fe037a6", Hex.toHexString(
                crypto.genPBKDF2Key(2, 1, 20, "password".toCharArray(), "salt".getBytes(StandardCharsets.UTF_8))));
    }

    /** BjCATest 1-4: key pairs and keys wrapped with KEK 3, signing and encrypting with them. */
    @Test
    void kekWrappedKeys() throws Exception {
        byte[] data = rnd(100);
        // Element 0 is the public key and element 1 the private key wrapped by KEK 3. In the SM2
        // public blob the first 4 bytes are skipped, and the next 64 are X then Y.
        List<byte[]> sm2 = crypto.SDF_GenerateEncKeyPairWithKEK(0x20000, 256, 3, 0x2001);
        byte[] sig = crypto.SDF_SignWithEncPrivateKey(0x20100, 1, 0x2001, 3, sm2.get(1), data);
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        SM2Signer verifier = new SM2Signer(PlainDSAEncoding.INSTANCE);
        // Prefixing 0x04 turns X and Y into an uncompressed point that decodePoint accepts.
        verifier.init(false, new ECPublicKeyParameters(x9.getCurve().decodePoint(
                concat(new byte[] { 4 }, Arrays.copyOfRange(sm2.get(0), 4, 68))), new ECDomainParameters(x9)));
        verifier.update(data, 0, data.length);
        assertTrue(verifier.verifySignature(sig));
        // The same wrapped key, presented as wrapped by KEK 4 instead of 3, must be refused.
        assertThrows(CryptoException.class, () -> crypto.SDF_SignWithEncPrivateKey(0x20100, 1, 0x2001, 4, sm2.get(1), data));

        List<byte[]> rsa = crypto.SDF_GenerateEncKeyPairWithKEK(0x10000, 1024, 3, 0x401);
        RSADigestSigner rsaVerifier = new RSADigestSigner(new SHA256Digest());
        // The RSA public blob holds a 256-byte modulus from offset 4 and a 256-byte exponent from
        // offset 260. BigInteger with signum 1 reads each field as unsigned.
        rsaVerifier.init(false, new RSAKeyParameters(false, new BigInteger(1, Arrays.copyOfRange(rsa.get(0), 4, 260)),
                new BigInteger(1, Arrays.copyOfRange(rsa.get(0), 260, 516))));
        rsaVerifier.update(data, 0, data.length);
        assertTrue(rsaVerifier.verifySignature(crypto.SDF_SignWithEncPrivateKey(0x10100, 4, 0x401, 3, rsa.get(1), data)));

        // Makes a 128-bit key for 0x2001, returned wrapped under KEK 3.
        byte[] encKey = crypto.SDF_GeneratSymEncKey(0x2001, 3, 128);
        byte[] iv = rnd(16);
        byte[] enc = crypto.SDF_SymEncryptWithEncKey(0x2002, encKey, 1, iv, 0x2001, 3, data);
        // 100 bytes come back as 112, the next multiple of 16, so this call pads the data before
        // encrypting.
        assertEquals(112, enc.length);
        assertArrayEquals(data, crypto.SDF_SymDecryptWithEncKey(0x2002, encKey, 1, iv, 0x2001, 3, enc));
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /** What CMDCrypto refuses before sending, and a key the device refuses. */
    @Test
    void refusedArguments() {
        // Only the exception type is checked, not its message, so a call refused for some other
        // reason still passes.
        byte[] k = new byte[16], b = new byte[16];
        Executable[] calls = {
            () -> crypto.encrypt(0x2003, k, null, b), // no such mode
            () -> crypto.encrypt(0x12001, 1, null, b), // no such algorithm
            () -> crypto.encrypt(0x2002, k, new byte[8], b), // IV length
            () -> crypto.decrypt(0x2002, 1, null, b),
            () -> crypto.encrypt(0x2001, k, null, new byte[15]), // not whole blocks
            () -> crypto.decrypt(0x802, 1, new byte[8], new byte[12]),
            () -> crypto.encrypt(0x2001, 0, null, b), // key index
            () -> crypto.encrypt(0x2001, (byte[]) null, null, b),
            () -> crypto.encrypt(0x2001, new byte[8], null, b), // key size, refused by the device
            () -> crypto.generateHMAC(3, k, b),
            () -> crypto.generateHMAC(4, new byte[0], b),
            () -> crypto.generateHMAC(4, 0, b),
            () -> crypto.genPBKDF2Key(64, 1, 20, "p".toCharArray(), b),
            () -> crypto.genPBKDF2Key(2, -1, 20, "p".toCharArray(), b),
            () -> crypto.genPBKDF2Key(2, 1, 20, "p".toCharArray(), new byte[0]),
            () -> crypto.SDF_GenerateEncKeyPairWithKEK(0x20000, 512, 3, 0x2001), // key size
            () -> crypto.SDF_GenerateEncKeyPairWithKEK(0x10000, 4096, 3, 0x2001),
            () -> crypto.SDF_GenerateEncKeyPairWithKEK(0x40000, 1024, 3, 0x2001),
            () -> crypto.SDF_GenerateEncKeyPairWithKEK(0x20000, 256, 3, 0x2002),
            () -> crypto.SDF_SignWithEncPrivateKey(0x20100, 2, 0x2001, 3, b, b),
            () -> crypto.SDF_GeneratSymEncKey(0x2001, 3, 192),
            () -> crypto.SDF_GeneratSymEncKey(0x2001, 0, 128),
            () -> crypto.SDF_SymEncryptWithEncKey(0x2004, b, 0, null, 0x2001, 3, b),
            () -> crypto.SDF_SymDecryptWithEncKey(0x2001, b, 2, null, 0x2001, 3, b),
            () -> crypto.SDF_HMACWithKEK(8, 3, b),
        };
        // The index in the message names the call that did not throw.
        for (int i = 0; i < calls.length; i++) {
            assertThrows(CryptoException.class, calls[i], "call " + i);
        }
    }
}
