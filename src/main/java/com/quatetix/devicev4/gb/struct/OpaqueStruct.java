/*
 * Keeps device-returned bytes verbatim. decode copies the input in and encode copies it out, so no
 * outside array shares the stored data. Before decode, size is 0 and encode returns an empty
 * array; an empty input is accepted.
 */
package com.quatetix.devicev4.gb.struct;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.util.BytesUtil;

/**
 * SDK 不解析其内容的设备结构体：decode 原样保存设备返回的字节，encode 原样送回。
 */
public abstract class OpaqueStruct {

    private byte[] data = new byte[0];

    public int size() {
        return data.length;
    }

    public byte[] encode() {
        return data.clone();
    }

    public void decode(byte[] bytes) throws CryptoException {
        if (bytes == null) {
            throw new CryptoException(getClass().getSimpleName() + " decode error: null");
        }
        data = bytes.clone();
    }

    @Override
    public String toString() {
        return "\n" + getClass().getSimpleName() + ": " + BytesUtil.bytes2hex(data);
    }
}
