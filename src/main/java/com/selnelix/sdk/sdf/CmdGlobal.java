/*
 * Defines five service-type codes as string constants, kept as decimal digit strings for callers
 * to send or compare.
 */
package com.selnelix.sdk.sdf;

public class CmdGlobal {

    public static final String SGD_ServiceType_Hsm = "1";
    public static final String SGD_ServiceType_Pay = "7";
    public static final String SGD_ServiceType_Sign = "3";
    public static final String SGD_ServiceType_Tsa = "4";
    public static final String SGD_ServiceType_SM9 = "8";
}
