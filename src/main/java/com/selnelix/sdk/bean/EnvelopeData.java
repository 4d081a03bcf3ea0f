/*
 * Parses and checks an envelope byte layout. The layout is a two-byte type tag, a wrapped key (113
 * bytes for type 0, 96 for type 1), a two-byte BCD data length, the data, a two-byte tag, and a
 * 16-byte check value. The check value must equal the first 16 bytes of the SM3 digest of every
 * byte before that trailing tag. The constructor throws CryptoException on any mismatch.
 */
package com.selnelix.sdk.bean;

import algo.sm3.SM3;

import com.selnelix.sdk.crypto.CryptoException;

public class EnvelopeData {

	private byte[] plain = null;
	private byte[] cipherKey = null;
	private byte[] cipherData = null;
	private byte[] plainKey = null;
	private int envelopeType = 0;
	public EnvelopeData(byte[] envelope) throws CryptoException {
		// Input shorter than 134 bytes is rejected before any index is read.
		if(envelope.length < 134){
			throw new CryptoException("envelop data length error.");
		}
		if(envelope[0] == 0x01 && envelope[1] == 0x13){
			this.envelopeType = 0;
		}else if(envelope[0] == 0x00 && envelope[1] == (byte) 0x96){
			this.envelopeType = 1;
		}else{
			throw new CryptoException("error");
		}
		
		int cipherKeylen = 0;
		if(this.envelopeType == 0){
			cipherKeylen = 113;
		}else{
			cipherKeylen = 96;
		}
		
		this.cipherKey = new byte[cipherKeylen];
		System.arraycopy(envelope, 2, this.cipherKey, 0, cipherKeylen);
		int cipherDatalen = 0;
		
		// data length is stored as 4 BCD digits
		cipherDatalen = ((envelope[2+cipherKeylen]&0xf0)>>4)*1000 + (envelope[2+cipherKeylen]&0x0f)*100 
				+ ((envelope[2+cipherKeylen+1]&0xf0)>>4)*10 +(envelope[2+cipherKeylen+1]&0x0f)*1;
		// The length must match exactly. For example, with type 1 and length bytes 0x00 0x16, the
		// data length is 16, so the envelope must be 2+96+2+16+2+16 = 134 bytes.
		if(envelope.length != (2+cipherKeylen+2+cipherDatalen+2+16)){
			throw new CryptoException("error");
		}
		this.cipherData = new byte[cipherDatalen];
		System.arraycopy(envelope, 2+cipherKeylen+2, this.cipherData, 0, cipherDatalen);
		int pos = 2+cipherKeylen+2+cipherDatalen;
		// Only the first byte of the trailing tag is tested; the check value starts two bytes
		// after pos.
		if(envelope[pos] != 0x00 && envelope[pos] != (byte) 0x96) {
			throw new CryptoException("error");
		}
		byte[] checkValue = new byte[16];
		System.arraycopy(envelope, pos+2, checkValue, 0, 16);
		
		// The digest covers bytes 0 to pos-1: the type tag, the key, the length and the data.
		SM3 digest = new SM3();
		digest.update(envelope, 0, pos);
		byte[] sm3 = new byte[32];
		digest.doFinal(sm3, 0);
		
		for(int i=0;i<16;i++){
			if(sm3[i] != checkValue[i]){
				throw new CryptoException("check value error.");
			}
		}	
	}
	
	
	public int getEnvelopeType() {
		return envelopeType;
	}


	public byte[] getKey(){
		return plainKey.clone();
	}

}
