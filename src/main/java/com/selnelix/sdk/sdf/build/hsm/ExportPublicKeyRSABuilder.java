/*
 * Requests the RSA public key held under a key ID and decodes the returned byte vector into a key
 * object. buildRequest writes only a header and the key ID string. buildResponse copies the
 * vector, then chooses the key class from its length before decoding.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_ExportPublicKey_RSA_Request;
import ccsp.hsm.SDF_ExportPublicKey_RSA_Response;

import com.selnelix.sdk.bean.ExRSArefPublicKey;
import com.selnelix.sdk.bean.RSArefPublicKey;
import com.selnelix.sdk.bean.inf.IRSArefPublicKey;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ExportPublicKeyRSABuilder {

	public static byte[] buildRequest(String keyID) {
		FlatBufferBuilder builder = new FlatBufferBuilder();

		int tag = builder.createString("SDF_ExportPublicKey_RSA_Request");
		int header = RequestHeader.createRequestHeader(builder, tag);
		int keyIdPos = builder.createString(keyID);
		int request = SDF_ExportPublicKey_RSA_Request.createSDF_ExportPublicKey_RSA_Request(builder, header, keyIdPos);
		builder.finish(request);
		return builder.sizedByteArray();
	}

	public static IRSArefPublicKey buildResponse(Response response) throws CryptoException {
		SDF_ExportPublicKey_RSA_Response obj = SDF_ExportPublicKey_RSA_Response
				.getRootAsSDF_ExportPublicKey_RSA_Response(ByteBuffer.wrap(response.getResultData()));

		byte[] pubKey = new byte[obj.publickeyLength()];
		ByteBuffer buffer = obj.publickeyAsByteBuffer();
		buffer.get(pubKey);

		IRSArefPublicKey refPubKey = null;
		// A vector of exactly RSArefPublicKey.sizeof() bytes is read as the standard form. Any
		// other length, including zero, goes to ExRSArefPublicKey.
		if(pubKey.length == RSArefPublicKey.sizeof()){
			refPubKey = new RSArefPublicKey();
		} else {
			refPubKey = new ExRSArefPublicKey();
		}
		
		// decode fills the chosen object from the raw bytes.
		refPubKey.decode(pubKey);

		return refPubKey;
	}
}
