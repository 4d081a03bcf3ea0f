/*
 * Encodes a request for the device to decapsulate an SM9 key package for a user, and returns the
 * recovered key bytes from the reply. buildRequest sends the package's x and y coordinates
 * together with the requested key length. buildResponse copies the pucKey vector out of the parsed
 * reply.
 */
package com.selnelix.sdk.sdf.build.sm9;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_Decap_SM9_Request;
import ccsp.hsm.SDF_Decap_SM9_Response;

import com.selnelix.sdk.bean.SM9.SM9refKeyPackage;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class SM9DecKeyPackageBuilder {
    public static byte[] buildRequest(byte[] userID, String keyID, SM9refKeyPackage inData, int keyLen) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        //构建服务名称
        int functionName = builder.createString("SDF_Decap_SM9_Request");
        //构建Header
        int header = RequestHeader.createRequestHeader(builder, functionName);
        //构建 keyID
        int keyIDOffset = 0;
        // A null keyID is sent as an empty string.
        if (keyID != null) {
            keyIDOffset = builder.createString(keyID);
        } else{
            keyIDOffset = builder.createString(new String());
        }
        //构建 userID
        int pucUserIDOffset = 0;
        // A null userID is sent as an empty byte vector.
        if (userID != null) {
            pucUserIDOffset = builder.createByteVector(userID);
        } else{
            pucUserIDOffset = builder.createByteVector(new byte[0]);
        }
        // The table is built step by step. The string and vector offsets were created beforehand
        // because nested objects cannot be created once the table is started.
        SDF_Decap_SM9_Request.startSDF_Decap_SM9_Request(builder);
        SDF_Decap_SM9_Request.addHeader(builder,header);
        SDF_Decap_SM9_Request.addKeyid(builder, keyIDOffset);
        SDF_Decap_SM9_Request.addPucUserID(builder, pucUserIDOffset);
        SDF_Decap_SM9_Request.addUiKeyLen(builder, keyLen);
        // The key package is a struct, so it is written inline right before it is added, not ahead
        // of the start call like the offsets.
        SDF_Decap_SM9_Request.addPucKeyPackage(builder, ccsp.hsm.SM9refKeyPackage
                .createSM9refKeyPackage(builder, inData.getX(), inData.getY()));
        int req = SDF_Decap_SM9_Request.endSDF_Decap_SM9_Request(builder);
        builder.finish(req);
        return builder.sizedByteArray();
    }

    public static byte[] buildResponse(Response res) {
        SDF_Decap_SM9_Response response = SDF_Decap_SM9_Response.getRootAsSDF_Decap_SM9_Response(ByteBuffer.wrap(res.getResultData()));
        // The array is sized from the vector length and filled by one relative get. For a 16-byte
        // key, both the length and the returned array are 16.
        int KeyLen = response.pucKeyLength();
        byte[] key = new byte[KeyLen];
        ByteBuffer byteBuffer = response.pucKeyAsByteBuffer();
        byteBuffer.get(key);
        return key;
    }
}
