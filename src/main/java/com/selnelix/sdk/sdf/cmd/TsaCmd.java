package com.selnelix.sdk.sdf.cmd;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.bean.TSInfo;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.request.TsaParameter;
import com.selnelix.sdk.sdf.build.tsa.CreateTSRequestBuilder;
import com.selnelix.sdk.sdf.build.tsa.CreateTSResponseBuilder;
import com.selnelix.sdk.sdf.build.tsa.GetTSDetailBuilder;
import com.selnelix.sdk.sdf.build.tsa.GetTSInfoBuilder;
import com.selnelix.sdk.sdf.build.tsa.VerifyTSValidityBuilder;
import com.selnelix.sdk.socket.NetCommunication;
import com.selnelix.sdk.socket.bean.Response;
import com.selnelix.util.Bytes;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Client-side wrappers for the time-stamp operations. Each method encodes its arguments with a
 * builder, sends them through the shared session pool under a named remote function, and decodes
 * the reply with the same builder.
 */
public class TsaCmd {
	static Logger logger = GlobalData.logger;
	
	/**
	 * Request time stamping
	 * The requester initiates a time stamp request. The resultant data can be sent to the time-stamping authority so that the time-stamping authority creates a time stamping data. The request family devices must support the SM2 and SM3 algorithms.
	 * @param inData Original data
	 * @param reqType Request type.
	 * @param tsExt The extended parameter information is to provide a way to extend the functions of the protocol, such as policy, extension domain, etc.
	 * @param hashAlgID Hash algorithm
	 * @return ASN1 encoded time stamp request structure, refer to RFC3161;
	 * TSRequest ::= SEQUENCE {
	 * 		version INTEGER{v1(1)},
	 * 		messageImprint MessageImprint,
	 * 		reqPolicy TSAPolicyId OPTIONAL,
	 * 		nonce INTEGER OPTIONAL,
	 * 		certReq BOOLEAN DEFAULT FALSE,
	 * 		extensions [0] IMPLICIT Extensions OPTIONAL
	 * }
	 * MessageImprint ::= SEQUENCE {
	 * 		hashAlgorithm AlgorithmIdentifier,
	 * 		hashMessage OCTET STRING
	 * }
	 */
	public static byte[] createTSRequest(byte[] inData, int reqType, byte[] tsExt,  int hashAlgID) throws CryptoException{
		if (logger.isLoggable(Level.INFO)) {
			logger.info("-> createTSRequest()...");
		}
		// The FINEST block logs the full input data as hex. The level check keeps bytes2hex from
		// running when this level is off.
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> reqType=" + reqType);
			logger.finest("=> inData=" + Bytes.bytes2hex(inData));
			logger.finest("=> tsExt=" + Bytes.bytes2hex(tsExt));
			logger.finest("=> hashAlgID=" + hashAlgID);
		}
		// buildRequest and buildResponse come from the same builder. The request encoding and the
		// reply decoding must be changed together.
		byte[] param = CreateTSRequestBuilder.buildRequest(inData, reqType, tsExt, hashAlgID);
		TsaParameter request = new TsaParameter(param);
		NetCommunication net = new NetCommunication();
		// The function name is sent with the request and selects the operation to run.
		request.setFunctionName("STF_CreateTSRequest");
		Response response = net.socketCommunication(request);
		// Any nonzero result code throws with the server's message, and no partial result is
		// returned.
		if(response.getResultCode()!= 0){
			throw new CryptoException(response.getResultMessage());
		}
		return CreateTSRequestBuilder.buildResponse(response);
	}
	
	/**
	 * Create a time stamp response data
	 * The tsa server uses this function to create time stamp data. 
	 * @param tsRequest Time stamping structure is a SEQUENCE sequence. Its format conforms to RFC3161. 
	 * @param signatureAlgID signature algorithm
	 * @return Time stamp response data according to asn1 coding, refer to RFC3161
	 * TimeStampResp ::= SEQUENCE {
	 * 		status PKIStatusInfo, //status
	 * 		timeStampToken TimeStampToken OPTIONAL
	 * }
	 * TimeStampToken ::= ContentInfo
	 */
	public static byte[] createTSReponse(byte[] tsRequest, int signatureAlgID) throws CryptoException{
		if (logger.isLoggable(Level.INFO)) {
			logger.info("-> createTSReponse()...");
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest( "=> tsRequest=" + Bytes.bytes2hex(tsRequest));
			logger.finest( "=> signatureAlgID=" + signatureAlgID);
		}
		byte[] param = CreateTSResponseBuilder.buildRequest(tsRequest, signatureAlgID);
		TsaParameter request = new TsaParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("STF_CreateTSReponse");
		Response response = net.socketCommunication(request);
		if(response.getResultCode()!= 0){
			throw new CryptoException(response.getResultMessage());
		}
		return CreateTSResponseBuilder.buildResponse(response);
	}
	
	/**
	 * Verification Time Stamping
	 * To verify whether the time stamp and data match, whether the signatures of tsa agent are valid  
	 * @param tsResponse The time stamp response data is encoded by ASN1 and defined in RFC3161
	 * @param hashAlgID Hash algorithm
	 * @param signatureAlgID signature algorithm
	 * @param tsCert tsa certificate, encoded with X509 certificate parameters
	 * @return If it is correct, it returns true, otherwise it returns false.
	 */
	public static boolean verifyTSValidity(byte[] tsResponse, int hashAlgID, int signatureAlgID, byte[] tsCert) throws CryptoException{
		if (logger.isLoggable(Level.INFO)) {
			logger.info("-> verifyTSValidity()...");
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> tsResponse=" + Bytes.bytes2hex(tsResponse));
			logger.finest("=> hashAlgID=" + hashAlgID);
			logger.finest("=> signatureAlgID=" + signatureAlgID);
			logger.finest("=> tsCert=" + Bytes.bytes2hex(tsCert));
		}
		byte[] param = VerifyTSValidityBuilder.buildRequest(tsResponse, hashAlgID, signatureAlgID, tsCert);
		TsaParameter request = new TsaParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("STF_VerifyTSValidity");
		Response response = net.socketCommunication(request);
		// A failed call throws rather than returning false. False comes only from a reply with
		// result code 0.
		if(response.getResultCode()!= 0){
			throw new CryptoException(response.getResultMessage());
		}
		return VerifyTSValidityBuilder.buildResponse(response);
	}
	
	
	/**
	 * Get the time stamp basic information
	 * In the timestamping response data, obtain the tsa certificate and signature time.  
	 * @param tsResponse The time stamp response is encoded by ASN1 and defined in RFC3161.
	 * @return see TSInfo
	 */
	public static TSInfo getTSInfo(byte[] tsResponse) throws CryptoException{
		if (logger.isLoggable(Level.INFO)) {
			logger.info("-> getTSInfo()...");
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> tsResponse=" + Bytes.bytes2hex(tsResponse));
		}
		byte[] param = GetTSInfoBuilder.buildRequest(tsResponse);
		TsaParameter request = new TsaParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("STF_GetTSInfo");
		Response response = net.socketCommunication(request);
		if(response.getResultCode()!= 0){
			throw new CryptoException(response.getResultMessage());
		}
		return GetTSInfoBuilder.buildResponse(response);
	}
	
	
	/**
	 * Get the time stamp details
	 * In the time stamping response data, obtain the detailed information such as tsa certificate, signature time, nonce value, message imprint.
	 * @param tsResponse: The time stamp response data is encoded by ASN1 and defined in RFC3161.
	 * @param itemNumber 项编号
	 * #defines TIME_STAMP_STATUS (1) Time Stamp Response Status
	 * #define TIME_STAMP_TIME (2) Time Stamp Response Time
	 * #define TIME_STAMP_SERIAL_NUMBER (3) Time Stamp Response Serial Number
	 * #define TIME_STAMP_NONCE (4) Time Stamp Response Nonce
	 * #define TIME_STAMP_MESSAGE_IMPRINT (5) Time Stamp Response Message Imprint
	 * #define TIME_STAMP_TS_SIGNATURE_ALG (6) Time Stamp TS sign alg.
	 * #define TIME_STAMP_TSA_NAME (7): Time Stamp TSA Info
	 * #define TIME_STAMP_TSA_CERT (8): Time Stamp TSA cert.
	 * @return Time stamping details
	 */
	public static byte[] getTSDetail(byte[] tsResponse, int itemNumber) throws CryptoException{
		if (logger.isLoggable(Level.INFO)) {
			logger.info("-> getTSDetail()...");
		}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest( "=> tsResponse=" + Bytes.bytes2hex(tsResponse));
			logger.finest("=> itemNumber=" + itemNumber);
		}
		// itemNumber is passed on as given. The documented values run from 1 to 8.
		byte[] param = GetTSDetailBuilder.buildRequest(tsResponse, itemNumber);
		TsaParameter request = new TsaParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("STF_GetTSDetail");
		Response response = net.socketCommunication(request);
		if(response.getResultCode()!= 0){
			throw new CryptoException(response.getResultMessage());
		}
		return GetTSDetailBuilder.buildResponse(response);
	}

}
