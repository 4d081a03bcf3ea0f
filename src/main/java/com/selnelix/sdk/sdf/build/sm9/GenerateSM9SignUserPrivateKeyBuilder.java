/*
 * Builds the request asking the device to generate an SM9 signature user private key for a user
 * identity, and returns the key identifier from the reply. buildRequest encodes hid, the user ID
 * and the key ID. Null inputs are replaced with empty values before encoding.
 */
package com.selnelix.sdk.sdf.build.sm9;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_GenerateSignUserPrivateKey_SM9_Request;
import ccsp.hsm.SDF_GenerateSignUserPrivateKey_SM9_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class GenerateSM9SignUserPrivateKeyBuilder {

    public static byte[] buildRequest(byte hid, byte[] userID, String keyID) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        //构建服务名称
        int functionName = builder.createString("SDF_GenerateSignUserPrivateKey_SM9_Request");
        //构建Header
        int header = RequestHeader.createRequestHeader(builder, functionName);
        //构建 keyID
        int keyIDOffset = 0;
        // A null keyID becomes an empty string, so the keyid field is always present.
        if (keyID != null) {
            keyIDOffset = builder.createString(keyID);
        } else{
            keyIDOffset = builder.createString(new String());
        }
        //构建 userID
        int pucUserIDOffset = 0;
        // A null userID becomes a zero-length vector.
        if (userID != null) {
            pucUserIDOffset = builder.createByteVector(userID);
        } else{
            pucUserIDOffset = builder.createByteVector(new byte[0]);
        }
        //构建请求
        int req = SDF_GenerateSignUserPrivateKey_SM9_Request.createSDF_GenerateSignUserPrivateKey_SM9_Request(builder, header, hid, pucUserIDOffset, keyIDOffset);
        builder.finish(req);
        return builder.sizedByteArray();
    }

    public static String buildResponse(Response res) {
        SDF_GenerateSignUserPrivateKey_SM9_Response response = SDF_GenerateSignUserPrivateKey_SM9_Response.getRootAsSDF_GenerateSignUserPrivateKey_SM9_Response(ByteBuffer.wrap(res.getResultData()));
        // The reply's keyid is returned as given.
        String keyid = response.keyid();
        return keyid;
    }
}
