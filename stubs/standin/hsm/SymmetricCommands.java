// Stand-in for the hardware security module (HSM): symmetric encryption and decryption.
package standin.hsm;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.StreamCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SYMM encrypt (0x100001) and decrypt (0x100002): [alg][type: 1 = key by index, 0 = key given][idx]
 * [L(key)][L(iv)][L(in)] → L(out). Algorithms SM4, AES, 3DES and DES in ECB, CBC, CFB, OFB and CTR
 * (algorithm in bits 8-15, mode in bits 0-7); SM1, SSF33 and SM7 have no library and are refused.
 * <p>
 * The device's symmetric keys, which are also its KEKs: {@link #KEYS}, index → key, 16 random bytes
 * made on first use and kept for the run.
 */
public class SymmetricCommands {

    static final int ECB = 0x01, CBC = 0x02, CFB = 0x04, OFB = 0x08, CTR = 0x20;

    static final Map<Integer, byte[]> KEYS = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<Integer, Command> r) {
        r.put(0x100001, in -> symm(in, true));
        r.put(0x100002, in -> symm(in, false));
    }

    /** The key at index idx, made on first use. */
    static byte[] key(int idx) throws HsmError {
        if (idx < 1) {
            throw new HsmError(HsmError.KEY_NOT_EXIST, "key index " + idx);
        }
        return KEYS.computeIfAbsent(idx, i -> {
            byte[] k = new byte[16];
            RANDOM.nextBytes(k);
            return k;
        });
    }

    static byte[] symm(ByteBuffer in, boolean encrypt) throws HsmError {
        int alg = in.getInt();
        int type = in.getInt();
        int idx = in.getInt();
        byte[] key = Command.bytes(in);
        byte[] iv = Command.bytes(in);
        byte[] data = Command.bytes(in);
        if (type == 1) {
            key = key(idx);
            key = (alg & 0xFF00) == 0x4000 ? Arrays.copyOf(key, 8) : key; // DES takes 8 bytes
        }
        return Command.lv(crypt(alg, key, iv, data, encrypt));
    }

    /** Encrypts or decrypts data with alg; ECB ignores iv, the other modes need a block of it. */
    static byte[] crypt(int alg, byte[] key, byte[] iv, byte[] data, boolean encrypt) throws HsmError {
        BlockCipher engine;
        switch (alg & 0xFFFF00) {
        case 0x0400:
            engine = new AESEngine();
            break;
        case 0x0800:
            engine = new DESedeEngine();
            break;
        case 0x2000:
            engine = new SM4Engine();
            break;
        case 0x4000:
            engine = new DESEngine();
            break;
        default:
            throw new HsmError(HsmError.ALG_NOT_SUPPORT, "algorithm " + Integer.toHexString(alg));
        }
        int bs = engine.getBlockSize();
        BlockCipher c;
        switch (alg & 0xFF) {
        case ECB:
            c = engine;
            break;
        case CBC:
            c = new CBCBlockCipher(engine);
            break;
        case CFB:
            c = new CFBBlockCipher(engine, bs * 8);
            break;
        case OFB:
            c = new OFBBlockCipher(engine, bs * 8);
            break;
        case CTR:
            c = new SICBlockCipher(engine);
            break;
        default:
            throw new HsmError(HsmError.ALG_MODE_NOT_SUPPORT, "mode " + Integer.toHexString(alg));
        }
        CipherParameters p = new KeyParameter(key);
        if (c != engine) {
            if (iv.length != bs) {
                throw new HsmError(HsmError.IN_ARG_ERR, "iv length " + iv.length);
            }
            p = new ParametersWithIV(p, iv);
        }
        try {
            c.init(encrypt, p);
        } catch (IllegalArgumentException e) {
            throw new HsmError(HsmError.KEY_ERR, e.getMessage());
        }
        byte[] out = new byte[data.length];
        if (c instanceof StreamCipher) {
            ((StreamCipher) c).processBytes(data, 0, data.length, out, 0);
        } else if (data.length % bs != 0) {
            throw new HsmError(HsmError.IN_ARG_ERR, "input length " + data.length);
        } else {
            for (int i = 0; i < data.length; i += bs) {
                c.processBlock(data, i, out, i);
            }
        }
        return out;
    }
}
