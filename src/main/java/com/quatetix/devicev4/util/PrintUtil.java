/*
 * Formats bytes for dumps by slicing the text from BytesUtil two characters per byte, with a space
 * between bytes and a newline before every sixteenth one. For example, 17 bytes give one full line
 * and then a single pair.
 */
package com.quatetix.devicev4.util;

/**
 * 控制台与日志输出用的十六进制格式化。
 */
public class PrintUtil {

    /** 每行 16 字节、字节间以空格分隔的十六进制文本，null 返回 "null" */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        String hex = BytesUtil.bytes2hex(bytes);
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(i % 16 == 0 ? '\n' : ' ');
            }
            sb.append(hex, 2 * i, 2 * i + 2);
        }
        return sb.toString();
    }
}
