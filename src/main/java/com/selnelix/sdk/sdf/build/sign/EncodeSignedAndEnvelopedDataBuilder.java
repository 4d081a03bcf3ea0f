/*
 * Serialises a sign-and-envelope request into a FlatBuffers byte array, and turns the reply's data
 * vector back into a plain byte array. The two static methods share no state. A caller builds the
 * request bytes with buildRequest, sends them by some other means, and passes the resulting
 * Response to buildResponse.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_SM2_EncodeSignedAndEnvelopedData_Request;
import ccsp.signhsm.SAF_SM2_EncodeSignedAndEnvelopedData_Response;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class EncodeSignedAndEnvelopedDataBuilder {
    public static byte[] buildRequest(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms,
                                          byte[] encCertificate, int symmAlgorithm, byte[] data) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // The header carries the operation name as a string. That string and every byte vector
        // must be written before the request table, because FlatBuffers refuses to create objects
        // while a table is open.
        int function = builder.createString("SAF_SM2_EncodeSignedAndEnvelopedData_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        int signContainerNameOffset = builder.createByteVector(signContainerName);
        int signerCertificateOffset = builder.createByteVector(signerCertificate);
        int encCertificateOffset = builder.createByteVector(encCertificate);
        int dataOffset = builder.createByteVector(data);
        // The arguments are positional and must follow the generated create method's field order,
        // since several share the int type.
        int offset = SAF_SM2_EncodeSignedAndEnvelopedData_Request.createSAF_SM2_EncodeSignedAndEnvelopedData_Request(builder, header,
                signContainerNameOffset,signKeyUsage,signerCertificateOffset,digestAlgorithms,encCertificateOffset,symmAlgorithm,dataOffset);
        builder.finish(offset);

        // sizedByteArray copies only the finished message out of the builder's larger working
        // buffer.
        return builder.sizedByteArray();
    }

    public static byte[] buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_SM2_EncodeSignedAndEnvelopedData_Response rs = SAF_SM2_EncodeSignedAndEnvelopedData_Response.getRootAsSAF_SM2_EncodeSignedAndEnvelopedData_Response(byteBuffer);
        byte[] data = new byte[rs.dataLength()];
        rs.dataAsByteBuffer().get(data);
        return data;
    }
}
