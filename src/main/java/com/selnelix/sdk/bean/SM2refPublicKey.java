/*
 * Keeps the point in right-aligned buffers and flattens it with encode(). The getters expose the
 * internal arrays, so writes through them change what encode() produces.
 */
package com.selnelix.sdk.bean;

import com.selnelix.util.Bytes;

/**
 * SM2 public key with x and y right-aligned in 64-byte buffers (ECCref layout). The encoded form
 * is a 4-byte bits field, then x, then y: 132 bytes.
 */
public class SM2refPublicKey {

	public int bits = 256;
	private byte[] x = new byte[GlobalData.ECCref_MAX_LEN];
	private byte[] y = new byte[GlobalData.ECCref_MAX_LEN];

	/**
	 * x and y of up to 64 bytes; shorter values are right-aligned.
	 */
	public SM2refPublicKey(byte[] x, byte[] y) {
		// A coordinate longer than 64 bytes makes the offset negative and arraycopy throws; a
		// 32-byte x fills bytes 32 to 63.
		System.arraycopy(x, 0, this.x, this.x.length - x.length, x.length);
		System.arraycopy(y, 0, this.y, this.y.length - y.length, y.length);
	}

	public int getBits() {
		return bits;
	}

	/**
	 * Returns the internal 64-byte array, not a copy.
	 */
	public byte[] getX() {
		return x;
	}

	public byte[] getY() {
		return y;
	}

	public byte[] encode() {
		byte[] out = new byte[sizeof()];
		// bits goes out big-endian, so 256 becomes 00 00 01 00.
		System.arraycopy(Bytes.int2bytes(bits), 0, out, 0, 4);
		System.arraycopy(x, 0, out, 4, x.length);
		System.arraycopy(y, 0, out, 4 + x.length, y.length);
		return out;
	}

	/**
	 * 4 + 64 + 64 = 132 bytes.
	 */
	public static int sizeof() {
		return 4 + GlobalData.ECCref_MAX_LEN * 2;
	}
}
