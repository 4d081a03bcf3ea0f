// Stand-in for the hardware security module (HSM): symmetric keys by index and by label, GCM/CCM and CMAC.
package standin.hsm;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.CCMBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Symmetric key management and the authenticated modes. Keys by index are those of
 * {@link SymmetricCommands#KEYS}; keys by label are in {@link #LABELS}, stored by importKey and by
 * the PBKDF2 by label, and a label that holds no key is refused with KEY_NOT_EXIST.
 * <ul>
 * <li>GET_KEY_STATUS (0x20005): [keyType 1 = KEK, GBKeyConst.KEY_TYPE_KEK] → [2048][one int per
 * index 1..2048: 1 when a key is there]; types 3 and 4 (ECC, RSA) are AsymKeyCommands';</li>
 * <li>GEN_KEK (0x40011): [idx][bytes] stores that many random bytes; IMP_KEK (0x40012):
 * [idx][L(key)];</li>
 * <li>PBKDF2_EXT (0x200012): as PBKDF2 (see {@link HmacCommands}) with [idx] last: the derived key
 * is returned and also stored at idx (the device's use of idx is not known from the SDK);</li>
 * <li>GCM / CCM encrypt (0x100004 / 0x100006): [alg][type: 1 = by index][idx][L(key)][L(iv)][L(aad)]
 * [L(in)] → [L(ct)][L(tag16)]; decrypt (0x100005 / 0x100007): ... [L(aad)][L(tag)][L(ct)] →
 * [check: 0, or 1 for a wrong tag][L(plain)]. AES (0x4xx, so also the SDK's SGD_SM4_CCM 0x4A0)
 * or SM4 (0x20xx), mode 0x40 GCM, 0xA0 CCM;</li>
 * <li>CMAC (0x100008): [alg 0x4C0 AES / 0x8C0 3DES / 0x20C0 SM4][flag: 1 = by index][idx][L(key)]
 * [L(in)] → L(mac);</li>
 * <li>by label, each request starting [n][label UTF-8][int 0]: IMP_SYNC_KEY (0xA00006) [L(key)],
 * DEL_SYNC_KEY (0xA00007), encrypt / decrypt (0xA00008 / 9) [alg][L(iv)][L(in)] as
 * {@link SymmetricCommands}, GCM encrypt (0xA0000A) [alg][L(iv)][L(in)][L(aad)], GCM decrypt
 * (0xA0000B) [alg][L(iv)][L(ct)][L(aad)][L(tag)], PBKDF2 (0xA0000C) [hash][L(salt)][L(pwd)][iter]
 * [outLen] → L(key), also stored under the label.</li>
 * </ul>
 */
public class SymmetricKeyCommands {

    /**
     * Labels are held only in this process's memory, so every label is gone when the process ends,
     * whereas an HSM keeps imported keys across restarts.
     */
    static final Map<String, byte[]> LABELS = new ConcurrentHashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Map<Integer, Command> r) {
        r.put(0x20005, SymmetricKeyCommands::keyStatus);
        r.put(0x40011, in -> {
            int idx = in.getInt();
            byte[] k = new byte[in.getInt()];
            RANDOM.nextBytes(k);
            return store(idx, k);
        });
        r.put(0x40012, in -> store(in.getInt(), Command.bytes(in)));
        r.put(0x200012, in -> {
            byte[] out = HmacCommands.pbkdf2(in);
            store(in.getInt(), Arrays.copyOfRange(out, 4, out.length));
            return out;
        });
        r.put(0x100004, in -> aeadByIndex(in, true));
        r.put(0x100006, in -> aeadByIndex(in, true));
        r.put(0x100005, in -> aeadByIndex(in, false));
        r.put(0x100007, in -> aeadByIndex(in, false));
        r.put(0x100008, SymmetricKeyCommands::cmac);
        r.put(0xA00006, in -> {
            LABELS.put(label(in), Command.bytes(in));
            return new byte[0];
        });
        r.put(0xA00007, in -> {
            if (LABELS.remove(label(in)) == null) {
                throw new HsmError(HsmError.KEY_NOT_EXIST, "no such label");
            }
            return new byte[0];
        });
        r.put(0xA00008, in -> labelCrypt(in, true));
        r.put(0xA00009, in -> labelCrypt(in, false));
        r.put(0xA0000A, in -> {
            byte[] key = labelKey(in);
            int alg = in.getInt();
            byte[] iv = Command.bytes(in);
            byte[] data = Command.bytes(in);
            return aead(alg, key, iv, Command.bytes(in), data, true);
        });
        r.put(0xA0000B, in -> {
            byte[] key = labelKey(in);
            int alg = in.getInt();
            byte[] iv = Command.bytes(in);
            byte[] ct = Command.bytes(in);
            byte[] aad = Command.bytes(in);
            return aead(alg, key, iv, aad, concat(ct, Command.bytes(in)), false);
        });
        r.put(0xA0000C, SymmetricKeyCommands::labelPbkdf2);
    }

    static byte[] store(int idx, byte[] key) throws HsmError {
        if (idx < 1) {
            throw new HsmError(HsmError.KEY_NOT_EXIST, "key index " + idx);
        }
        SymmetricCommands.KEYS.put(idx, key);
        return new byte[0];
    }

    static byte[] keyStatus(ByteBuffer in) throws HsmError {
        if (in.getInt() != 1) {
            throw new HsmError(HsmError.NOT_SUPPORT, "key type");
        }
        ByteBuffer out = ByteBuffer.allocate(4 + 4 * 2048).putInt(2048);
        for (int i = 1; i <= 2048; i++) {
            out.putInt(SymmetricCommands.KEYS.containsKey(i) ? 1 : 0);
        }
        return out.array();
    }

    static BlockCipher engine(int alg) throws HsmError {
        switch (alg & 0xFF00) {
        case 0x0400:
            return new AESEngine();
        case 0x0800:
            return new DESedeEngine();
        case 0x2000:
            return new SM4Engine();
        default:
            throw new HsmError(HsmError.ALG_NOT_SUPPORT, "algorithm " + Integer.toHexString(alg));
        }
    }

    static byte[] aeadByIndex(ByteBuffer in, boolean encrypt) throws HsmError {
        int alg = in.getInt();
        int type = in.getInt();
        int idx = in.getInt();
        byte[] key = Command.bytes(in);
        byte[] iv = Command.bytes(in);
        byte[] aad = Command.bytes(in);
        byte[] data = Command.bytes(in);
        if (!encrypt) {
            data = concat(Command.bytes(in), data); // the tag is sent before the ciphertext
        }
        return aead(alg, type == 1 ? SymmetricCommands.key(idx) : key, iv, aad, data, encrypt);
    }

    /**
     * GCM or CCM with a 16-byte tag. Encryption answers [L(ct)][L(tag)]; decryption of ct‖tag
     * answers [0][L(plain)], or [1][0] when the tag does not match.
     */
    static byte[] aead(int alg, byte[] key, byte[] iv, byte[] aad, byte[] data, boolean encrypt) throws HsmError {
        int mode = alg & 0xFF;
        if ((alg & 0xFF00) == 0x0800 || mode != 0x40 && mode != 0xA0) {
            throw new HsmError(HsmError.ALG_MODE_NOT_SUPPORT, "algorithm " + Integer.toHexString(alg));
        }
        BlockCipher engine = engine(alg);
        AEADBlockCipher c = mode == 0x40 ? GCMBlockCipher.newInstance(engine) : CCMBlockCipher.newInstance(engine);
        try {
            c.init(encrypt, new AEADParameters(new KeyParameter(key), 128, iv, aad));
        } catch (IllegalArgumentException e) {
            throw new HsmError(HsmError.KEY_ERR, e.getMessage());
        }
        byte[] out = new byte[c.getOutputSize(data.length)];
        try {
            c.doFinal(out, c.processBytes(data, 0, data.length, out, 0));
        } catch (InvalidCipherTextException e) {
            return new byte[] { 0, 0, 0, 1, 0, 0, 0, 0 };
        }
        if (encrypt) {
            return Command.lv(Arrays.copyOf(out, data.length), Arrays.copyOfRange(out, data.length, out.length));
        }
        return concat(new byte[4], Command.lv(out));
    }

    static byte[] cmac(ByteBuffer in) throws HsmError {
        int alg = in.getInt();
        int flag = in.getInt();
        int idx = in.getInt();
        byte[] key = Command.bytes(in);
        byte[] data = Command.bytes(in);
        if ((alg & 0xFF) != 0xC0) {
            throw new HsmError(HsmError.ALG_MODE_NOT_SUPPORT, "algorithm " + Integer.toHexString(alg));
        }
        CMac mac = new CMac(engine(alg));
        try {
            mac.init(new KeyParameter(flag == 1 ? SymmetricCommands.key(idx) : key));
        } catch (IllegalArgumentException e) {
            throw new HsmError(HsmError.KEY_ERR, e.getMessage());
        }
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return Command.lv(out);
    }

    /** The label prefix [n][label][int 0]. */
    static String label(ByteBuffer in) {
        String label = new String(Command.bytes(in), StandardCharsets.UTF_8);
        in.getInt();
        return label;
    }

    static byte[] labelKey(ByteBuffer in) throws HsmError {
        byte[] key = LABELS.get(label(in));
        if (key == null) {
            throw new HsmError(HsmError.KEY_NOT_EXIST, "no such label");
        }
        return key;
    }

    static byte[] labelCrypt(ByteBuffer in, boolean encrypt) throws HsmError {
        byte[] key = labelKey(in);
        int alg = in.getInt();
        byte[] iv = Command.bytes(in);
        return Command.lv(SymmetricCommands.crypt(alg, key, iv, Command.bytes(in), encrypt));
    }

    static byte[] labelPbkdf2(ByteBuffer in) throws HsmError {
        String label = label(in);
        PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(HmacCommands.digest(in.getInt()));
        byte[] salt = Command.bytes(in);
        byte[] pwd = Command.bytes(in);
        int iter = in.getInt();
        int outLen = in.getInt();
        if (iter < 1 || outLen < 1) {
            throw new HsmError(HsmError.IN_ARG_ERR, "iterations " + iter + ", length " + outLen);
        }
        gen.init(pwd, salt, iter);
        byte[] key = ((KeyParameter) gen.generateDerivedParameters(outLen * 8)).getKey();
        LABELS.put(label, key);
        return Command.lv(key);
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
