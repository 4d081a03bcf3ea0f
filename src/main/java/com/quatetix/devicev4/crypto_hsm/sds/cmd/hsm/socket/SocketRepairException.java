/*
 * Checked exception for a failed reconnect, which always carries both a message and a cause.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket;

/**
 * 重新连接HSM失败，调用者据此把连接置为不可用并交给修复线程
 */
public class SocketRepairException extends Exception {

	private static final long serialVersionUID = 1L;

	public SocketRepairException(String message, Throwable cause) {
		super(message, cause);
	}
}
