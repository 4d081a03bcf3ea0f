package com.selnelix.sdk.crypto;

import com.selnelix.sdk.bean.P7DigestedData;
import com.selnelix.sdk.bean.P7VerifyData;
import com.selnelix.sdk.bean.RSArefKeyPair;
import com.selnelix.sdk.bean.ResultData;
import com.selnelix.sdk.bean.SM2refCipher;
import com.selnelix.sdk.bean.SM2refKeyPair;
import com.selnelix.sdk.bean.SM2refPrivateKey;
import com.selnelix.sdk.bean.SM2refPublicKey;
import com.selnelix.sdk.bean.SM2refSignature;
import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.bean.inf.IRSArefPrivateKey;
import com.selnelix.sdk.bean.inf.IRSArefPublicKey;
import com.selnelix.sdk.safapi.SAFException;
import com.selnelix.sdk.safapi.SAFResult;
import com.selnelix.sdk.svsapi.EPCCResult;
import com.selnelix.sdk.svsapi.SVSException;

/**
 * SDF / CCSP / SKF / SAF / EPCC / KMIP 密码服务接口
 */
public interface SDFCrypto {

    // -------------------- 1. 会话与初始化 --------------------
    /** SDF_LoginbyAppNameAndPwd：使用应用名+密码登录并建立会话 */
    void SDF_LoginbyAppNameAndPwd(String appName, String password) throws CryptoException;
    /** CCSP_LoginbyAppNameAndPwd：使用应用名+密码登录（CCSP 版） */
    void CCSP_LoginbyAppNameAndPwd(String appName, String password) throws CryptoException;

    /** SDF_LoginAndGetToken：登录并获取 ContextToken */
    String SDF_LoginAndGetToken(String appName, String password) throws CryptoException;
    /** CCSP_LoginAndGetToken：登录并获取 ContextToken（CCSP 版） */
    String CCSP_LoginAndGetToken(String appName, String password) throws CryptoException;

    /** SDF_SetToken：设置后续操作使用的 ContextToken */
    void SDF_SetToken(String token);
    /** CCSP_SetToken：设置后续操作使用的 ContextToken（CCSP 版） */
    void CCSP_SetToken(String token);

    /** SDF_LoginbyCertAndKey：使用证书+私钥登录 */
    boolean SDF_LoginbyCertAndKey(String certPath, String keyPath, String keyPwd, String containerName) throws Exception;
    /** CCSP_LoginbyCertAndKey：使用证书+私钥登录（CCSP 版） */
    boolean CCSP_LoginbyCertAndKey(String certPath, String keyPath, String keyPwd, String containerName) throws Exception;

    /** SDF_LoginbyPfx：使用 PFX 登录 */
    void SDF_LoginbyPfx(String pfxPath, String pfxPwd, String certSN, String keyUsage) throws CryptoException;
    /** CCSP_LoginbyPfx：使用 PFX 登录（CCSP 版） */
    void CCSP_LoginbyPfx(String pfxPath, String pfxPwd, String certSN, String keyUsage) throws CryptoException;

    // -------------------- 2. 随机数与密钥管理 --------------------
    /** SDF_GenerateRandom：生成随机数 */
    byte[] SDF_GenerateRandom(int length) throws CryptoException;
    /** CCSP_GenerateRandom：生成随机数（CCSP 版） */
    byte[] CCSP_GenerateRandom(int length) throws CryptoException;

    /** SDF_ExportPublicKey_ECC：导出 ECC/SM2 公钥 */
    SM2refPublicKey SDF_ExportPublicKey_ECC(String identity) throws CryptoException;
    /** CCSP_ExportPublicKey_ECC：导出 ECC/SM2 公钥（CCSP 版） */
    SM2refPublicKey CCSP_ExportPublicKey_ECC(String identity) throws CryptoException;

    /** SDF_GenerateSM2KeyPair：生成 SM2 密钥对 */
    SM2refKeyPair SDF_GenerateSM2KeyPair(int blockSize) throws CryptoException;
    /** CCSP_GenerateSM2KeyPair：生成 SM2 密钥对（CCSP 版） */
    SM2refKeyPair CCSP_GenerateSM2KeyPair(int blockSize) throws CryptoException;

    // -------------------- 3. SM2 加解密/签名/验签 --------------------
    /** SDF_InternalEncrypt_ECC：内部公钥加密 */
    SM2refCipher SDF_InternalEncrypt_ECC(String identity, byte[] plain) throws CryptoException;
    /** CCSP_InternalEncrypt_ECC：内部公钥加密（CCSP 版） */
    SM2refCipher CCSP_InternalEncrypt_ECC(String identity, byte[] plain) throws CryptoException;

    /** SDF_InternalDecrypt_ECC：内部私钥解密 */
    byte[] SDF_InternalDecrypt_ECC(String identity, SM2refCipher cipher) throws CryptoException;
    /** CCSP_InternalDecrypt_ECC：内部私钥解密（CCSP 版） */
    byte[] CCSP_InternalDecrypt_ECC(String identity, SM2refCipher cipher) throws CryptoException;

    /** SDF_ExternalEncrypt_ECC：外部公钥加密 */
    SM2refCipher SDF_ExternalEncrypt_ECC(SM2refPublicKey pub, byte[] data) throws CryptoException;
    /** CCSP_ExternalEncrypt_ECC：外部公钥加密（CCSP 版） */
    SM2refCipher CCSP_ExternalEncrypt_ECC(SM2refPublicKey pub, byte[] data) throws CryptoException;

