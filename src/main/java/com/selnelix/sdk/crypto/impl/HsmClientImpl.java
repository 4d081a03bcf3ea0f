/*
 * Implements HsmClient by checking every argument locally and then passing the call to static
 * HsmCmd operations. Each CryptoException from HsmCmd is rethrown with the operation name added to
 * the front of its message, and its response code is kept. Local failures are built through
 * ResponseCoder, whose source and code strings are bracketed into the message. Random generation,
 * encryption and decryption split large inputs into MAX_LENGTH pieces, and encrypt and decrypt
 * carry the chaining IV from one piece to the next. Hashing runs in this process: CCSP_HashInit
 * builds a HashContext, CCSP_HashUpdate feeds it, and CCSP_HashFinal returns the digest and clears
 * the context, so they must be called in that order. CCSP_P1Verify combines certificate parsing,
 * those hash calls and CCSP_ExternalVerify_ECC.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.bean.RSArefKeyPair;
import com.selnelix.sdk.bean.SM2refCipher;
import com.selnelix.sdk.bean.SM2refKeyPair;
import com.selnelix.sdk.bean.SM2refPrivateKey;
import com.selnelix.sdk.bean.SM2refPublicKey;
import com.selnelix.sdk.bean.SM2refSignature;
import com.selnelix.sdk.bean.SessionKeyContext;
import com.selnelix.sdk.bean.inf.IRSArefPrivateKey;
import com.selnelix.sdk.bean.inf.IRSArefPublicKey;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.HsmClient;
import com.selnelix.sdk.sdf.MacAlog;
import com.selnelix.sdk.sdf.SM3;
import com.selnelix.sdk.sdf.SymmAlgo;
import com.selnelix.sdk.sdf.build.HashContext;
import com.selnelix.sdk.sdf.cmd.HsmCmd;
import com.selnelix.util.ANS1;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 加密机客户端
 */
class HsmClientImpl implements HsmClient {

    /**
     * Largest number of bytes sent to HsmCmd in one call by CCSP_GenerateRandom, encrypt and
     * decrypt; longer requests are cut into pieces of this size plus a final remainder.
     */
    public final static int MAX_LENGTH = 8000;

    /**
     * Shared logger taken from GlobalData; in this class it only writes INFO traces on the hash
     * path, each guarded by isLoggable so the message is built only when INFO is enabled.
     */
    public Logger logger = GlobalData.logger;

