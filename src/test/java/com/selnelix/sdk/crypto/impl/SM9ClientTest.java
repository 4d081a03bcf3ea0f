/*
 * Logs in once to a local CCSP server and runs SM9 operations through the client from
 * CCSPClient.getSm9Client: export of master public keys, user key generation, sign and verify,
 * encrypt and decrypt under flags 0 and 1, key encapsulation, and argument checks. Most calls name
 * the user key either by identity bytes or by a key id string from key generation, with null for
 * whichever is not used. Failures are checked by the exact result code that CryptoException
 * carries, through assertCode.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.SDFFactory;
import com.selnelix.sdk.bean.SM9.SM9Cipher;
import com.selnelix.sdk.bean.SM9.SM9Signature;
import com.selnelix.sdk.bean.SM9.SM9refKeyPackage;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.SM9Client;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import standin.ccsp.CcspStandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SM9 客户端经 CCSPClient.getSm9Client() 对进程内的 CCSP 服务替身调用。
 */
class SM9ClientTest {
    @TempDir
    static Path dir;
    static CcspStandIn server;
    static SM9Client sm9;
    /**
     * Identities are passed as UTF-8 bytes. ALICE owns the signing key; BOB is the encryption and
     * encapsulation target.
     */
    static final byte[] ALICE = "alice@example.com".getBytes(StandardCharsets.UTF_8);
    static final byte[] BOB = "bob@example.com".getBytes(StandardCharsets.UTF_8);

