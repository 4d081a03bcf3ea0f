/*
 * Signs data with an ECC private key passed in by the caller and converts the returned signature
 * into an SM2refSignature. The input vector is created before the request table opens, and the key
 * is written inline. The reply's r and s fields are then copied out byte by byte.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.ECCrefPrivateKey;
import ccsp.hsm.SDF_ExternalSign_ECC_Request;
import ccsp.hsm.SDF_ExternalSign_ECC_Response;

import com.selnelix.sdk.bean.SM2refPrivateKey;
import com.selnelix.sdk.bean.SM2refSignature;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ExternalSignBuilder {

	public static byte[] buildRequest(SM2refPrivateKey refPrivateKey, byte[] inData) {
		FlatBufferBuilder builder = new FlatBufferBuilder();

		int function_name = builder.createString("SDF_ExternalSign_ECC_Request");
		int header = RequestHeader.createRequestHeader(builder, function_name);
		int indata = builder.createByteVector(inData);

		SDF_ExternalSign_ECC_Request.startSDF_ExternalSign_ECC_Request(builder);
		SDF_ExternalSign_ECC_Request.addHeader(builder, header);
		// Fields may be added in any order between start and end; here indata precedes the private
		// key.
		SDF_ExternalSign_ECC_Request.addIndata(builder, indata);
		SDF_ExternalSign_ECC_Request.addPrivatekey(builder, ECCrefPrivateKey.createECCrefPrivateKey(builder,
				refPrivateKey.getBits(), refPrivateKey.getD()));

		int request = SDF_ExternalSign_ECC_Request.endSDF_ExternalSign_ECC_Request(builder);
		builder.finish(request);
		return builder.sizedByteArray();
	}

	public static SM2refSignature buildResponse(Response response) {
		SDF_ExternalSign_ECC_Response obj = SDF_ExternalSign_ECC_Response
				.getRootAsSDF_ExternalSign_ECC_Response(ByteBuffer.wrap(response.getResultData()));

		ccsp.hsm.SM2refSignature signature = obj.data();

		// r and s are read as 64-byte fixed arrays, with each unsigned value cast back to a Java
		// byte.
		byte[] r = new byte[64];
		for (int i = 0; i < 64; i++) {
			r[i] = (byte) signature.r(i);
		}
		byte[] s = new byte[64];
		for (int i = 0; i < 64; i++) {
			s[i] = (byte) signature.s(i);
		}

		return new SM2refSignature(r, s);
	}
}
