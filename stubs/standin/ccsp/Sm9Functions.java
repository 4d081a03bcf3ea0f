// Stand-in for the CCSP crypto service platform server: the SM9 (SDF_*_SM9) business functions.
// No served library does SM9 (BouncyCastle has no SM9 pairing), so this is NOT SM9: the stand-in holds
// a random sign master secret and a random encryption master secret for the run, and computes from
// them with HMAC-SM3 and SM4 answers that agree with each other:
//   - a user's key is HMAC-SM3(master secret, hid || userID) (hid 1 for signing, 3 for encryption
//     unless the user key was generated with another); the master public keys are expanded from the
//     master secrets;
//   - sign: x||y random, h = HMAC-SM3(user key, x || y || data); verify recomputes h and refuses a
//     change of data, signature or user;
//   - encrypt: x||y random; from HMAC-SM3(user key, x || y || flag) come an SM4 key and a MAC key;
//     flag 0 XORs the data with a key stream, flag 1 encrypts it with SM4/ECB/PKCS7; h = HMAC-SM3 over
//     the cipher text; decrypt checks h and returns what encrypt took;
//   - encap: x||y random, key = keyLen bytes expanded from HMAC-SM3(user key, x || y); decap
//     recomputes it.
// A keyid names a user key made by SDF_Generate*UserPrivateKey_SM9 (its userID must match a given one).
package standin.ccsp;

import ccsp.hsm.SDF_Decap_SM9_Request;
import ccsp.hsm.SDF_Decap_SM9_Response;
import ccsp.hsm.SDF_Decrypt_SM9_Request;
import ccsp.hsm.SDF_Decrypt_SM9_Response;
import ccsp.hsm.SDF_Encap_SM9_Request;
import ccsp.hsm.SDF_Encap_SM9_Response;
import ccsp.hsm.SDF_Encrypt_SM9_Request;
import ccsp.hsm.SDF_Encrypt_SM9_Response;
import ccsp.hsm.SDF_ExportEncMasterPublicKey_SM9_Response;
import ccsp.hsm.SDF_ExportSignMasterPublicKey_SM9_Response;
import ccsp.hsm.SDF_GenerateEncUserPrivateKey_SM9_Response;
import ccsp.hsm.SDF_GenerateSignUserPrivateKey_SM9_Request;
import ccsp.hsm.SDF_GenerateSignUserPrivateKey_SM9_Response;
import ccsp.hsm.SDF_Sign_SM9_Request;
import ccsp.hsm.SDF_Sign_SM9_Response;
import ccsp.hsm.SDF_Verify_SM9_Request;
import ccsp.hsm.SDF_Verify_SM9_Response;
import ccsp.hsm.SM9Cipher;
import ccsp.hsm.SM9Signature;
import ccsp.hsm.SM9refEncMasterPublicKey;
import ccsp.hsm.SM9refKeyPackage;
import ccsp.hsm.SM9refSignMasterPublicKey;
import com.google.flatbuffers.FlatBufferBuilder;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.Arrays;

import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SM9 类函数（businessType 8）。见文件头：这是一致的替代计算，不是 SM9 算法。
 */
public final class Sm9Functions {
    /** GM/T 0018 错误码：密钥不存在、验签失败、MAC 错 */
    static final int SDR_KEYNOTEXIST = 0x01000008;
    static final int SDR_VERIFYERR = 0x0100000E;
    static final int SDR_MACERR = 0x01000019;
    /** SM9Cipher.C 的容量 */
    static final int MAX_CIPHER = 1024;

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final byte[] SIGN_MASTER = random(32);
    private static final byte[] ENC_MASTER = random(32);
    /** keyid → hid || userID */
    private static final Map<String, byte[]> SIGN_USERS = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> ENC_USERS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private Sm9Functions() {
    }

    /** SDF_ExportSignMasterPublicKey_SM9 */
    public static byte[] exportSignMasterPublicKey(ByteBuffer request) {
        // Unlike SM9, where the sign master public key is a point of G2 made from the master
        // secret by scalar multiplication, these 128 bytes come from HMAC-SM3 expansion of
        // SIGN_MASTER. Its four 32-byte parts are therefore not a curve point, and nothing outside
        // this class can check a signature with them.
        byte[] p = expand(SIGN_MASTER, "sign master public key".getBytes(), 128);
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_ExportSignMasterPublicKey_SM9_Response.startSDF_ExportSignMasterPublicKey_SM9_Response(fbb);
        SDF_ExportSignMasterPublicKey_SM9_Response.addPucPublicKey(fbb, SM9refSignMasterPublicKey.createSM9refSignMasterPublicKey(
                fbb, 256, part(p, 0), part(p, 1), part(p, 2), part(p, 3)));
        return finish(fbb, SDF_ExportSignMasterPublicKey_SM9_Response.endSDF_ExportSignMasterPublicKey_SM9_Response(fbb));
    }