    /** SDF_ExternalDecrypt_ECC：外部私钥解密 */
    byte[] SDF_ExternalDecrypt_ECC(SM2refPrivateKey pri, SM2refCipher cipher) throws CryptoException;
    /** CCSP_ExternalDecrypt_ECC：外部私钥解密（CCSP 版） */
    byte[] CCSP_ExternalDecrypt_ECC(SM2refPrivateKey pri, SM2refCipher cipher) throws CryptoException;

    /** SDF_ExternalSign_ECC：外部私钥签名 */
    SM2refSignature SDF_ExternalSign_ECC(SM2refPrivateKey pri, byte[] digest) throws CryptoException;
    /** CCSP_ExternalSign_ECC：外部私钥签名（CCSP 版） */
    SM2refSignature CCSP_ExternalSign_ECC(SM2refPrivateKey pri, byte[] digest) throws CryptoException;

    /** SDF_ExternalVerify_ECC：外部公钥验签 */
    boolean SDF_ExternalVerify_ECC(SM2refPublicKey pub, byte[] digest, SM2refSignature sign) throws CryptoException;
    /** CCSP_ExternalVerify_ECC：外部公钥验签（CCSP 版） */
    boolean CCSP_ExternalVerify_ECC(SM2refPublicKey pub, byte[] digest, SM2refSignature sign) throws CryptoException;

    /** SDF_InternalSign_ECC：内部私钥签名 */
    SM2refSignature SDF_InternalSign_ECC(String identity, byte[] digest) throws CryptoException;
    /** CCSP_InternalSign_ECC：内部私钥签名（CCSP 版） */
    SM2refSignature CCSP_InternalSign_ECC(String identity, byte[] digest) throws CryptoException;

    /** SDF_InternalVerify_ECC：内部公钥验签 */
    boolean SDF_InternalVerify_ECC(String identity, byte[] digest, SM2refSignature sign) throws CryptoException;
    /** CCSP_InternalVerify_ECC：内部公钥验签（CCSP 版） */
    boolean CCSP_InternalVerify_ECC(String identity, byte[] digest, SM2refSignature sign) throws CryptoException;

    // -------------------- 4. SM2 密钥协商 / 导入导出 --------------------
    /** SDF_GenerateKeyWithIPK_ECC：利用内部公钥生成会话密钥 */
    SessionKeyContext SDF_GenerateKeyWithIPK_ECC(String identity, int keyBits) throws CryptoException;
    /** CCSP_GenerateKeyWithIPK_ECC：利用内部公钥生成会话密钥（CCSP 版） */
    SessionKeyContext CCSP_GenerateKeyWithIPK_ECC(String identity, int keyBits) throws CryptoException;

    /** SDF_GenerateKeyWithEPK_ECC：利用外部公钥生成会话密钥 */
    SessionKeyContext SDF_GenerateKeyWithEPK_ECC(SM2refPublicKey epk, int keyBits) throws CryptoException;
    /** CCSP_GenerateKeyWithEPK_ECC：利用外部公钥生成会话密钥（CCSP 版） */
    SessionKeyContext CCSP_GenerateKeyWithEPK_ECC(SM2refPublicKey epk, int keyBits) throws CryptoException;

    /** SDF_GenerateKeyWithKEK：利用 KEK 封装生成会话密钥 */
    SessionKeyContext SDF_GenerateKeyWithKEK(String kekIdentity, int keyBits, int keyIndex) throws CryptoException;
    /** CCSP_GenerateKeyWithKEK：利用 KEK 封装生成会话密钥（CCSP 版） */
    SessionKeyContext CCSP_GenerateKeyWithKEK(String kekIdentity, int keyBits, int keyIndex) throws CryptoException;

    /** SDF_ImportKeyWithISK_ECC：利用内部私钥导入会话密钥 */
    SessionKeyContext SDF_ImportKeyWithISK_ECC(String identity, SM2refCipher keyCipher) throws CryptoException;
    /** CCSP_ImportKeyWithISK_ECC：利用内部私钥导入会话密钥（CCSP 版） */
    SessionKeyContext CCSP_ImportKeyWithISK_ECC(String identity, SM2refCipher keyCipher) throws CryptoException;

    /** SDF_ImportKeyWithKEK：利用 KEK 导入密钥 */
    SessionKeyContext SDF_ImportKeyWithKEK(String kekIdentity, int keyBits, byte[] wrappedKey) throws CryptoException;
    /** CCSP_ImportKeyWithKEK：利用 KEK 导入密钥（CCSP 版） */
    SessionKeyContext CCSP_ImportKeyWithKEK(String kekIdentity, int keyBits, byte[] wrappedKey) throws CryptoException;

    // -------------------- 5. 对称加解密/杂凑/消息鉴别码 --------------------
    /** SDF_Encrypt：对称加密 */
    byte[] SDF_Encrypt(SessionKeyContext hKey, int alg, byte[] iv, byte[] plain) throws CryptoException;
    /** CCSP_Encrypt：对称加密（CCSP 版） */
    byte[] CCSP_Encrypt(SessionKeyContext hKey, int alg, byte[] iv, byte[] plain) throws CryptoException;

    /** SDF_EncryptWithPadding：带填充的对称加密 */
    byte[] SDF_EncryptWithPadding(SessionKeyContext hKey, int alg, byte[] iv, byte[] plain) throws CryptoException;
    /** CCSP_EncryptWithPadding：带填充的对称加密（CCSP 版） */
    byte[] CCSP_EncryptWithPadding(SessionKeyContext hKey, int alg, byte[] iv, byte[] plain) throws CryptoException;

