/*
 * Asks the device to generate an RSA key pair and turns its reply into key objects. buildRequest
 * writes a header naming the function, then a request table with the algorithm id
 * GlobalData.SGD_RSA and the requested size. buildResponse reads the public and private key byte
 * vectors from the result data. It decodes them into either the standard or the extended key
 * classes, chosen by the public key's length.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_GenerateKeyPair_RSA_Request;
import ccsp.hsm.SDF_GenerateKeyPair_RSA_Response;

import com.selnelix.sdk.bean.ExRSArefPrivateKey;
import com.selnelix.sdk.bean.ExRSArefPublicKey;
import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.bean.RSArefKeyPair;
import com.selnelix.sdk.bean.RSArefPrivateKey;
import com.selnelix.sdk.bean.RSArefPublicKey;
import com.selnelix.sdk.bean.inf.IRSArefPrivateKey;
import com.selnelix.sdk.bean.inf.IRSArefPublicKey;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

/**
 * A class that provides bytecode construction and parsing for SDF_GenerateKeyPair_RSA()
 */
public class GenerateKeyPairRSABuilder {

    /**
     * Build request bytecode for SDF_GenerateKeyPair_RSA().
     *
     * @param keySize Key size in bits
     *
     * @return SDF_GenerateKeyPair_RSA() request bytecode.
     */
    public static byte[] buildRequest(int keySize) {
        // Each call uses its own builder, so concurrent calls share no buffer.
        FlatBufferBuilder builder = new FlatBufferBuilder();

        // The header and its function-name string must be finished before the request table is
        // written, because FlatBuffers cannot nest an object under construction inside an open
        // table.
        int function = builder.createString("SDF_GenerateKeyPair_RSA_Request");
        int header = RequestHeader.createRequestHeader(builder, function);

        int offset = SDF_GenerateKeyPair_RSA_Request.createSDF_GenerateKeyPair_RSA_Request(
                builder,
                header,
                GlobalData.SGD_RSA,
                keySize
        );
        // finish marks the table as the buffer root; sizedByteArray then copies out only the bytes
        // actually used.
        builder.finish(offset);
        return builder.sizedByteArray();
    }

    /**
     * 解析SDF_GenerateKeyPair_RSA()返回的数据
     *
     * @param response 响应对象
     *
     * @return RSArefKeyPair
     */
    public static RSArefKeyPair buildResponse(Response response) throws CryptoException {
        // The root table is read in place over the result array, and fields are decoded only when
        // their accessors are called.
        SDF_GenerateKeyPair_RSA_Response sdfGenerateKeyPair_rsa_response = SDF_GenerateKeyPair_RSA_Response
                .getRootAsSDF_GenerateKeyPair_RSA_Response(
                        ByteBuffer.wrap(response.getResultData())
                );

        // Each array is sized from its vector's length, and each get copies exactly that many
        // bytes from a view positioned at the vector's start.
        byte[] publicKeyData = new byte[sdfGenerateKeyPair_rsa_response.publicKeyLength()];
        byte[] privateKeyData = new byte[sdfGenerateKeyPair_rsa_response.privateKeyLength()];
        sdfGenerateKeyPair_rsa_response.publicKeyAsByteBuffer().get(publicKeyData);
        sdfGenerateKeyPair_rsa_response.privateKeyAsByteBuffer().get(privateKeyData);

        IRSArefPublicKey rSArefPublicKey = null;
        IRSArefPrivateKey rSArefPrivateKey = null;

        // The public key length decides between the standard and the extended key format
        if (publicKeyData.length == RSArefPublicKey.sizeof()) {
            // Only an exact size match selects the standard classes; any other length, including
            // zero, falls to the extended ones. The private key type follows the public key's
            // length, and the private key bytes' own length is not checked.
            rSArefPublicKey = new RSArefPublicKey();
            rSArefPrivateKey = new RSArefPrivateKey();
        } else {
            rSArefPublicKey = new ExRSArefPublicKey();
            rSArefPrivateKey = new ExRSArefPrivateKey();
        }

        rSArefPublicKey.decode(publicKeyData);
        rSArefPrivateKey.decode(privateKeyData);

        return new RSArefKeyPair(rSArefPublicKey, rSArefPrivateKey);
    }
}
