package com.quatetix.devicev4.gb.struct.key.changhongecdsa;

/**
 * 仅出现在未实现方法（CMDCrypto 中抛出 "unrealized"）的签名中，没有成员。
 */
public class ECCrefKeyPair {
}
