/*
 * Pairs a public key with a private key by reference, without copying or checking them.
 */
package com.selnelix.sdk.bean;

import com.selnelix.sdk.bean.inf.IRSArefPrivateKey;
import com.selnelix.sdk.bean.inf.IRSArefPublicKey;

public class RSArefKeyPair {
	/**
	 * 密钥对
	 * 
	 * @param publicKey
	 *            公钥
	 * @param privateKey
	 *            私钥
	 */
	public RSArefKeyPair(IRSArefPublicKey publicKey,
			IRSArefPrivateKey privateKey) {
		this.refPrivateKey = privateKey;
		this.refPublicKey = publicKey;
	}

	public IRSArefPublicKey getPublicKey() {
		return this.refPublicKey;
	}

	public IRSArefPrivateKey getPrivateKey() {
		return this.refPrivateKey;
	}

	@Override
	public String toString() {
		// The public key text comes first, then the private key text; if either key is null, this
		// throws NullPointerException.
		return this.refPublicKey.toString() + this.refPrivateKey.toString();
	}
	
	private IRSArefPrivateKey refPrivateKey;
	
	private IRSArefPublicKey refPublicKey;
	
}
