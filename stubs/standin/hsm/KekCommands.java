// Stand-in for the hardware security module (HSM): keys handed out wrapped with a KEK.
package standin.hsm;

import static standin.hsm.AsymCommands.num;
import static standin.hsm.AsymCommands.put;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * The KEK-wrapped key commands; the KEK at kekIdx is the symmetric key of
 * {@link SymmetricCommands#KEYS}, used with kekAlg (AES or SM4 ECB). A wrapped key is the key's
 * bytes, PKCS#7 padded and encrypted with the KEK, so a wrong KEK is refused with KEY_ERR.
 * <ul>
 * <li>GEN_CIPHER_KEY_PAIR (0x40021): [alg 0x10000 RSA / 0x20000 SM2][bits][kekIdx][kekAlg] →
 * [L(public key)][L(wrapped private key)], the keys as RSArefPublicKeyLite / RSArefPrivateKeyLite
 * or SM2refPublicKey / SM2refPrivateKey (big-endian bits, right-aligned numbers);</li>
 * <li>ECC_SIGN_CIPHER_KEY (0x40022): [signAlg 0x10100 / 0x20100][hashAlg 0 none, 1 SM3, 4 SHA256]
 * [kekAlg][kekIdx][L(wrapped private key)][L(data)] → L(signature): RSA PKCS#1 v1.5 (over a
 * DigestInfo when hashed), SM2 r[32] s[32] (SM3 over Z with the default ID and the data);</li>
 * <li>GEN_CIPHER_KEK (0x40023): [alg][kekIdx][bits] → L(wrapped random key);</li>
 * <li>SYMM_CIPHER_KEY encrypt / decrypt (0x40024 / 0x40025): [alg][L(wrapped key)][padding: 1 PKCS#5]
 * [L(iv)][kekAlg][kekIdx][L(data)] → L(out).</li>
 * </ul>
 */
public class KekCommands {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final int RSA_PRI = 4 + 256 * 3 + 128 * 5, SM2_PRI = 36;

    static void register(Map<Integer, Command> r) {
        r.put(0x40021, KekCommands::generateKeyPair);
        r.put(0x40022, KekCommands::sign);
        r.put(0x40023, KekCommands::generateKey);
        r.put(0x40024, in -> symm(in, true));
        r.put(0x40025, in -> symm(in, false));
    }

    static byte[] generateKeyPair(ByteBuffer in) throws HsmError {
        int alg = in.getInt();
        int bits = in.getInt();
        ByteBuffer pub, pri;
        if (alg == 0x10000) {
            RSAKeyPairGenerator gen = new RSAKeyPairGenerator();
            gen.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, bits, 100));
            AsymmetricCipherKeyPair kp = gen.generateKeyPair();
            RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) kp.getPrivate();
            pub = put(ByteBuffer.allocate(516).putInt(bits), 256, k.getModulus(), k.getPublicExponent());
            pri = put(put(ByteBuffer.allocate(RSA_PRI).putInt(bits), 256, k.getModulus(), k.getPublicExponent(),
                    k.getExponent()), 128, k.getP(), k.getQ(), k.getDP(), k.getDQ(), k.getQInv());
        } else if (alg == 0x20000 && bits == 256) {
            BigInteger d = BigIntegers.createRandomInRange(BigInteger.ONE, SM2.getN().subtract(BigInteger.ONE), RANDOM);
            ECPoint q = SM2.getG().multiply(d).normalize();
            pub = put(ByteBuffer.allocate(68).putInt(bits), 32, q.getAffineXCoord().toBigInteger(),
                    q.getAffineYCoord().toBigInteger());
            pri = put(ByteBuffer.allocate(SM2_PRI).putInt(bits), 32, d);
        } else {
            throw new HsmError(HsmError.ALG_NOT_SUPPORT, "key pair " + Integer.toHexString(alg) + "/" + bits);
        }
        int kekIdx = in.getInt();
        return Command.lv(pub.array(), wrap(in.getInt(), kekIdx, pri.array(), true));
    }

    static byte[] sign(ByteBuffer in) throws HsmError {
        int signAlg = in.getInt();
        int hashAlg = in.getInt();
        int kekAlg = in.getInt();
        ByteBuffer pri = ByteBuffer.wrap(wrap(kekAlg, in.getInt(), Command.bytes(in), false));
        byte[] data = Command.bytes(in);
        if (hashAlg != 0 && hashAlg != 1 && hashAlg != 4) {
            throw new HsmError(HsmError.ALG_NOT_SUPPORT, "hash " + hashAlg);
        }
        if (pri.remaining() != (signAlg == 0x10100 ? RSA_PRI : SM2_PRI)) {
            throw new HsmError(HsmError.KEY_ERR, "not a private key for " + Integer.toHexString(signAlg));
        }
        pri.getInt();
        if (signAlg == 0x10100) {
            RSAPrivateCrtKeyParameters k = new RSAPrivateCrtKeyParameters(num(pri, 256), num(pri, 256),
                    num(pri, 256), num(pri, 128), num(pri, 128), num(pri, 128), num(pri, 128), num(pri, 128));
            try {
                if (hashAlg != 0) {
                    ASN1ObjectIdentifier oid = hashAlg == 1 ? GMObjectIdentifiers.sm3 : NISTObjectIdentifiers.id_sha256;
                    data = new DigestInfo(new AlgorithmIdentifier(oid, DERNull.INSTANCE),
                            hash(HmacCommands.digest(hashAlg), data)).getEncoded();
                }
                PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
                rsa.init(true, k);
                return Command.lv(rsa.processBlock(data, 0, data.length));
            } catch (java.io.IOException | InvalidCipherTextException | org.bouncycastle.crypto.DataLengthException e) {
                throw new HsmError(HsmError.IN_ARG_ERR, e.getMessage());
            }
        }
        BigInteger d = num(pri, 32);
        if (hashAlg == 1) { // Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA)
            ECPoint q = SM2.getG().multiply(d).normalize();
            byte[] id = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
            ByteBuffer z = put(ByteBuffer.allocate(2 + id.length + 6 * 32).putShort((short) (id.length * 8)).put(id), 32,
                    SM2.getCurve().getA().toBigInteger(), SM2.getCurve().getB().toBigInteger(),
                    SM2.getG().getAffineXCoord().toBigInteger(), SM2.getG().getAffineYCoord().toBigInteger(),
                    q.getAffineXCoord().toBigInteger(), q.getAffineYCoord().toBigInteger());
            data = hash(HmacCommands.digest(1), hash(HmacCommands.digest(1), z.array()), data);
        } else if (hashAlg == 4) {
            data = hash(HmacCommands.digest(4), data);
        }
        return Command.lv(Sm2Commands.sign(d, new BigInteger(1, data)));
    }

    static byte[] generateKey(ByteBuffer in) throws HsmError {
        int alg = in.getInt();
        int kekIdx = in.getInt();
        byte[] key = new byte[in.getInt() / 8];
        RANDOM.nextBytes(key);
        return Command.lv(wrap(alg, kekIdx, key, true));
    }

    static byte[] symm(ByteBuffer in, boolean encrypt) throws HsmError {
        int alg = in.getInt();
        byte[] encKey = Command.bytes(in);
        boolean padding = in.getInt() == 1;
        byte[] iv = Command.bytes(in);
        int kekAlg = in.getInt();
        byte[] key = wrap(kekAlg, in.getInt(), encKey, false);
        byte[] data = Command.bytes(in);
        if (encrypt) {
            return Command.lv(SymmetricCommands.crypt(alg, key, iv, padding ? pad(data) : data, true));
        }
        byte[] out = SymmetricCommands.crypt(alg, key, iv, data, false);
        return Command.lv(padding ? unpad(out) : out);
    }

    /** Wraps (encrypt) or unwraps a key with the KEK at kekIdx under kekAlg. */
    static byte[] wrap(int kekAlg, int kekIdx, byte[] key, boolean encrypt) throws HsmError {
        byte[] kek = SymmetricCommands.key(kekIdx);
        if (encrypt) {
            return SymmetricCommands.crypt(kekAlg, kek, new byte[0], pad(key), true);
        }
        return unpad(SymmetricCommands.crypt(kekAlg, kek, new byte[0], key, false));
    }

    /** PKCS#7 padding to 16-byte blocks. */
    static byte[] pad(byte[] data) {
        int n = 16 - data.length % 16;
        byte[] p = Arrays.copyOf(data, data.length + n);
        Arrays.fill(p, data.length, p.length, (byte) n);
        return p;
    }

    static byte[] unpad(byte[] data) throws HsmError {
        int n = data.length == 0 ? 0 : data[data.length - 1];
        for (int i = 1; i <= n && n <= 16 && n <= data.length; i++) {
            if (data[data.length - i] != n) {
                n = 0;
            }
        }
        if (n < 1 || n > 16 || n > data.length) {
            throw new HsmError(HsmError.KEY_ERR, "bad padding");
        }
        return Arrays.copyOf(data, data.length - n);
    }

    private static byte[] hash(Digest digest, byte[]... parts) {
        for (byte[] p : parts) {
            digest.update(p, 0, p.length);
        }
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
