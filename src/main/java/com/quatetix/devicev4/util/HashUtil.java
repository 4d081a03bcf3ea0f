/*
 * Checks algorithm identifiers for HMAC, CMAC and PBKDF2 without computing anything.
 */
package com.quatetix.devicev4.util;

import com.quatetix.devicev4.gb.GBAlgorithmID_SGD;

/**
 * 杂凑相关算法标识检查（运算由设备完成）。
 */
public class HashUtil {

    /** SM3、SHA1、SHA256、SHA512、SHA384、SHA224 */
    public static boolean isRightHmacAlg(int algId) {
        switch (algId) {
        // Only these six single-bit values pass; a combination such as 0x03 is rejected.
        case 0x01: case 0x02: case 0x04: case 0x08: case 0x10: case 0x20:
            return true;
        default:
            return false;
        }
    }

    /** AES、3DES、SM4 的 CMAC */
    public static boolean isRightCmacAlg(int algId) {
        return algId == GBAlgorithmID_SGD.SGD_AES_CMAC || algId == GBAlgorithmID_SGD.SGD_3DES_CMAC || algId == GBAlgorithmID_SGD.SGD_SM4_CMAC;
    }

    /** PBKDF2 所用杂凑算法，与 HMAC 相同 */
    public static boolean isRightSHAAlg(int algId) {
        // This delegates to the HMAC check, so PBKDF2 and HMAC accept exactly the same set.
        return isRightHmacAlg(algId);
    }
}
