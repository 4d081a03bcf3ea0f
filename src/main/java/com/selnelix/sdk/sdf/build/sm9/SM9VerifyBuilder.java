/*
 * Builds the request that asks the device to verify an SM9 signature over data for a user
 * identity. The request carries the message, key ID, user ID and the caller's h, x and y signature
 * values. buildResponse parses the reply's result bytes as the verify response table.
 */
package com.selnelix.sdk.sdf.build.sm9;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_Verify_SM9_Request;
import ccsp.hsm.SDF_Verify_SM9_Response;

import com.selnelix.sdk.bean.SM9.SM9Signature;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class SM9VerifyBuilder {
    public static byte[] buildRequest(byte[] userID, String keyID, byte[] inData, SM9Signature signature) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        //构建服务名称
        int functionName = builder.createString("SDF_Verify_SM9_Request");
        //构建Header
        int header = RequestHeader.createRequestHeader(builder, functionName);
        // The message vector is created before the key ID and user ID. Any order works, as long as
        // all of them come before the table is started.
        int pucData1 = builder.createByteVector(inData);
        //构建 keyID
        int keyIDOffset = 0;
        if (keyID != null) {
            keyIDOffset = builder.createString(keyID);
        } else{
            keyIDOffset = builder.createString(new String());
        }
        //构建 userID
        int pucUserIDOffset = 0;
        if (userID != null) {
            pucUserIDOffset = builder.createByteVector(userID);
        } else{
            pucUserIDOffset = builder.createByteVector(new byte[0]);
        }

        // The fields are added in the order keyid, user ID, header, data. FlatBuffers places each
        // field by its slot, so the order of the add calls does not change which field holds which
        // value.
        SDF_Verify_SM9_Request.startSDF_Verify_SM9_Request(builder);
        SDF_Verify_SM9_Request.addKeyid(builder, keyIDOffset);
        SDF_Verify_SM9_Request.addPucUserID(builder, pucUserIDOffset);
        SDF_Verify_SM9_Request.addHeader(builder, header);
        SDF_Verify_SM9_Request.addPucData(builder, pucData1);
        // The signature struct is written inline just before it is added, built from the caller's
        // h, x and y.
        SDF_Verify_SM9_Request.addPucSignature(builder, ccsp.hsm.SM9Signature
                .createSM9Signature(builder, signature.getH(), signature.getX(), signature.getY()));
        int req = SDF_Verify_SM9_Request.endSDF_Verify_SM9_Request(builder);
        builder.finish(req);
        return builder.sizedByteArray();
    }

    public static boolean buildResponse(Response res) {
        SDF_Verify_SM9_Response.getRootAsSDF_Verify_SM9_Response(ByteBuffer.wrap(res.getResultData()));

        return true;
    }
}
