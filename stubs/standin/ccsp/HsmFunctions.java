// Stand-in for the CCSP crypto service platform server: the HSM (SDF_*) business functions.
// SM2, SM4, AES, DES/3DES, RSA, the MACs and HMAC are computed with BouncyCastle. SM1 and SSF33 are
// in no library: the stand-in computes them with SM4 in their place (same block and key size), so
// round trips hold, but their values are not those of the real algorithms.
package standin.ccsp;

import ccsp.hsm.ECCrefPrivateKey;
import ccsp.hsm.ECCrefPublicKey;
import ccsp.hsm.SDF_CalculateMAC_Request;
import ccsp.hsm.SDF_CalculateMAC_Response;
import ccsp.hsm.SDF_Decrypt_Request;
import ccsp.hsm.SDF_Decrypt_Response;
import ccsp.hsm.SDF_Encrypt_Request;
import ccsp.hsm.SDF_Encrypt_Response;
import ccsp.hsm.SDF_ExportPublicKey_ECC_Request;
import ccsp.hsm.SDF_ExportPublicKey_ECC_Response;
import ccsp.hsm.SDF_ExportPublicKey_RSA_Request;
import ccsp.hsm.SDF_ExportPublicKey_RSA_Response;
import ccsp.hsm.SDF_ExternalDecrypt_ECC_Request;
import ccsp.hsm.SDF_ExternalDecrypt_ECC_Response;
import ccsp.hsm.SDF_ExternalEncrypt_ECC_Request;
import ccsp.hsm.SDF_ExternalEncrypt_ECC_Response;
import ccsp.hsm.SDF_ExternalPrivateKeyOperation_RSA_Request;
import ccsp.hsm.SDF_ExternalPrivateKeyOperation_RSA_Response;
import ccsp.hsm.SDF_ExternalPublicKeyOperation_RSA_Request;
import ccsp.hsm.SDF_ExternalPublicKeyOperation_RSA_Response;
import ccsp.hsm.SDF_ExternalSign_ECC_Request;
import ccsp.hsm.SDF_ExternalSign_ECC_Response;
import ccsp.hsm.SDF_ExternalVerify_ECC_Request;
import ccsp.hsm.SDF_ExternalVerify_ECC_Response;
import ccsp.hsm.SDF_GenerateKeyPair_ECC_Request;
import ccsp.hsm.SDF_GenerateKeyPair_ECC_Response;
import ccsp.hsm.SDF_GenerateKeyPair_RSA_Request;
import ccsp.hsm.SDF_GenerateKeyPair_RSA_Response;
import ccsp.hsm.SDF_GenerateKeyWithEPK_ECC_Request;
import ccsp.hsm.SDF_GenerateKeyWithEPK_ECC_Response;
import ccsp.hsm.SDF_GenerateKeyWithEPK_RSA_Request;
import ccsp.hsm.SDF_GenerateKeyWithEPK_RSA_Response;
import ccsp.hsm.SDF_GenerateKeyWithIPK_ECC_Request;
import ccsp.hsm.SDF_GenerateKeyWithIPK_ECC_Response;
import ccsp.hsm.SDF_GenerateKeyWithIPK_RSA_Request;
import ccsp.hsm.SDF_GenerateKeyWithIPK_RSA_Response;
import ccsp.hsm.SDF_GenerateKeyWithKEK_Request;
import ccsp.hsm.SDF_GenerateKeyWithKEK_Response;
import ccsp.hsm.SDF_GenerateRandom_Request;
import ccsp.hsm.SDF_GenerateRandom_Response;
import ccsp.hsm.SDF_HMAC_Request;
import ccsp.hsm.SDF_ImportKeyWithISK_ECC_Request;
import ccsp.hsm.SDF_ImportKeyWithISK_ECC_Response;
import ccsp.hsm.SDF_ImportKeyWithISK_RSA_Request;
import ccsp.hsm.SDF_ImportKeyWithISK_RSA_Response;
import ccsp.hsm.SDF_ImportKeyWithKEK_Request;
import ccsp.hsm.SDF_ImportKeyWithKEK_Response;
import ccsp.hsm.SDF_HMAC_Response;
import ccsp.hsm.SDF_InternalDecrypt_ECC_Request;
import ccsp.hsm.SDF_InternalDecrypt_ECC_Response;
import ccsp.hsm.SDF_InternalEncrypt_ECC_Request;
import ccsp.hsm.SDF_InternalEncrypt_ECC_Response;
import ccsp.hsm.SDF_InternalPrivateKeyOperation_RSA_Request;
import ccsp.hsm.SDF_InternalPrivateKeyOperation_RSA_Response;
import ccsp.hsm.SDF_InternalPublicKeyOperation_RSA_Request;
import ccsp.hsm.SDF_InternalPublicKeyOperation_RSA_Response;
import ccsp.hsm.SDF_InternalSign_ECC_Request;
import ccsp.hsm.SDF_InternalSign_ECC_Response;
import ccsp.hsm.SDF_InternalVerify_ECC_Request;
import ccsp.hsm.SDF_InternalVerify_ECC_Response;
import ccsp.hsm.SM2refCipher;
import ccsp.hsm.SM2refSignature;
import ccsp.hsm.SessionKeyContext;
import com.google.flatbuffers.FlatBufferBuilder;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA224Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA384Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.AEADBlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.modes.CFBBlockCipher;
import org.bouncycastle.crypto.modes.GCMBlockCipher;
import org.bouncycastle.crypto.modes.OFBBlockCipher;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.params.RSAPrivateCrtKeyParameters;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.IntUnaryOperator;

