/*
 * Encodes an HMAC request and decodes its reply, in the same shape as the MAC builder but without
 * an IV. The request holds the header, the input data, and a nested session key context built from
 * the caller's key id and encrypted key. The reply's data vector is copied out in full.
 */
package com.selnelix.sdk.sdf.build;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_HMAC_Request;
import ccsp.hsm.SDF_HMAC_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class HMACBuilder {

    public static byte[] buildRequest(SessionKeyContext keyContext, int algID, byte[] inData)
    {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int reqType = fbb.createString("SDF_HMAC_Request");
        int reqHeader = RequestHeader.createRequestHeader(fbb, reqType);
        int indata = fbb.createByteVector(inData);
        int keyid = fbb.createByteVector(keyContext.getKeyID());
        int key = fbb.createByteVector(keyContext.getEncryptedSessionKey());
        // Two algorithm ids are sent: keyContext's id goes inside the nested context, and algID as
        // a separate field. Nothing here checks that they agree.
        int hmac_request = SDF_HMAC_Request.createSDF_HMAC_Request(fbb,
                reqHeader,
                ccsp.hsm.SessionKeyContext.createSessionKeyContext(fbb, keyContext.getAlgId(), keyid, key),
                algID,
                indata);
        fbb.finish(hmac_request);
        return fbb.sizedByteArray();
    }

    public static byte[] buildResponse(Response resp)
    {
        SDF_HMAC_Response mac_response = SDF_HMAC_Response.getRootAsSDF_HMAC_Response(
                ByteBuffer.wrap(resp.getResultData()));

        byte[] mac = new byte[mac_response.dataLength()];
        mac_response.dataAsByteBuffer().get(mac);
        return mac;
    }
}
