// Stand-in for the hardware security module (HSM): the RSA commands.
package standin.hsm;

import static standin.hsm.AsymCommands.num;
import static standin.hsm.AsymCommands.put;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * RSA (0x10000): export and generate (through {@link AsymCommands}), public and private key
 * operation (0x80001 / 0x80002, [idx][usage][0][L(key) or 0][L(in)] → L(out)), raw RSA with no
 * padding. Keys are the RSAref structs: bits, m, e (public); then d, prime1, prime2, pexp1, pexp2,
 * coef (private); numbers of 256 bytes (primes 128) up to 2048 bits, 512 (256) above.
 */
public class RsaCommands {

    /** Key pairs held in the device by key number ({@link AsymCommands#slot}); 2048 bits, made on first use. */
    static final Map<Integer, AsymmetricCipherKeyPair> KEYS = new ConcurrentHashMap<>();

    static void register(Map<Integer, Command> r) {
        AsymCommands.EXPORT.put(0x10000, in -> Command.lv(encode(stored(in.getInt(), in.getInt()).getPublic())));
        AsymCommands.GENERATE.put(0x10000, RsaCommands::generate);
        r.put(0x80001, in -> operate(in, true));
        r.put(0x80002, in -> operate(in, false));
    }

    static AsymmetricCipherKeyPair generate(int bits) {
        RSAKeyPairGenerator g = new RSAKeyPairGenerator();
        g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), AsymCommands.RANDOM, bits, 80));
        return g.generateKeyPair();
    }

    static AsymmetricCipherKeyPair stored(int idx, int usage) {
        return KEYS.computeIfAbsent(AsymCommands.slot(idx, usage), s -> generate(2048));
    }

    /** [0x10000][bits] → [L(public)][L(private)] */
    static byte[] generate(ByteBuffer in) {
        in.getInt();
        AsymmetricCipherKeyPair kp = generate(in.getInt());
        return Command.lv(encode(kp.getPublic()), encode(kp.getPrivate()));
    }

    static byte[] encode(Object key) {
        RSAKeyParameters k = (RSAKeyParameters) key;
        int bits = k.getModulus().bitLength(), w = bits > 2048 ? 512 : 256;
        ByteBuffer b = ByteBuffer.allocate(k.isPrivate() ? 4 + 3 * w + 5 * w / 2 : 4 + 2 * w).putInt(bits);
        put(b, w, k.getModulus());
        if (!k.isPrivate()) {
            return put(b, w, k.getExponent()).array();
        }
        RSAPrivateCrtKeyParameters p = (RSAPrivateCrtKeyParameters) k;
        put(put(b, w, p.getPublicExponent()), w, p.getExponent());
        for (BigInteger v : new BigInteger[] { p.getP(), p.getQ(), p.getDP(), p.getDQ(), p.getQInv() }) {
            put(b, w / 2, v);
        }
        return b.array();
    }

    static RSAKeyParameters decode(byte[] key, boolean pub) {
        ByteBuffer b = ByteBuffer.wrap(key);
        int w = b.getInt() > 2048 ? 512 : 256;
        BigInteger n = num(b, w), e = num(b, w);
        return pub ? new RSAKeyParameters(false, n, e)
                : new RSAPrivateCrtKeyParameters(n, e, num(b, w), num(b, w / 2), num(b, w / 2), num(b, w / 2),
                        num(b, w / 2), num(b, w / 2));
    }

    /** The input, read as a number below the modulus, raised to e or d; as long as the modulus. */
    static byte[] operate(ByteBuffer in, boolean pub) {
        int idx = in.getInt(), usage = in.getInt();
        in.getInt();
        byte[] key = Command.bytes(in), data = Command.bytes(in);
        RSAKeyParameters k;
        if (key.length > 0) {
            k = decode(key, pub);
        } else {
            AsymmetricCipherKeyPair kp = stored(idx, usage);
            k = (RSAKeyParameters) (pub ? kp.getPublic() : kp.getPrivate());
        }
        RSAEngine rsa = new RSAEngine();
        rsa.init(true, k); // output padded to the modulus length; the key decides the exponent
        return Command.lv(rsa.processBlock(data, 0, data.length));
    }
}
