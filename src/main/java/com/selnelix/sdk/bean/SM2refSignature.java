/*
 * Holds r and s in fixed 64-byte buffers padded with leading zeros, and joins them into 128 bytes.
 * The getters hand out the internal arrays.
 */
package com.selnelix.sdk.bean;

/**
 * SM2 signature with r and s right-aligned in 64-byte buffers; encoded as r then s.
 */
public class SM2refSignature {

	private byte[] r = new byte[GlobalData.ECCref_MAX_LEN];
	private byte[] s = new byte[GlobalData.ECCref_MAX_LEN];

	public SM2refSignature(byte[] r, byte[] s) {
		// A value longer than 64 bytes makes the offset negative, so arraycopy throws.
		System.arraycopy(r, 0, this.r, this.r.length - r.length, r.length);
		System.arraycopy(s, 0, this.s, this.s.length - s.length, s.length);
	}

	public byte[] getR() {
		return r;
	}

	public byte[] getS() {
		return s;
	}

	public byte[] encode() {
		byte[] out = new byte[r.length + s.length];
		System.arraycopy(r, 0, out, 0, r.length);
		System.arraycopy(s, 0, out, r.length, s.length);
		return out;
	}
}
