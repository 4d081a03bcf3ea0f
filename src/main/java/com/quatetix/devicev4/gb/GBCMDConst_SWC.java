/*
 * Lists the numeric command codes for device, key-management, public-key, symmetric, hash, file
 * and key-sync operations, plus a buffer size limit. Each code carries its group in the upper 16
 * bits and a sequence number in the lower 16. No two codes share a value, so one code names both
 * the group and the operation.
 */
package com.quatetix.devicev4.gb;

public class GBCMDConst_SWC {


    /**
     * Evaluates to 8192 - 192 = 8000.
     */
    public static final int MAX_BUFFER_SIZE = 1024 * 8 - 192;

    /**
     * Group 0x0002 holds device-level requests: device info, random data, and private key access
     * and status.
     */
    public static final int SWC_GET_DEVICE_INFO = 0x00020001;

    public static final int SWC_GEN_RANDOM = 0x00020002;

    public static final int SWC_GET_PRI_KEY_ACCESS = 0x00020003;

    public static final int SWC_REL_PRI_KEY_ACCESS = 0x00020004;

    public static final int SWC_GET_KEY_STATUS = 0x00020005;

    /**
     * Log-out alone uses group 0x0001, with a lower half of zero.
     */
    public final static int SWC_LOG_OUT = 0x00010000;


    /**
     * Group 0x0004 covers key generation, import, export, exchange and destruction, numbered 0x01
     * to 0x12 here and continued at 0x14 and at 0x21 to 0x26 further down.
     */
    public static final int SWC_EXP_PUB_KEY = 0x00040001;

    public static final int SWC_GEN_KEY_PAIR = 0x00040002;

    public static final int SWC_GEN_KEY_WITH_PUK = 0x00040003;

    public static final int SWC_IMP_KEY_WITH_PRK = 0x00040004;

    public static final int SWC_EXG_DIGIT_ENVELOP = 0x00040005;

    public static final int SWC_GEN_AGMT_DATA = 0x00040006;

    public static final int SWC_GEN_AGMT_KEY = 0x00040007;

    public static final int SWC_GEN_AGMT_D_AND_K = 0x00040008;

    public static final int SWC_IMPORT_KEY = 0x00040009;

    public static final int SWC_DESTROY_KEY = 0x0004000A;

    public static final int SWC_GEN_KEY_WITH_KEK = 0x0004000B;

    public static final int SWC_IMP_KEY_WITH_KEK = 0x0004000C;

    public static final int SWC_GET_KEY_HANDLE = 0x0004000D;

    public static final int SWC_GEN_INT_KEY_PAIR = 0x0004000E;

    public static final int SWC_IMP_KEY_PAIR = 0x0004000F;

    public static final int SWC_SET_SK_PWD = 0x00040010;

    public static final int SWC_GEN_KEK = 0x00040011;

    public static final int SWC_IMP_KEK = 0x00040012;


    /**
     * Group 0x0008 holds public-key operations. The lower half counts in hex, so the ECIES codes
     * 0x10 and 0x11 (16 and 17) follow 0x0F, and 0x0A to 0x0D go to the DSA, envelope and EdDSA
     * entries below.
     */
    public static final int SWC_RSA_PUB_KEY_OPT = 0x00080001;

    public static final int SWC_RSA_PRI_KEY_OPT = 0x00080002;

    public static final int SWC_ECC_SIGN = 0x00080003;
    public static final int SWC_ECC_VERIFY = 0x00080004;
    public static final int SWC_ECC_ENCRYPT = 0x00080005;
    public static final int SWC_ECC_DECRYPT = 0x00080006;
    public static final int SWC_ECDSA_SIGN = 0x00080007;
    public static final int SWC_ECDSA_VERIFY = 0x00080008;
    public static final int SWC_ECDH = 0x00080009;
    public static final int SWC_ECIES_ENCRYPT = 0x00080010;
    public static final int SWC_ECIES_DECRYPT = 0x00080011;

    public static final int SWC_DSA_SIGN = 0x0008000A;
    public static final int SWC_DSA_VERIFY = 0x0008000B;

    public static final int SWC_ECC_IMP_ENVENLOP = 0x0008000C;

    /**
     * Sits at 0x65 in the public-key group, not in the 0x00A0 sync group below.
     */
    public static final int SWC_IMP_KEY_PAIR_SYNC = 0x00080065;

    /**
     * Group 0x0010 is symmetric encryption, with 0x03 not assigned. SWC_CMAC at 0x00100008 also
     * falls in this group, though it is listed among the hash codes.
     */
    public static final int SWC_SYMM_ENCRYPT = 0x00100001;
    public static final int SWC_SYMM_DECRYPT = 0x00100002;

