/*
 * Integer result codes, each with 0x0001 in its upper 16 bits and a distinct lower part. The
 * literals are hexadecimal, so INVALID_PADDING_FLAG has 16 in its lower part, not 10, and
 * RANDOM_R1_COMPARE_ERR has 18.
 */
package com.selnelix.sdk.safapi;

public class ErrorCode {
	public static final int HSM_INTERNAL_ERROR = 0x00010000;
	public static final int SOCKET_EXCEPTION = 0x00010001;
	public static final int PARAM_INVALID = 0x00010002;
	public static final int KEY_NOT_EXISTS_EXCEPTION = 0x00010003;
	public static final int GENENRATE_KEY_EXCEPTION = 0x00010004;
	public static final int HSM_OPERATION_ERROR = 0x00010005;
	public static final int UNSUPPORT_ALG = 0x00010006;
	public static final int INVALID_KEY_INDEX = 0x00010007;
	public static final int INVALID_OPERATION_TYPE = 0x00010008;
	public static final int INVALID_INDATA_LENGTH = 0x00010009;
	public static final int INVALID_PADDING_FLAG = 0x00010010;
	public static final int UNSUPPORT_MODOLUS = 0x00010011;
	public static final int RANDOM_R1_COMPARE_ERR = 0x00010012;
}
