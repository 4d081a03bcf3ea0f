/*
 * Turns a symmetric decryption call into a FlatBuffers request and extracts the result bytes from
 * the reply. buildRequest packs a named header, the IV, the input data and a session key context
 * into one table. buildResponse copies the returned data vector into a new array.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_Decrypt_Request;
import ccsp.hsm.SDF_Decrypt_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class DecryptBuilder {
	/**
	 * 对称解密
	 * 
	 * @param context
	 * @param algID
	 * @param iv
	 * @param inData
	 * @return
	 */
	public static byte[] buildRequest(SessionKeyContext context, int algID, byte[] iv, byte[] inData) {
		FlatBufferBuilder builder = new FlatBufferBuilder();

		int function_name = builder.createString("SDF_Decrypt_Request");
		int header = RequestHeader.createRequestHeader(builder, function_name);

		int iv_obj = builder.createByteVector(iv);
		int indata_obj = builder.createByteVector(inData);

		// All strings and vectors are created first, because the context and request tables can
		// only refer to offsets that already exist.
		int privatekey = builder.createByteVector(context.getKeyID());
		int cipherdata = builder.createByteVector(context.getEncryptedSessionKey());

		int ss = ccsp.hsm.SessionKeyContext.createSessionKeyContext(builder, context.getAlgId(), privatekey,
				cipherdata);

		int request = SDF_Decrypt_Request.createSDF_Decrypt_Request(builder, header, ss, algID, iv_obj, indata_obj);
		builder.finish(request);
		return builder.sizedByteArray();
	}

	public static byte[] buildResponse(Response response) {
		SDF_Decrypt_Response obj = SDF_Decrypt_Response
				.getRootAsSDF_Decrypt_Response(ByteBuffer.wrap(response.getResultData()));

		// The array is sized from the vector length, so get copies exactly that many bytes out of
		// the reply buffer.
		byte[] result = new byte[obj.dataLength()];
		ByteBuffer buffer = obj.dataAsByteBuffer();
		buffer.get(result);

		return result;
	}
}
