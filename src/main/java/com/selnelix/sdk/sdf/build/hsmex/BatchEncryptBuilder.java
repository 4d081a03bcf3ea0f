/*
 * Packs a list of plaintext blocks into one FlatBuffers request for symmetric encryption under an
 * encrypted session key, and splits the single encrypted output back into blocks. All blocks are
 * joined end to end into one vector, so block boundaries never reach the server. buildResponse
 * must get the same inData list that built the request. It cuts the output at those input lengths,
 * which assumes each ciphertext block is as long as its plaintext block.
 */
package com.selnelix.sdk.sdf.build.hsmex;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_BatchEncrypt_Request;
import ccsp.hsm.SDF_BatchEncrypt_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// 批量分组对称加密
public class BatchEncryptBuilder {

    public static byte[] buildRequest(SessionKeyContext keyContext, int algID, byte[] iv, List<byte[]> inData) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int requestId = fbb.createString("SDF_BatchEncrypt_Request");
        int requestHeader = RequestHeader.createRequestHeader(fbb, requestId);
        int _iv = fbb.createByteVector(iv);
        int _keyID = fbb.createByteVector(keyContext.getKeyID());
        // The key ID and encrypted key go into a nested SessionKeyContext together with the
        // context's own algorithm ID, while algID is sent as a separate request field.
        int _key = fbb.createByteVector(keyContext.getEncryptedSessionKey());
        // This takes two passes: the first sums the lengths and the second copies each block at a
        // running offset. For blocks of 16 and 32 bytes the total is 48, and the second block is
        // copied to offset 16.
        int inDataTotalLength = 0;
        for (int i = 0; i < inData.size(); i++) {
            inDataTotalLength += inData.get(i).length;
        }
        byte[] inDataTotal = new byte[inDataTotalLength];
        int countLength = 0;
        for (int i = 0; i < inData.size(); i++) {
            byte[] b = inData.get(i);
            System.arraycopy(b,0,inDataTotal,countLength,b.length);
            countLength += b.length;
        }

        int _inData = fbb.createByteVector(inDataTotal);

        // 创建表
        int req = SDF_BatchEncrypt_Request.createSDF_BatchEncrypt_Request(
                fbb, requestHeader,
                ccsp.hsm.SessionKeyContext.createSessionKeyContext(
                        fbb, keyContext.getAlgId(), _keyID, _key
                ),
                algID, _iv, _inData
        );

        fbb.finish(req);
        return fbb.sizedByteArray();
    }

    public static List<byte[]> buildResponse(Response response, List<byte[]> inData) {
        SDF_BatchEncrypt_Response sdfEncryptResponse = SDF_BatchEncrypt_Response.getRootAsSDF_BatchEncrypt_Response(
                ByteBuffer.wrap(response.getResultData())
        );
        byte[] data = new byte[sdfEncryptResponse.dataLength()];
        sdfEncryptResponse.dataAsByteBuffer().get(data);
        List<byte[]> list = new ArrayList<>();
        int countLength = 0;
        // An empty inData list gives an empty result whatever the output holds. If the output is
        // shorter than the summed input lengths, arraycopy throws.
        for (int i = 0; i < inData.size(); i++) {
            int len = inData.get(i).length;
            byte[] bl = new byte[len];
            System.arraycopy(data,countLength,bl,0, len);
            countLength += len;
            list.add(bl);
        }
        return list;
    }
}
