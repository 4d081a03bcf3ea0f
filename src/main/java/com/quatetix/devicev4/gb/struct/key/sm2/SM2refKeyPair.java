/*
 * Types a key pair to the SM2 public and private key structures, held by reference.
 */
package com.quatetix.devicev4.gb.struct.key.sm2;

import com.quatetix.devicev4.gb.struct.key.RefKeyPair;

/**
 * SM2 密钥对。
 */
public class SM2refKeyPair extends RefKeyPair<SM2refPublicKey, SM2refPrivateKey> {

    public SM2refKeyPair(SM2refPublicKey publicKey, SM2refPrivateKey privateKey) {
        super(publicKey, privateKey);
    }
}
