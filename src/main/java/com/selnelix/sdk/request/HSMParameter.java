/*
 * Request parameter that sends its command with service type "1".
 */
package com.selnelix.sdk.request;

public class HSMParameter extends AbstractRequestParameter {
	public HSMParameter(byte[] command) {
		super(command, "1");
		super.command = command;
	}
}
