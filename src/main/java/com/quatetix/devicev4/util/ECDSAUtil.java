package com.quatetix.devicev4.util;

/**
 * ECDSA 曲线类型与密钥长度检查。
 */
public class ECDSAUtil {

    private static final int[] P = { 192, 224, 256, 384, 521 };
    private static final int[] K_B = { 163, 233, 283, 409, 571 };
    private static final int[] BRAINPOOL = { 160, 192, 224, 256, 320, 384, 512 };

    /** SGD_ECDSA_P、K、B、BrainpoolR1、BrainpoolT1 */
    public static boolean checkCurveType(int curveType) {
        return curveType >= 0x80001 && curveType <= 0x80005;
    }

    public static boolean checkKeyLength(int curveType, int bits) {
        int[] sizes;
        switch (curveType) {
        case 0x80001: sizes = P; break;
        case 0x80002: case 0x80003: sizes = K_B; break;
        case 0x80004: case 0x80005: sizes = BRAINPOOL; break;
        default: return false;
        }
        for (int size : sizes) {
            if (size == bits) {
                return true;
            }
        }
        return false;
    }
}
