/*
 * Runs the asymmetric-key API end to end against one StandinHsm started for the whole class. open
 * writes an ini file for it, and the factory builds the shared crypto object from that file. Every
 * test drives the same server, so keys written by one test remain for the others. The checks are
 * round trips (encrypt then decrypt, sign then verify, import then export), deliberate corruption
 * that must raise CryptoException, and argument checks.
 */
package com.quatetix.devicev4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECIESrefCipher;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refKeyPair;

import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** ECIES and raw ECDSA, RSA and SM2 key pairs into an index, RSA key pairs by label, through the factory's ISDSCrypto. */
class AsymmetricKeysTest {

    /**
     * Given the same string that open passes to writeIni, so the server and the configuration
     * agree on it.
     */
    static StandinHsm hsm = new StandinHsm("12345678");
    static ISDSCrypto crypto;
    static SecureRandom random = new SecureRandom();
    /**
     * Filled with 32 random bytes in open, then reused as the digest to sign and as SM2 plaintext.
     */
    static byte[] hash = new byte[32];

    /**
     * Static, so one directory serves the whole class; it holds the ini and is also passed to
     * writeIni.
     */
    @TempDir
    static Path dir;

    @BeforeAll
    static void open() throws Exception {
        // start's return value is written into the ini, and the factory then reads that ini by its
        // path.
        String ini = SwxaDeviceFactoryTest.writeIni(dir.resolve("swsds.ini").toFile(), hsm.start(0), "12345678",
                dir).getPath();
        crypto = SwxaDeviceFactory.getInstance(null, ini);
        random.nextBytes(hash);
    }

    @AfterAll
    static void close() throws Exception {
        hsm.stop();
    }

    /**
     * Verification failure shows up as a CryptoException whose message carries this code, not as a
     * false return; the tests assert true only on success.
     */
    static void assertVerifyFails(Executable verify) {
        assertTrue(assertThrows(CryptoException.class, verify).getMessage().contains("0x0100000E"));
    }

    @Test
    void ecies() throws Exception {
        byte[] data = "ECIES message".getBytes();
        assertArrayEquals(data, crypto.ecdsaDecrypt(1, 2, crypto.ecdsaEncrypt(1, 2, data)));
        ECIESrefCipher c = crypto.ecdsaEncrypt(crypto.getECDSAPublicKey(1, 2), data);
        assertArrayEquals(data, crypto.ecdsaDecrypt(1, 2, c), "the exported key is the stored one");
        // A generated pair is returned to the caller, so both halves go in as key objects.
        ECDSArefKeyPair kp = crypto.generateECDSAKeyPair(384, 0x80001);
        assertArrayEquals(data, crypto.ecdsaDecrypt(kp.getPrivateKey(), crypto.ecdsaEncrypt(kp.getPublicKey(), data)));
        byte[] changed = c.encode();
        // Flipping the low bit of the last encoded byte and decoding it back changes c in place,
        // so the lambda below sees the damaged cipher.
        changed[changed.length - 1] ^= 1;
        c.decode(changed);
        assertThrows(CryptoException.class, () -> crypto.ecdsaDecrypt(1, 2, c));
    }

    /** Mode 1 Ethereum r‖s‖v, mode 2 Bitcoin r‖s, by index and external, the stored ECDSA key exported as the one that signs. */
    @Test
    void rawEcdsa() throws Exception {
        ECDSArefKeyPair kp = crypto.generateECDSAKeyPair(256, 0x80001);
        for (int mode = 1; mode <= 2; mode++) {
            // Mode 1 signatures carry a 65th byte, which eth[64] below indexes; mode 2 signatures
            // are 64 bytes.
            byte[] sig = crypto.ecdsaSign_BC(1, 1, mode, hash);
            assertTrue(crypto.ecdsaVerify_BC(1, 1, mode, hash, sig));
            assertTrue(crypto.ecdsaVerify_BC(crypto.getECDSAPublicKey(1, 1), mode, hash, sig));
            // copyOf(sig, 64) drops v from a mode 1 signature. The check also runs against key 1,
            // 2 rather than the signer 1, 1, so it must fail in both rounds.
            assertVerifyFails(() -> crypto.ecdsaVerify_BC(1, 2, 2, hash, Arrays.copyOf(sig, 64)));
            byte[] ext = crypto.ecdsaSign_BC(kp.getPrivateKey(), mode, hash);
            assertTrue(crypto.ecdsaVerify_BC(kp.getPublicKey(), mode, hash, ext));
        }
        byte[] eth = crypto.ecdsaSign_BC(1, 1, 1, hash);
        eth[64] = (byte) (55 - eth[64]); // v 27 ↔ 28: the other recovery id recovers another key
        assertVerifyFails(() -> crypto.ecdsaVerify_BC(1, 1, 1, hash, eth));
    }

