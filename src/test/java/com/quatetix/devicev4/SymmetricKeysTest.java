/*
 * Covers authenticated encryption through encrypt_add and decrypt_add, CMAC, and storing and using
 * keys by index and by label. The device comes from the factory and is set up as in
 * SymmetricHmacKekTest, against its own StandinHsm. jdk computes expected ciphertexts so device
 * output can be compared byte for byte, and the seeded Random makes keys and data repeat from run
 * to run. keysByIndex and keysByLabel store keys with inputKEK, generateKey, importKey or
 * genPBKDF2KeyExt and use them later in the same test, so each store has to come before the calls
 * that read it.
 */
package com.quatetix.devicev4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** GCM/CCM and CMAC, symmetric keys by index and by label, through the ISDSCrypto of the factory. */
class SymmetricKeysTest {

    static StandinHsm hsm = new StandinHsm("12345678");
    static ISDSCrypto crypto;
    static Random random = new Random(10);
    static char[] pwd = "password".toCharArray();
    static byte[] salt = "salt".getBytes(StandardCharsets.UTF_8);

    @TempDir
    static Path dir;

    @BeforeAll
    static void open() throws Exception {
        String ini = SwxaDeviceFactoryTest.writeIni(dir.resolve("swsds.ini").toFile(), hsm.start(0), "12345678",
                dir).getPath();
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

    /**
     * Takes the key algorithm from the transformation up to its first slash, for example AES from
     * AES/CBC/NoPadding, and only ever encrypts. A null iv suits modes that take none, such as
     * ECB.
     */
    static byte[] jdk(String transformation, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(transformation);
        String alg = transformation.substring(0, transformation.indexOf('/'));
        SecretKeySpec k = new SecretKeySpec(key, alg);
        if (iv == null) {
            c.init(Cipher.ENCRYPT_MODE, k);
        } else {
            c.init(Cipher.ENCRYPT_MODE, k, new IvParameterSpec(iv));
        }
        return c.doFinal(data);
    }

    /** encrypt_add / decrypt_add by key and index (GCM against the JDK, CCM round trip), CMAC (RFC 4493). */
    @Test
    void authenticatedModesAndCmac() throws Exception {
        byte[] key = rnd(16), iv = rnd(12), aad = rnd(20), data = rnd(100);
        // The output is the ciphertext followed by the tag. The JDK with a 128-bit tag and the
        // same 12-byte IV produces the same layout, so the whole arrays must match.
        byte[] enc = crypto.encrypt_add(0x440, key, iv, data, aad);
        Cipher gcm = Cipher.getInstance("AES/GCM/NoPadding");
        gcm.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, iv));
        gcm.updateAAD(aad);
        assertArrayEquals(gcm.doFinal(data), enc);
        assertArrayEquals(data, crypto.decrypt_add(0x440, key, iv, enc, aad));
        // Both algorithm values are tried with stored key 3. When a check fails, decrypt_add
        // returns null rather than throwing.
        for (int alg : new int[] { 0x2040, 0x4A0 }) {
            enc = crypto.encrypt_add(alg, 3, iv, data, aad);
            assertArrayEquals(data, crypto.decrypt_add(alg, 3, iv, enc, aad), Integer.toHexString(alg));
            assertNull(crypto.decrypt_add(alg, 3, iv, enc, rnd(20)), "other AAD");
            // Flipping one bit of the first ciphertext byte must also fail the check.
            enc[0] ^= 1;
            assertNull(crypto.decrypt_add(alg, 3, iv, enc, aad), "changed ciphertext");
        }
        byte[] rfc = Hex.decode("2b7e151628aed2a6abf7158809cf4f3c");
        byte[] msg = Hex.decode("6bc1bee22e409f96e93d7e117393172a");
        // The RFC 4493 key and one-block message. The same key loaded at index 4 must give the
        // same MAC.
        assertEquals("070a16b46b4d4144f79bdd9dd04a287c", Hex.toHexString(crypto.generateCMAC(0x4C0, rfc, msg)));
        crypto.inputKEK(4, rfc);
        assertEquals("070a16b46b4d4144f79bdd9dd04a287c", Hex.toHexString(crypto.generateCMAC(0x4C0, 4, msg)));
        // 0x8C0 over the key at index 4 gives 8 bytes rather than 16.
        assertEquals(8, crypto.generateCMAC(0x8C0, 4, msg).length);
    }

    /** generateKey, inputKEK with genKCV against the JDK, getKeyStatus, genPBKDF2KeyExt into an index (RFC 6070). */
    @Test
    void keysByIndex() throws Exception {
        byte[] key = rnd(16);
        crypto.inputKEK(12, key);
        // The 16-byte key is widened to 24 by repeating its first 8 bytes. The JDK's DESede result
        // over one zero block must then equal genKCV(12) for the 16-byte key.
        byte[] des = Arrays.copyOf(key, 24);
        System.arraycopy(key, 0, des, 16, 8);
        assertArrayEquals(jdk("DESede/ECB/NoPadding", des, null, new byte[8]), crypto.genKCV(12));

        crypto.generateKey(13, 256);
        byte[] data = rnd(64), iv = rnd(16);
        assertArrayEquals(data, crypto.decrypt(0x402, 13, iv.clone(), crypto.encrypt(0x402, 13, iv.clone(), data)));
        // Entry i of the 2048 entries describes index i + 1. status[11] is key 12 from inputKEK,
        // status[12] is key 13 from generateKey, and index 2001 holds nothing.
        int[] status = crypto.getKeyStatus(1);
        assertEquals(2048, status.length);
        assertEquals(1, status[11]);
        assertEquals(1, status[12]);
        assertEquals(0, status[2000]);

        // One iteration with a 16-byte output gives the first half of the 20-byte answer from
        // hmacAndPbkdf2. The key is also stored at index 14, which the AES-ECB comparison then
        // uses.
        byte[] derived = crypto.genPBKDF2KeyExt(2, 1, 16, pwd, salt, 14);
        assertEquals("0c60c80f961f0e71f3a9b524af601206", Hex.toHexString(derived));
        assertArrayEquals(jdk("AES/ECB/NoPadding", derived, null, data), crypto.encrypt(0x401, 14, null, data));
    }

    /** importKey / deleteKey, encrypt / decrypt / encrypt_add / decrypt_add and genPBKDF2KeyExt by label. */
    @Test
    void keysByLabel() throws Exception {
        // The labels are non-ASCII text.
        String label = "签名密钥", pbkdf2 = "口令密钥";
        byte[] key = rnd(16), iv = rnd(16), data = rnd(64), aad = rnd(8);
        crypto.importKey(label, key);
        byte[] enc = crypto.encrypt(0x402, label, iv.clone(), data);
        assertArrayEquals(jdk("AES/CBC/NoPadding", key, iv, data), enc);
        assertArrayEquals(data, crypto.decrypt(0x402, label, iv.clone(), enc));
        enc = crypto.encrypt_add(0x440, label, iv, data, aad);
        // Encrypting by label must match encrypting with the raw key that importKey stored under
        // it.
        assertArrayEquals(enc, crypto.encrypt_add(0x440, key, iv, data, aad));
        assertArrayEquals(data, crypto.decrypt_add(0x440, label, iv, enc, aad));
        enc[0] ^= 1;
        // A changed byte makes decryption by label return null as well.
        assertNull(crypto.decrypt_add(0x440, label, iv, enc, aad));

        byte[] derived = crypto.genPBKDF2KeyExt(2, 1, 16, pwd, salt, pbkdf2);
        assertEquals("0c60c80f961f0e71f3a9b524af601206", Hex.toHexString(derived));
        assertArrayEquals(jdk("AES/ECB/NoPadding", derived, null, data), crypto.encrypt(0x401, pbkdf2, null, data));

        // Once deleted, the label can neither be used nor deleted again.
        crypto.deleteKey(label);
        assertThrows(CryptoException.class, () -> crypto.encrypt(0x401, label, null, data));
        assertThrows(CryptoException.class, () -> crypto.deleteKey(label));
    }

    /** What CMDCrypto and HSMCmd refuse before sending. */
    @Test
    void refusedArguments() {
        byte[] k = new byte[16], b = new byte[16], iv = new byte[12];
        // A 32-character label, refused by importKey, deleteKey and decrypt_add alike.
        String longLabel = "0123456789abcdef0123456789abcdef";
        // As in SymmetricHmacKekTest, only the exception type is checked, so each call should
        // break a single rule.
        Executable[] calls = {
            () -> crypto.encrypt_add(0x12040, k, iv, b, b), // no such algorithm
            () -> crypto.encrypt_add(0x402, k, iv, b, b), // not GCM or CCM
            () -> crypto.encrypt_add(0x440, k, null, b, b), // IV
            () -> crypto.decrypt_add(0x440, (byte[]) null, iv, b, b),
            () -> crypto.encrypt_add(0x440, k, iv, null, b),
            () -> crypto.decrypt_add(0x440, k, iv, new byte[8001], b), // too long
            () -> crypto.decrypt_add(0x440, k, iv, new byte[8], b), // shorter than the tag
            () -> crypto.encrypt_add(0x440, 0, iv, b, b), // key index
            () -> crypto.generateCMAC(0x440, k, b),
            () -> crypto.generateCMAC(0x4C0, new byte[0], b),
            () -> crypto.generateCMAC(0x4C0, 0, b),
            () -> crypto.generateCMAC(0x4C0, k, null),
            () -> crypto.generateKey(0, 128),
            () -> crypto.generateKey(1, 192),
            () -> crypto.inputKEK(0, k),
            () -> crypto.inputKEK(1, null),
            () -> crypto.getKeyStatus(2),
            () -> crypto.genPBKDF2KeyExt(2, 1, 16, pwd, salt, 0),
            () -> crypto.genPBKDF2KeyExt(2, -1, 16, pwd, salt, 1),
            () -> crypto.importKey(null, k),
            () -> crypto.importKey(longLabel, k),
            () -> crypto.importKey("a", null),
            () -> crypto.deleteKey(longLabel),
            () -> crypto.encrypt(0x402, "a", new byte[8], b), // IV
            () -> crypto.decrypt(0x401, (String) null, null, b),
            () -> crypto.encrypt(0x401, "a", null, new byte[15]), // not whole blocks
            () -> crypto.encrypt_add(0x440, "a", null, b, b),
            () -> crypto.decrypt_add(0x440, longLabel, iv, b, b),
            () -> crypto.encrypt_add(0x402, "a", iv, b, b), // not GCM or CCM
            () -> crypto.genPBKDF2KeyExt(2, 1, 16, pwd, salt, (String) null),
            () -> crypto.genPBKDF2KeyExt(2, 1, 16, pwd, new byte[0], "a"),
        };
        // The index in the message names the call that did not throw.
        for (int i = 0; i < calls.length; i++) {
            assertThrows(CryptoException.class, calls[i], "call " + i);
        }
    }
}
