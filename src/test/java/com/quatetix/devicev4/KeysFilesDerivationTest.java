/*
 * Covers EdDSA, ECDH, SM2 key agreement, files kept on the device, and SM2 key derivation through
 * one ISDSCrypto bound to a StandinHsm. The helpers at the end use Bouncy Castle curve arithmetic
 * to build key structures from BigIntegers. The device's results are checked against points
 * computed locally, not just against each other. The last test requires every bad argument to fail
 * with a message lacking "error code 0x", meaning CMDCrypto refused it before sending.
 */
package com.quatetix.devicev4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefSignature;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPrivateKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPublicKey;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** EdDSA, key agreement, files on the HSM and key derivation, through the ISDSCrypto of the factory. */
class KeysFilesDerivationTest {

    static StandinHsm hsm = new StandinHsm("12345678");
    static ISDSCrypto crypto;
    static SecureRandom random = new SecureRandom();
    /**
     * SM2 curve parameters for random scalars and for the x‖y points the derivation and agreement
     * tests compare.
     */
    static X9ECParameters sm2 = ECNamedCurveTable.getByName("sm2p256v1");
    static X9ECParameters p256 = ECNamedCurveTable.getByName("P-256");
    static byte[] data = "message".getBytes(StandardCharsets.UTF_8);

    @TempDir
    static Path dir;

    @BeforeAll
    static void open() throws Exception {
        // writeIni returns the file it wrote, and its path is passed to the two-argument
        // getInstance.
        String ini = SwxaDeviceFactoryTest.writeIni(dir.resolve("swsds.ini").toFile(), hsm.start(0), "12345678",
                dir).getPath();
        crypto = SwxaDeviceFactory.getInstance(null, ini);
    }

    @AfterAll
    static void close() throws Exception {
        hsm.stop();
    }

    @Test
    void eddsa() throws Exception {
        // RFC 8032 Ed25519 test 2: the private key is the 32-byte seed, the signature R‖S
        EdDSArefPrivateKey rfcKey = new EdDSArefPrivateKey();
        // A fixed expected signature is possible because Ed25519 signing is deterministic for a
        // given key and message.
        rfcKey.decode(Hex.decode("4ccd089b28ff96da9db6c346ec114e0f5b8a319f35aba624da8cf6ed4fb8a6fb"));
        assertEquals("92a009a9f0d4cab8720e820b5f642540a2b27b5416503f8fb3762223ebdb69da"
                + "085ac1e43e15996e458f3613d0f11d8c387b2eaeb4302aeeb00d291612bb0c00",
                Hex.toHexString(crypto.eddsaSign(rfcKey, new byte[] { 0x72 }).encode()));

        // (256, 1) is the accepted pair; (256, 2) and (255, 1) are refused in
        // badArgumentsAreRefused.
        EdDSArefKeyPair pair = crypto.generateEdDSAKeyPair(256, 1);
        EdDSArefSignature sig = crypto.eddsaSign(pair.getPrivateKey(), data);
        assertTrue(crypto.eddsaVerify(pair.getPublicKey(), data, sig));
        EdDSArefSignature inner = crypto.eddsaSign(1, 2, data);
        assertTrue(crypto.eddsaVerify(1, 2, data, inner));
        // The public key exported for (1, 2) must verify the same signature that the index-based
        // call accepts.
        assertTrue(crypto.eddsaVerify(crypto.getEdDSAPublicKey(1, 2), data, inner));
        // A signature from another stored key throws rather than returning false.
        assertThrows(CryptoException.class, () -> crypto.eddsaVerify(1, 1, data, inner), "other key");
        assertThrows(CryptoException.class, () -> crypto.eddsaVerify(pair.getPublicKey(), "changed".getBytes(), sig));
    }

    @Test
    void ecdhBothForms() throws Exception {
        // b is a random P-256 scalar in [1, n−1].
        BigInteger b = random(p256);
        // The hand-built private key is 88 bytes: the int 256, the int 0x80001, then b in an
        // 80-byte zero-padded field.
        byte[] pri = ByteBuffer.allocate(88).putInt(256).putInt(0x80001).put(pad(b, 80)).array();
        // The matching public key is 168 bytes: 4 + 4 + 80 for x + 80 for y.
        byte[] pub = ecdsaPublic(p256.getG().multiply(b));
        // Stored key 1 with b·G must give the same 32-byte secret as b with stored key 1's public
        // point, since ECDH is symmetric.
        byte[] inner = crypto.ecdhAgreement(1, 1, pub);
        assertEquals(32, inner.length);
        assertArrayEquals(inner, crypto.ecdhAgreement(pri, crypto.getECDSAPublicKey(1, 1).encode()));
    }