    /** SDF_ExportEncMasterPublicKey_SM9 */
    public static byte[] exportEncMasterPublicKey(ByteBuffer request) {
        // Likewise, the 64-byte encryption master public key is a G1 point in SM9 but is only
        // HMAC-SM3 output here.
        byte[] p = expand(ENC_MASTER, "enc master public key".getBytes(), 64);
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_ExportEncMasterPublicKey_SM9_Response.startSDF_ExportEncMasterPublicKey_SM9_Response(fbb);
        SDF_ExportEncMasterPublicKey_SM9_Response.addPucPublicKey(fbb,
                SM9refEncMasterPublicKey.createSM9refEncMasterPublicKey(fbb, 256, part(p, 0), part(p, 1)));
        return finish(fbb, SDF_ExportEncMasterPublicKey_SM9_Response.endSDF_ExportEncMasterPublicKey_SM9_Response(fbb));
    }

    /** SDF_GenerateSignUserPrivateKey_SM9：登记用户签名私钥，返回其 keyid（请求未给则新起一个） */
    public static byte[] generateSignUserPrivateKey(ByteBuffer request) throws StandInException {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int keyid = fbb.createString(generateUser(request, SIGN_USERS));
        return finish(fbb, SDF_GenerateSignUserPrivateKey_SM9_Response.createSDF_GenerateSignUserPrivateKey_SM9_Response(fbb, 0, keyid));
    }

    /** SDF_GenerateEncUserPrivateKey_SM9（客户端用签名的请求表发送，布局相同） */
    public static byte[] generateEncUserPrivateKey(ByteBuffer request) throws StandInException {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int keyid = fbb.createString(generateUser(request, ENC_USERS));
        return finish(fbb, SDF_GenerateEncUserPrivateKey_SM9_Response.createSDF_GenerateEncUserPrivateKey_SM9_Response(fbb, 0, keyid));
    }

    /** SDF_Sign_SM9 */
    public static byte[] sign(ByteBuffer request) throws StandInException {
        SDF_Sign_SM9_Request req = SDF_Sign_SM9_Request.getRootAsSDF_Sign_SM9_Request(request);
        byte[] key = userKey(SIGN_MASTER, SIGN_USERS, 1, req.keyid(), bytes(req.pucUserIDAsByteBuffer()));
        byte[] xy = random(64);
        byte[] h = hmac(key, xy, bytes(req.pucDataAsByteBuffer()));
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_Sign_SM9_Response.startSDF_Sign_SM9_Response(fbb);
        SDF_Sign_SM9_Response.addPucSignature(fbb, SM9Signature.createSM9Signature(fbb, h, part(xy, 0), part(xy, 1)));
        return finish(fbb, SDF_Sign_SM9_Response.endSDF_Sign_SM9_Response(fbb));
    }

    /** SDF_Verify_SM9：不符时返回 SDR_VERIFYERR */
    public static byte[] verify(ByteBuffer request) throws StandInException {
        SDF_Verify_SM9_Request req = SDF_Verify_SM9_Request.getRootAsSDF_Verify_SM9_Request(request);
        // SM9 verification needs only the master public key and the signer's ID. This check
        // instead recomputes h from SIGN_MASTER, which is drawn at random each time the class
        // loads, so a signature made in an earlier run or by a real SM9 implementation never
        // verifies.
        byte[] key = userKey(SIGN_MASTER, SIGN_USERS, 1, req.keyid(), bytes(req.pucUserIDAsByteBuffer()));
        SM9Signature s = req.pucSignature();
        if (s == null) {
            throw new StandInException(StandInException.BAD_REQUEST, "no signature");
        }
        byte[] h = new byte[32];
        byte[] xy = new byte[64];
        for (int i = 0; i < 32; i++) {
            h[i] = (byte) s.h(i);
            xy[i] = (byte) s.x(i);
            xy[32 + i] = (byte) s.y(i);
        }
        if (!Arrays.constantTimeAreEqual(h, hmac(key, xy, bytes(req.pucDataAsByteBuffer())))) {
            throw new StandInException(SDR_VERIFYERR, "SM9 signature does not verify");
        }
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        return finish(fbb, SDF_Verify_SM9_Response.createSDF_Verify_SM9_Response(fbb, 0));
    }

