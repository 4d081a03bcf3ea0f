/*
 * Builds the FlatBuffers request that checks an SM2 signature over data with a device-held key
 * named by keyID, and reads the matching reply. Unlike the sign builder, it assembles the table
 * field by field with start and add calls. So the header string, the key name and the data vector
 * must all be created before the table is started, because FlatBuffers cannot build nested objects
 * while a table is open.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_ExternalEncrypt_ECC_Request;
import ccsp.hsm.SDF_InternalVerify_ECC_Request;
import ccsp.hsm.SDF_InternalVerify_ECC_Response;

import com.selnelix.sdk.bean.SM2refSignature;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

// SM2内部密钥验证
public class InternalVerifyBuilder {

    public static byte[] buildRequest(String keyID, byte[] inData, SM2refSignature refSignature) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int requestId = fbb.createString("SDF_InternalVerify_ECC_Request");
        int requestHeader = RequestHeader.createRequestHeader(fbb, requestId);
        int _indata = fbb.createByteVector(inData);
        int _keyID = fbb.createString(keyID);
        SDF_InternalVerify_ECC_Request.startSDF_InternalVerify_ECC_Request(fbb);
        SDF_InternalVerify_ECC_Request.addHeader(fbb, requestHeader);
        SDF_InternalVerify_ECC_Request.addIndata(fbb, _indata);
        SDF_InternalVerify_ECC_Request.addKeyid(fbb, _keyID);
        // The signature struct is written inline inside the open table, from the caller's R and S
        // arrays.
        SDF_InternalVerify_ECC_Request.addRefSignature(fbb,
                ccsp.hsm.SM2refSignature.createSM2refSignature(fbb, refSignature.getR(), refSignature.getS())
        );
        int resp = SDF_ExternalEncrypt_ECC_Request.endSDF_ExternalEncrypt_ECC_Request(fbb);
        // 创建表
        fbb.finish(resp);
        return fbb.sizedByteArray();
    }

    public static boolean buildResponse(Response response) {
        SDF_InternalVerify_ECC_Response.getRootAsSDF_InternalVerify_ECC_Response(
                ByteBuffer.wrap(response.getResultData())
        );
        return true;
    }
}
