/*
 * Holds the integer IDs for symmetric cipher modes, digest algorithms and asymmetric key
 * algorithms, and turns an ID back into its constant name for display. Symmetric IDs put a cipher
 * bit above the low byte and a mode bit in the low byte. Asymmetric IDs use higher bits, with
 * small offsets for sign, encrypt and curve variants. toAllAlgoName finds names by scanning this
 * class's own fields through reflection, so any int constant added here is found by name with no
 * other change.
 */
package com.quatetix.devicev4.gb;

import java.lang.reflect.Field;

/**
 * GB 卡算法常量定义
 *
 *
 */
public class GBAlgorithmID_SGD {


    /**
     * In each symmetric block the low byte picks the mode: 0x01 ECB, 0x02 CBC, 0x04 CFB, 0x08 OFB,
     * 0x10 MAC, 0x20 CTR, so SM7 CBC is 0x8000 | 0x02 = 0x00008002.
     */
    public static final int SGD_SM7_ECB = 0x00008001;

    public static final int SGD_SM7_CBC = 0x00008002;

    public static final int SGD_SM7_CFB = 0x00008004;

    public static final int SGD_SM7_OFB = 0x00008008;

    public static final int SGD_SM7_MAC = 0x00008010;

    public static final int SGD_SM7_CTR = 0x00008020;


    public static final int SGD_SM1_ECB = 0x00000101;

    public static final int SGD_SM1_CBC = 0x00000102;

    public static final int SGD_SM1_CFB = 0x00000104;

    public static final int SGD_SM1_OFB = 0x00000108;

    public static final int SGD_SM1_MAC = 0x00000110;

    public static final int SGD_SM1_CTR = 0x00000120;


    public static final int SGD_SSF33_ECB = 0x00000201;

    public static final int SGD_SSF33_CBC = 0x00000202;

    public static final int SGD_SSF33_CFB = 0x00000204;

    public static final int SGD_SSF33_OFB = 0x00000208;

    public static final int SGD_SSF33_MAC = 0x00000210;

    public static final int SGD_SSF33_CTR = 0x00000220;


    public static final int SGD_AES_ECB = 0x00000401;

    public static final int SGD_AES_CBC = 0x00000402;

    public static final int SGD_AES_CFB = 0x00000404;

    public static final int SGD_AES_OFB = 0x00000408;

    public static final int SGD_AES_MAC = 0x00000410;

    public static final int SGD_AES_CTR = 0x00000420;

    public static final int SGD_AES_GCM = 0x00000440;

    public static final int SGD_AES_CMAC = 0x000004C0;


    public static final int SGD_3DES_ECB = 0x00000801;

    public static final int SGD_3DES_CBC = 0x00000802;

    public static final int SGD_3DES_CFB = 0x00000804;

    public static final int SGD_3DES_OFB = 0x00000808;

    public static final int SGD_3DES_MAC = 0x00000810;

    public static final int SGD_3DES_CTR = 0x00000820;

    public static final int SGD_3DES_CMAC = 0x000008C0;

    public static final int SGD_SM4_ECB = 0x00002001;

    public static final int SGD_SM4_CBC = 0x00002002;

    public static final int SGD_SM4_CTR = 0x00002020;

    public static final int SGD_SM4_CCM = 0x000004A0;

    public static final int SGD_SM4_GCM = 0x00002040;

    public static final int SGD_SM4_CMAC = 0x000020C0;

    public static final int SGD_DES_ECB = 0x00004001;

    public static final int SGD_DES_CBC = 0x00004002;

    public static final int SGD_DES_CFB = 0x00004004;

    public static final int SGD_DES_OFB = 0x00004008;

    public static final int SGD_DES_MAC = 0x00004010;

    public static final int SGD_DES_CTR = 0x00004020;


    /**
     * Digest IDs are single bits from 0x01 to 0x80, so they stay below 0x100.
     */
    public static final int SGD_SM3 = 0x00000001;

    public static final int SGD_SHA1 = 0x00000002;

    public static final int SGD_SHA256 = 0x00000004;

    public static final int SGD_SHA512 = 0x00000008;

    public static final int SGD_SHA384 = 0x00000010;

    public static final int SGD_SHA224 = 0x00000020;

    public static final int SGD_MD5 = 0x00000080;

    /**
     * SGD_KEK has the same value as SGD_SM3, so toAllAlgoName returns only one of the two names
     * for 0x00000001.
     */
    public static final int SGD_KEK = 0x00000001;

    /**
     * Each asymmetric family takes one bit from 0x10000 upward. The _SIGN form adds 0x100, and the
     * _ENC form adds 0x200 for RSA, DSA and ECDSA and 0x400 for SM2, e.g. 0x10000 + 0x200 =
     * 0x10200.
     */
    public static final int SGD_RSA = 0x00010000;

    public static final int SGD_RSA_SIGN = 0x00010100;

    public static final int SGD_RSA_ENC = 0x00010200;

    public static final int SGD_SM2 = 0x00020000;

    public static final int SGD_SM2_SIGN = 0x00020100;

    public static final int SGD_SM2_2 = 0x00020200;

    public static final int SGD_SM2_ENC = 0x00020400;

    public static final int SGD_DSA = 0x00040000;

    public static final int SGD_DSA_SIGN = 0x00040100;

    public static final int SGD_DSA_ENC = 0x00040200;


    public static final int SGD_ECDSA = 0x00080000;

    public static final int SGD_ECDSA_SIGN = 0x00080100;

    public static final int SGD_ECDSA_ENC = 0x00080200;

    /**
     * Curve variants add small values from 0x01 to 0x08 to the ECDSA bit, so they stay apart from
     * the 0x100 and 0x200 sign and encrypt forms.
     */
    public static final int SGD_ECDSA_P = 0x00080001;

    public static final int SGD_ECDSA_K = 0x00080002;

    public static final int SGD_ECDSA_B = 0x00080003;

    public static final int SGD_ECDSA_BrainpoolR1 = 0x00080004;

    public static final int SGD_ECDSA_BrainpoolT1 = 0x00080005;

    public static final int SGD_ECDSA_WAPIP = 0x00080007;

    public static final int SGD_ECDSA_SecpK1 = 0x00080008;

    public static final int SGD_EdDSA = 0x00200100;

    public static final int SGD_EdDSA_SIGN = 0x00200200;

    public static final int SGD_EdDSA_ENC = 0x00200400;

    /**
     * Returns the name of the first field met whose value equals algoType, or "Unknown Algo:"
     * followed by the value in hex when no field matches.
     */
    public static String toAllAlgoName(int algoType) {
        GBAlgorithmID_SGD algo = new GBAlgorithmID_SGD();
        // getDeclaredFields gives only this class's own fields, here all public static int, in an
        // order the reflection API does not fix, and that order decides the name returned for a
        // shared value such as 0x00000001.
        Field[] fields = algo.getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            try {
                // Field.get yields the int boxed as an Integer, and algoType is boxed for equals,
                // so the test compares values rather than identities.
                if (fields[i].get(algo).equals(algoType)) {
                    return fields[i].getName();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Integer.toHexString writes lowercase with no prefix or padding: 0x4BC gives "Unknown
        // Algo:4bc", and -1 gives "ffffffff".
        return "Unknown Algo:" + Integer.toHexString(algoType);
    }

}
