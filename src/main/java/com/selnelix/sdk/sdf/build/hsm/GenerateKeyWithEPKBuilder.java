package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.ECCrefPublicKey;
import ccsp.hsm.SDF_GenerateKeyWithEPK_ECC_Request;
import ccsp.hsm.SDF_GenerateKeyWithEPK_ECC_Response;

import com.selnelix.sdk.bean.SM2refPublicKey;
import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * A class that provides bytecode construction and parsing for SDF_GenerateKeyWithEPK_ECC().
 */
public class GenerateKeyWithEPKBuilder {

    /**
     * Build request bytecode for SDF_GenerateKeyWithEPK_ECC().
     *
     * @param inPublicKey The SM2 public key used to encrypt the session key
     * @param keyBits     The key length (in bits)
     *
     * @return SDF_GenerateKeyWithEPK_ECC() request bytecode.
     */
    public static byte[] buildRequest(SM2refPublicKey inPublicKey, int keyBits) {

        // The function name and header are created before the request table is started, because no
        // string or table may be written while another table is open.
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString(
                "SDF_GenerateKeyWithEPK_ECC_Request"
        );
        int header = RequestHeader.createRequestHeader(builder, function);


        // Between start and end only inline structs may be written. That is why the public key
        // struct is created after this call and not before it.
        SDF_GenerateKeyWithEPK_ECC_Request.startSDF_GenerateKeyWithEPK_ECC_Request(builder);

        SDF_GenerateKeyWithEPK_ECC_Request.addHeader(builder, header);

        // The public key is an inline struct and is written right before it is added
        int publicKey = ECCrefPublicKey.createECCrefPublicKey(
                builder,
                inPublicKey.getBits(),
                inPublicKey.getX(),
                inPublicKey.getY()
        );
        // addPublicKey must follow createECCrefPublicKey directly, since it records the struct at
        // the builder's current position. The order of the other add calls does not matter.
        SDF_GenerateKeyWithEPK_ECC_Request.addPublicKey(builder, publicKey);
        SDF_GenerateKeyWithEPK_ECC_Request.addKeyBits(builder, keyBits);

        int offset = SDF_GenerateKeyWithEPK_ECC_Request.endSDF_GenerateKeyWithEPK_ECC_Request(builder);

        // sizedByteArray is only valid after finish.
        builder.finish(offset);

        return builder.sizedByteArray();

    }

    /**
     * 解析SDF_GenerateKeyWithEPK_ECC()返回的数据
     *
     * @param response 响应对象
     *
     * @return SDF_GenerateKeyWithEPK_ECC()返回的数据
     */
    public static SessionKeyContext buildResponse(Response response) {
        SDF_GenerateKeyWithEPK_ECC_Response sdfGenerateKeyWithEPK_ecc_response = SDF_GenerateKeyWithEPK_ECC_Response
                .getRootAsSDF_GenerateKeyWithEPK_ECC_Response(
                        ByteBuffer.wrap(response.getResultData())
                );

        // The key ID arrives as a string and is returned as its UTF-8 bytes. The encrypted session
        // key is copied at the length the response states.
        ccsp.hsm.SessionKeyContext sessionKeyContext = sdfGenerateKeyWithEPK_ecc_response.keycontext();

        int algId = sessionKeyContext.algId();
        String keyId = sessionKeyContext.keyId();
        byte[] encryptedsessionkey = new byte[sessionKeyContext.encryptedsessionkeyLength()];
        sessionKeyContext.encryptedsessionkeyAsByteBuffer().get(encryptedsessionkey);

        return new SessionKeyContext(algId, keyId.getBytes(StandardCharsets.UTF_8), encryptedsessionkey);
    }
}
