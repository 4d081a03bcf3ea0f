/*
 * Types a key pair to the RSA interfaces, so either the Lite or the Ex layout can be held for each
 * key.
 */
package com.quatetix.devicev4.gb.struct.key.rsa;

import com.quatetix.devicev4.gb.struct.key.IRSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.IRSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.RefKeyPair;

/**
 * RSA 密钥对。
 */
public class RSArefKeyPair extends RefKeyPair<IRSArefPublicKey, IRSArefPrivateKey> {

    public RSArefKeyPair(IRSArefPublicKey publicKey, IRSArefPrivateKey privateKey) {
        super(publicKey, privateKey);
    }
}
