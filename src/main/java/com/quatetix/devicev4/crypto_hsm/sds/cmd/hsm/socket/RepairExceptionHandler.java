/*
 * Logs any exception that escapes a thread this handler is installed on at SEVERE, with the thread
 * id and the stack trace.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket;

import com.quatetix.devicev4.log.CryptoLogger;

import java.util.logging.Level;

/**
 * 记录修复线程中未捕获的异常
 */
public class RepairExceptionHandler implements Thread.UncaughtExceptionHandler {

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		CryptoLogger.logger.log(Level.SEVERE, "RepairPool thread " + t.getId() + " died", e);
	}
}
