/*
 * Encodes a time-stamp request call as a FlatBuffers message and decodes the reply. buildRequest
 * packs the input data, time-stamp type, extension bytes and hash algorithm ID under a header
 * naming the remote function, and buildResponse copies the returned data vector out of the
 * Response's result bytes.
 */
package com.selnelix.sdk.sdf.build.tsa;

import ccsp.common.RequestHeader;
import ccsp.tsahsm.STF_CreateTSRequest_Request;
import ccsp.tsahsm.STF_CreateTSRequest_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class CreateTSRequestBuilder {
	
	public static byte[] buildRequest(byte[] inData, int tsType, byte[] tsExt, int hashAlgID) {
		FlatBufferBuilder builder = new FlatBufferBuilder();
		
		int functionName = builder.createString("STF_CreateTSRequest_Request");
		int header = RequestHeader.createRequestHeader(builder, functionName);
		int inDataBuffer = builder.createByteVector(inData);
		// A null extension is encoded as a zero-length vector, so callers may omit it.
		if(tsExt == null) {
			tsExt = new byte[]{};
		}
		int tsExtBuffer = builder.createByteVector(tsExt);
		
		int result = STF_CreateTSRequest_Request.createSTF_CreateTSRequest_Request(builder, header, inDataBuffer, tsType, tsExtBuffer, hashAlgID);
		builder.finish(result);
		return builder.sizedByteArray();
	}
	public static byte[] buildResponse(Response response) {
		STF_CreateTSRequest_Response tsResponse = STF_CreateTSRequest_Response.getRootAsSTF_CreateTSRequest_Response(ByteBuffer.wrap(response.getResultData()));
		byte[] result = new byte[tsResponse.dataLength()];
		tsResponse.dataAsByteBuffer().get(result);
		return result;
	}
}
