/*
 * Holds a data array and a digest array by reference; the value passed to setData is read back
 * through getResultData.
 */
package com.selnelix.sdk.bean;

public class P7DigestedData {
    private byte[] Data;
    private byte[] Digest;
    
	public byte[] getResultData() {
		return Data;
	}
	
	public void setData(byte[] pData) {
		this.Data = pData;
	}
	public byte[] getDigest() {
		return Digest;
	}
	public void setDigest(byte[] pDigest) {
		this.Digest = pDigest;
	}
    
    
}
