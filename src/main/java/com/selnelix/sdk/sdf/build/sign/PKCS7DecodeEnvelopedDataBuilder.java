/*
 * Builds a request to open PKCS#7 enveloped data with a given decryption container and key usage,
 * and returns the reply's data vector as a byte array.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_Pkcs7_DecodeEnvelopedData_Request;
import ccsp.signhsm.SAF_Pkcs7_DecodeEnvelopedData_Response;

import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class PKCS7DecodeEnvelopedDataBuilder {
    public static byte[] buildRequest(byte[] decContainerName, int decKeyUsage, byte[] derEnvelopedData) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString("SAF_Pkcs7_DecodeEnvelopedData_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        int decContainerNameOffset = builder.createByteVector(decContainerName);
        // Both vectors are referenced by offset, so the order in which they are written does not
        // change which table field each lands in.
        int derEnvelopedDataOffset = builder.createByteVector(derEnvelopedData);

        // decKeyUsage is a scalar stored inline in the table. Unlike the byte arrays, it needs no
        // offset created beforehand.
        int offset = SAF_Pkcs7_DecodeEnvelopedData_Request.createSAF_Pkcs7_DecodeEnvelopedData_Request(builder, header,
                decContainerNameOffset, decKeyUsage, derEnvelopedDataOffset);
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    public static byte[] buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_Pkcs7_DecodeEnvelopedData_Response rs = SAF_Pkcs7_DecodeEnvelopedData_Response.getRootAsSAF_Pkcs7_DecodeEnvelopedData_Response(byteBuffer);
        // The array is sized by the vector length, so the bulk get copies the whole decoded result
        // out of the wrapped response.
        byte[] data = new byte[rs.dataLength()];
        rs.dataAsByteBuffer().get(data);
        return data;
    }
}