    /** SDF_EncryptWithKeyAndPadding：指定密钥与填充的加密 */
    byte[] SDF_EncryptWithKeyAndPadding(byte[] keyValue, int alg, byte[] iv, byte[] plain) throws CryptoException;
    /** CCSP_EncryptWithKeyAndPadding：指定密钥与填充的加密（CCSP 版） */
    byte[] CCSP_EncryptWithKeyAndPadding(byte[] keyValue, int alg, byte[] iv, byte[] plain) throws CryptoException;

    /** SDF_Decrypt：对称解密 */
    byte[] SDF_Decrypt(SessionKeyContext hKey, int alg, byte[] iv, byte[] cipher) throws CryptoException;
    /** CCSP_Decrypt：对称解密（CCSP 版） */
    byte[] CCSP_Decrypt(SessionKeyContext hKey, int alg, byte[] iv, byte[] cipher) throws CryptoException;

    /** SDF_DecryptWithKeyAndPadding：指定密钥与填充的解密 */
    byte[] SDF_DecryptWithKeyAndPadding(byte[] keyValue, int alg, byte[] iv, byte[] cipher) throws CryptoException;
    /** CCSP_DecryptWithKeyAndPadding：指定密钥与填充的解密（CCSP 版） */
    byte[] CCSP_DecryptWithKeyAndPadding(byte[] keyValue, int alg, byte[] iv, byte[] cipher) throws CryptoException;

    /** SDF_DecryptWithUnpadding：解密并移除填充 */
    byte[] SDF_DecryptWithUnpadding(SessionKeyContext hKey, int alg, byte[] iv, byte[] cipher) throws CryptoException;
    /** CCSP_DecryptWithPadding：解密并移除填充（CCSP 版） */
    byte[] CCSP_DecryptWithPadding(SessionKeyContext hKey, int alg, byte[] iv, byte[] cipher) throws CryptoException;
    /** CCSP_DecryptWithUnPadding：解密并移除填充（CCSP 版） */
    byte[] CCSP_DecryptWithUnPadding(SessionKeyContext hKey, int alg, byte[] iv, byte[] cipher) throws CryptoException;

    /** SDF_CalculateMAC：计算 MAC */
    byte[] SDF_CalculateMAC(SessionKeyContext hKey, int alg, byte[] data, byte[] iv) throws CryptoException;
    /** CCSP_CalculateMAC：计算 MAC（CCSP 版） */
    byte[] CCSP_CalculateMAC(SessionKeyContext hKey, int alg, byte[] data, byte[] iv) throws CryptoException;

    /** SDF_HMAC：计算 HMAC */
    byte[] SDF_HMAC(SessionKeyContext hKey, int alg, byte[] dataToHash) throws CryptoException;
    /** CCSP_HMAC：计算 HMAC（CCSP 版） */
    byte[] CCSP_HMAC(SessionKeyContext hKey, int alg, byte[] dataToHash) throws CryptoException;

    /** SDF_HashInit：杂凑初始化 */
    Object SDF_HashInit(int alg, SM2refPublicKey pub, byte[] id) throws CryptoException;
    /** CCSP_HashInit：杂凑初始化（CCSP 版） */
    Object CCSP_HashInit(int alg, SM2refPublicKey pub, byte[] id) throws CryptoException;

    /** SDF_HashUpdate：杂凑更新 */
    void SDF_HashUpdate(Object hashObj, byte[] data) throws CryptoException;
    /** CCSP_HashUpdate：杂凑更新（CCSP 版） */
    void CCSP_HashUpdate(Object hashObj, byte[] data) throws CryptoException;

    /** SDF_HashFinal：杂凑结束 */
    byte[] SDF_HashFinal(Object hashObj, byte[] plainData) throws CryptoException;
    /** CCSP_HashFinal：杂凑结束（CCSP 版） */
    byte[] CCSP_HashFinal(Object hashObj, byte[] plainData) throws CryptoException;

    // -------------------- 6. IBC（SM9）相关 --------------------
    /** SDF_GenerateRandom_IBC：生成 IBC 随机数 */
    byte[] SDF_GenerateRandom_IBC(int length) throws CryptoException;
    /** CCSP_GenerateRandom_IBC：生成 IBC 随机数（CCSP 版） */
    byte[] CCSP_GenerateRandom_IBC(int length) throws CryptoException;

    /** SDF_ExportPublicKey_IBC：导出 IBC 公钥 */
    byte[] SDF_ExportPublicKey_IBC(String keyGenParas) throws CryptoException;
    /** CCSP_ExportPublicKey_IBC：导出 IBC 公钥（CCSP 版） */
    byte[] CCSP_ExportPublicKey_IBC(String keyGenParas) throws CryptoException;

    /** SDF_InternalEncrypt_IBC：IBC 内部加密 */
    byte[] SDF_InternalEncrypt_IBC(String keyGenParas, String id, String paras, int keyLength, byte[] plain, int plainLen) throws CryptoException;
    /** CCSP_InternalEncrypt_IBC：IBC 内部加密（CCSP 版） */
    byte[] CCSP_InternalEncrypt_IBC(String keyGenParas, String id, String paras, int keyLength, byte[] plain, int plainLen) throws CryptoException;

    /** SDF_InternalDecrypt_IBC：IBC 内部解密 */
    byte[] SDF_InternalDecrypt_IBC(String id, String paras, String keyGenParas, int keyLength, byte[] cipher, int cipherLen) throws CryptoException;
    /** CCSP_InternalDecrypt_IBC：IBC 内部解密（CCSP 版） */
    byte[] CCSP_InternalDecrypt_IBC(String id, String paras, String keyGenParas, int keyLength, byte[] cipher, int cipherLen) throws CryptoException;