    @Test
    void sm2KeyAgreementInitiatorAndResponder() throws Exception {
        // Stored keys 1 and 2 act as the long-term keys, and ta and tb as the temporary ones.
        SM2refPublicKey pub1 = crypto.getSM2PublicKey(1, 2), pub2 = crypto.getSM2PublicKey(2, 2);
        BigInteger ta = random(sm2), tb = random(sm2);
        byte[] idA = "alice".getBytes(), idB = "bob".getBytes();
        // The two sides differ in the first argument, 1 for A and 0 for B. Each passes its own
        // temporary pair, the peer's stored and temporary public keys, and the ids in swapped
        // order.
        byte[] keyA = crypto.keyAgreement_SM2(1, 1, sm2Public(ta), sm2Private(ta), pub2, sm2Public(tb), 128, idA, idB);
        byte[] keyB = crypto.keyAgreement_SM2(0, 2, sm2Public(tb), sm2Private(tb), pub1, sm2Public(ta), 128, idB, idA);
        // A requested length of 128 bits gives 16 bytes, and both sides must derive the same key.
        assertEquals(16, keyA.length);
        assertArrayEquals(keyA, keyB);
    }

    @Test
    void filesWithANonAsciiName() throws Exception {
        String name = "密钥文件.dat";
        // A 64-byte file; the write at offset 10 must read back unchanged from the same offset.
        assertEquals(0, crypto.hsmCreateFile(name, 64));
        assertEquals(0, crypto.hsmWriteFile(name, 10, data));
        assertArrayEquals(data, crypto.hsmReadFile(name, 10, data.length));
        // Reading at offset 64 of a 64-byte file returns null rather than throwing.
        assertNull(crypto.hsmReadFile(name, 64, 5), "nothing past the end");
        // Creating an existing name again is refused.
        assertThrows(CryptoException.class, () -> crypto.hsmCreateFile(name, 8));
        assertEquals(0, crypto.hsmDeleteFile(name));
        // After deletion, reading fails.
        assertThrows(CryptoException.class, () -> crypto.hsmReadFile(name, 0, 1));
    }

    @Test
    void derivedPublicAndPrivateKeysAgree() throws Exception {
        byte[] k = "expansion key".getBytes();
        BigInteger a = random(sm2), c = random(sm2);
        byte[] pa = pad(a, 32), pA = point(a), pc = pad(c, 32), pC = point(c);
        // The second and third ints must stay below 65536 and 256, as the refused calls show.
        byte[] bij = crypto.SDF_DerivativePriSign(pa, k, 7, 3), qij = crypto.SDF_DerivativePriEnc(pa, k, 7, 3);
        // Deriving from the public point must equal the point of the key derived from the private
        // scalar, so both derivation paths agree.
        assertArrayEquals(point(new BigInteger(1, bij)), crypto.SDF_DerivativePubSign(pA, k, 7, 3));
        assertArrayEquals(point(new BigInteger(1, qij)), crypto.SDF_DerivativePubEnc(pA, k, 7, 3));
        // The full private key from bij and c must match the full public key built from the two
        // corresponding points.
        byte[] sij = crypto.SDF_MakeFullPriKey(bij, pc);
        assertArrayEquals(point(new BigInteger(1, sij)), crypto.SDF_MakeFullPubKey(point(new BigInteger(1, bij)), pC));
    }

