/*
 * Has no setters; the import builders fill it from a server response. The key id and encrypted key
 * arrays are handed out as stored, so callers share them.
 */
package com.selnelix.sdk.bean;

/**
 * Session key handle from the server: algorithm, key id (UTF-8 bytes of the server's key id) and
 * the session key encrypted under the requested key. Arrays are kept by reference.
 */
public class SessionKeyContext {
	private int algId;
	private byte[] keyID;
	private byte[] encryptedSessionKey;

	public SessionKeyContext(int algId, byte[] keyID, byte[] encryptedSessionKey) {
		this.algId = algId;
		this.keyID = keyID;
		this.encryptedSessionKey = encryptedSessionKey;
	}

	public int getAlgId() {
		return algId;
	}

	public byte[] getKeyID() {
		return keyID;
	}

	public byte[] getEncryptedSessionKey() {
		return encryptedSessionKey;
	}
}
