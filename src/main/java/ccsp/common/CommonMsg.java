/*
 * Gives each message kind a byte tag and a printable name, where a tag's value is its index into
 * names.
 */
package ccsp.common;

/**
 * 公共消息
 *
 */
public final class CommonMsg {
    private CommonMsg() {
    }

    /**
     * 获取消息名称
     *
     * @param e
     * @return
     */
    public static String name(final int e) {
        // Tags outside 0 to 2 throw ArrayIndexOutOfBoundsException; name(2) returns
        // "ResponseHeader".
        return names[e];
    }

    public static final String[] names = {"NONE", "RequestHeader", "ResponseHeader"};


    /**
     * 非法消息
     */
    public static final byte NONE = 0;
    /**
     * 请求头
     */
    public static final byte RequestHeader = 1;
    /**
     * 响应头
     */
    public static final byte ResponseHeader = 2;
}
