/*
 * Lets callers encode, size and decode either DSA private key layout through one type.
 */
package com.quatetix.devicev4.gb.struct.key;

import com.quatetix.devicev4.api.CryptoException;

/**
 * DSA私钥结构体（Lite 或 Ex 格式）。
 */
public interface IDSArefPrivateKey {

    byte[] encode();

    /** encode() 的字节数 */
    int size();

    void decode(byte[] bytes) throws CryptoException;
}