    /** SDF_InternalSign_IBC：IBC 内部签名 */
    byte[] SDF_InternalSign_IBC(String keyGenParas, String id, String signParas, int keyLength, byte[] signData, int signDataLen) throws CryptoException;
    /** CCSP_InternalSign_IBC：IBC 内部签名（CCSP 版） */
    byte[] CCSP_InternalSign_IBC(String keyGenParas, String id, String signParas, int keyLength, byte[] data, int dataLen) throws CryptoException;

    /** SDF_InternalVerify_IBC：IBC 内部验签 */
    boolean SDF_InternalVerify_IBC(String keyGenParas, String id, String sign, int keyLength, byte[] data, int dataLen, byte[] signature, int signatureLen) throws CryptoException;
    /** CCSP_InternalVerify_IBC：IBC 内部验签（CCSP 版） */
    boolean CCSP_InternalVerify_IBC(String keyGenParas, String id, String param, int keyLength, byte[] data, int dataLen, byte[] signature, int signatureLen) throws CryptoException;

    // -------------------- 7. SKF --------------------
    /** SKF_Encrypt：SKF 加密 */
    byte[] SKF_Encrypt(byte[] keyId, byte[] iv, int alg, byte[] plain) throws CryptoException;
    /** SKF_Decrypt：SKF 解密 */
    byte[] SKF_Decrypt(byte[] keyId, byte[] iv, int alg, byte[] cipher) throws CryptoException;
    /** SKF_Genenvelope：SKF 信封生成 */
    ResultData SKF_Genenvelope(byte[] plain, SM2refPublicKey pub) throws CryptoException;
    /** SKF_Genenvelope_Ex：SKF 扩展信封生成 */
    ResultData SKF_Genenvelope_Ex(byte[] plain, SM2refPublicKey pub) throws CryptoException;

    // -------------------- 8. RSA --------------------
    /** SDF_ExportPublicKey_RSA：导出 RSA 公钥 */
    IRSArefPublicKey SDF_ExportPublicKey_RSA(String identity) throws CryptoException;
    /** CCSP_ExportPublicKey_RSA：导出 RSA 公钥（CCSP 版） */
    IRSArefPublicKey CCSP_ExportPublicKey_RSA(String identity) throws CryptoException;

    /** SDF_GenerateKeyPair_RSA：生成 RSA 密钥对 */
    RSArefKeyPair SDF_GenerateKeyPair_RSA(int bits) throws CryptoException;
    /** CCSP_GenerateKeyPair_RSA：生成 RSA 密钥对（CCSP 版） */
    RSArefKeyPair CCSP_GenerateKeyPair_RSA(int bits) throws CryptoException;

    /** SDF_ExternalPublicKeyOperation_RSA：外部公钥操作（验签/加密） */
    byte[] SDF_ExternalPublicKeyOperation_RSA(IRSArefPublicKey pub, byte[] data) throws CryptoException;
    /** CCSP_ExternalPublicKeyOperation_RSA：外部公钥操作（CCSP 版） */
    byte[] CCSP_ExternalPublicKeyOperation_RSA(IRSArefPublicKey pub, byte[] sign) throws CryptoException;

    /** SDF_ExternalPrivateKeyOperation_RSA：外部私钥操作（解密/签名） */
    byte[] SDF_ExternalPrivateKeyOperation_RSA(IRSArefPrivateKey pri, byte[] data) throws CryptoException;
    /** CCSP_ExternalPrivateKeyOperation_RSA：外部私钥操作（CCSP 版） */
    byte[] CCSP_ExternalPrivateKeyOperation_RSA(IRSArefPrivateKey pri, byte[] signData) throws CryptoException;

    /** SDF_InternalPublicKeyOperation_RSA：内部公钥操作（验签/加密） */
    byte[] SDF_InternalPublicKeyOperation_RSA(String identity, byte[] data) throws CryptoException;
    /** CCSP_InternalPublicKeyOperation_RSA：内部公钥操作（CCSP 版） */
    byte[] CCSP_InternalPublicKeyOperation_RSA(String identity, byte[] data) throws CryptoException;

    /** SDF_InternalPrivateKeyOperation_RSA：内部私钥操作（签名/解密） */
    byte[] SDF_InternalPrivateKeyOperation_RSA(String identity, byte[] data) throws CryptoException;
    /** CCSP_InternalPrivateKeyOperation_RSA：内部私钥操作（CCSP 版） */
    byte[] CCSP_InternalPrivateKeyOperation_RSA(String identity, byte[] data) throws CryptoException;

    /** SDF_GenerateKeyWithIPK_RSA：利用内部公钥生成会话密钥 */
    byte[] SDF_GenerateKeyWithIPK_RSA(String identity, int bitsLength) throws CryptoException;
    /** CCSP_GenerateKeyWithIPK_RSA：利用内部公钥生成会话密钥（CCSP 版） */
    byte[] CCSP_GenerateKeyWithIPK_RSA(String identity, int bitsLength) throws CryptoException;

    /** SDF_GenerateKeyWithEPK_RSA：利用外部公钥生成会话密钥 */
    byte[] SDF_GenerateKeyWithEPK_RSA(IRSArefPublicKey rsaPub, int bitsLength) throws CryptoException;
    /** CCSP_GenerateKeyWithEPK_RSA：利用外部公钥生成会话密钥（CCSP 版） */
    byte[] CCSP_GenerateKeyWithEPK_RSA(IRSArefPublicKey rsaPub, int bitsLength) throws CryptoException;

