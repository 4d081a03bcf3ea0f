/*
 * Encodes a MAC calculation request as a FlatBuffers message and decodes the reply. buildRequest
 * writes the header, IV, input data and the caller's key id and encrypted session key as vectors.
 * It then nests them in a session key context inside the root table, since FlatBuffers needs child
 * objects written before the table that points to them. buildResponse wraps a Response's result
 * bytes and copies out the data vector.
 */
package com.selnelix.sdk.sdf.build;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_CalculateMAC_Request;
import ccsp.hsm.SDF_CalculateMAC_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class CalculateMACBuilder {

    public static byte[] buildRequest(SessionKeyContext keyContext, int algID, byte[] iv, byte[] inData)
    {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int reqType = fbb.createString("SDF_CalculateMAC_Request");
        int reqHeader = RequestHeader.createRequestHeader(fbb, reqType);
        int iv1 = fbb.createByteVector(iv);
        int indata = fbb.createByteVector(inData);
        int keyid = fbb.createByteVector(keyContext.getKeyID());
        int key = fbb.createByteVector(keyContext.getEncryptedSessionKey());
        int calmac_request = SDF_CalculateMAC_Request.createSDF_CalculateMAC_Request(fbb,
                reqHeader,
                ccsp.hsm.SessionKeyContext.createSessionKeyContext(fbb, keyContext.getAlgId(), keyid, key),
                algID,
                iv1,
                indata);
        fbb.finish(calmac_request);
        // sizedByteArray returns only the finished message bytes, not the builder's unused buffer
        // space.
        return fbb.sizedByteArray();
    }

    public static byte[] buildResponse(Response resp)
    {
        SDF_CalculateMAC_Response mac_response = SDF_CalculateMAC_Response.getRootAsSDF_CalculateMAC_Response(
                ByteBuffer.wrap(resp.getResultData()));

        // The array is sized from the vector length, so get copies the whole MAC exactly.
        byte[] mac = new byte[mac_response.dataLength()];
        mac_response.dataAsByteBuffer().get(mac);
        return mac;
    }
}
