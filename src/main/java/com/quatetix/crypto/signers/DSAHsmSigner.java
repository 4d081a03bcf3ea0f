/*
 * Signs and verifies DSA through the hardware device returned by SwxaDeviceFactory instead of
 * computing in software. init stores the key, and generateSignature and verifySignature both read
 * it, so init must run first. Signing casts the key to private parameters and verification casts
 * it to public ones. A key index of 0 makes each method build a device key structure from the
 * key's own numbers; any other index names a key held in the device, together with its type.
 * Signatures cross between the device layout and the r, s pair through DSAStructureUtil.
 */
package com.quatetix.crypto.signers;

import com.quatetix.asn1.pkcs.DSASignStructure;
import com.quatetix.asn1.pkcs.DSAStructureUtil;
import com.quatetix.crypto.CipherParameters;
import com.quatetix.crypto.RuntimeCryptoException;
import com.quatetix.crypto.params.DSAKeyParameters;
import com.quatetix.crypto.params.DSAParameters;
import com.quatetix.crypto.params.DSAPrivateKeyParameters;
import com.quatetix.crypto.params.DSAPublicKeyParameters;
import com.quatetix.crypto.params.ParametersWithRandom;
import com.quatetix.devicev4.SwxaDeviceFactory;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.gb.struct.key.IDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.IDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefPrivateKeyEx;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefPrivateKeyLite;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefPublicKeyEx;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefPublicKeyLite;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefSignature;
import com.quatetix.devicev4.log.CryptoLogger;
import com.quatetix.devicev4.util.PrintUtil;
import com.quatetix.util.BigIntegerUitl;
import com.quatetix.util.encoders.Hex;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * DSA 签名和签名验证（由 HSM 设备完成）
 */
public class DSAHsmSigner extends DSASigner {
    
    /**
     * DSA密钥参数
     */
    protected DSAKeyParameters key;
    
    /**
     * Shared library logger; device failures are logged at INFO before being rethrown as
     * RuntimeCryptoException.
     */
    private Logger logger =CryptoLogger.logger;

    /**
     * 初始化,导入密钥
     */
    @Override
    public void init(boolean forSigning, CipherParameters param) {
        // Any random source wrapped in ParametersWithRandom is dropped and only the inner key is
        // kept; forSigning is never read, so the key's class alone decides which method can use
        // it.
        if (param instanceof ParametersWithRandom) {
            ParametersWithRandom rParam = (ParametersWithRandom) param;
            key = (DSAKeyParameters) rParam.getParameters();
        } else {
            key = (DSAKeyParameters) param;
        }
    }

    /**
     * 生成签名
     */
    @Override
    public BigInteger[] generateSignature(byte[] in) {
        // key stays null until init has run.
        if (key == null) {
            throw new IllegalStateException("DSA sign engine not initialised");
        }

        DSArefSignature signature = null;
        byte[] dataInput = in;
        ISDSCrypto device = null;

        try {
            // 设备实例
            device = SwxaDeviceFactory.getInstance();

        } catch (Exception e1) {
            throw new RuntimeCryptoException("Get HSM device instance error",
                    e1);
        }

        // A key set up with public parameters fails here with ClassCastException.
        DSAPrivateKeyParameters keyParam = (DSAPrivateKeyParameters) key;

        int keyIndex = keyParam.getKeyIndex(); // 密钥索引
        int keyType = keyParam.getKeyType(); // 密钥类型
        // Index 0 takes the external-key path. Any other index is sent to the device with keyType
        // so that the device signs with its stored key.
        if (keyIndex == 0) // 外部提供密钥
        {
            IDSArefPrivateKey privateKey = null;

            // x is written as an unsigned 32-byte array, while p, q and g below keep the
            // BigInteger.toByteArray form, which is signed and may carry an extra leading zero
            // byte.
            byte[] x = BigIntegerUitl
                    .asUnsigned32ByteArray(keyParam.getX());

            DSAParameters dsaParameters = key.getParameters();
            byte[] p = dsaParameters.getP().toByteArray();
            byte[] q = dsaParameters.getQ().toByteArray();
            byte[] g = dsaParameters.getG().toByteArray();
            int bits = key.getBits();

            // The key size picks the device structure. For example, 3072 bits takes the Ex branch
            // with a 512-byte y buffer, while 2048 or 1024 bits takes the Lite branch with 256
            // bytes. y is left zero-filled because only x, p, q and g are read from the key here.
            if (bits > 2048) {
                byte[] y = new byte[512];
                privateKey = new DSArefPrivateKeyEx(bits, p, q, g, y, x);
            } else {
                byte[] y = new byte[256];
                privateKey = new DSArefPrivateKeyLite(bits, p, q, g, y, x);
            }

            try {

                // in is handed to the device exactly as given; this class does no hashing of its
                // own.
                signature = device.dsaSign(privateKey, dataInput);

            } catch (Exception e) {

                // The data is logged only when INFO is enabled, and the device exception is kept
                // as the cause.
                if (logger.isLoggable(Level.INFO)) {
                    logger.log(Level.INFO, "DSASign error");
                    logger.log(Level.INFO, "data input:\n"
                            + PrintUtil.toHexString(dataInput));
                }

                throw new RuntimeCryptoException(
                        "External DSA private key signature error", e);
            }

        } else {

            try {

                signature = device.dsaSign(keyIndex, keyType, dataInput);

            } catch (Exception e) {

                if (logger.isLoggable(Level.INFO)) {
                    logger.log(Level.INFO, "DSASign error");
                    logger.log(Level.INFO, "keyIndex:\n" + keyIndex);
                    logger.log(Level.INFO, "data input:\n"
                            + PrintUtil.toHexString(dataInput));
                }

                throw new RuntimeCryptoException(
                        "Internal DSA private key signature error", e);
            }
        }

        // 设备签名结构转换为 r、s 结构
        DSASignStructure signatureSt = DSAStructureUtil.convert(signature);

        // Returns r then s, the same order verifySignature takes them in.
        return new BigInteger[] { signatureSt.getR(), signatureSt.getS() };
    }

