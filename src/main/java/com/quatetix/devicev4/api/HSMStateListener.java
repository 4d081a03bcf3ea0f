package com.quatetix.devicev4.api;

/**
 * HSM状态监听器，设备状态改变时由修复线程回调
 */
public interface HSMStateListener {

	/**
	 * 设备状态改变
	 *
	 * @param ip   设备IP
	 * @param flag 0 可用，1 不可用，2 已移除
	 * @param msg  "available"、"unavailable" 或 "removed"
	 */
	void changeState(String ip, int flag, String msg);
}
