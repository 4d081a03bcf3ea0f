/*
 * Lays out r then s as unsigned fields of LiteDSAref_MAX_QLEN bytes each, with no integer fields.
 */
package com.quatetix.devicev4.gb.struct.key.dsa;

import com.quatetix.devicev4.gb.struct.RefStruct;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * DSA 签名（64 字节）：r[32]、s[32]。
 */
public class DSArefSignature extends RefStruct {

    public DSArefSignature() {
        super("r,s", LiteDSAref_MAX_QLEN, LiteDSAref_MAX_QLEN);
    }
}
