/*
 * Wraps an opaque command in a FlatBuffers pass-through request and unwraps the output bytes of
 * the reply. buildRequest puts only the header and the raw inData vector into the message.
 * buildResponse copies the outdata vector in full, sized by its length, so the caller gets back
 * exactly what the response carries.
 */
package com.selnelix.sdk.sdf.build;

import ccsp.common.RequestHeader;
import ccsp.hsm.SAF_RACAL_SendReqAndRecvRes_Request;
import ccsp.hsm.SAF_RACAL_SendReqAndRecvRes_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class SAFBuilder {

    public static byte[] buildRequest( byte[] inData)
    {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int reqType = fbb.createString("SAF_RACAL_SendReqAndRecvRes_Request");
        int reqHeader = RequestHeader.createRequestHeader(fbb, reqType);

        // inData is copied byte for byte; no length or format check is made here.
        int indata = fbb.createByteVector(inData);

        int racal_request = SAF_RACAL_SendReqAndRecvRes_Request.
                createSAF_RACAL_SendReqAndRecvRes_Request(fbb, reqHeader, indata);

        fbb.finish(racal_request);
        return fbb.sizedByteArray();
    }

    public static byte[] buildResponse(Response resp)
    {
        SAF_RACAL_SendReqAndRecvRes_Response racal_response = SAF_RACAL_SendReqAndRecvRes_Response.
                getRootAsSAF_RACAL_SendReqAndRecvRes_Response(ByteBuffer.wrap(resp.getResultData()));

        byte[] outdata = new byte[racal_response.outdataLength()];
        racal_response.outdataAsByteBuffer().get(outdata);

        return outdata;
    }

}
