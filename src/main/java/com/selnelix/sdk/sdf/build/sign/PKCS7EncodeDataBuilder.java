/*
 * Encodes a combined sign-and-envelope PKCS#7 request from a signing container, signer
 * certificate, digest algorithm, encryption certificate, symmetric algorithm and data. It returns
 * the reply's data vector as bytes. Its request shape matches EncodeSignedAndEnvelopedDataBuilder
 * field for field; only the operation name and generated types differ.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_Pkcs7_EncodeData_Request;
import ccsp.signhsm.SAF_Pkcs7_EncodeData_Response;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class PKCS7EncodeDataBuilder {
    public static byte[] buildRequest(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms,
                                          byte[] encCertificate, int symmAlgorithm, byte[] data) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString("SAF_Pkcs7_EncodeData_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        // All four byte vectors are created before the table starts, because FlatBuffers forbids
        // building nested objects inside an open table.
        int signContainerNameOffset = builder.createByteVector(signContainerName);
        int signerCertificateOffset = builder.createByteVector(signerCertificate);
        int encCertificateOffset = builder.createByteVector(encCertificate);
        int dataOffset = builder.createByteVector(data);
        // The three int parameters are stored inline. Their positions interleave with the offsets
        // and must follow the generated field order.
        int offset = SAF_Pkcs7_EncodeData_Request.createSAF_Pkcs7_EncodeData_Request(builder, header,
                signContainerNameOffset, signKeyUsage, signerCertificateOffset, digestAlgorithms, encCertificateOffset, symmAlgorithm, dataOffset);
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    public static byte[] buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_Pkcs7_EncodeData_Response rs = SAF_Pkcs7_EncodeData_Response.getRootAsSAF_Pkcs7_EncodeData_Response(byteBuffer);
        byte[] data = new byte[rs.dataLength()];
        rs.dataAsByteBuffer().get(data);
        return data;
    }
}
