/*
 * Size limits, in bits and derived byte lengths, for RSA, ECC, ECDSA and SM9 key structures, plus
 * an encode/decode/size contract that structure beans implement; interface fields are implicitly
 * static final.
 */
package com.selnelix.sdk.bean.inf;

import com.selnelix.sdk.crypto.CryptoException;

public interface IStructure {
	public int RSAref_MAX_BITS = 2048;
	/**
	 * (bits + 7) / 8 rounds up to whole bytes: 2048 bits gives 256 bytes.
	 */
	public int RSAref_MAX_LEN = ((RSAref_MAX_BITS + 7) / 8);
	/**
	 * Half the modulus bits, rounded up: 2048 gives 1024 bits, so PLEN is 128 bytes.
	 */
	public int RSAref_MAX_PBITS = ((RSAref_MAX_BITS + 1) / 2);
	public int RSAref_MAX_PLEN = ((RSAref_MAX_PBITS + 7) / 8);

	public int LiteRSAref_MAX_BITS = 2048;
	public int LiteRSAref_MAX_LEN = ((LiteRSAref_MAX_BITS + 7) / 8);
	public int LiteRSAref_MAX_PBITS = ((LiteRSAref_MAX_BITS + 1) / 2);
	public int LiteRSAref_MAX_PLEN = ((LiteRSAref_MAX_PBITS + 7) / 8);

	/**
	 * 4096 bits gives LEN 512 and PLEN 256 bytes.
	 */
	public int ExRSAref_MAX_BITS = 4096;
	public int ExRSAref_MAX_LEN = ((ExRSAref_MAX_BITS + 7) / 8);
	public int ExRSAref_MAX_PBITS = ((ExRSAref_MAX_BITS + 1) / 2);
	public int ExRSAref_MAX_PLEN = ((ExRSAref_MAX_PBITS + 7) / 8);

	public int ECCref_MAX_CIPHER_LEN = 136;
	
	// ECC最大参数长度
	public int ECCref_MAX_BITS = 512;
	public int ECCref_MAX_LEN = ((ECCref_MAX_BITS + 7) / 8);
	/**
	 * 640 bits gives 80 bytes.
	 */
	public int ECDSAref_MAX_BITS = 640;
	public int ECDSAref_MAX_LEN = ((ECDSAref_MAX_BITS + 7) / 8);

	public int SM9ref_MAX_BITS = 256;
	public int SM9ref_MAX_LEN = ((SM9ref_MAX_BITS + 7) / 8);

	/**
	 * 编码
	 * @return
	 */
	byte[] encode();

	/**
	 * 解码
	 * @param data
	 * @throws CryptoException
	 */
	void decode(byte[] data) throws CryptoException;

	/**
	 * 大小
	 * @return
	 */
	int size();
}
