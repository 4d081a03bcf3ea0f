package com.selnelix.sdk.crypto;

import com.selnelix.sdk.bean.P7DigestedData;
import com.selnelix.sdk.bean.P7VerifyData;

/**
 * 数字签名客户端接口
 */
public interface SignatureClient {
	/**
	 * 签名和加密
	 * @param data 原文
	 * @param signKeyIndex 签名私钥文件索引
	 * @param signCert 签名证书
	 * @param encKeyIndex 加密私钥文件索引
	 * @param encCert 加密证书
	 * @param algId 加密密钥的对称加密算法标识
	 * @param receiverCert 加密证书
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SAF_SM2_EncodeSignedAndEnvelopedData(byte[] data, int signKeyIndex, byte[] signCert,
			int encKeyIndex, byte[] encCert, int algId, byte[] receiverCert) throws CryptoException;

	/**
	 * 解密和验签
	 * @param envelopedData 信封密文
	 * @param encKeyIndex 加密私钥文件索引
	 * @param encCert 加密公钥证书
	 * @return
	 * @throws CryptoException
	 */
	P7VerifyData CCSP_SAF_SM2_DecodeSignedAndEnvelopedData(byte[] envelopedData, int encKeyIndex,
			byte[] encCert) throws CryptoException;

	/**
	 * 生成签名数据
	 * @param originalData 原文
	 * @param keyIndex 加密私钥文件索引
	 * @param encCert 加密公钥证书
	 * @param algId 算法标识
	 * @param receiverCert 接收方证书
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SAF_SM2_EncodeSignedData(byte[] originalData, int keyIndex, byte[] encCert, int algId,
			byte[] receiverCert) throws CryptoException;

	/**
	 * 解析签名数据
	 * @param envelopedData 签名数据
	 * @return
	 * @throws CryptoException
	 */
	P7VerifyData CCSP_SAF_SM2_DecodeSignedData(byte[] envelopedData) throws CryptoException;

	/**
	 * 生成数字信封
	 * @param originalData 原文
	 * @param keyIndex 加密私钥文件索引
	 * @param encCert 加密公钥证书
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SAF_SM2_EncodeEnvelopedData(byte[] originalData, byte[] encCert, int keyIndex)
			throws CryptoException;

	/**
	 * 解析数字信封
	 * @param envelopedData 信封密文
	 * @param encKeyIndex 加密私钥文件索引
	 * @param encCert 加密公钥证书
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SAF_SM2_DecodeEnvelopedData(byte[] envelopedData, int encKeyIndex, byte[] encCert)
			throws CryptoException;

	/**
	 * 分离签名
	 * @param originalData 原文
	 * @param encKeyIndex 加密私钥文件索引
	 * @param encCert 证书
	 * @param algId 算法标识
	 * @param receiverCert 加密证书
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SAF_SM2_EncodeSignedData_Detached(byte[] originalData, int encKeyIndex, byte[] encCert,
			int algId, byte[] receiverCert) throws CryptoException;

	/**
	 * 验证分离签名
	 * @param signData 签名
	 * @param originalData 原文
	 * @return
	 * @throws CryptoException
	 */
	P7VerifyData CCSP_SAF_SM2_DecodeSignedData_Detached(byte[] signData, byte[] originalData)
			throws CryptoException;

	/**
	 * 签名和加密
	 * @param originalData 原文
	 * @param signKeyIndex 签名私钥文件索引
	 * @param signCert 签名证书
	 * @param encKeyIndex 加密私钥文件索引
	 * @param encCert 加密公钥证书
	 * @param algId 算法标识
	 * @param receiverCert 接收方证书
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SAF_Pkcs7_EncodeData(byte[] originalData, int signKeyIndex, byte[] signCert, int encKeyIndex,
			byte[] encCert, int algId, byte[] receiverCert) throws CryptoException;

	/**
	 * 签名和加密解码
	 * @param originalData 原文
	 * @param encKeyIndex 加密私钥文件索引
	 * @param encCert 加密公钥证书
	 * @return
	 * @throws CryptoException
	 */
	P7VerifyData CCSP_SAF_Pkcs7_DecodeData(byte[] originalData, int encKeyIndex, byte[] encCert)
			throws CryptoException;

	/**
	 * 生成签名数据
	 * @param originalData 原文
	 * @param encKeyIndex 加密私钥文件索引
	 * @param encCert 加密公钥证书
	 * @param algId 签名算法标识
	 * @param receiverCert 接受方证书
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SAF_Pkcs7_EncodeSignedData(byte[] originalData, int encKeyIndex, byte[] encCert, int algId,
			byte[] receiverCert) throws CryptoException;

	/**
	 * 解析PKCS7格式的签名数据
	 * @param originalData 原文
	 * @return
	 * @throws CryptoException
	 */
	P7VerifyData CCSP_SAF_Pkcs7_DecodeSignedData(byte[] originalData) throws CryptoException;

	/**
	 * 生成数字信封
	 * @param originalData 原文
	 * @param encCert 加密公钥证书
	 * @param algId 算法标识
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SAF_Pkcs7_EncodeEnvelopedData(byte[] originalData, byte[] encCert, int algId)
			throws CryptoException;

	/**
	 * 解析数字信封
	 * @param originalData 原文
	 * @param encKeyIndex 加密私钥文件索引
	 * @param encCert 加密公钥证书
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SAF_Pkcs7_DecodeEnvelopedData(byte[] originalData, int encKeyIndex, byte[] encCert)
			throws CryptoException;

	/**
	 * 摘要封装函数
	 * @param algId 算法标识
	 * @param data 原文
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_SAF_Pkcs7_EncodeDigestedData(int algId, byte[] data) throws CryptoException;

	/**
	 * 摘要解析函数
	 * @param algId 算法标识
	 * @param data 原文
	 * @return
	 * @throws CryptoException
	 */
	P7DigestedData CCSP_SAF_Pkcs7_DecodeDigestedData(int algId, byte[] data) throws CryptoException;
}
