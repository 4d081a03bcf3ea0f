/*
 * Request parameter that sends its command with service type "7".
 */
package com.selnelix.sdk.request;

public class SAFParameter extends AbstractRequestParameter {
	public SAFParameter(byte[] command) {
		super(command, "7");
		super.command = command;
	}
}
