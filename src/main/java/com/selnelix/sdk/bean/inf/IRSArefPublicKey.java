package com.selnelix.sdk.bean.inf;

/**
 * Modulus and exponent come as raw bytes; getBits gives the key size.
 */
public interface IRSArefPublicKey extends IStructure {
	
	/**
	 * 公钥位数
	 * @return
	 */
	int getBits();

	
	/**
	 * 模
	 * @return
	 */
	byte[] getN();

	
	/**
	 * 公钥参数
	 * @return
	 */
	byte[] getE();
}
