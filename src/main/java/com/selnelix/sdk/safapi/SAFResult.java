/*
 * Holds a result code and up to eight byte arrays, plus a key length and a key block. Each
 * constructor fills a different subset, and fields it leaves unset stay null, or 0 for keylen.
 * Getters return the stored arrays themselves, so a caller that changes one changes this result.
 * Only subData2 can be replaced after construction.
 */
package com.selnelix.sdk.safapi;

public class SAFResult {
	private int resultCode;
	private int keylen;
	private byte[] data;
	private byte[] subData;
	private byte[] subData2;
	private byte[] subData3;
	private byte[] subData4;
	private byte[] subData5;
	private byte[] subData6;
	private byte[] subData7;
	private String keyBlock;

	public SAFResult(int resultCode, byte[] data, byte[] subData) {
		super();
		this.resultCode = resultCode;
		this.data = data;
		this.subData = subData;
	}

	public SAFResult(int resultCode, byte[] data, byte[] subData, byte[] subData2) {
		super();
		this.resultCode = resultCode;
		this.data = data;
		this.subData = subData;
		this.subData2 = subData2;
	}
	
	/**
	 * The flag argument is not stored. This constructor sets only resultCode, data and keyBlock,
	 * so every subData getter returns null and getkeylen returns 0.
	 */
	public SAFResult(int resultCode, String  keyBlock, byte[] data, int flag) {
		super();
		this.resultCode = resultCode;
		this.data = data;
		this.keyBlock = keyBlock;
	}

	/**
	 * The only constructor that sets keylen and subData3 to subData7; after the other constructors
	 * these stay 0 and null.
	 */
	public SAFResult(int resultCode, int keylen, byte[] data, byte[] subData, byte[] subData2, byte[] subData3,
			byte[] subData4, byte[] subData5, byte[] subData6, byte[] subData7) {
		super();
		this.resultCode = resultCode;
		this.keylen = keylen;
		this.data = data;
		this.subData = subData;
		this.subData2 = subData2;
		this.subData3 = subData3;
		this.subData4 = subData4;
		this.subData5 = subData5;
		this.subData6 = subData6;
		this.subData7 = subData7;
	}

	public int getResultCode() {
		return resultCode;
	}

	public int getkeylen() {
		return keylen;
	}

	public byte[] getResultData() {
		return data;
	}

	public byte[] getSubData() {
		return subData;
	}
	
	public byte[] getSubData2() {
		return subData2;
	}
	
	public String  getKeyBlock(){
		return keyBlock;		
	}
	
	public byte[] getSubData3() {
		return subData3;
	}
	
	public byte[] getSubData4() {
		return subData4;
	}

	public byte[] getSubData5() {
		return subData5;
	}

	public byte[] getSubData6() {
		return subData6;
	}

	public byte[] getSubData7() {
		return subData7;
	}

	/**
	 * The only setter, so subData2 is the one field that can change after construction.
	 */
	public void setSubData2(byte[] subData2) {
		this.subData2 = subData2;
	}

}
