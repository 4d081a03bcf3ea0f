/*
 * Checked exception for connect, login or send-and-receive failures on one HSMSocket, with an
 * optional cause.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket;

/**
 * 与HSM的连接、登录或收发失败
 */
public class HSMSocketException extends Exception {

	private static final long serialVersionUID = 1L;

	public HSMSocketException(String message) {
		super(message);
	}

	public HSMSocketException(String message, Throwable cause) {
		super(message, cause);
	}
}
