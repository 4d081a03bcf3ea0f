/*
 * Zero reads "success"; any other code, such as 31, reads "error code 0x0000001f".
 */
package com.selnelix.sdk.bean;

/**
 * Turns a device result code into text.
 */
public class SwError {

	public static String toErrorInfo(int code) {
		if (code == 0) {
			return "success";
		}
		return String.format("error code 0x%08x", code);
	}
}
