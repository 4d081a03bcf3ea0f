package com.quatetix.devicev4.gb.struct.key.ecdsa;

import com.quatetix.devicev4.gb.struct.OpaqueStruct;

/**
 * ECIES 密文，按设备返回的字节原样保存和送回。
 */
public class ECIESrefCipher extends OpaqueStruct {
}
