/*
 * Encrypts data under a caller-supplied ECC public key and rebuilds the ciphertext object from the
 * reply. The input vector and header are created before the request table opens, and the public
 * key is written inline inside it. buildResponse copies each fixed-length field of the returned
 * cipher structure into its own array.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.ECCrefPublicKey;
import ccsp.hsm.SDF_ExternalEncrypt_ECC_Request;
import ccsp.hsm.SDF_ExternalEncrypt_ECC_Response;

import com.selnelix.sdk.bean.SM2refCipher;
import com.selnelix.sdk.bean.SM2refPublicKey;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ExternalEncryptBuilder {
	public static byte[] buildRequest(SM2refPublicKey refPublicKey, byte[] inData) {
		FlatBufferBuilder builder = new FlatBufferBuilder();

		int function_name = builder.createString("SDF_ExternalEncrypt_ECC_Request");
		int header = RequestHeader.createRequestHeader(builder, function_name);
		int indata = builder.createByteVector(inData);

		SDF_ExternalEncrypt_ECC_Request.startSDF_ExternalEncrypt_ECC_Request(builder);
		SDF_ExternalEncrypt_ECC_Request.addHeader(builder, header);
		SDF_ExternalEncrypt_ECC_Request.addPublickey(builder, ECCrefPublicKey.createECCrefPublicKey(builder,
				refPublicKey.getBits(), refPublicKey.getX(), refPublicKey.getY()));
		SDF_ExternalEncrypt_ECC_Request.addIndata(builder, indata);

		int request = SDF_ExternalEncrypt_ECC_Request.endSDF_ExternalEncrypt_ECC_Request(builder);
		builder.finish(request);
		return builder.sizedByteArray();
	}

	public static SM2refCipher buildResponse(Response response) {
		SDF_ExternalEncrypt_ECC_Response obj = SDF_ExternalEncrypt_ECC_Response
				.getRootAsSDF_ExternalEncrypt_ECC_Response(ByteBuffer.wrap(response.getResultData()));

		ccsp.hsm.SM2refCipher cipher = obj.data();

		// Field sizes are fixed by these loops: 64 bytes each for x and y, 136 for c and 32 for m,
		// whatever the actual ciphertext length.
		byte[] x = new byte[64];
		for (int i = 0; i < 64; i++) {
			x[i] = (byte) cipher.x(i);
		}
		byte[] y = new byte[64];
		for (int i = 0; i < 64; i++) {
			y[i] = (byte) cipher.y(i);
		}
		byte[] c = new byte[136];
		for (int i = 0; i < 136; i++) {
			c[i] = (byte) cipher.c(i);
		}
		byte[] m = new byte[32];
		for (int i = 0; i < 32; i++) {
			m[i] = (byte) cipher.m(i);
		}

		// The constructor takes c before m, and cipher.l() supplies the length value alongside
		// them.
		return new SM2refCipher(x, y, c, m, cipher.l());
	}
}
