/*
 * Lets callers read the bits of, encode, size and decode either RSA public key layout through one
 * type.
 */
package com.quatetix.devicev4.gb.struct.key;

import com.quatetix.devicev4.api.CryptoException;

/**
 * RSA公钥结构体（Lite 或 Ex 格式）。
 */
public interface IRSArefPublicKey {

    /** 密钥模长（位） */
    int getBits();

    byte[] encode();

    /** encode() 的字节数 */
    int size();

    void decode(byte[] bytes) throws CryptoException;
}
