// Stand-in for the hardware security module (HSM): the cluster sync import (IMP_KEY_PAIR_SYNC).
package standin.hsm;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;

/**
 * IMP_KEY_PAIR_SYNC (0x80065), which the SDK sends to one HSM of its pool, named by IP: that device
 * imports the key into the index given and answers, for each device of its cluster, the device's
 * address and result. The stand-in is a cluster of one: it answers one record, its own address
 * (127.0.0.1) with result 0.
 * <p>
 * Requests: {@code [1][1][bits][idx][0][L(key)]} imports a symmetric key into
 * {@link SymmetricCommands#KEYS}; {@code [usage][1][bits][idx][L(pub)][L(pri)]} a key pair, usage the
 * RSA / SM2 / ECDSA sign or enc code, into the key map of {@link RsaCommands}, {@link Sm2Commands} or
 * {@link EcdsaCommands} at {@link AsymCommands#slot}, after checking that the public key belongs to
 * the private one (otherwise SDR_KEYERR). Answer: {@code [4 + 20n][n]} then n records
 * {@code [address, 16 bytes NUL padded][int result]} (gb.struct.key.SyncInfoDataSt).
 */
public class SyncCommands {

    static void register(Map<Integer, Command> r) {
        r.put(0x80065, SyncCommands::importSync);
    }

    static byte[] importSync(ByteBuffer in) throws HsmError {
        int usage = in.getInt();
        in.getInt();
        in.getInt();
        int idx = in.getInt();
        if (usage == 1) {
            in.getInt();
            SymmetricCommands.KEYS.put(idx, Command.bytes(in));
        } else {
            byte[] pub = Command.bytes(in), pri = Command.bytes(in);
            int slot = AsymCommands.slot(idx, usage);
            if (usage == 0x10100 || usage == 0x10200) { // bits, m, e / bits, m, e, d, primes
                RSAKeyParameters p = RsaCommands.decode(pub, true);
                RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) RsaCommands.decode(pri, false);
                BigInteger m = p.getModulus(), two = BigInteger.valueOf(2);
                if (!m.equals(k.getModulus()) || !p.getExponent().equals(k.getPublicExponent())
                        || !two.modPow(p.getExponent(), m).modPow(k.getExponent(), m).equals(two)) {
                    throw new HsmError(HsmError.KEY_ERR, "public key does not match the private key");
                }
                RsaCommands.KEYS.put(slot, new AsymmetricCipherKeyPair(p, k));
            } else if (usage == 0x20100 || usage == 0x20400) { // bits, x, y / bits, D
                Sm2Commands.KEYS.put(slot, AsymCommands.pair(Sm2Commands.decode(pub, true), Sm2Commands.decode(pri, false)));
            } else if (usage == 0x80100 || usage == 0x80200) { // bits, curvetype, x, y / bits, curvetype, d
                EcdsaCommands.KEYS.put(slot, AsymCommands.pair(EcdsaCommands.key(idx, usage, pub, true),
                        EcdsaCommands.key(idx, usage, pri, false)));
            } else {
                throw new HsmError(HsmError.NOT_SUPPORT, "usage " + usage);
            }
        }
        ByteBuffer out = ByteBuffer.allocate(28).putInt(24).putInt(1);
        out.put(InetAddress.getLoopbackAddress().getHostAddress().getBytes(StandardCharsets.US_ASCII));
        out.position(24);
        return out.putInt(0).array();
    }
}
