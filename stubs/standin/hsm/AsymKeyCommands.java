// Stand-in for the hardware security module (HSM): RSA and SM2 key pairs generated, imported and
// listed by device key number.
package standin.hsm;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.Arrays;

/**
 * Into the key maps of {@link RsaCommands} (0x10000) and {@link Sm2Commands} (0x20000), by device
 * key number (2·idx−1 sign, 2·idx enc, see {@link AsymCommands#slot}):
 * <ul>
 * <li>GEN_KEY_PAIR by number (0x4000E): [alg][bits][number];</li>
 * <li>import (0x4000F): [alg][bits][number][L(public struct)][L(private struct)];</li>
 * <li>ECC_IMP_ENVENLOP (0x8000C): [0x20100][protecting idx][keyType][idx][L(envelope)], an SM2
 * pair put at idx (keyType 1 sign, 2 enc). The envelope is the SM2refCipher (236 bytes) of a
 * 16-byte SM4 key under the SM2 enc key of the protecting index, the SM2refPublicKey (68 bytes),
 * and the private D (32 bytes) under that SM4 key in ECB;</li>
 * <li>GET_KEY_STATUS (0x20005) for keyType 3 (SM2) and 4 (RSA): [n] then for each key number 1..n
 * 1 if it holds a pair, else 0; n is the highest number held. The other key types are left to the
 * command already registered (chained).</li>
 * </ul>
 */
public class AsymKeyCommands {

    static void register(Map<Integer, Command> r) {
        r.put(0x4000E, in -> put(in, true));
        r.put(0x4000F, in -> put(in, false));
        r.put(0x8000C, AsymKeyCommands::importEnveloped);
        EdDsaCommands.chain(r, 0x20005, in -> in.getInt(0) == 3 || in.getInt(0) == 4, AsymKeyCommands::status);
    }

    /** A generated pair, or the pair of the given structs, at the number. */
    static byte[] put(ByteBuffer in, boolean generate) throws HsmError {
        int alg = in.getInt(), bits = in.getInt(), number = in.getInt();
        if (alg == 0x10000) {
            RsaCommands.KEYS.put(number, generate ? RsaCommands.generate(bits) : new AsymmetricCipherKeyPair(
                    RsaCommands.decode(Command.bytes(in), true), RsaCommands.decode(Command.bytes(in), false)));
        } else if (alg == 0x20000) {
            Sm2Commands.KEYS.put(number, generate ? Sm2Commands.generate() : new AsymmetricCipherKeyPair(
                    (ECPublicKeyParameters) Sm2Commands.decode(Command.bytes(in), true),
                    (ECPrivateKeyParameters) Sm2Commands.decode(Command.bytes(in), false)));
        } else {
            throw new HsmError(HsmError.ALG_NOT_SUPPORT, "algorithm 0x" + Integer.toHexString(alg));
        }
        return new byte[0];
    }

    static byte[] importEnveloped(ByteBuffer in) throws HsmError {
        in.getInt();
        int protecting = in.getInt(), keyType = in.getInt(), idx = in.getInt();
        ByteBuffer env = ByteBuffer.wrap(Command.bytes(in));
        byte[] cipher = new byte[236], pub = new byte[68], d = new byte[32];
        env.get(cipher).get(pub).get(d);
        byte[] request = Arrays.concatenate(ByteBuffer.allocate(16).putInt(protecting).putInt(0x20400).array(), Command.lv(cipher));
        byte[] sm4 = Command.bytes(ByteBuffer.wrap(Sm2Commands.decrypt(ByteBuffer.wrap(request))));
        ECPrivateKeyParameters p = new ECPrivateKeyParameters(
                new BigInteger(1, SymmetricCommands.crypt(0x2001, sm4, new byte[0], d, false)), Sm2Commands.DOMAIN);
        Sm2Commands.KEYS.put(keyType == 1 ? 2 * idx - 1 : 2 * idx, AsymCommands.pair(Sm2Commands.decode(pub, true), p));
        return new byte[0];
    }

    static byte[] status(ByteBuffer in) {
        Map<Integer, AsymmetricCipherKeyPair> keys = in.getInt() == 4 ? RsaCommands.KEYS : Sm2Commands.KEYS;
        int n = keys.isEmpty() ? 0 : Collections.max(keys.keySet());
        ByteBuffer out = ByteBuffer.allocate(4 + 4 * n).putInt(n);
        for (int k = 1; k <= n; k++) {
            out.putInt(keys.containsKey(k) ? 1 : 0);
        }
        return out.array();
    }
}
