/*
 * Holds one HSMSocket per configured HSM for a single pooled session and hands them out in
 * rotation. The constructor logs in to each HSM, addHsmSocket appends sockets for newly added
 * HSMs, and changeDelState retires removed ones. Sockets are only ever appended, never removed, so
 * a socket keeps its list position.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.crypto_hsm.config.ConfigFile;
import com.quatetix.devicev4.log.CryptoLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * 会话：配置中每台HSM一条连接，请求按轮询选用连接
 */
public class HSMSession {
	private Logger logger = CryptoLogger.logger;
	private final List<HSMSocket> sockets = new CopyOnWriteArrayList<HSMSocket>();
	/**
	 * The two cursors are independent: next drives request rotation and every drives full
	 * traversals, so a traversal does not shift the request rotation.
	 */
	private final AtomicInteger next = new AtomicInteger();
	private final AtomicInteger every = new AtomicInteger();
	/** 正在使用该会话的请求数，连接池据此选择最空闲的会话 */
	int used = 0;

	/**
	 * 连接并登录配置中的每台HSM；登录失败的连接保持不可用，全部失败时抛出异常
	 */
	public HSMSession(ConfigFile config, String loginPass) throws CryptoException {
		if (config.getServer().isEmpty()) {
			throw new CryptoException("init error -- no HSM in config file");
		}
		HSMSocketException last = null;
		boolean connected = false;
		for (int i = 0; i < config.getServer().size(); i++) {
			HSMSocket socket = new HSMSocket(config, config.getServer().get(i), loginPass, i);
			try {
				socket.login();
				connected = true;
			} catch (HSMSocketException e) {
				logger.warning("Init -- " + e.getMessage());
				last = e;
			}
			// A socket whose login failed is still added, with its initial status 1, so the list
			// keeps one entry per config position.
			sockets.add(socket);
		}
		// Succeeds if at least one HSM logged in. last is non-null here because the server list
		// was not empty and every login threw.
		if (!connected) {
			throw new CryptoException("init error -- all hsm cannot be connected: " + last.getMessage(), last);
		}
	}

	public int getSize() {
		return sockets.size();
	}

	/**
	 * 轮询取下一条连接，不论其状态
	 */
	public HSMSocket getHsmSocket() {
		// The mask keeps the index non-negative after the counter wraps past Integer.MAX_VALUE.
		// For example, with 3 sockets the counts 0, 1, 2, 3 pick sockets 0, 1, 2, 0.
		return sockets.get((next.getAndIncrement() & Integer.MAX_VALUE) % sockets.size());
	}

	public void releaseHsmSocket(HSMSocket hsmSocket) {
		logger.finest("release " + hsmSocket);
	}

	/**
	 * 遍历游标：连续调用 getSize() 次得到每条连接各一次
	 */
	public HSMSocket getEverySocket() {
		// Returns null only when the session holds no sockets.
		return sockets.isEmpty() ? null : sockets.get((every.getAndIncrement() & Integer.MAX_VALUE) % sockets.size());
	}

	/**
	 * 为新加入配置的HSM建立连接
	 */
	void addHsmSocket(ConfigFile config, int serverIndex, String loginPass) {
		HSMSocket socket = new HSMSocket(config, config.getServer().get(serverIndex), loginPass, serverIndex);
		try {
			socket.login();
		} catch (HSMSocketException e) {
			logger.warning("addHsm -- " + e.getMessage());
		}
		// The socket is added even if login failed, and then keeps status 1.
		sockets.add(socket);
	}

	/**
	 * 把已从配置中移除的HSM的连接置为状态3，不再使用
	 */
	public void changeDelState(int indexOfSession) {
		for (HSMSocket socket : sockets) {
			// Matches by the config position given at creation. Sockets later added by
			// addHsmSocket carry their serverIndex, so they match too.
			if (socket.getIndexOfSession() == indexOfSession) {
				socket.setStatus(3);
				socket.close();
			}
		}
	}
}
