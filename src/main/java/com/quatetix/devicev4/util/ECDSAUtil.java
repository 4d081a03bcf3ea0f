/*
 * Validates ECDSA curve type identifiers and the key sizes allowed for each curve family.
 */
package com.quatetix.devicev4.util;

import com.quatetix.devicev4.gb.GBAlgorithmID_SGD;

/**
 * ECDSA 曲线类型与密钥长度检查。
 */
public class ECDSAUtil {

    private static final int[] P = { 192, 224, 256, 384, 521 };
    private static final int[] K_B = { 163, 233, 283, 409, 571 };
    private static final int[] BRAINPOOL = { 160, 192, 224, 256, 320, 384, 512 };

    /** SGD_ECDSA_P、K、B、BrainpoolR1、BrainpoolT1 */
    public static boolean checkCurveType(int curveType) {
        // Accepts every id numerically from SGD_ECDSA_P to SGD_ECDSA_BrainpoolT1 inclusive, so it
        // depends on those ids being contiguous.
        return curveType >= GBAlgorithmID_SGD.SGD_ECDSA_P && curveType <= GBAlgorithmID_SGD.SGD_ECDSA_BrainpoolT1;
    }

    public static boolean checkKeyLength(int curveType, int bits) {
        int[] sizes;
        switch (curveType) {
        case GBAlgorithmID_SGD.SGD_ECDSA_P: sizes = P; break;
        case GBAlgorithmID_SGD.SGD_ECDSA_K: case GBAlgorithmID_SGD.SGD_ECDSA_B: sizes = K_B; break;
        case GBAlgorithmID_SGD.SGD_ECDSA_BrainpoolR1: case GBAlgorithmID_SGD.SGD_ECDSA_BrainpoolT1: sizes = BRAINPOOL; break;
        default: return false;
        }
        // bits must equal a listed size exactly. For example, P with 256 passes and P with 255
        // fails; K and B share one list.
        for (int size : sizes) {
            if (size == bits) {
                return true;
            }
        }
        return false;
    }
}