    /** Pairs generated and imported into an index are the ones the index calls and exports use; key status lists them. */
    @Test
    void keyPairsIntoAnIndex() throws Exception {
        // 128 random bytes with a zero top byte stay below any 1024-bit modulus, as raw RSA needs.
        byte[] m = new byte[128];
        random.nextBytes(m);
        m[0] = 0;
        crypto.generateRSAKeyPair(3, 2, 1024);
        assertEquals(1024, crypto.getRSAPublicKey(3, 2).getBits());
        assertArrayEquals(m, crypto.rsaPrivateKeyOperation(3, 2, crypto.rsaPublicKeyOperation(3, 2, m)));
        RSArefKeyPair rsa = crypto.generateRSAKeyPair(1024);
        crypto.rsaImportKeyPair(4, 1, rsa.getPublicKey(), rsa.getPrivateKey());
        assertArrayEquals(rsa.getPublicKey().encode(), crypto.getRSAPublicKey(4, 1).encode());
        // Raw RSA is deterministic, so the imported copy and the external private key must give
        // identical output for the same m.
        assertArrayEquals(crypto.rsaPrivateKeyOperation(rsa.getPrivateKey(), m), crypto.rsaPrivateKeyOperation(4, 1, m));

        crypto.generateSM2KeyPair(3, 1, 256);
        assertTrue(crypto.sm2Verify(crypto.getSM2PublicKey(3, 1), hash, crypto.sm2Sign(3, 1, hash)));
        SM2refKeyPair sm2 = crypto.generateSM2KeyPair(256);
        crypto.sm2ImportKeyPair(4, 2, sm2.getPublicKey(), sm2.getPrivateKey());
        assertArrayEquals(sm2.getPublicKey().encode(), crypto.getSM2PublicKey(4, 2).encode());
        // Encrypting with the external public key and decrypting at 4, 2 shows that the private
        // half was imported too.
        assertArrayEquals(hash, crypto.sm2Decrypt(4, 2, crypto.sm2Encrypt(sm2.getPublicKey(), hash)));

        int[] rsaStatus = crypto.getKeyStatus(4), sm2Status = crypto.getKeyStatus(3);
        // An AND equal to 1 needs bit 0 set in all four entries, and an OR equal to 0 needs all
        // three entries to be 0. Positions are written one-based as n - 1.
        assertEquals(1, rsaStatus[6 - 1] & rsaStatus[7 - 1] & sm2Status[5 - 1] & sm2Status[8 - 1]);
        assertEquals(0, rsaStatus[5 - 1] | sm2Status[6 - 1] | sm2Status[7 - 1]);
    }

    /** An SM2 pair sent under an SM4 key that the SM2 enc key of another index protects. */
    @Test
    void envelopedSm2KeyPairs() throws Exception {
        SM2refKeyPair kp = crypto.generateSM2KeyPair(256);
        // The third argument, 6, names the index whose key protects the envelope, matching
        // envelope(kp, 6).
        crypto.importKeyPair_ECC(5, 1, 6, envelope(kp, 6));
        // Signing at 5, 1 and verifying with the original public key shows that the private half
        // arrived intact.
        assertTrue(crypto.sm2Verify(kp.getPublicKey(), hash, crypto.sm2Sign(5, 1, hash)));
        SM2refKeyPair enc = crypto.generateSM2KeyPair(256);
        // The envelope is built with index 6's current slot 2 key before the import replaces that
        // key, as the export then shows.
        crypto.importEncKeyPair_ECC(6, envelope(enc, 6));
        assertArrayEquals(enc.getPublicKey().encode(), crypto.getSM2PublicKey(6, 2).encode());
        // Sealed under index 7's key but declared as protected by 6, so unwrapping must fail.
        byte[] wrongKey = envelope(kp, 7);
        assertThrows(CryptoException.class, () -> crypto.importKeyPair_ECC(5, 1, 6, wrongKey));
    }

