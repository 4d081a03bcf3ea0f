/*
 * Holds size limits for RSA, ECC, ECDSA, EdDSA and DSA key material, key-type codes and two
 * blockchain signing modes, plus a helper that names a key-pair use. Byte lengths come from the
 * bit limits as (bits + 7) / 8, which rounds up to whole bytes.
 */
package com.quatetix.devicev4.gb;

/**
 * 密钥相关常量定义
 *
 *
 */

public class GBKeyConst {

    public static final int KEY_MAX_INDEX = 2048;

    public static final int ExRSAref_MAX_BITS = 4096;

    /**
     * (4096 + 7) / 8 = 512 bytes. The prime bits are half the modulus, 2048, which gives 256
     * bytes.
     */
    public static final int ExRSAref_MAX_LEN = ((ExRSAref_MAX_BITS+7)/8);

    public static final int ExRSAref_MAX_PBITS =(ExRSAref_MAX_BITS/2);

    public static final int ExRSAref_MAX_PLEN = ((ExRSAref_MAX_PBITS + 7) / 8);



    public static final int LiteRSAref_MAX_BITS = 2048;

    /**
     * 2048 bits give 256 bytes and 1024-bit primes give 128 bytes. The RSAref values below come
     * out the same.
     */
    public static final int LiteRSAref_MAX_LEN = ((LiteRSAref_MAX_BITS+7)/8);

    public static final int LiteRSAref_MAX_PBITS =(LiteRSAref_MAX_BITS/2);

    public static final int LiteRSAref_MAX_PLEN = ((LiteRSAref_MAX_PBITS + 7) / 8);


    public static final int RSAref_MAX_BITS = 2048;

    public static final int RSAref_MAX_LEN = ((RSAref_MAX_BITS+7)/8);

    public static final int RSAref_MAX_PBITS =(RSAref_MAX_BITS/2);

    public static final int RSAref_MAX_PLEN = ((RSAref_MAX_PBITS + 7) / 8);


    public static final int ECCref_MAX_CIPHER_LEN = 136;

    public static final int ECCref_MAX_BITS = 256;

    /**
     * (256 + 7) / 8 = 32. The 640-bit ECDSA and EdDSA limits below give 80 bytes.
     */
    public static final int ECCref_MAX_LEN = ((ECCref_MAX_BITS+7)/8);


    public static final int ECDSAref_MAX_BITS = 640;

    public static final int ECDSAref_MAX_LEN = ((ECDSAref_MAX_BITS+7)/8);

    // X448私钥长度或Ed448私钥下面Seed长度
    public static final int EdDSAref_MAX_BITS = 640;

    public static final int EdDSAref_MAX_LEN = ((EdDSAref_MAX_BITS+7)/8);

    public static final int LiteDSAref_MAX_BITS = 2048;

    public static final int LiteDSAref_MAX_LEN = ((LiteDSAref_MAX_BITS+7)/8);

    public static final int LiteDSAref_MAX_QLEN = 32;

    public static final int ExLiteDSAref_MAX_BITS = 4096;

    public static final int ExLiteDSAref_MAX_LEN = ((ExLiteDSAref_MAX_BITS+7)/8);

    public static final int ExLiteDSAref_MAX_QLEN = 32;

    /**
     * Key-type codes run from 0 to 8, with 5 not assigned.
     */
    public static final int KEY_TYPE_EXTERNAL_KEY = 0;

    public static final int KEY_TYPE_KEK = 1;

    public static final int KEY_TYPE_SESSION_KEY = 2;

    public static final int KEY_TYPE_ECC = 3;

    public static final int KEY_TYPE_RSA = 4;

    public static final int KEY_TYPE_DSA = 6;

    public static final int KEY_TYPE_ECDSA = 7;

    public static final int KEY_TYPE_SYMM_KEY = 8;

    /**
     * KEY_TYPE_SIGN and KEY_TYPE_ENC form a separate scheme whose values 1 and 2 repeat those of
     * KEY_TYPE_KEK and KEY_TYPE_SESSION_KEY.
     */
    public static final int KEY_TYPE_SIGN = 1;

    public static final int KEY_TYPE_ENC = 2;


    public static final int BC_ECDSA_MODE_ETHEREUM = 0x01;

    public static final int BC_ECDSA_MODE_BITCOIN = 0x02;

    /**
     * Only 2 yields "KEY_TYPE_ENC". Every other value, including 0, 3 or a negative number, yields
     * "KEY_TYPE_SIGN".
     */
    public static String toKeyPairName(int keyType){
        return keyType == KEY_TYPE_ENC ? "KEY_TYPE_ENC" : "KEY_TYPE_SIGN";
    }

}