/**
 * 密码机类函数（businessType 1）。按密钥 ID 指定的内部密钥（SM2、RSA、KEK）首次使用时生成，本次运行内保留；
 * 会话密钥由 SDF_GenerateKeyWith* 生成，保存在返回的密钥 ID 下，加解密和 MAC 按该 ID 取用。
 */
public final class HsmFunctions {
    /** 单次请求的随机数上限；客户端按 8000 字节分片 */
    static final int MAX_RANDOM = 8192;
    /** 错误码（GM/T 0018）：密钥不存在、算法不支持、验签失败、解密或解包失败 */
    static final int KEY_NOT_EXIST = 0x01000008;
    static final int ALG_NOT_SUPPORT = 0x01000009;
    static final int VERIFY_ERR = 0x0100000E;
    static final int KEY_ERR = 0x01000015;
    static final SecureRandom RANDOM = new SecureRandom();
    static final ECDomainParameters SM2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    /** 会话密钥密文的 SM2 布局：x[64] y[64] M[32] L(4 字节大端) C[136]，同 SM2refCipher.encode() */
    static final int SM2_CIPHER_LEN = 300;

    static final Map<String, AsymmetricCipherKeyPair> SM2_KEYS = new ConcurrentHashMap<>();
    static final Map<String, AsymmetricCipherKeyPair> RSA_KEYS = new ConcurrentHashMap<>();
    static final Map<String, byte[]> KEKS = new ConcurrentHashMap<>();
    static final Map<String, byte[]> SESSION_KEYS = new ConcurrentHashMap<>();
    private static final AtomicLong SESSION_IDS = new AtomicLong();

    private HsmFunctions() {
    }

    /** SDF_GenerateRandom：length 字节的随机数 */
    public static byte[] generateRandom(ByteBuffer request) throws StandInException {
        int len = SDF_GenerateRandom_Request.getRootAsSDF_GenerateRandom_Request(request).length();
        if (len < 1 || len > MAX_RANDOM) {
            throw new StandInException(StandInException.BAD_REQUEST, "length out of range: " + len);
        }
        byte[] data = new byte[len];
        RANDOM.nextBytes(data);
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int dataOffset = SDF_GenerateRandom_Response.createDataVector(fbb, data);
        fbb.finish(SDF_GenerateRandom_Response.createSDF_GenerateRandom_Response(fbb, 0, dataOffset));
        return fbb.sizedByteArray();
    }

    // ---------------- SM2 ----------------

    /** SDF_GenerateKeyPair_ECC：新的 SM2 密钥对，仅 256 位 */
    public static byte[] generateKeyPairEcc(ByteBuffer request) throws StandInException {
        SDF_GenerateKeyPair_ECC_Request req = SDF_GenerateKeyPair_ECC_Request.getRootAsSDF_GenerateKeyPair_ECC_Request(request);
        check(req.keybits() == 256, "SM2 key bits " + req.keybits());
        AsymmetricCipherKeyPair kp = newSm2Key();
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_GenerateKeyPair_ECC_Response.startSDF_GenerateKeyPair_ECC_Response(fbb);
        SDF_GenerateKeyPair_ECC_Response.addPublickey(fbb, publicKey(fbb, kp));
        SDF_GenerateKeyPair_ECC_Response.addPrivatekey(fbb, ECCrefPrivateKey.createECCrefPrivateKey(fbb, 256,
                BigIntegers.asUnsignedByteArray(64, ((ECPrivateKeyParameters) kp.getPrivate()).getD())));
        return finish(fbb, SDF_GenerateKeyPair_ECC_Response.endSDF_GenerateKeyPair_ECC_Response(fbb));
    }

    /** SDF_ExportPublicKey_ECC：内部 SM2 密钥的公钥 */
    public static byte[] exportPublicKeyEcc(ByteBuffer request) {
        AsymmetricCipherKeyPair kp = sm2Key(SDF_ExportPublicKey_ECC_Request.getRootAsSDF_ExportPublicKey_ECC_Request(request).keyid());
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_ExportPublicKey_ECC_Response.startSDF_ExportPublicKey_ECC_Response(fbb);
        SDF_ExportPublicKey_ECC_Response.addPublickey(fbb, publicKey(fbb, kp));
        return finish(fbb, SDF_ExportPublicKey_ECC_Response.endSDF_ExportPublicKey_ECC_Response(fbb));
    }

    /** SDF_InternalEncrypt_ECC：用内部 SM2 公钥加密 */
    public static byte[] internalEncryptEcc(ByteBuffer request) throws StandInException {
        SDF_InternalEncrypt_ECC_Request req = SDF_InternalEncrypt_ECC_Request.getRootAsSDF_InternalEncrypt_ECC_Request(request);
        byte[] cipher = sm2Encrypt(sm2Key(req.keyid()).getPublic(), bytes(req.indataAsByteBuffer()));
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_InternalEncrypt_ECC_Response.startSDF_InternalEncrypt_ECC_Response(fbb);
        SDF_InternalEncrypt_ECC_Response.addData(fbb, cipher(fbb, cipher));
        return finish(fbb, SDF_InternalEncrypt_ECC_Response.endSDF_InternalEncrypt_ECC_Response(fbb));
    }

    /** SDF_InternalDecrypt_ECC：用内部 SM2 私钥解密 */
    public static byte[] internalDecryptEcc(ByteBuffer request) throws StandInException {
        SDF_InternalDecrypt_ECC_Request req = SDF_InternalDecrypt_ECC_Request.getRootAsSDF_InternalDecrypt_ECC_Request(request);
        byte[] plain = sm2Decrypt(sm2Key(req.keyid()).getPrivate(), cipher(req.indata()));
        return reply(SDF_InternalDecrypt_ECC_Response::createSDF_InternalDecrypt_ECC_Response, plain);
    }

