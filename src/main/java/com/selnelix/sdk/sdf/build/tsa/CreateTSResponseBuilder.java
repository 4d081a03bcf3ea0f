/*
 * Packs a time-stamp request and a signature algorithm ID into a FlatBuffers message under a
 * header naming the remote function, and copies the data vector of the decoded reply into a byte
 * array.
 */
package com.selnelix.sdk.sdf.build.tsa;

import ccsp.common.RequestHeader;
import ccsp.tsahsm.STF_CreateTSReponse_Request;
import ccsp.tsahsm.STF_CreateTSReponse_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class CreateTSResponseBuilder {
	
	public static byte[] buildRequest(byte[] tsRequest, int signatureAlgID) {
		FlatBufferBuilder builder = new FlatBufferBuilder();
		
		int functionName = builder.createString("STF_CreateTSReponse_Request");
		int header = RequestHeader.createRequestHeader(builder, functionName);
		// Strings and vectors are written before the table that points at them, as FlatBuffers
		// requires, so the header and this vector both exist before the request table is created.
		int tsRequestBuffer = builder.createByteVector(tsRequest);
		
		int result = STF_CreateTSReponse_Request.createSTF_CreateTSReponse_Request(builder, header, tsRequestBuffer, signatureAlgID);
		builder.finish(result);
		return builder.sizedByteArray();
	}
	public static byte[] buildResponse(Response response) {
		STF_CreateTSReponse_Response tsResponse = STF_CreateTSReponse_Response.getRootAsSTF_CreateTSReponse_Response(ByteBuffer.wrap(response.getResultData()));
		// The output array is sized from the vector length, so dataAsByteBuffer().get fills it
		// exactly.
		byte[] result = new byte[tsResponse.dataLength()];
		tsResponse.dataAsByteBuffer().get(result);
		return result;
	}
}
