/*
 * Checks symmetric-cipher arguments before use. isRightAlg accepts an id whose upper 16 bits are
 * zero, whose algorithm byte has a known block size and whose mode byte equals exactly one listed
 * mode. The IV and input checks measure data against that block size.
 */
package com.quatetix.devicev4.util;

/**
 * 对称算法参数检查。算法标识的 8~15 位为算法，低 8 位为模式（见 GBAlgorithmID_SGD）。
 */
public class SymmetryUtil {

    private static final int ECB = 0x01, CBC = 0x02, CFB = 0x04, OFB = 0x08, MAC = 0x10, CTR = 0x20, GCM = 0x40,
            CCM = 0xA0, CMAC = 0xC0;

    /** 分组长度（字节），未知算法返回 0 */
    private static int blockSize(int algoType) {
        switch (algoType & 0xFF00) {
        case 0x0800: // 3DES
        case 0x4000: // DES
            return 8;
        case 0x0100: // SM1
        case 0x0200: // SSF33
        case 0x0400: // AES
        case 0x2000: // SM4
        case 0x8000: // SM7
            return 16;
        default:
            return 0;
        }
    }

    public static boolean isRightAlg(int algoType) {
        // For example, 0x2002 gives block 16 and mode 0x02, so it passes. 0x12002 fails on the
        // upper bits, and 0x2003 fails because its mode is no single constant.
        if ((algoType & 0xFFFF0000) != 0 || blockSize(algoType) == 0) {
            return false;
        }
        switch (algoType & 0xFF) {
        case ECB: case CBC: case CFB: case OFB: case MAC: case CTR: case GCM: case CCM: case CMAC:
            return true;
        default:
            return false;
        }
    }

    /** ECB 不需要 IV；GCM/CCM 需要非空 IV；其余模式 IV 长度等于分组长度 */
    public static boolean isRightIV(int algoType, byte[] iv) {
        int mode = algoType & 0xFF;
        if (mode == ECB) {
            return true;
        }
        if (mode == GCM || mode == CCM) {
            return iv != null && iv.length > 0;
        }
        return iv != null && iv.length == blockSize(algoType);
    }

    /** ECB、CBC 及 MAC 类模式要求输入为分组长度的整数倍，其余模式要求非空 */
    public static boolean isRightInput(int algoType, byte[] input) {
        if (input == null || input.length == 0) {
            return false;
        }
        int mode = algoType & 0xFF;
        if (mode == ECB || mode == CBC || mode == MAC || mode == CMAC) {
            int block = blockSize(algoType);
            // The block > 0 test also keeps an unknown algorithm from reaching a modulo by zero.
            // SM4 CBC (0x2002) takes 32 bytes but not 20.
            return block > 0 && input.length % block == 0;
        }
        return true;
    }
}
