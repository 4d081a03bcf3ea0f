/*
 * Checked exception that every ISDSCrypto method declares and the factory throws, with an optional
 * message and an optional cause.
 */
package com.quatetix.devicev4.api;

/**
 * 密码运算异常
 */
public class CryptoException extends Exception {

	private static final long serialVersionUID = 1L;

	public CryptoException(String message) {
		super(message);
	}

	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}

	public CryptoException(Throwable cause) {
		super(cause);
	}
}
