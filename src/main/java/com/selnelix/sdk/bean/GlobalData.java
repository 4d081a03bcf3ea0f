/*
 * Holds constants and process-wide variables shared by the SDK: the logger, size limits for RSA
 * and ECC structures derived from bit counts, numeric algorithm and mode identifiers, key type
 * codes, a protocol name, and app credentials. Within each block cipher family the low byte
 * selects the mode: 0x01 ECB, 0x02 CBC, 0x04 CFB, 0x08 OFB, 0x10 MAC, 0x20 CTR, with AES adding
 * 0x40 GCM and 3DES 0xC0 CMAC. The fields that are not final can be reassigned by any code, and
 * each change is seen by every later reader.
 */
package com.selnelix.sdk.bean;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 定义静态常量，以及加密库会用到的全局变量
 * 
 */
public class GlobalData {
    /**
     * Every class that logs through the name "SWSDS" shares this one logger.
     */
    final public static Logger logger = Logger.getLogger("SWSDS");
    static {
        // Set at class load, so only SEVERE records get through unless the level is changed later.
        logger.setLevel(Level.SEVERE);
    }

    /**
     * RSA 最大比特数常量
     */
    final public static int ExRSAref_MAX_BITS  = 4096;
    /**
     * (4096+7)/8 = 512 bytes; adding 7 before dividing rounds the bit count up to whole bytes.
     */
    final public static int ExRSAref_MAX_LEN   = ((ExRSAref_MAX_BITS+7)/8);
    /**
     * (4096+1)/2 = 2048 bits, half the modulus size.
     */
    final public static int ExRSAref_MAX_PBITS = ((ExRSAref_MAX_BITS+1)/2);
    /**
     * (2048+7)/8 = 256 bytes.
     */
    final public static int ExRSAref_MAX_PLEN  = ((ExRSAref_MAX_PBITS+7)/8);
    
    final public static int RSAref_MAX_BITS = 2048;
    /**
     * (2048+7)/8 = 256 bytes; RSArefPublicKey uses this for its n and e buffers.
     */
    final public static int RSAref_MAX_LEN = ((RSAref_MAX_BITS+7)/8);
    /**
     * (2048+1)/2 = 1024 bits.
     */
    final public static int RSAref_MAX_PBITS = ((RSAref_MAX_BITS+1)/2);
    /**
     * (1024+7)/8 = 128 bytes.
     */
    final public static int RSAref_MAX_PLEN = ((RSAref_MAX_PBITS+7)/8);
    
    final public static int LiteRSAref_MAX_BITS = 2048;
    /**
     * These are computed from the RSAref bit counts, so they equal 256, 1024 and 128.
     */
    final public static int LiteRSAref_MAX_LEN = ((RSAref_MAX_BITS+7)/8);
    final public static int LiteRSAref_MAX_PBITS = ((RSAref_MAX_BITS+1)/2);
    final public static int LiteRSAref_MAX_PLEN = ((RSAref_MAX_PBITS+7)/8);
    
    /**
     * ECC最大比特数常量
     */
    final public static int ECCref_MAX_CIPHER_LEN    = 136;
    final public static int ECCref_MAX_BITS = 512;
    /**
     * (512+7)/8 = 64 bytes.
     */
    final public static int ECCref_MAX_LEN = ((ECCref_MAX_BITS+7)/8);
    
    /**
     * 数字信封数据的长度
     */
    public static int EnvelopeDataLen = 32885;
    
    
    /**
     * 算法
     */
    //公钥算法
    final public static int SGD_RSA = 0x00010000;
    /**
     * The public-key identifiers share a family prefix. The signature identifiers further down OR
     * in a hash bit; for example, SGD_SM3_SM2 = 0x00020100 | 0x00000001 = 0x00020101.
     */
    final public static int SGD_RSA_SIGN = 0x00010100;
    final public static int SGD_RSA_ENC = 0x00010200;
    final public static int SGD_SM2 = 0x00020100;
    final public static int SGD_SM2_SIGN = 0x00020200;
    final public static int SGD_SM2_2 = 0x00020400;
    final public static int SGD_SM2_ENC = 0x00020800;
    final public static int SGD_DSA = 0x00040000;
    final public static int SGD_ECDSA = 0x00080000;
    final public static int SGD_ECDSA_SIGN = 0x00080100;
    final public static int SGD_ECDSA_ENC = 0x00080200;
    /**
     * These two error values also lie in the 0x1000xxxx range, apart from the algorithm
     * identifiers.
     */
    final public static int SM2KEY_ERROR = 0x10002100;
    final public static int RSAKEY_ERROR = 0x10003100;
    
