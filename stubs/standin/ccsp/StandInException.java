// Stand-in for the CCSP crypto service platform server: a business error, answered as a result code.
package standin.ccsp;

/**
 * 业务错误：code 作为 resultCode 的低 32 位返回给客户端。
 */
public class StandInException extends Exception {
    /** 连接未登录；客户端收到后重连、重新认证并重发一次 */
    public static final int NOT_LOGGED_IN = 0x00E00027;
    /** 应用名、口令或签名不对 */
    public static final int AUTH_FAILED = 0x00E00021;
    /** 未知的业务函数 */
    public static final int UNKNOWN_FUNCTION = 0x00E00022;
    /** 请求为空或参数不对 */
    public static final int BAD_REQUEST = 0x00E00023;

    private final int code;

    public StandInException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
