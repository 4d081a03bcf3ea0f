/*
 * Sends a DER-encoded PKCS#7 message that is both signed and enveloped, to be opened with a named
 * container's key and checked, and maps the reply into a P7VerifyData bean. The response holds a
 * nested P7VerifyData table. Its plaintext and signer certificate vectors are copied out as
 * arrays, and alghash and result are copied as scalar values.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_SM2_DecodeSignedAndEnvelopedData_Request;
import ccsp.signhsm.SAF_SM2_DecodeSignedAndEnvelopedData_Response;

import com.selnelix.sdk.bean.P7VerifyData;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

// P7解密并验签
public class DecodeSignedAndEnvelopedDataBuilder {

    public static byte[] buildRequest(byte[] decContainerName, int decKeyUsage, byte[] derSignedAndEnvelopedData) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int requestId = fbb.createString("SAF_SM2_DecodeSignedAndEnvelopedData_Request");
        int reqHeader = RequestHeader.createRequestHeader(fbb, requestId);
        int _decContainerName = fbb.createByteVector(decContainerName);
        int _derSignedAndEnvelopedData = fbb.createByteVector(derSignedAndEnvelopedData);

        // 创建表
        int req = SAF_SM2_DecodeSignedAndEnvelopedData_Request.createSAF_SM2_DecodeSignedAndEnvelopedData_Request(
                fbb, reqHeader,
                _decContainerName, decKeyUsage, _derSignedAndEnvelopedData
        );

        fbb.finish(req);
        return fbb.sizedByteArray();
    }

    public static P7VerifyData buildResponse(Response response) {
        SAF_SM2_DecodeSignedAndEnvelopedData_Response sol = SAF_SM2_DecodeSignedAndEnvelopedData_Response.getRootAsSAF_SM2_DecodeSignedAndEnvelopedData_Response(
                ByteBuffer.wrap(response.getResultData())
        );
        ccsp.signhsm.P7VerifyData p7VerifyData = sol.data();
        // Both arrays are sized from their vector lengths before the bulk gets, so each get fills
        // its array exactly. This builder never sets the bean's ciphertext.
        byte[] plainTest = new byte[p7VerifyData.plaintextLength()];
        byte[] signCert = new byte[p7VerifyData.signercertLength()];
        p7VerifyData.plaintextAsByteBuffer().get(plainTest);
        p7VerifyData.signercertAsByteBuffer().get(signCert);

        P7VerifyData result = new P7VerifyData();
        result.setPlaintext(plainTest);
        result.setSignerCert(signCert);
        result.setAlgHash(p7VerifyData.alghash());
        // result holds the server's verification outcome as returned; this method does not
        // interpret it.
        result.setResult(p7VerifyData.result());
        return result;
    }
}
