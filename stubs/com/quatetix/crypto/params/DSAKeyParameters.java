// Stand-in for the outside class com.quatetix.crypto.params.DSAKeyParameters, written from the calls
// in DSAHsmSigner.
package com.quatetix.crypto.params;

import com.quatetix.crypto.CipherParameters;

/**
 * DSA 密钥参数。keyIndex 为 0 时密钥值随请求送往设备，否则使用设备内 keyIndex 号密钥（keyType 为 1 签名、2 加密）。
 */
public class DSAKeyParameters implements CipherParameters {

    private final int keyIndex;
    private final int keyType;
    private final DSAParameters parameters;

    protected DSAKeyParameters(int keyIndex, int keyType, DSAParameters parameters) {
        this.keyIndex = keyIndex;
        this.keyType = keyType;
        this.parameters = parameters;
    }

    public DSAParameters getParameters() {
        return parameters;
    }

    /** 密钥模长：p 的位数 */
    public int getBits() {
        return parameters.getP().bitLength();
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public int getKeyType() {
        return keyType;
    }
}