    public static final int SWC_SYMM_ENCRYPT_GCM = 0x00100004;
    public static final int SWC_SYMM_DECRYPT_GCM = 0x00100005;

    public static final int SWC_SYMM_ENCRYPT_CCM = 0x00100006;
    public static final int SWC_SYMM_DECRYPT_CCM = 0x00100007;

    /**
     * Group 0x0020 covers digests, HMAC and PBKDF2, with HMAC and the PBKDF2 codes starting at
     * 0x10 after the four hash codes.
     */
    public static final int SWC_HASH_INIT = 0x00200001;
    public static final int SWC_HASH_UPDATE = 0x00200002;
    public static final int SWC_HASH_FINAL = 0x00200003;
    public static final int SWC_HASH_SIGNAL = 0x00200004;

    public static final int SWC_HMAC = 0x00200010;

    public static final int SWC_CMAC = 0x00100008;

    public static final int SWC_PBKDF2 = 0x00200011;

    public static final int SWC_PBKDF2_EXT = 0x00200012;

    public static final int SWC_CREATE_FILE = 0x00400001;
    public static final int SWC_READ_FILE = 0x00400002;
    public static final int SWC_WRITE_FILE = 0x00400003;
    public static final int SWC_DELETE_FILE = 0x00400004;

    /**
     * The only code in group 0x0080.
     */
    @Deprecated
    public static final int SWC_GENERATE_HMAC = 0x00800013;

    public static final int SWC_GEN_KEY_PAIR_EX = 0x00040014;

    /**
     * Group 0x00A0 holds the twelve sync-key commands, 0x01 to 0x0C.
     */
    public static final int SWC_EXP_SYNC_PUBKEY = 0x00A00001;

    public static final int SWC_IMP_SYNC_KEYPAIR = 0x00A00002;

    public static final int SWC_DEL_SYNC_KEYPAIR = 0x00A00003;

    public static final int SWC_SYNC_PUBKEY_OPER = 0x00A00004;

    public static final int SWC_SYNC_PRIKEY_OPER = 0x00A00005;

    public static final int SWC_IMP_SYNC_KEY = 0x00A00006;

    public static final int SWC_DEL_SYNC_KEY = 0x00A00007;

    public static final int SWC_SYNC_KEY_ENCRYPT = 0x00A00008;

    public static final int SWC_SYNC_KEY_DECRYPT = 0x00A00009;

    public static final int SWC_SYNC_KEY_ENCRYPT_GCM = 0x00A0000A;

    public static final int SWC_SYNC_KEY_DECRYPT_GCM = 0x00A0000B;

    public static final int SWC_SYNC_KEY_PBKDF2 = 0x00A0000C;


    /**
     * These cipher-key commands sit in the key-management group at 0x21 to 0x26, even though some
     * of them sign, encrypt, decrypt or MAC.
     */
    public static final int SWC_GEN_CIPHER_KEY_PAIR = 0x00040021;

    public static final int SWC_ECC_SIGN_CIPHER_KEY = 0x00040022;

    public static final int SWC_GEN_CIPHER_KEK = 0x00040023;

    public static final int SWC_SYMM_CIPHER_KEY_ENCRYPT = 0x00040024;

    public static final int SWC_SYMM_CIPHER_KEY_DECRYPT = 0x00040025;

    public static final int SWC_SYMM_HMAC = 0x00040026;

    /**
     * Derivative and full-key codes take 0x50 to 0x55 in the public-key group.
     */
    public static final int SWC_DERIVATIVE_PUBSIGN = 0x00080050;

    public static final int SWC_DERIVATIVE_PUBENC = 0x00080051;

    public static final int SWC_DERIVATIVE_PRISIGN = 0x00080052;

    public static final int SWC_DERIVATIVE_PRIENC = 0x00080053;

    public static final int SWC_MAKEFULL_PUBKEY = 0x00080054;

    public static final int SWC_MAKEFULL_PRIKEY = 0x00080055;

    public static final int SWC_EDDSA_SIGN = 0x0008000D;

    public static final int SWC_EDDSA_VERIFY = 0x0008000F;

    /**
     * The _BC variants sit at 0x81 and 0x82, apart from the plain ECDSA codes 0x07 and 0x08.
     */
    public static final int SWC_ECDSA_SIGN_BC = 0x00080081;

    public static final int SWC_ECDSA_VERIFY_BC = 0x00080082;


}
