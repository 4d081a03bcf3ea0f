/*
 * Holds an RSA public key as a bit count plus n and e. Each value is right-aligned in a 512-byte
 * big-endian buffer with zero padding on the left. encode and decode convert to and from a
 * 1028-byte form laid out as 4 bytes of bits, then n, then e.
 */
package com.selnelix.sdk.bean;

import com.selnelix.sdk.bean.inf.IRSArefPublicKey;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class ExRSArefPublicKey implements IRSArefPublicKey {

	@Override
	public byte[] getN() {
		// Returns the internal buffer itself, so changes made by the caller change this key.
		return n;
	}



	@Override
	public byte[] getE() {
		return e;
	}



	public int bits;
	/**
	 * Sized to 512 bytes from the 4096-bit limit.
	 */
	private byte[] n = new byte[GlobalData.ExRSAref_MAX_LEN];
	private byte[] e = new byte[GlobalData.ExRSAref_MAX_LEN];

	public ExRSArefPublicKey(byte[] n, byte[] e) {
		// The limit is 513 bytes, which leaves room for one extra leading zero byte.
		if (n.length > GlobalData.ExRSAref_MAX_LEN + 1) {
			throw new RuntimeException("n length[ " + n.length + " ]");
		}
		// A leading zero is dropped only when the length is one more than a multiple of 128. For
		// example, 129 bytes gives bits 1024 and 257 bytes gives bits 2048; otherwise bits is the
		// byte length times 8.
		if (n[0] == 0 && (n.length % (GlobalData.ExRSAref_MAX_LEN / 4)) == 1) {
			bits = (n.length - 1) << 3;
			System.arraycopy(n, 1, this.n,
					GlobalData.ExRSAref_MAX_LEN - (n.length - 1), n.length - 1);
		} else {
			bits = n.length << 3;
			System.arraycopy(n, 0, this.n, GlobalData.ExRSAref_MAX_LEN
					- n.length, n.length);
		}
		if (e.length > GlobalData.ExRSAref_MAX_LEN + 1) {
			throw new RuntimeException("e length[ " + e.length + " ]");
		}
		// For e the modulus is 256, so only a 257-byte e loses a leading zero. A 3-byte e is
		// copied as it is, at offset 509.
		if (e[0] == 0 && (e.length % (GlobalData.ExRSAref_MAX_LEN / 2)) == 1) {
			System.arraycopy(e, 1, this.e,
					GlobalData.ExRSAref_MAX_LEN - (e.length - 1), e.length - 1);
		} else {
			System.arraycopy(e, 0, this.e, GlobalData.ExRSAref_MAX_LEN
					- e.length, e.length);
		}
	}

	public ExRSArefPublicKey() {
	}

	public static int sizeof() {
		// 4 + 512 + 512 = 1028 bytes.
		return 4 + GlobalData.ExRSAref_MAX_LEN + GlobalData.ExRSAref_MAX_LEN;
	}

	@Override
	public int getBits() {
		return bits;
	}

	@Override
	public void decode(byte[] bytes) throws CryptoException {
		try {
			// 读取 bits
			bits = Bytes.bytes2int(bytes);
			int pos = 4;
			// 读取RSAref最大字节长度的n
			System.arraycopy(bytes, pos, n, 0, GlobalData.ExRSAref_MAX_LEN);
			pos += n.length;
			// 读取RSAref最大字节长度的e
			System.arraycopy(bytes, pos, e, 0, GlobalData.ExRSAref_MAX_LEN);
			/* 读取完成 */
			pos += GlobalData.ExRSAref_MAX_LEN;
			// 判断是否全部读取
			if (pos != bytes.length) {
				// Extra trailing bytes are rejected as well; the input must be exactly 1028 bytes.
				throw new CryptoException("inputData length != ExRSAPublicKey length");
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			// arraycopy throws this when the input is shorter than 1028 bytes.
			throw new CryptoException("decode data is invalid\n");
		}
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		String nl = System.getProperty("line.separator");
		buf.append(nl);
		buf.append("bits: ").append(bits).append(nl);
		// The value is printed as unsigned hex, so the zero padding does not appear.
		buf.append("   n: ").append(new BigInteger(1, n).toString(16)).append(
				nl);
		buf.append("   e: ").append(new BigInteger(1, e).toString(16)).append(
				nl);
		return buf.toString();
	}

	@Override
	public byte[] encode() {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try {
			// The output always has sizeof() bytes because n and e are full 512-byte buffers. The
			// catch exists only because write(byte[]) is declared to throw IOException.
			buf.write(Bytes.int2bytes(bits));
			buf.write(n);
			buf.write(e);
		} catch (Exception e) {
		}
		return buf.toByteArray();
	}

	@Override
	public int size() {
		return sizeof();
	}
	
}