    /** SDF_ImportKeyWitISK_RSA：利用内部私钥导入会话密钥 */
    byte[] SDF_ImportKeyWitISK_RSA(String identity, byte[] keyData) throws CryptoException;
    /** CCSP_ImportKeyWitISK_RSA：利用内部私钥导入会话密钥（CCSP 版） */
    byte[] CCSP_ImportKeyWitISK_RSA(String identity, byte[] oldKey) throws CryptoException;

    // -------------------- 9. SAF/PKCS7 相关 --------------------
    /** SDF_SAF_Pkcs7_EncodeData：PKCS7 Data 编码 */
    byte[] SDF_SAF_Pkcs7_EncodeData(byte[] signerPrivKey, int privKeyLen, byte[] signerCert, int certLen, byte[] content, int contentLen, byte[] chain) throws CryptoException;
    /** CCSP_SAF_Pkcs7_EncodeData：PKCS7 Data 编码（CCSP 版） */
    byte[] CCSP_SAF_Pkcs7_EncodeData(byte[] signerPrivKey, int privKeyLen, byte[] signerCert, int certLen, byte[] content, int contentLen, byte[] chain) throws CryptoException;

    /** SDF_SAF_Pkcs7_DecodeData：PKCS7 Data 解码 */
    P7VerifyData SDF_SAF_Pkcs7_DecodeData(byte[] cert, int certLen, byte[] data) throws CryptoException;
    /** CCSP_SAF_Pkcs7_DecodeData：PKCS7 Data 解码（CCSP 版） */
    P7VerifyData CCSP_SAF_Pkcs7_DecodeData(byte[] cert, int certLen, byte[] data) throws CryptoException;

    /** SDF_SAF_Pkcs7_EncodeSignedData：PKCS7 Signed 编码 */
    byte[] SDF_SAF_Pkcs7_EncodeSignedData(byte[] key, int keyLen, byte[] data, int dataLen, byte[] flags) throws CryptoException;
    /** CCSP_SAF_Pkcs7_EncodeSignedData：PKCS7 Signed 编码（CCSP 版） */
    byte[] CCSP_SAF_Pkcs7_EncodeSignedData(byte[] signerPrivKey, int privKeyLen, byte[] signerCert, int certLen, byte[] content) throws CryptoException;

    /** SDF_SAF_Pkcs7_DecodeSignedData：PKCS7 Signed 解码 */
    P7VerifyData SDF_SAF_Pkcs7_DecodeSignedData(byte[] data) throws CryptoException;
    /** CCSP_SAF_Pkcs7_DecodeSignedData：PKCS7 Signed 解码（CCSP 版） */
    P7VerifyData CCSP_SAF_Pkcs7_DecodeSignedData(byte[] data) throws CryptoException;

    /** SDF_SAF_Pkcs7_EncodeEnvelopedData：PKCS7 Enveloped 编码 */
    byte[] SDF_SAF_Pkcs7_EncodeEnvelopedData(byte[] receiverCert, byte[] data, int flag) throws CryptoException;
    /** CCSP_SAF_Pkcs7_EncodeEnvelopedData：PKCS7 Enveloped 编码（CCSP 版） */
    byte[] CCSP_SAF_Pkcs7_EncodeEnvelopedData(byte[] receiverCert, byte[] data, int flag) throws CryptoException;

    /** SDF_SAF_Pkcs7_DecodeEnvelopedData：PKCS7 Enveloped 解码 */
    byte[] SDF_SAF_Pkcs7_DecodeEnvelopedData(byte[] key, int keyLen, byte[] data) throws CryptoException;
    /** CCSP_SAF_Pkcs7_DecodeEnvelopedData：PKCS7 Enveloped 解码（CCSP 版） */
    byte[] CCSP_SAF_Pkcs7_DecodeEnvelopedData(byte[] receiverPrivKey, int privKeyLen, byte[] encData) throws CryptoException;

    /** SDF_SAF_Pkcs7_EncodeDigestedData：PKCS7 Digested 编码 */
    byte[] SDF_SAF_Pkcs7_EncodeDigestedData(int flag, byte[] data) throws CryptoException;
    /** CCSP_SAF_Pkcs7_EncodeDigestedData：PKCS7 Digested 编码（CCSP 版） */
    byte[] CCSP_SAF_Pkcs7_EncodeDigestedData(int flag, byte[] data) throws CryptoException;

    /** SDF_SAF_Pkcs7_DecodeDigestedData：PKCS7 Digested 解码 */
    P7DigestedData SDF_SAF_Pkcs7_DecodeDigestedData(int flag, byte[] digestedP7) throws CryptoException;
    /** CCSP_SAF_Pkcs7_DecodeDigestedData：PKCS7 Digested 解码（CCSP 版） */
    P7DigestedData CCSP_SAF_Pkcs7_DecodeDigestedData(int flag, byte[] digestedP7) throws CryptoException;

    /** SDF_SAF_SM2_EncodeSignedAndEnvelopedData：SM2 Signed+Enveloped 编码 */
    byte[] SDF_SAF_SM2_EncodeSignedAndEnvelopedData(byte[] cert, int certLen, byte[] key, int keyLen, byte[] data, int dataLen, byte[] flags) throws CryptoException;
    /** CCSP_SAF_SM2_EncodeSignedAndEnvelopedData：SM2 Signed+Enveloped 编码（CCSP 版） */
    byte[] CCSP_SAF_SM2_EncodeSignedAndEnvelopedData(byte[] cert, int certLen, byte[] key, int keyLen, byte[] data, int dataLen, byte[] flags) throws CryptoException;

