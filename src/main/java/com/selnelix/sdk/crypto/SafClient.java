package com.selnelix.sdk.crypto;

/**
 * 远程请求客户端接口
 */
public interface SafClient {
	/**
	 * 远程发送数据
	 * @param sendRaw 请求
	 * @return
	 * @throws CryptoException
	 */
	byte[] RACAL_SendReqAndRecvRes(byte[] sendRaw) throws CryptoException;
}
