package com.selnelix.sdk.crypto;

import com.selnelix.sdk.bean.TSInfo;

/**
 * CCSP_STF_VerifyTSValidity takes requestTime before flags, so callers must follow the signature,
 * not the Javadoc parameter order. CCSP_STF_CreateTSRequest takes its digest algorithm as bytes,
 * not an int identifier.
 */
public interface TsaClient {
	/**
	 * 生成时间戳请求
	 * @param data 原文
	 * @param nonce nonce
	 * @param algId 摘要算法标识
	 * @param reqPolicy reqPolicy
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_STF_CreateTSRequest(byte[] data, int nonce, byte[] algId, int reqPolicy)
			throws CryptoException;

	/**
	 * 生成时间戳响应
	 * @param queryTRReq 请求结构体
	 * @param requestTime 请求时间
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_STF_CreateTSReponse(byte[] queryTRReq, int requestTime) throws CryptoException;
	
	/**
	 * 校验时间戳合法性
	 * @param queryTRReq 请求结构体
	 * @param flags 校验选项
	 * @param data 原文
	 * @param requestTime 请求时间
	 * @return
	 * @throws CryptoException
	 */
	boolean CCSP_STF_VerifyTSValidity(byte[] queryTRReq, int requestTime, int flags, byte[] data)
			throws CryptoException;
	
	/**
	 * 获取时间戳信息
	 * @param queryTRReq 请求结构体
	 * @return
	 * @throws CryptoException
	 */
	TSInfo CCSP_STF_GetTSInfo(byte[] queryTRReq) throws CryptoException;
	
	/**
	 * 获取时间戳详细信息
	 * @param p7vData 时间戳
	 * @param type 信息类型
	 * @return
	 * @throws CryptoException
	 */
	byte[] CCSP_STF_GetTSDetail(byte[] p7vData, int type) throws CryptoException;
}
