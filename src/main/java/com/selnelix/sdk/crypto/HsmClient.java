package com.selnelix.sdk.crypto;

import com.selnelix.sdk.bean.RSArefKeyPair;
import com.selnelix.sdk.bean.SM2refCipher;
import com.selnelix.sdk.bean.SM2refKeyPair;
import com.selnelix.sdk.bean.SM2refPrivateKey;
import com.selnelix.sdk.bean.SM2refPublicKey;
import com.selnelix.sdk.bean.SM2refSignature;
import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.bean.inf.IRSArefPrivateKey;
import com.selnelix.sdk.bean.inf.IRSArefPublicKey;

/**
 * 加密机客户端接口
 */
public interface HsmClient {
	/**
	 * 产生随机数
	 * @param byteLength 随机数长度
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_GenerateRandom(int byteLength) throws CryptoException;

	/**
	 * 导出ECC公钥
	 * @param keyIndex 密钥索引值
	 * @return
	 * @throws CryptoException
	 */
	SM2refPublicKey CCSP_ExportPublicKey_ECC(String keyIndex) throws CryptoException;

	/**
	 * 生成ECC密钥对
	 * @param byteLength 密钥长度
	 * @return
	 * @throws CryptoException
	 */
	SM2refKeyPair CCSP_GenerateSM2KeyPair(int byteLength) throws CryptoException;

	/**
	 * 内部加密
	 * @param keyIndex 密钥索引值
	 * @param encData 加密数据
	 * @return
	 * @throws CryptoException
	 */
	SM2refCipher CCSP_InternalEncrypt_ECC(String keyIndex, byte[] encData) throws CryptoException;

	/**
	 * 内部解密
	 * @param keyIndex 密钥索引值
	 * @param data 解密数据
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_InternalDecrypt_ECC(String keyIndex, SM2refCipher data) throws CryptoException;

	/**
	 * 外部加密
	 * @param keyIndex 外部公钥
	 * @param encData 加密数据
	 * @return
	 * @throws CryptoException
	 */
	SM2refCipher CCSP_ExternalEncrypt_ECC(SM2refPublicKey keyIndex, byte[] encData) throws CryptoException;

	/**
	 * 外部解密
	 * @param keyIndex 外部私钥
	 * @param data 解密数据
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_ExternalDecrypt_ECC(SM2refPrivateKey keyIndex, SM2refCipher data) throws CryptoException;

	/**
	 * 外部签名
	 * @param keyIndex 外部私钥
	 * @param data 签名数据
	 * @return
	 * @throws CryptoException
	 */
	SM2refSignature CCSP_ExternalSign_ECC(SM2refPrivateKey keyIndex, byte[] data) throws CryptoException;

	/**
	 * 外部验签
	 * @param keyIndex 外部公钥
	 * @param data 原文
	 * @param signature 签名值
	 * @return
	 * @throws CryptoException
	 */
	boolean CCSP_ExternalVerify_ECC(SM2refPublicKey keyIndex, byte[] data, SM2refSignature signature)
			throws CryptoException;

	/**
	 * 内部签名
	 * @param keyIndex 密钥索引值
	 * @param data 签名数据
	 * @return
	 * @throws CryptoException
	 */
	SM2refSignature CCSP_InternalSign_ECC(String keyIndex, byte[] data) throws CryptoException;

	/**
	 * 内部验签
	 * @param keyIndex 密钥索引值
	 * @param data 原文
	 * @param signature 签名值
	 * @return
	 * @throws CryptoException
	 */
	boolean CCSP_InternalVerify_ECC(String keyIndex, byte[] data, SM2refSignature signature) throws CryptoException;

	/**
	 * 使用内部公钥生成对称密钥
	 * @param keyIndex 密钥索引值
	 * @param algId 算法标识
	 * @return
	 * @throws CryptoException
	 */
	SessionKeyContext CCSP_GenerateKeyWithIPK_ECC(String keyIndex, int algId) throws CryptoException;

	/**
	 * 使用外部公钥生成对称密钥
	 * @param keyIndex 外部公钥
	 * @param algId 算法标识
	 * @return
	 * @throws CryptoException
	 */
	SessionKeyContext CCSP_GenerateKeyWithEPK_ECC(SM2refPublicKey keyIndex, int algId) throws CryptoException;

	/**
	 * 使用密钥加密密钥生成对称密钥
	 * @param keyIndex 密钥索引值
	 * @param algId 算法
	 * @param byteLength 长度
	 * @return
	 * @throws CryptoException
	 */
	SessionKeyContext CCSP_GenerateKeyWithKEK(String keyIndex, int algId, int byteLength) throws CryptoException;

