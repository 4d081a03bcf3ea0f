/*
 * Runs the RSA, SM2, DSA and ECDSA calls of one shared ISDSCrypto against a StandinHsm that stays
 * up for the whole class. open() starts the device and writes swsds.ini beside the JarUtil jar
 * path with its port and password. Only after the file exists does it call the no-argument
 * SwxaDeviceFactory.getInstance(); close() deletes the file and then stops the device. Each test
 * mixes keys stored in the device, addressed by two ints, with pairs generated per call. It checks
 * round trips, verification against the wrong key, and arguments refused with CryptoException.
 */
package com.quatetix.devicev4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.crypto.RuntimeCryptoException;
import com.quatetix.crypto.params.DSAParameters;
import com.quatetix.crypto.params.DSAPrivateKeyParameters;
import com.quatetix.crypto.params.DSAPublicKeyParameters;
import com.quatetix.crypto.params.ParametersWithRandom;
import com.quatetix.crypto.signers.DSAHsmSigner;
import com.quatetix.crypto.signers.DSASigner;
import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefPublicKeyLite;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefSignature;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refKeyPair;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPublicKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refSignature;
import com.quatetix.devicev4.util.JarUtil;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.DSAKeyPairGenerator;
import org.bouncycastle.crypto.generators.DSAParametersGenerator;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** Main's menu 3-14 and 18-25, and DSAHsmSigner, against the stand-in HSM (the default swsds.ini). */
class AsymmetricTest {

    /**
     * One device serves every test. Its password must equal the one handed to writeIni, "12345678"
     * in both places.
     */
    static StandinHsm hsm = new StandinHsm("12345678");
    /**
     * The ini goes in the directory JarUtil reports for its own class, and close() removes it
     * after the run.
     */
    static File ini = new File(new JarUtil(JarUtil.class).getJarPath(), "swsds.ini");
    /**
     * Set once in open(), so all tests share this instance and the keys stored in the device.
     */
    static ISDSCrypto crypto;
    static SecureRandom random = new SecureRandom();

    /**
     * One directory for the whole class, handed to writeIni together with the port and password.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void open() throws Exception {
        // hsm.start(0) returns the port the device listens on, and writeIni records it so the
        // factory connects to this device.
        SwxaDeviceFactoryTest.writeIni(ini, hsm.start(0), "12345678", dir);
        crypto = SwxaDeviceFactory.getInstance();
    }

    @AfterAll
    static void close() throws Exception {
        ini.delete();
        hsm.stop();
    }

    /**
     * Clearing the first byte bounds the value numerically: for len 256 it is below 2^2040, while
     * a 2048-bit modulus is at least 2^2047. Raw RSA therefore accepts it and returns the same
     * bytes.
     */
    static byte[] data(int len) {
        byte[] b = new byte[len];
        random.nextBytes(b);
        b[0] = 0; // below any modulus of len bytes
        return b;
    }

    /**
     * A failed verification must surface as a CryptoException carrying this code in its message; a
     * plain false return would fail the assertion.
     */
    static void assertVerifyFails(Executable verify) {
        assertTrue(assertThrows(CryptoException.class, verify).getMessage().contains("0x0100000E"));
    }

