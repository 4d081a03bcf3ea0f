package com.selnelix.sdk.crypto;

import com.selnelix.sdk.bean.SessionKeyContext;

import java.util.List;

/**
 * Batch forms of the symmetric calls in HsmClient. One key, one algorithm and, for encrypt and
 * decrypt, one IV apply to every entry in the list.
 */
public interface HsmExClient {
	/**
	 * 批量对称密钥加密
	 * @param key 对称密钥结构体
	 * @param algId 算法标识
	 * @param IV 初始化向量
	 * @param dataList 数据
	 * @return
	 * @throws CryptoException
	 */
	List<byte[]> CCSP_BatchEncrypt(SessionKeyContext key, int algId, byte[] IV, List<byte[]> dataList)
			throws CryptoException;

	/**
	 * 批量对称密钥解密
	 * @param key 对称密钥结构体
	 * @param algId 算法标识
	 * @param IV 初始化向量
	 * @param dataList 数据
	 * @return
	 * @throws CryptoException
	 */
	List<byte[]> CCSP_BatchDecrypt(SessionKeyContext key, int algId, byte[] IV, List<byte[]> dataList)
			throws CryptoException;

	/**
	 * 批量对称密钥hmac
	 * @param key 对称密钥结构体
	 * @param algId 算法标识
	 * @param dataList 数据
	 * @return
	 * @throws CryptoException
	 */
	List<byte[]> CCSP_BatchHMAC(SessionKeyContext key, int algId, List<byte[]> dataList) throws CryptoException;
}