    /** SDF_ExternalEncrypt_ECC：用给定的 SM2 公钥加密 */
    public static byte[] externalEncryptEcc(ByteBuffer request) throws StandInException {
        SDF_ExternalEncrypt_ECC_Request req = SDF_ExternalEncrypt_ECC_Request.getRootAsSDF_ExternalEncrypt_ECC_Request(request);
        byte[] cipher = sm2Encrypt(publicKey(req.publickey()), bytes(req.indataAsByteBuffer()));
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_ExternalEncrypt_ECC_Response.startSDF_ExternalEncrypt_ECC_Response(fbb);
        SDF_ExternalEncrypt_ECC_Response.addData(fbb, cipher(fbb, cipher));
        return finish(fbb, SDF_ExternalEncrypt_ECC_Response.endSDF_ExternalEncrypt_ECC_Response(fbb));
    }

    /** SDF_ExternalDecrypt_ECC：用给定的 SM2 私钥解密 */
    public static byte[] externalDecryptEcc(ByteBuffer request) throws StandInException {
        SDF_ExternalDecrypt_ECC_Request req = SDF_ExternalDecrypt_ECC_Request.getRootAsSDF_ExternalDecrypt_ECC_Request(request);
        byte[] plain = sm2Decrypt(privateKey(req.privatekey()), cipher(req.indata()));
        return reply(SDF_ExternalDecrypt_ECC_Response::createSDF_ExternalDecrypt_ECC_Response, plain);
    }

    /** SDF_InternalSign_ECC：用内部 SM2 私钥对 32 字节杂凑值签名 */
    public static byte[] internalSignEcc(ByteBuffer request) throws StandInException {
        SDF_InternalSign_ECC_Request req = SDF_InternalSign_ECC_Request.getRootAsSDF_InternalSign_ECC_Request(request);
        ECPrivateKeyParameters key = (ECPrivateKeyParameters) sm2Key(req.keyid()).getPrivate();
        byte[][] rs = sign(key.getD(), bytes(req.indataAsByteBuffer()));
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_InternalSign_ECC_Response.startSDF_InternalSign_ECC_Response(fbb);
        SDF_InternalSign_ECC_Response.addData(fbb, SM2refSignature.createSM2refSignature(fbb, rs[0], rs[1]));
        return finish(fbb, SDF_InternalSign_ECC_Response.endSDF_InternalSign_ECC_Response(fbb));
    }

    /** SDF_ExternalSign_ECC：用给定的 SM2 私钥对 32 字节杂凑值签名 */
    public static byte[] externalSignEcc(ByteBuffer request) throws StandInException {
        SDF_ExternalSign_ECC_Request req = SDF_ExternalSign_ECC_Request.getRootAsSDF_ExternalSign_ECC_Request(request);
        byte[][] rs = sign(privateKey(req.privatekey()).getD(), bytes(req.indataAsByteBuffer()));
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        SDF_ExternalSign_ECC_Response.startSDF_ExternalSign_ECC_Response(fbb);
        SDF_ExternalSign_ECC_Response.addData(fbb, SM2refSignature.createSM2refSignature(fbb, rs[0], rs[1]));
        return finish(fbb, SDF_ExternalSign_ECC_Response.endSDF_ExternalSign_ECC_Response(fbb));
    }

    /** SDF_InternalVerify_ECC：用内部 SM2 公钥验签，不通过时返回 VERIFY_ERR */
    public static byte[] internalVerifyEcc(ByteBuffer request) throws StandInException {
        SDF_InternalVerify_ECC_Request req = SDF_InternalVerify_ECC_Request.getRootAsSDF_InternalVerify_ECC_Request(request);
        verify(((ECPublicKeyParameters) sm2Key(req.keyid()).getPublic()).getQ(), bytes(req.indataAsByteBuffer()), req.refSignature());
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        return finish(fbb, SDF_InternalVerify_ECC_Response.createSDF_InternalVerify_ECC_Response(fbb, 0));
    }

    /** SDF_ExternalVerify_ECC：用给定的 SM2 公钥验签，不通过时返回 VERIFY_ERR */
    public static byte[] externalVerifyEcc(ByteBuffer request) throws StandInException {
        SDF_ExternalVerify_ECC_Request req = SDF_ExternalVerify_ECC_Request.getRootAsSDF_ExternalVerify_ECC_Request(request);
        verify(publicKey(req.publickey()).getQ(), bytes(req.indataAsByteBuffer()), req.refSignature());
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        return finish(fbb, SDF_ExternalVerify_ECC_Response.createSDF_ExternalVerify_ECC_Response(fbb, 0));
    }

    // ---------------- 会话密钥 ----------------

    /** SDF_GenerateKeyWithIPK_ECC：会话密钥用内部 SM2 公钥加密输出 */
    public static byte[] generateKeyWithIpkEcc(ByteBuffer request) throws StandInException {
        SDF_GenerateKeyWithIPK_ECC_Request req = SDF_GenerateKeyWithIPK_ECC_Request.getRootAsSDF_GenerateKeyWithIPK_ECC_Request(request);
        CipherParameters key = sm2Key(req.keyid()).getPublic();
        return sessionKey(SDF_GenerateKeyWithIPK_ECC_Response::createSDF_GenerateKeyWithIPK_ECC_Response, 0x00020400,
                req.keybits(), k -> sm2Encrypt(key, k));
    }

