/*
 * Types a key pair to the ECDSA public and private key structures, held by reference.
 */
package com.quatetix.devicev4.gb.struct.key.ecdsa;

import com.quatetix.devicev4.gb.struct.key.RefKeyPair;

/**
 * ECDSA 密钥对。
 */
public class ECDSArefKeyPair extends RefKeyPair<ECDSArefPublicKey, ECDSArefPrivateKey> {

    public ECDSArefKeyPair(ECDSArefPublicKey publicKey, ECDSArefPrivateKey privateKey) {
        super(publicKey, privateKey);
    }
}