    static byte[] envelope(SM2refKeyPair kp, int protecting) throws CryptoException {
        // sm4 is a fresh 16-byte key, and d is the 32 bytes after the first four of the encoded
        // private key.
        byte[] sm4 = crypto.generateRandom(16), d = Arrays.copyOfRange(kp.getPrivateKey().encode(), 4, 36);
        // The envelope is the SM2 cipher of sm4 under slot 2 of the protecting index, then the
        // encoded public key, then d encrypted with sm4. Read with SymmetryUtil's layout, 0x2001
        // is SM4 (0x2000) in ECB mode (0x01). The 32 bytes of d are exactly two blocks.
        return org.bouncycastle.util.Arrays.concatenate(crypto.sm2Encrypt(protecting, 2, sm4).encode(),
                kp.getPublicKey().encode(), crypto.encrypt(0x2001, sm4, null, d));
    }

    @Test
    void rsaByLabel() throws Exception {
        String label = "签名密钥";
        RSArefKeyPair kp = crypto.generateRSAKeyPair(1024);
        byte[] m = Hex.decode("00112233");
        crypto.rsaImportKeyPair(label, kp.getPublicKey(), kp.getPrivateKey());
        assertArrayEquals(kp.getPublicKey().encode(), crypto.getRSAPublicKey(label).encode());
        // Raw RSA output is as long as the modulus, 128 bytes for 1024 bits, so m comes back
        // right-aligned in bytes 124 to 127.
        assertArrayEquals(m, Arrays.copyOfRange(crypto.rsaPrivateKeyOperation(label, crypto.rsaPublicKeyOperation(label, m)), 124, 128));
        // A null private key imports the public half alone. Public operations then match the full
        // pair, and private ones are refused.
        crypto.rsaImportKeyPair("public", kp.getPublicKey(), null);
        assertArrayEquals(crypto.rsaPublicKeyOperation(label, m), crypto.rsaPublicKeyOperation("public", m));
        assertThrows(CryptoException.class, () -> crypto.rsaPrivateKeyOperation("public", m));
        // After deletion, both the lookup and a second delete must fail.
        crypto.rsaDeleteKeyPair(label);
        assertThrows(CryptoException.class, () -> crypto.getRSAPublicKey(label));
        assertThrows(CryptoException.class, () -> crypto.rsaDeleteKeyPair(label));
    }

