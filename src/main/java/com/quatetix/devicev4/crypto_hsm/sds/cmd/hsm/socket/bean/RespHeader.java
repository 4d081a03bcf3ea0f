/*
 * Parses the first 12 bytes of a response frame into its length, task number and error code.
 * HSMSocket.login treats a nonzero error code as a refusal.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean;

import com.quatetix.devicev4.util.BytesUtil;

/**
 * 12字节响应头：整个响应的长度、任务号、错误码，各4字节，依次排列
 */
public class RespHeader {
	protected int nTotalLength;
	protected int nTaskSN;
	protected int nErrorCode;

	public RespHeader(byte[] header) {
		nTotalLength = BytesUtil.bytes2int(header);
		nTaskSN = BytesUtil.bytes2int(header, 4);
		nErrorCode = BytesUtil.bytes2int(header, 8);
	}

	public int getTotalLength() {
		return nTotalLength;
	}

	public int getTaskSN() {
		return nTaskSN;
	}

	public int getErrorCode() {
		return nErrorCode;
	}

	public String getErrorInfo() {
		// Zero-pads to eight uppercase hex digits, so 0x1000001 becomes "error code 0x01000001".
		return String.format("error code 0x%08X", nErrorCode);
	}
}
