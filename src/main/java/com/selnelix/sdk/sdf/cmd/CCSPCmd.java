/*
 * Logs an application into the service through the Thrift auth call, either by name and password
 * or by a two-step challenge flow. askforcertlogin fetches a 32-byte challenge and keeps it in a
 * static field, and loginbyCertAndKey then sends that challenge back with the caller's signature
 * data. Each method sends one AuthRequest and turns a transport failure or a nonzero 32-bit result
 * code into a CryptoException. On success it records the app name in GlobalData, and the password
 * path also stores the returned token.
 */
package com.selnelix.sdk.sdf.cmd;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.request.AbstractRequestParameter;
import com.selnelix.sdk.socket.HSMSocketException;
import com.selnelix.sdk.socket.ThriftCommunication;
import com.selnelix.util.Bytes;
import com.quatetix.ccsp.rpc.business.frontend.AuthRequest;
import com.quatetix.ccsp.rpc.business.frontend.AuthResponse;
import com.quatetix.ccsp.rpc.common_defines.AuthType;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CCSPCmd {
	
	static Logger logger = GlobalData.logger;
	
	/**
	 * Shared by the two certificate-login steps: askforcertlogin replaces it and loginbyCertAndKey
	 * reads it, and because it is static all callers share one challenge.
	 */
	static byte[] challenge = new byte[32];
	
	static final int SWC_INTERFACE_UNKNOWN    = 0;
	static final int SWC_INTERFACE_CRYPTO     = 1;
	static final int SWC_INTERFACE_SIGN       = 2;
	static final int SWC_INTERFACE_HASH       = 3;

	private static byte[] getBytes(byte buffer[],int offset,int len){
		return Bytes.subbytes(buffer, offset, len);
	}
	
	/**
	 * The token held by AbstractRequestParameter changes only when this call gets a zero result
	 * code.
	 */
	public static void loginByAppNameAndPwd(String appName,String passwd) throws CryptoException{
		if(logger.isLoggable(Level.INFO))
			logger.info("-> loginbyAppnameAndpwd()...");
		if(logger.isLoggable(Level.FINEST)){
			logger.finest("=> appName="+appName);
		}
		
		AuthRequest request=new AuthRequest();
		request.setType(AuthType.AUTH_TYPE_PASSWORD);
		request.setPasswd(passwd);
		request.setAppName(appName);
		AuthResponse response;
		
		try {
			response=ThriftCommunication.auth_operate(request);
		} catch (Exception e) {
			throw new CryptoException(e.getMessage());
		}

		ResponseCoder responseCoder;
		responseCoder=new ResponseCoder(response.getResultCode());
		// The message packs the source name and both codes; for example, source code 0x1 and code
		// 0x10 give [name][0x00000001 00000010] followed by the server message, and the 32-bit
		// code travels in the exception.
		if (responseCoder.get32Code()!=0){
			String soureName=responseCoder.soureName();
			String coderString=String.format("0x%08x %08x",responseCoder.getSoureCode(),responseCoder.get32Code());
			String errorCode = String.format("%08x",responseCoder.get32Code());
			throw new CryptoException("["+soureName+"]"+ "["+coderString +"]"+response.getResultMsg(),responseCoder.get32Code());

		}
		if(logger.isLoggable(Level.INFO))
			logger.info("<- loginbyAppnameAndpwd() end");
		
		GlobalData.appName=appName;
		AbstractRequestParameter.setToken(response.getToken());
	}
	
	public static byte[] askforcertlogin() throws CryptoException{
		if(logger.isLoggable(Level.INFO))
			logger.info("-> askforcertlogin()...");
		
		AuthRequest request=new AuthRequest();
		// The challenge request carries a fixed app name instead of the caller's.
		request.setType(AuthType.AUTH_TYPE_CHALLENGE);

		request.setAppName("temp");
		AuthResponse response;
		
		try {
			response=ThriftCommunication.auth_operate(request);
		} catch (Exception e) {
			throw new CryptoException(e.getMessage());
		}
		
		ResponseCoder responseCoder;
		responseCoder=new ResponseCoder(response.getResultCode());

		if (responseCoder.get32Code()!=0){
			String soureName=responseCoder.soureName();
			String coderString=String.format("0x%08x %08x",responseCoder.getSoureCode(),responseCoder.get32Code());
			throw new CryptoException("["+soureName+"]"+ "["+coderString +"]"+response.getResultMsg(),responseCoder.get32Code());

		}
		if(logger.isLoggable(Level.INFO))
			logger.info("<- askforcertlogin() end");
			
        int challengeSize=response.getChallengeSize();
        // Any size other than 32 is rejected before the stored challenge is touched, so the
        // previous challenge stays in place.
        if (challengeSize!=32){
			throw new CryptoException("get Challenge error,challenge.size="+challengeSize);
		}
    
        byte[] buf=new byte[challengeSize];
    	for (int i=0;i<response.getChallengeSize();i++){
    		buf[i]=response.getChallenge().get(i);
    	}
    	
    	// The stored array itself is returned, so a caller that alters it also alters what
    	// loginbyCertAndKey will send.
    	challenge=buf;
		return challenge;
	}
	
	/**
	 * Call this after askforcertlogin, since the challenge it sends is whatever that call last
	 * stored.
	 */
	public static boolean loginbyCertAndKey(String appName,byte[] SignData) throws CryptoException{
		if(logger.isLoggable(Level.INFO))
			logger.info("-> loginbyAppnameAndpwd()...");
		if(logger.isLoggable(Level.FINEST)){
			logger.finest("=> appName="+appName);
			logger.finest("=> challenge="+Bytes.hexEncode(challenge));
			logger.finest("=> SignData="+Bytes.hexEncode(SignData));
		}
		AuthRequest request=new AuthRequest();
		request.setType(AuthType.AUTH_TYPE_CERTLOGIN);
		
		// The Thrift request takes lists of boxed Bytes, so both the challenge and the signature
		// are copied element by element.
		List<Byte> chal=new ArrayList<Byte>();
		for(int i=0;i<challenge.length;i++){
			Byte by=challenge[i];
			chal.add(by);
		}
		request.setChallenge(chal);
		
		List<Byte> sign=new ArrayList<Byte>();
		for(int i=0;i<SignData.length;i++){
			Byte by=SignData[i];
			sign.add(by);
		}
		request.setSigndata(sign);
		
		request.setAppName(appName);
		AuthResponse response;
		
		try {
			response=ThriftCommunication.auth_operate(request);
		} catch (HSMSocketException e) {
			throw new CryptoException(e.getMessage());
		}
		
		ResponseCoder responseCoder;
		responseCoder=new ResponseCoder(response.getResultCode());
		if (responseCoder.get32Code()!=0){
			String soureName=responseCoder.soureName();
			String coderString=String.format("0x%08x %08x",responseCoder.getSoureCode(),responseCoder.get32Code());
			String errorCode = String.format("%08x",responseCoder.get32Code());
			throw new CryptoException("["+soureName+"]"+ "["+coderString +"]"+response.getResultMsg(),responseCoder.get32Code());

		}
		if(logger.isLoggable(Level.INFO))
			logger.info("<- loginbyAppnameAndpwd() end");
		
		// Unlike the password login, this stores no token from the response and records only the
		// app name.
		GlobalData.appName=appName;
		return true;
	}


}
