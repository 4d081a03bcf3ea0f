package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_InternalDecrypt_ECC_Request;
import ccsp.hsm.SDF_InternalDecrypt_ECC_Response;

import com.selnelix.sdk.bean.SM2refCipher;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

/**
 * A class that provides bytecode construction and parsing for SDF_InternalDecrypt_ECC().
 */
public class InternalDecryptBuilder {

    /**
     * Build request bytecode for SDF_InternalDecrypt_ECC().
     *
     * @param keyIndex The key index.
     * @param encData  Cipher data to be decrypted
     *
     * @return SDF_InternalDecrypt_ECC() request bytecode.
     */
    public static byte[] buildRequest(String keyIndex, SM2refCipher encData) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString(
                "SDF_InternalDecrypt_ECC_Request"
        );
        int header = RequestHeader.createRequestHeader(builder, function);

        // The key ID string must be created before the table is started. Only the inline cipher
        // struct may be written inside it.
        int keyid = builder.createString(keyIndex);

        SDF_InternalDecrypt_ECC_Request.startSDF_InternalDecrypt_ECC_Request(builder);

        SDF_InternalDecrypt_ECC_Request.addHeader(builder, header);
        SDF_InternalDecrypt_ECC_Request.addKeyid(builder, keyid);

        // The cipher is an inline struct and is written right before it is added
        int indata = ccsp.hsm.SM2refCipher.createSM2refCipher(
                builder,
                encData.getX(),
                encData.getY(),
                encData.getM(),
                encData.getCLength(),
                encData.getC()
        );
        // addIndata must follow createSM2refCipher directly, because the struct is recorded at the
        // builder's current position. The arguments go in the order x, y, M, CLength, C, as the
        // struct's create method expects, not in the bean constructor's order.
        SDF_InternalDecrypt_ECC_Request.addIndata(builder, indata);

        int offset = SDF_InternalDecrypt_ECC_Request.endSDF_InternalDecrypt_ECC_Request(builder);
        builder.finish(offset);
        return builder.sizedByteArray();
    }

    /**
     * 解析SDF_InternalDecrypt_ECC()返回的数据
     *
     * @param response 响应对象
     *
     * @return SDF_InternalDecrypt_ECC()返回的数据
     */
    public static byte[] buildResponse(Response response) {

        SDF_InternalDecrypt_ECC_Response SDF_InternalDecrypt_ecc_response = SDF_InternalDecrypt_ECC_Response
                .getRootAsSDF_InternalDecrypt_ECC_Response(
                        ByteBuffer.wrap(response.getResultData())
                );

        // The output array is sized from the data vector length, so an empty result gives an empty
        // array.
        int dataSize = SDF_InternalDecrypt_ecc_response.dataLength();
        byte[] data = new byte[dataSize];

        SDF_InternalDecrypt_ecc_response.dataAsByteBuffer().get(data);

        return data;
    }
}
