/*
 * Sends a DER-encoded PKCS#7 signed message to be verified, and maps the reply's P7VerifyData
 * table into the bean of the same name, including the signer certificate and the original content.
 * Only the signed message goes out; every other field comes from the response.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_SM2_DecodeSignedData_Request;
import ccsp.signhsm.SAF_SM2_DecodeSignedData_Response;

import com.selnelix.sdk.bean.P7VerifyData;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

// P7验签，同时提取签名证书和原文信息
public class DecodeSignedDataBuilder {

    public static byte[] buildRequest(byte[] derSignedData) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int requestId = fbb.createString("SAF_SM2_DecodeSignedData_Request");
        int requestHeader = RequestHeader.createRequestHeader(fbb, requestId);
        int _derSignedData = fbb.createByteVector(derSignedData);

        // 创建表
        int req = SAF_SM2_DecodeSignedData_Request.createSAF_SM2_DecodeSignedData_Request(
                fbb, requestHeader, _derSignedData
        );

        fbb.finish(req);
        return fbb.sizedByteArray();
    }

    public static P7VerifyData buildResponse(Response response) {
        SAF_SM2_DecodeSignedData_Response sol = SAF_SM2_DecodeSignedData_Response.getRootAsSAF_SM2_DecodeSignedData_Response(
                ByteBuffer.wrap(response.getResultData())
        );
        ccsp.signhsm.P7VerifyData p7VerifyData = sol.data();
        // All three vectors are copied: ciphertext, plaintext and signer certificate. Each array
        // takes its length from the matching Length accessor, so the gets that follow fill it
        // exactly.
        byte[] cipherText = new byte[p7VerifyData.ciphertextLength()];
        byte[] plainTest = new byte[p7VerifyData.plaintextLength()];
        byte[] signCert = new byte[p7VerifyData.signercertLength()];
        p7VerifyData.ciphertextAsByteBuffer().get(cipherText);
        p7VerifyData.plaintextAsByteBuffer().get(plainTest);
        p7VerifyData.signercertAsByteBuffer().get(signCert);

        P7VerifyData result = new P7VerifyData();
        result.setCiphertext(cipherText);
        result.setPlaintext(plainTest);
        result.setSignerCert(signCert);
        // alghash and result are scalars copied as they are; result is the server's verification
        // outcome.
        result.setAlgHash(p7VerifyData.alghash());
        result.setResult(p7VerifyData.result());
        return result;
    }
}
