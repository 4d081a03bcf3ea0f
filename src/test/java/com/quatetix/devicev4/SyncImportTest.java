/*
 * Checks that sync imports send keys and key pairs only to the HSM whose IP is given, when
 * swsds.ini lists two. open starts both servers, builds the device and then stops the one listed
 * as localhost, so any request reaching it would fail. open also builds RSA, SM2 and P-256 key
 * pairs in the device's struct layouts through fill, num and ecPair. importsReachTheNamedHsm
 * imports keys, uses them to sign and encrypt, and finally stops the named server to show that
 * nothing falls back to the other. checkedBeforeSending matches the messages of arguments refused
 * before any request is sent.
 */
package com.quatetix.devicev4;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.gb.struct.RefStruct;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefPrivateKeyLite;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefPublicKeyLite;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPrivateKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPublicKey;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateCrtKey;
import java.util.Arrays;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** Cluster sync: the key and key pair imports go to the HSM named by IP, one of two in swsds.ini. */
class SyncImportTest {

    /**
     * OK is the text of a successful result from the HSM at IP.
     */
    static final String IP = "127.0.0.1", OK = "\nip=127.0.0.1, ret=0x0";
    static StandinHsm named = new StandinHsm("12345678"), other = new StandinHsm("12345678");
    static ISDSCrypto crypto;
    static RSArefPublicKeyLite rsaPub = new RSArefPublicKeyLite();
    static RSArefPrivateKeyLite rsaPri = new RSArefPrivateKeyLite();
    static SM2refPublicKey sm2Pub = new SM2refPublicKey();
    /**
     * sm2Other is the private half of a second, unrelated SM2 pair, used to build a mismatched
     * pair.
     */
    static SM2refPrivateKey sm2Pri = new SM2refPrivateKey(), sm2Other = new SM2refPrivateKey();
    static ECDSArefPublicKey ecPub = new ECDSArefPublicKey();
    static ECDSArefPrivateKey ecPri = new ECDSArefPrivateKey();
    static ECPublicKeyParameters ecKey;

    @TempDir
    static Path dir;

    @BeforeAll
    static void open() throws Exception {
        // The other HSM is named "localhost", which passes no IP check, so no sync call can name it.
        String ini = "[Device]\ndevice=CMD\n[HSM1]\nip=localhost\nport=" + other.start(0) + "\npasswd=12345678\n"
                + "[HSM2]\nip=" + IP + "\nport=" + named.start(0) + "\npasswd=12345678\n"
                + "[ConnectionPool]\npoolsize=1\n[ErrorLog]\nlogfile=" + dir.resolve("swsds.log") + "\n";
        Files.write(dir.resolve("swsds.ini"), ini.getBytes(StandardCharsets.UTF_8));
        crypto = SwxaDeviceFactory.getInstance(null, dir.resolve("swsds.ini").toString());
        other.stop(); // a sync request that reached it would fail

        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        RSAPrivateCrtKey k = (RSAPrivateCrtKey) g.generateKeyPair().getPrivate();
        // The public struct holds the bit length, then a 256-byte modulus and exponent. The
        // private struct adds a 256-byte private exponent and five 128-byte CRT values.
        fill(rsaPub, 1024, num(k.getModulus(), 256), num(k.getPublicExponent(), 256));
        fill(rsaPri, 1024, num(k.getModulus(), 256), num(k.getPublicExponent(), 256),
                num(k.getPrivateExponent(), 256), num(k.getPrimeP(), 128), num(k.getPrimeQ(), 128),
                num(k.getPrimeExponentP(), 128), num(k.getPrimeExponentQ(), 128), num(k.getCrtCoefficient(), 128));
        ecPair(GMNamedCurves.getByName("sm2p256v1"), sm2Pub, sm2Pri, 32, 256);
        ecPair(GMNamedCurves.getByName("sm2p256v1"), new SM2refPublicKey(), sm2Other, 32, 256);
        X9ECParameters p256 = ECNamedCurveTable.getByName("P-256");
        // The P-256 structs take 80-byte values and a second 4-byte field after the bit length.
        // The returned point becomes the key for ECDSA verification.
        ecKey = new ECPublicKeyParameters(ecPair(p256, ecPub, ecPri, 80, 256, 0x80001), new ECDomainParameters(p256));
    }

    @AfterAll
    static void close() throws Exception {
        named.stop();
    }

    /**
     * Right-aligns the two's-complement bytes of v in len bytes and drops leading bytes that do
     * not fit. A 256-bit value with its top bit set yields 33 bytes, and for len 32 its leading
     * zero is dropped; shorter values get zeros in front.
     */
    static byte[] num(BigInteger v, int len) {
        byte[] b = v.toByteArray(), out = new byte[len];
        int n = Math.min(b.length, len);
        System.arraycopy(b, b.length - n, out, len - n, n);
        return out;
    }

    /** The struct's bytes from its fields in order: Integer as 4 bytes, byte[] as given. */
    static void fill(RefStruct s, Object... fields) throws CryptoException {
        // ByteBuffer writes ints big-endian. Bytes left uncovered by the fields stay zero, and
        // fields longer than size() throw BufferOverflowException.
        ByteBuffer b = ByteBuffer.allocate(s.size());
        for (Object f : fields) {
            if (f instanceof Integer) {
                b.putInt((Integer) f);
            } else {
                b.put((byte[]) f);
            }
        }
        s.decode(b.array());
    }

