/*
 * Builds the request to decrypt an SM9 ciphertext with a stored user key, and returns the
 * plaintext from the reply. The caller's SM9Cipher supplies x, y, C, its length and M, which are
 * written as an inline struct in the request. flag is passed through unchanged. buildResponse
 * copies the whole pucPlainData vector.
 */
package com.selnelix.sdk.sdf.build.sm9;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_Decrypt_SM9_Request;
import ccsp.hsm.SDF_Decrypt_SM9_Response;

import com.selnelix.sdk.bean.SM9.SM9Cipher;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class SM9DecryptBuilder {
    public static byte[] buildRequest(int flag, byte[] userID, String keyID, SM9Cipher inData) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        //构建服务名称
        int functionName = builder.createString("SDF_Decrypt_SM9_Request");
        //构建Header
        int header = RequestHeader.createRequestHeader(builder, functionName);
        //构建 keyID
        int keyIDOffset = 0;
        // A null keyID falls back to an empty string.
        if (keyID != null) {
            keyIDOffset = builder.createString(keyID);
        } else{
            keyIDOffset = builder.createString(new String());
        }
        //构建 userID
        int pucUserIDOffset = 0;
        // A null userID falls back to an empty byte vector.
        if (userID != null) {
            pucUserIDOffset = builder.createByteVector(userID);
        } else{
            pucUserIDOffset = builder.createByteVector(new byte[0]);
        }

        // Strings and vectors must already exist before the start call, because the table cannot
        // take new nested objects while it is open.
        SDF_Decrypt_SM9_Request.startSDF_Decrypt_SM9_Request(builder);
        SDF_Decrypt_SM9_Request.addHeader(builder,header);
        SDF_Decrypt_SM9_Request.addKeyid(builder, keyIDOffset);
        SDF_Decrypt_SM9_Request.addFlag(builder, flag);
        SDF_Decrypt_SM9_Request.addPucUserID(builder, pucUserIDOffset);
        // The cipher struct is created inline immediately before it is added, since struct fields
        // are stored inside the table itself.
        SDF_Decrypt_SM9_Request.addPucCipher(builder, ccsp.hsm.SM9Cipher
                .createSM9Cipher(builder, inData.getX(), inData.getY(),
                        inData.getC(), inData.getCLength(),inData.getM()));
        int req = SDF_Decrypt_SM9_Request.endSDF_Decrypt_SM9_Request(builder);
        builder.finish(req);
        return builder.sizedByteArray();
    }

    public static byte[] buildResponse(Response res) {
        SDF_Decrypt_SM9_Response response = SDF_Decrypt_SM9_Response.getRootAsSDF_Decrypt_SM9_Response(ByteBuffer.wrap(res.getResultData()));
        // The output length comes from the reply's vector, so the plaintext array is exactly as
        // long as the device sent. For example, a 5-byte reply yields a 5-byte array.
        int PlainDataLen = response.pucPlainDataLength();
        byte[] key = new byte[PlainDataLen];
        ByteBuffer byteBuffer = response.pucPlainDataAsByteBuffer();
        byteBuffer.get(key);
        return key;
    }
}
