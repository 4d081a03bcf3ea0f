/*
 * Sends a detached PKCS#7 signature together with the content it covers, since a detached
 * signature does not carry that content, and maps the reply into a P7VerifyData bean. The request
 * holds the DER signature and the content as two byte vectors.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_SM2_DecodeSignedData_Detached_Request;
import ccsp.signhsm.SAF_SM2_DecodeSignedData_Detached_Response;

import com.selnelix.sdk.bean.P7VerifyData;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

/**
 * Holds no state: both methods are static, and each call builds or reads its own buffer.
 */
public class DecodeSignedDataDetachedBuilder {

    public static byte[] buildRequest(byte[] derSignedData, byte[] inData) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int requestId = fbb.createString("SAF_SM2_DecodeSignedData_Detached_Request");
        int requestHeader = RequestHeader.createRequestHeader(fbb, requestId);
        int _derSignedData = fbb.createByteVector(derSignedData);
        int _inData = fbb.createByteVector(inData);

        // 创建表
        int req = SAF_SM2_DecodeSignedData_Detached_Request.createSAF_SM2_DecodeSignedData_Detached_Request(
                fbb, requestHeader, _derSignedData, _inData
        );

        fbb.finish(req);
        return fbb.sizedByteArray();
    }

    public static P7VerifyData buildResponse(Response response) {
        SAF_SM2_DecodeSignedData_Detached_Response sol = SAF_SM2_DecodeSignedData_Detached_Response.getRootAsSAF_SM2_DecodeSignedData_Detached_Response(
                ByteBuffer.wrap(response.getResultData())
        );
        ccsp.signhsm.P7VerifyData p7VerifyData = sol.data();
        // From the reply's P7VerifyData this copies the ciphertext and the signer certificate,
        // plus the scalars alghash and result. Plaintext is not read, so the bean's plaintext is
        // never set here.
        byte[] cipherText = new byte[p7VerifyData.ciphertextLength()];
        byte[] signCert = new byte[p7VerifyData.signercertLength()];
        p7VerifyData.ciphertextAsByteBuffer().get(cipherText);
        p7VerifyData.signercertAsByteBuffer().get(signCert);

        P7VerifyData result = new P7VerifyData();
        result.setCiphertext(cipherText);
        result.setSignerCert(signCert);
        result.setAlgHash(p7VerifyData.alghash());
        result.setResult(p7VerifyData.result());
        return result;
    }
}
