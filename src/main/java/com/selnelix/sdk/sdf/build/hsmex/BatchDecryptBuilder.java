/*
 * Packs a list of ciphertext blocks into one FlatBuffers request for symmetric decryption under an
 * encrypted session key, and splits the single decrypted output back into blocks. All blocks are
 * joined end to end into one vector, so block boundaries never reach the server. buildResponse
 * must get the same inData list that built the request. It cuts the output at those input lengths,
 * which assumes each plaintext block is as long as its ciphertext block.
 */
package com.selnelix.sdk.sdf.build.hsmex;

import ccsp.common.RequestHeader;
import ccsp.hsm.SDF_BatchDecrypt_Request;
import ccsp.hsm.SDF_BatchDecrypt_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// 批量分组对称解密
public class BatchDecryptBuilder {

    public static byte[] buildRequest(SessionKeyContext keyContext, int algID, byte[] iv, List<byte[]> inData) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int requestId = fbb.createString("SDF_BatchDecrypt_Request");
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
        int req = SDF_BatchDecrypt_Request.createSDF_BatchDecrypt_Request(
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
        SDF_BatchDecrypt_Response sdfDecryptResponse = SDF_BatchDecrypt_Response.getRootAsSDF_BatchDecrypt_Response(
                ByteBuffer.wrap(response.getResultData())
        );
        byte[] data = new byte[sdfDecryptResponse.dataLength()];
        sdfDecryptResponse.dataAsByteBuffer().get(data);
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
