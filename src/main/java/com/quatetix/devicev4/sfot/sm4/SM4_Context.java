package com.quatetix.devicev4.sfot.sm4;

/**
 * SM4 运算上下文。
 */
public class SM4_Context {

    /** 1 加密，0 解密 */
    public int mode = 1;

    /** 是否 PKCS#7 填充（加密时填充，解密时去除） */
    public boolean isPadding = true;

    /** 16 字节密钥 */
    byte[] key;
}
