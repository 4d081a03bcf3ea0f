// Stand-in for the CCSP crypto service platform server: the HSM (SDF_*) business functions.
package standin.ccsp;

import ccsp.hsm.SDF_GenerateRandom_Request;
import ccsp.hsm.SDF_GenerateRandom_Response;
import com.google.flatbuffers.FlatBufferBuilder;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

/**
 * 密码机类函数（businessType 1）。
 */
public final class HsmFunctions {
    /** 单次请求的随机数上限；客户端按 8000 字节分片 */
    static final int MAX_RANDOM = 8192;
    private static final SecureRandom RANDOM = new SecureRandom();

    private HsmFunctions() {
    }

    /** SDF_GenerateRandom：length 字节的随机数 */
    public static byte[] generateRandom(ByteBuffer request) throws StandInException {
        int len = SDF_GenerateRandom_Request.getRootAsSDF_GenerateRandom_Request(request).length();
        if (len < 1 || len > MAX_RANDOM) {
            throw new StandInException(StandInException.BAD_REQUEST, "length out of range: " + len);
        }
        byte[] data = new byte[len];
        RANDOM.nextBytes(data);
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        int dataOffset = SDF_GenerateRandom_Response.createDataVector(fbb, data);
        fbb.finish(SDF_GenerateRandom_Response.createSDF_GenerateRandom_Response(fbb, 0, dataOffset));
        return fbb.sizedByteArray();
    }
}
