/*
 * Reuses RSArefPrivateKey's decode, encode and size over the larger buffers passed to its
 * protected constructor, so size() and decode's length check both come to 2820.
 */
package com.selnelix.sdk.bean;

/**
 * Extended RSA private key: the RSArefPrivateKey layout with 512-byte m, e, d and 256-byte primes,
 * exponents and coefficient, 2820 bytes in all.
 */
public class ExRSArefPrivateKey extends RSArefPrivateKey {

	public ExRSArefPrivateKey() {
		super(GlobalData.ExRSAref_MAX_LEN, GlobalData.ExRSAref_MAX_PLEN);
	}

	/**
	 * 4 + 3 * 512 + 5 * 256 = 2820 bytes.
	 */
	public static int sizeof() {
		return 4 + 3 * GlobalData.ExRSAref_MAX_LEN + 5 * GlobalData.ExRSAref_MAX_PLEN;
	}
}