    /**
     * 杂凑算法
     */
    final public static int SGD_SM3 = 0x00000001;
    /**
     * Each hash identifier is a single bit. That is why SGD_SM3_RSA = SGD_RSA | SGD_SM3 =
     * 0x00010001, and SGD_SHA256_RSA = 0x00010000 | 0x00000004 = 0x00010004.
     */
    final public static int SGD_SHA1 = 0x00000002;
    final public static int SGD_SHA256 = 0x00000004;
    final public static int SGD_SHA512 = 0x00000008;
    final public static int SGD_SHA384 = 0x00000010;
    final public static int SGD_SHA224 = 0x00000020;
    final public static int SGD_MD5 = 0x00000080;
    
    /**
     * 密钥类型
     */
    public static int KEY_TYPE_SYMM_KEY = 8;
    /**
     * The key type codes are not final, so a reassignment anywhere changes the value every reader
     * sees.
     */
    public static int KEY_TYPE_RSA = 4;
    public static int KEY_TYPE_RSA_DER = 20;
    public static int KEY_TYPE_ECC = 3;
    public static int KEY_TYPE_SESSION_KEY = 2;
    public static int KEY_TYPE_KEK = 1;
    public static int KEY_TYPE_EXTERNAL_KEY = 0;
    
    /**
     * 对称算法比特数
     */
    final public static int KEK_MAX_BITS  = 256;
    
    /**
     * 密钥用途
     */
    public static final int SGD_KEYUSAGE_SIGN = 0x00001;
    /**
     * The key-usage values are separate bits, so both uses together give 0x00003.
     */
    public static final int SGD_KEYUSAGE_KEYEXCHANGE = 0x00002;

    /** SM1 分组密码算法运算模式：ECB */
    public static final int SGD_SM1_ECB = 0x00000101;
    /** SM1 分组密码算法运算模式：CBC */
    public static final int SGD_SM1_CBC = 0x00000102;
    /** SM1 分组密码算法运算模式：CFB */
    public static final int SGD_SM1_CFB = 0x00000104;
    /** SM1 分组密码算法运算模式：OFB */
    public static final int SGD_SM1_OFB = 0x00000108;
    /** SM1 分组密码算法运算模式：MAC */
    public static final int SGD_SM1_MAC = 0x00000110;
    /** SM1 分组密码算法运算模式：CTR */
    public static final int SGD_SM1_CTR = 0x00000120;
    
    /** 3DES 分组密码算法运算模式：ECB */
    public static final int SGD_3DES_ECB = 0x00001001;
    /** 3DES 分组密码算法运算模式：CBC */
    public static final int SGD_3DES_CBC = 0x00001002;
    /** 3DES 分组密码算法运算模式：CFB */
    public static final int SGD_3DES_CFB = 0x00001004;
    /** 3DES 分组密码算法运算模式：OFB */
    public static final int SGD_3DES_OFB = 0x00001008;
    /** 3DES 分组密码算法运算模式：MAC */
    public static final int SGD_3DES_MAC = 0x00001010;
    /** 3DES 分组密码算法运算模式：CTR */
    public static final int SGD_3DES_CTR = 0x00001020;
    /** 3DES 分组密码算法运算模式：CMAC */
    public static final int SGD_3DES_CMAC = 0x000010C0;
    
    /** SSF33 分组密码算法运算模式：ECB */
    public static final int SGD_SSF33_ECB = 0x00000201;
    /** SSF33 分组密码算法运算模式：CBC */
    public static final int SGD_SSF33_CBC = 0x00000202;
    /** SSF33 分组密码算法运算模式：CFB */
    public static final int SGD_SSF33_CFB = 0x00000204;
    /** SSF33 分组密码算法运算模式：OFB */
    public static final int SGD_SSF33_OFB = 0x00000208;
    /** SSF33 分组密码算法运算模式：MAC */
    public static final int SGD_SSF33_MAC = 0x00000210;
    /** SSF33 分组密码算法运算模式：CTR */
    public static final int SGD_SSF33_CTR = 0x00000220;
    
