/*
 * Carries the public and private key encodings as the very arrays it was given, with no copying,
 * and hides the private part in toString.
 */
package com.quatetix.devicev4.gb.struct.key;

import com.quatetix.devicev4.util.BytesUtil;

/**
 * 设备返回的公钥、私钥编码（尚未解析为结构体）。
 */
public class ByteKeyPair {

    private final byte[] pubKeyData;
    private final byte[] priKeyData;

    public ByteKeyPair(byte[] pubKeyData, byte[] priKeyData) {
        this.pubKeyData = pubKeyData;
        this.priKeyData = priKeyData;
    }

    public byte[] getPubKeyData() {
        return pubKeyData;
    }

    public byte[] getPriKeyData() {
        return priKeyData;
    }

    /** 私钥只显示长度 */
    @Override
    public String toString() {
        // Only the private key's length is shown, 0 when it is null. A null public key prints as
        // null through bytes2hex.
        return "pubKeyData=" + BytesUtil.bytes2hex(pubKeyData) + ", priKeyData=***("
                + (priKeyData == null ? 0 : priKeyData.length) + " bytes)";
    }
}