    /** Menu 3-8: stored keys (kept for the run), then generated Lite and Ex pairs. */
    @Test
    void rsa() throws Exception {
        // Stored key 1 is 2048 bits, which is why the 256-byte inputs below fit it exactly.
        assertEquals(2048, crypto.getRSAPublicKey(1, 2).getBits());
        byte[] in = data(256);
        // Public operation then private one with second argument 2, and the reverse order with 1
        // on the next line; both must give back the input.
        assertArrayEquals(in, crypto.rsaPrivateKeyOperation(1, 2, crypto.rsaPublicKeyOperation(1, 2, in)));
        assertArrayEquals(in, crypto.rsaPublicKeyOperation(1, 1, crypto.rsaPrivateKeyOperation(1, 1, in)));
        // One size below 2048 and one above it, because the encoded public key uses a wider
        // modulus field past 2048 bits.
        for (int bits : new int[] { 1024, 2304 }) {
            RSArefKeyPair kp = crypto.generateRSAKeyPair(bits);
            // m has bits/8 bytes, 128 or 288, and its zero first byte keeps it below n.
            byte[] m = data(bits / 8);
            byte[] c = crypto.rsaPublicKeyOperation(kp.getPublicKey(), m);
            // The modulus is read straight from encode(), skipping the first four bytes. For 2304
            // bits that is bytes 4 to 516, a 512-byte field; for 1024 bits it is bytes 4 to 260.
            // BigInteger(1, …) reads the field as unsigned, so zero bytes at its front don't
            // change n.
            BigInteger n = new BigInteger(1, Arrays.copyOfRange(kp.getPublicKey().encode(), 4, 4 + (bits > 2048 ? 512 : 256)));
            // An independent check that the device's public operation is plain m^65537 mod n for
            // generated keys.
            assertEquals(new BigInteger(1, m).modPow(BigInteger.valueOf(65537), n), new BigInteger(1, c));
            assertArrayEquals(m, crypto.rsaPrivateKeyOperation(kp.getPrivateKey(), c));
            assertArrayEquals(m, crypto.rsaPublicKeyOperation(kp.getPublicKey(), crypto.rsaPrivateKeyOperation(kp.getPrivateKey(), m)));
        }
    }

    /** Menu 9-14. */
    @Test
    void sm2() throws Exception {
        // The public half of stored key 1 is kept to show later that a generated key's signature
        // doesn't verify under it.
        SM2refPublicKey pub = crypto.getSM2PublicKey(1, 2);
        // 136 bytes is accepted for SM2 encryption while 137 is refused in checksBeforeSending,
        // and the hash must be 32 bytes (31 is refused).
        byte[] in = data(136), hash = data(32);
        assertArrayEquals(in, crypto.sm2Decrypt(1, 2, crypto.sm2Encrypt(1, 2, in)));
        // Within index 1, the second argument 1 is used for sign and verify and 2 for encrypt and
        // decrypt throughout these tests.
        assertTrue(crypto.sm2Verify(1, 1, hash, crypto.sm2Sign(1, 1, hash)));
        // 256 is the size accepted here; 384 is refused before sending.
        SM2refKeyPair kp = crypto.generateSM2KeyPair(256);
        assertArrayEquals(in, crypto.sm2Decrypt(kp.getPrivateKey(), crypto.sm2Encrypt(kp.getPublicKey(), in)));
        SM2refSignature sig = crypto.sm2Sign(kp.getPrivateKey(), hash);
        assertTrue(crypto.sm2Verify(kp.getPublicKey(), hash, sig));
        assertVerifyFails(() -> crypto.sm2Verify(pub, hash, sig));
    }

    /** Menu 18-21. */
    @Test
    void dsa() throws Exception {
        // The stored DSA public key comes back in its Lite form, so its size matches
        // DSArefPublicKeyLite.sizeof().
        assertEquals(DSArefPublicKeyLite.sizeof(), crypto.getDSAPublicKey(1, 1).size());
        byte[] in = data(20);
        assertTrue(crypto.dsaVerify(1, 1, in, crypto.dsaSign(1, 1, in)));
        // 1024 bits is accepted, while 1100 is refused in checksBeforeSending.
        DSArefKeyPair kp = crypto.generateDSAKeyPair(1024);
        assertTrue(crypto.dsaVerify(kp.getPublicKey(), in, crypto.dsaSign(kp.getPrivateKey(), in)));
        // The signature is made with stored key 1 but checked against the generated public key, so
        // verification must fail with the device code.
        assertVerifyFails(() -> crypto.dsaVerify(kp.getPublicKey(), in, crypto.dsaSign(1, 1, in)));
    }

