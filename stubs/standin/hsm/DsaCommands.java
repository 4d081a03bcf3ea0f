// Stand-in for the hardware security module (HSM): the DSA commands.
package standin.hsm;

import static standin.hsm.AsymCommands.num;
import static standin.hsm.AsymCommands.put;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.DSAKeyPairGenerator;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAParameters;
import org.bouncycastle.crypto.params.DSAPrivateKeyParameters;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.DSASigner;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * DSA (0x40000): export and generate (through {@link AsymCommands}), sign (0x8000A) and verify
 * (0x8000B), [idx][usage][0][L(key) or 0][L(hash)] (verify adds [L(sig)]). Structs: public key
 * bits, p, q[32], g, y; private key the same then x[32]; p, g and y of 256 bytes up to 2048
 * bits, 512 above; signature r[32], s[32]. q has 256 bits; p is searched as k·q + 1, since the
 * device takes any size from 1024 to 4096 bits in steps of 64.
 */
public class DsaCommands {

    /** Key pairs held in the device by key number ({@link AsymCommands#slot}); 2048 bits, made on first use. */
    static final Map<Integer, AsymmetricCipherKeyPair> KEYS = new ConcurrentHashMap<>();

    static void register(Map<Integer, Command> r) {
        AsymCommands.EXPORT.put(0x40000, in -> Command.lv(encode(stored(in.getInt(), in.getInt()).getPublic())));
        AsymCommands.GENERATE.put(0x40000, in -> {
            in.getInt();
            AsymmetricCipherKeyPair kp = generate(in.getInt());
            return Command.lv(encode(kp.getPublic()), encode(kp.getPrivate()));
        });
        r.put(0x8000A, DsaCommands::sign);
        r.put(0x8000B, DsaCommands::verify);
    }

    /** the odd primes below 2000, multiplied: a cheap sieve before the primality test of p */
    private static final BigInteger SMALL;

    static {
        BigInteger m = BigInteger.ONE;
        for (BigInteger i = BigInteger.valueOf(3); i.intValue() < 2000; i = i.nextProbablePrime()) {
            m = m.multiply(i);
        }
        SMALL = m;
    }

    static AsymmetricCipherKeyPair generate(int bits) {
        BigInteger q = BigInteger.probablePrime(256, AsymCommands.RANDOM), p, g;
        do {
            BigInteger x = new BigInteger(bits, AsymCommands.RANDOM).setBit(bits - 1);
            p = x.subtract(x.mod(q.shiftLeft(1))).add(BigInteger.ONE);
        } while (p.bitLength() != bits || !p.gcd(SMALL).equals(BigInteger.ONE) || !p.isProbablePrime(80));
        BigInteger e = p.subtract(BigInteger.ONE).divide(q), h = BigInteger.ONE;
        do {
            h = h.add(BigInteger.ONE);
            g = h.modPow(e, p);
        } while (g.equals(BigInteger.ONE));
        DSAKeyPairGenerator gen = new DSAKeyPairGenerator();
        gen.init(new DSAKeyGenerationParameters(AsymCommands.RANDOM, new DSAParameters(p, q, g)));
        return gen.generateKeyPair();
    }

    static AsymmetricCipherKeyPair stored(int idx, int usage) {
        // Any index gets a fresh 2048-bit pair the first time it is named, so a request on an
        // index that was never filled still succeeds here, whereas a device with no key at that
        // index reports an error.
        return KEYS.computeIfAbsent(AsymCommands.slot(idx, usage), s -> generate(2048));
    }

    static byte[] encode(Object key) {
        boolean pri = key instanceof DSAPrivateKeyParameters;
        DSAParameters d = pri ? ((DSAPrivateKeyParameters) key).getParameters() : ((DSAPublicKeyParameters) key).getParameters();
        int bits = d.getP().bitLength(), w = bits > 2048 ? 512 : 256;
        BigInteger y = pri ? d.getG().modPow(((DSAPrivateKeyParameters) key).getX(), d.getP()) : ((DSAPublicKeyParameters) key).getY();
        ByteBuffer b = ByteBuffer.allocate(4 + 3 * w + (pri ? 64 : 32)).putInt(bits);
        put(put(put(put(b, w, d.getP()), 32, d.getQ()), w, d.getG()), w, y);
        return pri ? put(b, 32, ((DSAPrivateKeyParameters) key).getX()).array() : b.array();
    }

    /** The key that a request names: the struct it carries (y of a private key is not used), else the stored pair's half. */
    static Object key(ByteBuffer in, boolean pub) {
        int idx = in.getInt(), usage = in.getInt();
        in.getInt();
        byte[] key = Command.bytes(in);
        if (key.length == 0) {
            AsymmetricCipherKeyPair kp = stored(idx, usage);
            return pub ? kp.getPublic() : kp.getPrivate();
        }
        ByteBuffer b = ByteBuffer.wrap(key);
        int w = b.getInt() > 2048 ? 512 : 256;
        DSAParameters d = new DSAParameters(num(b, w), num(b, 32), num(b, w));
        BigInteger y = num(b, w);
        return pub ? new DSAPublicKeyParameters(y, d) : new DSAPrivateKeyParameters(num(b, 32), d);
    }

    static byte[] sign(ByteBuffer in) {
        DSASigner dsa = new DSASigner();
        dsa.init(true, new ParametersWithRandom((DSAPrivateKeyParameters) key(in, false), AsymCommands.RANDOM));
        BigInteger[] rs = dsa.generateSignature(Command.bytes(in));
        return Command.lv(Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, rs[0]), BigIntegers.asUnsignedByteArray(32, rs[1])));
    }

    static byte[] verify(ByteBuffer in) throws HsmError {
        DSASigner dsa = new DSASigner();
        dsa.init(false, (DSAPublicKeyParameters) key(in, true));
        byte[] hash = Command.bytes(in);
        ByteBuffer sig = ByteBuffer.wrap(Command.bytes(in));
        if (!dsa.verifySignature(hash, num(sig, 32), num(sig, 32))) {
            throw new HsmError(HsmError.VERIFY, "DSA signature invalid");
        }
        return new byte[0];
    }
}
