/*
 * Builds the request asking the device to sign data with a stored SM9 user key, and decodes the
 * reply into an SM9Signature. buildRequest writes the user ID, key ID and message under a header
 * naming the sign function. buildResponse copies the 32-byte h, x and y arrays out of the returned
 * signature struct, in that order.
 */
package com.selnelix.sdk.sdf.build.sm9;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_Sign_SM9_Request;
import ccsp.hsm.SDF_Sign_SM9_Response;

import com.selnelix.sdk.bean.SM9.SM9Signature;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class SM9SignBuilder {
    public static byte[] buildRequest(byte[] userID, String keyID, byte[] inData) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        //构建服务名称
        int functionName = builder.createString("SDF_Sign_SM9_Request");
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
        // A null userID is sent as a zero-length vector.
        if (userID != null) {
            pucUserIDOffset = builder.createByteVector(userID);
        } else{
            pucUserIDOffset = builder.createByteVector(new byte[0]);
        }
        // inData is encoded directly, without the null fallback used for the two identifiers.
        int pucDataOffset = builder.createByteVector(inData);

        // Because every offset already exists, the generated create helper can build and close the
        // table in one call.
        int req = SDF_Sign_SM9_Request.createSDF_Sign_SM9_Request(builder,header,pucUserIDOffset,keyIDOffset,pucDataOffset);
        builder.finish(req);
        return builder.sizedByteArray();
    }

    public static SM9Signature buildResponse(Response res) {
        SDF_Sign_SM9_Response response = SDF_Sign_SM9_Response.getRootAsSDF_Sign_SM9_Response(ByteBuffer.wrap(res.getResultData()));
        ccsp.hsm.SM9Signature pucSignature = response.pucSignature();
        byte[] h = new byte[32];
        for (int i = 0; i < 32; i++) {
            // Each element is narrowed to a byte, keeping its low 8 bits.
            h[i] = (byte)pucSignature.h(i);
        }
        byte[] x = new byte[32];
        for (int i = 0; i < 32; i++) {
            x[i] = (byte)pucSignature.x(i);
        }
        byte[] y = new byte[32];
        for (int i = 0; i < 32; i++) {
            y[i] = (byte)pucSignature.y(i);
        }
        // The constructor takes h first and then x and y.
        return new SM9Signature(h, x, y);
    }
}
