/*
 * Forwards a request parameter block built by the caller to the remote device under a function
 * name the caller chooses, and returns the parsed reply bytes. SAFBuilder wraps the input and
 * later unwraps the Response; a nonzero result code throws CryptoException instead. Each call
 * opens its own NetCommunication and shares only the static logger.
 */
package com.selnelix.sdk.sdf.cmd;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.request.SAFParameter;
import com.selnelix.sdk.sdf.build.SAFBuilder;
import com.selnelix.sdk.socket.NetCommunication;
import com.selnelix.sdk.socket.bean.Response;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SafCmd {
	static Logger logger = GlobalData.logger;

	/**
	 * Interface class tag attached to every request this class sends.
	 */
	static final int SWC_RACAL_CMD = 720897;

	public static byte[] RACAL_SendReqAndRecvRes(byte[] pbReqParas, String cmd) throws CryptoException {
		if (logger.isLoggable(Level.INFO))
			logger.info("-> RACAL_SendReqAndRecvRes()...");
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> pbReqParas=" + pbReqParas);
		}
		byte[] buildRequest = SAFBuilder.buildRequest(pbReqParas);
		SAFParameter request = new SAFParameter(buildRequest);
		// cmd is used as the function name as it is, with no check.
		request.setFunctionName(cmd);
		request.setFlowValue(1);
		request.setBusinessInterfaceClass(SWC_RACAL_CMD);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		if (logger.isLoggable(Level.INFO))
			logger.info("<- sdf_acquireDekRemote() end");
		return SAFBuilder.buildResponse(response);
	}

}
