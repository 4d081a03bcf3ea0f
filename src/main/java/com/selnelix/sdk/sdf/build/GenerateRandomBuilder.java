/*
 * Encodes a request for rand_len random bytes and decodes the reply. buildResponse copies exactly
 * randomlen bytes from the response's data vector, so the caller should pass the length it
 * requested. ByteBuffer.get throws BufferUnderflowException if the vector holds fewer bytes.
 */
package com.selnelix.sdk.sdf.build;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_GenerateRandom_Request;
import ccsp.hsm.SDF_GenerateRandom_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class GenerateRandomBuilder {
    public static byte[] buildRequest(int rand_len)
    {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int reqType = fbb.createString("SDF_GenerateRandom_Request");
        int reqHeader = RequestHeader.createRequestHeader(fbb, reqType);
        int generaterandom_request = SDF_GenerateRandom_Request.createSDF_GenerateRandom_Request(fbb, reqHeader, rand_len);
        fbb.finish(generaterandom_request);
        return fbb.sizedByteArray();
    }

    public static byte[] buildResponse(Response resp, int randomlen)
    {
        SDF_GenerateRandom_Response random_response = SDF_GenerateRandom_Response.getRootAsSDF_GenerateRandom_Response(
                ByteBuffer.wrap(resp.getResultData()));

        // Unlike the MAC builders, the output size comes from the argument, not from the vector
        // length. For example, randomlen 32 with a 40-byte vector returns only the first 32 bytes.
        byte[] rand = new byte[randomlen];
        random_response.dataAsByteBuffer().get(rand);
        return rand;
    }
}