	/**
	 * 加密
	 * @param key 会话密钥
	 * @param algId 算法标识
	 * @param IV 初始化向量
	 * @param data 原文
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_Encrypt(SessionKeyContext key, int algId, byte[] IV, byte[] data) throws CryptoException;

	/**
	 * 加密
	 * @param key 会话密钥
	 * @param algId 算法标识
	 * @param IV 初始化向量
	 * @param data 原文
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_EncryptWithPadding(SessionKeyContext key, int algId, byte[] IV, byte[] data) throws CryptoException;

	/**
	 * 解密
	 * @param key 会话密钥
	 * @param algId 算法标识
	 * @param IV 初始化向量
	 * @param data 密文
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_Decrypt(SessionKeyContext key, int algId, byte[] IV, byte[] data) throws CryptoException;

	/**
	 * 解密
	 * @param key 会话密钥
	 * @param algId 算法标识
	 * @param IV 初始化向量
	 * @param data 密文
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_DecryptWithPadding(SessionKeyContext key, int algId, byte[] IV, byte[] data) throws CryptoException;

	/**
	 * 解密并去除填充
	 * @param key 会话密钥
	 * @param algId 算法标识
	 * @param IV 初始化向量
	 * @param data 密文
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_DecryptWithUnPadding(SessionKeyContext key, int algId, byte[] IV, byte[] data)
			throws CryptoException;

	/**
	 * 计算MAC
	 * @param key 会话密钥
	 * @param algId 加密算法
	 * @param mac 初始化向量
	 * @param data 数据
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_CalculateMAC(SessionKeyContext key, int algId, byte[] mac, byte[] data) throws CryptoException;

	/**
	 * 计算HMAC
	 * @param key 会话密钥
	 * @param algId 加密算法
	 * @param data 数据
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_HMAC(SessionKeyContext key, int algId, byte[] data) throws CryptoException;

	/**
	 * 杂凑计算接口（初始化）
	 * @param algId 算法标识
	 * @param keyIndex 公钥
	 * @param keyByte 密钥
	 * @return
	 * @throws CryptoException
	 */
	Object CCSP_HashInit(int algId, SM2refPublicKey keyIndex, byte[] keyByte) throws CryptoException;

	/**
	 * 杂凑计算接口（杂凑运算）
	 * @param context 杂凑算法上下文
	 * @param data 原文
	 * @throws CryptoException
	 */
	void CCSP_HashUpdate(Object context, byte[] data) throws CryptoException;

	/**
	 * 杂凑计算接口（计算杂凑值）
	 * @param context 杂凑算法上下文
	 * @param mac mac
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_HashFinal(Object context, byte[] mac) throws CryptoException;

	/**
	 * 导出RSA公钥
	 * @param keyIndex 密钥索引值
	 * @return
	 * @throws CryptoException
	 */
	IRSArefPublicKey CCSP_ExportPublicKey_RSA(String keyIndex) throws CryptoException;

	/**
	 * 生成RSA密钥对
	 * @param byteLength 密钥长度
	 * @return
	 * @throws CryptoException
	 */
	RSArefKeyPair CCSP_GenerateKeyPair_RSA(int byteLength) throws CryptoException;

	/**
	 * 使用内部公钥生成对称密钥
	 * @param keyIndex 密钥索引
	 * @param algId 算法标识
	 * @return
	 * @throws CryptoException
	 */
	SessionKeyContext CCSP_GenerateKeyWithIPK_RSA(String keyIndex, int algId) throws CryptoException;

	/**
	 * 使用外部公钥生成对称密钥
	 * @param keyIndex 外部公钥
	 * @param algId 算法标识
	 * @return
	 * @throws CryptoException
	 */
	SessionKeyContext CCSP_GenerateKeyWithEPK_RSA(IRSArefPublicKey keyIndex, int algId) throws CryptoException;

	/**
	 * 使用外部公钥加解密
	 * @param keyIndex 公钥
	 * @param data 原文
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_ExternalPublicKeyOperation_RSA(IRSArefPublicKey keyIndex, byte[] data) throws CryptoException;

	/**
	 * 使用外部私钥加解密
	 * @param keyIndex 私钥
	 * @param data 原文
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_ExternalPrivateKeyOperation_RSA(IRSArefPrivateKey keyIndex, byte[] data) throws CryptoException;

	/**
	 * 使用内部公钥加解密
	 * @param keyIndex 公钥索引
	 * @param data 原文
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_InternalPublicKeyOperation_RSA(String keyIndex, byte[] data) throws CryptoException;

	/**
	 * 使用内部私钥加解密
	 * @param keyIndex 私钥索引
	 * @param data 原文
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_InternalPrivateKeyOperation_RSA(String keyIndex, byte[] data) throws CryptoException;

	/**
	 * 导入外部对称密钥
	 * @param keyIndex 私钥索引
	 * @param data 密钥数据
	 * @return
	 * @throws CryptoException
	 */
	byte[] SDF_ImportKeyWithISK_RSA(String keyIndex, byte[] data) throws CryptoException;

	/**
	 * 导入外部对称密钥
	 * @param keyIndex 私钥索引
	 * @param data 密钥数据
	 * @return
	 * @throws CryptoException
	 */
	SessionKeyContext SDF_ImportKeyWithISK_ECC(String keyIndex, SM2refCipher data) throws CryptoException;

	/**
	 * 导入外部对称密钥
	 * @param keyIndex 密钥加密密钥索引
	 * @param algId 算法
	 * @param data 密钥数据
	 * @return
	 * @throws CryptoException
	 */
	SessionKeyContext SDF_ImportKeyWithKEK(String keyIndex, int algId, byte[] data) throws CryptoException;

	/**
	 * P1 验签
	 * @param pubkey 公钥
	 * @param p7 P7
	 * @param certificate 证书
	 * @param user 用户ID
	 * @return
	 * @throws CryptoException
	 */
	boolean CCSP_P1Verify(byte[] pubkey, byte[] p7, byte[] certificate, int user)
			throws CryptoException;
}
