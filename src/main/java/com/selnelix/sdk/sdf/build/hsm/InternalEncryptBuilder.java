package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_InternalEncrypt_ECC_Request;
import ccsp.hsm.SDF_InternalEncrypt_ECC_Response;

import com.selnelix.sdk.bean.SM2refCipher;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

/**
 * A class that provides bytecode construction and parsing for SDF_InternalEncrypt_ECC().
 */
public class InternalEncryptBuilder {

    /**
     * Build request bytecode for SDF_InternalEncrypt_ECC().
     *
     * @param keyIndex The key index value.
     * @param inData   plaintext data
     *
     * @return SDF_InternalEncrypt_ECC() request bytecode.
     */
    public static byte[] buildRequest(String keyIndex, byte[] inData) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString(
                "SDF_InternalEncrypt_ECC_Request"
        );

        int header = RequestHeader.createRequestHeader(builder, function);

        // The key id string and the data vector are created before the table because the table can
        // only refer to objects that are already complete.
        int keyid = builder.createString(keyIndex);

        int indata = builder.createByteVector(inData);

        int offset = SDF_InternalEncrypt_ECC_Request.createSDF_InternalEncrypt_ECC_Request(
                builder,
                header,
                keyid,
                indata
        );

        builder.finish(offset);
        return builder.sizedByteArray();
    }

    /**
     * 解析SDF_InternalEncrypt_ECC()返回的数据
     *
     * @param response 响应对象
     *
     * @return SDF_InternalEncrypt_ECC()返回的数据
     */
    public static SM2refCipher buildResponse(Response response) {

        SDF_InternalEncrypt_ECC_Response SDF_InternalEncrypt_ecc_response = SDF_InternalEncrypt_ECC_Response
                .getRootAsSDF_InternalEncrypt_ECC_Response(
                        ByteBuffer.wrap(response.getResultData())
                );
        // The cipher is an inline struct of fixed-size arrays, read one indexed element at a time.
        ccsp.hsm.SM2refCipher sm2Cipher = SDF_InternalEncrypt_ecc_response.data();

        // The loop bounds match the struct's array sizes: 64 for x and y, 136 for c and 32 for m.
        // The byte cast keeps the low 8 bits, so an element value of 200 becomes the byte 0xC8,
        // which is -56.
        byte[] x = new byte[64];
        for (int i = 0; i < 64; i++) {
            x[i] = (byte) sm2Cipher.x(i);
        }

        byte[] y = new byte[64];
        for (int i = 0; i < 64; i++) {
            y[i] = (byte) sm2Cipher.y(i);
        }

        // All 136 slots are copied whatever the real cipher length; the length travels separately
        // as l().
        byte[] c = new byte[136];
        for (int i = 0; i < 136; i++) {
            c[i] = (byte) sm2Cipher.c(i);
        }

        byte[] m = new byte[32];
        for (int i = 0; i < 32; i++) {
            m[i] = (byte) sm2Cipher.m(i);
        }

        // The constructor takes c before m, followed by the length; swapping these arguments would
        // mix up the hash and the ciphertext.
        return new SM2refCipher(
                x,
                y,
                c,
                m,
                sm2Cipher.l()
        );
    }
}
