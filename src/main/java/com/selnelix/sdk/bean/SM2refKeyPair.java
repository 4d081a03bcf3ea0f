/*
 * Pairs SM2 public and private keys. The getters return the very objects given to the constructor,
 * so changes through either are shared with the caller.
 */
package com.selnelix.sdk.bean;

/**
 * Stores both keys as given, without checking that they match or are non-null.
 */
public class SM2refKeyPair {

	private SM2refPublicKey refPublicKey;

	private SM2refPrivateKey refPrivateKey;

	public SM2refKeyPair(SM2refPublicKey publicKey, SM2refPrivateKey privateKey) {
		this.refPublicKey = publicKey;
		this.refPrivateKey = privateKey;
	}

	public SM2refPublicKey getPublicKey() {
		return this.refPublicKey;
	}

	public SM2refPrivateKey getPrivateKey() {
		return this.refPrivateKey;
	}
}
