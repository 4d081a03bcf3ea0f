/*
 * Sends a request to decode PKCS#7 data using a named decryption container and key usage, and
 * turns the reply into the SDK's own P7VerifyData bean. The response path reads the nested result
 * table and copies its plaintext and signer-certificate vectors into fresh arrays. It passes the
 * hash algorithm and result values across unchanged.
 */
package com.selnelix.sdk.sdf.build.sign;

import ccsp.common.RequestHeader;
import ccsp.signhsm.SAF_Pkcs7_DecodeData_Request;
import ccsp.signhsm.SAF_Pkcs7_DecodeData_Response;

import com.selnelix.sdk.bean.P7VerifyData;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class PKCS7DecodeBuilder {

    public static byte[] buildRequest(byte[] decContainerName, int decKeyUsage, byte[] derP7Data) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString("SAF_Pkcs7_DecodeData_Request");
        int header = RequestHeader.createRequestHeader(builder,function);
        int decContainerNameOffset = builder.createByteVector(decContainerName);
        // The DER input is stored as a raw byte vector. No parsing happens on this side.
        int derSignedAndEnvelopedDataOffset = builder.createByteVector(derP7Data);
        int offset = SAF_Pkcs7_DecodeData_Request.createSAF_Pkcs7_DecodeData_Request(builder,header,
                decContainerNameOffset,decKeyUsage,derSignedAndEnvelopedDataOffset);
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    public static P7VerifyData buildResponse(com.selnelix.sdk.socket.bean.Response response) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(response.getResultData());
        SAF_Pkcs7_DecodeData_Response rs = SAF_Pkcs7_DecodeData_Response.getRootAsSAF_Pkcs7_DecodeData_Response(byteBuffer);
        // The generated P7VerifyData is named in full because the simple name refers to the
        // imported SDK bean.
        ccsp.signhsm.P7VerifyData p7VerifyData = rs.data();
        // Each array is sized from its own vector length so each get fills it exactly. This method
        // reads no ciphertext and never sets the bean's ciphertext.
        byte[] plainTest = new byte[p7VerifyData.plaintextLength()];
        byte[] signCert = new byte[p7VerifyData.signercertLength()];
        p7VerifyData.plaintextAsByteBuffer().get(plainTest);
        p7VerifyData.signercertAsByteBuffer().get(signCert);
        com.selnelix.sdk.bean.P7VerifyData ret = new com.selnelix.sdk.bean.P7VerifyData();
        ret.setPlaintext(plainTest);
        ret.setSignerCert(signCert);
        ret.setAlgHash(p7VerifyData.alghash());
        ret.setResult(p7VerifyData.result());
        return ret;
    }
}
