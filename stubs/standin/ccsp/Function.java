// Stand-in for the CCSP crypto service platform server: one business function of the stand-in.
package standin.ccsp;

import java.nio.ByteBuffer;

/**
 * 一个业务函数：读入 FlatBuffers &lt;Name&gt;_Request，返回已 finish 的 &lt;Name&gt;_Response 字节。
 * 失败时抛出带错误码的 StandInException，由服务端转成非零 resultCode。
 */
public interface Function {
    byte[] handle(ByteBuffer request) throws StandInException;
}