    /** SDF_GenerateKeyWithEPK_ECC：会话密钥用给定的 SM2 公钥加密输出 */
    public static byte[] generateKeyWithEpkEcc(ByteBuffer request) throws StandInException {
        SDF_GenerateKeyWithEPK_ECC_Request req = SDF_GenerateKeyWithEPK_ECC_Request.getRootAsSDF_GenerateKeyWithEPK_ECC_Request(request);
        CipherParameters key = publicKey(req.publicKey());
        return sessionKey(SDF_GenerateKeyWithEPK_ECC_Response::createSDF_GenerateKeyWithEPK_ECC_Response, 0x00020400,
                req.keyBits(), k -> sm2Encrypt(key, k));
    }

    /** SDF_GenerateKeyWithIPK_RSA：会话密钥用内部 RSA 公钥加密（PKCS#1 v1.5）输出 */
    public static byte[] generateKeyWithIpkRsa(ByteBuffer request) throws StandInException {
        SDF_GenerateKeyWithIPK_RSA_Request req = SDF_GenerateKeyWithIPK_RSA_Request.getRootAsSDF_GenerateKeyWithIPK_RSA_Request(request);
        CipherParameters key = rsaKey(req.keyid()).getPublic();
        return sessionKey(SDF_GenerateKeyWithIPK_RSA_Response::createSDF_GenerateKeyWithIPK_RSA_Response, 0x00010000,
                req.keybits(), k -> pkcs1(true, key, k));
    }

    /** SDF_GenerateKeyWithEPK_RSA：会话密钥用给定的 RSA 公钥加密（PKCS#1 v1.5）输出 */
    public static byte[] generateKeyWithEpkRsa(ByteBuffer request) throws StandInException {
        SDF_GenerateKeyWithEPK_RSA_Request req = SDF_GenerateKeyWithEPK_RSA_Request.getRootAsSDF_GenerateKeyWithEPK_RSA_Request(request);
        CipherParameters key = rsaPublic(bytes(req.publicKeyAsByteBuffer()));
        return sessionKey(SDF_GenerateKeyWithEPK_RSA_Response::createSDF_GenerateKeyWithEPK_RSA_Response, 0x00010000,
                req.keyBits(), k -> pkcs1(true, key, k));
    }

    /** SDF_GenerateKeyWithKEK：会话密钥补齐（PKCS#7，16 字节）后用 KEK 按 algid 加密输出 */
    public static byte[] generateKeyWithKek(ByteBuffer request) throws StandInException {
        SDF_GenerateKeyWithKEK_Request req = SDF_GenerateKeyWithKEK_Request.getRootAsSDF_GenerateKeyWithKEK_Request(request);
        byte[] kek = kek(req.keyid());
        byte[] iv = bytes(req.ivAsByteBuffer());
        return sessionKey(SDF_GenerateKeyWithKEK_Response::createSDF_GenerateKeyWithKEK_Response, req.algid(),
                req.keybits(), k -> cipher(true, req.algid(), kek, iv, pad(k)));
    }

    /** SDF_ImportKeyWithISK_ECC：用内部 SM2 私钥解密会话密钥，保存在新的密钥 ID 下 */
    public static byte[] importKeyWithIskEcc(ByteBuffer request) throws StandInException {
        SDF_ImportKeyWithISK_ECC_Request req = SDF_ImportKeyWithISK_ECC_Request.getRootAsSDF_ImportKeyWithISK_ECC_Request(request);
        byte[] encrypted = cipher(req.sessionkey());
        return keyContext(SDF_ImportKeyWithISK_ECC_Response::createSDF_ImportKeyWithISK_ECC_Response, 0x00020400,
                keyLength(sm2Decrypt(sm2Key(req.keyid()).getPrivate(), encrypted)), encrypted);
    }

    /** SDF_ImportKeyWithISK_RSA：用内部 RSA 私钥解密（PKCS#1 v1.5）会话密钥，保存在新的密钥 ID 下 */
    public static byte[] importKeyWithIskRsa(ByteBuffer request) throws StandInException {
        SDF_ImportKeyWithISK_RSA_Request req = SDF_ImportKeyWithISK_RSA_Request.getRootAsSDF_ImportKeyWithISK_RSA_Request(request);
        byte[] encrypted = bytes(req.sessionkeyAsByteBuffer());
        return keyContext(SDF_ImportKeyWithISK_RSA_Response::createSDF_ImportKeyWithISK_RSA_Response, 0x00010000,
                keyLength(pkcs1(false, rsaKey(req.keyid()).getPrivate(), encrypted)), encrypted);
    }

    /** SDF_ImportKeyWithKEK：用 KEK 按 algid 解密会话密钥并去掉补齐，保存在新的密钥 ID 下 */
    public static byte[] importKeyWithKek(ByteBuffer request) throws StandInException {
        SDF_ImportKeyWithKEK_Request req = SDF_ImportKeyWithKEK_Request.getRootAsSDF_ImportKeyWithKEK_Request(request);
        byte[] encrypted = bytes(req.sessionkeyAsByteBuffer());
        return keyContext(SDF_ImportKeyWithKEK_Response::createSDF_ImportKeyWithKEK_Response, req.algid(),
                unpad(cipher(false, req.algid(), kek(req.keyid()), bytes(req.ivAsByteBuffer()), encrypted)), encrypted);
    }

    // ---------------- 对称运算 ----------------

    /** SDF_Encrypt：用会话密钥按 algid 加密 */
    public static byte[] encrypt(ByteBuffer request) throws StandInException {
        SDF_Encrypt_Request req = SDF_Encrypt_Request.getRootAsSDF_Encrypt_Request(request);
        return reply(SDF_Encrypt_Response::createSDF_Encrypt_Response, cipher(true, req.algid(),
                sessionKey(req.keycontext()), bytes(req.ivAsByteBuffer()), bytes(req.indataAsByteBuffer())));
    }