    /** The checks CMDCrypto makes before sending. */
    @Test
    void badArgumentsAreRefused() throws Exception {
        SM2refPublicKey p = crypto.getSM2PublicKey(1, 2);
        SM2refPrivateKey d = sm2Private(BigInteger.ONE);
        byte[] id = { 1 }, x = { 1 };
        EdDSArefSignature sig = new EdDSArefSignature();
        // A name of 129 characters, refused by create, read and delete.
        String longName = new String(new char[129]).replace('\0', 'f');
        // The file limits are checked at 8192 bytes. Size 8193 is refused, and so is a read of 193
        // bytes at 8000, since 8000 + 193 = 8193; a write at offset 8192 is refused too.
        Executable[] calls = {
            () -> crypto.generateEdDSAKeyPair(256, 2), () -> crypto.generateEdDSAKeyPair(255, 1),
            () -> crypto.getEdDSAPublicKey(0, 1), () -> crypto.getEdDSAPublicKey(1, 3),
            () -> crypto.eddsaSign(0, 1, data), () -> crypto.eddsaSign(1, 1, new byte[0]),
            () -> crypto.eddsaSign((EdDSArefPrivateKey) null, data), () -> crypto.eddsaSign(new EdDSArefPrivateKey(), null),
            () -> crypto.eddsaVerify(0, 1, data, sig), () -> crypto.eddsaVerify(1, 1, null, sig),
            () -> crypto.eddsaVerify(1, 1, data, null), () -> crypto.eddsaVerify((EdDSArefPublicKey) null, data, sig),
            () -> crypto.eddsaVerify(new EdDSArefPublicKey(), new byte[0], sig),
            () -> crypto.eddsaVerify(new EdDSArefPublicKey(), data, null),
            () -> crypto.ecdhAgreement(0, 1, x), () -> crypto.ecdhAgreement(1, 3, x),
            () -> crypto.ecdhAgreement(null, x), () -> crypto.ecdhAgreement(x, null),
            () -> crypto.keyAgreement_SM2(1, 0, p, d, p, p, 128, id, id),
            () -> crypto.keyAgreement_SM2(1, 1, null, d, p, p, 128, id, id),
            () -> crypto.keyAgreement_SM2(1, 1, p, null, p, p, 128, id, id),
            () -> crypto.keyAgreement_SM2(1, 1, p, d, null, p, 128, id, id),
            () -> crypto.keyAgreement_SM2(1, 1, p, d, p, null, 128, id, id),
            () -> crypto.keyAgreement_SM2(1, 1, p, d, p, p, 0, id, id),
            () -> crypto.keyAgreement_SM2(1, 1, p, d, p, p, 128, null, id),
            () -> crypto.keyAgreement_SM2(1, 1, p, d, p, p, 128, id, null),
            () -> crypto.hsmCreateFile(null, 8), () -> crypto.hsmCreateFile(longName, 8),
            () -> crypto.hsmCreateFile("f", 8193), () -> crypto.hsmReadFile(longName, 0, 1),
            () -> crypto.hsmReadFile("f", 8000, 193), () -> crypto.hsmWriteFile(null, 0, x),
            () -> crypto.hsmWriteFile("f", 8192, x), () -> crypto.hsmDeleteFile(longName),
            () -> crypto.SDF_DerivativePubSign(null, x, 1, 1), () -> crypto.SDF_DerivativePubSign(x, new byte[0], 1, 1),
            () -> crypto.SDF_DerivativePubSign(x, x, 65536, 1), () -> crypto.SDF_DerivativePubSign(x, x, 1, 256),
            () -> crypto.SDF_DerivativePubEnc(new byte[0], x, 1, 1), () -> crypto.SDF_DerivativePubEnc(x, null, 1, 1),
            () -> crypto.SDF_DerivativePubEnc(x, x, 65536, 1), () -> crypto.SDF_DerivativePubEnc(x, x, 1, 256),
            () -> crypto.SDF_DerivativePriSign(null, x, 1, 1), () -> crypto.SDF_DerivativePriSign(x, null, 1, 1),
            () -> crypto.SDF_DerivativePriSign(x, x, 65536, 1), () -> crypto.SDF_DerivativePriSign(x, x, 1, 256),
            () -> crypto.SDF_DerivativePriEnc(null, x, 1, 1), () -> crypto.SDF_DerivativePriEnc(x, null, 1, 1),
            () -> crypto.SDF_DerivativePriEnc(x, x, 65536, 1), () -> crypto.SDF_DerivativePriEnc(x, x, 1, 256),
            () -> crypto.SDF_MakeFullPubKey(null, x), () -> crypto.SDF_MakeFullPubKey(x, new byte[0]),
            () -> crypto.SDF_MakeFullPriKey(new byte[0], x), () -> crypto.SDF_MakeFullPriKey(x, null),
        };
        for (int i = 0; i < calls.length; i++) {
            // The index in the message identifies which entry was not refused.
            CryptoException e = assertThrows(CryptoException.class, calls[i], "call " + i);
            assertTrue(!e.getMessage().contains("error code 0x"), "refused before sending: call " + i);
        }
    }

    static BigInteger random(X9ECParameters curve) {
        // A valid nonzero scalar in [1, n−1] for the given curve.
        return BigIntegers.createRandomInRange(BigInteger.ONE, curve.getN().subtract(BigInteger.ONE), random);
    }

    static byte[] pad(BigInteger v, int len) {
        // Big-endian unsigned bytes, zero-padded at the front to exactly len bytes; Bouncy Castle
        // throws if v needs more.
        return BigIntegers.asUnsignedByteArray(len, v);
    }

    /** d·G on SM2 as x‖y */
    static byte[] point(BigInteger d) {
        // The uncompressed encoding is 0x04‖x‖y, 65 bytes; dropping the first byte leaves the
        // 64-byte x‖y.
        byte[] b = sm2.getG().multiply(d).normalize().getEncoded(false);
        return Arrays.copyOfRange(b, 1, 65);
    }

    static byte[] ecdsaPublic(ECPoint q) {
        // Normalizing gives affine coordinates, which the encoding below requires.
        q = q.normalize();
        return ByteBuffer.allocate(168).putInt(256).putInt(0x80001)
                .put(pad(q.getAffineXCoord().toBigInteger(), 80)).put(pad(q.getAffineYCoord().toBigInteger(), 80)).array();
    }

    static SM2refPublicKey sm2Public(BigInteger d) throws CryptoException {
        SM2refPublicKey k = new SM2refPublicKey();
        // 68 bytes: the int 256 followed by the 64-byte point.
        k.decode(ByteBuffer.allocate(68).putInt(256).put(point(d)).array());
        return k;
    }

    static SM2refPrivateKey sm2Private(BigInteger d) throws CryptoException {
        SM2refPrivateKey k = new SM2refPrivateKey();
        // 36 bytes: the int 256 followed by the 32-byte scalar.
        k.decode(ByteBuffer.allocate(36).putInt(256).put(pad(d, 32)).array());
        return k;
    }
}
