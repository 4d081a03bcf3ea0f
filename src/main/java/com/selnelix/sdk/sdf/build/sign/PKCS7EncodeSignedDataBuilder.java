/*
 * Builds a PKCS#7 signed-data encode request from a signing container, key usage, signer
 * certificate, digest algorithm and data, and returns the reply's data vector as a byte array. It
 * takes the same five inputs as EncodeSignedDataBuilder; only the operation name and generated
 * types differ.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_Pkcs7_EncodeSignedData_Request;
import ccsp.signhsm.SAF_Pkcs7_EncodeSignedData_Response;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class PKCS7EncodeSignedDataBuilder {
    public static byte[] buildRequest(byte[] signContainerName, int signKeyUsage, byte[] signerCertificate, int digestAlgorithms, byte[] data) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        // The operation name string is written first, since the header table must reference an
        // offset that already exists.
        int function = builder.createString("SAF_Pkcs7_EncodeSignedData_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        int signContainerNameOffset = builder.createByteVector(signContainerName);
        int signerCertificateOffset = builder.createByteVector(signerCertificate);
        int dataOffset = builder.createByteVector(data);
        int offset = SAF_Pkcs7_EncodeSignedData_Request.createSAF_Pkcs7_EncodeSignedData_Request(builder, header,
                signContainerNameOffset,signKeyUsage,signerCertificateOffset,digestAlgorithms,dataOffset);
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    public static byte[] buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_Pkcs7_EncodeSignedData_Response rs = SAF_Pkcs7_EncodeSignedData_Response.getRootAsSAF_Pkcs7_EncodeSignedData_Response(byteBuffer);
        // The array is sized from the vector length, so the bulk get copies the encoded result
        // exactly.
        byte[] data = new byte[rs.dataLength()];
        rs.dataAsByteBuffer().get(data);
        return data;
    }
}