    /** The checks CMDCrypto makes before sending. */
    @Test
    void badArgumentsAreRefused() throws Exception {
        // x is one byte of data and none is empty; sig64 and sig65 are the lengths of modes 2 and
        // 1.
        byte[] x = { 1 }, none = {}, sig64 = new byte[64], sig65 = new byte[65];
        ECDSArefPublicKey pub = crypto.getECDSAPublicKey(1, 1);
        ECDSArefPrivateKey pri = new ECDSArefPrivateKey();
        ECIESrefCipher c = new ECIESrefCipher();
        RSArefKeyPair rsa = crypto.generateRSAKeyPair(1024);
        SM2refKeyPair sm2 = crypto.generateSM2KeyPair(256);
        // 32 ASCII characters; every call that uses it is expected to be refused.
        String longLabel = "abcdefghijklmnopqrstuvwxyz012345";
        // The faults used are index 0, slot 3 (or 0 for SM2 generation), mode 0 or 3, a signature
        // length that does not fit the mode, null or empty data, a null key, RSA bits 1000, SM2
        // bits 384, key status for 2, and a null or over-long label.
        Executable[] calls = {
            () -> crypto.ecdsaEncrypt(0, 1, x), () -> crypto.ecdsaEncrypt(1, 1, none),
            () -> crypto.ecdsaEncrypt(null, x), () -> crypto.ecdsaEncrypt(pub, null),
            () -> crypto.ecdsaDecrypt(0, 1, c), () -> crypto.ecdsaDecrypt(1, 1, null),
            () -> crypto.ecdsaDecrypt(null, c), () -> crypto.ecdsaDecrypt(pri, null),
            () -> crypto.ecdsaSign_BC(0, 1, 1, x), () -> crypto.ecdsaSign_BC(1, 1, 1, none),
            () -> crypto.ecdsaSign_BC(1, 3, 1, x), () -> crypto.ecdsaSign_BC(1, 1, 3, x),
            () -> crypto.ecdsaSign_BC(null, 1, x), () -> crypto.ecdsaSign_BC(pri, 1, null),
            () -> crypto.ecdsaSign_BC(pri, 0, x),
            () -> crypto.ecdsaVerify_BC(0, 1, 2, x, sig64), () -> crypto.ecdsaVerify_BC(1, 1, 2, none, sig64),
            () -> crypto.ecdsaVerify_BC(1, 1, 2, x, null), () -> crypto.ecdsaVerify_BC(1, 3, 2, x, sig64),
            () -> crypto.ecdsaVerify_BC(1, 1, 3, x, sig64), () -> crypto.ecdsaVerify_BC(1, 1, 1, x, sig64),
            () -> crypto.ecdsaVerify_BC(null, 2, x, sig64), () -> crypto.ecdsaVerify_BC(pub, 2, null, sig64),
            () -> crypto.ecdsaVerify_BC(pub, 2, x, none), () -> crypto.ecdsaVerify_BC(pub, 0, x, sig64),
            () -> crypto.ecdsaVerify_BC(pub, 2, x, sig65),
            () -> crypto.generateRSAKeyPair(0, 1, 1024), () -> crypto.generateRSAKeyPair(1, 3, 1024),
            () -> crypto.generateRSAKeyPair(1, 1, 1000),
            () -> crypto.generateSM2KeyPair(0, 1, 256), () -> crypto.generateSM2KeyPair(1, 0, 256),
            () -> crypto.generateSM2KeyPair(1, 1, 384),
            () -> crypto.rsaImportKeyPair(0, 1, rsa.getPublicKey(), rsa.getPrivateKey()),
            () -> crypto.rsaImportKeyPair(1, 3, rsa.getPublicKey(), rsa.getPrivateKey()),
            () -> crypto.rsaImportKeyPair(1, 1, null, rsa.getPrivateKey()),
            () -> crypto.rsaImportKeyPair(1, 1, rsa.getPublicKey(), null),
            () -> crypto.sm2ImportKeyPair(0, 1, sm2.getPublicKey(), sm2.getPrivateKey()),
            () -> crypto.sm2ImportKeyPair(1, 3, sm2.getPublicKey(), sm2.getPrivateKey()),
            () -> crypto.sm2ImportKeyPair(1, 1, null, sm2.getPrivateKey()),
            () -> crypto.sm2ImportKeyPair(1, 1, sm2.getPublicKey(), null),
            () -> crypto.importKeyPair_ECC(0, 1, 1, x), () -> crypto.importKeyPair_ECC(1, 3, 1, x),
            () -> crypto.importKeyPair_ECC(1, 1, 0, x), () -> crypto.importKeyPair_ECC(1, 1, 1, none),
            () -> crypto.importEncKeyPair_ECC(0, x), () -> crypto.importEncKeyPair_ECC(1, none),
            () -> crypto.getKeyStatus(2),
            () -> crypto.getRSAPublicKey(null), () -> crypto.getRSAPublicKey(longLabel),
            () -> crypto.rsaImportKeyPair(null, rsa.getPublicKey(), null),
            () -> crypto.rsaImportKeyPair(longLabel, rsa.getPublicKey(), null),
            () -> crypto.rsaImportKeyPair("l", null, rsa.getPrivateKey()),
            () -> crypto.rsaDeleteKeyPair(null), () -> crypto.rsaDeleteKeyPair(longLabel),
            () -> crypto.rsaPublicKeyOperation((String) null, x), () -> crypto.rsaPublicKeyOperation(longLabel, x),
            () -> crypto.rsaPublicKeyOperation("l", null),
            () -> crypto.rsaPrivateKeyOperation((String) null, x), () -> crypto.rsaPrivateKeyOperation(longLabel, x),
            () -> crypto.rsaPrivateKeyOperation("l", null),
        };
        for (int i = 0; i < calls.length; i++) {
            // The index in the message identifies which entry did not throw.
            CryptoException e = assertThrows(CryptoException.class, calls[i], "call " + i);
            assertTrue(!e.getMessage().contains("error code 0x"), "refused before sending: call " + i);
        }
    }
}
