/*
 * Request parameter that sends its command with service type "4".
 */
package com.selnelix.sdk.request;

public class TsaParameter extends AbstractRequestParameter {
	public TsaParameter(byte[] command) {
		super(command, "4");
		super.command = command;
	}
}
