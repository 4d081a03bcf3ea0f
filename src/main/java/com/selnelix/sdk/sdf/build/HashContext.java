/*
 * A mutable holder for one hash computation's state: a hash type, an int flag, and either a
 * MessageDigest or an SM3 instance. Nothing here picks between the two digests or ties them to
 * hashType. Fields start at 0 and null until set.
 */
package com.selnelix.sdk.sdf.build;

import com.selnelix.sdk.sdf.SM3;

import java.security.MessageDigest;

public class HashContext {

    public int getHashType() {
        return hashType;
    }

    public void setHashType(int hashType) {
        this.hashType = hashType;
    }

    public MessageDigest getHashDigest() {
        return hashDigest;
    }

    public void setHashDigest(MessageDigest hashDigest) {
        this.hashDigest = hashDigest;
    }

    public SM3 getSm3Digest() {
        return sm3Digest;
    }

    public void setSm3Digest(SM3 sm3Digest) {
        this.sm3Digest = sm3Digest;
    }

    public int getIntFlag() {
        return intFlag;
    }

    public void setIntFlag(int intFlag) {
        this.intFlag = intFlag;
    }

    private int intFlag = 0;

    private int hashType = 0;
    private MessageDigest hashDigest = null;

    private SM3 sm3Digest = null;

}
