// Stand-in for the hardware security module (HSM): the SM2 commands.
package standin.hsm;

import static standin.hsm.AsymCommands.num;
import static standin.hsm.AsymCommands.put;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * SM2 on sm2p256v1 (0x20000): export and generate (through {@link AsymCommands}), encrypt
 * (0x80005), decrypt (0x80006), sign (0x80003) and verify (0x80004), each
 * [idx][usage][0][L(key) or 0] then [L(in)] ([L(hash)][L(sig)] for verify). Structs: public key
 * bits, x[32], y[32]; private key bits, D[32]; signature r[32], s[32]; cipher x[32], y[32],
 * M[32], L, C[136]. Sign and verify take the 32-byte value e (the SM3 hash with Z) as it is.
 */
public class Sm2Commands {

    static final ECDomainParameters DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));

    /** Key pairs held in the device by key number ({@link AsymCommands#slot}), made on first use. */
    static final Map<Integer, AsymmetricCipherKeyPair> KEYS = new ConcurrentHashMap<>();

    static void register(Map<Integer, Command> r) {
        AsymCommands.EXPORT.put(0x20000, in -> Command.lv(encode(stored(in.getInt(), in.getInt()).getPublic())));
        AsymCommands.GENERATE.put(0x20000, in -> {
            AsymmetricCipherKeyPair kp = generate();
            return Command.lv(encode(kp.getPublic()), encode(kp.getPrivate()));
        });
        r.put(0x80005, Sm2Commands::encrypt);
        r.put(0x80006, Sm2Commands::decrypt);
        r.put(0x80003, Sm2Commands::sign);
        r.put(0x80004, Sm2Commands::verify);
    }

    static AsymmetricCipherKeyPair generate() {
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(DOMAIN, AsymCommands.RANDOM));
        return g.generateKeyPair();
    }

    static AsymmetricCipherKeyPair stored(int idx, int usage) {
        // The pairs are held only in this process's memory, so after a restart any key number gets
        // a new random pair, whereas an HSM keeps its stored keys across restarts.
        return KEYS.computeIfAbsent(AsymCommands.slot(idx, usage), s -> generate());
    }

    static byte[] encode(Object key) {
        if (key instanceof ECPrivateKeyParameters) {
            return put(ByteBuffer.allocate(36).putInt(256), 32, ((ECPrivateKeyParameters) key).getD()).array();
        }
        ECPoint q = ((ECPublicKeyParameters) key).getQ().normalize();
        ByteBuffer b = ByteBuffer.allocate(68).putInt(256);
        return put(put(b, 32, q.getAffineXCoord().toBigInteger()), 32, q.getAffineYCoord().toBigInteger()).array();
    }

    /** The key that a request names: the struct it carries, else the stored pair's half. */
    static Object key(ByteBuffer in, boolean pub) {
        int idx = in.getInt(), usage = in.getInt();
        in.getInt();
        byte[] key = Command.bytes(in);
        if (key.length == 0) {
            AsymmetricCipherKeyPair kp = stored(idx, usage);
            return pub ? kp.getPublic() : kp.getPrivate();
        }
        return decode(key, pub);
    }

    /** A public or private key struct. */
    static Object decode(byte[] key, boolean pub) {
        ByteBuffer b = ByteBuffer.wrap(key, 4, key.length - 4);
        return pub ? new ECPublicKeyParameters(DOMAIN.getCurve().createPoint(num(b, 32), num(b, 32)), DOMAIN)
                : new ECPrivateKeyParameters(num(b, 32), DOMAIN);
    }

    /** GM/T 0003 order C1 C3 C2 = (x, y), M, C. */
    static byte[] encrypt(ByteBuffer in) throws HsmError {
        Object key = key(in, true);
        byte[] data = Command.bytes(in);
        if (data.length < 1 || data.length > 136) {
            throw new HsmError(HsmError.UNKNOWN, "SM2 plain length " + data.length);
        }
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(true, new ParametersWithRandom((ECPublicKeyParameters) key, AsymCommands.RANDOM));
        try {
            byte[] c = sm2.processBlock(data, 0, data.length);
            return Command.lv(ByteBuffer.allocate(236).put(c, 1, 96).putInt(data.length).put(c, 97, data.length).array());
        } catch (InvalidCipherTextException e) {
            throw new HsmError(HsmError.UNKNOWN, e.getMessage());
        }
    }

    static byte[] decrypt(ByteBuffer in) throws HsmError {
        Object key = key(in, false);
        ByteBuffer c = ByteBuffer.wrap(Command.bytes(in));
        byte[] xyM = new byte[96], text = new byte[c.getInt(96)];
        c.get(xyM).getInt();
        c.get(text);
        SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
        sm2.init(false, (ECPrivateKeyParameters) key);
        try {
            byte[] all = Arrays.concatenate(new byte[] { 4 }, xyM, text);
            return Command.lv(sm2.processBlock(all, 0, all.length));
        } catch (InvalidCipherTextException e) {
            throw new HsmError(HsmError.UNKNOWN, e.getMessage()); // M does not match
        }
    }

    /** r = (e + x1) mod n, s = (1 + d)⁻¹·(k − r·d) mod n, with (x1, y1) = k·G. */
    static byte[] sign(ByteBuffer in) {
        BigInteger d = ((ECPrivateKeyParameters) key(in, false)).getD();
        return Command.lv(sign(d, new BigInteger(1, Command.bytes(in))));
    }

    /** The signature r[32] s[32] of e with the private key d. */
    static byte[] sign(BigInteger d, BigInteger e) {
        BigInteger n = DOMAIN.getN(), k, r, s;
        do {
            k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), AsymCommands.RANDOM);
            r = e.add(DOMAIN.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
            s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
        } while (r.signum() == 0 || r.add(k).equals(n) || s.signum() == 0);
        return Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, r), BigIntegers.asUnsignedByteArray(32, s));
    }

    /** t = (r + s) mod n, (x1, y1) = s·G + t·P; valid when (e + x1) mod n = r. */
    static byte[] verify(ByteBuffer in) throws HsmError {
        ECPublicKeyParameters key = (ECPublicKeyParameters) key(in, true);
        BigInteger e = new BigInteger(1, Command.bytes(in)), n = DOMAIN.getN();
        ByteBuffer sig = ByteBuffer.wrap(Command.bytes(in));
        BigInteger r = num(sig, 32), s = num(sig, 32), t = r.add(s).mod(n);
        boolean ok = r.signum() > 0 && r.compareTo(n) < 0 && s.signum() > 0 && s.compareTo(n) < 0 && t.signum() > 0
                && e.add(ECAlgorithms.sumOfTwoMultiplies(DOMAIN.getG(), s, key.getQ(), t).normalize()
                        .getAffineXCoord().toBigInteger()).mod(n).equals(r);
        if (!ok) {
            throw new HsmError(HsmError.VERIFY, "SM2 signature invalid");
        }
        return new byte[0];
    }
}
