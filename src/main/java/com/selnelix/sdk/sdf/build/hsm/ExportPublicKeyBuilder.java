/*
 * Requests the ECC public key stored under a key ID and rebuilds it as an SM2refPublicKey. The
 * request is just a header plus the key ID string. The reply carries a fixed-size key structure
 * whose x and y coordinates are copied out.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.ECCrefPublicKey;
import ccsp.hsm.SDF_ExportPublicKey_ECC_Request;
import ccsp.hsm.SDF_ExportPublicKey_ECC_Response;

import com.selnelix.sdk.bean.SM2refPublicKey;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ExportPublicKeyBuilder {

	public static byte[] buildRequest(String keyID) {
		FlatBufferBuilder builder = new FlatBufferBuilder();

		int tag = builder.createString("SDF_ExportPublicKey_ECC_Request");
		int header = RequestHeader.createRequestHeader(builder, tag);
		int keyIdPos = builder.createString(keyID);
		int request = SDF_ExportPublicKey_ECC_Request.createSDF_ExportPublicKey_ECC_Request(builder, header, keyIdPos);
		builder.finish(request);
		return builder.sizedByteArray();
	}

	public static SM2refPublicKey buildResponse(Response response) {
		SDF_ExportPublicKey_ECC_Response obj = SDF_ExportPublicKey_ECC_Response
				.getRootAsSDF_ExportPublicKey_ECC_Response(ByteBuffer.wrap(response.getResultData()));

		ECCrefPublicKey key = obj.publickey();
		byte[] x = new byte[64];
		for (int i = 0; i < 64; i++) {
			// The accessor returns each unsigned byte as an int, so a stored 0xF0 reads as 240,
			// and the cast turns it back into the same bit pattern (-16).
			x[i] = (byte) key.x(i);
		}
		byte[] y = new byte[64];
		for (int i = 0; i < 64; i++) {
			y[i] = (byte) key.y(i);
		}

		return new SM2refPublicKey(x, y);
	}
}