    /** SDF_Decrypt：用会话密钥按 algid 解密 */
    public static byte[] decrypt(ByteBuffer request) throws StandInException {
        SDF_Decrypt_Request req = SDF_Decrypt_Request.getRootAsSDF_Decrypt_Request(request);
        return reply(SDF_Decrypt_Response::createSDF_Decrypt_Response, cipher(false, req.algid(),
                sessionKey(req.keycontext()), bytes(req.ivAsByteBuffer()), bytes(req.indataAsByteBuffer())));
    }

    /** SDF_CalculateMAC：分组密码 MAC（低 8 位 0x10 为 CBC-MAC，0xC0 为 CMAC） */
    public static byte[] calculateMac(ByteBuffer request) throws StandInException {
        SDF_CalculateMAC_Request req = SDF_CalculateMAC_Request.getRootAsSDF_CalculateMAC_Request(request);
        byte[] key = sessionKey(req.keycontext());
        BlockCipher engine = engine(req.algid(), key.length);
        Mac mac;
        CipherParameters params = new KeyParameter(key);
        if ((req.algid() & 0xFF) == 0x10) {
            mac = new CBCBlockCipherMac(engine, engine.getBlockSize() * 8);
            params = new ParametersWithIV(params, bytes(req.ivAsByteBuffer()), 0, engine.getBlockSize());
        } else if ((req.algid() & 0xFF) == 0xC0) {
            mac = new CMac(engine);
        } else {
            throw unsupported(req.algid());
        }
        byte[] in = bytes(req.indataAsByteBuffer());
        check(in.length > 0 && in.length % engine.getBlockSize() == 0, "data length " + in.length);
        mac.init(params);
        mac.update(in, 0, in.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return reply(SDF_CalculateMAC_Response::createSDF_CalculateMAC_Response, out);
    }

    /** SDF_HMAC：以会话密钥为密钥的 HMAC */
    public static byte[] hmac(ByteBuffer request) throws StandInException {
        SDF_HMAC_Request req = SDF_HMAC_Request.getRootAsSDF_HMAC_Request(request);
        return reply(SDF_HMAC_Response::createSDF_HMAC_Response,
                hmac(req.algid(), sessionKey(req.keycontext()), bytes(req.indataAsByteBuffer())));
    }

    // ---------------- RSA ----------------

    /** SDF_ExportPublicKey_RSA：内部 RSA 密钥的公钥 */
    public static byte[] exportPublicKeyRsa(ByteBuffer request) {
        AsymmetricCipherKeyPair kp = rsaKey(SDF_ExportPublicKey_RSA_Request.getRootAsSDF_ExportPublicKey_RSA_Request(request).keyid());
        return reply(SDF_ExportPublicKey_RSA_Response::createSDF_ExportPublicKey_RSA_Response,
                rsaPublicBlob((RSAKeyParameters) kp.getPublic()));
    }

    /** SDF_GenerateKeyPair_RSA：新的 RSA 密钥对（1024/2048/3072/4096 位） */
    public static byte[] generateKeyPairRsa(ByteBuffer request) throws StandInException {
        int bits = SDF_GenerateKeyPair_RSA_Request.getRootAsSDF_GenerateKeyPair_RSA_Request(request).keybits();
        check(bits == 1024 || bits == 2048 || bits == 3072 || bits == 4096, "RSA key bits " + bits);
        AsymmetricCipherKeyPair kp = newRsaKey(bits);
        RSAPrivateCrtKeyParameters k = (RSAPrivateCrtKeyParameters) kp.getPrivate();
        int len = bits <= 2048 ? 256 : 512;
        ByteBuffer pri = ByteBuffer.allocate(4 + 3 * len + 5 * len / 2).putInt(bits);
        for (BigInteger v : new BigInteger[]{k.getModulus(), k.getPublicExponent(), k.getExponent()}) {
            pri.put(BigIntegers.asUnsignedByteArray(len, v));
        }
        for (BigInteger v : new BigInteger[]{k.getP(), k.getQ(), k.getDP(), k.getDQ(), k.getQInv()}) {
            pri.put(BigIntegers.asUnsignedByteArray(len / 2, v));
        }
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int pub = fbb.createByteVector(rsaPublicBlob((RSAKeyParameters) kp.getPublic()));
        return finish(fbb, SDF_GenerateKeyPair_RSA_Response.createSDF_GenerateKeyPair_RSA_Response(fbb, 0, pub,
                fbb.createByteVector(pri.array())));
    }

    /** SDF_InternalPublicKeyOperation_RSA：内部公钥的 RSA 运算（无填充，结果为模长） */
    public static byte[] internalPublicKeyOperationRsa(ByteBuffer request) {
        SDF_InternalPublicKeyOperation_RSA_Request req = SDF_InternalPublicKeyOperation_RSA_Request.getRootAsSDF_InternalPublicKeyOperation_RSA_Request(request);
        return reply(SDF_InternalPublicKeyOperation_RSA_Response::createSDF_InternalPublicKeyOperation_RSA_Response,
                rsa(true, rsaKey(req.keyid()).getPublic(), bytes(req.indataAsByteBuffer())));
    }

    /** SDF_InternalPrivateKeyOperation_RSA：内部私钥的 RSA 运算（无填充，去掉前导零） */
    public static byte[] internalPrivateKeyOperationRsa(ByteBuffer request) {
        SDF_InternalPrivateKeyOperation_RSA_Request req = SDF_InternalPrivateKeyOperation_RSA_Request.getRootAsSDF_InternalPrivateKeyOperation_RSA_Request(request);
        return reply(SDF_InternalPrivateKeyOperation_RSA_Response::createSDF_InternalPrivateKeyOperation_RSA_Response,
                rsa(false, rsaKey(req.keyid()).getPrivate(), bytes(req.indataAsByteBuffer())));
    }

    /** SDF_ExternalPublicKeyOperation_RSA：给定公钥（RSAref 编码）的 RSA 运算 */
    public static byte[] externalPublicKeyOperationRsa(ByteBuffer request) throws StandInException {
        SDF_ExternalPublicKeyOperation_RSA_Request req = SDF_ExternalPublicKeyOperation_RSA_Request.getRootAsSDF_ExternalPublicKeyOperation_RSA_Request(request);
        return reply(SDF_ExternalPublicKeyOperation_RSA_Response::createSDF_ExternalPublicKeyOperation_RSA_Response,
                rsa(true, rsaPublic(bytes(req.publickeyAsByteBuffer())), bytes(req.indataAsByteBuffer())));
    }

    /** SDF_ExternalPrivateKeyOperation_RSA：给定私钥（RSAref 编码，1412 或 2820 字节）的 RSA 运算 */
    public static byte[] externalPrivateKeyOperationRsa(ByteBuffer request) throws StandInException {
        SDF_ExternalPrivateKeyOperation_RSA_Request req = SDF_ExternalPrivateKeyOperation_RSA_Request.getRootAsSDF_ExternalPrivateKeyOperation_RSA_Request(request);
        byte[] blob = bytes(req.privatekeyAsByteBuffer());
        check(blob.length == 1412 || blob.length == 2820, "RSA private key length " + blob.length);
        int len = blob.length == 1412 ? 256 : 512;
        BigInteger[] v = new BigInteger[8];
        int pos = 4;
        for (int i = 0; i < v.length; i++) {
            int l = i < 3 ? len : len / 2;
            v[i] = new BigInteger(1, Arrays.copyOfRange(blob, pos, pos + l));
            pos += l;
        }
        return reply(SDF_ExternalPrivateKeyOperation_RSA_Response::createSDF_ExternalPrivateKeyOperation_RSA_Response,
                rsa(false, new RSAPrivateCrtKeyParameters(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7]),
                        bytes(req.indataAsByteBuffer())));
    }

