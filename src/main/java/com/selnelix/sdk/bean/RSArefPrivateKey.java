/*
 * Holds an RSA private key as bits plus eight fixed-size buffers, and converts it to and from one
 * flat byte array. decode, encode, size and toString all walk the same fields array in order, so
 * that array's order is the wire order. Subclasses change only the buffer lengths.
 */
package com.selnelix.sdk.bean;

import com.selnelix.sdk.bean.inf.IRSArefPrivateKey;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * RSA private key with every value right-aligned in fixed buffers. The encoded form is a 4-byte
 * bits field, then m, e, d (256 bytes each), prime[2], pexp[2] and coef (128 bytes each): 1412
 * bytes.
 */
public class RSArefPrivateKey implements IRSArefPrivateKey {

	public int bits;
	/**
	 * m, e, d, prime1, prime2, pexp1, pexp2, coef in encoded order.
	 */
	private byte[][] fields;

	public RSArefPrivateKey() {
		this(GlobalData.RSAref_MAX_LEN, GlobalData.RSAref_MAX_PLEN);
	}

	/**
	 * len sizes m, e and d, and plen sizes the five CRT values; ExRSArefPrivateKey passes larger
	 * lengths here.
	 */
	protected RSArefPrivateKey(int len, int plen) {
		fields = new byte[][] { new byte[len], new byte[len], new byte[len], new byte[plen],
				new byte[plen], new byte[plen], new byte[plen], new byte[plen] };
	}

	/**
	 * Input must be exactly size() bytes.
	 */
	@Override
	public void decode(byte[] bytes) throws CryptoException {
		if (bytes == null || bytes.length != size()) {
			throw new CryptoException("inputData length != RSAPrivateKey length");
		}
		// bits is the first four bytes read big-endian, and field copying starts right after them.
		bits = Bytes.bytes2int(bytes);
		int pos = 4;
		for (byte[] f : fields) {
			System.arraycopy(bytes, pos, f, 0, f.length);
			pos += f.length;
		}
	}

	@Override
	public byte[] encode() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(Bytes.int2bytes(bits), 0, 4);
		for (byte[] f : fields) {
			out.write(f, 0, f.length);
		}
		return out.toByteArray();
	}

	@Override
	public int size() {
		// Summed from the actual buffers, so a subclass gets its own length, unlike the static
		// sizeof().
		int size = 4;
		for (byte[] f : fields) {
			size += f.length;
		}
		return size;
	}

	/**
	 * 4 + 3 * 256 + 5 * 128 = 1412 bytes.
	 */
	public static int sizeof() {
		return 4 + 3 * GlobalData.RSAref_MAX_LEN + 5 * GlobalData.RSAref_MAX_PLEN;
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		String nl = System.getProperty("line.separator");
		String[] names = { "m", "e", "d", "prime1", "prime2", "pexp1", "pexp2", "coef" };
		buf.append(nl).append("bits: ").append(bits).append(nl);
		for (int i = 0; i < names.length; i++) {
			// BigInteger(1, ...) reads the buffer as unsigned, so the left padding zeros drop out
			// of the hex.
			buf.append(names[i]).append(": ").append(new BigInteger(1, fields[i]).toString(16)).append(nl);
		}
		return buf.toString();
	}
}
