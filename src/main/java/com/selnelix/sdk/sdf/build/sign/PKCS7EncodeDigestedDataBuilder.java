/*
 * Builds a PKCS#7 digested-data encode request from a digest algorithm and data, and returns the
 * reply's data vector as a byte array. It takes the same two inputs as
 * PKCS7DecodeDigestedDataBuilder.buildRequest.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_Pkcs7_EncodeDigestedData_Request;
import ccsp.signhsm.SAF_Pkcs7_EncodeDigestedData_Response;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class PKCS7EncodeDigestedDataBuilder {
    public static byte[] buildRequest(int digestAlgorithm, byte[] data) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString("SAF_Pkcs7_EncodeDigestedData_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        int dataOffset = builder.createByteVector(data);
        int offset = SAF_Pkcs7_EncodeDigestedData_Request.createSAF_Pkcs7_EncodeDigestedData_Request(builder, header, digestAlgorithm, dataOffset);
        // The message is finished on the request table so that sizedByteArray can return it.
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    public static byte[] buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_Pkcs7_EncodeDigestedData_Response rs = SAF_Pkcs7_EncodeDigestedData_Response.getRootAsSAF_Pkcs7_EncodeDigestedData_Response(byteBuffer);
        // The result array length is taken from the reply vector, so the get below copies it
        // whole.
        byte[] data = new byte[rs.dataLength()];
        rs.dataAsByteBuffer().get(data);
        return data;
    }
}