    // ---------------- 公用 ----------------

    /** 回复表的 create 方法：(builder, header, 第二个字段) */
    interface Reply {
        int create(FlatBufferBuilder fbb, int header, int field);
    }

    /** 会话密钥的保护运算 */
    interface Wrap {
        byte[] apply(byte[] key) throws StandInException;
    }

    static byte[] finish(FlatBufferBuilder fbb, int root) {
        fbb.finish(root);
        return fbb.sizedByteArray();
    }

    /** 只含 data:[ubyte] 的回复 */
    static byte[] reply(Reply table, byte[] data) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        return finish(fbb, table.create(fbb, 0, fbb.createByteVector(data)));
    }

    /** 生成 keyBits 位会话密钥，保存在新的密钥 ID 下，回复其上下文（encryptedsessionkey 为 wrap 的结果） */
    static byte[] sessionKey(Reply table, int algId, int keyBits, Wrap wrap) throws StandInException {
        check(keyBits == 64 || keyBits == 128 || keyBits == 192 || keyBits == 256, "key bits " + keyBits);
        byte[] key = new byte[keyBits / 8];
        RANDOM.nextBytes(key);
        return keyContext(table, algId, key, wrap.apply(key));
    }

    /** 把会话密钥保存在新的密钥 ID 下，回复其上下文 */
    static byte[] keyContext(Reply table, int algId, byte[] key, byte[] encrypted) {
        String id = "session-" + SESSION_IDS.incrementAndGet();
        SESSION_KEYS.put(id, key);
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int ctx = SessionKeyContext.createSessionKeyContext(fbb, algId, fbb.createString(id), fbb.createByteVector(encrypted));
        return finish(fbb, table.create(fbb, 0, ctx));
    }

    /** 上下文中密钥 ID 对应的会话密钥 */
    static byte[] sessionKey(SessionKeyContext ctx) throws StandInException {
        byte[] key = ctx == null || ctx.keyId() == null ? null : SESSION_KEYS.get(ctx.keyId());
        if (key == null) {
            throw new StandInException(KEY_NOT_EXIST, "no session key " + (ctx == null ? null : ctx.keyId()));
        }
        return key;
    }

    /** 解出的会话密钥须为 8/16/24/32 字节 */
    static byte[] keyLength(byte[] key) throws StandInException {
        if (key.length % 8 != 0 || key.length < 8 || key.length > 32) {
            throw new StandInException(KEY_ERR, "session key length " + key.length);
        }
        return key;
    }

    static byte[] kek(String keyId) {
        return KEKS.computeIfAbsent(keyId, k -> {
            byte[] kek = new byte[16];
            RANDOM.nextBytes(kek);
            return kek;
        });
    }

    static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[b == null ? 0 : b.remaining()];
        if (b != null) {
            b.get(out);
        }
        return out;
    }

    /** 定长数组结构字段的字节 */
    static byte[] bytes(IntUnaryOperator field, int n) {
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            out[i] = (byte) field.applyAsInt(i);
        }
        return out;
    }

    static void check(boolean ok, String what) throws StandInException {
        if (!ok) {
            throw new StandInException(StandInException.BAD_REQUEST, "bad request: " + what);
        }
    }

    static StandInException unsupported(int algId) {
        return new StandInException(ALG_NOT_SUPPORT, "unsupported algorithm 0x" + Integer.toHexString(algId));
    }

    /** PKCS#7 补齐到 16 字节的倍数 */
    static byte[] pad(byte[] key) {
        byte[] out = Arrays.copyOf(key, (key.length / 16 + 1) * 16);
        Arrays.fill(out, key.length, out.length, (byte) (out.length - key.length));
        return out;
    }

    /** 去掉 PKCS#7 补齐，得到 8/16/24/32 字节的会话密钥；不符时视为 KEK 不对 */
    static byte[] unpad(byte[] in) throws StandInException {
        int n = in.length == 0 ? 0 : in[in.length - 1];
        boolean ok = n >= 1 && n <= 16 && (in.length - n) % 8 == 0 && in.length - n >= 8 && in.length - n <= 32;
        for (int i = in.length - n; ok && i < in.length; i++) {
            ok = in[i] == n;
        }
        if (!ok) {
            throw new StandInException(KEY_ERR, "session key unwrap failed");
        }
        return Arrays.copyOf(in, in.length - n);
    }

    // SM2

    static AsymmetricCipherKeyPair newSm2Key() {
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(SM2, RANDOM));
        return g.generateKeyPair();
    }

    static AsymmetricCipherKeyPair sm2Key(String keyId) {
        return SM2_KEYS.computeIfAbsent(keyId, k -> newSm2Key());
    }

    static int publicKey(FlatBufferBuilder fbb, AsymmetricCipherKeyPair kp) {
        ECPoint q = ((ECPublicKeyParameters) kp.getPublic()).getQ().normalize();
        return ECCrefPublicKey.createECCrefPublicKey(fbb, 256,
                BigIntegers.asUnsignedByteArray(64, q.getAffineXCoord().toBigInteger()),
                BigIntegers.asUnsignedByteArray(64, q.getAffineYCoord().toBigInteger()));
    }

    static ECPublicKeyParameters publicKey(ECCrefPublicKey k) {
        return new ECPublicKeyParameters(SM2.getCurve().validatePoint(new BigInteger(1, bytes(k::x, 64)),
                new BigInteger(1, bytes(k::y, 64))), SM2);
    }

    static ECPrivateKeyParameters privateKey(ECCrefPrivateKey k) {
        return new ECPrivateKeyParameters(new BigInteger(1, bytes(k::K, 64)), SM2);
    }

    /** SM2 加密（1 至 136 字节），结果为 SM2refCipher 布局 */
    static byte[] sm2Encrypt(CipherParameters key, byte[] in) throws StandInException {
        check(in.length >= 1 && in.length <= 136, "SM2 plaintext length " + in.length);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(key, RANDOM));
        byte[] c;
        try {
            c = engine.processBlock(in, 0, in.length);
        } catch (InvalidCipherTextException e) {
            throw new StandInException(StandInException.BAD_REQUEST, "SM2 encryption failed");
        }
        ByteBuffer out = ByteBuffer.allocate(SM2_CIPHER_LEN);
        out.position(32);
        out.put(c, 1, 32);
        out.position(96);
        return out.put(c, 33, 32).put(c, 65, 32).putInt(in.length).put(c, 97, in.length).array();
    }

    /** SM2 解密，输入为 SM2refCipher 布局 */
    static byte[] sm2Decrypt(CipherParameters key, byte[] cipher) throws StandInException {
        check(cipher.length == SM2_CIPHER_LEN, "SM2 cipher length " + cipher.length);
        int l = ByteBuffer.wrap(cipher).getInt(160);
        check(l >= 1 && l <= 136, "SM2 cipher L " + l);
        byte[] in = new byte[97 + l];
        in[0] = 4;
        System.arraycopy(cipher, 32, in, 1, 32);
        System.arraycopy(cipher, 96, in, 33, 64);
        System.arraycopy(cipher, 164, in, 97, l);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, key);
        try {
            return engine.processBlock(in, 0, in.length);
        } catch (InvalidCipherTextException e) {
            throw new StandInException(KEY_ERR, "SM2 decryption failed");
        }
    }

    static int cipher(FlatBufferBuilder fbb, byte[] c) {
        return SM2refCipher.createSM2refCipher(fbb, Arrays.copyOfRange(c, 0, 64), Arrays.copyOfRange(c, 64, 128),
                Arrays.copyOfRange(c, 128, 160), ByteBuffer.wrap(c).getInt(160), Arrays.copyOfRange(c, 164, SM2_CIPHER_LEN));
    }

    static byte[] cipher(SM2refCipher c) {
        return ByteBuffer.allocate(SM2_CIPHER_LEN).put(bytes(c::x, 64)).put(bytes(c::y, 64)).put(bytes(c::m, 32))
                .putInt(c.l()).put(bytes(c::c, 136)).array();
    }

    /** SM2 签名：e 为 32 字节杂凑值（已含 Z），返回 64 字节右对齐的 r、s */
    static byte[][] sign(BigInteger d, byte[] e) throws StandInException {
        check(e.length == 32, "SM2 sign data length " + e.length);
        BigInteger n = SM2.getN();
        BigInteger h = new BigInteger(1, e);
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger r = h.add(SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (r.signum() != 0 && !r.add(k).equals(n) && s.signum() != 0) {
                return new byte[][]{BigIntegers.asUnsignedByteArray(64, r), BigIntegers.asUnsignedByteArray(64, s)};
            }
        }
    }

    /** SM2 验签：e 为杂凑值，不通过时抛出 VERIFY_ERR */
    static void verify(ECPoint q, byte[] e, SM2refSignature sig) throws StandInException {
        BigInteger n = SM2.getN();
        BigInteger r = new BigInteger(1, bytes(sig::r, 64));
        BigInteger s = new BigInteger(1, bytes(sig::s, 64));
        BigInteger t = r.add(s).mod(n);
        boolean ok = r.signum() > 0 && r.compareTo(n) < 0 && s.signum() > 0 && s.compareTo(n) < 0 && t.signum() > 0;
        if (ok) {
            ECPoint p = ECAlgorithms.sumOfTwoMultiplies(SM2.getG(), s, q, t).normalize();
            ok = !p.isInfinity() && new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
        }
        if (!ok) {
            throw new StandInException(VERIFY_ERR, "SM2 signature verification failed");
        }
    }

    // RSA

    static AsymmetricCipherKeyPair newRsaKey(int bits) {
        RSAKeyPairGenerator g = new RSAKeyPairGenerator();
        g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, bits, 80));
        return g.generateKeyPair();
    }

    static AsymmetricCipherKeyPair rsaKey(String keyId) {
        return RSA_KEYS.computeIfAbsent(keyId, k -> newRsaKey(2048));
    }

    /** RSAref 公钥：bits(4) n e，右对齐；不超过 2048 位时各 256 字节，否则各 512 字节 */
    static byte[] rsaPublicBlob(RSAKeyParameters k) {
        int bits = k.getModulus().bitLength();
        int len = bits <= 2048 ? 256 : 512;
        return ByteBuffer.allocate(4 + 2 * len).putInt(bits).put(BigIntegers.asUnsignedByteArray(len, k.getModulus()))
                .put(BigIntegers.asUnsignedByteArray(len, k.getExponent())).array();
    }

    static RSAKeyParameters rsaPublic(byte[] blob) throws StandInException {
        check(blob.length == 516 || blob.length == 1028, "RSA public key length " + blob.length);
        int len = (blob.length - 4) / 2;
        return new RSAKeyParameters(false, new BigInteger(1, Arrays.copyOfRange(blob, 4, 4 + len)),
                new BigInteger(1, Arrays.copyOfRange(blob, 4 + len, blob.length)));
    }

    /** 无填充的 RSA：公钥运算输出模长，私钥运算去掉前导零 */
    static byte[] rsa(boolean publicOp, CipherParameters key, byte[] in) {
        RSAEngine engine = new RSAEngine();
        engine.init(publicOp, key);
        return engine.processBlock(in, 0, in.length);
    }

    static byte[] pkcs1(boolean encrypt, CipherParameters key, byte[] in) throws StandInException {
        PKCS1Encoding engine = new PKCS1Encoding(new RSAEngine());
        engine.init(encrypt, encrypt ? new ParametersWithRandom(key, RANDOM) : key);
        try {
            return engine.processBlock(in, 0, in.length);
        } catch (InvalidCipherTextException e) {
            throw new StandInException(KEY_ERR, "RSA decryption failed");
        }
    }

    // 对称

    /** 算法标识的高位：0x01 SM1、0x02 SSF33（均以 SM4 代替）、0x04 AES、0x10 3DES（8 字节密钥为 DES）、0x20 SM4 */
    static BlockCipher engine(int algId, int keyLen) throws StandInException {
        switch (algId >>> 8) {
            // SM1 (0x01), SSF33 (0x02) and SM4 (0x20) all get the same SM4 engine here, so one
            // session key with ECB gives the same ciphertext under algid 0x0101, 0x0201 and
            // 0x2001. The real algorithms differ, so those three results would not match each
            // other, and no SM1 or SSF33 result from this code matches a real device.
            case 0x01:
            case 0x02:
            case 0x20:
                return new SM4Engine();
            case 0x04:
                return AESEngine.newInstance();
            case 0x10:
                return keyLen == 8 ? new DESEngine() : new DESedeEngine();
            default:
                throw unsupported(algId);
        }
    }

    /** 对称加解密；算法标识的低 8 位为模式：0x01 ECB、0x02 CBC、0x04 CFB、0x08 OFB、0x20 CTR、0x40 GCM（密文后附 16 字节标签） */
    static byte[] cipher(boolean encrypt, int algId, byte[] key, byte[] iv, byte[] in) throws StandInException {
        BlockCipher engine = engine(algId, key.length);
        int bs = engine.getBlockSize();
        KeyParameter kp = new KeyParameter(key);
        BlockCipher mode;
        switch (algId & 0xFF) {
            case 0x01:
                mode = engine;
                break;
            case 0x02:
                mode = CBCBlockCipher.newInstance(engine);
                break;
            case 0x04:
                mode = CFBBlockCipher.newInstance(engine, bs * 8);
                break;
            case 0x08:
                mode = new OFBBlockCipher(engine, bs * 8);
                break;
            case 0x20:
                mode = SICBlockCipher.newInstance(engine);
                break;
            case 0x40:
                AEADBlockCipher gcm = GCMBlockCipher.newInstance(engine);
                gcm.init(encrypt, new AEADParameters(kp, 128, iv));
                byte[] out = new byte[gcm.getOutputSize(in.length)];
                try {
                    gcm.doFinal(out, gcm.processBytes(in, 0, in.length, out, 0));
                } catch (InvalidCipherTextException e) {
                    throw new StandInException(KEY_ERR, "GCM tag mismatch");
                }
                return out;
            default:
                throw unsupported(algId);
        }
        check(in.length % bs == 0, "data length " + in.length + " is not a multiple of " + bs);
        mode.init(encrypt, mode == engine ? kp : new ParametersWithIV(kp, iv, 0, bs));
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i += bs) {
            mode.processBlock(in, i, out, i);
        }
        return out;
    }

    static byte[] hmac(int algId, byte[] key, byte[] in) throws StandInException {
        Digest digest;
        switch (algId) {
            case 1: digest = new SM3Digest(); break;
            case 2: digest = new SHA1Digest(); break;
            case 4: digest = new SHA256Digest(); break;
            case 8: digest = new SHA512Digest(); break;
            case 16: digest = new SHA384Digest(); break;
            case 32: digest = new SHA224Digest(); break;
            default: throw unsupported(algId);
        }
        HMac mac = new HMac(digest);
        mac.init(new KeyParameter(key));
        mac.update(in, 0, in.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }
}
