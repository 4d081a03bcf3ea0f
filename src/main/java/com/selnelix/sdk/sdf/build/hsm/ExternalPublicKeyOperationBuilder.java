/*
 * Counterpart of the private-key builder, for an RSA public-key operation with a caller-supplied
 * key. The key's encoded bytes and the input become vectors, the request table links them to a
 * header, and the reply's data vector is returned as a new byte array.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_ExternalPublicKeyOperation_RSA_Request;
import ccsp.hsm.SDF_ExternalPublicKeyOperation_RSA_Response;

import com.selnelix.sdk.bean.inf.IRSArefPublicKey;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ExternalPublicKeyOperationBuilder {

	// SDF_ExternalPublicKeyOperation
	/**
	 * 使用RSA公钥做运算（公钥加密或验签），从外部获取公钥
	 * 
	 * @param publicKey
	 * @param inData
	 * @return
	 */
	public static byte[] buildRequest(IRSArefPublicKey publicKey, byte[] inData) {
		FlatBufferBuilder builder = new FlatBufferBuilder();
		int function_name = builder.createString("SDF_ExternalPublicKeyOperation_RSA_Request");
		int header = RequestHeader.createRequestHeader(builder, function_name);
		// Encoding inline works because the vector is still created before the table starts.
		// Moving it after startSDF_ExternalPublicKeyOperation_RSA_Request would break the
		// FlatBuffers rule against building objects inside an open table.
		int kv = builder.createByteVector(publicKey.encode());
		int idv = builder.createByteVector(inData);
		SDF_ExternalPublicKeyOperation_RSA_Request.startSDF_ExternalPublicKeyOperation_RSA_Request(builder);
		SDF_ExternalPublicKeyOperation_RSA_Request.addHeader(builder, header);
		SDF_ExternalPublicKeyOperation_RSA_Request.addPublickey(builder, kv);
		SDF_ExternalPublicKeyOperation_RSA_Request.addIndata(builder, idv);
		int request = SDF_ExternalPublicKeyOperation_RSA_Request.endSDF_ExternalPublicKeyOperation_RSA_Request(builder);
		builder.finish(request);
		return builder.sizedByteArray();
	}

	public static byte[] buildResponse(Response response) {
		SDF_ExternalPublicKeyOperation_RSA_Response sdfResponse = SDF_ExternalPublicKeyOperation_RSA_Response
				.getRootAsSDF_ExternalPublicKeyOperation_RSA_Response(ByteBuffer.wrap(response.getResultData()));

		// Because the array is sized from dataLength, the copy takes every output byte and nothing
		// more.
		byte[] result = new byte[sdfResponse.dataLength()];
		ByteBuffer buffer = sdfResponse.dataAsByteBuffer();
		buffer.get(result);

		return result;
	}
}
