package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_GenerateKeyWithIPK_ECC_Request;
import ccsp.hsm.SDF_GenerateKeyWithIPK_ECC_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A class that provides bytecode construction and parsing for SDF_GenerateKeyWithIPK_ECC().
 */
public class GenerateKeyWithIPKBuilder {

    /**
     * Build request bytecode for SDF_GenerateKeyWithIPK_ECC().
     *
     * @param inKeyID The ID of the key used to encrypt the session key
     * @param keyBits The key length (in bits)
     *
     * @return SDF_GenerateKeyWithIPK_ECC() request bytecode.
     */
    public static byte[] buildRequest(String inKeyID, int keyBits) {
        // The function name string comes first because the header refers to it.
        FlatBufferBuilder builder = new FlatBufferBuilder();

        int function = builder.createString("SDF_GenerateKeyWithIPK_ECC_Request");
        int header = RequestHeader.createRequestHeader(builder, function);

        // The key ID string has to be written before the create call, which opens the request
        // table, and strings cannot be written inside an open table.
        int inKeyIDOffset = builder.createString(inKeyID);

        int offset = SDF_GenerateKeyWithIPK_ECC_Request.createSDF_GenerateKeyWithIPK_ECC_Request(
                builder,
                header,
                inKeyIDOffset,
                keyBits);

        // sizedByteArray returns only the finished message, so finish must come first.
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    /**
     * 解析SDF_GenerateKeyWithIPK_ECC()返回的数据
     *
     * @param response 响应对象
     *
     * @return SDF_GenerateKeyWithIPK_ECC()返回的数据
     */
    public static SessionKeyContext buildResponse(Response response) {
        SDF_GenerateKeyWithIPK_ECC_Response sdfGenerateKeyWithIPK_ecc_response = SDF_GenerateKeyWithIPK_ECC_Response
                .getRootAsSDF_GenerateKeyWithIPK_ECC_Response(
                        ByteBuffer.wrap(response.getResultData())
                );

        // The key ID comes back as a string and is returned as UTF-8 bytes. The encrypted session
        // key is copied at its stated length.
        ccsp.hsm.SessionKeyContext sessionKeyContext = sdfGenerateKeyWithIPK_ecc_response.keycontext();

        int algId = sessionKeyContext.algId();
        String keyId = sessionKeyContext.keyId();
        byte[] encryptedsessionkey = new byte[sessionKeyContext.encryptedsessionkeyLength()];
        sessionKeyContext.encryptedsessionkeyAsByteBuffer().get(encryptedsessionkey);

        return new SessionKeyContext(algId, keyId.getBytes(StandardCharsets.UTF_8), encryptedsessionkey);
    }
}
