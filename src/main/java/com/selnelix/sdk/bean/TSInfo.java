/*
 * Plain pair with no setters. The getters return the very arrays passed in, so callers share them.
 */
package com.selnelix.sdk.bean;

/**
 * Time-stamp time and issuer name, as the server returns them, held by reference.
 */
public class TSInfo {
	private byte[] time;
	private byte[] issuerName;

	public TSInfo(byte[] time, byte[] issuerName) {
		this.time = time;
		this.issuerName = issuerName;
	}

	public byte[] getTime() {
		return time;
	}

	public byte[] getIssuerName() {
		return issuerName;
	}
}
