/*
 * Builds an ECC decryption request in which the caller supplies the private key itself, then
 * returns the plaintext from the reply. The header string is created before the table is started.
 * The private key and ciphertext are written inline between start and end, and the reply's data
 * vector is copied into a fresh array.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.ECCrefPrivateKey;
import ccsp.hsm.SDF_ExternalDecrypt_ECC_Request;
import ccsp.hsm.SDF_ExternalDecrypt_ECC_Response;

import com.selnelix.sdk.bean.SM2refCipher;
import com.selnelix.sdk.bean.SM2refPrivateKey;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ExternalDecryptBuilder {
	public static byte[] buildRequest(SM2refPrivateKey refPrivateKey, SM2refCipher inData) {
		FlatBufferBuilder builder = new FlatBufferBuilder();

		int function_name = builder.createString("SDF_ExternalDecrypt_ECC_Request");
		int header = RequestHeader.createRequestHeader(builder, function_name);

		SDF_ExternalDecrypt_ECC_Request.startSDF_ExternalDecrypt_ECC_Request(builder);
		SDF_ExternalDecrypt_ECC_Request.addHeader(builder, header);
		// The key's bit length and d value go straight into the open table as a fixed structure,
		// so no separate offset has to be created beforehand.
		SDF_ExternalDecrypt_ECC_Request.addPrivatekey(builder, ECCrefPrivateKey.createECCrefPrivateKey(builder,
				refPrivateKey.getBits(), refPrivateKey.getD()));
		SDF_ExternalDecrypt_ECC_Request.addIndata(builder, ccsp.hsm.SM2refCipher.createSM2refCipher(builder,
				inData.getX(), inData.getY(), inData.getM(), inData.getCLength(), inData.getC()));

		int request = SDF_ExternalDecrypt_ECC_Request.endSDF_ExternalDecrypt_ECC_Request(builder);
		builder.finish(request);
		return builder.sizedByteArray();
	}

	public static byte[] buildResponse(Response response) {
		SDF_ExternalDecrypt_ECC_Response result = SDF_ExternalDecrypt_ECC_Response
				.getRootAsSDF_ExternalDecrypt_ECC_Response(ByteBuffer.wrap(response.getResultData()));

		// An empty data vector gives a zero-length result array.
		int len = result.dataLength();
		byte[] data = new byte[len];

		ByteBuffer buffer = result.dataAsByteBuffer();
		buffer.get(data);

		return data;
	}
}
