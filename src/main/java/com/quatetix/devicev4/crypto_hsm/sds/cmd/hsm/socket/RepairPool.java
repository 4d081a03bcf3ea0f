/*
 * Repairs, on a background thread, every pooled socket that shares the IP of a failed socket. A
 * static list of IPs under repair, guarded by the synchronized checkHsmIP and removeHsmIP, lets
 * only the first thread for an IP do the work, and later threads for that IP return at once. The
 * working thread sets matching sockets in all sessions to status 1 and notifies the pool's state
 * listener. It retries repair every three seconds until the socket leaves that status, then clears
 * the IP and reports the outcome.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket;

import com.quatetix.devicev4.api.HSMStateListener;
import com.quatetix.devicev4.log.CryptoLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class RepairPool implements Runnable {
	private Logger logger = CryptoLogger.logger;
	private static RepairExceptionHandler exceptionHandler = new RepairExceptionHandler();
	/** 
	 * 正在进行修复的hsmSocket对象
	 */
	private HSMSocket hsmSocket;
	/**
	 * 正在进行修复的hsm的IP地址集合
	 */
	private static List<String> repairHsmIP = new ArrayList<String>();
	static HSMPool pool = HSMPool.getPool();
	/** 
	 * 整个池中的所有HSMSession对象集合
	 */
	static List<HSMSession> allSessions = pool.getAllSessions();

	/**
	 * 对出现连接异常的对象进行修复
	 * 
	 * @param hsmSocket
	 *            处于UNAVAILABLE状态的对象
	 */
	public RepairPool(HSMSocket hsmSocket) {
		super();
		this.hsmSocket = hsmSocket;
	}

	public static List<String> getRepairHsmIP() {
		return repairHsmIP;
	}

	/** 
     * 将参数IP就在全局的集合中，并将池中与IP对应的对象的状态置为UNAVAILABLE。
	 * 检查IP是否处于修复状态的集合中
	 * 
	 * @param IP
	 * @return 在集合中返回1，表示ip在集合中，正在修复时；不在1，返回0
	 */
	public static synchronized int checkHsmIP(String IP) {
		// The check and the insert share one class-wide lock, so two threads for the same IP
		// cannot both get 0.
		for (int i = 0; i < repairHsmIP.size(); i++) {
			if (repairHsmIP.get(i).equalsIgnoreCase(IP)) {
				return 1;
			}
		}
		repairHsmIP.add(IP);
		// Setting status 1 here makes the NetCommunication loops skip these sockets;
		// getEverySocket is called once per counted socket.
		for (int i = 0; i < allSessions.size(); i++) {
			HSMSession session = allSessions.get(i);
			int size = session.getSize();
			for (int j = 0; j < size; j++) {
				HSMSocket socket = null;
				socket = session.getEverySocket();
				if (socket != null && socket.getIp().equals(IP)) {
					socket.setStatus(1);
				}
			}
		}
		return 0;
	}

	@Override
	public void run() {
		
		Thread curthread = new Thread(this);
		curthread.setUncaughtExceptionHandler(exceptionHandler);
		logger.warning("class RepairPool ->run......first line...... , curthread.getId="
				+ curthread.getId());
		/** 
		 * 判断该ip是不是已经在集合中存在
		 */
		String ip = hsmSocket.getIp();
		// A 1 means another thread already owns this IP, so this one exits without notifying the
		// listener.
		if (checkHsmIP(ip) == 1) {
			logger.warning(ip + " is already in repairpool.");
			logger.warning("class RepairPool -> checkHsmIP(hsmSocket.getIp())==1......return , curthread.getId="
					+ curthread.getId());

			return;
		} else {
			logger.warning(ip + " is added in repairpool.");
		}
		/** 
		 * 通知状态监听器该ip不可用
		 */
		int stateFlag = 1;
		String stateMsg = "unavailable";
		// The listener hears flag 1, unavailable, now; the final call below sends 0 available or 2
		// removed, or 1 again if no matching socket was in status 1.
		HSMStateListener listener = pool.getHsmStateListener();
		if (listener != null) {
			// 更新状态
			listener.changeState(hsmSocket.getIp(), stateFlag, stateMsg);
			// 回调状态改变的函数
		}
		try {
			// An interrupt during this three-second wait is only logged and the repair goes ahead.
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
			logger.warning("class RepairPool -> Thread.sleep InterruptedException ,IP:"
					+ hsmSocket.getIp() + " " + e.getMessage());
		}
		/** 
		 * 对与该IP相关联的socket进行修复
		 */
		for (int i = 0; i < allSessions.size(); i++) {
			HSMSession session = allSessions.get(i);
			int size = session.getSize();
			for (int j = 0; j < size; j++) {
				HSMSocket socket = session.getEverySocket();
				if (socket != null && socket.getIp().equals(hsmSocket.getIp())) {
					if (socket.getStatus() == 1) {
						// There is no attempt limit: repair errors are only logged and the loop
						// runs until the status leaves 1.
						while (socket.getStatus() == 1) {
							try {
								logger.warning("class RepairPool -> hsmSocket.repair() run...... , curthread.getId="
										+ curthread.getId());
								socket.repair(curthread.getId());
							} catch (Exception e) {
								logger.warning("class RepairPool -> hsmSocket.repair() CryptoException ,IP:"
										+ hsmSocket.getIp() + " " + e.getMessage());
							}
							if (socket.getStatus() == 1) {
								try {
									Thread.sleep(3000L);
								} catch (InterruptedException e) {
									logger.warning("class RepairPool -> Thread.sleep InterruptedException ,IP:"
											+ hsmSocket.getIp() + " " + e.getMessage());
								}
							} else {
								stateFlag = 0;
								stateMsg = "available";
							}
						}
					}
					// Status 3 is reported as removed, replacing an earlier available.
					if (socket.getStatus() == 3) {
						stateFlag = 2;
						stateMsg = "removed";
					}
				}
			}
		}

		/** 
		 * 从修复集合中除去当前的ip对象
		 */
		removeHsmIP(ip);
		logger.warning(ip + " is removed from repairpool.");
		// The IP has already left the repair list, so a new failure on it can start a fresh repair
		// thread.
		if (listener != null) { // 更新状态
			logger.warning("do changeState");
			listener.changeState(hsmSocket.getIp(), stateFlag, stateMsg);
			// 回调状态改变的函数
		}

		logger.warning("class RepairPool -> hsmSocket.repair()   success......last line..... , curthread.getId="
				+ curthread.getId());

		return;
	}

	/** 
	 * 从修复IP集合中除去参数IP
	 * 
	 * @param IP
	 * @return 成功在集合中除去返回0，未在集合中找到参数ip返回1
	 */
	public static synchronized int removeHsmIP(String IP) {
		// Returns 0 after removing the first match, compared case-insensitively, and 1 when the IP
		// is not listed.
		for (int i = 0; i < repairHsmIP.size(); i++) {
			if (repairHsmIP.get(i).equalsIgnoreCase(IP)) {
				repairHsmIP.remove(i);
				return 0;
			}
		}
		return 1;
	}
}
