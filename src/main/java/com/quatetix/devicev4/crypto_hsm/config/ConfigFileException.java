/*
 * Checked exception for config loading errors. SDSCryptoFactory wraps it in a CryptoException.
 */
package com.quatetix.devicev4.crypto_hsm.config;

/**
 * 配置文件内容错误
 */
public class ConfigFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public ConfigFileException(String message) {
		super(message);
	}
}
