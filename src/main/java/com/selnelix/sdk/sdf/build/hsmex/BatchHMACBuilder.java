/*
 * Builds a FlatBuffers request that computes an HMAC for each of several inputs with one encrypted
 * session key, and reads back one result per input. Unlike the batch encrypt and decrypt builders,
 * each input is sent as its own BatchData table, so boundaries are kept. The response is therefore
 * split by the lengths the server returns, not by the inputs.
 */
package com.selnelix.sdk.sdf.build.hsmex;

import ccsp.common.RequestHeader;
import ccsp.hsm.BatchData;
import ccsp.hsm.SDF_BatchHMAC_Request;
import ccsp.hsm.SDF_BatchHMAC_Response;

import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.socket.bean.Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

// 批量分组HMAC
public class BatchHMACBuilder {

    public static byte[] buildRequest(SessionKeyContext keyContext, int algID, List<byte[]> inData) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();

        int requestId = fbb.createString("SDF_BatchHMAC_Request");
        int requestHeader = RequestHeader.createRequestHeader(fbb, requestId);

        // Every BatchData table is finished and its offset stored before createVectorOfTables is
        // called, since FlatBuffers cannot build a table while another is open. The ab array keeps
        // the input order.
        int[] ab = new int[inData.size()];
        for (int i=0; i < inData.size(); i++) {
            int index = BatchData.createIntextVector(fbb, inData.get(i));
            ab[i] = BatchData.createBatchData(fbb, index);
        }
        int _inData = fbb.createVectorOfTables(ab);

        int _keyID = fbb.createByteVector(keyContext.getKeyID());
        int _key = fbb.createByteVector(keyContext.getEncryptedSessionKey());

        // 创建表
        int req = SDF_BatchHMAC_Request.createSDF_BatchHMAC_Request(
                fbb, requestHeader,
                ccsp.hsm.SessionKeyContext.createSessionKeyContext(
                        fbb, keyContext.getAlgId(), _keyID, _key
                ),
                algID, _inData
        );

        fbb.finish(req);
        return fbb.sizedByteArray();
    }

    public static List<byte[]> buildResponse(Response response) {
        SDF_BatchHMAC_Response sdfBatchHmacResponse = SDF_BatchHMAC_Response.getRootAsSDF_BatchHMAC_Response(
                ByteBuffer.wrap(response.getResultData())
        );
        List<byte[]> list = new ArrayList<>();
        for (int i = 0; i < sdfBatchHmacResponse.dataLength(); i++) {
            int len = sdfBatchHmacResponse.data(i).intextLength();
            byte[] bl = new byte[len];
            // Each result is copied byte by byte from its intext vector, into an array of exactly
            // intextLength bytes.
            for (int i1 = 0; i1 < len; i1++) {
                bl[i1] = sdfBatchHmacResponse.data(i).intextVector().get(i1);
            }
            list.add(bl);
        }
        return list;
    }
}
