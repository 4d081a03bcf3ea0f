/*
 * Keeps D as a right-aligned 64-byte array together with bits, which is public and stays 256
 * unless assigned.
 */
package com.selnelix.sdk.bean;

/**
 * SM2 private key with D right-aligned in a 64-byte buffer (ECCref layout: bits, then D, 68
 * bytes).
 */
public class SM2refPrivateKey {

	public int bits = 256;
	private byte[] D = new byte[GlobalData.ECCref_MAX_LEN];

	/**
	 * D of up to 64 bytes (32 from a PFX key, 64 from the server); shorter values are
	 * right-aligned.
	 */
	public SM2refPrivateKey(byte[] D) {
		// A D longer than 64 bytes gives a negative offset and arraycopy throws; a 32-byte D lands
		// in bytes 32 to 63.
		System.arraycopy(D, 0, this.D, this.D.length - D.length, D.length);
	}

	public int getBits() {
		return bits;
	}

	/**
	 * Returns the internal 64-byte array, not a copy.
	 */
	public byte[] getD() {
		return D;
	}

	/**
	 * 4 + 64 = 68 bytes.
	 */
	public static int sizeof() {
		return 4 + GlobalData.ECCref_MAX_LEN;
	}
}
