/*
 * Builds the FlatBuffer request that imports an SM2-encrypted session key under an internal key,
 * and reads the server's answer back into a SessionKeyContext. The request holds a header naming
 * its type, the key id string and the cipher as an inline struct. On the way back, the response's
 * session key context is copied into plain Java arrays.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_ImportKeyWithISK_ECC_Request;
import ccsp.hsm.SDF_ImportKeyWithISK_ECC_Response;

import com.selnelix.sdk.bean.SM2refCipher;
import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A class that provides bytecode construction and parsing for SDF_ImportKeyWithISK_ECC().
 */
public class ImportKeyWithISKECCBuilder {

    /**
     * Build request bytecode for SDF_ImportKeyWithISK_ECC().
     *
     * @param inKeyID    The ID of the internal key that decrypts the session key
     * @param sessionKey The session key encrypted under that key
     *
     * @return SDF_ImportKeyWithISK_ECC() request bytecode.
     */
    public static byte[] buildRequest(String inKeyID, SM2refCipher sessionKey) {
        FlatBufferBuilder builder = new FlatBufferBuilder();

        int function = builder.createString("SDF_ImportKeyWithISK_ECC_Request");
        int header = RequestHeader.createRequestHeader(builder, function);
        // Strings go in before the table starts, because FlatBuffers does not allow nested objects
        // to be built inside an open table.
        int keyid = builder.createString(inKeyID);

        // The cipher is a struct, so it is written inline while the table is open.
        SDF_ImportKeyWithISK_ECC_Request.startSDF_ImportKeyWithISK_ECC_Request(builder);
        SDF_ImportKeyWithISK_ECC_Request.addHeader(builder, header);
        SDF_ImportKeyWithISK_ECC_Request.addKeyid(builder, keyid);
        // Arguments follow the ECCref field order x, y, M, L, C. The getters return the full
        // padded buffers of 64, 64, 32 and 136 bytes.
        SDF_ImportKeyWithISK_ECC_Request.addSessionkey(builder, ccsp.hsm.SM2refCipher.createSM2refCipher(
                builder,
                sessionKey.getX(),
                sessionKey.getY(),
                sessionKey.getM(),
                sessionKey.getCLength(),
                sessionKey.getC()));
        int offset = SDF_ImportKeyWithISK_ECC_Request.endSDF_ImportKeyWithISK_ECC_Request(builder);

        // finish writes the root offset, and sizedByteArray then copies out only the used bytes,
        // without the builder's spare space.
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    /**
     * 解析SDF_ImportKeyWithISK_ECC()返回的数据
     *
     * @param response 响应对象
     *
     * @return 导入的会话密钥上下文
     */
    public static SessionKeyContext buildResponse(Response response) {
        ccsp.hsm.SessionKeyContext sessionKeyContext = SDF_ImportKeyWithISK_ECC_Response
                .getRootAsSDF_ImportKeyWithISK_ECC_Response(ByteBuffer.wrap(response.getResultData()))
                .keycontext();

        // Copying the vector means the result does not share the response's array.
        byte[] encryptedsessionkey = new byte[sessionKeyContext.encryptedsessionkeyLength()];
        sessionKeyContext.encryptedsessionkeyAsByteBuffer().get(encryptedsessionkey);

        return new SessionKeyContext(sessionKeyContext.algId(),
                sessionKeyContext.keyId().getBytes(StandardCharsets.UTF_8), encryptedsessionkey);
    }
}
