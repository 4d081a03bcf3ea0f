// Stand-in for the hardware security module (HSM): the EdDSA commands (Ed25519 with BouncyCastle).
package standin.hsm;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

/**
 * EdDSA (Ed25519, curve type 1, 256 bits): GEN_KEY_PAIR (0x40002, type 0x200100) and EXP_PUB_KEY
 * (0x40001, usage 0x200200 sign / 0x200400 enc), which other families share and so are chained,
 * sign (0x8000D) and verify (0x8000F). The EdDSA structs are opaque to the SDK; here a public key is
 * the raw 32-byte point, a private key the 32-byte seed, a signature the 64-byte R‖S. Keys named by
 * index are made on first use and kept for the run, one per (index, usage).
 */
public class EdDsaCommands {

    /** SDR_VERIFYERR */
    static final int VERIFYERR = 0x0100000E;
    /** SDR_KEYERR */
    static final int KEYERR = 0x01000015;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Ed25519PrivateKeyParameters> KEYS = new ConcurrentHashMap<>();

    static void register(Map<Integer, Command> r) {
        chain(r, 0x40002, in -> in.getInt(0) == 0x200100, EdDsaCommands::generate);
        chain(r, 0x40001, in -> (in.getInt(4) & 0xFF0000) == 0x200000, EdDsaCommands::export);
        r.put(0x8000D, EdDsaCommands::sign);
        r.put(0x8000F, EdDsaCommands::verify);
    }

    /** Puts cmd under code for the requests that mine accepts, leaving the others to the command already there. */
    static void chain(Map<Integer, Command> r, int code, Predicate<ByteBuffer> mine, Command cmd) {
        Command other = r.get(code);
        r.put(code, in -> {
            if (mine.test(in)) {
                return cmd.run(in);
            }
            if (other == null) {
                throw new HsmError(HsmError.NOT_SUPPORT, "command " + Integer.toHexString(code));
            }
            return other.run(in);
        });
    }

    /** [0x200100][bits][curve] → [L(pub)][L(pri)] */
    static byte[] generate(ByteBuffer in) throws HsmError {
        in.getInt();
        if (in.getInt() != 256 || in.getInt() != 1) {
            throw new HsmError(HsmError.NOT_SUPPORT, "only Ed25519");
        }
        Ed25519PrivateKeyParameters pri = new Ed25519PrivateKeyParameters(RANDOM);
        return Command.lv(pri.generatePublicKey().getEncoded(), pri.getEncoded());
    }

    /** [idx][usage] → L(pub) */
    static byte[] export(ByteBuffer in) {
        return Command.lv(key(in.getInt(), in.getInt()).generatePublicKey().getEncoded());
    }

    /** [idx][usage][0][L(pri) or 0][L(in)] → L(sig) */
    static byte[] sign(ByteBuffer in) throws HsmError {
        int idx = in.getInt(), usage = in.getInt();
        in.getInt();
        byte[] pri = Command.bytes(in);
        Ed25519Signer signer = new Ed25519Signer();
        signer.init(true, idx == 0 ? new Ed25519PrivateKeyParameters(check(pri), 0) : key(idx, usage));
        byte[] data = Command.bytes(in);
        signer.update(data, 0, data.length);
        return Command.lv(signer.generateSignature());
    }

    /** [idx][usage][0][L(pub) or 0][L(in)][L(sig)] → nothing, or SDR_VERIFYERR */
    static byte[] verify(ByteBuffer in) throws HsmError {
        int idx = in.getInt(), usage = in.getInt();
        in.getInt();
        byte[] pub = Command.bytes(in);
        Ed25519Signer verifier = new Ed25519Signer();
        verifier.init(false,
                idx == 0 ? new Ed25519PublicKeyParameters(check(pub), 0) : key(idx, usage).generatePublicKey());
        byte[] data = Command.bytes(in);
        verifier.update(data, 0, data.length);
        if (!verifier.verifySignature(Command.bytes(in))) {
            throw new HsmError(VERIFYERR, "EdDSA signature does not verify");
        }
        return new byte[0];
    }

    private static byte[] check(byte[] key) throws HsmError {
        if (key.length != 32) {
            throw new HsmError(KEYERR, "EdDSA key of " + key.length + " bytes");
        }
        return key;
    }

    private static Ed25519PrivateKeyParameters key(int idx, int usage) {
        return KEYS.computeIfAbsent(idx + "/" + Integer.toHexString(usage), k -> new Ed25519PrivateKeyParameters(RANDOM));
    }
}