    static ECPoint ecPair(X9ECParameters p, RefStruct pub, RefStruct pri, int len, Integer... head) throws CryptoException {
        // One bit shorter than the order n, so d is always below n.
        BigInteger d = new BigInteger(p.getN().bitLength() - 1, new SecureRandom());
        ECPoint q = p.getG().multiply(d).normalize();
        // A second head value, when given, is written as a further 4-byte field; without one, the
        // empty array writes nothing.
        fill(pub, head[0], head.length > 1 ? head[1] : new byte[0], num(q.getAffineXCoord().toBigInteger(), len),
                num(q.getAffineYCoord().toBigInteger(), len));
        fill(pri, head[0], head.length > 1 ? head[1] : new byte[0], num(d, len));
        return q;
    }

    @Test
    void importsReachTheNamedHsm() throws Exception {
        assertEquals(OK, crypto.syncImportKey(1, new byte[16], IP).toString());
        assertEquals(OK, crypto.rsaSyncImportKeyPair(1, 1, rsaPub, rsaPri, IP).toString());
        assertEquals(OK, crypto.sm2SyncImportKeyPair(2, 2, sm2Pub, sm2Pri, IP).toString());
        assertEquals(OK, crypto.ecdsaSyncImportKeyPair(3, 1, ecPub, ecPri, IP).toString());
        // the device then uses the imported keys at those indexes
        byte[] hash = new byte[32], key = Hex.decode("0123456789abcdeffedcba9876543210"), block = new byte[16];
        new SecureRandom().nextBytes(hash);
        // encode lays out r and then s in 80-byte fields, which the split at 80 reads back.
        byte[] sig = crypto.ecdsaSign(3, 1, hash).encode();
        ECDSASigner ecdsa = new ECDSASigner();
        ecdsa.init(false, ecKey);
        assertTrue(ecdsa.verifySignature(hash, new BigInteger(1, Arrays.copyOf(sig, 80)),
                new BigInteger(1, Arrays.copyOfRange(sig, 80, 160))));
        assertEquals(OK, crypto.syncImportKey(4, key, IP).toString());
        SM4Engine sm4 = new SM4Engine();
        sm4.init(true, new KeyParameter(key));
        sm4.processBlock(hash, 0, block, 0);
        // The device's 0x2001 result under key 4 must equal Bouncy Castle's SM4 over the first 16
        // bytes of hash.
        assertArrayEquals(block, crypto.encrypt(0x2001, 4, null, Arrays.copyOf(hash, 16)));
        // the device's refusal of a pair whose halves don't belong together
        assertThrows(CryptoException.class, () -> crypto.sm2SyncImportKeyPair(2, 2, sm2Pub, sm2Other, IP));
        named.stop(); // no other HSM takes a request sent to this one
        assertFails("can not connected", () -> crypto.syncImportKey(1, new byte[16], IP));
    }

    /**
     * Lets one loop call all four sync methods; pub and pri choose whether the key structs are
     * passed or replaced by null.
     */
    interface PairSync {
        Object call(int idx, int type, boolean pub, boolean pri, String ip) throws CryptoException;
    }

    @Test
    void checkedBeforeSending() {
        PairSync[] calls = {
                (i, t, u, r, ip) -> crypto.rsaSyncImportKeyPair(i, t, u ? rsaPub : null, r ? rsaPri : null, ip),
                (i, t, u, r, ip) -> crypto.sm2SyncImportKeyPair(i, t, u ? sm2Pub : null, r ? sm2Pri : null, ip),
                (i, t, u, r, ip) -> crypto.ecdsaSyncImportKeyPair(i, t, u ? ecPub : null, r ? ecPri : null, ip),
                (i, t, u, r, ip) -> crypto.syncImportKey(i, r ? new byte[16] : null, ip) };
        for (PairSync s : calls) {
            // Index 0, an IP missing from swsds.ini and a null private key are refused by all four
            // methods. syncImportKey ignores the type and has no public key, so it skips the last
            // two checks.
            assertFails("keyIndex", () -> s.call(0, 1, true, true, IP));
            assertFails("must be in swsds.ini", () -> s.call(1, 1, true, true, "10.0.0.1"));
            assertFails(s == calls[3] ? "key is null" : "refPrivateKey is null", () -> s.call(1, 1, true, false, IP));
            if (s != calls[3]) {
                assertFails("keytype", () -> s.call(1, 3, true, true, IP));
                assertFails("refPublicKey is null", () -> s.call(1, 1, false, true, IP));
            }
        }
        // A host name is refused for its format, even though localhost is listed in swsds.ini.
        assertFails("ipAddress format", () -> crypto.syncImportKey(1, new byte[16], "localhost"));
    }

    static void assertFails(String message, org.junit.jupiter.api.function.Executable call) {
        String got = assertThrows(CryptoException.class, call).getMessage();
        // The match ignores case, and the full message is shown on failure.
        assertTrue(got.toLowerCase().contains(message.toLowerCase()), got);
    }
}
