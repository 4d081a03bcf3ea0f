/*
 * Sends an encoded request to the HSM sockets of one pooled session and returns the decoded
 * response. socketCommunication fails over across the session's sockets, or sends to every socket
 * for a sync request, while socketCommunicationIP uses only the socket whose IP matches. Both
 * delegate each exchange to primaryService, which repairs the socket and resends once. When that
 * repair fails, the caller sets the socket's status to 1 and hands it to a daemon RepairPool
 * thread. The session always goes back to the pool, and each socket back to its session, in
 * finally blocks.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.UnavailableException;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean.Request;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean.Response;
import com.quatetix.devicev4.log.CryptoLogger;
import com.quatetix.devicev4.util.BytesUtil;

import java.util.logging.Level;
import java.util.logging.Logger;

public class NetCommunication {

	Logger logger = CryptoLogger.logger;
	// 从池里得到通信对象
	private HSMPool pool = HSMPool.getPool();

	/**
	 * 通过socket通信调用hsm,连接池中设备时该函数使用
	 * 
	 */
	public Response socketCommunication(Request request) throws CryptoException, UnavailableException {
		logger.fine("-> socketCommunication()...");
		logger.fine("=> request=" + request.toString());
		Response response = null;
		// The session is borrowed here and released in the outer finally; size bounds the passes,
		// and a size of 0 skips the loop and returns null.
		HSMSession session = pool.getSession();
		int size = session.getSize();
		try {
			// A non-sync request stops at the first success, while a sync request keeps going so
			// it is sent to every socket in turn.
			for (int j = 0; j < size; j++) {
				HSMSocket hsmSocket = session.getHsmSocket();
				try {
					// 状态不正常时不发送，换下一个设备
					if (hsmSocket.getStatus() != 0) {
						if (request.forSync()) {
							throw new CryptoException("This is sync request, but hsm is not ok, so throw exception");
						} else {
							if (j == size - 1) { // 最后一次选
								int newSize = session.getSize();
								// On the last socket, if the session has shrunk meanwhile, the
								// scan restarts with the new size: with size 3 failing at j=2 and
								// a new size of 2, j becomes -1 and the loop resumes at 0.
								if (newSize < size) {
									size = newSize;
									j = -1;
									continue;
								}
								logger.severe("error: all Socket( in session ) can not connected failed! session size="
										+ size);
								throw new UnavailableException("all hsm can not connected ");
							} else {
								continue;
							}
						}
					}
					try {
						response = primaryService(hsmSocket, request, false);
					} catch (Exception e) {
						// A failed repair flags the socket with status 1 and starts a background
						// repair; this call does not wait for it.
						if (e instanceof SocketRepairException) {
							hsmSocket.setStatus(1);
							logger.severe("info: new Thread.RepairPool(hsmSocket)).start(), ip=" + hsmSocket.getIp()
									+ " status=" + hsmSocket.getStatus());
							RepairPool rt = new RepairPool(hsmSocket);
							Thread t = new Thread(rt);
							t.setDaemon(true);
							t.setName("RepairPool");
							t.start();
						} else if (e instanceof CryptoException) {
							throw (CryptoException) e;
						}
						// Other failures end here too: a sync request fails at once, and a
						// non-sync one moves on to the next socket.
						if (request.forSync()) {
							throw new CryptoException("This is sync request, but hsm is not ok, so throw exception", e);
						} else {
							if (j == size - 1) { // 最后一次选
								int newSize = session.getSize();
								if (newSize < size) {
									size = newSize;
									j = -1;
									continue;
								}
								logger.severe(
										"error: all Socket( in session ) can not connected failed!... session size="
												+ size);
								throw new UnavailableException("all hsm can not connected ", e);
							} else {
								logger.severe("select another hsm,continue");
								continue;
							}
						}
					}

					if (request.forSync()) {
						continue;
					}
					break;

				} catch (UnavailableException e) {
					throw e;
				} catch (Exception e) {
					// Any exception that is not an UnavailableException is printed and rethrown
					// wrapped in a new CryptoException.
					e.printStackTrace();
					throw new CryptoException(e);
				} finally {
					// Runs on every exit from a pass, continue included, so each socket goes back
					// before the next is taken.
					session.releaseHsmSocket(hsmSocket);
				}
			}

		} finally {
			pool.release(session);
		}
		logger.fine("<- socketCommunication() end");
		return response;
	}

	/**
	 * 通过socket通信调用hsm,当指定ip时该函数使用
	 * 
	 */
	public Response socketCommunicationIP(Request request, String ipAddress) throws CryptoException, UnavailableException {
		logger.fine("-> socketCommunicationIP()...");
		logger.fine("=> request=" + request.toString());
		Response response = null;
		HSMSession session = pool.getSession();
		int size = session.getSize();
		boolean sendSuccessflag = false;
		try {
			for (int j = 0; j < size; j++) {
				// Sockets with another IP are taken and released unused, and there is no failover
				// away from the matching one.
				HSMSocket hsmSocket = session.getHsmSocket();
				try {
				if (hsmSocket.getIp().equalsIgnoreCase(ipAddress)) {
					if (hsmSocket.getStatus() != 0) {
						logger.severe("error: Specify IP(" + ipAddress + ") Socket( in session )  connect status is failed! ");
						throw new UnavailableException("all hsm can not connected ");
					}
					try {
						response = primaryService(hsmSocket, request, false);
					} catch (Exception e) {
						if (e instanceof SocketRepairException) {
							hsmSocket.setStatus(1);
							logger.severe("info: new Thread.RepairPool(hsmSocket)).start(), ip=" + hsmSocket.getIp()
									+ " status=" + hsmSocket.getStatus());
							RepairPool rt = new RepairPool(hsmSocket);
							Thread t = new Thread(rt);
							t.setDaemon(true);
							t.setName("RepairPool");
							t.start();
						} else if (e instanceof CryptoException) {
							throw (CryptoException) e;
						}
						// Here a send failure always ends the call, after queueing the socket for
						// repair when the repair itself failed.
						throw new UnavailableException("hsm(" + ipAddress + ") can not connected", e);
					}
					sendSuccessflag=true;
					break;
				}
				} finally {
					session.releaseHsmSocket(hsmSocket);
				}
			}

		} finally {
			pool.release(session);
		}
		// Still false when no socket in the session has the IP, including for an empty session.
		if (sendSuccessflag == false) {
			logger.severe("error: No specific IP in the  Pool,  IP=" + ipAddress);
			throw new UnavailableException("The ip Error. No specific IP in the  Pool,  IP=" + ipAddress);
		}
		logger.fine("<- socketCommunicationIP() end");
		return response;
	}

	/**
	 * 发送请求并接收响应；发送失败或任务号不一致时修复socket后重试一次
	 **/
	private Response primaryService(HSMSocket hsmSocket, Request request, boolean repair) throws CryptoException,
			SocketRepairException, HSMSocketException {
		logger.fine("-> primaryService()...");
		logger.info("=> hsmSocket=" + hsmSocket);
		logger.fine("=> request=" + BytesUtil.bytes2hex(request.encode()));
		logger.fine("=> repair=" + repair);
		// Only the recursive retry passes true, so the socket is reconnected with the current
		// thread's id before the resend; a failed reconnect becomes SocketRepairException.
		if (repair) // 重新连接这个ip的socket
		{
			try {
				if (!request.forSync()) {
					hsmSocket.repair(Thread.currentThread().getId());
				} else {
					hsmSocket.repair(Thread.currentThread().getId());
				}
			} catch (HSMSocketException ex) {
				logger.log(Level.SEVERE, hsmSocket + " repair socket failed: ", ex);
				throw new SocketRepairException(hsmSocket + "repair socket failed:" + ex.getMessage(), ex);
			}
		}
		Response response = null;
		try {
			response = hsmSocket.sendAndReceive(request.encode());
		} catch (HSMSocketException ex) {
			// The first I/O failure recurses once with repair set and a second is rethrown, so a
			// call makes at most two sends.
			if (!repair) {
				return primaryService(hsmSocket, request, true);
			} else {
				logger.log(Level.SEVERE, hsmSocket + " second sendAndReceive failded: ", ex);
				throw new HSMSocketException(hsmSocket + " sendAndReceive failded", ex);
			}
		}

		// A non-zero error code is thrown at once without a retry.
		if (response.getErrorCode() != 0) {
			logger.severe(hsmSocket + " sendAndReceive return: " + response.getErrorInfo());
			throw new CryptoException(hsmSocket + " return( " + response.getErrorInfo() + " )");
		}
		// A reply whose task number differs from the request's triggers one repair and resend,
		// e.g. task 7 sent but 6 read, and a second mismatch throws.
		if (response.getTaskSN() != request.getnTaskSN()) {
			if (!repair) {
				return primaryService(hsmSocket, request, true);
			} else {
				logger.severe(hsmSocket + " second sendAndReceive response.getTaskSN() [" + response.getTaskSN()
						+ "] != request.getnTaskSN() [ " + request.getnTaskSN() + "] ");
				throw new CryptoException(hsmSocket + " task not equal");
			}
		}

		logger.fine("<- primaryService() end");
		return response;
	}
}
