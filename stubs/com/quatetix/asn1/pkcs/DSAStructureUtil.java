// Stand-in for the outside class com.quatetix.asn1.pkcs.DSAStructureUtil, written from the calls in
// DSAHsmSigner: converts between r, s and the device signature DSArefSignature (r[32] s[32]).
package com.quatetix.asn1.pkcs;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefSignature;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;

/**
 * DSA 签名结构转换。
 */
public class DSAStructureUtil {

    /** 设备签名结构转为 r、s */
    public static DSASignStructure convert(DSArefSignature signature) {
        byte[] bytes = signature.encode();
        int half = bytes.length / 2;
        return new DSASignStructure(new BigInteger(1, Arrays.copyOfRange(bytes, 0, half)),
                new BigInteger(1, Arrays.copyOfRange(bytes, half, bytes.length)));
    }

    /** r、s 转为设备签名结构；q 在各种模长下都是 32 字节，bits 不影响布局 */
    public static DSArefSignature convert(int bits, DSASignStructure structure) throws CryptoException {
        DSArefSignature signature = new DSArefSignature();
        int half = signature.size() / 2;
        signature.decode(Arrays.concatenate(BigIntegers.asUnsignedByteArray(half, structure.getR()),
                BigIntegers.asUnsignedByteArray(half, structure.getS())));
        return signature;
    }
}
