/*
 * Builds the 12-byte header that starts each request frame and stamps each instance with a
 * process-wide increasing task number.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean;

import com.quatetix.devicev4.util.BytesUtil;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 12字节请求头：整个请求的长度、任务号、命令码，各4字节，依次排列
 */
public class ReqHeader {
	protected int nTotalLength;
	protected int nTaskSN;
	protected int nCommand;

	/**
	 * Starts at 1 and is incremented before use, so the first header gets task number 2. After
	 * Integer.MAX_VALUE the counter wraps to negative numbers.
	 */
	private static final AtomicInteger count = new AtomicInteger(1);

	public ReqHeader(int nTotalLength, int nCommand) {
		this.nTotalLength = nTotalLength;
		this.nCommand = nCommand;
		// 每个请求取新的任务号，设备在响应中原样带回
		this.nTaskSN = count.incrementAndGet();
	}

	public int getnTaskSN() {
		return nTaskSN;
	}

	/**
	 * Writes the three fields with BytesUtil.int2bytes at offsets 0, 4 and 8, the order that
	 * RespHeader reads them back.
	 */
	public byte[] encode() {
		byte[] out = new byte[12];
		System.arraycopy(BytesUtil.int2bytes(nTotalLength), 0, out, 0, 4);
		System.arraycopy(BytesUtil.int2bytes(nTaskSN), 0, out, 4, 4);
		System.arraycopy(BytesUtil.int2bytes(nCommand), 0, out, 8, 4);
		return out;
	}
}