    /** SDF_SAF_SM2_DecodeSignedAndEnvelopedData：SM2 Signed+Enveloped 解码 */
    P7VerifyData SDF_SAF_SM2_DecodeSignedAndEnvelopedData(byte[] key, int keyLen, byte[] data) throws CryptoException;
    /** CCSP_SAF_SM2_DecodeSignedAndEnvelopedData：SM2 Signed+Enveloped 解码（CCSP 版） */
    P7VerifyData CCSP_SAF_SM2_DecodeSignedAndEnvelopedData(byte[] cert, int certLen, byte[] data) throws CryptoException;

    /** SDF_SAF_SM2_EncodeSignedData：SM2 Signed 编码 */
    byte[] SDF_SAF_SM2_EncodeSignedData(byte[] key, int keyLen, byte[] data, int dataLen, byte[] flags) throws CryptoException;
    /** CCSP_SAF_SM2_EncodeSignedData：SM2 Signed 编码（CCSP 版） */
    byte[] CCSP_SAF_SM2_EncodeSignedData(byte[] privateKey, int keyLen, byte[] publicKey, int pubLen, byte[] certChain) throws CryptoException;

    /** SDF_SAF_SM2_DecodeSignedData：SM2 Signed 解码 */
    P7VerifyData SDF_SAF_SM2_DecodeSignedData(byte[] data) throws CryptoException;
    /** CCSP_SAF_SM2_DecodeSignedData：SM2 Signed 解码（CCSP 版） */
    P7VerifyData CCSP_SAF_SM2_DecodeSignedData(byte[] encData) throws CryptoException;

    /** SDF_SAF_SM2_EncodeSignedData_Detached：SM2 Signed 编码（Detached） */
    byte[] SDF_SAF_SM2_EncodeSignedData_Detached(byte[] key, int keyLen, byte[] data, int dataLen, byte[] flags) throws CryptoException;
    /** CCSP_SAF_SM2_EncodeSignedData_Detached：SM2 Signed 编码（Detached, CCSP 版） */
    byte[] CCSP_SAF_SM2_EncodeSignedData_Detached(byte[] privateKey, int keyLen, byte[] publicKey, int pubLen, byte[] certChain) throws CryptoException;

    /** SDF_SAF_SM2_DecodeSignedData_Detached：SM2 Signed 解码（Detached） */
    P7VerifyData SDF_SAF_SM2_DecodeSignedData_Detached(byte[] encData, byte[] data) throws CryptoException;
    /** CCSP_SAF_SM2_DecodeSignedData_Detached：SM2 Signed 解码（Detached, CCSP 版） */
    P7VerifyData CCSP_SAF_SM2_DecodeSignedData_Detached(byte[] encData, byte[] data) throws CryptoException;

    /** SDF_SAF_SM2_EncodeEnvelopedData：SM2 Enveloped 编码 */
    byte[] SDF_SAF_SM2_EncodeEnvelopedData(byte[] receiverCert, byte[] plainData, int plainLen) throws CryptoException;
    /** CCSP_SAF_SM2_EncodeEnvelopedData：SM2 Enveloped 编码（CCSP 版） */
    byte[] CCSP_SAF_SM2_EncodeEnvelopedData(byte[] receiverCert, byte[] plainData, int plainLen) throws CryptoException;

    /** SDF_SAF_SM2_DecodeEnvelopedData：SM2 Enveloped 解码 */
    byte[] SDF_SAF_SM2_DecodeEnvelopedData(byte[] key, int keyLen, byte[] data) throws CryptoException;
    /** CCSP_SAF_SM2_DecodeEnvelopedData：SM2 Enveloped 解码（CCSP 版） */
    byte[] CCSP_SAF_SM2_DecodeEnvelopedData(byte[] receiverPrivKey, int privKeyLen, byte[] p7) throws CryptoException;

    // -------------------- 10. EPCC / SVS 接口 --------------------
    /** EPCC_EncodeEnvelopedKeyAndEncryptData：EPCC 封装密钥并加密数据 */
    EPCCResult EPCC_EncodeEnvelopedKeyAndEncryptData(int keyIndex, byte[] cert, int alg, int mode, byte[] data) throws SVSException;

    /** EPCC_DecodeEnvelopedKeyAndDecryptData：EPCC 解封密钥并解密数据 */
    EPCCResult EPCC_DecodeEnvelopedKeyAndDecryptData(int keyIndex, byte[] envelopedKey, int alg, byte[] iv, byte[] cipher) throws SVSException;

    /** EPCC_EncodeEnvelopedKey：EPCC 封装密钥 */
    EPCCResult EPCC_EncodeEnvelopedKey(int keyIndex, int alg, int keyLen, byte[] cert, byte[] key) throws SVSException;

    /** EPCC_EncryptDzData：EPCC 加密数据 */
    EPCCResult EPCC_EncryptDzData(int flag, byte[] key, int alg, byte[] iv, byte[] data) throws SVSException;

    /** EPCC_DecryptDzData：EPCC 解密数据 */
    EPCCResult EPCC_DecryptDzData(int flag, byte[] key, int alg, byte[] iv, byte[] data) throws SVSException;

    /** EPCC_IN_DecryptDzData：EPCC 解密数据（IN） */
    EPCCResult EPCC_IN_DecryptDzData(int keyIndex, byte[] key, int alg, byte[] iv, byte[] data) throws SVSException;

    /** EPCC_Sign：EPCC 签名 */
    EPCCResult EPCC_Sign(byte[] data, int dataLen, byte[] sign) throws SVSException;

