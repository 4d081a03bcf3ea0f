/*
 * Builds the request that asks for detail from a time-stamp response, the item chosen by the
 * integer tsItem, and copies the reply's data vector into a byte array.
 */
package com.selnelix.sdk.sdf.build.tsa;

import ccsp.common.RequestHeader;
import ccsp.tsahsm.STF_GetTSDetail_Request;
import ccsp.tsahsm.STF_GetTSDetail_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class GetTSDetailBuilder {
	
	public static byte[] buildRequest(byte[] tsResponse, int tsItem) {
		FlatBufferBuilder builder = new FlatBufferBuilder();
		
		int functionName = builder.createString("STF_GetTSDetail_Request");
		int header = RequestHeader.createRequestHeader(builder, functionName);
		int tsResponseBuffer = builder.createByteVector(tsResponse);
		
		// tsItem is stored as a plain integer field of the table, next to the header and response
		// vector offsets created above.
		int result = STF_GetTSDetail_Request.createSTF_GetTSDetail_Request(builder, header, tsResponseBuffer, tsItem);
		builder.finish(result);
		return builder.sizedByteArray();
	}
	public static byte[] buildResponse(Response response) {
		STF_GetTSDetail_Response tsDetailResponse = STF_GetTSDetail_Response.getRootAsSTF_GetTSDetail_Response(ByteBuffer.wrap(response.getResultData()));
		// The copy length comes from dataLength(), so an empty data vector yields a zero-length
		// array.
		byte[] result = new byte[tsDetailResponse.dataLength()];
		tsDetailResponse.dataAsByteBuffer().get(result);
		return result;
	}
}
