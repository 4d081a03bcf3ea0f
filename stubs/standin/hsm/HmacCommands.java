// Stand-in for the hardware security module (HSM): HMAC and PBKDF2 key derivation.
package standin.hsm;

import java.nio.ByteBuffer;
import java.util.Map;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * HMAC (0x200010): [alg][flag: 1 = key by index, 0 = key given][idx][L(key)][L(in)] → L(mac), the
 * key by index from {@link SymmetricCommands#KEYS}; PBKDF2 (0x200011):
 * [hash][iter][outLen][L(pwd)][L(salt)] → L(key). Hash ids: 1 SM3, 2 SHA1, 4 SHA256, 8 SHA512,
 * 16 SHA384, 32 SHA224.
 */
public class HmacCommands {

    static void register(Map<Integer, Command> r) {
        r.put(0x200010, HmacCommands::hmac);
        r.put(0x200011, HmacCommands::pbkdf2);
    }

    static Digest digest(int alg) throws HsmError {
        switch (alg) {
        case 1:
            return new SM3Digest();
        case 2:
            return new SHA1Digest();
        case 4:
            return new SHA256Digest();
        case 8:
            return new SHA512Digest();
        case 16:
            return new SHA384Digest();
        case 32:
            return new SHA224Digest();
        default:
            throw new HsmError(HsmError.ALG_NOT_SUPPORT, "hash " + alg);
        }
    }

    static byte[] hmac(ByteBuffer in) throws HsmError {
        HMac mac = new HMac(digest(in.getInt()));
        int flag = in.getInt();
        int idx = in.getInt();
        byte[] key = Command.bytes(in);
        byte[] data = Command.bytes(in);
        mac.init(new KeyParameter(flag == 1 ? SymmetricCommands.key(idx) : key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return Command.lv(out);
    }

    static byte[] pbkdf2(ByteBuffer in) throws HsmError {
        PKCS5S2ParametersGenerator gen = new PKCS5S2ParametersGenerator(digest(in.getInt()));
        int iter = in.getInt();
        int outLen = in.getInt();
        byte[] pwd = Command.bytes(in);
        gen.init(pwd, Command.bytes(in), iter);
        if (iter < 1 || outLen < 1) {
            throw new HsmError(HsmError.IN_ARG_ERR, "iterations " + iter + ", length " + outLen);
        }
        return Command.lv(((KeyParameter) gen.generateDerivedParameters(outLen * 8)).getKey());
    }
}
