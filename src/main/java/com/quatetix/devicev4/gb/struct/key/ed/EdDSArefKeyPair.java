/*
 * Types a key pair to the EdDSA key classes, whose bytes are kept opaque and passed through
 * unchanged.
 */
package com.quatetix.devicev4.gb.struct.key.ed;

import com.quatetix.devicev4.gb.struct.key.RefKeyPair;

/**
 * EdDSA 密钥对。
 */
public class EdDSArefKeyPair extends RefKeyPair<EdDSArefPublicKey, EdDSArefPrivateKey> {

    public EdDSArefKeyPair(EdDSArefPublicKey publicKey, EdDSArefPrivateKey privateKey) {
        super(publicKey, privateKey);
    }
}
