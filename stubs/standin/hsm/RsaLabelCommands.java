// Stand-in for the hardware security module (HSM): RSA key pairs named by label.
package standin.hsm;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * RSA pairs by label, each request starting [L(label, UTF-8)][0][4]: export the public key
 * (0xA00001) → L(public struct); import (0xA00002) [L(public struct)][L(private struct) or 0];
 * delete (0xA00003); public and private key operation (0xA00004 / 0xA00005) [L(in)] → L(out), raw
 * RSA as {@link RsaCommands}. A label that was never imported, or a pair imported without its
 * private key used privately, is answered KEY_NOT_EXIST.
 */
public class RsaLabelCommands {

    /** label → { public key, private key or null } */
    static final Map<String, RSAKeyParameters[]> KEYS = new ConcurrentHashMap<>();

    static void register(Map<Integer, Command> r) {
        r.put(0xA00001, in -> Command.lv(RsaCommands.encode(key(in, 0))));
        r.put(0xA00002, in -> {
            String label = label(in);
            byte[] pub = Command.bytes(in), pri = Command.bytes(in);
            KEYS.put(label, new RSAKeyParameters[] { RsaCommands.decode(pub, true),
                    pri.length == 0 ? null : RsaCommands.decode(pri, false) });
            return new byte[0];
        });
        r.put(0xA00003, in -> {
            String label = label(in);
            if (KEYS.remove(label) == null) {
                throw new HsmError(HsmError.KEY_NOT_EXIST, "no RSA key labelled " + label);
            }
            return new byte[0];
        });
        r.put(0xA00004, in -> operate(key(in, 0), Command.bytes(in)));
        r.put(0xA00005, in -> operate(key(in, 1), Command.bytes(in)));
    }

    static String label(ByteBuffer in) {
        String label = new String(Command.bytes(in), StandardCharsets.UTF_8);
        in.getInt();
        in.getInt();
        return label;
    }

    /** The public (0) or private (1) key of the label the request names. */
    static RSAKeyParameters key(ByteBuffer in, int half) throws HsmError {
        String label = label(in);
        RSAKeyParameters[] pair = KEYS.get(label);
        if (pair == null || pair[half] == null) {
            throw new HsmError(HsmError.KEY_NOT_EXIST, "no RSA key labelled " + label);
        }
        return pair[half];
    }

    static byte[] operate(RSAKeyParameters key, byte[] data) {
        RSAEngine rsa = new RSAEngine();
        rsa.init(true, key);
        return Command.lv(rsa.processBlock(data, 0, data.length));
    }
}
