package com.quatetix.devicev4.sfot.sm3;

/**
 * SM3 杂凑（32 字节摘要），运算由 BouncyCastle 完成。
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
}
