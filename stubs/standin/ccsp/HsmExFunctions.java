// Stand-in for the CCSP crypto service platform server: the batch (HsmExClient) business functions,
// computed with BouncyCastle through HsmFunctions.
package standin.ccsp;

import ccsp.hsm.BatchData;
import ccsp.hsm.SDF_BatchDecrypt_Request;
import ccsp.hsm.SDF_BatchDecrypt_Response;
import ccsp.hsm.SDF_BatchEncrypt_Request;
import ccsp.hsm.SDF_BatchEncrypt_Response;
import ccsp.hsm.SDF_BatchHMAC_Request;
import ccsp.hsm.SDF_BatchHMAC_Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;

/**
 * 批量运算（businessType 1）：客户端把各条数据首尾相接发来（ECB 下逐条加解密与整体加解密结果相同），
 * HMAC 则逐条计算。
 */
public final class HsmExFunctions {
    private HsmExFunctions() {
    }

    /** SDF_BatchEncrypt：用会话密钥按 algid 加密全部数据 */
    public static byte[] batchEncrypt(ByteBuffer request) throws StandInException {
        SDF_BatchEncrypt_Request req = SDF_BatchEncrypt_Request.getRootAsSDF_BatchEncrypt_Request(request);
        return HsmFunctions.reply(SDF_BatchEncrypt_Response::createSDF_BatchEncrypt_Response,
                HsmFunctions.cipher(true, req.algid(), HsmFunctions.sessionKey(req.keycontext()),
                        HsmFunctions.bytes(req.ivAsByteBuffer()), HsmFunctions.bytes(req.indataAsByteBuffer())));
    }

    /** SDF_BatchDecrypt：用会话密钥按 algid 解密全部数据 */
    public static byte[] batchDecrypt(ByteBuffer request) throws StandInException {
        SDF_BatchDecrypt_Request req = SDF_BatchDecrypt_Request.getRootAsSDF_BatchDecrypt_Request(request);
        return HsmFunctions.reply(SDF_BatchDecrypt_Response::createSDF_BatchDecrypt_Response,
                HsmFunctions.cipher(false, req.algid(), HsmFunctions.sessionKey(req.keycontext()),
                        HsmFunctions.bytes(req.ivAsByteBuffer()), HsmFunctions.bytes(req.indataAsByteBuffer())));
    }

    /** SDF_BatchHMAC：每条数据一个 HMAC，次序同输入 */
    public static byte[] batchHmac(ByteBuffer request) throws StandInException {
        SDF_BatchHMAC_Request req = SDF_BatchHMAC_Request.getRootAsSDF_BatchHMAC_Request(request);
        byte[] key = HsmFunctions.sessionKey(req.keycontext());
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int[] items = new int[req.indataLength()];
        for (int i = 0; i < items.length; i++) {
            byte[] mac = HsmFunctions.hmac(req.algid(), key, HsmFunctions.bytes(req.indata(i).intextAsByteBuffer()));
            items[i] = BatchData.createBatchData(fbb, BatchData.createIntextVector(fbb, mac));
        }
        int data = SDF_BatchHMAC_Response.createDataVector(fbb, items);
        return HsmFunctions.finish(fbb, SDF_BatchHMAC_Response.createSDF_BatchHMAC_Response(fbb, 0, data));
    }
}
