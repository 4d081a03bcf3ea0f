/*
 * Sends one request to an HSM over a socket from a pooled session. socketCommunication tries up to
 * getSize sockets; invokeServiceWithRepair makes the call, repairs and resends once when the call
 * failed or returned 0x00E00027, then turns a still-null result into HSMSocketException and a
 * nonzero code into CryptoException. An HSMSocketException moves on to the next socket, a
 * CryptoException ends the attempt at once.
 */
package com.selnelix.sdk.socket;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.request.AbstractRequestParameter;
import com.selnelix.sdk.socket.bean.Response;
import com.selnelix.util.Bytes;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Network Communication
 */
public class NetCommunication {
	Logger logger = GlobalData.logger;
	
	private final ServiceLoadBalanceSessionPool pool = ServiceLoadBalanceSessionPool.getPool();
	
	/**
	 * Communicate with all hsm servers in a round-robin manner
	 */
	public Response socketCommunication(AbstractRequestParameter request) throws CryptoException{
		logger.fine("-> socketCommunication()...");
		logger.finest("=> request="+ Bytes.hexEncode(request.getCommand()));
		Session session = pool.getSession();
		if(session==null){
			throw new CryptoException("connect error: session is null");
		}
		// construct a list of socket service 
		int size = session.getSize();
		int connectNum = 0;
		for(int i=0;i<size;i++){
			Socket hsmSocket = session.getServiceSocket();
			if(hsmSocket==null){
				break;
			}
			connectNum++;

			try {
				Response response = this.invokeServiceWithRepair(hsmSocket, request);
				logger.fine("<- socketCommunication() end");
				return response;	
			} catch (CryptoException e) {
				// A server error code is not retried on another socket; it is rethrown with the
				// same message and code.
				throw new CryptoException(e.getMessage(), e.GetResCode());
			} catch (HSMSocketException eSocket){
				logger.severe("try to select another service,session size="+size+" i="+i);
				// The failed socket is handed back to the session before the next one is taken.
				session.releaseServiceSocket(hsmSocket);
				continue;
			}
		}
		logger.severe("connect error: session size="+size);
		// Release lowers the session index again, undoing the increment getSession made, so this
		// session sorts earlier in the pool.
		pool.release(session);
		throw new CryptoException("connect error: session size="+size+" connectNum="+connectNum);
	}
	

	private Response invokeServiceWithRepair(Socket hsmSocket, AbstractRequestParameter request) throws CryptoException, HSMSocketException{
		logger.finest("=> hsmSocket="+hsmSocket);
		logger.finest("=> request="+ Bytes.hexEncode(request.getCommand()));
		Response response = this.invokeService(hsmSocket, request);
		// the socket failed: repair it and retry once
		if( response == null && repairSocket(hsmSocket)) {
		    response = invokeService(hsmSocket, request); //second invoke				
		}
		// Only the 32-bit code 0x00E00027 leads to a repair and resend; other nonzero codes fall
		// through to the CryptoException below.
		if( response!=null && response.getResultCode()!=0) {
			ResponseCoder responseCoder = new ResponseCoder(response.getResultCode());
			if(responseCoder.get32Code()==0x00E00027){	//0x00E00027=14684199
				boolean ret=repairSocket(hsmSocket);
				if(ret) {
					response=invokeService(hsmSocket,request);
				}
			}
		}

		//invoke failed twice in stack
		if (response == null){
			//try another service
			throw new HSMSocketException("invoke service error");
		//invoke failed but the socket was repaired
		}else if (response.getResultCode()!=0){
			ResponseCoder responseCoder = new ResponseCoder(response.getResultCode());	
			String sourceName=responseCoder.soureName();	
			// Both parts print as eight hex digits, e.g. source 1 and code 0x00E00027 give
			// 0x00000001 00e00027.
			String coderString= String.format("0x%08x %08x",responseCoder.getSoureCode(),responseCoder.get32Code());
			throw new  CryptoException("["+sourceName+"]["+coderString+"]",responseCoder.get32Code());	
		}
		logger.fine("<- primaryService() end");
		return response;
	}

	private boolean repairSocket(final Socket socket){
		try {
			socket.repair();
			return true;
		} catch (HSMSocketException ex) {
			logger.log(Level.SEVERE, socket + " repair socket failed: ", ex);
			return false;
		}
	}

	/**
	 * Both exception types are logged and turned into null, which callers read as a failed call
	 * rather than a server reply.
	 */
	private Response invokeService(final Socket socket, final AbstractRequestParameter parameter){
		try {
			return socket.sendAndReceive(parameter);
		} catch (HSMSocketException | CryptoException ex) {
			logger.log(Level.SEVERE, socket + " second sendAndReceive failded: ", ex);
			return null;
		}		
	}
	
	
}
