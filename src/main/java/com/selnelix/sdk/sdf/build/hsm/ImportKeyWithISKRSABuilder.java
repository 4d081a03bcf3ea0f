/*
 * Builds the FlatBuffer request that imports an RSA-encrypted session key under an internal key,
 * and reads back only the key id of the resulting session key context.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_ImportKeyWithISK_RSA_Request;
import ccsp.hsm.SDF_ImportKeyWithISK_RSA_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A class that provides bytecode construction and parsing for SDF_ImportKeyWithISK_RSA().
 */
public class ImportKeyWithISKRSABuilder {

    /**
     * Build request bytecode for SDF_ImportKeyWithISK_RSA().
     *
     * @param inKeyID    The ID of the internal key that decrypts the session key
     * @param sessionKey The session key encrypted under that key
     *
     * @return SDF_ImportKeyWithISK_RSA() request bytecode.
     */
    public static byte[] buildRequest(String inKeyID, byte[] sessionKey) {
        FlatBufferBuilder builder = new FlatBufferBuilder();

        int function = builder.createString("SDF_ImportKeyWithISK_RSA_Request");
        int header = RequestHeader.createRequestHeader(builder, function);
        // The key id string and the session key vector are made before
        // createSDF_ImportKeyWithISK_RSA_Request opens its table, as FlatBuffers requires. Unlike
        // the KEK import, no algorithm id or IV is sent.
        int keyid = builder.createString(inKeyID);
        int sessionkey = builder.createByteVector(sessionKey);

        int offset = SDF_ImportKeyWithISK_RSA_Request.createSDF_ImportKeyWithISK_RSA_Request(
                builder,
                header,
                keyid,
                sessionkey);

        // finish followed by sizedByteArray yields exactly the serialised bytes.
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    /**
     * 解析SDF_ImportKeyWithISK_RSA()返回的数据
     *
     * @param response 响应对象
     *
     * @return 导入的会话密钥的密钥ID（UTF-8）
     */
    public static byte[] buildResponse(Response response) {
        ccsp.hsm.SessionKeyContext sessionKeyContext = SDF_ImportKeyWithISK_RSA_Response
                .getRootAsSDF_ImportKeyWithISK_RSA_Response(ByteBuffer.wrap(response.getResultData()))
                .keycontext();

        // Only the key id is kept; the context's algorithm id and encrypted key are never read.
        return sessionKeyContext.keyId().getBytes(StandardCharsets.UTF_8);
    }
}
