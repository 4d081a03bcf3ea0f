package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.ECCrefPrivateKey;
import ccsp.hsm.ECCrefPublicKey;
import ccsp.hsm.SDF_GenerateKeyPair_ECC_Request;
import ccsp.hsm.SDF_GenerateKeyPair_ECC_Response;

import com.selnelix.sdk.bean.SM2refKeyPair;
import com.selnelix.sdk.bean.SM2refPrivateKey;
import com.selnelix.sdk.bean.SM2refPublicKey;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

/**
 * A class that provides bytecode construction and parsing for SDF_GenerateKeyPair_ECC().
 */
public class GenerateKeyPairBuilder {
    /**
     * Build request bytecode for SDF_GenerateKeyPair_ECC().
     *
     * @param keySize Key size in bits
     *
     * @return SDF_GenerateKeyPair_ECC() request bytecode.
     */
    public static byte[] buildRequest(int keySize) {

        // The builder writes from the end of its buffer backwards. The function name string must
        // therefore exist before the header that points to it, and the header before the request
        // table. keySize goes to the device unchecked.
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString(
                "SDF_GenerateKeyPair_ECC_Request"
        );
        int header = RequestHeader.createRequestHeader(builder, function);

        // 131328 is the algorithm identifier sent to the device
        int offset = SDF_GenerateKeyPair_ECC_Request.createSDF_GenerateKeyPair_ECC_Request(
                builder,
                header,
                131328,
                keySize
        );
        // finish must run before sizedByteArray. The returned array then holds only the finished
        // message, without the unused space at the front of the buffer.
        builder.finish(offset);

        return builder.sizedByteArray();
    }

    /**
     * 解析SDF_GenerateKeyPair_ECC()返回的数据
     *
     * @param response 响应对象
     *
     * @return SDF_GenerateKeyPair_ECC()返回的数据
     */
    public static SM2refKeyPair buildResponse(Response response) {

        // ByteBuffer.wrap starts at position 0, which is where the root offset of the result data
        // is read.
        SDF_GenerateKeyPair_ECC_Response sdfGenerateKeyPair_ecc_response = SDF_GenerateKeyPair_ECC_Response
                .getRootAsSDF_GenerateKeyPair_ECC_Response(
                        ByteBuffer.wrap(response.getResultData())
                );

        // Obtain the private key.
        ECCrefPrivateKey privatekey = sdfGenerateKeyPair_ecc_response.privatekey();
        // Obtain the public key.
        ECCrefPublicKey publickey = sdfGenerateKeyPair_ecc_response.publickey();


        // X coordinate of the public key
        byte[] x = new byte[64];
        // The public key x and y and the private key K are each copied as a fixed 64 bytes,
        // whatever key size was requested. The cast keeps the low 8 bits, so an accessor value of
        // 200 is stored as -56.
        for (int i = 0; i < 64; i++) {
            x[i] = (byte)(publickey.x(i));
        }

        // Y coordinate of public keys
        byte[] y = new byte[64];
        for (int i = 0; i < 64; i++) {
            y[i] = (byte)(publickey.y(i));
        }

        // Content of the private key
        byte[] D = new byte[64];
        for (int i = 0; i < 64; i++) {
            D[i] = (byte)(privatekey.K(i));
        }

        SM2refPublicKey sm2refPublicKey = new SM2refPublicKey(x, y);
        SM2refPrivateKey sm2refPrivateKey = new SM2refPrivateKey(D);

        return new SM2refKeyPair(sm2refPublicKey, sm2refPrivateKey);
    }
}
