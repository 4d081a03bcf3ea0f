package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_GenerateKeyWithEPK_RSA_Request;
import ccsp.hsm.SDF_GenerateKeyWithEPK_RSA_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.bean.inf.IRSArefPublicKey;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A class that provides bytecode construction and parsing for SDF_GenerateKeyWithEPK_RSA().
 */
public class GenerateKeyWithEPKRSABuilder {

    /**
     * Build request bytecode for SDF_GenerateKeyWithEPK_RSA().
     *
     * @param inPublicKey The public key used to encrypt the session key.
     * @param keyBits     The key length (in bits)
     *
     * @return SDF_GenerateKeyWithEPK_RSA() request bytecode.
     */
    public static byte[] buildRequest(IRSArefPublicKey inPublicKey, int keyBits) {

        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString(
                "SDF_GenerateKeyWithEPK_RSA_Request"
        );
        int header = RequestHeader.createRequestHeader(builder, function);


        // The key bytes depend on the concrete key class, standard or extended. The vector has to
        // be created before the table is started, because FlatBuffers cannot build a vector while
        // a table is open.
        int publicKey = builder.createByteVector(inPublicKey.encode());

        // Every add call must sit between this start and the matching end.
        SDF_GenerateKeyWithEPK_RSA_Request.startSDF_GenerateKeyWithEPK_RSA_Request(builder);

        SDF_GenerateKeyWithEPK_RSA_Request.addHeader(builder, header);
        SDF_GenerateKeyWithEPK_RSA_Request.addPublicKey(builder, publicKey);
        SDF_GenerateKeyWithEPK_RSA_Request.addKeyBits(builder, keyBits);

        // end closes the table and returns its offset, which finish then records as the root.
        int offset = SDF_GenerateKeyWithEPK_RSA_Request.endSDF_GenerateKeyWithEPK_RSA_Request(builder);

        builder.finish(offset);

        return builder.sizedByteArray();

    }

    /**
     * 解析SDF_GenerateKeyWithEPK_RSA()返回的数据
     *
     * @param response 响应对象
     *
     * @return SDF_GenerateKeyWithEPK_RSA()返回的数据
     */
    public static SessionKeyContext buildResponse(Response response) {
        SDF_GenerateKeyWithEPK_RSA_Response sdfGenerateKeyWithEPK_rsa_response = SDF_GenerateKeyWithEPK_RSA_Response
                .getRootAsSDF_GenerateKeyWithEPK_RSA_Response(
                        ByteBuffer.wrap(response.getResultData())
                );

        // The key context is a nested table, so its fields are read through their own accessors.
        ccsp.hsm.SessionKeyContext sessionKeyContext = sdfGenerateKeyWithEPK_rsa_response.keycontext();

        int algId = sessionKeyContext.algId();
        // The key id arrives as a string and is turned back into UTF-8 bytes for the SDK bean. The
        // encrypted key is copied into an array sized by its vector length.
        String keyId = sessionKeyContext.keyId();
        byte[] encryptedsessionkey = new byte[sessionKeyContext.encryptedsessionkeyLength()];
        sessionKeyContext.encryptedsessionkeyAsByteBuffer().get(encryptedsessionkey);

        return new SessionKeyContext(algId, keyId.getBytes(StandardCharsets.UTF_8), encryptedsessionkey);
    }

}