    /** SDF_Encrypt_SM9 */
    public static byte[] encrypt(ByteBuffer request) throws StandInException {
        SDF_Encrypt_SM9_Request req = SDF_Encrypt_SM9_Request.getRootAsSDF_Encrypt_SM9_Request(request);
        // SM9 encryption needs only the recipient's ID and the encryption master public key. Here
        // the recipient's key is derived from ENC_MASTER for this run, so only this run's decrypt
        // can open the result, and a real SM9 decryptor cannot.
        byte[] key = userKey(ENC_MASTER, ENC_USERS, 3, req.keyid(), bytes(req.pucUserIDAsByteBuffer()));
        byte[] xy = random(64);
        byte[] c = crypt(true, req.flag(), key, xy, bytes(req.pucDataAsByteBuffer()));
        if (c.length > MAX_CIPHER) {
            throw new StandInException(StandInException.BAD_REQUEST, "data too long for SM9Cipher: " + c.length);
        }
        byte[] h = hmac(part(kdf(key, xy, req.flag()), 1), c);
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_Encrypt_SM9_Response.startSDF_Encrypt_SM9_Response(fbb);
        SDF_Encrypt_SM9_Response.addPucCipher(fbb, SM9Cipher.createSM9Cipher(fbb, part(xy, 0), part(xy, 1), h, c.length,
                java.util.Arrays.copyOf(c, MAX_CIPHER)));
        return finish(fbb, SDF_Encrypt_SM9_Response.endSDF_Encrypt_SM9_Response(fbb));
    }

    /** SDF_Decrypt_SM9：h 不符时返回 SDR_MACERR */
    public static byte[] decrypt(ByteBuffer request) throws StandInException {
        SDF_Decrypt_SM9_Request req = SDF_Decrypt_SM9_Request.getRootAsSDF_Decrypt_SM9_Request(request);
        byte[] key = userKey(ENC_MASTER, ENC_USERS, 3, req.keyid(), bytes(req.pucUserIDAsByteBuffer()));
        SM9Cipher cipher = req.pucCipher();
        if (cipher == null || cipher.L() > MAX_CIPHER) {
            throw new StandInException(StandInException.BAD_REQUEST, "bad SM9Cipher");
        }
        byte[] xy = new byte[64];
        byte[] h = new byte[32];
        byte[] c = new byte[(int) cipher.L()];
        for (int i = 0; i < 32; i++) {
            xy[i] = (byte) cipher.x(i);
            xy[32 + i] = (byte) cipher.y(i);
            h[i] = (byte) cipher.h(i);
        }
        for (int i = 0; i < c.length; i++) {
            c[i] = (byte) cipher.C(i);
        }
        if (!Arrays.constantTimeAreEqual(h, hmac(part(kdf(key, xy, req.flag()), 1), c))) {
            throw new StandInException(SDR_MACERR, "SM9 cipher text was changed or is not for this user");
        }
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int plain = fbb.createByteVector(crypt(false, req.flag(), key, xy, c));
        return finish(fbb, SDF_Decrypt_SM9_Response.createSDF_Decrypt_SM9_Response(fbb, 0, plain));
    }

    /** SDF_Encap_SM9 */
    public static byte[] encap(ByteBuffer request) throws StandInException {
        SDF_Encap_SM9_Request req = SDF_Encap_SM9_Request.getRootAsSDF_Encap_SM9_Request(request);
        byte[] key = userKey(ENC_MASTER, ENC_USERS, 3, req.keyid(), bytes(req.pucUserIDAsByteBuffer()));
        checkKeyLen(req.uiKeyLen());
        byte[] xy = random(64);
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_Encap_SM9_Response.startSDF_Encap_SM9_Response(fbb);
        SDF_Encap_SM9_Response.addPucKeyPackage(fbb, SM9refKeyPackage.createSM9refKeyPackage(fbb, part(xy, 0), part(xy, 1)));
        return finish(fbb, SDF_Encap_SM9_Response.endSDF_Encap_SM9_Response(fbb));
    }

    /** SDF_Decap_SM9：由密钥包重算 encap 给出的密钥 */
    public static byte[] decap(ByteBuffer request) throws StandInException {
        SDF_Decap_SM9_Request req = SDF_Decap_SM9_Request.getRootAsSDF_Decap_SM9_Request(request);
        byte[] key = userKey(ENC_MASTER, ENC_USERS, 3, req.keyid(), bytes(req.pucUserIDAsByteBuffer()));
        checkKeyLen(req.uiKeyLen());
        SM9refKeyPackage p = req.pucKeyPackage();
        if (p == null) {
            throw new StandInException(StandInException.BAD_REQUEST, "no key package");
        }
        byte[] xy = new byte[64];
        for (int i = 0; i < 32; i++) {
            xy[i] = (byte) p.x(i);
            xy[32 + i] = (byte) p.y(i);
        }
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int k = fbb.createByteVector(encapKey(key, xy, (int) req.uiKeyLen()));
        return finish(fbb, SDF_Decap_SM9_Response.createSDF_Decap_SM9_Response(fbb, 0, k));
    }

    /** encap 的密钥：只在 decap 时交出 */
    private static byte[] encapKey(byte[] key, byte[] xy, int len) {
        return expand(hmac(key, "encap".getBytes(), xy), new byte[0], len);
    }

