/*
 * Requests the information held in a time-stamp response and turns the reply's TSInfo table into
 * the SDK's own TSInfo bean by copying its time and issuer name vectors.
 */
package com.selnelix.sdk.sdf.build.tsa;

import ccsp.common.RequestHeader;
import ccsp.tsahsm.STF_GetTSInfo_Request;
import ccsp.tsahsm.STF_GetTSInfo_Response;

import com.selnelix.sdk.bean.TSInfo;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class GetTSInfoBuilder {
	
	public static byte[] buildRequest(byte[] tsResponse) {
		FlatBufferBuilder builder = new FlatBufferBuilder();
		
		int functionName = builder.createString("STF_GetTSInfo_Request");
		int header = RequestHeader.createRequestHeader(builder, functionName);
		int tsResponseBuffer = builder.createByteVector(tsResponse);
		
		int result = STF_GetTSInfo_Request.createSTF_GetTSInfo_Request(builder, header, tsResponseBuffer);
		builder.finish(result);
		return builder.sizedByteArray();
	}
	
	public static TSInfo buildResponse(Response response) {
		STF_GetTSInfo_Response tsInfoResponse = STF_GetTSInfo_Response.getRootAsSTF_GetTSInfo_Response(ByteBuffer.wrap(response.getResultData()));
		// The generated FlatBuffers TSInfo is named in full because the imported TSInfo is the SDK
		// bean returned below.
		ccsp.tsahsm.TSInfo tsInfoRsp = tsInfoResponse.data();
		byte[] time= new byte[tsInfoRsp.timeLength()];
		byte[] issuername = new byte[tsInfoRsp.issuernameLength()];
		// Each array was sized from its vector's length, so get() fills it exactly; both fields
		// stay raw bytes with no decoding.
		tsInfoRsp.timeAsByteBuffer().get(time);
		tsInfoRsp.issuernameAsByteBuffer().get(issuername);
		TSInfo result = new TSInfo(time, issuername);
		return result;
	}
}