    /** EPCC_VerifySignByCert：EPCC 按证书验签 */
    EPCCResult EPCC_VerifySignByCert(byte[] data, int dataLen, byte[] sign, byte[] cert) throws SVSException;

    /** p7SignData：P7 SignedData 生成 */
    EPCCResult p7SignData(String keyId, int hashAlg, int flag, byte[] data, byte[] cert) throws SVSException;

    /** p7VerifySignedData：P7 SignedData 验证 */
    EPCCResult p7VerifySignedData(byte[] p7) throws SVSException;

    // -------------------- 11. 其他辅助能力 --------------------
    /** CCSP_GenerateTSA：生成时间戳 */
    byte[] CCSP_GenerateTSA(int hashAlg, byte[] data) throws CryptoException;

    /** RACAL_SendReqAndRecvRes：Racal 兼容：发送请求并接收响应 */
    byte[] RACAL_SendReqAndRecvRes(byte[] request) throws CryptoException;

    // -------------------- 12. SAF 系列能力 --------------------
    /** SAF_GenerateRandom：生成指定长度的随机数 */
    SAFResult SAF_GenerateRandom(int length) throws SAFException;

    /** SAF_GenUDK：生成 UDK/银行主密钥相关参数 */
    SAFResult SAF_GenUDK(int scheme, String kq, int bankId, byte[] option, byte[] zmk, String pan, int streamType, byte[] extra) throws SAFException;

    /** SAF_TransKey_LMK2ZMK：密钥从 LMK 转换为 ZMK */
    SAFResult SAF_TransKey_LMK2ZMK(char keyType, String kq, byte[] flags1, int flags2, byte[] zmk) throws SAFException;

    /** SAF_Hash：数据摘要运算 */
    SAFResult SAF_Hash(int algId, int pubKeyLen, int userIdLen, byte[] pubKey, byte[] userId, int dataLen, byte[] data) throws SAFException;

    /** SAF_GenerateMAC：生成 MAC/CMAC */
    SAFResult SAF_GenerateMAC(int mode, int padType, int keyType, String key, int dataLen, byte[] input, byte[] iv, byte[] output) throws SAFException;

    /** SAF_TransDataByKEK：使用 KEK 对数据加密/解密 */
    SAFResult SAF_TransDataByKEK(int srcAlg, int srcKeyType, String srcKey, int srcMode, char srcPadType, byte[] srcIv, int dstAlg, int dstKeyType, String dstKey, int dstMode, char dstPadType, byte[] dstIv, int dataLen, byte[] data, int ivLen, byte[] iv, byte[] result) throws SAFException;

    /** SAF_GenerateKey_Ex：生成密钥（扩展） */
    SAFResult SAF_GenerateKey_Ex(char keyType, String pwd, int keyAlg, byte[] kmc) throws SAFException;

    /** SAF_GenerateRSAKeyPair：生成 RSA 密钥对 */
    SAFResult SAF_GenerateRSAKeyPair(int flags1, int flags2, int expLen) throws SAFException;

    /** SAF_GenerateSM2KeyPair：生成 SM2 密钥对 */
    SAFResult SAF_GenerateSM2KeyPair(int flags, int keyIndex) throws SAFException;

    /** SAF_ExportSM2Publickey：导出 SM2 公钥 */
    SAFResult SAF_ExportSM2Publickey(int flags, int signFlag) throws SAFException;

    /** SAF_ExportRSAPublickey：导出 RSA 公钥 */
    SAFResult SAF_ExportRSAPublickey(int keyIndex) throws SAFException;

    /** SAF_RSAPrivateKeyDec：RSA 证书私钥解密 */
    SAFResult SAF_RSAPrivateKeyDec(int flags, int signAlg, byte[] password, byte[] card) throws SAFException;

    /** SAF_RSAPublicKeyEnc：RSA 证书公钥加密 */
    SAFResult SAF_RSAPublicKeyEnc(int flags, int signAlg, byte[] certDN, byte[] key) throws SAFException;

    /** SAF_SM2PrivateKeyDec：SM2 证书私钥解密 */
    SAFResult SAF_SM2PrivateKeyDec(int flag1, int algId, int flag2, byte[] flag3, byte[] flag4, int epcType) throws SAFException;

    /** SAF_SM2PublicKeyEnc：SM2 证书公钥加密 */
    SAFResult SAF_SM2PublicKeyEnc(int algId1, int algId2, int flags, int certTypeLen, byte[] certType, byte[] data) throws SAFException;

    /** SAF_RSAPrivateKeySign：RSA 证书私钥签名 */
    SAFResult SAF_RSAPrivateKeySign(int keyIndex, int signAlg, byte[] data, byte[] out) throws SAFException;

    /** SAF_RSAPublicKeyVerify：RSA 证书公钥验签 */
    SAFResult SAF_RSAPublicKeyVerify(int algId, byte[] data, int dataLen, byte[] signAlg, byte[] sign) throws SAFException;

    /** SAF_SM2PrivateKeySign：SM2 私钥签名 */
    SAFResult SAF_SM2PrivateKeySign(int keyIndex, byte[] keyId, int dataLen, byte[] data, int userIdLen, byte[] userId, byte[] sign, int flag) throws SAFException;

    /** SAF_SM2PublicKeyVerify：SM2 公钥验签 */
    SAFResult SAF_SM2PublicKeyVerify(int flags1, byte[] certName, int dataLen, byte[] data, int userIdLen, int signAlg, byte[] userId, byte[] sign) throws SAFException;

