/*
 * Checked exception that signals a configuration value could not be parsed, such as a timeout,
 * pool size or port that is not a number.
 */
package com.selnelix.sdk.bean.config;

public class ParseConfigException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseConfigException() {
		super();
	}

	/**
	 * @param message
	 */
	public ParseConfigException(String message) {
		super(message);
	}

	/**
	 * @param cause
	 */
	public ParseConfigException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public ParseConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
