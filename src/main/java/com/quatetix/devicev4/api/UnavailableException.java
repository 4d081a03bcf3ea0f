/*
 * CryptoException subtype for the case where no HSM in the pool can be reached, so callers can
 * catch it on its own.
 */
package com.quatetix.devicev4.api;

/**
 * 设备不可用异常：连接池中没有可以连通的HSM
 */
public class UnavailableException extends CryptoException {

	private static final long serialVersionUID = 1L;

	public UnavailableException(String message) {
		super(message);
	}

	public UnavailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
