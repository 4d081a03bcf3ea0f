/*
 * Sends an RSA private-key operation in which the key travels with the request, and returns the
 * device's output bytes. The key object is serialized by its own encode method into a byte vector.
 * That vector and the input data are created before the table is started, then attached by offset
 * along with the header.
 */
package com.selnelix.sdk.sdf.build.hsm;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_ExternalPrivateKeyOperation_RSA_Request;
import ccsp.hsm.SDF_ExternalPrivateKeyOperation_RSA_Response;

import com.selnelix.sdk.bean.inf.IRSArefPrivateKey;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

public class ExternalPrivateKeyOperationBuilder {
	// SDF_ExternalPrivateKeyOperation
	/**
	 * 使用RSA私钥做运算（私钥解密或签名），从外部获取私钥
	 * 
	 * @param privateKey
	 * @param inData
	 * @return
	 */
	public static byte[] buildRequest(IRSArefPrivateKey privateKey, byte[] inData) {
		FlatBufferBuilder builder = new FlatBufferBuilder();
		int function_name = builder.createString("SDF_ExternalPrivateKeyOperation_RSA_Request");
		int header = RequestHeader.createRequestHeader(builder, function_name);
		// The wire layout of the key is whatever the concrete IRSArefPrivateKey implementation's
		// encode produces.
		byte[] encode = privateKey.encode();
		int kv = builder.createByteVector(encode);
		int idv = builder.createByteVector(inData);
		SDF_ExternalPrivateKeyOperation_RSA_Request.startSDF_ExternalPrivateKeyOperation_RSA_Request(builder);
		SDF_ExternalPrivateKeyOperation_RSA_Request.addHeader(builder, header);
		SDF_ExternalPrivateKeyOperation_RSA_Request.addPrivatekey(builder, kv);
		SDF_ExternalPrivateKeyOperation_RSA_Request.addIndata(builder, idv);
		// Ending the table yields the offset that finish records as the message root.
		// sizedByteArray then copies the finished bytes out.
		int request = SDF_ExternalPrivateKeyOperation_RSA_Request
				.endSDF_ExternalPrivateKeyOperation_RSA_Request(builder);
		builder.finish(request);
		return builder.sizedByteArray();
	}

	public static byte[] buildResponse(Response response) {
		SDF_ExternalPrivateKeyOperation_RSA_Response sdfResponse = SDF_ExternalPrivateKeyOperation_RSA_Response
				.getRootAsSDF_ExternalPrivateKeyOperation_RSA_Response(ByteBuffer.wrap(response.getResultData()));

		byte[] result = new byte[sdfResponse.dataLength()];
		ByteBuffer buffer = sdfResponse.dataAsByteBuffer();
		buffer.get(result);

		return result;
	}
}
