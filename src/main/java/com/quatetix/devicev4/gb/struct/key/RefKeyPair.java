/*
 * Pairs a public and a private key object by reference, without copying. toString uses each
 * component's own toString and prints null for a missing one.
 */
package com.quatetix.devicev4.gb.struct.key;

/**
 * 密钥对基类：公钥与私钥结构体。
 */
public class RefKeyPair<P, K> {

    private final P publicKey;
    private final K privateKey;

    public RefKeyPair(P publicKey, K privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public P getPublicKey() {
        return publicKey;
    }

    public K getPrivateKey() {
        return privateKey;
    }

    @Override
    public String toString() {
        return "\npublicKey:" + publicKey + "\nprivateKey:" + privateKey;
    }
}
