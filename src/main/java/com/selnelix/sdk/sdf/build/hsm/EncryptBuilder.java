/*
 * Symmetric encryption counterpart of the decryption builder. The request holds a header naming
 * SDF_Encrypt_Request, the IV, the plaintext and the session key context. The reply's data vector
 * is the ciphertext handed back to the caller.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_Encrypt_Request;
import ccsp.hsm.SDF_Encrypt_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class EncryptBuilder {
	/**
	 * 对称加密
	 * 
	 * @param context
	 * @param algID
	 * @param iv
	 * @param inData
	 * @return
	 */
	public static byte[] buildRequest(SessionKeyContext context, int algID, byte[] iv, byte[] inData) {
		FlatBufferBuilder builder = new FlatBufferBuilder();

		int function_name = builder.createString("SDF_Encrypt_Request");
		int header = RequestHeader.createRequestHeader(builder, function_name);

		int iv_obj = builder.createByteVector(iv);
		int indata_obj = builder.createByteVector(inData);

		int privatekey = builder.createByteVector(context.getKeyID());
		int cipherdata = builder.createByteVector(context.getEncryptedSessionKey());

		// The nested context gets the algorithm id stored in the SessionKeyContext bean, while the
		// algID argument goes into the outer request.
		int ss = ccsp.hsm.SessionKeyContext.createSessionKeyContext(builder, context.getAlgId(), privatekey,
				cipherdata);

		int request = SDF_Encrypt_Request.createSDF_Encrypt_Request(builder, header, ss, algID, iv_obj, indata_obj);
		builder.finish(request);
		// sizedByteArray is only valid after finish, and it returns the finished message as a new
		// array of exactly its size.
		return builder.sizedByteArray();
	}

	public static byte[] buildResponse(Response response) {
		SDF_Encrypt_Response obj = SDF_Encrypt_Response
				.getRootAsSDF_Encrypt_Response(ByteBuffer.wrap(response.getResultData()));

		byte[] result = new byte[obj.dataLength()];
		ByteBuffer buffer = obj.dataAsByteBuffer();
		buffer.get(result);

		return result;
	}
}
