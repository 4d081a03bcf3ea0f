/*
 * Builds the FlatBuffers request for an SM2 signature made with a device-held key named by keyID,
 * and turns the device's reply back into an SM2refSignature. buildRequest serializes a header
 * naming the operation, the key name and the data. buildResponse reads the nested signature out of
 * the response's result bytes.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_InternalSign_ECC_Request;
import ccsp.hsm.SDF_InternalSign_ECC_Response;

import com.selnelix.sdk.bean.SM2refSignature;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

// SM2内部密钥签名
public class InternalSignBuilder {

    public static byte[] buildRequest(String keyID, byte[] inData) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int requestId = fbb.createString("SDF_InternalSign_ECC_Request");
        int requestHeader = RequestHeader.createRequestHeader(fbb, requestId);
        int _keyID = fbb.createString(keyID);
        int _inData = fbb.createByteVector(inData);

        // 创建表
        int req = SDF_InternalSign_ECC_Request.createSDF_InternalSign_ECC_Request(
                fbb, requestHeader, _keyID, _inData
        );

        fbb.finish(req);
        return fbb.sizedByteArray();
    }

    public static SM2refSignature buildResponse(Response response) {
        SDF_InternalSign_ECC_Response sol = SDF_InternalSign_ECC_Response.getRootAsSDF_InternalSign_ECC_Response(
                ByteBuffer.wrap(response.getResultData())
        );
        ccsp.hsm.SM2refSignature sig = sol.data();
        // The loops copy exactly 64 entries each of r and s, so the reply's signature must hold at
        // least that many. Each entry is cast to byte, which keeps only its low 8 bits.
        byte[] r = new byte[64];
        for (int i=0; i<64; i++) {
            r[i] = (byte)sig.r(i);
        }
        byte[] s = new byte[64];
        for (int i=0; i<64; i++) {
            s[i] = (byte)sig.s(i);
        }
        return new SM2refSignature(r, s);
    }
}
