/*
 * Request parameter that sends its command with service type "8".
 */
package com.selnelix.sdk.request;

public class SM9Parameter extends AbstractRequestParameter {
	public SM9Parameter(byte[] command) {
		super(command, "8");
		super.command = command;
	}
}
