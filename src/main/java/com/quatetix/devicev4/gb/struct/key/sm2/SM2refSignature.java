/*
 * Lays out r then s as unsigned fields of ECCref_MAX_LEN bytes each, with no integer fields.
 */
package com.quatetix.devicev4.gb.struct.key.sm2;

import com.quatetix.devicev4.gb.struct.RefStruct;

import static com.quatetix.devicev4.gb.GBKeyConst.*;

/**
 * SM2 签名（64 字节）：r[32]、s[32]。
 */
public class SM2refSignature extends RefStruct {

    public SM2refSignature() {
        super("r,s", ECCref_MAX_LEN, ECCref_MAX_LEN);
    }
}
