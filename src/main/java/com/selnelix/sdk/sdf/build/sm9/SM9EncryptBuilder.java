/*
 * Encodes a request to encrypt data for an SM9 user identity, and decodes the returned ciphertext
 * struct into an SM9Cipher. buildRequest uses the generated create helper, so every offset,
 * including the data vector, is prepared before the table is built. buildResponse copies
 * fixed-size arrays out of the struct and passes the struct's L value as the length.
 */
package com.selnelix.sdk.sdf.build.sm9;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_Encrypt_SM9_Request;
import ccsp.hsm.SDF_Encrypt_SM9_Response;

import com.selnelix.sdk.bean.SM9.SM9Cipher;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class SM9EncryptBuilder {
    public static byte[] buildRequest(int flag, byte[] userID, String keyID, byte[] inData) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        //构建服务名称
        int functionName = builder.createString("SDF_Encrypt_SM9_Request");
        //构建Header
        int header = RequestHeader.createRequestHeader(builder, functionName);
        //构建 keyID
        int keyIDOffset = 0;
        // A null keyID is encoded as an empty string.
        if (keyID != null) {
            keyIDOffset = builder.createString(keyID);
        } else{
            keyIDOffset = builder.createString(new String());
        }
        //构建 userID
        int pucUserIDOffset = 0;
        // A null userID is encoded as an empty vector.
        if (userID != null) {
            pucUserIDOffset = builder.createByteVector(userID);
        } else{
            pucUserIDOffset = builder.createByteVector(new byte[0]);
        }
        // inData has no null fallback, unlike userID and keyID.
        int pucDataOffset = builder.createByteVector(inData);

        int req = SDF_Encrypt_SM9_Request.createSDF_Encrypt_SM9_Request(builder,header,flag,pucUserIDOffset,keyIDOffset,pucDataOffset);
        builder.finish(req);
        return builder.sizedByteArray();
    }

    public static SM9Cipher buildResponse(Response res) {
        SDF_Encrypt_SM9_Response response = SDF_Encrypt_SM9_Response.getRootAsSDF_Encrypt_SM9_Response(ByteBuffer.wrap(res.getResultData()));
        ccsp.hsm.SM9Cipher pucCipher = response.pucCipher();
        byte[] x = new byte[32];
        for (int i = 0; i < 32; i++) {
            x[i] = (byte)pucCipher.x(i);
        }
        byte[] y = new byte[32];
        for (int i = 0; i < 32; i++) {
            y[i] = (byte)pucCipher.y(i);
        }byte[] c = new byte[32];
        for (int i = 0; i < 32; i++) {
            // c is filled from the struct's h field.
            c[i] = (byte)pucCipher.h(i);
        }byte[] m = new byte[1024];
        for (int i = 0; i < 1024; i++) {
            // m always receives 1024 elements from the C field, whatever the value of L.
            m[i] = (byte)pucCipher.C(i);
        }
        // L is narrowed to int with a cast and passed as the cipher length.
        return new SM9Cipher(x, y,c,m, (int) pucCipher.L());
    }
}
