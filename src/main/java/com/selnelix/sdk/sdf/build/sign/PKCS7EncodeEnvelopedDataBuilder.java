/*
 * Builds a PKCS#7 enveloped-data encode request from an encryption certificate, a symmetric
 * algorithm and data, and returns the reply's data vector as bytes.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_Pkcs7_EncodeEnvelopedData_Request;
import ccsp.signhsm.SAF_Pkcs7_EncodeEnvelopedData_Response;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class PKCS7EncodeEnvelopedDataBuilder {
    public static byte[] buildRequest(byte[] encCertificate, int symmAlgorithm, byte[] data) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString("SAF_Pkcs7_EncodeEnvelopedData_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        int encCertificateOffset = builder.createByteVector(encCertificate);
        int dataOffset = builder.createByteVector(data);

        // The create call takes the data first, then the certificate, then the algorithm, which
        // differs from this method's parameter order. Swapping the two offsets would still compile
        // but would store each vector in the other's field.
        int offset = SAF_Pkcs7_EncodeEnvelopedData_Request.createSAF_Pkcs7_EncodeEnvelopedData_Request(builder, header,
                dataOffset, encCertificateOffset, symmAlgorithm);
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    public static byte[] buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_Pkcs7_EncodeEnvelopedData_Response rs = SAF_Pkcs7_EncodeEnvelopedData_Response.getRootAsSAF_Pkcs7_EncodeEnvelopedData_Response(byteBuffer);
        // The array is sized by the reply vector's length before the bulk copy fills it.
        byte[] data = new byte[rs.dataLength()];
        rs.dataAsByteBuffer().get(data);
        return data;
    }
}
