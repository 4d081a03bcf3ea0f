/*
 * Builds the request that checks a time-stamp response against a hash algorithm ID, a signature
 * algorithm ID and an optional certificate, and reads back the root table of the reply.
 */
package com.selnelix.sdk.sdf.build.tsa;

import ccsp.common.RequestHeader;
import ccsp.tsahsm.STF_VerifyTSValidity_Request;
import ccsp.tsahsm.STF_VerifyTSValidity_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class VerifyTSValidityBuilder {
	
	public static byte[] buildRequest(byte[] tsResponse, int hashAlgID, int signatureAlgID, byte[] tsCert) {
		FlatBufferBuilder builder = new FlatBufferBuilder();
		
		int functionName = builder.createString("STF_VerifyTSValidity_Request");
		int header = RequestHeader.createRequestHeader(builder, functionName);
		
		int tsResponseBuffer = builder.createByteVector(tsResponse);
		// A null certificate becomes a zero-length vector, so the certificate may be omitted.
		if(tsCert == null) {
			tsCert = new byte[] {};
		}
		int tsCertBuffer = builder.createByteVector(tsCert);
		
		int result = STF_VerifyTSValidity_Request.createSTF_VerifyTSValidity_Request(builder, header, tsResponseBuffer, hashAlgID, signatureAlgID, tsCertBuffer);
		builder.finish(result);
		return builder.sizedByteArray();
	}
	
	/**
	 * 如果验签成功，则返回true，否则异常
	 * 
	 * @param response
	 * @return
	 */
	public static boolean buildResponse(Response response) {
		// The root is read and then dropped; no field of the reply is checked, so true comes back
		// whenever this line completes.
		STF_VerifyTSValidity_Response.getRootAsSTF_VerifyTSValidity_Response(ByteBuffer.wrap(response.getResultData()));
		return true;
	}
}