    /** SAF_Encrypt：加密运算 */
    SAFResult SAF_Encrypt(int algId, int mode, String key, int keyType, int padType, byte[] iv, int dataLen, byte[] data, byte[] out) throws SAFException;

    /** SAF_Decrypt：解密运算 */
    SAFResult SAF_Decrypt(int algId, int mode, String key, int keyType, int padType, byte[] iv, int dataLen, byte[] data, byte[] out) throws SAFException;

    /** SAF_GenerateCVV：生成 CVV/CVV2 */
    SAFResult SAF_GenerateCVV(int keyType, char scheme, byte[] cvk, String pan, String expiry, String serviceCode) throws SAFException;

    /** SAF_VerifyARQC：验证应用密文 ARQC */
    SAFResult SAF_VerifyARQC(int mode, char keyType, byte[] mdk, String pan, String atc, String data, String arqc) throws SAFException;

    /** SAF_GenARPC：生成应用密文响应码 ARPC */
    SAFResult SAF_GenARPC(int mode, char keyType, byte[] mdk, String pan, String atc, String arqc, String arc) throws SAFException;

    /** SAF_VerifyCVV：验证卡片 CVV/CVV2 */
    SAFResult SAF_VerifyCVV(int keyType, char scheme, byte[] cvk, String pan, String expiry, String serviceCode, String cvv) throws SAFException;

    /** SAF_TransKey_ZMK2LMK：密钥从 ZMK 转换为 LMK */
    SAFResult SAF_TransKey_ZMK2LMK(char type, String key, byte[] scheme, int len, byte[] kmc) throws SAFException;

    /** SAF_TransPin：PIN 密码转加密 */
    SAFResult SAF_TransPin(char srcType, int srcKeyLen, byte[] srcZPK, char dstType, int dstKeyLen, byte[] dstZPK, int pinFlag, byte[] pinBlock, String pan, int pinLen) throws SAFException;

    /** SAF_ImportKey_Ex：密钥参数导入 */
    SAFResult SAF_ImportKey_Ex(int flags, char keyType, String keyIndex, int keyLen, char scheme, int algId, byte[] component1, byte[] salt) throws SAFException;

    /** SAF_TransPIN_RSA2ZPK：PIN 密码转加密(RSA 密文) */
    SAFResult SAF_TransPIN_RSA2ZPK(int rsaKeyIndex, int pinCipherLen, byte[] pinCipher, int zpkLen, char keyType, byte[] zpk, int pinFormat, byte[] pinBlock, String pan, int panLen) throws SAFException;

    /** SAF_TransPAN_ZPK：PAN 转换 */
    SAFResult SAF_TransPAN_ZPK(char pattern, int keyBits, byte[] key, byte[] exp, int type, String pan, String maskedPan) throws SAFException;

    /** SAF_PINBlockVerify：验证 PIN 密文 */
    SAFResult SAF_PINBlockVerify(char srcType, String srcKey, int srcKeyLen, byte[] srcPinBlock, char dstType, String dstKey, int dstKeyLen, byte[] dstPinBlock, byte[] pan, byte[] result) throws SAFException;

    /** SAF_TransPIN_Txt2ZPK：PIN 密码转加密(明文) */
    SAFResult SAF_TransPIN_Txt2ZPK(int pinLen, String pin, int zpkLen, byte[] zpk, int pinFormat, char keyType, byte[] pinBlock, String pan, int panLen) throws SAFException;

    /** SAF_TransSM2LMK2KEY：SM2 密钥由 LMK 密钥转 KEK */
    SAFResult SAF_TransSM2LMK2KEY(int sm2KeyIndex, int kekAlg, String kekIndex, int mode, byte[] iv, byte[] pubKey, int privKeyLen, byte[] privKey) throws SAFException;

    /** SAF_TransRsaLMK2KEY：RSA 密钥由 LMK 密钥转 KEK */
    SAFResult SAF_TransRsaLMK2KEY(int rsaKeyIndex, int kekAlg, String kekIndex, int mode, byte[] iv, byte[] pubKey, byte[] privKey) throws SAFException;

    /** SAF_KeyFromComponents：分量密钥导入 */
    SAFResult SAF_KeyFromComponents(int keyType, String scheme, int count, byte[] components, int keyLen) throws SAFException;

    // -------------------- 13. KMIP 相关 --------------------
    /** CCSP_KMIP_GenerateSymmetryKey：KMIP 生成对称密钥 */
    boolean CCSP_KMIP_GenerateSymmetryKey(int algo,int length,String usageMask) throws CryptoException;

    /** CCSP_KMIP_GenerateKeyPair：KMIP 生成密钥对 */
    boolean CCSP_KMIP_GenerateKeyPair(int algo,int length,String usageMask) throws CryptoException;

    /** CCSP_KMIP_ExportKey：KMIP 导出密钥 */
    byte[] CCSP_KMIP_ExportKey(String keyGenParas,int usageMask) throws CryptoException;

    /** CCSP_KMIP_ImportKey：KMIP 导入密钥 */
    boolean CCSP_KMIP_ImportKey(int keyType, int keyIndex, String comment, byte[] initVector) throws CryptoException;

    /** CCSP_KMIP_ImportKeyPair：KMIP 导入密钥对 */
    boolean CCSP_KMIP_ImportKeyPair(int algo, int usedLenPairID, String modulus, byte[] exponent, byte[] initVector) throws CryptoException;

    /** CCSP_KMIP_ManageKey：KMIP 密钥管理 */
    boolean CCSP_KMIP_ManageKey(String protocol, int operation, byte[] initBlock, byte[] signature, byte[] certificate) throws CryptoException;

}
