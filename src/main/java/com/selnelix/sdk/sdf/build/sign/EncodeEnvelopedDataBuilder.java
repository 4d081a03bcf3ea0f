/*
 * Builds a FlatBuffers request that wraps data in a PKCS#7 enveloped message for the holder of a
 * given encryption certificate, using a chosen symmetric algorithm. It then returns the encoded
 * result from the reply. buildResponse copies the reply's data vector into a new array sized by
 * dataLength.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_SM2_EncodeEnvelopedData_Request;
import ccsp.signhsm.SAF_SM2_EncodeEnvelopedData_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

// P7加密
public class EncodeEnvelopedDataBuilder {

    public static byte[] buildRequest(byte[] encCertificate, int symmAlgorithm, byte[] data) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int requestId = fbb.createString("SAF_SM2_EncodeEnvelopedData_Request");
        int requestHeader = RequestHeader.createRequestHeader(fbb, requestId);
        int _encCertificate = fbb.createByteVector(encCertificate);
        // The create call below takes the data offset before the certificate offset, the reverse
        // of this method's parameter order. Keep the offsets in the order that call expects.
        int _data = fbb.createByteVector(data);

        // 创建表
        int req = SAF_SM2_EncodeEnvelopedData_Request.createSAF_SM2_EncodeEnvelopedData_Request(
                fbb, requestHeader,
                _data,_encCertificate,symmAlgorithm
        );

        fbb.finish(req);
        return fbb.sizedByteArray();
    }

    public static byte[] buildResponse(Response response) {
        SAF_SM2_EncodeEnvelopedData_Response sol = SAF_SM2_EncodeEnvelopedData_Response.getRootAsSAF_SM2_EncodeEnvelopedData_Response(
                ByteBuffer.wrap(response.getResultData())
        );
        byte[] result = new byte[sol.dataLength()];
        sol.dataAsByteBuffer().get(result);
        return result;
    }
}
