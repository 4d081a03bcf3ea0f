/*
 * Lays out r then s as unsigned fields of ECDSAref_MAX_LEN bytes each, so s starts at offset
 * ECDSAref_MAX_LEN.
 */
package com.quatetix.devicev4.gb.struct.key.ecdsa;

import com.quatetix.devicev4.gb.struct.RefStruct;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * ECDSA 签名（160 字节）：r[80]、s[80]。
 */
public class ECDSArefSignature extends RefStruct {

    public ECDSArefSignature() {
        super("r,s", ECDSAref_MAX_LEN, ECDSAref_MAX_LEN);
    }
}