    private static String generateUser(ByteBuffer request, Map<String, byte[]> users) throws StandInException {
        SDF_GenerateSignUserPrivateKey_SM9_Request req =
                SDF_GenerateSignUserPrivateKey_SM9_Request.getRootAsSDF_GenerateSignUserPrivateKey_SM9_Request(request);
        byte[] id = bytes(req.pucUserIDAsByteBuffer());
        if (id.length == 0) {
            throw new StandInException(StandInException.BAD_REQUEST, "empty userID");
        }
        String keyid = req.keyid() == null || req.keyid().isEmpty() ? "SM9U" + NEXT_ID.incrementAndGet() : req.keyid();
        users.put(keyid, Arrays.prepend(id, (byte) req.hid()));
        return keyid;
    }

    /** 用户密钥 = HMAC-SM3(主密钥, hid || userID)；keyid 给出时用它登记的用户 */
    private static byte[] userKey(byte[] master, Map<String, byte[]> users, int hid, String keyid, byte[] userID)
            throws StandInException {
        byte[] user = Arrays.prepend(userID, (byte) hid);
        if (keyid != null && !keyid.isEmpty()) {
            byte[] known = users.get(keyid);
            if (known == null) {
                throw new StandInException(SDR_KEYNOTEXIST, "no SM9 user key " + keyid);
            }
            if (userID.length > 0 && !Arrays.areEqual(userID, Arrays.copyOfRange(known, 1, known.length))) {
                throw new StandInException(SDR_KEYNOTEXIST, "SM9 user key " + keyid + " is not for this userID");
            }
            user = known;
        } else if (userID.length == 0) {
            throw new StandInException(StandInException.BAD_REQUEST, "neither userID nor keyid");
        }
        return hmac(master, user);
    }

    private static void checkKeyLen(long keyLen) throws StandInException {
        if (keyLen < 1 || keyLen > MAX_CIPHER) {
            throw new StandInException(StandInException.BAD_REQUEST, "keyLen out of range: " + keyLen);
        }
    }

    /** 64 字节：SM4 密钥（前 16 字节用到）|| MAC 密钥 */
    private static byte[] kdf(byte[] key, byte[] xy, int flag) {
        return expand(hmac(key, xy, new byte[]{(byte) flag}), new byte[0], 64);
    }

    /** flag 0：异或密钥流；flag 1：SM4/ECB/PKCS7 */
    private static byte[] crypt(boolean encrypt, int flag, byte[] key, byte[] xy, byte[] data) throws StandInException {
        byte[] k = kdf(key, xy, flag);
        if (flag == 0) {
            byte[] out = expand(k, "stream".getBytes(), data.length);
            for (int i = 0; i < out.length; i++) {
                out[i] ^= data[i];
            }
            return out;
        }
        if (flag != 1) {
            throw new StandInException(StandInException.BAD_REQUEST, "flag must be 0 or 1: " + flag);
        }
        BufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(encrypt, new KeyParameter(k, 0, 16));
        byte[] out = new byte[sm4.getOutputSize(data.length)];
        try {
            int n = sm4.processBytes(data, 0, data.length, out, 0);
            return Arrays.copyOf(out, n + sm4.doFinal(out, n));
        } catch (InvalidCipherTextException e) {
            throw new StandInException(SDR_MACERR, "SM4 padding: " + e.getMessage());
        }
    }

    /** HMAC-SM3(key, parts...) */
    private static byte[] hmac(byte[] key, byte[]... parts) {
        HMac mac = new HMac(new SM3Digest());
        mac.init(new KeyParameter(key));
        for (byte[] p : parts) {
            mac.update(p, 0, p.length);
        }
        byte[] out = new byte[32];
        mac.doFinal(out, 0);
        return out;
    }

    /** len 字节：HMAC-SM3(key, counter || info) 依次相接 */
    private static byte[] expand(byte[] key, byte[] info, int len) {
        byte[] out = new byte[len];
        for (int i = 0; i * 32 < len; i++) {
            byte[] block = hmac(key, new byte[]{(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i}, info);
            System.arraycopy(block, 0, out, i * 32, Math.min(32, len - i * 32));
        }
        return out;
    }

    /** 第 i 个 32 字节 */
    private static byte[] part(byte[] b, int i) {
        return Arrays.copyOfRange(b, 32 * i, 32 * i + 32);
    }

    private static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[b == null ? 0 : b.remaining()];
        if (b != null) {
            b.get(out);
        }
        return out;
    }

    private static byte[] random(int n) {
        byte[] b = new byte[n];
        RANDOM.nextBytes(b);
        return b;
    }

    private static byte[] finish(FlatBufferBuilder fbb, int root) {
        fbb.finish(root);
        return fbb.sizedByteArray();
    }
}
