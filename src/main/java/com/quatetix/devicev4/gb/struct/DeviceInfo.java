/*
 * Decodes a fixed 100-byte device information block into three text fields and seven big-endian
 * integers, and prints them one per line. Call decode first: until then the strings are null, the
 * integers are zero, and toString prints them that way.
 */
package com.quatetix.devicev4.gb.struct;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.util.BytesUtil;

import java.nio.charset.Charset;

/**
 * 设备信息（GM/T 0018 DEVICEINFO，100 字节）：IssuerName[40]、DeviceName[16]、DeviceSerial[16]、
 * DeviceVersion、StandardVersion、AsymAlgAbility[2]、SymAlgAbility、HashAlgAbility、BufferSize，
 * 字符串以 NUL 补齐，整数为 4 字节大端序。超出 100 字节的部分忽略。
 */
public class DeviceInfo {

    public static final int SIZE = 100;

    /**
     * These labels line up by index with numbers, and their count also sizes numbers. One more
     * name would read bytes 100 to 103, which a 100-byte input does not have.
     */
    private static final String[] NUMBER_NAMES = { "DeviceVersion", "StandardVersion", "AsymAlgAbility[0]",
            "AsymAlgAbility[1]", "SymAlgAbility", "HashAlgAbility", "BufferSize" };

    private String issuerName;
    private String deviceName;
    private String deviceSerial;
    private final int[] numbers = new int[NUMBER_NAMES.length];

    public void decode(byte[] bytes) throws CryptoException {
        // The last integer ends exactly at byte 100 (72 + 4 × 7), so shorter input is rejected.
        // Longer input is accepted and its tail is ignored.
        if (bytes == null || bytes.length < SIZE) {
            throw new CryptoException("DeviceInfo decode error: need " + SIZE + " bytes");
        }
        issuerName = text(bytes, 0, 40);
        deviceName = text(bytes, 40, 16);
        deviceSerial = text(bytes, 56, 16);
        for (int i = 0; i < numbers.length; i++) {
            numbers[i] = BytesUtil.bytes2int(bytes, 72 + 4 * i);
        }
    }

    /** 去掉结尾 NUL 的 GBK 字符串 */
    private static String text(byte[] bytes, int off, int len) {
        // The scan stops at the first NUL or at the field end, whichever comes first, so a field
        // filled without a terminator yields all len bytes.
        int end = off;
        while (end < off + len && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, off, end - off, Charset.forName("GBK"));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IssuerName: ").append(issuerName).append("\nDeviceName: ").append(deviceName)
                .append("\nDeviceSerial: ").append(deviceSerial);
        for (int i = 0; i < numbers.length; i++) {
            sb.append('\n').append(NUMBER_NAMES[i]).append(": 0x").append(Integer.toHexString(numbers[i]));
        }
        return sb.toString();
    }
}
