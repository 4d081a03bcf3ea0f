/*
 * Encodes a signed-data request as a FlatBuffers message and pulls the encoded result bytes out of
 * the matching reply. The two methods are used as a pair around a call made elsewhere.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_SM2_EncodeSignedData_Request;
import ccsp.signhsm.SAF_SM2_EncodeSignedData_Response;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class EncodeSignedDataBuilder {
    public static byte[] buildRequest(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms, byte[] data) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString("SAF_SM2_EncodeSignedData_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        // createByteVector copies each input into the builder, so later changes to the caller's
        // arrays do not alter the message.
        int signContainerNameOffset = builder.createByteVector(signContainerName);
        int signerCertificateOffset = builder.createByteVector(signerCertificate);
        int dataOffset = builder.createByteVector(data);
        int offset = SAF_SM2_EncodeSignedData_Request.createSAF_SM2_EncodeSignedData_Request(builder, header,
                signContainerNameOffset,signKeyUsage,signerCertificateOffset,digestAlgorithms,dataOffset);
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    public static byte[] buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        // wrap shares the result array instead of copying it, so the accessors below read straight
        // from the response's bytes.
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_SM2_EncodeSignedData_Response rs = SAF_SM2_EncodeSignedData_Response.getRootAsSAF_SM2_EncodeSignedData_Response(byteBuffer);
        // Sizing the array by the vector length lets one bulk get copy the whole vector. An empty
        // vector yields a zero-length array.
        byte[] data = new byte[rs.dataLength()];
        rs.dataAsByteBuffer().get(data);
        return data;
    }
}