    /** AES 标准密钥分组加密算法族：AES*/
    public static final int SGD_AES = 0x00102000;
    /** AES 标准密钥分组加密算法ECB操作：AES ECB*/
    public static final int SGD_AES_ECB = 0x00002001;
    /** AES 标准密钥分组加密算法CBC操作：AES CBC*/
    public static final int SGD_AES_CBC = 0x00002002;
    /** AES 标准密钥分组加密算法CFB操作：AES CFB*/
    public static final int SGD_AES_CFB = 0x00002004;
    /** AES 标准密钥分组加密算法OFB操作：AES OFB*/
    public static final int SGD_AES_OFB = 0x00002008;
    /** AES 标准密钥分组加密算法CBC_MAC操作：AES CBC_MAC*/
    public static final int SGD_AES_MAC = 0x00002010;
    /** AES 标准密钥分组加密算法CTR操作：AES CTR*/
    public static final int SGD_AES_CTR = 0x00002020;
    /** AES 标准密钥分组加密算法GCM操作：AES GCM*/
    public static final int SGD_AES_GCM = 0x00002040;
    
    /** SM4 标准密钥分组加密算法族：SM4*/
    public static final int SGD_SM4 = 0x00000400;
    /** SM4 标准密钥分组加密算法ECB操作：SM4 ECB*/
    public static final int SGD_SM4_ECB = 0x00000401;
    /** SM4 标准密钥分组加密算法CBC操作：SM4 CBC*/
    public static final int SGD_SM4_CBC = 0x00000402;
    /** SM4 标准密钥分组加密算法CBC_MAC操作：SM4 CBC_MAC*/
    public static final int SGD_SM4_MAC = 0x00000410;
    /** SM4 标准密钥分组加密算法CTR操作：SM4 CTR*/
    public static final int SGD_SM4_CTR = 0x00000420;
    
    /** SM3_RSA 标准数字签名算法：SM3_RSA*/
    public static final int SGD_SM3_RSA = 0x00010001;
    /** SHA1_RSA 标准数字签名算法：SHA1_RSA*/
    public static final int SGD_SHA1_RSA = 0x00010002;
    /** SHA256_RSA 标准数字签名算法：SHA256_RSA*/
    public static final int SGD_SHA256_RSA = 0x00010004;
    /** SM3_SM2 标准数字签名算法：SM3_SM2*/
    public static final int SGD_SM3_SM2 = 0x00020101;
    
    //protocol
    public static final String PROTOCOL_THRIFT = "thrift";
    
    //APP
    public static String appName = null;
    /**
     * appName and appToken stay null until some code assigns them, and they are shared by the
     * whole process.
     */
    public static String appToken = null;
    /**
     * The STF_ codes number items from 1 to 12, without gaps.
     */
    public static final int STF_TIME_OF_STAMP = 1; //时间戳
    public static final int STF_CN_OF_TSSIGNER = 2; //TSSIGNER Name
    public static final int STF_ORINGINAL_DATA = 3; //原文
    public static final int STF_CERT_OF_TSSERVER = 4;	//证书
    public static final int STF_CERTCHAIN_OF_TSSERVER = 5;	//证书链
    public static final int STF_SOURCE_OF_TIME = 6;	//时间源
    public static final int STF_TIME_PRECISION = 7; // 时间精度
    public static final int STF_RESPONSE_TYPE = 8;	//返回类型
    public static final int STF_SUBJECT_COUNTRY_OF_TSSIGNER = 9;	//为TSSERVER证书Subject的国家代码。
    public static final int STF_SUBJECT_ORGNIZATION_OF_TSSIGNER = 10; //为TSSERVER证书Subject的组织机构名称。
    public static final int STF_SUBJECT_CITY_OF_TSSIGNER = 11;   //为TSSERVER证书Subject的城市、地方。
    public static final int STF_SUBJECT_EMAIL_OF_TSSIGNER = 12; //为TSSERVER证书Subject的电子邮件地址
}
