/*
 * Sends a DER-encoded PKCS#7 enveloped message to be opened with the key of a named container, and
 * returns the recovered bytes. buildRequest puts the container name and the message in byte
 * vectors and sends the key usage as a plain int. buildResponse copies the reply's data vector
 * into a new array.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_SM2_DecodeEnvelopedData_Request;
import ccsp.signhsm.SAF_SM2_DecodeEnvelopedData_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

// P7解密
public class DecodeEnvelopedDataBuilder {

    public static byte[] buildRequest(byte[] decContainerName, int decKeyUsage, byte[] derEnvelopedData) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int requestId = fbb.createString("SAF_SM2_DecodeEnvelopedData_Request");
        int reqHeader = RequestHeader.createRequestHeader(fbb, requestId);
        int _decContainerName = fbb.createByteVector(decContainerName);
        int _derEnvelopedData = fbb.createByteVector(derEnvelopedData);

        // 创建表
        int req = SAF_SM2_DecodeEnvelopedData_Request.createSAF_SM2_DecodeEnvelopedData_Request(
                fbb, reqHeader,
                _decContainerName, decKeyUsage, _derEnvelopedData
        );

        fbb.finish(req);
        return fbb.sizedByteArray();
    }

    public static byte[] buildResponse(Response response) {
        SAF_SM2_DecodeEnvelopedData_Response sol = SAF_SM2_DecodeEnvelopedData_Response.getRootAsSAF_SM2_DecodeEnvelopedData_Response(
                ByteBuffer.wrap(response.getResultData())
        );
        // The array is sized from dataLength, so the bulk get that follows fills it exactly.
        byte[] result = new byte[sol.dataLength()];
        sol.dataAsByteBuffer().get(result);
        return result;
    }
}