    @BeforeAll
    static void start() throws Exception {
        server = CcspStandIn.start(0);
        Path ini = dir.resolve("ccsp.ini");
        Files.write(ini, ("[HSM1]\nip=127.0.0.1\nport=" + server.port()
                + "\n[ConnectionPool]\npoolsize=1\n[ErrorLog]\nlevel=0\n").getBytes(StandardCharsets.UTF_8));
        SDFFactory.getInstance(ini.toString()).CCSP_LoginbyAppNameAndPwd("APP_NAME", "APP_PASSWORD");
        sm9 = CCSPClient.getSm9Client();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void signAndVerify() throws Exception {
        byte[] xa = sm9.CCSP_SDF_ExportSignMasterPublicKey_SM9().getXa();
        assertFalse(java.util.Arrays.equals(new byte[32], xa));
        // With a null name the call still returns a key id, and that id is what signing uses next.
        String keyId = sm9.CCSP_SDF_GenerateSignUserPrivateKey_SM9((byte) 1, ALICE, null);
        byte[] data = "message".getBytes(StandardCharsets.UTF_8);
        // Signing is done by key id. Verification succeeds both by that id and by the identity
        // ALICE, so the id refers to ALICE's key.
        SM9Signature sig = sm9.CCSP_SDF_Sign_SM9(null, keyId, data);
        assertTrue(sm9.CCSP_SDF_Verify_SM9(null, keyId, data, sig));
        assertTrue(sm9.CCSP_SDF_Verify_SM9(ALICE, null, data, sig));

        // Each kind of tampering (a message bit, the first byte of h, another identity) must throw
        // 0x0100000E instead of returning false. Each flip is undone before the next check, so
        // only one thing changes at a time.
        data[0] ^= 1;
        assertCode(0x0100000E, () -> sm9.CCSP_SDF_Verify_SM9(ALICE, null, data, sig));
        data[0] ^= 1;
        sig.getH()[0] ^= 1;
        assertCode(0x0100000E, () -> sm9.CCSP_SDF_Verify_SM9(ALICE, null, data, sig));
        sig.getH()[0] ^= 1;
        assertCode(0x0100000E, () -> sm9.CCSP_SDF_Verify_SM9(BOB, null, data, sig));
    }

    @Test
    void encryptAndDecrypt() throws Exception {
        assertEquals(32, sm9.CCSP_SDF_ExportEncMasterPublicKey_SM9().getX().length);
        // When a name is given, the call returns that same name as the key id.
        assertEquals("bobEnc", sm9.CCSP_SDF_GenerateEncUserPrivateKey_SM9((byte) 3, BOB, "bobEnc"));
        byte[] data = "secret data for bob".getBytes(StandardCharsets.UTF_8);
        // Both flags must round-trip. Decrypting by the id bobEnc and by the identity BOB reaches
        // the same key, and after one byte of M is flipped, decryption by identity throws
        // 0x01000019.
        for (int flag : new int[]{0, 1}) {
            SM9Cipher c = sm9.CCSP_SDF_Encrypt_SM9(flag, BOB, null, data);
            assertArrayEquals(data, sm9.CCSP_SDF_Decrypt_SM9(flag, null, "bobEnc", c));
            c.getM()[0] ^= 1;
            assertCode(0x01000019, () -> sm9.CCSP_SDF_Decrypt_SM9(flag, BOB, null, c));
        }
        SM9Cipher c = sm9.CCSP_SDF_Encrypt_SM9(0, BOB, null, data);
        // Ciphertext for BOB decrypted as ALICE fails with the same code as tampered ciphertext.
        assertCode(0x01000019, () -> sm9.CCSP_SDF_Decrypt_SM9(0, ALICE, null, c));
    }

    @Test
    void encapAndDecap() throws Exception {
        // Decap of the same package must give the same 32-byte key each time. Another identity or
        // a fresh package gives a different key, and the same package also yields 128 bytes when
        // asked.
        SM9refKeyPackage p = sm9.CCSP_SDF_Encap_SM9(BOB, null, 32);
        byte[] key = sm9.CCSP_SDF_Decap_SM9(BOB, null, p, 32);
        assertEquals(32, key.length);
        assertArrayEquals(key, sm9.CCSP_SDF_Decap_SM9(BOB, null, p, 32));
        assertFalse(java.util.Arrays.equals(key, sm9.CCSP_SDF_Decap_SM9(ALICE, null, p, 32)));
        assertFalse(java.util.Arrays.equals(key, sm9.CCSP_SDF_Decap_SM9(BOB, null, sm9.CCSP_SDF_Encap_SM9(BOB, null, 32), 32)));
        assertEquals(128, sm9.CCSP_SDF_Decap_SM9(BOB, null, p, 128).length);
    }

    @Test
    void refusedArguments() {
        byte[] data = new byte[16];
        // checked by the client
        assertCode(0x10000010, () -> sm9.CCSP_SDF_Sign_SM9(null, null, data));
        assertCode(0x10000027, () -> sm9.CCSP_SDF_Sign_SM9(ALICE, "_key", data));
        assertCode(0x10000011, () -> sm9.CCSP_SDF_Encrypt_SM9(0, new byte[97], null, data));
        assertCode(0x10000011, () -> sm9.CCSP_SDF_GenerateSignUserPrivateKey_SM9((byte) 1, new byte[0], null));
        assertCode(0x10000034, () -> sm9.CCSP_SDF_Encrypt_SM9(2, BOB, null, data));
        assertCode(0x10000011, () -> sm9.CCSP_SDF_Encap_SM9(BOB, null, 48));
        assertCode(0x10000010, () -> sm9.CCSP_SDF_Decap_SM9(BOB, null, null, 32));
        // refused by the server
        assertCode(0x01000008, () -> sm9.CCSP_SDF_Sign_SM9(null, "noSuchKey", data));
        assertCode(0x00E00023, () -> sm9.CCSP_SDF_Encrypt_SM9(0, BOB, null, new byte[1025]));
    }

    /**
     * Fails unless the call throws CryptoException and its GetResCode equals code exactly; any
     * other exception type also fails.
     */
    private static void assertCode(int code, Executable call) {
        assertEquals(code, assertThrows(CryptoException.class, call).GetResCode());
    }
}
