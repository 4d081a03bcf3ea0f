/*
 * Types a key pair to the DSA interfaces, so either the Lite or the Ex layout can be held for each
 * key.
 */
package com.quatetix.devicev4.gb.struct.key.dsa;

import com.quatetix.devicev4.gb.struct.key.IDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.IDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.RefKeyPair;

/**
 * DSA 密钥对。
 */
public class DSArefKeyPair extends RefKeyPair<IDSArefPublicKey, IDSArefPrivateKey> {

    public DSArefKeyPair(IDSArefPublicKey publicKey, IDSArefPrivateKey privateKey) {
        super(publicKey, privateKey);
    }
}
