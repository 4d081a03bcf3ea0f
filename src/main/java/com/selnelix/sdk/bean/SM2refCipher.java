/*
 * Packs an SM2 ciphertext into fixed buffers, and encode() flattens it into x, y, M, a big-endian
 * L and C. The getters return the internal padded arrays, which ImportKeyWithISKECCBuilder passes
 * into its request struct.
 */
package com.selnelix.sdk.bean;

import com.selnelix.util.Bytes;

/**
 * SM2 ciphertext in the ECCref layout: x[64], y[64], M[32], L, C[136] (300 bytes). x and y are
 * right-aligned; C holds L bytes from the left.
 */
public class SM2refCipher {

	private byte[] x = new byte[GlobalData.ECCref_MAX_LEN];
	private byte[] y = new byte[GlobalData.ECCref_MAX_LEN];
	private byte[] M = new byte[32];
	private int L;
	private byte[] C = new byte[GlobalData.ECCref_MAX_CIPHER_LEN];

	/**
	 * c comes before m here, unlike the wire order.
	 */
	public SM2refCipher(byte[] x, byte[] y, byte[] c, byte[] m, int l) {
		// Each input must fit its buffer (x and y 64, m 32, c 136) or arraycopy throws. L is
		// stored as given, not taken from c.
		System.arraycopy(x, 0, this.x, this.x.length - x.length, x.length);
		System.arraycopy(y, 0, this.y, this.y.length - y.length, y.length);
		System.arraycopy(m, 0, this.M, 0, m.length);
		System.arraycopy(c, 0, this.C, 0, c.length);
		this.L = l;
	}

	public byte[] getX() {
		return x;
	}

	public byte[] getY() {
		return y;
	}

	public byte[] getM() {
		return M;
	}

	public byte[] getC() {
		return C;
	}

	public int getCLength() {
		return L;
	}

	public byte[] encode() {
		byte[] out = new byte[size()];
		int pos = 0;
		// int2bytes makes L big-endian, so 16 becomes 00 00 00 10.
		for (byte[] f : new byte[][] { x, y, M, Bytes.int2bytes(L), C }) {
			System.arraycopy(f, 0, out, pos, f.length);
			pos += f.length;
		}
		return out;
	}

	/**
	 * 64 + 64 + 32 + 4 + 136 = 300 bytes.
	 */
	public int size() {
		return 2 * GlobalData.ECCref_MAX_LEN + 32 + 4 + GlobalData.ECCref_MAX_CIPHER_LEN;
	}
}
