/*
 * Sends an authorization request to sockets of every pooled session, keeping the last request in a
 * static field for later replay to a single socket. For token requests the first reply is
 * returned; otherwise sockets are tried in turn while replies carry code 0, and the first nonzero
 * reply is returned.
 */
package com.selnelix.sdk.socket;

import com.quatetix.ccsp.rpc.business.frontend.AuthRequest;
import com.quatetix.ccsp.rpc.business.frontend.AuthResponse;
import com.quatetix.ccsp.rpc.common_defines.AuthType;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

import java.util.Collection;

public class ThriftCommunication {
	private static AuthRequest authRequest = null;

	public static AuthResponse auth_operate(AuthRequest authRequest) throws HSMSocketException {
		Collection<Session> allSessions = ServiceLoadBalanceSessionPool.getPool().getAllSessions();
		// Stored before any call so the one-socket overload resends this same request.
		ThriftCommunication.authRequest = authRequest;
		AuthResponse response = null;
		for (Session session : allSessions) {
			int size = session.getSize();
			for (int i = 0; i < size; i++) {
				Socket socket = session.getServiceSocket();
				try {
					response = socket.auth(authRequest);

				} finally {
					// socket is disconnected or login failed
					session.releaseServiceSocket(socket);
				}
				// 如果不是授权授权到后和恢复使用，那么授权一台成功下一台设备就不需要进行此操作了，因为授权信息是每台设备共同的。
				if (authRequest.type == AuthType.AUTH_TYPE_TOKEN) {
					return response;
				} else {
					ResponseCoder responseCoder = new ResponseCoder(response.getResultCode());
					if (responseCoder.get32Code() == 0) {
						continue;
					} else {
						return response;
					}
				}
			} // 当前session循环结束
		} // 所有session循环结束

		return response;
	}


	public static boolean auth_operate(Socket socket) {

		AuthResponse response = null;
		try {
			response = socket.auth(authRequest);
		} catch (HSMSocketException e) {
			e.printStackTrace();
			return false;
		}
		ResponseCoder responseCoder = new ResponseCoder(response.getResultCode());
		// Only a 32-bit code of 0 counts as success; a thrown HSMSocketException also gives false.
		if (responseCoder.get32Code() == 0) {
			return true;
		}
		return false;
	}

}
