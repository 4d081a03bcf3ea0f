/*
 * Holds envelope bytes, an SM4 key and an IV. Each starts as a zero-filled array and is replaced
 * wholesale by its setter.
 */
package com.selnelix.sdk.bean;

public class ResultData {
    /**
     * The size is read from GlobalData.EnvelopeDataLen when the object is built, so a later change
     * to that value only affects new instances.
     */
    private byte[] EnvelopeData = new byte[GlobalData.EnvelopeDataLen];
    private byte[] SM4Key = new byte[16];
    private byte[] iv = new byte[16];
    
    public byte[] getEnvelopeData() {
		return EnvelopeData;
	}
	public void setEnvelopeData(byte[] envelopeData) {
		EnvelopeData = envelopeData;
	}
	public byte[] getSM4Key() {
		return SM4Key;
	}
	public void setSM4Key(byte[] sM4Key) {
		SM4Key = sM4Key;
	}
	public byte[] getIv() {
		return iv;
	}
	public void setIv(byte[] iv) {
		this.iv = iv;
	}
    
    
}
