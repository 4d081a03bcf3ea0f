/*
 * Builds a request that carries only DER-encoded PKCS#7 signed data, and maps the reply into the
 * SDK's P7VerifyData bean. Compared with PKCS7DecodeBuilder, the response step here also copies
 * the ciphertext vector. The bean therefore receives ciphertext, plaintext and signer-certificate
 * arrays, plus the hash algorithm and result.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_Pkcs7_DecodeSignedData_Request;
import ccsp.signhsm.SAF_Pkcs7_DecodeSignedData_Response;

import com.selnelix.sdk.bean.P7VerifyData;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class PKCS7DecodeSignedDataBuilder {
    public static byte[] buildRequest(byte[] derP7SignedData) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString("SAF_Pkcs7_DecodeSignedData_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        // No container or key usage is sent. This single vector is the whole request body after
        // the header.
        int dataOffset = builder.createByteVector(derP7SignedData);
        int offset = SAF_Pkcs7_DecodeSignedData_Request.createSAF_Pkcs7_DecodeSignedData_Request(builder, header, dataOffset);
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    public static P7VerifyData buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_Pkcs7_DecodeSignedData_Response rs = SAF_Pkcs7_DecodeSignedData_Response.getRootAsSAF_Pkcs7_DecodeSignedData_Response(byteBuffer);
        ccsp.signhsm.P7VerifyData p7VerifyData = rs.data();
        // Each of the three arrays is sized from its vector length, so the bulk gets that follow
        // copy exactly that many bytes.
        byte[] cipherText = new byte[p7VerifyData.ciphertextLength()];
        byte[] plainTest = new byte[p7VerifyData.plaintextLength()];
        byte[] signCert = new byte[p7VerifyData.signercertLength()];
        p7VerifyData.ciphertextAsByteBuffer().get(cipherText);
        p7VerifyData.plaintextAsByteBuffer().get(plainTest);
        p7VerifyData.signercertAsByteBuffer().get(signCert);
        com.selnelix.sdk.bean.P7VerifyData ret = new com.selnelix.sdk.bean.P7VerifyData();
        ret.setCiphertext(cipherText);
        ret.setPlaintext(plainTest);
        ret.setSignerCert(signCert);
        // alghash and result are scalars, copied into the bean without any conversion.
        ret.setAlgHash(p7VerifyData.alghash());
        ret.setResult(p7VerifyData.result());
        return ret;
    }
}
