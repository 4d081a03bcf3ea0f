/*
 * Converts between bytes, hex text and 4-byte ints. The key and cipher classes use int2bytes and
 * bytes2int for their bits and length fields.
 */
package com.selnelix.util;

/**
 * Byte helpers. Ints are big-endian (most significant byte first); hex is lower case.
 */
public class Bytes {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * Lower-case hex; null gives "null".
	 */
	public static String bytes2hex(byte[] b) {
		if (b == null) {
			return "null";
		}
		return hexEncode(b);
	}

	/**
	 * Lower-case hex with no separators. The login password hash is built from it.
	 */
	public static String hexEncode(byte[] b) {
		char[] out = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			// Masking after the shift removes sign extension, so byte 0xA5 (-91) gives 'a' then
			// '5'.
			out[2 * i] = HEX[(b[i] >> 4) & 0x0f];
			out[2 * i + 1] = HEX[b[i] & 0x0f];
		}
		return new String(out);
	}

	public static int bytes2int(byte[] b) {
		return bytes2int(b, 0);
	}

	/**
	 * Reads 4 bytes big-endian from off.
	 */
	public static int bytes2int(byte[] b, int off) {
		// Each byte is masked with 0xff before it is shifted; bytes 00 00 01 00 give 256.
		return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16)
				| ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
	}

	public static byte[] int2bytes(int v) {
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	public static byte[] subbytes(byte[] b, int off, int len) {
		byte[] out = new byte[len];
		// Throws if off + len runs past the end of b.
		System.arraycopy(b, off, out, 0, len);
		return out;
	}
}
