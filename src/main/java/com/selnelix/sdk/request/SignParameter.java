/*
 * Request parameter that sends its command with service type "3".
 */
package com.selnelix.sdk.request;

public class SignParameter extends AbstractRequestParameter {
	public SignParameter(byte[] command) {
		super(command, "3");
		super.command = command;
	}
}