    /**
     * 产生指定长度的随机数
     *
     * @param length 随机数长度，范围[1,4194304]
     * @return 随机数
     */
    @Override
    public byte[] CCSP_GenerateRandom(int length) throws CryptoException {
        // 0x400 << 12 is 4194304, so requests from 1 byte to 4 MiB are accepted; zero or negative
        // lengths fail before any HSM call is made.
        checkNum(length, 1, 0x400 << 12, "length");

        try {

            // The output is assembled in place; the write offset for each piece is output.length -
            // nLeftLen, which is the number of bytes already filled.
            byte[] output = new byte[length];
            int nLeftLen = length;

            // The strict comparison leaves a piece of up to MAX_LENGTH for the final call. For
            // length 20000 the loop fetches 8000 bytes at offset 0 and 8000 at offset 8000, then
            // the tail call fetches 4000 at offset 16000. For length 8000 the loop is skipped and
            // one call fetches everything.
            while (nLeftLen > MAX_LENGTH) {

                byte[] bufOutput = HsmCmd.generateRandom(MAX_LENGTH);
                System.arraycopy(bufOutput, 0, output, (output.length - nLeftLen), MAX_LENGTH);
                nLeftLen -= MAX_LENGTH;
            }

            // The tail always holds between 1 and MAX_LENGTH bytes, because length is at least 1
            // and the loop stops once nLeftLen is at most MAX_LENGTH.
            byte[] bufOutput = HsmCmd.generateRandom(nLeftLen);
            System.arraycopy(bufOutput, 0, output, (output.length - nLeftLen), nLeftLen);

            return output;
        } catch (CryptoException ex) {
            // Only CryptoException is rewrapped. The new message names this operation and the HSM
            // response code is passed through unchanged, the same pattern every HSM call in this
            // class follows.
            throw new CryptoException("CCSP_GenerateRandom error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 获取内部密钥索引值对应的ECC 公钥值
     *
     * @param keyID 内部密钥索引值
     * @return ECC 引用公钥结构
     */
    @Override
    public SM2refPublicKey CCSP_ExportPublicKey_ECC(String keyID) throws CryptoException {

        checkStringLimit50(keyID, "keyID");//判断不能为空，且长度在[1,50]之间

        try {
            return HsmCmd.exportPublicKey_ECC(keyID);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_ExportPublicKey_ECC error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 请求加密机产生SM2密钥对
     *
     * @param keysize 密钥模长，仅支持256
     * @return SM2密钥对
     */
    @Override
    public SM2refKeyPair CCSP_GenerateSM2KeyPair(int keysize) throws CryptoException {
        // 0x100 is 256, the only modulus accepted; any other value fails locally with a
        // key-modulus error and never reaches the HSM.
        if (keysize != 0x100) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435474);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]Illegal"
                    + " SM2 key modulus( " + keysize + " )", responseCoder.get32Code());
        }
        try {
            // keysize is forwarded even though it can only be 256 at this point.
            return HsmCmd.generateKeyPair(keysize);
        } catch (CryptoException ex) {
            throw new CryptoException("Generate"
                    + " ( " + keysize + ")SM2 key pair error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 使用内部密钥对的公钥加密
     *
     * @param keyID  内部密钥对索引值
     * @param inData 待加密的数据明文，长度[1,136]
     * @return SM2 引用加密结构
     */
    @Override
    public SM2refCipher CCSP_InternalEncrypt_ECC(String keyID,
                                                 byte[] inData) throws CryptoException {
        checkStringLimit50(keyID, "keyID");
        checkNull(inData, "inData");
        // 17 * 8 is 136, so plaintext of 1 to 136 bytes is accepted; CCSP_ExternalEncrypt_ECC
        // applies the same bound.
        checkNum(inData.length, 1, 17 * 8, "inData Length");

        try {

            // The public key stays inside the HSM; only the index string and the plaintext are
            // sent.
            return HsmCmd.internalEncrypt(keyID, inData);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_InternalEncrypt_ECC error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 使用内部密钥对解密
     *
     * @param keyID  内部密钥对索引值
     * @param inData SM2 引用密文结构
     * @return 解密后的数据
     */
    @Override
    public byte[] CCSP_InternalDecrypt_ECC(String keyID,
                                           SM2refCipher inData) throws CryptoException {
        checkStringLimit50(keyID, "keyID");
        // Only null is rejected; the cipher structure's contents are passed to HsmCmd as given.
        checkNull(inData, "inData");

        try {

            return HsmCmd.internalDecrypt(keyID, inData);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_InternalDecrypt_ECC error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 用外部公钥对数据进行加密
     *
     * @param refPublicKey ECC引用公钥
     * @param inData       待加密的数据，长度[1,136]
     * @return SM2 引用加密结构
     */
    @Override
    public SM2refCipher CCSP_ExternalEncrypt_ECC(SM2refPublicKey refPublicKey,
                                                 byte[] inData) throws CryptoException {
        // The public key object is only null-checked; its coordinates go to HsmCmd unchanged.
        checkNull(refPublicKey, "refPublicKey");
        checkNull(inData, "inData");
        checkNum(inData.length, 1, 17 * 8, "inData Length");

        try {

            return HsmCmd.externalEncrypt(refPublicKey, inData);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_ExternalEncrypt_ECC error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 用外部私钥对数据进行解密
     *
     * @param refPrivateKey ECC引用私钥
     * @param inData        SM2 引用密文结构
     * @return 解密后的数据
     */
    @Override
    public byte[] CCSP_ExternalDecrypt_ECC(SM2refPrivateKey refPrivateKey,
                                           SM2refCipher inData) throws CryptoException {
        checkNull(refPrivateKey, "refPublicKey");
        // No length bound is placed on the cipher here, unlike the 136-byte plaintext limit on the
        // encryption side.
        checkNull(inData, "inData");

        try {

            return HsmCmd.externalDecrypt(refPrivateKey, inData);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_ExternalDecrypt_ECC error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 用外部私钥对数据进行签名。
     *
     * @param refPrivateKey ECC引用私钥
     * @param inData        待签名数据，长度必须为32字节
     * @return ECC签名结构
     */
    @Override
    public SM2refSignature CCSP_ExternalSign_ECC(SM2refPrivateKey refPrivateKey,
                                                 byte[] inData) throws CryptoException {
        checkNull(refPrivateKey, "refPrivateKey");
        checkNull(inData, "inData");

        // Signing takes a precomputed 32-byte digest, not the message itself; CCSP_HashFinal with
        // SM3 yields exactly 32 bytes, so its output can be passed straight in.
        if (inData.length != 32) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]inData length only support 32", responseCoder.get32Code());
        }

        try {
            return HsmCmd.externalSign(refPrivateKey, inData);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_ExternalSign_ECC"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 用外部公钥对数据签名进行验证
     *
     * @param refPublicKey ECC引用公钥
     * @param inData       签名的原数据
     * @param refSignature 待验证的签名
     * @return 验证结果
     */
    @Override
    public boolean CCSP_ExternalVerify_ECC(SM2refPublicKey refPublicKey,
                                           byte[] inData,
                                           SM2refSignature refSignature) throws CryptoException {
        // Unlike the signing methods, inData has no length check here, so the caller decides what
        // is verified; CCSP_P1Verify passes an SM3 digest, another digest or the raw data,
        // depending on its hashFlag.
        checkNull(refPublicKey, "refPublicKey");
        checkNull(inData, "inData");
        checkNull(refSignature, "refSignature");
        try {
            return HsmCmd.externalVerify(refPublicKey, inData, refSignature);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_ExternalVerify_ECC"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 使用加密机内部指定索引值的私钥对数据进行签名
     *
     * @param keyID  内部密钥对索引值
     * @param inData 待签名数据，长度必须为32字节
     * @return ECC签名结构
     */
    @Override
    public SM2refSignature CCSP_InternalSign_ECC(String keyID,
                                                 byte[] inData) throws CryptoException {
        // This applies the same 32-byte rule as CCSP_ExternalSign_ECC, but the private key stays
        // in the HSM and is named by keyID.
        checkStringLimit50(keyID, "keyID");
        checkNull(inData, "inData");

        if (inData.length != 32) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]inData length only support 32", responseCoder.get32Code());
        }

        try {
            return HsmCmd.internalSign(keyID, inData);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_InternalSign_ECC"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 使用内部密钥索引值对应的密钥对对待验证数据进行验证
     *
     * @param keyID        内部密钥对索引值
     * @param inData       签名的原数据
     * @param refSignature ECC签名结构
     * @return 验证结果
     */
    @Override
    public boolean CCSP_InternalVerify_ECC(String keyID,
                                           byte[] inData,
                                           SM2refSignature refSignature) throws CryptoException {
        // There is no length check on inData, matching CCSP_ExternalVerify_ECC.
        checkStringLimit50(keyID, "keyID");
        checkNull(inData, "inData");
        checkNull(refSignature, "refSignature");

        try {

            return HsmCmd.internalVerify(keyID, inData, refSignature);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_InternalVerify_ECC"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 产生会话密钥并用内部公钥加密输出。
     *
     * @param keyID   内部密钥对索引值
     * @param keyBits 会话密钥长度，支持64/128/192/256
     * @return 会话密钥上下文
     */
    @Override
    public SessionKeyContext CCSP_GenerateKeyWithIPK_ECC(String keyID, int keyBits) throws CryptoException {
        checkStringLimit50(keyID, "keyID");
        // checkKeyBits lets through only 64, 128, 192 or 256 bits, before the HSM is asked to
        // generate anything.
        checkKeyBits(keyBits);

        try {

            return HsmCmd.generateKeyWithIPK(keyID, keyBits);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_GenerateKeyWithIPK_ECC"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }

    }

    /**
     * 产生会话密钥并用外部公钥加密输出。
     *
     * @param refPublicKey ECC引用公钥
     * @param keyBits      会话密钥长度，支持64/128/192/256
     * @return 会话密钥上下文
     */
    @Override
    public SessionKeyContext CCSP_GenerateKeyWithEPK_ECC(SM2refPublicKey refPublicKey, int keyBits) throws CryptoException {
        checkNull(refPublicKey, "refPublicKey");
        checkKeyBits(keyBits);
        try {

            // The session key is generated on the HSM and returned wrapped under the caller's
            // public key inside the SessionKeyContext.
            return HsmCmd.generateKeyWithEPK(refPublicKey, keyBits);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_GenerateKeyWithEPK_ECC"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }

    }

    /**
     * 产生密钥用密钥加密密钥KEK 加密生成会话密钥并输出
     *
     * @param keyID   密钥加密密钥索引值
     * @param algID   算法标识
     * @param keyBits 会话密钥长度，支持64/128/192/256
     * @return 会话密钥上下文
     */
    @Override
    public SessionKeyContext CCSP_GenerateKeyWithKEK(String keyID,
                                                     int algID, int keyBits) throws CryptoException {
        checkStringLimit50(keyID, "keyID");
        checkKeyBits(keyBits);
        //构造时校验算法标识
        new SymmAlgo(algID);

        try {

            // Failures are reported with an SDF_GenerateKeyWithKEK prefix rather than this
            // method's name, which matters when searching logs.
            return HsmCmd.generateKeyWithKEK(keyID, algID, keyBits);
        } catch (CryptoException ex) {

            throw new CryptoException("SDF_GenerateKeyWithKEK"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 通过指定的对称加密密钥和加密算法，对输入明文数据进行加密输出
     *
     * @param keyContext 会话密钥上下文
     * @param algID      算法标识
     * @param iv         初始化向量，为空时默认构造
     * @param inData     待加密数据，长度需是16的整数倍
     * @return 密文
     */
    @Override
    public byte[] CCSP_Encrypt(SessionKeyContext keyContext,
                               int algID,
                               byte[] iv,
                               byte[] inData) throws CryptoException {
        checkNull(keyContext, "keyContext");
        // checkSessionKey requires the context to carry a non-null key ID byte array, so a context
        // without one is rejected before any IV or data checks run.
        checkSessionKey(keyContext);

        // A supplied IV is checked against the algorithm's IV length; when that length is 0 (the
        // ECB case in checkIV) any IV array is accepted.
        if (iv != null) {
            checkIV(algID, iv); //检测IV
        }
        // SymmAlgo is built again to learn the IV length for the default. Its constructor is
        // relied on to reject an unknown algID, as in CCSP_GenerateKeyWithKEK.
        SymmAlgo symmAlgo = new SymmAlgo(algID);
        int ivLen = symmAlgo.getIvBlockLen();
        // The default IV is all zeros: 16 bytes when the algorithm reports no IV length, otherwise
        // exactly that length, so the second checkIV always passes for a defaulted IV.
        if (iv == null) {
            if (ivLen == 0) {
                iv = new byte[16];      //ECB算法了，如果IV空置，默认构造一个
            } else {
                iv = new byte[ivLen];
            }
        }
        checkIV(algID, iv);             //检测IV

        checkNull(inData, "inData");

        // The multiple-of-16 test runs before the range test, so an empty array passes it (0 % 16
        // is 0) and is then rejected by checkNum; the upper bound 4194304 is itself a multiple of
        // 16.
        if ((inData.length % 16) != 0) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1,
                    (short) 2,
                    268435473);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]inData length error", responseCoder.get32Code());
        }

        checkNum(inData.length, 1, 0x400 << 12, "inData Length");

        // The caller's iv array is passed on; on the chunked path encrypt writes only to a clone
        // of it.
        return encrypt(keyContext, algID, iv, inData);
    }

    /**
     * 对输入明文数据补齐后，通过指定的对称加密密钥和加密算法进行加密输出
     *
     * @param keyContext 会话密钥上下文
     * @param algID      算法标识
     * @param iv         初始化向量，为空时默认构造
     * @param inData     待加密数据
     * @return 密文
     */
    @Override
    public byte[] CCSP_EncryptWithPadding(SessionKeyContext keyContext,
                                          int algID,
                                          byte[] iv,
                                          byte[] inData) throws CryptoException {
        checkNull(keyContext, "keyContext");
        checkSessionKey(keyContext);
        checkNull(inData, "inData");

        // The IV defaults the same way as in CCSP_Encrypt: all zeros, 16 bytes when the algorithm
        // reports IV length 0, otherwise that length.
        if (iv != null) {
            checkIV(algID, iv);
        }

        SymmAlgo symmAlgo = new SymmAlgo(algID);
        int ivLen = symmAlgo.getIvBlockLen();
        if (iv == null) {
            if (ivLen == 0) {
                iv = new byte[16];      //ECB算法了，如果IV空置，默认构造一个
            } else {
                iv = new byte[ivLen];
            }
        }

        // The range is checked on the unpadded length, so up to 4194304 bytes are accepted and the
        // padded data can reach 4194320 bytes.
        checkNum(inData.length, 1, 0x400 << 12, "inData Length");

        try {
            // Padding always adds 1 to 16 bytes, each holding the pad count. A 20-byte input gets
            // twelve 0x0C bytes to reach 32, and a 32-byte input gets a full block of sixteen 0x10
            // bytes to reach 48, so CCSP_DecryptWithPadding can always strip the pad by reading
            // the last byte.
            if ((inData.length % 16) != 0) {
                int paddingLen = 16 - inData.length % 16;

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(inData);

                for (int i = 0; i < paddingLen; i++) {
                    // ByteArrayOutputStream.write(int) stores the low 8 bits, here the pad count
                    // from 1 to 16.
                    out.write(paddingLen);
                }

                inData = out.toByteArray();
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(inData);

                for (int i = 0; i < 16; i++) {
                    out.write(16);
                }

                inData = out.toByteArray();
            }

        } catch (Exception e) {
            // write(byte[]) is declared to throw IOException through OutputStream, which is why
            // the padding sits in a try; any exception is wrapped as the cause of a
            // CryptoException.
            throw new CryptoException(e);
        }

        return encrypt(keyContext, algID, iv, inData);
    }


    /**
     * Encrypts inData through HsmCmd, in one call when it fits in MAX_LENGTH and otherwise in
     * MAX_LENGTH pieces. Each piece uses the last iv.length bytes of the previous piece's
     * ciphertext as its IV, which continues chaining modes such as CBC across piece boundaries.
     * Callers have already checked lengths, the IV and the session key.
     */
    private static byte[] encrypt(SessionKeyContext keyContext,
                                  int algID,
                                  byte[] iv,
                                  byte[] inData) throws CryptoException {
        byte[] output = null;
        byte[] bufOut;
        if (inData.length > MAX_LENGTH) {
            // The IV is cloned so the chaining updates below never touch the caller's IV array.
            iv = iv.clone();
            output = new byte[inData.length];
            byte[] bufIn = new byte[MAX_LENGTH];
            int nLeftLen = inData.length;
            // Offsets are inData.length - nLeftLen. For example, with 16016 bytes the pieces at
            // offsets 0 and 8000 go through the loop, and the 16 remaining bytes at offset 16000
            // go through the tail call.
            while (nLeftLen > MAX_LENGTH) {

                System.arraycopy(inData, (inData.length - nLeftLen), bufIn, 0, MAX_LENGTH);

                try {
                    bufOut = HsmCmd.encrypt(keyContext, algID, iv, bufIn);
                } catch (CryptoException ex) {

                    throw new CryptoException("symmetric key encryption error:" + ex.getMessage(), ex.GetResCode());
                }

                System.arraycopy(bufOut, 0, output, (inData.length - nLeftLen), MAX_LENGTH);
                // The last iv.length bytes of this piece's ciphertext become the next IV; with a
                // 16-byte IV these are bytes 7984 to 7999 of bufOut.
                System.arraycopy(bufOut, (MAX_LENGTH - iv.length), iv, 0, iv.length);

                nLeftLen -= MAX_LENGTH;
            }

            System.arraycopy(inData, (inData.length - nLeftLen), bufIn, 0, nLeftLen);

            try {
                bufOut = HsmCmd.encrypt(keyContext, algID, iv, bufIn);
            } catch (CryptoException ex) {

                throw new CryptoException("symmetric key encryption error:" + ex.getMessage(), ex.GetResCode());
            }

            System.arraycopy(bufOut, 0, output, (inData.length - nLeftLen), nLeftLen);
            System.arraycopy(bufOut, (nLeftLen - iv.length), iv, 0, iv.length);
        } else {
            try {
                // At or below MAX_LENGTH the caller's IV goes straight to one HsmCmd call and that
                // result is returned.
                output = HsmCmd.encrypt(keyContext, algID, iv, inData);
            } catch (CryptoException ex) {

                throw new CryptoException("symmetric key encryption error:" + ex.getMessage(), ex.GetResCode());
            }
        }

        return output;
    }

    /**
     * 通过指定的对称加密密钥和加密算法，对输入密文数据进行解密输出
     *
     * @param keyContext 会话密钥上下文
     * @param algID      算法标识
     * @param iv         初始化向量，为空时默认构造
     * @param inData     待解密数据，长度需是16的整数倍
     * @return 明文
     */
    @Override
    public byte[] CCSP_Decrypt(SessionKeyContext keyContext,
                               int algID,
                               byte[] iv,
                               byte[] inData) throws CryptoException {
        checkNull(keyContext, "SessionKeyContext");
        checkSessionKey(keyContext);

        if (iv != null) {
            checkIV(algID, iv); //检测IV
        }
        SymmAlgo symmAlgo = new SymmAlgo(algID);
        int ivLen = symmAlgo.getIvBlockLen();
        if (iv == null) {
            if (ivLen == 0) {
                iv = new byte[16];      //ECB算法了，如果IV空置，默认构造一个
            } else {
                iv = new byte[ivLen];
            }
        }
        checkIV(algID, iv);             //检测IV


        checkNull(inData, "inData");

        // As in CCSP_Encrypt, ciphertext must be a multiple of 16 bytes; there is no upper bound
        // here, so long ciphertext is split by decrypt.
        if ((inData.length % 16) != 0) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]inData length error", responseCoder.get32Code());
        }

        return decrypt(keyContext, algID, iv, inData);
    }

    /**
     * 通过指定的对称加密密钥和加密算法，对输入密文数据进行解密并去掉补齐字节后输出
     *
     * @param keyContext 会话密钥上下文
     * @param algID      算法标识
     * @param iv         初始化向量，为空时默认构造
     * @param inData     待解密数据
     * @return 去掉补齐字节后的明文
     */
    @Override
    public byte[] CCSP_DecryptWithPadding(SessionKeyContext keyContext,
                                          int algID,
                                          byte[] iv,
                                          byte[] inData) throws CryptoException {
        checkNull(keyContext, "SessionKeyContext");
        checkSessionKey(keyContext);

        if (iv != null) {
            checkIV(algID, iv);     //检测IV
        }
        SymmAlgo symmAlgo = new SymmAlgo(algID);
        int ivLen = symmAlgo.getIvBlockLen();
        if (iv == null) {
            if (ivLen == 0) {
                iv = new byte[16];      //ECB算法了，如果IV空置，默认构造一个
            } else {
                iv = new byte[ivLen];
            }
        }
        checkIV(algID, iv);             //检测IV

        checkNull(inData, "inData");

        // decrypt returns the raw plaintext, which still includes the padding that
        // CCSP_EncryptWithPadding added.
        byte[] output = decrypt(keyContext, algID, iv, inData);

        //去掉补齐字节
        int paddingLen = output[output.length - 1] & 0xFF;

        // The last byte, read as 0 to 255, is the pad count. CCSP_EncryptWithPadding only ever
        // writes 1 to 16, so anything else, including a trailing 0, is a padding error.
        if (paddingLen == 0 || paddingLen > 16) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268439552);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]padding error", responseCoder.get32Code());
        }

        // Every one of the last paddingLen bytes must equal the count. For example, 32 bytes
        // ending in twelve 0x0C pass and 20 bytes are returned; a 0x00 among those twelve would
        // throw. Comparing a signed byte is exact because counts up to 16 are positive.
        for (int i = output.length - 1; i >= (output.length - paddingLen); i--) {
            if (paddingLen != output[i]) {
                ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268439552);
                throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]padding error", responseCoder.get32Code());
            }

        }

        // The result is a new array without the pad; a full pad block of 16 gives back the
        // original block-aligned data.
        byte[] decresult = new byte[output.length - paddingLen];
        System.arraycopy(output, 0, decresult, 0, output.length - paddingLen);


        return decresult;
    }

    /**
     * 解密并去掉补齐字节，同 CCSP_DecryptWithPadding
     *
     * @param keyContext 会话密钥上下文
     * @param algID      算法标识
     * @param iv         初始化向量，为空时默认构造
     * @param inData     待解密数据
     * @return 去掉补齐字节后的明文
     */
    @Override
    public byte[] CCSP_DecryptWithUnPadding(SessionKeyContext keyContext,
                                            int algID,
                                            byte[] iv,
                                            byte[] inData) throws CryptoException {
        // This behaves exactly like CCSP_DecryptWithPadding; both interface names lead to the same
        // unpadding.
        return CCSP_DecryptWithPadding(keyContext, algID, iv, inData);
    }


    /**
     * Mirrors encrypt for ciphertext: one HsmCmd call up to MAX_LENGTH, otherwise MAX_LENGTH
     * pieces on a cloned IV. When decrypting, the next IV comes from the last iv.length bytes of
     * the ciphertext piece just sent (bufIn), not from the recovered plaintext.
     */
    private static byte[] decrypt(SessionKeyContext keyContext,
                                  int algID,
                                  byte[] iv,
                                  byte[] inData) throws CryptoException {
        byte[] output = null;
        byte[] bufOut = null;
        if (inData.length > MAX_LENGTH) {
            iv = iv.clone();
            output = new byte[inData.length];
            byte[] bufIn = new byte[MAX_LENGTH];
            int nLeftLen = inData.length;
            while (nLeftLen > MAX_LENGTH) {
                System.arraycopy(inData, (inData.length - nLeftLen), bufIn, 0, MAX_LENGTH);

                try {
                    bufOut = HsmCmd.decrypt(keyContext, algID, iv, bufIn);
                } catch (CryptoException ex) {

                    throw new CryptoException("symmetric key decryption error:" + ex.getMessage(), ex.GetResCode());
                }

                System.arraycopy(bufOut, 0, output, (inData.length - nLeftLen), MAX_LENGTH);
                // The IV is taken from bufIn because in chained decryption the previous ciphertext
                // block feeds the next one, matching what the encryption side chained with.
                System.arraycopy(bufIn, (MAX_LENGTH - iv.length), iv, 0, iv.length);

                nLeftLen -= MAX_LENGTH;
            }

            System.arraycopy(inData, (inData.length - nLeftLen), bufIn, 0, nLeftLen);

            try {
                bufOut = HsmCmd.decrypt(keyContext, algID, iv, bufIn);
            } catch (CryptoException ex) {

                throw new CryptoException("symmetric key decryption error:" + ex.getMessage(), ex.GetResCode());
            }

            System.arraycopy(bufOut, 0, output, (inData.length - nLeftLen), nLeftLen);
            System.arraycopy(bufIn, (nLeftLen - iv.length), iv, 0, iv.length);
        } else {

            try {
                output = HsmCmd.decrypt(keyContext, algID, iv, inData);
            } catch (CryptoException ex) {

                throw new CryptoException("symmetric key decryption error:" + ex.getMessage(), ex.GetResCode());
            }
        }

        return output;
    }

    /**
     * 使用指定的会话密钥和算法计算MAC
     *
     * @param keyContext 会话密钥上下文
     * @param algID      MAC算法标识
     * @param iv         初始化向量，为空时默认构造，长度需为分组长度
     * @param inData     原始数据，长度[1,10240]，需是分组长度的整数倍
     * @return MAC值
     */
    @Override
    public byte[] CCSP_CalculateMAC(SessionKeyContext keyContext, int algID, byte[] iv, byte[] inData) throws CryptoException {

        checkNull(keyContext, "SessionKeyContext");
        checkSessionKey(keyContext);

        if (iv != null) {
            // A supplied IV must match the MacAlog block length, unless that length is 0.
            checkMacIV(algID, iv);
        }

        MacAlog macAlgo = new MacAlog(algID);
        int blockLen = macAlgo.getBlockLen();

        if (iv == null) {
            // The default IV is blockLen zero bytes.
            iv = new byte[blockLen];      //IV为空时默认构造一个
        } else if (iv.length != macAlgo.getBlockLen()) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]IV length is not block length", responseCoder.get32Code());
        }

        checkNull(inData, "inData");
        // MAC input is limited to 10240 bytes and must be whole blocks. With a 16-byte block,
        // 10240 passes (640 blocks) while 100 fails the modulus test below.
        checkNum(inData.length, 1, 10240, "inData Length");

        if ((inData.length % macAlgo.getBlockLen()) != 0) {

            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]Input data length is not an integer multiple of the block length", responseCoder.get32Code());
        }

        // The context must identify a key either by ID or by encrypted value before the HSM is
        // contacted.
        byte[] key = keyContext.getEncryptedSessionKey();
        String keyID = keyContext.getKeyID() == null ? null : new String(keyContext.getKeyID());

        if (keyID == null) {
            if (key == null) {
                ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
                throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]SDF_CalculateMAC error:" + "keyID and keyvalue both null", responseCoder.get32Code());
            }
        }

        try {
            return HsmCmd.calculateMAC(keyContext, algID, iv, inData);
        } catch (CryptoException ex) {
            throw new CryptoException("calculate MAC error:" + ex.getMessage(), ex.GetResCode());
        }
    }


    /**
     * 计算HMAC
     *
     * @param keyContext 会话密钥上下文
     * @param algID      HMAC算法标识
     * @param inData     输入的原文数据，长度[1,10240]
     * @return HMAC值
     */
    @Override
    public byte[] CCSP_HMAC(SessionKeyContext keyContext, int algID, byte[] inData) throws CryptoException {

        // Unlike the MAC and cipher methods, checkSessionKey is not called here, so a context
        // without a key ID is accepted as long as it carries an encrypted session key, which is
        // checked below.
        checkNull(keyContext, "SessionKeyContext");
        checkNull(inData, "inData");
        checkNum(inData.length, 1, 10240, "inData Length");

        // The accepted identifiers are 1, 2, 4, 8, 16 and 32, the same set CCSP_HashInit handles
        // except 128. The error shows a rejected value in hex, for example 0x80 for 128.
        if ((algID != 1)
                && (algID != 2)
                && (algID != 32)
                && (algID != 4)
                && (algID != 16)
                && (algID != 8)) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]Unsupported algorithm type"
                    + "( 0x" + Integer.toHexString(algID) + " )", responseCoder.get32Code());
        }

        byte[] key = keyContext.getEncryptedSessionKey();
        String keyID = keyContext.getKeyID() == null ? null : new String(keyContext.getKeyID());

        // At least one of key ID or encrypted session key must be present; if both are null the
        // call is rejected locally.
        if (keyID == null) {
            if (key == null) {
                ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
                throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]SDF_HMAC error:" + "keyID and keyValue both null", responseCoder.get32Code());
            }
        }

        try {
            // HMAC is computed by HsmCmd, unlike the hash methods below, which run in this
            // process.
            return HsmCmd.HMAC(keyContext, algID, inData);
        } catch (CryptoException ex) {

            throw new CryptoException("calculate HMAC error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 杂凑运算初始化
     *
     * @param algID        杂凑算法标识
     * @param refPublicKey 签名者的公钥，SM3带ID时必须提供
     * @param Id           签名者的用户ID，长度[1,64]；为空时SM3不带ID初始化
     * @return 杂凑上下文
     */
    @Override
    public Object CCSP_HashInit(int algID,
                                SM2refPublicKey refPublicKey, byte[] Id) throws CryptoException {

        // Hashing runs in this JVM, not on the HSM. The context holds either an SM3 engine or a
        // java.security.MessageDigest, chosen by algID.
        HashContext hashHandle = new HashContext();
        switch (algID) {
            case 1:
                // With an Id, initWithId receives the public key's X and Y together with the Id,
                // so a hash started with a different key or Id gives a different digest. Without
                // an Id, refPublicKey is ignored.
                SM3 sm3engine = new SM3();
                if (Id == null) {//Id为空时不带ID初始化SM3
                    if (logger.isLoggable(Level.INFO)) {
                        logger.info("-> SDF_HashInit() SM3 with no id");
                    }
                } else {
                    if ((Id.length == 0) || (Id.length > 0x40)) {//否则，长度不对不让过
                        ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435473);
                        throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]Id length is " + Id.length + ", range[1,64]", responseCoder.get32Code());
                    }
                    if (refPublicKey == null) {//公钥不能为空
                        ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
                        throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]SM3 publickey is lost", responseCoder.get32Code());
                    }
                    sm3engine.initWithId(refPublicKey.getX(), refPublicKey.getY(), Id);
                }
                hashHandle.setSm3Digest(sm3engine);
                break;
            // IDs 2, 4, 8, 16, 32 and 128 select SHA-1, SHA-256, SHA-512, SHA-384, SHA-224 and MD5
            // from the installed JCA providers. getInstance throws NoSuchAlgorithmException when
            // no provider supplies the name, and that is turned into a CryptoException.
            case 2:
                try {
                    MessageDigest messageDigest = MessageDigest
                            .getInstance("SHA-1");
                    hashHandle.setHashDigest(messageDigest);
                } catch (Exception e) {

                    ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268632065);
                    throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]" + e.getMessage(), responseCoder.get32Code());
                }
                break;
            case 4:
                try {
                    MessageDigest messageDigest = MessageDigest
                            .getInstance("SHA-256");
                    hashHandle.setHashDigest(messageDigest);
                } catch (Exception e) {

                    ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268632065);
                    throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]" + e.getMessage(), responseCoder.get32Code());
                }
                break;
            case 8:
                try {
                    MessageDigest messageDigest = MessageDigest
                            .getInstance("SHA-512");
                    hashHandle.setHashDigest(messageDigest);
                } catch (Exception e) {

                    ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268632065);
                    throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]" + e.getMessage(), responseCoder.get32Code());
                }
                break;
            case 16:
                try {
                    MessageDigest messageDigest = MessageDigest
                            .getInstance("SHA-384");
                    hashHandle.setHashDigest(messageDigest);
                } catch (Exception e) {

                    ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268632065);
                    throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]" + e.getMessage(), responseCoder.get32Code());
                }
                break;
            case 32:
                try {
                    MessageDigest messageDigest = MessageDigest
                            .getInstance("SHA-224");
                    hashHandle.setHashDigest(messageDigest);
                } catch (Exception e) {

                    ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268632065);
                    throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]" + e.getMessage(), responseCoder.get32Code());
                }
                break;
            case 128:
                try {
                    MessageDigest messageDigest = MessageDigest
                            .getInstance("MD5");
                    hashHandle.setHashDigest(messageDigest);
                } catch (Exception e) {

                    ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268632065);
                    throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]" + e.getMessage(), responseCoder.get32Code());
                }
                break;
            // An unknown ID fails with the raw code and without the bracketed source and code
            // prefix used by the other errors.
            default:
                throw new CryptoException("Unsupported hash algorithm type"
                        + "( 0x" + Integer.toHexString(algID) + " )", 268435476);
        }
        // A type and a flag of 1 mark the context as ready; CCSP_HashUpdate and CCSP_HashFinal
        // refuse any context whose flag is not 1.
        hashHandle.setHashType(algID);
        hashHandle.setIntFlag(1);
        return hashHandle;
    }


    /**
     * Feeds one non-empty chunk into a context from CCSP_HashInit, and may be called any number of
     * times before CCSP_HashFinal. The cast runs before the null test, so a null context reaches
     * the null error, while an object of another type fails the cast with ClassCastException.
     */
    @Override
    public void CCSP_HashUpdate(Object hashContext,
                                byte[] inData) throws CryptoException {
        HashContext hashHandle = (HashContext) hashContext;

        if (hashContext == null) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]hashContext is null,check initialize", responseCoder.get32Code());
        }
        if (inData == null) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]inData is null", responseCoder.get32Code());
        }
        // Empty input is rejected here, whereas CCSP_HashFinal accepts an empty final chunk.
        if (inData.length == 0) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]inData is null", responseCoder.get32Code());
        }

        if (logger.isLoggable(Level.INFO)) {
            logger.info("-> SDF_HashUpdate()");
        }
        // A context already finished by CCSP_HashFinal has flag 0 and fails here, so a context
        // cannot be reused without a new CCSP_HashInit.
        if (hashHandle.getIntFlag() != 1) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435508);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]hash has not initialize", responseCoder.get32Code());
        }

        // The stored hash type picks which engine to feed, and each branch checks that the engine
        // for that type is present.
        switch (hashHandle.getHashType()) {
            case 1:

                //判错
                if (hashHandle.getSm3Digest() == null) {
                    ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
                    throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]hashContext is err", responseCoder.get32Code());
                }
                hashHandle.getSm3Digest().update(inData, 0, inData.length);

                break;
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 128:
                //判错
                if (hashHandle.getHashDigest() == null) {
                    ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
                    throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]hashContext is err", responseCoder.get32Code());
                }
                hashHandle.getHashDigest().update(inData);
                break;
            default:
                ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435476);
                throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]hashContext is err"
                        + "( 0x" + Integer.toHexString(hashHandle.getHashType()) + " )", responseCoder.get32Code());
        }

    }

    /**
     * Finishes the digest, optionally taking in one last chunk, then clears the context. inData
     * may be null, which adds nothing, and no length check is made, unlike in CCSP_HashUpdate.
     */
    @Override
    public byte[] CCSP_HashFinal(Object hashContext, byte[] inData) throws CryptoException {
        HashContext hashHandle = (HashContext) hashContext;

        if (hashContext == null) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1,
                    (short) 2,
                    268435472);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]hashContext is null,check initialize", responseCoder.get32Code());
        }

        if (logger.isLoggable(Level.INFO)) {
            logger.info("-> SDF_HashFinal()");
        }
        if (hashHandle.getIntFlag() != 1) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435508);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]hash has not initialize", responseCoder.get32Code());
        }

        byte[] hash = null;
        switch (hashHandle.getHashType()) {
            case 1:
                //判错
                if (hashHandle.getSm3Digest() == null) {
                    ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
                    throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]hashContext is err", responseCoder.get32Code());
                }

                // SM3 produces 32 bytes, which doFinal writes into this buffer; that size matches
                // the 32-byte input required by the signing methods.
                hash = new byte[32];
                if (inData == null) {
                    hashHandle.getSm3Digest().doFinal(hash, 0);
                } else {
                    hashHandle.getSm3Digest().update(inData, 0, inData.length);
                    hashHandle.getSm3Digest().doFinal(hash, 0);
                }
                break;
            case 2:
            case 4:
            case 8:
            case 16:
            case 32:
            case 128:
                //判错
                if (hashHandle.getHashDigest() == null) {
                    ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
                    throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]hashContext is err", responseCoder.get32Code());
                }
                // MessageDigest.digest() returns a new array sized for the algorithm, for example
                // 20 bytes for SHA-1 or 64 for SHA-512.
                if (inData == null) {
                    hash = hashHandle.getHashDigest().digest();
                } else {
                    hashHandle.getHashDigest().update(inData);
                    hash = hashHandle.getHashDigest().digest();
                }
                break;
            default:
                ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435476);
                throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]hashContext is err" + "( 0x" + Integer.toHexString(hashHandle.getHashType()) + " )", responseCoder.get32Code());
        }


        // Clearing the flag, type and engines makes the context unusable; a second CCSP_HashFinal
        // or a later update fails the flag check with the not-initialized error.
        hashHandle.setIntFlag(0);
        hashHandle.setHashType(0);
        hashHandle.setHashDigest(null);
        hashHandle.setSm3Digest(null);

        return hash;

    }

    /**
     * 获取内部密钥索引值对应的RSA公钥值。
     *
     * @param keyID 内部密钥索引值
     * @return RSA公钥
     */
    @Override
    public IRSArefPublicKey CCSP_ExportPublicKey_RSA(String keyID) throws CryptoException {
        checkStringLimit50(keyID, "keyID");

        try {
            return HsmCmd.exportPublicKey_RSA(keyID);
        } catch (CryptoException ex) {
            throw new CryptoException("CCSP_ExportPublicKey_RSA error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 生成RSA密钥对并输出。
     *
     * @param keySize 密钥模长，支持1024/2048/3072/4096
     * @return RSA密钥对
     */
    @Override
    public RSArefKeyPair CCSP_GenerateKeyPair_RSA(int keySize) throws CryptoException {
        // 0x400, 0x800, 0xc00 and 0x1000 are 1024, 2048, 3072 and 4096 bits; other sizes fail
        // before the HSM is called.
        if ((keySize != 0x400) && (keySize != 0x800) && (keySize != 0xc00) && (keySize != 0x1000)) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1,
                    (short) 2,
                    268435474);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]Illegal"
                    + " RSA key modulus( " + keySize + " )", responseCoder.get32Code());
        }

        try {
            return HsmCmd.generateKeyPair_RSA(keySize);
        } catch (CryptoException ex) {
            throw new CryptoException("Generate"
                    + " (" + keySize + ")RSA key pair error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 产生会话密钥并用内部RSA公钥加密输出。
     *
     * @param keyID   内部密钥索引值
     * @param keyBits 会话密钥长度，支持64/128/192/256
     * @return 会话密钥上下文
     */
    @Override
    public SessionKeyContext CCSP_GenerateKeyWithIPK_RSA(String keyID,
                                                         int keyBits) throws CryptoException {
        checkStringLimit50(keyID, "keyID");
        checkKeyBits(keyBits);

        try {
            // The session key is generated on the HSM and wrapped under the RSA public key stored
            // at keyID.
            return HsmCmd.generateKeyWithIPK_RSA(keyID, keyBits);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_GenerateKeyWithIPK_RSA"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 产生会话密钥并用外部RSA公钥加密输出。
     *
     * @param publicKey 外部公钥（RSA）
     * @param keyBits   会话密钥长度，支持64/128/192/256
     * @return 会话密钥上下文
     */
    @Override
    public SessionKeyContext CCSP_GenerateKeyWithEPK_RSA(IRSArefPublicKey publicKey,
                                                         int keyBits) throws CryptoException {
        checkNull(publicKey, "IRSArefPublicKey");
        checkKeyBits(keyBits);

        try {

            return HsmCmd.generateKeyWithEPK_RSA(publicKey, keyBits);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_GenerateKeyWithEPK_RSA"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 外部公钥运算
     *
     * @param publicKey 待运算的外部公钥
     * @param inData    输入运算数据，长度[1,512]
     * @return 运算结果
     */
    @Override
    public byte[] CCSP_ExternalPublicKeyOperation_RSA(IRSArefPublicKey publicKey,
                                                      byte[] inData) throws CryptoException {
        checkNull(publicKey, "IRSArefPublicKey");
        checkNull(inData, "inData");
        // 512 bytes is 4096 bits, the largest modulus CCSP_GenerateKeyPair_RSA accepts. The input
        // is passed as it is, and no padding is added here.
        checkNum(inData.length, 1, 512, "inData Length");

        try {
            return HsmCmd.externalPublicKeyOperation(publicKey, inData);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_ExternalPublicKeyOperation_RSA"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 外部私钥运算
     *
     * @param privateKey 待运算的外部私钥
     * @param inData     输入运算数据，长度[1,512]
     * @return 运算结果
     */
    @Override
    public byte[] CCSP_ExternalPrivateKeyOperation_RSA(IRSArefPrivateKey privateKey,
                                                       byte[] inData) throws CryptoException {
        checkNull(privateKey, "IRSArefPrivateKey");
        checkNull(inData, "inData");
        // This uses the same 1 to 512 byte bound as the public-key operation; the private key is
        // passed to HsmCmd as given.
        checkNum(inData.length, 1, 512, "inData Length");

        try {
            return HsmCmd.externalPrivateKeyOperation(privateKey, inData);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_ExternalPrivateKeyOperation_RSA"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 内部公钥运算
     *
     * @param keyID  内部公钥索引值
     * @param inData 输入运算数据，长度[1,512]
     * @return 运算结果
     */
    @Override
    public byte[] CCSP_InternalPublicKeyOperation_RSA(String keyID,
                                                      byte[] inData) throws CryptoException {
        checkStringLimit50(keyID, "keyID");
        checkNull(inData, "inData");
        // The key stays in the HSM; only keyID and the raw input are sent, with the same 512-byte
        // bound.
        checkNum(inData.length, 1, 512, "inData Length");

        try {
            return HsmCmd.internalPublicKeyOperation(keyID, inData);
        } catch (CryptoException ex) {


            throw new CryptoException("CCSP_InternalPublicKeyOperation_RSA"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 内部私钥运算
     *
     * @param keyID  内部私钥索引值
     * @param inData 输入运算数据，长度[1,512]
     * @return 运算结果
     */
    @Override
    public byte[] CCSP_InternalPrivateKeyOperation_RSA(String keyID,
                                                       byte[] inData) throws CryptoException {
        checkStringLimit50(keyID, "keyID");
        checkNull(inData, "inData");
        checkNum(inData.length, 1, 512, "inData Length");

        try {
            return HsmCmd.internalPrivateKeyOperation(keyID, inData);
        } catch (CryptoException ex) {

            throw new CryptoException("CCSP_InternalPrivateKeyOperation_RSA"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * P1 验签
     *
     * @param cert      证书编码
     * @param signature 待验证的签名
     * @param inData    原始数据
     * @param hashFlag  杂凑标识
     */
    @Override
    public boolean CCSP_P1Verify(byte[] cert, byte[] signature, byte[] inData, int hashFlag) throws CryptoException {
        // Each null argument gets its own message, and these checks run before the certificate is
        // parsed.
        if (cert == null) {
            ResponseCoder responseCoder =
                    new ResponseCoder((short) 1, (short) 2, 268435472);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]CCSP_P1Verify cert null", responseCoder.get32Code());
        }

        if (signature == null) {
            ResponseCoder responseCoder =
                    new ResponseCoder((short) 1, (short) 2, 268435472);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]CCSP_P1Verify signature null", responseCoder.get32Code());
        }

        if (inData == null) {
            ResponseCoder responseCoder =
                    new ResponseCoder((short) 1, (short) 2, 268435472);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]CCSP_P1Verify inData null", responseCoder.get32Code());
        }

        // The certificate's public key is reduced by ANS1.getGMSmsPubKey to a byte array, from
        // which X and Y are read below.
        X509Certificate x509Certificate = ANS1.getCertfromByteArray(cert);

        PublicKey pubKey = x509Certificate.getPublicKey();

        byte[] sm2Pubkey = ANS1.getGMSmsPubKey(pubKey);
        // The coordinates go into 64-byte fields; each 32-byte coordinate fills the last 32 bytes
        // and the first 32 stay zero.
        byte[] x = new byte[64];
        byte[] y = new byte[64];

        // X is read from bytes 4 to 35 and Y from bytes 36 to 67 of the extracted key.
        System.arraycopy(sm2Pubkey, 4, x, 32, 32);
        System.arraycopy(sm2Pubkey, 36, y, 32, 32);

        SM2refPublicKey sm2PublicKey = new SM2refPublicKey(x, y);

        byte[] hashData = null;

        // hashFlag selects what is verified. 1 hashes with SM3 bound to the certificate key and a
        // fixed 16-byte ID, 0 verifies inData as given, and 11 hashes with SM3 without an ID. Any
        // other value is used directly as a CCSP_HashInit algorithm ID, so 2 gives SHA-1 and an
        // unknown value throws from CCSP_HashInit.
        if (hashFlag == 1) {
            Object object = CCSP_HashInit(1, sm2PublicKey, "1234567812345678".getBytes());
            CCSP_HashUpdate(object, inData);

            // Errors from the hash calls are thrown before the try below, so they keep their own
            // codes.
            hashData = CCSP_HashFinal(object, null);
        } else if (hashFlag == 0) {//直接验证原始数据;
            hashData = inData;
        } else if (hashFlag == 11) {//SM3杂凑，不带ID
            Object object = CCSP_HashInit(1, null, null);//先hash
            CCSP_HashUpdate(object, inData);
            hashData = CCSP_HashFinal(object, null);
        } else {
            Object object = CCSP_HashInit(hashFlag, null, null);//先hash
            CCSP_HashUpdate(object, inData);
            hashData = CCSP_HashFinal(object, null);
        }

        // The signature bytes are parsed by ANS1.ServerInfo, and its r and s values become the SM2
        // signature structure.
        ANS1.ServerInfo sigServer = ANS1.ServerInfo.getInstance(signature);

        try {
            sigServer.getEncoded("DER");

            SM2refSignature sm2Signure = new SM2refSignature(sigServer.getR(), sigServer.getS());

            // A false verification result is returned as it is; only exceptions are converted
            // below.
            return CCSP_ExternalVerify_ECC(sm2PublicKey, hashData, sm2Signure);

        } catch (CryptoException | IOException e) {
            // Any failure in the try, including a CryptoException from CCSP_ExternalVerify_ECC
            // with its own code, is replaced by this single error, so the original code and
            // message are not carried over.
            ResponseCoder responseCoder =
                    new ResponseCoder((short) 1, (short) 2, 268435507);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]CCSP_P1Verify getDEREncoded", responseCoder.get32Code());
        }
    }

    /**
     * 导入用内部RSA密钥加密的会话密钥。
     *
     * @param keyID         内部密钥索引值
     * @param encSessionKey 用该密钥公钥加密的会话密钥
     * @return 导入的会话密钥的密钥ID
     */
    @Override
    public byte[] SDF_ImportKeyWithISK_RSA(String keyID, byte[] encSessionKey) throws CryptoException {
        checkStringLimit50(keyID, "keyID");
        checkNull(encSessionKey, "encSessionKey");

        try {
            // The return value is whatever HsmCmd reports for the imported key, passed through
            // unchanged.
            return HsmCmd.importKeyWithISK_RSA(keyID, encSessionKey);
        } catch (CryptoException ex) {

            throw new CryptoException("SDF_ImportKeyWithISK_RSA"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 导入用内部ECC密钥加密的会话密钥。
     *
     * @param keyID      内部密钥对索引值
     * @param sessionkey 用该密钥公钥加密的会话密钥
     * @return 会话密钥上下文
     */
    @Override
    public SessionKeyContext SDF_ImportKeyWithISK_ECC(String keyID, SM2refCipher sessionkey) throws CryptoException {
        checkStringLimit50(keyID, "keyID");
        checkNull(sessionkey, "sessionkey");

        try {
            // The wrapped session key is unwrapped inside the HSM with the private key at keyID,
            // and the result comes back as a SessionKeyContext.
            return HsmCmd.importKeyWithISK_ECC(keyID, sessionkey);
        } catch (CryptoException ex) {

            throw new CryptoException("SDF_ImportKeyWithISK_ECC"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 导入用密钥加密密钥KEK加密的会话密钥。
     *
     * @param keyID      密钥加密密钥索引值
     * @param algID      算法标识
     * @param sessionkey 用KEK加密的会话密钥
     * @return 会话密钥上下文
     */
    @Override
    public SessionKeyContext SDF_ImportKeyWithKEK(String keyID, int algID, byte[] sessionkey) throws CryptoException {
        checkStringLimit50(keyID, "keyID");
        checkNull(sessionkey, "sessionkey");
        //构造时校验算法标识
        new SymmAlgo(algID);

        try {
            // algID has already been checked by constructing SymmAlgo; the KEK and the wrapped key
            // are then handed to HsmCmd.
            return HsmCmd.importKeyWithKEK(keyID, algID, sessionkey);
        } catch (CryptoException ex) {

            throw new CryptoException("SDF_ImportKeyWithKEK"
                    + " error:" + ex.getMessage(), ex.GetResCode());
        }
    }

	/*以下为参数判错*/

    private void checkNull(Object obj, String strName) throws CryptoException {
        // Besides null, a String made only of whitespace is rejected, because trim() leaves it
        // empty. Other types are only null-checked, so an empty byte array passes.
        if (obj == null) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]" + strName + " is null", responseCoder.get32Code());
        } else if (obj instanceof String) {
            String str = (String) obj;
            if ("".equals(str.trim())) {
                ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
                throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]" + strName + " is null", responseCoder.get32Code());
            }
        }
    }

    /**
     * keyID must be non-null and 1 to 50 chars long. Unlike checkNull, a string of spaces passes.
     * A null value and a bad length produce different response codes.
     */
    private void checkStringLimit50(String str, String strName) throws CryptoException {

        if (str == null) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435472);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]" + strName + " is null", responseCoder.get32Code());
        } else if (str.length() != 0 && str.length() <= 50) {
            return;
        } else {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]" + strName + " length is " + str.length() + ", range[1,50]"
                    , responseCoder.get32Code());
        }
    }

    /**
     * The bounds are inclusive: with 1 and 512, lengths 1 and 512 pass while 0 and 513 fail, and
     * the message shows the value and the range.
     */
    private void checkNum(int num, int minValue, int maxValue, String numName) throws CryptoException {
        if (num < minValue || num > maxValue) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]Illegal"
                    + " " + numName + "( " + num + " )" + ",range[" + minValue + "," + maxValue + "]", responseCoder.get32Code());
        }
    }


    /**
     * Only 64, 128, 192 and 256 bits (0x40, 0x80, 0xc0, 0x100) pass; this check does not relate
     * the bit count to algID.
     */
    private void checkKeyBits(int keyBits) throws CryptoException {
        if (keyBits != 0x40 && keyBits != 0x80 && keyBits != 0xc0 && keyBits != 0x100) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1,
                    (short) 2,
                    268435474);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]keyBits only support 64/128/192/256"
                    , responseCoder.get32Code());
        }
    }

    /**
     * An IV length of 0 is treated as ECB, where any supplied array is allowed; otherwise the IV
     * must be exactly that length. Building SymmAlgo also puts algID through the constructor's own
     * check.
     */
    private void checkIV(int algID, byte[] iv) throws CryptoException {
        SymmAlgo symmAlgo = new SymmAlgo(algID);

        int ivLen = symmAlgo.getIvBlockLen();

        if (ivLen == 0) {                   //如果是ECB算法模式，这里要进行特殊处理了
            return;
        }

        if (iv.length != symmAlgo.getIvBlockLen()) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]IV length is not block length", responseCoder.get32Code());
        }
    }

    /**
     * The same rule as checkIV, but using the MacAlog block length.
     */
    private void checkMacIV(int algID, byte[] iv) throws CryptoException {
        MacAlog macAlog = new MacAlog(algID);
        int ivLen = macAlog.getBlockLen();

        if (ivLen == 0) {                   //分组长度为0时不校验IV
            return;
        }

        if (iv.length != macAlog.getBlockLen()) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]IV length is not block length", responseCoder.get32Code());
        }
    }

    /**
     * Requires the context to carry a key ID byte array; the encrypted session key is not looked
     * at here.
     */
    private void checkSessionKey(SessionKeyContext sessionKeyContext) throws CryptoException {
        byte[] keyID = sessionKeyContext.getKeyID();

        if (keyID == null) {
            ResponseCoder responseCoder = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + responseCoder.soureName() + "][" + responseCoder.codeString() + "]IV length is not block length", responseCoder.get32Code());
        }
    }
}
