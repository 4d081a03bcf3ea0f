package com.selnelix.sdk.crypto;

import com.selnelix.sdk.bean.SM9.SM9Cipher;
import com.selnelix.sdk.bean.SM9.SM9Signature;
import com.selnelix.sdk.bean.SM9.SM9refEncMasterPublicKey;
import com.selnelix.sdk.bean.SM9.SM9refEncUserPrivateKey;
import com.selnelix.sdk.bean.SM9.SM9refKeyPackage;
import com.selnelix.sdk.bean.SM9.SM9refSignMasterPublicKey;
import com.selnelix.sdk.bean.SM9.SM9refSignUserPrivateKey;

/**
 * 加密机客户端接口
 */
public interface SM9Client {
	/**
	 * 导出SM9签名主公钥
	 * @return
	 * @throws CryptoException
	 */
	SM9refSignMasterPublicKey CCSP_SDF_ExportSignMasterPublicKey_SM9() throws CryptoException;

	/**
	 * 导出SM9加密主公钥
	 * @return
	 * @throws CryptoException
	 */
	SM9refEncMasterPublicKey CCSP_SDF_ExportEncMasterPublicKey_SM9() throws CryptoException;

	/**
	 * 生成SM9签名用户私钥
	 * @param hid 用户hid值
	 * @param mk 主密钥
	 * @param keyBlockIndex 密钥内部存储区索引值
	 * @return
	 * @throws CryptoException
	 */
	String CCSP_SDF_GenerateSignUserPrivateKey_SM9(byte hid, byte[] mk, String keyBlockIndex)
			throws CryptoException;

	/**
	 * 生成SM9加密用户私钥
	 * @param hid 用户hid值
	 * @param mk 主密钥
	 * @param keyBlockIndex 密钥内部存储区索引值
	 * @return
	 * @throws CryptoException
	 */
	String CCSP_SDF_GenerateEncUserPrivateKey_SM9(byte hid, byte[] mk, String keyBlockIndex)
			throws CryptoException;

	/**
	 * 生成SM9外部签名用户私钥
	 * @param hid 用户hid值
	 * @param mk 主密钥
	 * @param keyBlockIndex 密钥内部存储区索引值
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SDF_GenerateExternalSignUserPrivateKey_SM9(byte hid, byte[] mk, String keyBlockIndex)
			throws CryptoException;

	/**
	 * 生成SM9外部加密用户私钥
	 * @param hid 用户hid值
	 * @param mk 主密钥
	 * @param keyBlockIndex 密钥内部存储区索引值
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SDF_GenerateExternalEncUserPrivateKey_SM9(byte hid, byte[] mk, String keyBlockIndex)
			throws CryptoException;

	/**
	 * 内部签名
	 * @param data 签名数据
	 * @param keyBlockIndex 密钥内部存储区索引值
	 * @param ID 用户ID
	 * @return
	 * @throws CryptoException
	 */
	SM9Signature CCSP_SDF_Sign_SM9(byte[] data, String keyBlockIndex, byte[] ID) throws CryptoException;

	/**
	 * 内部验签
	 * @param data 原文
	 * @param keyBlockIndex 密钥内部存储区索引值
	 * @param ID 用户ID
	 * @param signature 签名值
	 * @return
	 * @throws CryptoException
	 */
	boolean CCSP_SDF_Verify_SM9(byte[] data, String keyBlockIndex, byte[] ID, SM9Signature signature)
			throws CryptoException;

	/**
	 * 内部加密
	 * @param usr 被加密用户
	 * @param ID 被加密用户 ID
	 * @param keyBlockIndex 密钥所在内部密钥存储区索引
	 * @param data 加密数据
	 * @return
	 * @throws CryptoException
	 */
	SM9Cipher CCSP_SDF_Encrypt_SM9(int usr, byte[] ID, String keyBlockIndex, byte[] data)
			throws CryptoException;

	/**
	 * 内部解密
	 * @param usr 被加密用户
	 * @param ID 被加密用户 ID
	 * @param keyBlockIndex 用户密钥所在内部密钥存储区索引
	 * @param cipher 加密数据
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SDF_Decrypt_SM9(int usr, byte[] ID, String keyBlockIndex, SM9Cipher cipher)
			throws CryptoException;

	/**
	 * 内部密钥分发
	 * @param B B
	 * @param keyBlockIndex 密钥所在密钥存储区索引
	 * @param keyBits 密钥协商参数
	 * @return
	 * @throws CryptoException
	 */
	SM9refKeyPackage CCSP_SDF_Encap_SM9(byte[] B, String keyBlockIndex, int keyBits) throws CryptoException;

	/**
	 * 内部密钥提取
	 * @param A A
	 * @param keyBlockIndex 密钥所在密钥存储区索引
	 * @param keyPkg 密钥封装数据
	 * @param keyBits 密钥协商参数
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SDF_Decap_SM9(byte[] A, String keyBlockIndex, SM9refKeyPackage keyPkg, int keyBits)
			throws CryptoException;

	/**
	 * 外部签名
	 * @param userKey 外部签名用户私钥
	 * @param mPK 主公钥
	 * @param data 签名原文数据
	 * @return
	 * @throws CryptoException
	 */
	SM9Signature CCSP_SDF_ExternalSign_SM9(SM9refSignUserPrivateKey userKey,
			SM9refSignMasterPublicKey mPK, byte[] data) throws CryptoException;

	/**
	 * 外部验签
	 * @param hid 用户id
	 * @param mPK 主公钥
	 * @param data 签名原文
	 * @param signature 签名值
	 * @return
	 * @throws CryptoException
	 */
	boolean CCSP_SDF_ExternalVerify_SM9(byte hid, SM9refSignMasterPublicKey mPK, byte[] data,
			SM9Signature signature) throws CryptoException;

	/**
	 * 外部加密
	 * @param usr 被加密用户
	 * @param hid 被加密用户ID
	 * @param mPK 公钥
	 * @param encData 加密数据
	 * @return
	 * @throws CryptoException
	 */
	SM9Cipher CCSP_SDF_ExternalEncrypt_SM9(int usr, byte hid, SM9refEncMasterPublicKey mPK,
			byte[] encData) throws CryptoException;

	/**
	 * 外部解密
	 * @param usr 被加密用户
	 * @param userKey 用户密钥
	 * @param cipher 加密数据
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SDF_ExternalDecrypt_SM9(int usr, SM9refEncUserPrivateKey userKey, SM9Cipher cipher)
			throws CryptoException;

	/**
	 * 外部密钥分发
	 * @param hid 用户hid值
	 * @param mPK 主公钥
	 * @param keyBits 密钥协商参数
	 * @return
	 * @throws CryptoException
	 */
	SM9refKeyPackage CCSP_SDF_ExternalEncap_SM9(byte hid, SM9refEncMasterPublicKey mPK, int keyBits)
			throws CryptoException;

	/**
	 * 外部密钥提取
	 * @param userKey 用户密钥
	 * @param keyPkg 密钥封装数据
	 * @param keyBits 密钥协商参数
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SDF_ExternalDecap_SM9(SM9refEncUserPrivateKey userKey, SM9refKeyPackage keyPkg,
			int keyBits) throws CryptoException;
}
