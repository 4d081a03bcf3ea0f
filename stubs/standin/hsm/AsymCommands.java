// Stand-in for the hardware security module (HSM): what the asymmetric command families share.
package standin.hsm;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

/**
 * EXP_PUB_KEY (0x40001, [idx][usage]) and GEN_KEY_PAIR (0x40002, [alg][bits]...) serve every
 * asymmetric family: they are handed on by the family of the usage or algorithm code (its high
 * 16 bits, e.g. 0x10000 RSA, 0x20000 SM2, 0x40000 DSA, 0x80000 ECDSA) to the handlers that each
 * family puts in {@link #EXPORT} and {@link #GENERATE}.
 */
public class AsymCommands {

    static final SecureRandom RANDOM = new SecureRandom();

    static final Map<Integer, Command> EXPORT = new HashMap<>();
    static final Map<Integer, Command> GENERATE = new HashMap<>();

    static void register(Map<Integer, Command> r) {
        r.put(0x40001, in -> route(EXPORT, in.getInt(4), in));
        r.put(0x40002, in -> route(GENERATE, in.getInt(0), in));
    }

    private static byte[] route(Map<Integer, Command> family, int code, ByteBuffer in) throws HsmError {
        Command c = family.get(code & 0xFFFF0000);
        if (c == null) {
            throw new HsmError(HsmError.NOT_SUPPORT, "algorithm 0x" + Integer.toHexString(code));
        }
        return c.run(in);
    }

    /**
     * The device key number that a call naming index idx with a usage code means: 2·idx−1 for a
     * sign key (usage 0x..100), 2·idx for an enc key, the numbering that key generation and import
     * by index send.
     */
    static int slot(int idx, int usage) {
        return (usage & 0xFFFF) == 0x100 ? 2 * idx - 1 : 2 * idx;
    }

    /** The EC key pair, if d·G of the private key, on its curve, is the public point; else KEY_ERR. */
    static AsymmetricCipherKeyPair pair(Object pub, Object pri) throws HsmError {
        ECPublicKeyParameters q = (ECPublicKeyParameters) pub;
        ECPrivateKeyParameters p = (ECPrivateKeyParameters) pri;
        if (!q.getQ().equals(p.getParameters().getG().multiply(p.getD()))) {
            throw new HsmError(HsmError.KEY_ERR, "public key does not match the private key");
        }
        return new AsymmetricCipherKeyPair(q, p);
    }

    /** Writes each value right-aligned into width bytes. */
    static ByteBuffer put(ByteBuffer b, int width, BigInteger... values) {
        for (BigInteger v : values) {
            b.put(BigIntegers.asUnsignedByteArray(width, v));
        }
        return b;
    }

    /** Reads a width-byte unsigned big-endian number. */
    static BigInteger num(ByteBuffer b, int width) {
        byte[] v = new byte[width];
        b.get(v);
        return new BigInteger(1, v);
    }
}