    /** DSAHsmSigner with external key parameters (checked by the software signer) and with a key index. */
    @Test
    void dsaHsmSigner() throws Exception {
        // Bouncy Castle makes 1024-bit domain parameters with prime certainty 20. They are copied
        // into the quatetix DSAParameters the HSM signer takes.
        DSAParametersGenerator pg = new DSAParametersGenerator();
        pg.init(1024, 20, random);
        org.bouncycastle.crypto.params.DSAParameters bc = pg.generateParameters();
        DSAParameters params = new DSAParameters(bc.getP(), bc.getQ(), bc.getG());
        DSAKeyPairGenerator kg = new DSAKeyPairGenerator();
        kg.init(new DSAKeyGenerationParameters(random, params));
        AsymmetricCipherKeyPair kp = kg.generateKeyPair();
        BigInteger x = ((org.bouncycastle.crypto.params.DSAPrivateKeyParameters) kp.getPrivate()).getX();
        // With both leading ints 0 the key value itself is supplied, here y from the software
        // pair, in contrast to the stored-key form further down.
        DSAPublicKeyParameters pub = new DSAPublicKeyParameters(0, 0,
                ((org.bouncycastle.crypto.params.DSAPublicKeyParameters) kp.getPublic()).getY(), params);
        byte[] hash = data(20);

        DSAHsmSigner signer = new DSAHsmSigner();
        // The private x goes to the device signer wrapped with the shared SecureRandom.
        signer.init(true, new ParametersWithRandom(new DSAPrivateKeyParameters(0, 0, x, params), random));
        BigInteger[] rs = signer.generateSignature(hash);
        DSASigner software = new DSASigner();
        software.init(false, pub);
        // Bouncy Castle's software verifier accepting (r, s) shows the device signed with the
        // given x and parameters.
        assertTrue(software.verifySignature(hash, rs[0], rs[1]));
        signer.init(false, pub);
        assertTrue(signer.verifySignature(hash, rs[0], rs[1]));
        // With r and s swapped, the device signer throws RuntimeCryptoException instead of
        // returning false.
        assertThrows(RuntimeCryptoException.class, () -> signer.verifySignature(hash, rs[1], rs[0]));

        // a key held in the device: the parameters give only the bit length
        signer.init(true, new DSAPrivateKeyParameters(2, 1, null, params));
        // Signing and verifying with (2, 1) and null key values must agree with each other through
        // the device alone.
        BigInteger[] stored = signer.generateSignature(hash);
        signer.init(false, new DSAPublicKeyParameters(2, 1, null, params));
        assertTrue(signer.verifySignature(hash, stored[0], stored[1]));
    }

    /** Menu 22-25, a key on each curve family the menu offers. */
    @Test
    void ecdsa() throws Exception {
        byte[] in = data(32);
        // Signature by stored key 1 with second argument 1 verifies there, and must fail under (1,
        // 2).
        ECDSArefSignature sig = crypto.ecdsaSign(1, 1, in);
        assertTrue(crypto.ecdsaVerify(1, 1, in, sig));
        assertVerifyFails(() -> crypto.ecdsaVerify(1, 2, in, sig));
        // Each row is {curve id, bits} and is passed to generateECDSAKeyPair as (bits, id); a
        // mismatched pair such as (163, 0x80001) is refused below.
        int[][] curves = { { 0x80001, 521 }, { 0x80002, 283 }, { 0x80003, 163 }, { 0x80004, 512 }, { 0x80005, 160 } };
        for (int[] c : curves) {
            ECDSArefKeyPair kp = crypto.generateECDSAKeyPair(c[1], c[0]);
            assertTrue(crypto.ecdsaVerify(kp.getPublicKey(), in, crypto.ecdsaSign(kp.getPrivateKey(), in)));
        }
    }

    /** What CMDCrypto refuses before sending: key index and type, key size, curve, input length. */
    @Test
    void checksBeforeSending() {
        // Every entry must throw CryptoException. For example, 255 bytes for the 2048-bit stored
        // RSA key is one short of the 256 it takes.
        Executable[] calls = {
            () -> crypto.getRSAPublicKey(0, 1),
            () -> crypto.getSM2PublicKey(1, 3),
            () -> crypto.generateRSAKeyPair(2000),
            () -> crypto.generateSM2KeyPair(384),
            () -> crypto.generateDSAKeyPair(1100),
            () -> crypto.generateECDSAKeyPair(256, 0),
            () -> crypto.generateECDSAKeyPair(163, 0x80001),
            () -> crypto.rsaPublicKeyOperation(1, 1, new byte[255]),
            () -> crypto.sm2Encrypt(new SM2refPublicKey(), new byte[137]),
            () -> crypto.sm2Sign(1, 1, new byte[31]),
            () -> crypto.dsaSign(1, 1, new byte[0]),
            () -> crypto.ecdsaSign(1, 1, new byte[0]),
        };
        for (Executable call : calls) {
            assertThrows(CryptoException.class, call);
        }
    }
}
