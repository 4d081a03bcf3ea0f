/*
 * Checks a string for dotted-decimal IPv4; null, 256 and leading zeros like 01 all fail.
 */
package com.quatetix.devicev4.util;

/**
 * IP 地址检查。
 */
public class IpUtil {

    /** 点分十进制 IPv4 地址，每段 0~255 */
    public static boolean ipCheck(String ip) {
        return ip != null && ip.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
    }
}
