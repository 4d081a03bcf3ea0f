/*
 * Holds an RSA public key as a bit count plus n and e. Each value is right-aligned in a 256-byte
 * big-endian buffer with zero padding on the left. encode and decode convert to and from a
 * 516-byte form laid out as 4 bytes of bits, then n, then e.
 */
package com.selnelix.sdk.bean;

import com.selnelix.sdk.bean.inf.IRSArefPublicKey;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.util.Bytes;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

public class RSArefPublicKey implements IRSArefPublicKey{

	public int bits;
	/**
	 * 256 bytes, from the 2048-bit limit.
	 */
	private byte[] n = new byte[GlobalData.RSAref_MAX_LEN];
	private byte[] e = new byte[GlobalData.RSAref_MAX_LEN];
	
	public RSArefPublicKey(byte[] n, byte[] e){
		// The limit is 257 bytes, which leaves room for one leading zero byte.
		if (n.length > GlobalData.RSAref_MAX_LEN + 1) {
			throw new RuntimeException("n length[ " + n.length + " ]");
		}
		// A leading zero is dropped only when the length modulo 128 is 1. For example, 129 bytes
		// starting with zero gives bits 1024 and is copied at offset 128, while 256 bytes gives
		// bits 2048 at offset 0.
		if (n[0] == 0 && (n.length % (GlobalData.RSAref_MAX_LEN / 2)) == 1) {
			this.bits = (n.length - 1) << 3;
			System.arraycopy(n, 1, this.n,
					GlobalData.RSAref_MAX_LEN - (n.length - 1), n.length - 1);
		} else {
			this.bits = n.length << 3;
			System.arraycopy(n, 0, this.n, GlobalData.RSAref_MAX_LEN
					- n.length, n.length);
		}
		if (e.length > GlobalData.RSAref_MAX_LEN + 1) {
			throw new RuntimeException("e length[ " + e.length + " ]");
		}
		// e follows the same 128-byte rule as n; a 3-byte e is copied at offset 253.
		if (e[0] == 0 && (e.length % (GlobalData.RSAref_MAX_LEN / 2)) == 1) {
			System.arraycopy(e, 1, this.e,
					GlobalData.RSAref_MAX_LEN - (e.length - 1), e.length - 1);
		} else {
			System.arraycopy(e, 0, this.e, GlobalData.RSAref_MAX_LEN
					- e.length, e.length);
		}
	}
	
	public RSArefPublicKey(){
		
	}

	@Override
	public byte[] getN() {
		// Returns the internal buffer itself, so changes made by the caller change this key.
		return n;
	}

	@Override
	public byte[] getE() {
		return e;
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
			System.arraycopy(bytes, pos, n, 0, GlobalData.RSAref_MAX_LEN);
			pos += n.length;
			// 读取RSAref最大字节长度的e
			System.arraycopy(bytes, pos, e, 0, GlobalData.RSAref_MAX_LEN);
			pos += e.length;
			// 判断是否全部读取
			if(pos != bytes.length){
				// Input must be exactly 516 bytes; a shorter input makes arraycopy throw first,
				// which is reported below.
				throw new CryptoException("inputData length != RSAPublicKey length");
			}
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			throw new CryptoException("decode data is invalid\n");
		}
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		String nl = System.getProperty("line.separator");
		buf.append(nl);
		buf.append("bits: ").append(bits).append(nl);
		buf.append("   n: ").append(new BigInteger(1, n).toString(16)).append(nl);
		buf.append("   e: ").append(new BigInteger(1, e).toString(16)).append(nl);
		return buf.toString();
	}

	@Override
	public byte[] encode(){
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// 写入bits字节流
			out.write(Bytes.int2bytes(bits));
			// 写入n字节流
			out.write(n);
			// 写入e字节流
			out.write(e);
		} catch (Exception e){
			//不可能走到这段代码
		}
		// The output is always 516 bytes because n and e are full-size buffers.
		return out.toByteArray();
	}

	@Override
	public int size() {
		return sizeof();
	}
	
	public static int sizeof(){
		// 4 + 256 + 256 = 516 bytes.
		return 4 + GlobalData.RSAref_MAX_LEN + GlobalData.RSAref_MAX_LEN;
	}

}