    /**
     * Verify signatures. If the signature is OK return true,
     * otherwise false.
     * 
     * @param in
     *            签名数据
     * @param r
     *            签名值 (r)
     * @param s
     *            签名值 (s)
     * @return 如果验证通过返回 true
     */
    @Override
    public boolean verifySignature(byte[] in, BigInteger r, BigInteger s) {

        // Same precondition as signing: init must have set key.
        if (key == null) {
            throw new IllegalStateException("DSA sign engine not initialised");
        }

        byte[] dataInput = in;
        ISDSCrypto device = null;

        try {
            // 设备实例
            device = SwxaDeviceFactory.getInstance();

        } catch (Exception e1) {
            throw new RuntimeCryptoException("Get HSM device instance error",
                    e1);
        }

        // Verification needs public parameters; private ones fail here with ClassCastException.
        DSAPublicKeyParameters keyParam = (DSAPublicKeyParameters) key;

        int keyIndex = keyParam.getKeyIndex(); // 密钥索引
        int keyType = keyParam.getKeyType(); // 密钥类型
        // bits sizes both the device signature structure and the choice between the Ex and Lite
        // public key below.
        int bits = keyParam.getBits();

        DSArefSignature signature = null;
        try {

            // 转换为设备签名结构
            DSASignStructure signatureSt = new DSASignStructure(r, s);

            // r and s are packed into the device layout for this key size before any device call,
            // so a malformed pair fails here and not inside dsaVerify.
            signature = DSAStructureUtil.convert(bits, signatureSt);

        } catch (Exception e) {

            String str = null;
            try {
                // The input is hex-encoded only for the log line. Java always supports UTF-8, so
                // the inner catch is not reached in practice.
                str = new String(Hex.encode(dataInput), "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                throw new RuntimeCryptoException("dataInput to utf-8 error", e1);
            }

            logger.log(Level.INFO, "DSA signed data:" + str);

            throw new RuntimeCryptoException(
                    "DSA signature structure error", e);
        }

        boolean flag;

        // Same index rule as signing: 0 builds a public key from y, p, q and g, and any other
        // value names a device key.
        if (keyIndex == 0) // 外部提供密钥
        {

            IDSArefPublicKey publicKey = null;

            // All four values use toByteArray here, unlike x in signing, which is fixed at 32
            // bytes.
            byte[] y = keyParam.getY().toByteArray();
            byte[] p = key.getParameters().getP().toByteArray();
            byte[] q = key.getParameters().getQ().toByteArray();
            byte[] g = key.getParameters().getG().toByteArray();


            // Same size split as signing: above 2048 bits uses the Ex structure.
            if (bits > 2048) {

                publicKey = new DSArefPublicKeyEx(bits, p, q, g, y);
                logger.fine(publicKey.toString());

            } else {

                publicKey = new DSArefPublicKeyLite(bits, p, q, g, y);
                logger.fine(publicKey.toString());

            }

            try {

                // A false flag means the device rejected the signature; device errors throw
                // instead of returning false.
                flag = device.dsaVerify(publicKey, dataInput, signature);

            } catch (Exception e) {
                if (logger.isLoggable(Level.INFO)) {
                    logger.log(Level.INFO, "DSAVerify error", e);
                    logger.log(Level.INFO, "publicKey:\n"
                            + publicKey.toString());
                    logger.log(Level.INFO, "signature:\n"
                            + signature.toString());
                    logger.log(Level.INFO, "data input:\n"
                            + PrintUtil.toHexString(dataInput));
                }
                throw new RuntimeCryptoException(
                        "External DSA public key verification error", e);
            }

        } else {
            try {

                flag = device.dsaVerify(keyIndex, keyType, dataInput, signature);

            } catch (Exception e) {

                if (logger.isLoggable(Level.INFO)) {
                    logger.log(Level.INFO, "DSAVerify error", e);
                    logger.log(Level.INFO, "keyIndex:\n" + keyIndex);
                    logger.log(Level.INFO, "signature:\n"
                            + signature.toString());
                    logger.log(Level.INFO, "data input:\n"
                            + PrintUtil.toHexString(dataInput));
                }
                throw new RuntimeCryptoException(
                        "Internal DSA public key verification error", e);
            }
        }

        return flag;
    }
}
