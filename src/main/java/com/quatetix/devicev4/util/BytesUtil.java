/*
 * Converts between ints, byte arrays and hex strings, always treating an integer as 4 bytes with
 * the most significant byte first.
 */
package com.quatetix.devicev4.util;

import java.util.Arrays;

/**
 * 字节数组工具。整数按大端序（高字节在前）占 4 字节。
 */
public class BytesUtil {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** int 转 4 字节（大端序） */
    public static byte[] int2bytes(int value) {
        // For example, 0x01020304 gives 01 02 03 04. Each cast keeps only the low 8 bits of its
        // shift.
        return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
    }

    /** 读取前 4 字节为 int（大端序） */
    public static int bytes2int(byte[] bytes) {
        return bytes2int(bytes, 0);
    }

    /** 读取 offset 起 4 字节为 int（大端序） */
    public static int bytes2int(byte[] bytes, int offset) {
        // Masking with 0xFF stops sign extension, so FF 00 00 01 gives 0xFF000001, which is
        // negative. Fewer than 4 bytes after offset throws ArrayIndexOutOfBoundsException.
        return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16
                | (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF);
    }

    /** 截取 offset 起 length 字节；越界时抛出 ArrayIndexOutOfBoundsException */
    public static byte[] subbytes(byte[] bytes, int offset, int length) {
        byte[] out = new byte[length];
        System.arraycopy(bytes, offset, out, 0, length);
        return out;
    }

    /** 大写十六进制串，null 返回 "null" */
    public static String bytes2hex(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking after the shift turns a negative byte such as 0xAB into the digits A and B.
            sb.append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
        }
        return sb.toString();
    }

    /** 小写十六进制串，null 返回 "null" */
    public static String hexEncode(byte[] bytes) {
        return bytes == null ? "null" : bytes2hex(bytes).toLowerCase();
    }

    /** 十六进制串（大小写均可，长度为偶数）转字节数组 */
    public static byte[] hex2bytes(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("hex string length must be even");
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Character.digit returns -1 for a non-hex character, which the check below turns into
            // an exception.
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("not a hex string: " + hex);
            }
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    /** 逐字节比较 */
    public static boolean isEqual(byte[] a, byte[] b) {
        // Arrays.equals treats two nulls as equal, and a null and an array as different.
        return Arrays.equals(a, b);
    }
}
