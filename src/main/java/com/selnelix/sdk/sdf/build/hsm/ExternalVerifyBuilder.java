/*
 * Asks for an ECC signature check using a caller-supplied public key and signature. The request
 * carries a header and the signed data as a vector, and the key and signature are written inline
 * while the table is open.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.ECCrefPublicKey;
import ccsp.hsm.SDF_ExternalVerify_ECC_Request;
import ccsp.hsm.SDF_ExternalVerify_ECC_Response;

import com.selnelix.sdk.bean.SM2refPublicKey;
import com.selnelix.sdk.bean.SM2refSignature;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ExternalVerifyBuilder {
	public static byte[] buildRequest(SM2refPublicKey refPublicKey, byte[] inData, SM2refSignature refSignature) {
		FlatBufferBuilder builder = new FlatBufferBuilder();

		int function_name = builder.createString("SDF_ExternalVerify_ECC_Request");
		int header = RequestHeader.createRequestHeader(builder, function_name);
		// The data vector must exist before startSDF_ExternalVerify_ECC_Request, because vectors
		// cannot be built while a table is open.
		int indata = builder.createByteVector(inData);

		SDF_ExternalVerify_ECC_Request.startSDF_ExternalVerify_ECC_Request(builder);
		SDF_ExternalVerify_ECC_Request.addHeader(builder, header);
		SDF_ExternalVerify_ECC_Request.addIndata(builder, indata);
		SDF_ExternalVerify_ECC_Request.addPublickey(builder, ECCrefPublicKey.createECCrefPublicKey(builder,
				refPublicKey.getBits(), refPublicKey.getX(), refPublicKey.getY()));

		// R and S from the bean fill the signature structure in that order.
		SDF_ExternalVerify_ECC_Request.addRefSignature(builder,
				ccsp.hsm.SM2refSignature.createSM2refSignature(builder, refSignature.getR(), refSignature.getS()));

		int request = SDF_ExternalVerify_ECC_Request.endSDF_ExternalVerify_ECC_Request(builder);
		builder.finish(request);
		return builder.sizedByteArray();
	}

	public static boolean buildResponse(Response response) {
		SDF_ExternalVerify_ECC_Response
				.getRootAsSDF_ExternalVerify_ECC_Response(ByteBuffer.wrap(response.getResultData()));
		return true;
	}
}
