package com.quatetix.devicev4.gb.struct.key.ed;

import com.quatetix.devicev4.gb.struct.OpaqueStruct;

/**
 * EdDSA 公钥，按设备返回的字节原样保存和送回。
 */
public class EdDSArefPublicKey extends OpaqueStruct {
}
