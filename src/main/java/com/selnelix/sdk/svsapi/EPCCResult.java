/*
 * Holds a numeric result code and four byte arrays, stored and returned as the same array objects,
 * without copying, so callers share them.
 */
package com.selnelix.sdk.svsapi;

public class EPCCResult {
	private long resultCode;

	private byte[] data1;

	private byte[] data2;

	private byte[] data3;

	private byte[] data4;

	public EPCCResult(long resultCode, byte[] data1, byte[] data2, byte[] data3,
			byte[] data4) {
		this.resultCode = resultCode;
		this.data1 = data1;
		this.data2 = data2;
		this.data3 = data3;
		this.data4 = data4;
	}

	public long getResultCode() {
		return resultCode;
	}

	public byte[] getResultData1() {
		return data1;
	}

	public byte[] getResultData2() {
		return data2;
	}

	public byte[] getResultData3() {
		return data3;
	}

	public byte[] getResultData4() {
		return data4;
	}
}
