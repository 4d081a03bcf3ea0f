/*
 * Mutable holder for the parts of a verified signed message: plaintext, ciphertext, signer
 * certificate, hash algorithm id and result code. Each part is set separately, and one never set
 * stays null, or 0 for the ints.
 */
package com.selnelix.sdk.bean;

/**
 * Result of decoding a signed PKCS#7 / SM2 message, held by reference with no copy.
 */
public class P7VerifyData {
    private byte[] Plaintext;
    private byte[] Ciphertext;
    private byte[] SignerCert;
    private int AlgHash;
    private int Result;

	public byte[] getPlaintext() {
		return Plaintext;
	}
	public void setPlaintext(byte[] pPlaintext) {
		this.Plaintext = pPlaintext;
	}
	public byte[] getCiphertext() {
		return Ciphertext;
	}
	public void setCiphertext(byte[] pCiphertext) {
		this.Ciphertext = pCiphertext;
	}
	public void setSignerCert(byte[] pSignerCert) {
		this.SignerCert = pSignerCert;
	}
	public void setAlgHash(int pAlgHash) {
		this.AlgHash = pAlgHash;
	}
	public void setResult(int pResult) {
		this.Result = pResult;
	}
}
