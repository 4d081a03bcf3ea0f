/*
 * Builds the login message sent to the device. A caller constructs it, calls setConnectPwd, then
 * calls encode. setConnectPwd reads the configured login protocol and resizes the total length,
 * the password field and the authentication code to match, so it must run before encode, which
 * otherwise has no password to write. The frame is three 4-byte ints (length, protocol version,
 * session ID), then the password zero-padded to its field length, then the authentication code,
 * then 16 reserved bytes.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.crypto_hsm.config.ConfigFile;
import com.quatetix.devicev4.sfot.sm3.SM3Digest;
import com.quatetix.devicev4.sfot.sm4.SM4;
import com.quatetix.devicev4.sfot.sm4.SM4_Context;
import com.quatetix.devicev4.util.BytesUtil;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

public class ReqLogin {
    private int        nTotalLength;     //整个登录消息的长度
    private int        nProtocalVersion; //登录协议版本
    private int        nSessionID;       //本次登录的会话ID
    private byte[]     connectPwd = null;     //连接设备使用的密码
    private int        nPwdLength = 16;     //密码字段长度，不足部分补0
    private byte[]     prikeyAutehenCode = new byte[16];    //私钥认证码
    private byte[] reserved = new byte[16];      //保留

    //构造函数，
    public ReqLogin(int nTotalLength, int nProtocalVersion, int nSessionID) {
        this.nTotalLength = nTotalLength;
        this.nProtocalVersion = nProtocalVersion;
        this.nSessionID = nSessionID;
    }
    public ReqLogin() {
        // Defaults match protocol 1 with an 8-byte password: 12 header bytes + 16 password + 16
        // code + 16 reserved = 60.
        this(60, 0x01000000, 123);
    }

    /**
     * 设置登录密码
     * @param sConnectPwd
     * @throws CryptoException
     */
    public void setConnectPwd(byte[] sConnectPwd) throws CryptoException {
        ConfigFile configFile = ConfigFile.getInstance();
        // Protocol 2 layout is 12 + 64-byte password field + 32-byte code + 16 reserved = 124; the
        // stored password is the 32-byte SM3 digest from getPlainPSD, zero-padded to 64.
        if(configFile.getLoginProtocol() == LoginProtocolVersion.LOGIN_PROTOCOL_2){
            //协议2走新的协议：
            nTotalLength = 124;
            nProtocalVersion = 0x02000000;
            nPwdLength = 0x40;
            prikeyAutehenCode = new byte[32];
            //将密码密文(32位16进制字符串)解密后计算摘要
            try {
                String pas = new String(sConnectPwd, "UTF-8");
                // Expects 32 hex characters, which become 16 bytes of ciphertext; any other length
                // is rejected.
                if (pas.length() != 32){
                    throw new CryptoException("password length must be 64");
                }
                this.connectPwd = getPlainPSD(BytesUtil.hex2bytes(pas));
            } catch (UnsupportedEncodingException e) {
                throw new CryptoException("password get utf-8 string error." );
            }
        } else {

            // Protocol 1: an 8-byte password is copied as is into the 16-byte field; anything else
            // switches to the 64-byte field, giving 12 + 64 + 16 + 16 = 108.
            if (8 == sConnectPwd.length) {
                nTotalLength = 60;
                this.connectPwd = sConnectPwd.clone();
            } else {
                nTotalLength = 108;
                nPwdLength = 0x40;
                //进行密码的转换
                try {
                    String pas = new String(sConnectPwd, "UTF-8");
                    // A 64-character hex string is taken as the 32-byte value itself; any other
                    // hex is treated as ciphertext and replaced by its digest.
                    if (pas.length() == 64)
                        this.connectPwd = BytesUtil.hex2bytes(pas);
                    else
                        this.connectPwd = getPlainPSD(BytesUtil.hex2bytes(pas));
                } catch (UnsupportedEncodingException e) {
                    throw new CryptoException("password get utf-8 string error." );
                }
            }
        }
    }

    /**
     * 把该登录对象编码成字节数组发送给服务器
     * @return 登录对象的字节数组
     */
    public byte[] encode() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            out.write(BytesUtil.int2bytes(this.nTotalLength));
            out.write(BytesUtil.int2bytes(this.nProtocalVersion));
            out.write(BytesUtil.int2bytes(this.nSessionID));
            // Zero padding fills up to nPwdLength; a password longer than that is written whole
            // with no padding, so the frame then grows past nTotalLength.
            out.write(connectPwd);
            //进行填充
            for (int i = connectPwd.length; i < nPwdLength; i++)
                out.write(0);
            out.write(prikeyAutehenCode);
            out.write(reserved);
        }catch (Exception e){
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * 把SM4加密的密码解密，并返回其前8字节的SM3摘要
     * @param cipherPWD
     * @return 摘要，解密失败时为null
     */
    private byte[] getPlainPSD(byte[] cipherPWD){

        // Decrypts with SM4 in ECB form without padding, so the input must be whole 16-byte
        // blocks, then hashes only the first 8 plaintext bytes with SM3 into a 32-byte digest.
        SM4_Context hsm4 = new SM4_Context();

        hsm4.isPadding = false;
        hsm4.mode = 0;
        //SM4密钥
        byte[] acyS= new byte[] {0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        byte[] pwd = null;
        SM4 sm4 = new SM4();
        try {
            sm4.sm4_setkey_dec(hsm4, acyS);
            pwd = sm4.sm4_crypt_ecb(hsm4, cipherPWD);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }

        byte []md;


        md = new byte[32];
        SM3Digest sm3 = new SM3Digest();
        sm3.update(pwd, 0, 8);
        sm3.doFinal(md, 0);
        return md;
    }

}
