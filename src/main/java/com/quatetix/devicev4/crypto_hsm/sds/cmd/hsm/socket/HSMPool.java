/*
 * Process-wide singleton that holds the list of HSMSession objects. initialize builds it once from
 * the config. Callers then borrow a session with getSession and must hand it back with release so
 * the usage counts stay balanced. addHsm extends every session when an HSM is added to the config,
 * and the listener field only stores the state-change callback.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.HSMStateListener;
import com.quatetix.devicev4.crypto_hsm.config.ConfigFile;
import com.quatetix.devicev4.log.CryptoLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HSM连接池：[ConnectionPool] poolsize 个会话，每个请求取正在使用数最少的会话
 */
public class HSMPool {

	private static volatile HSMPool pool = null;

	/**
	 * Copy-on-write so that getAllSessions callers can iterate the list without taking the lock.
	 */
	private final List<HSMSession> sessions = new CopyOnWriteArrayList<HSMSession>();
	private final String loginPass;
	private volatile HSMStateListener hsmStateListener;

	private HSMPool(String loginPass) {
		this.loginPass = loginPass;
	}

	/**
	 * @return 连接池，initialize 成功之前为null
	 */
	public static HSMPool getPool() {
		return pool;
	}

	/**
	 * 按配置建立连接池并登录每台HSM；已建立时不再重复
	 *
	 * @param config    已载入的配置
	 * @param loginPass 登录密码，为null时用配置文件中各HSM的passwd
	 */
	public static synchronized void initialize(ConfigFile config, String loginPass) throws CryptoException {
		if (pool != null) {
			return;
		}
		HSMPool p = new HSMPool(loginPass);
		try {
			// Builds at least one session even when poolsize is 0 or negative. For example,
			// poolsize 3 builds three sessions, each with one socket per configured HSM.
			for (int i = 0; i < Math.max(1, config.getPoolsize()); i++) {
				p.sessions.add(new HSMSession(config, loginPass));
			}
		} catch (CryptoException e) {
			// On failure, closes every socket of the sessions already built. Calling
			// getEverySocket getSize() times visits each socket exactly once.
			for (HSMSession session : p.sessions) {
				for (int i = 0; i < session.getSize(); i++) {
					session.getEverySocket().close();
				}
			}
			throw e;
		}
		// The pool is published only after all sessions are built, so getPool never returns a
		// half-built pool. The field is volatile so readers outside the lock see it.
		pool = p;
		CryptoLogger.logger.info("HSMPool initialized, poolsize=" + p.sessions.size());
	}

	public HSMSession getSession() {
		synchronized (sessions) {
			// Picks the session with the fewest borrowers, and ties go to the earliest one. The
			// list is never empty here because initialize always builds at least one session.
			HSMSession best = sessions.get(0);
			for (HSMSession session : sessions) {
				if (session.used < best.used) {
					best = session;
				}
			}
			best.used++;
			return best;
		}
	}

	public void release(HSMSession session) {
		synchronized (sessions) {
			// Must be called exactly once per getSession. It takes the same lock so the increment
			// and decrement of used never interleave.
			session.used--;
		}
	}

	public List<HSMSession> getAllSessions() {
		return sessions;
	}

	public HSMStateListener getHsmStateListener() {
		return hsmStateListener;
	}

	public void setHsmStateListener(HSMStateListener hsmStateListener) {
		this.hsmStateListener = hsmStateListener;
	}

	/**
	 * 配置文件新增HSM后，为每个会话加入到它的连接
	 *
	 * @param config      配置
	 * @param newIndex    该HSM在重新读取的列表中的位置
	 * @param serverIndex 该HSM在 config.getServer() 中的位置
	 */
	public void addHsm(ConfigFile config, int newIndex, int serverIndex) {
		CryptoLogger.logger.info("addHsm " + config.getServer().get(serverIndex) + " (entry " + newIndex + ")");
		for (HSMSession session : sessions) {
			// Each session gets its own new socket to the HSM at serverIndex, using the pool's
			// login password, where null means the HSM's own passwd.
			session.addHsmSocket(config, serverIndex, loginPass);
		}
	}
}
