/*
 * Numeric codes for the two login protocols, which select how a login message is laid out.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean;

public class LoginProtocolVersion {
	//登录协议类型1
    public static final int LOGIN_PROTOCOL_1 = 0x01000000;
   //登录协议类型2
    public static final int LOGIN_PROTOCOL_2 = 0x02000000;
}
