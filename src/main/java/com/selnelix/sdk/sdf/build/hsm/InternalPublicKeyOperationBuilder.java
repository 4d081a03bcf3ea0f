package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_InternalPublicKeyOperation_RSA_Request;
import ccsp.hsm.SDF_InternalPublicKeyOperation_RSA_Response;

import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

/**
 * A class that provides bytecode construction and parsing for SDF_InternalPublicKeyOperation_RSA().
 */
public class InternalPublicKeyOperationBuilder {


    /**
     * Build request bytecode for SDF_InternalPublicKeyOperation_RSA().
     *
     * @param KeyIndex Key index.
     * @param inData   Input data.
     *
     * @return SDF_InternalPublicKeyOperation_RSA() request bytecode.
     */
    public static byte[] buildRequest(String KeyIndex, byte[] inData) {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int function = builder.createString(
                "SDF_InternalPublicKeyOperation_RSA_Request"
        );
        int header = RequestHeader.createRequestHeader(builder, function);
        // These offsets are created before the table because FlatBuffers forbids creating strings
        // or vectors while a table is open.
        int keyId = builder.createString(KeyIndex);

        int data = builder.createByteVector(inData);

        // The generated helper writes the header, key id and data offsets into the request table.
        int offset = SDF_InternalPublicKeyOperation_RSA_Request.createSDF_InternalPublicKeyOperation_RSA_Request(
                builder,
                header,
                keyId,
                data
        );

        // Without finish the buffer has no root offset, and the device could not locate the
        // request table.
        builder.finish(offset);
        return builder.sizedByteArray();
    }

    /**
     * 解析SDF_InternalPublicKeyOperation_RSA()返回的数据
     *
     * @param response 响应对象
     *
     * @return SDF_InternalPublicKeyOperation_RSA()返回的数据
     */
    public static byte[] buildResponse(Response response) {

        // Reading starts at the root offset stored at the front of the result data.
        SDF_InternalPublicKeyOperation_RSA_Response SDF_InternalPublicKeyOperation_rsa_response = SDF_InternalPublicKeyOperation_RSA_Response
                .getRootAsSDF_InternalPublicKeyOperation_RSA_Response(
                        ByteBuffer.wrap(response.getResultData())
                );

        // The array takes its length from the data vector, so an empty reply yields a zero-length
        // array. The get copies exactly that many bytes.
        byte[] outData = new byte[SDF_InternalPublicKeyOperation_rsa_response.dataLength()];

        SDF_InternalPublicKeyOperation_rsa_response.dataAsByteBuffer().get(outData);
        return outData;
    }
}
