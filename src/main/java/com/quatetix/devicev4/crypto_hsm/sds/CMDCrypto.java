/*
 * Implements ISDSCrypto by checking arguments locally and then handing each operation to the
 * static HSMCmd command layer, which talks to the security device. Key-addressed operations come
 * in three forms. One uses an internal key index and passes null as the key object. One uses a
 * caller-supplied key object and passes 0 as the index. Some operations also take a string label.
 * A key type of 1 selects an algorithm's SIGN usage constant and 2 its ENC constant, and returned
 * bytes are decoded into key structures where needed. The class keeps no instance state, and
 * device failures come back as a new CryptoException whose message names the operation.
 */
package com.quatetix.devicev4.crypto_hsm.sds;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.crypto_hsm.config.ConfigFile;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.HSMCmd;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean.HSMInfo;
import com.quatetix.devicev4.gb.GBAlgorithmID_SGD;
import com.quatetix.devicev4.gb.GBKeyConst;
import com.quatetix.devicev4.gb.struct.DeviceInfo;
import com.quatetix.devicev4.gb.struct.DeviceRunStatus;
import com.quatetix.devicev4.gb.struct.key.ByteKeyPair;
import com.quatetix.devicev4.gb.struct.key.IDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.IDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.IRSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.IRSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.SyncInfoDataSt;
import com.quatetix.devicev4.gb.struct.key.changhongecdsa.ECCSignature;
import com.quatetix.devicev4.gb.struct.key.changhongecdsa.ECCrefCurveParam;
import com.quatetix.devicev4.gb.struct.key.changhongecdsa.ECCrefKeyPair;
import com.quatetix.devicev4.gb.struct.key.changhongecdsa.ECCrefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.changhongecdsa.ECCrefPublicKey;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefPrivateKeyEx;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefPrivateKeyLite;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefPublicKeyEx;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefPublicKeyLite;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefSignature;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefSignature;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECIESrefCipher;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefSignature;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefKeyPair;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefPrivateKeyEx;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefPrivateKeyLite;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefPublicKeyEx;
import com.quatetix.devicev4.gb.struct.key.rsa.RSArefPublicKeyLite;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refCipher;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refKeyPair;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPrivateKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPublicKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refSignature;
import com.quatetix.devicev4.log.CryptoLogger;
import com.quatetix.devicev4.util.BytesUtil;
import com.quatetix.devicev4.util.ECDSAUtil;
import com.quatetix.devicev4.util.HashUtil;
import com.quatetix.devicev4.util.IpUtil;
import com.quatetix.devicev4.util.SymmetryUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class CMDCrypto implements ISDSCrypto {
	private static final boolean racalSupport = true;
	
    /**
     * Taken from CryptoLogger rather than created here, so levels and handlers configured there
     * apply to this class too. It is written to on entry to and exit from generateRandom and
     * getDeviceInfo, when a symmetric algorithm id fails isRightAlg, and when a blockchain-style
     * ECDSA signature has the wrong length.
     */
    public static final Logger logger = CryptoLogger.logger;

    /**
     * Builds the requested number of random bytes from device requests of at most 8000 bytes each.
     * Each piece is copied into the output at offset length minus the bytes still missing. For
     * length 20000, two 8000-byte calls fill offsets 0 and 8000, leaving 4000, and a final
     * 4000-byte call fills offset 16000. Lengths up to 8000 take a single call. A length below 1
     * is rejected before any device call.
     */
    public byte[] generateRandom(final int length) throws CryptoException {
        logger.info("-> CMDCrypto.generateRandom()...");
        if (length < 1) {
            throw new CryptoException("Random length is too short error(" + length + ")");
        }

        byte[] output = new byte[length];

        // The loop runs only while more than this remains, so an exact multiple still ends with a
        // full-size final request. With 16000 bytes there is one loop pass and then a last request
        // for 8000.
        final int Max_Length = 8000;
        int nLeftLen = length;

        byte[] bufOutput = null;
        while (nLeftLen > Max_Length) {
            try {
                bufOutput = HSMCmd.generateRandom(Max_Length);
            } catch (CryptoException ex) {
                throw new CryptoException("Random generation error: " + ex.getMessage(), ex);
            }
            // output.length - nLeftLen is the number of bytes already filled, which is exactly the
            // write position for this chunk.
            System.arraycopy(bufOutput, 0, output, output.length - nLeftLen, Max_Length);
            nLeftLen -= Max_Length;
        }
        try {
            // This request is always made after the loop, even when nLeftLen is exactly 8000, so
            // every valid length leads to at least one device request.
            bufOutput = HSMCmd.generateRandom(nLeftLen);
        } catch (CryptoException ex) {
            throw new CryptoException("Random generation error: " + ex.getMessage(), ex);
        }
        System.arraycopy(bufOutput, 0, output, output.length - nLeftLen, nLeftLen);
        logger.info("-> CMDCrypto.generateRandom() end.");
        return output;
    }

    /**
     * Fetches the raw device information block from HSMCmd and lets DeviceInfo.decode parse it. A
     * CryptoException from either step is wrapped with the same "Get device info error" prefix.
     */
    public DeviceInfo getDeviceInfo() throws CryptoException {
        logger.info("-> CMDCrypto.getDeviceInfo()...");
        try {
            byte[] output = HSMCmd.getDeviceInfo();
            DeviceInfo info = new DeviceInfo();
            info.decode(output);
            logger.info("-> CMDCrypto.getDeviceInfo() end.");
            return info;
        } catch (CryptoException ex) {
            throw new CryptoException("Get device info error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Always throws, so callers must treat a run-status query as unsupported on this path rather
     * than retry it.
     */
    public DeviceRunStatus getDeviceRunStatus() throws CryptoException {
        throw new CryptoException("HSM not support this function!");
    }

    /**
     * Reads the public half of the RSA pair stored at keyIndex. Key type 1 maps to SGD_RSA_SIGN
     * and 2 to SGD_RSA_ENC. The index goes to the device unchanged, with no odd/even slot mapping
     * of the kind the generating and importing methods apply.
     */
    public IRSArefPublicKey getRSAPublicKey(final int keyIndex, final int kpType) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter(" + keyIndex + ")");
        }

        // Only 1 and 2 pass; 0, 3 and negative values are rejected before the device is contacted.
        if ((kpType != 2) && (kpType != 1)) {
            throw new CryptoException("Illegal keyType parameter(" + kpType + ")");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_RSA_SIGN;
        if (kpType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_RSA_ENC;
        }

        try {
            byte[] pubKeyData = HSMCmd.exportPublicKey(keyIndex, keyUsage);
            IRSArefPublicKey publicKey = null;
            // The device's answer is decoded as the compact layout when its byte count equals
            // RSArefPublicKeyLite.sizeof(). Any other length is decoded as RSArefPublicKeyEx,
            // whose decode then decides whether to accept it.
            if (pubKeyData.length == RSArefPublicKeyLite.sizeof()) {
                publicKey = new RSArefPublicKeyLite();
            } else {
                publicKey = new RSArefPublicKeyEx();
            }
            publicKey.decode(pubKeyData);
            return publicKey;
        } catch (CryptoException ex) {
            throw new CryptoException("get RSA( No. " + keyIndex + ")" + GBKeyConst.toKeyPairName(kpType) + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Generates an RSA key pair on the device and returns both halves to the caller instead of
     * storing them under an index. Sizes from 1024 to 4096 bits in steps of 128 pass. For example,
     * 1536 (12 × 128) is accepted, while 1100 and 4224 are not.
     */
    public RSArefKeyPair generateRSAKeyPair(final int keysize) throws CryptoException {

    	// All three conditions are needed: the range alone would let 1100 through, and the
    	// multiple-of-128 test alone would let 512 or 8192 through.
    	if (keysize < 1024 || keysize > 4096 || (keysize % 128 != 0)) {
            throw new CryptoException("Illegal parameter,RSA  keysize (" + keysize + ")");
        }

        try {
            ByteKeyPair keypair = HSMCmd.generateKeyPair(keysize, GBAlgorithmID_SGD.SGD_RSA);

            byte[] pubKeyData = keypair.getPubKeyData();
            byte[] priKeyData = keypair.getPriKeyData();
            IRSArefPublicKey publicKey = null;
            IRSArefPrivateKey privateKey = null;
            // Public and private layouts are chosen together from the public key's length alone. A
            // compact public key is therefore always paired with a compact private-key decode, and
            // an extended one with an extended decode.
            if (pubKeyData.length == RSArefPublicKeyLite.sizeof()) {
                publicKey = new RSArefPublicKeyLite();
                privateKey = new RSArefPrivateKeyLite();
            } else {
                publicKey = new RSArefPublicKeyEx();
                privateKey = new RSArefPrivateKeyEx();
            }
            publicKey.decode(pubKeyData);
            privateKey.decode(priKeyData);
            return new RSArefKeyPair(publicKey, privateKey);
        } catch (CryptoException ex) {
            throw new CryptoException("Generation(" + keysize + ")RSA keypair error: " + ex.getMessage(), ex);
        }

    }
    
    /**
     * Works like the one-argument generator but lets the caller choose the public exponent. The
     * request goes through HSMCmd.generateRSAKeyPairEx instead of the generic generateKeyPair. The
     * returned structures are again chosen by the public key's length.
     */
    public RSArefKeyPair generateRSAKeyPair(final int keysize,int exponent) throws CryptoException {
    	if (keysize < 1024 || keysize > 4096 || (keysize % 128 != 0)) {
            throw new CryptoException("Illegal RSA key modulus( " + keysize + " )");
        }
    	// Only the exponents 3 and 65537 are accepted; any other value, including 17, fails before
    	// the device call.
    	if(exponent != 3&& exponent != 65537)
    		throw new CryptoException("Illegal RSA exponent ( " + exponent + " )");
    		
		try {
			
			ByteKeyPair keypair = HSMCmd.generateRSAKeyPairEx(
					keysize, exponent);
			byte[] pubKeyData = keypair
					.getPubKeyData();
			byte[] priKeyData = keypair
					.getPriKeyData();
			IRSArefPublicKey publicKey = null;
			IRSArefPrivateKey privateKey = null;
			if (pubKeyData.length == RSArefPublicKeyLite
					.sizeof()) {
				publicKey = new RSArefPublicKeyLite();
				privateKey = new RSArefPrivateKeyLite();
			} else {
				publicKey = new RSArefPublicKeyEx();
				privateKey = new RSArefPrivateKeyEx();
			}
			publicKey.decode(pubKeyData);
			privateKey.decode(priKeyData);
			return new RSArefKeyPair(
					publicKey, privateKey);
		} catch (CryptoException ex) {
			throw new CryptoException(
					"Generate ( " + keysize
							+ "bits )RSA key pair error:"
							+ ex.getMessage(), ex);
		}
	
    }

    /**
     * Generates an RSA key pair inside the device at a slot derived from keyIndex and keyType, and
     * returns nothing. The same size rule as the returning overload applies: 1024 to 4096 bits in
     * steps of 128.
     */
    public void generateRSAKeyPair(int keyIndex, final int keyType, final int keysize) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }

        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal keyType parameter: " + keyType);
        }

        if (keysize < 1024 || keysize > 4096 || (keysize % 128 != 0)) {
            throw new CryptoException("Illegal RSA length parameter(" + keysize + ")");
        }

        // sign key pairs use odd slots, enc key pairs even slots
        keyIndex = keyIndex * 2;
        // For example, keyIndex 3 with keyType 2 gives slot 6, and with keyType 1 gives slot 5.
        // Because keyIndex is overwritten, the failure message below reports the slot number, not
        // the index the caller passed.
        if (keyType == 1) {
            keyIndex--;
        }

        try{
        	HSMCmd.generateKeyPair(keysize, GBAlgorithmID_SGD.SGD_RSA ,keyIndex);
        }catch(CryptoException ex){
        	 throw new CryptoException("Generation(No."+keyIndex+" Type:" + keyType + " Size:" + keysize + ")RSA keypair error: " + ex.getMessage(), ex);
        }

    }

    /**
     * Runs the raw RSA private-key operation with the device key at keyIndex. Null is passed as
     * the key object so that the stored key is addressed. Unlike the public-key overload, no check
     * here ties the input length to the key size.
     */
    public byte[] rsaPrivateKeyOperation(int keyIndex, final int kpType, final byte[] input) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }

        if ((kpType != 2) && (kpType != 1)) {
            throw new CryptoException("Illegal keyType parameter: " + kpType);
        }

        if (input == null) {
            throw new CryptoException("Input operation data is null.");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_RSA_SIGN;
        if (kpType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_RSA_ENC;
        }
        try {
            // The index and usage constant go to the device as given; the stored pair is selected
            // by both together.
            byte[] output = HSMCmd.rsaPrivateKeyOperation(keyIndex, keyUsage, null, input);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("Inner RSA(No." + keyIndex + ") private key operat error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Looks up the stored public key first, only to learn its size, and then asks the device to
     * run the operation with the stored key. That costs an extra device round trip per call, but
     * input of the wrong size is rejected before the operation request is sent.
     */
    public byte[] rsaPublicKeyOperation(int keyIndex, final int kpType, final byte[] input) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }
        if ((kpType != 2) && (kpType != 1)) {
            throw new CryptoException("Illegal keyType parameter: " + kpType);
        }
        if (input == null) {
            throw new CryptoException("Input operation data is null.");
        }

        IRSArefPublicKey refPublicKey = getRSAPublicKey(keyIndex, kpType);
        // getBits() >> 3 converts the modulus size from bits to bytes. A 2048-bit key needs
        // exactly 256 input bytes, so both 255 and 257 fail here.
        if ((refPublicKey.getBits() >> 3) != (input.length)) {
            throw new CryptoException("Operation data length not equal key length, key size: data length(" + (refPublicKey.getBits() >> 3) + ":" + input.length + ")");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_RSA_SIGN;
        if (kpType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_RSA_ENC;
        }
        try {
            byte[] output = HSMCmd.rsaPublicKeyOperation(keyIndex, keyUsage, null, input);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("Inner RSA(No." + keyIndex + ")public key operation error: " + ex.getMessage(), ex);
        }
    }

    /**
     * External-key form. Index and usage are both passed as 0, and the caller's key object is
     * handed to HSMCmd. The input must be exactly one modulus long, for example 128 bytes for a
     * 1024-bit key.
     */
    public byte[] rsaPublicKeyOperation(IRSArefPublicKey refPublicKey, final byte[] input) throws CryptoException {
        if (refPublicKey == null) {
            throw new CryptoException("Public key is null");
        }
        if (input == null) {
            throw new CryptoException("Input operation data is null.");
        }
        if ((refPublicKey.getBits() >> 3) != (input.length)) {
            throw new CryptoException("Operation data length not equal key length, key size: data length(" + (refPublicKey.getBits() >> 3) + ":" + input.length + ")");
        }
        try {
            byte[] output = HSMCmd.rsaPublicKeyOperation(0, 0, refPublicKey, input);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External RSA public key operation error: " + ex.getMessage(), ex);
        }
    }

    /**
     * External private-key form, with the same exact-length rule as the public one. The bit count
     * comes from the private key object, so it must report the modulus size correctly for the
     * check to hold.
     */
    public byte[] rsaPrivateKeyOperation(IRSArefPrivateKey refPrivateKey, final byte[] input) throws CryptoException {
        if (refPrivateKey == null) {
            throw new CryptoException("Private key is null");
        }
        if (input == null) {
            throw new CryptoException("Input operation data is null.");
        }
        if ((refPrivateKey.getBits() >> 3) != (input.length)) {
            throw new CryptoException("Operation data length not equal key length, key size: data length(" + (refPrivateKey.getBits() >> 3) + ":" + input.length + ")");
        }

        try {
            byte[] output = HSMCmd.rsaPrivateKeyOperation(0, 0, refPrivateKey, input);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External RSA private key operation error:" + ex.getMessage(), ex);
        }
    }

    /**
     * Exports the stored SM2 public key at keyIndex, using type 1 for the signing pair and 2 for
     * the encryption pair. Unlike the RSA and DSA exports, the bytes are decoded into a single
     * fixed SM2refPublicKey layout with no length-based choice.
     */
    public SM2refPublicKey getSM2PublicKey(int keyIndex, final int kpType) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter(" + keyIndex + ")");
        }
        if ((kpType != 2) && (kpType != 1)) {
            throw new CryptoException("Illegal keyType parameter(" + kpType + ")");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_SM2_SIGN;
        if (kpType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_SM2_ENC;
        }
        try {
            byte[] pubKeyData = HSMCmd.exportPublicKey(keyIndex, keyUsage);
            SM2refPublicKey refPublicKey = new SM2refPublicKey();
            refPublicKey.decode(pubKeyData);
            return refPublicKey;
        } catch (CryptoException ex) {
            throw new CryptoException("Get SM2(No." + keyIndex + ")" + GBKeyConst.toKeyPairName(kpType) + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Generates an SM2 key pair on the device and returns both halves decoded into SM2 structures.
     * 256 is the only key size accepted.
     */
    public SM2refKeyPair generateSM2KeyPair(final int keysize) throws CryptoException {
        if (keysize != 256) {
            throw new CryptoException("Illegal SM2 keySize parameter(" + keysize + ")");
        }
        try {
            ByteKeyPair keypair = HSMCmd.generateKeyPair(keysize, GBAlgorithmID_SGD.SGD_SM2);
            byte[] pubKeyData = keypair.getPubKeyData();
            byte[] priKeyData = keypair.getPriKeyData();
            SM2refPublicKey publicKey = new SM2refPublicKey();
            SM2refPrivateKey privateKey = new SM2refPrivateKey();
            publicKey.decode(pubKeyData);
            privateKey.decode(priKeyData);
            return new SM2refKeyPair(publicKey, privateKey);
        } catch (CryptoException ex) {
            throw new CryptoException("Generate(" + keysize + ")SM2 key pair error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Stores a new SM2 pair in the device using the odd/even slot rule of the indexed RSA
     * generator. The slot is kept in keyNum, so the error message still shows the caller's
     * keyIndex. For example, index 4 becomes slot 8 for an encryption pair and slot 7 for a
     * signing pair.
     */
    public void generateSM2KeyPair(int keyIndex, final int keyType, final int keysize) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }

        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal keyType parameter: " + keyType);
        }
        if (keysize != 256) {
            throw new CryptoException("Illegal SM2 key length parameter(" + keysize + ")");
        }

        int keyNum = keyIndex * 2;
        if (keyType == 1) {
            keyNum--;
        }

        try {
            HSMCmd.generateKeyPair(keysize, GBAlgorithmID_SGD.SGD_SM2, keyNum);
        } catch (CryptoException ex) {
            throw new CryptoException("Generate(No." + keyIndex + " KeyType:" + keyType + " KeySize:" + keysize + ")SM2 key pair error: " + ex.getMessage(), ex);
        }

    }

    /**
     * Decrypts an SM2 ciphertext structure with the stored key at keyIndex. keyType picks the SIGN
     * or ENC usage, and the plaintext bytes come back from the device unchanged.
     */
    public byte[] sm2Decrypt(int keyIndex, int kpType, SM2refCipher refCipher) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter(" + keyIndex + ")");
        }
        if ((kpType != 2) && (kpType != 1)) {
            throw new CryptoException("Illegal keyType parameter(" + kpType + ")");
        }
       
        if (refCipher == null) {
            throw new CryptoException("refCipher is null");
        }

        // The usage constant starts as SIGN and is switched only for type 2; since the type has
        // already been limited to 1 or 2, type 1 keeps SIGN.
        int keyUsage = GBAlgorithmID_SGD.SGD_SM2_SIGN;
        if (kpType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_SM2_ENC;
        }

        try {
            byte[] output = HSMCmd.sm2Decrypt(keyUsage, keyIndex, null, refCipher);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("Inner SM2(No." + keyIndex + ") decrypt error: " + ex.getMessage(), ex);
        }
    }

    /**
     * External-key SM2 decryption. Because the key travels with the call, the usage is fixed to
     * SGD_SM2_SIGN and the index is passed as 0.
     */
    public byte[] sm2Decrypt(SM2refPrivateKey refPrivateKey, SM2refCipher refCipher) throws CryptoException {
        if (refPrivateKey == null) {
            throw new CryptoException("refPrivateKey is null");
        }
        if (refCipher == null) {
            throw new CryptoException("refCipher is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_SM2_SIGN;
        try {
            byte[] output = HSMCmd.sm2Decrypt(keyUsage, 0, refPrivateKey, refCipher);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External SM2 decrypt error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Encrypts with a stored SM2 public key. This method applies no input length limit, while the
     * external-key overload caps input at 136 bytes.
     */
    public SM2refCipher sm2Encrypt(int keyIndex, int kpType, byte[] input) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter(" + keyIndex + ")");
        }
        if ((kpType != 2) && (kpType != 1)) {
            throw new CryptoException("Illegal keyType parameter(" + kpType + ")");
        }
        if (input == null) {
            throw new CryptoException("Input data is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_SM2_SIGN;
        if (kpType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_SM2_ENC;
        }

        try {
            SM2refCipher refCipher = HSMCmd.sm2Encrypt(keyUsage, keyIndex, null, input);
            return refCipher;
        } catch (CryptoException ex) {
            throw new CryptoException("Inner SM2(No." + keyIndex + ")encrypt error: " + ex.getMessage(), ex);
        }
    }

    public SM2refCipher sm2Encrypt(SM2refPublicKey refPublicKey, byte[] input) throws CryptoException {
        if (refPublicKey == null) {
            throw new CryptoException("refPublicKey is null.");
        }
        if (input == null) {
            throw new CryptoException("input data is null.");
        }
        // Inputs of up to 136 bytes pass, and 137 or more is rejected before the device is
        // contacted. An empty array passes this check.
        if (input.length > 136) {
            throw new CryptoException("Input length too long(136) error (" + input.length + ")");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_SM2_SIGN;

        try {
            SM2refCipher refCipher = HSMCmd.sm2Encrypt(keyUsage, 0, refPublicKey, input);
            return refCipher;
        } catch (CryptoException ex) {
            throw new CryptoException("External SM2 encrypt error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Signs 32 bytes with the stored SM2 key. keyType is not range-checked in this method: 2
     * selects the encryption-usage constant, and any other value, including 0 or 3, falls back to
     * the signing one.
     */
    public SM2refSignature sm2Sign(int keyIndex, int keyType, byte[] input) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter(" + keyIndex + ")");
        }
        if (input == null) {
            throw new CryptoException("Input data is null.");
        }
        // Exactly 32 bytes are required; both 31 and 33 bytes fail with the same message.
        if (input.length != 32) {
            throw new CryptoException("Input length too long(32) error(" + input.length + ")");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_SM2_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_SM2_ENC;
        }

        try {
            SM2refSignature refSig = HSMCmd.sm2Sign(keyUsage, keyIndex, null, input);
            return refSig;
        } catch (CryptoException ex) {
            throw new CryptoException("Inner SM2(No." + keyIndex + ") sign error: " + ex.getMessage(), ex);
        }
    }

    /**
     * External-key SM2 signing under the same exact-32-byte rule. The signature structure is built
     * and returned by HSMCmd.
     */
    public SM2refSignature sm2Sign(SM2refPrivateKey refPrivateKey, byte[] input) throws CryptoException {
        if (refPrivateKey == null) {
            throw new CryptoException("refPrivateKey is null");
        }
        if (input == null) {
            throw new CryptoException("input data is null");
        }
        if (input.length != 32) {
            throw new CryptoException("Input length too long(32) error(" + input.length + ")");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_SM2_SIGN;

        try {
            SM2refSignature refSig = HSMCmd.sm2Sign(keyUsage, 0, refPrivateKey, input);
            return refSig;
        } catch (CryptoException ex) {
            throw new CryptoException("External SM2 sign error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Verifies a signature over exactly 32 bytes with the stored key and returns HSMCmd's boolean
     * verdict as is. Argument and device problems surface as CryptoException instead. As in
     * sm2Sign, any keyType other than 2 uses the signing constant.
     */
    public boolean sm2Verify(int keyIndex, int keyType, byte[] input, SM2refSignature refSig) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter(" + keyIndex + ")");
        }
        if (input == null) {
            throw new CryptoException("Input data is null");
        }
        if (input.length != 32) {
            throw new CryptoException("Input length error(need 32)(" + input.length + ")");
        }
        if (refSig == null) {
            throw new CryptoException("refSig is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_SM2_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_SM2_ENC;
        }

        try {
            boolean flag = HSMCmd.sm2Verify(keyUsage, keyIndex, null, input, refSig);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("Inner SM2(No." + keyIndex + ") verify error: " + ex.getMessage(), ex);
        }
    }

    /**
     * External-key verification. Public key, data and signature are all required, and the data
     * must be 32 bytes, which mirrors sm2Sign so that whatever was signed there can be checked
     * here.
     */
    public boolean sm2Verify(SM2refPublicKey refPublicKey, byte[] input, SM2refSignature refSig) throws CryptoException {
        if (refPublicKey == null) {
            throw new CryptoException("refPublicKey is null");
        }
        if (input == null) {
            throw new CryptoException("input data is null");
        }
        if (input.length != 32) {
            throw new CryptoException("Input length error(need 32)(" + input.length + ")");
        }
        if (refSig == null) {
            throw new CryptoException("refSig is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_SM2_SIGN;

        try {
            boolean flag = HSMCmd.sm2Verify(keyUsage, 0, refPublicKey, input, refSig);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("External SM2 verify error: " + ex.getMessage(), ex);
        }

    }

    /**
     * Creates a symmetric key inside the device at keyIndex. Only 128 and 256 bits pass. The index
     * is used as given, without the odd/even mapping of the pair generators.
     */
    public void generateKey(int keyIndex, final int keysize) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }

        if (keysize != 256 && keysize != 128) {
            throw new CryptoException("Illegal keySize parameter(need 128,256)(" + keysize + ")");
        }

        try {
            HSMCmd.generateKey(keysize, keyIndex);
        } catch (CryptoException ex) {
            throw new CryptoException("Generate(No." + keyIndex + " KeySize:" + keysize + ") Key error: " + ex.getMessage(), ex);
        }

    }

    /**
     * Symmetric encryption with a caller-supplied key. Inputs over 8000 bytes are split into
     * 8000-byte chunks and sent one at a time. Before each next call, the chunk's last iv.length
     * ciphertext bytes are copied into iv, which is how chained modes such as CBC continue from
     * block to block. The caller's iv array is overwritten in the process, so a caller that needs
     * the original IV again must keep its own copy. Inputs of 8000 bytes or less go out in one
     * call, and this method itself does not write to iv.
     */
    public byte[] encrypt(int algoType, final byte[] key, final byte[] iv, final byte[] input) throws CryptoException {

        if (!SymmetryUtil.isRightAlg(algoType)) {
            logger.info("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
            throw new CryptoException("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
        }
        // The IV check runs before the null checks on key and input, so a bad IV is reported even
        // when other arguments are also missing.
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (key == null) {
            throw new CryptoException("key is null");
        }
        if (input == null) {
            throw new CryptoException("input data is null");
        }
        // Rejects lengths that are not a whole number of the algorithm's blocks, as the message
        // says. The chunking below depends on this: 8000 is a multiple of both 8 and 16, so every
        // full chunk ends on a block boundary.
        if (!SymmetryUtil.isRightInput(algoType, input)) {
            throw new CryptoException("Integer multiple of the non grouped length of the input data");
        }

        byte[] output = null;
        final int Max_Length = 8000;
        int nLeftLen = 0;

        // The split happens only above 8000; an input of exactly 8000 bytes takes the single-call
        // branch.
        if (input.length > Max_Length) {
            output = new byte[input.length];
            byte[] bufIn = new byte[Max_Length];
            byte[] bufOut = null;
            nLeftLen = input.length;
            // For a 20000-byte input, passes at offsets 0 and 8000 leave nLeftLen at 4000, and the
            // tail starts at offset 16000.
            while (nLeftLen > Max_Length) {
                System.arraycopy(input, input.length - nLeftLen, bufIn, 0, Max_Length);
                try {
                    bufOut = HSMCmd.encrypt(algoType, 0, key, iv, bufIn);
                } catch (CryptoException ex) {
                    throw new CryptoException("External key(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")encrypt error: " + ex.getMessage(), ex);
                }
                System.arraycopy(bufOut, 0, output, input.length - nLeftLen, Max_Length);
                // The chunk's final iv.length ciphertext bytes become the IV for the next chunk.
                // With a 16-byte IV these are bufOut[7984..7999].
                System.arraycopy(bufOut, Max_Length - iv.length, iv, 0, iv.length);

                nLeftLen -= Max_Length;
            }
            // For the tail, only the first nLeftLen bytes of bufIn are refreshed from input, and
            // only that many bytes of the device result are copied into output.
            System.arraycopy(input, input.length - nLeftLen, bufIn, 0, nLeftLen);
            try {
                bufOut = HSMCmd.encrypt(algoType, 0, key, iv, bufIn);
            } catch (CryptoException ex) {
                throw new CryptoException("External key(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")encrypt error: " + ex.getMessage(), ex);
            }
            System.arraycopy(bufOut, 0, output, input.length - nLeftLen, nLeftLen);
            // After the tail, iv holds the last ciphertext block of the whole message. For a
            // 20000-byte input with a 16-byte IV, that is ciphertext bytes 19984 to 19999.
            System.arraycopy(bufOut, nLeftLen - iv.length, iv, 0, iv.length);
            nLeftLen -= nLeftLen;
        } else {
            try {
                output = HSMCmd.encrypt(algoType, 0, key, iv, input);
            } catch (CryptoException ex) {
                throw new CryptoException("External key(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")encrypt error: " + ex.getMessage(), ex);
            }
        }
        return output;
    }

    /**
     * Decrypts with a caller-supplied key, splitting inputs over 8000 bytes as encrypt does. The
     * next IV comes from the last iv.length bytes of the ciphertext chunk just sent (bufIn), not
     * from the decrypted output, because in a chained mode each block depends on the previous
     * ciphertext. The caller's iv array ends up holding the last ciphertext block.
     */
    public byte[] decrypt(int algoType, final byte[] key, final byte[] iv, final byte[] input) throws CryptoException {

        if (!SymmetryUtil.isRightAlg(algoType)) {
            logger.info("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
            throw new CryptoException("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
        }
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (key == null) {
            throw new CryptoException("key is null");
        }

        if (input == null) {
            throw new CryptoException("input is null");
        }
        if (!SymmetryUtil.isRightInput(algoType, input)) {
            throw new CryptoException("Integer multiple of the non grouped length of the input data");
        }

        byte[] output = null;
        final int Max_Length = 8000;
        int nLeftLen = 0;

        // Inputs of 8000 bytes or less skip all of this and are decrypted with the IV exactly as
        // passed in.
        if (input.length > Max_Length) {
            output = new byte[input.length];
            byte[] bufIn = new byte[Max_Length];
            byte[] bufOut = null;
            nLeftLen = input.length;
            while (nLeftLen > Max_Length) {
                System.arraycopy(input, input.length - nLeftLen, bufIn, 0, Max_Length);
                try {
                    bufOut = HSMCmd.decrypt(algoType, 0, key, iv, bufIn);
                } catch (CryptoException ex) {
                    throw new CryptoException("External key(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")decrypt error: " + ex.getMessage(), ex);
                }
                System.arraycopy(bufOut, 0, output, input.length - nLeftLen, Max_Length);
                // Read from bufIn before the next loop pass overwrites it. Taking these bytes from
                // bufOut instead would feed plaintext into the next chunk's IV and corrupt that
                // chunk's first block.
                System.arraycopy(bufIn, Max_Length - iv.length, iv, 0, iv.length);

                nLeftLen -= Max_Length;
            }
            System.arraycopy(input, input.length - nLeftLen, bufIn, 0, nLeftLen);
            try {
                bufOut = HSMCmd.decrypt(algoType, 0, key, iv, bufIn);
            } catch (CryptoException ex) {
                throw new CryptoException("External key (" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")decrypt error: " + ex.getMessage(), ex);
            }
            System.arraycopy(bufOut, 0, output, input.length - nLeftLen, nLeftLen);
            // The tail's IV source is bufIn at nLeftLen - iv.length, the end of the ciphertext
            // actually copied for the tail. For 20000 bytes with a 16-byte IV, that is input bytes
            // 19984 to 19999.
            System.arraycopy(bufIn, nLeftLen - iv.length, iv, 0, iv.length);
            nLeftLen -= nLeftLen;
        } else {
            try {
                output = HSMCmd.decrypt(algoType, 0, key, iv, input);
            } catch (CryptoException ex) {
                throw new CryptoException("External key(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")decrypt error: " + ex.getMessage(), ex);
            }
        }
        return output;
    }

    /**
     * Stored-key encryption at keyIndex, with the same 8000-byte chunking and IV carry-over as the
     * caller-key form. The key argument to HSMCmd is null so that the stored key is addressed, and
     * both branches return from inside the if.
     */
    public byte[] encrypt(int algoType, int keyIndex, final byte[] iv, final byte[] input) throws CryptoException {

        if (!SymmetryUtil.isRightAlg(algoType)) {
            logger.info("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
            throw new CryptoException("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
        }
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter(" + keyIndex + ")");
        }
        if (input == null) {
            throw new CryptoException("input data is null");
        }
        if (!SymmetryUtil.isRightInput(algoType, input)) {
            throw new CryptoException("Integer multiple of the non grouped length of the input data");
        }
        byte[] output = null;
        final int Max_Length = 8000;
        int nLeftLen = 0;
        
        // For inputs above 8000 bytes, the caller's iv array is overwritten chunk by chunk,
        // exactly as in the external-key encrypt.
        if (input.length > Max_Length) {
            output = new byte[input.length];
            byte[] bufIn = new byte[Max_Length];
            byte[] bufOut = null;
            nLeftLen = input.length;
            while (nLeftLen > Max_Length) {
                System.arraycopy(input, input.length - nLeftLen, bufIn, 0, Max_Length);
                try {
                    bufOut = HSMCmd.encrypt(algoType, keyIndex, null, iv, bufIn);
                } catch (CryptoException ex) {
                    throw new CryptoException("Inner key (No." + keyIndex + ") (" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")encrypt error: " + ex.getMessage(), ex);
                }
                System.arraycopy(bufOut, 0, output, input.length - nLeftLen, Max_Length);
                System.arraycopy(bufOut, Max_Length - iv.length, iv, 0, iv.length);

                nLeftLen -= Max_Length;
            }
            System.arraycopy(input, input.length - nLeftLen, bufIn, 0, nLeftLen);
            try {
                bufOut = HSMCmd.encrypt(algoType, keyIndex, null, iv, bufIn);
            } catch (CryptoException ex) {
                throw new CryptoException("Inner key(No." + keyIndex + ")(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")encrypt error: " + ex.getMessage(), ex);
            }
            System.arraycopy(bufOut, 0, output, input.length - nLeftLen, nLeftLen);
            System.arraycopy(bufOut, nLeftLen - iv.length, iv, 0, iv.length);
            nLeftLen -= nLeftLen;
            return output;
        } else {
            try {
                output = HSMCmd.encrypt(algoType, keyIndex, null, iv, input);
            } catch (CryptoException ex) {
                throw new CryptoException("Inner key(" + keyIndex + ")(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")encrypt error: " + ex.getMessage(), ex);
            }
            return output;
        }
    }

    /**
     * Stored-key counterpart of decrypt. The last ciphertext block of each chunk is carried into
     * iv for the next one, and the index goes to the device unchanged.
     */
    public byte[] decrypt(int algoType, int keyIndex, final byte[] iv, byte[] input) throws CryptoException {
        if (!SymmetryUtil.isRightAlg(algoType)) {
            logger.info("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
            throw new CryptoException("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
        }
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter(" + keyIndex + ")");
        }
        if (input == null) {
            throw new CryptoException("input is null");
        }
        if (!SymmetryUtil.isRightInput(algoType, input)) {
            throw new CryptoException("Integer multiple of the non grouped length of the input data");
        }
        byte[] output = null;
        final int Max_Length = 8000;
        int nLeftLen = 0;

        // An input of 16000 bytes makes one loop pass and then a full 8000-byte tail, so the
        // tail's IV copy starts at 8000 - iv.length.
        if (input.length > Max_Length) {
            output = new byte[input.length];
            byte[] bufIn = new byte[Max_Length];
            byte[] bufOut = null;
            nLeftLen = input.length;
            while (nLeftLen > Max_Length) {
                System.arraycopy(input, input.length - nLeftLen, bufIn, 0, Max_Length);
                try {
                    bufOut = HSMCmd.decrypt(algoType, keyIndex, null, iv, bufIn);
                } catch (CryptoException ex) {
                    throw new CryptoException("Inner key(No." + keyIndex + ")(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")decrypt error: " + ex.getMessage(), ex);
                }
                System.arraycopy(bufOut, 0, output, input.length - nLeftLen, Max_Length);
                System.arraycopy(bufIn, Max_Length - iv.length, iv, 0, iv.length);

                nLeftLen -= Max_Length;
            }
            System.arraycopy(input, input.length - nLeftLen, bufIn, 0, nLeftLen);
            try {
                bufOut = HSMCmd.decrypt(algoType, keyIndex, null, iv, bufIn);
            } catch (CryptoException ex) {
                throw new CryptoException("Inner key(No." + keyIndex + ")(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")decrypt error: " + ex.getMessage(), ex);
            }
            System.arraycopy(bufOut, 0, output, input.length - nLeftLen, nLeftLen);
            System.arraycopy(bufIn, nLeftLen - iv.length, iv, 0, iv.length);
            nLeftLen -= nLeftLen;
            return output;
        } else {
            try {
                output = HSMCmd.decrypt(algoType, keyIndex, null, iv, input);
            } catch (CryptoException ex) {
                throw new CryptoException("Inner key(No." + keyIndex + ")(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")decrypt error: " + ex.getMessage(), ex);
            }
            return output;
        }
    }

    /**
     * Encryption with additional authenticated input and a caller key, limited to one device call.
     * Input over 8000 bytes is rejected here rather than split into chunks as encrypt does.
     * addInput is passed through without any check.
     */
    public byte[] encrypt_add(int algoType, final byte[] key, final byte[] iv, byte[] input, byte[] addInput) throws CryptoException {
        if (!SymmetryUtil.isRightAlg(algoType)) {
            logger.info("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
            throw new CryptoException("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
        }
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (key == null) {
            throw new CryptoException("Key is null");
        }
        if (input == null) {
            throw new CryptoException("Input data is null");
        }
        // Exactly 8000 bytes still passes; 8001 fails.
        if (input.length > 8000) {
            throw new CryptoException("Input data cannot > 8000 byte.");
        }

        try {
            final byte[] output = HSMCmd.encrypt_add(algoType, 0, key, iv, input, addInput);
            return output;
        } catch (CryptoException ex) {
            // The new exception carries only the message text, not ex as its cause, and names the
            // algorithm through GBKeyConst.toKeyPairName.
            throw new CryptoException("External symmetric key ( " + GBKeyConst.toKeyPairName(algoType) + " ) encryption error:" + ex.getMessage());
        }
    }

    /**
     * Decryption counterpart, with the same single-call limit of 8000 bytes on the ciphertext and
     * addInput passed through unchecked.
     */
    public byte[] decrypt_add(int algoType, final byte[] key, final byte[] iv, byte[] input, final byte[] addInput) throws CryptoException {
        if (!SymmetryUtil.isRightAlg(algoType)) {
            logger.info("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
            throw new CryptoException("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
        }
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (key == null) {
            throw new CryptoException("Key is null");
        }
        if (input == null) {
            throw new CryptoException("Ciphertext is null");
        }
        if (input.length > 8000) {
            throw new CryptoException("Ciphertext cannot > 8000 byte.");
        }
        try {
            final byte[] output = HSMCmd.decrypt_add(algoType, 0, key, iv, input, addInput);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External symmetric key ( " + GBKeyConst.toKeyPairName(algoType) + " ) decyption error:" + ex.getMessage());
        }
    }

    /**
     * Stored-key form of encrypt_add. The index must be at least 1 and is passed with a null key
     * object.
     */
    public byte[] encrypt_add(int algoType, int keyIndex, final byte[] iv, byte[] input, byte[] addInput) throws CryptoException {
        if (!SymmetryUtil.isRightAlg(algoType)) {
            logger.info("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
            throw new CryptoException("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
        }
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (input == null) {
            throw new CryptoException("Input data is null");
        }
        if (input.length > 8000) {
            throw new CryptoException("Input data cannot > 8000 byte.");
        }
        try {
            final byte[] output = HSMCmd.encrypt_add(algoType, keyIndex, null, iv, input, addInput);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External symmetric key( " + GBKeyConst.toKeyPairName(algoType) + " ) encrytption error:" + ex.getMessage());
        }
    }

    /**
     * Stored-key form of decrypt_add, with the same 8000-byte ciphertext limit.
     */
    public byte[] decrypt_add(int algoType, int keyIndex, final byte[] iv, byte[] input, final byte[] addInput) throws CryptoException {
        if (!SymmetryUtil.isRightAlg(algoType)) {
            logger.info("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
            throw new CryptoException("Illegal GBAlgorithmID_SGD:" + Integer.toHexString(algoType));
        }
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (input == null) {
            throw new CryptoException("Ciphertext is null");
        }
        if (input.length > 8000) {
            throw new CryptoException("Input data cannot > 8000 byte.");
        }
        try {
            final byte[] output = HSMCmd.decrypt_add(algoType, keyIndex, null, iv, input, addInput);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External symmetric key ( " + GBKeyConst.toKeyPairName(algoType) + " ) decryption error:" + ex.getMessage());
        }
    }

    /**
     * Imports a caller-supplied RSA pair into a device slot. Key type 2 lands in even slot
     * 2×keyIndex and type 1 in odd slot 2×keyIndex−1; for example, index 5 gives slot 10 or slot
     * 9. This matches the indexed generator, so the same index and type reach the same slot
     * whether the pair was generated or imported.
     */
    public void rsaImportKeyPair(int keyIndex, final int kpType, final IRSArefPublicKey refPublicKey, final IRSArefPrivateKey refPrivateKey) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }

        if ((kpType != 2) && (kpType != 1)) {
            throw new CryptoException("Illegal KeyType parameter: " + kpType);
        }
        if (refPublicKey == null) {
            throw new CryptoException("refPublicKey is null");
        }
        if (refPrivateKey == null) {
            throw new CryptoException("refPrivateKey is null");
        }

        if (kpType == 2) {
            keyIndex = keyIndex * 2;
        } else {
            keyIndex = keyIndex * 2 - 1;
        }

        try {
            // The bit size sent to the device comes from the private key, and both halves are sent
            // in their encode() byte form.
            HSMCmd.importKeyPair(GBAlgorithmID_SGD.SGD_RSA, keyIndex, refPrivateKey.getBits(), refPublicKey.encode(), refPrivateKey.encode());
        } catch (CryptoException ex) {
            throw new CryptoException("Import RSA(No." + keyIndex + ")" + GBKeyConst.toKeyPairName(kpType) + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Sends both sides' SM2 keys and IDs, plus the key index and requested bit length, to the
     * device and returns whatever bytes HSMCmd.keyAgreement_SM2 produces.
     */
    public byte[] keyAgreement_SM2(final int flag, final int keyIndex, final SM2refPublicKey ownTmpPubKey, final SM2refPrivateKey ownTmpPriKey, final SM2refPublicKey opPubKey, final SM2refPublicKey opTmpPubKey, final int keyBits, final byte[] ownId, final byte[] opId) throws CryptoException {
        // Any nonzero flag becomes 1, so the device only ever sees 0 or 1; for example, both 5 and
        // −1 become 1.
        int TmpFlag = flag;
        if (0 != flag) {
            TmpFlag = 1;
        }

        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index: " + keyIndex);
        }
        if (null == ownTmpPubKey) {
            throw new CryptoException("ownTmpPubKey The initiator temporary SM2 public key parameter cannot be null");
        }
        if (null == ownTmpPriKey) {
            throw new CryptoException("ownTmpPriKey The initiator temporary SM2 private key parameter cannot be null");
        }
        if (null == opPubKey) {
            throw new CryptoException("opPubKey The responder SM2 public key parameter cannot be null");
        }
        if (null == opTmpPubKey) {
            throw new CryptoException("opTmpPubKey The responding party temporary SM2 public key parameter cannot be null");
        }
        // keyBits must be positive. No upper bound or multiple-of-8 check is made here.
        if (keyBits <= 0) {
            throw new CryptoException("key length cannot be less than or equal to 0，keyBits=" + keyBits);
        }
        if (null == ownId) {
            throw new CryptoException("ownId Initiator ID parameter cannot be null");
        }
        if (null == opId) {
            throw new CryptoException("opId responder ID parameter cannot be null");
        }

        try {
            return HSMCmd.keyAgreement_SM2(TmpFlag, keyIndex, ownTmpPubKey, ownTmpPriKey, opPubKey, opTmpPubKey, keyBits, ownId, opId);
        } catch (CryptoException ex) {
            throw new CryptoException("keyAgreement_SM2 Key agreement error:" + ex.getMessage());
        }
    }

    /**
     * Accepts key types 1, 3 and 4 only; 2 is rejected here, although other methods use it for
     * encryption pairs. The int array returned is the device's answer, passed through unchanged.
     */
    public int[] getKeyStatus(final int keyType) throws CryptoException {
        if ((keyType != 4)
                && (keyType != 3) && (keyType != 1)) {
            throw new CryptoException("Illegal keyType parameter:" + keyType);
        }

        try {

            return HSMCmd.getKeyStatus(keyType);
        } catch (CryptoException ex) {
            throw new CryptoException("Get" + keyType + " key status error：" + ex.getMessage(), ex);
        }
    }

    /**
     * SM2 counterpart of rsaImportKeyPair, using the same slot mapping. Bits come from the private
     * key, and both halves are sent through encode().
     */
    public void sm2ImportKeyPair(int keyIndex, final int keyType, final SM2refPublicKey refPublicKey, final SM2refPrivateKey refPrivateKey) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }

        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal keyType parameter: " + keyType);
        }
        if (refPublicKey == null) {
            throw new CryptoException("refPublicKey is null");
        }
        if (refPrivateKey == null) {
            throw new CryptoException("refPrivateKey is null");
        }

        if (keyType == 2) {
            keyIndex = keyIndex * 2;
        } else {
            keyIndex = keyIndex * 2 - 1;
        }

        try {
            HSMCmd.importKeyPair(GBAlgorithmID_SGD.SGD_SM2, keyIndex, refPrivateKey.getBits(), refPublicKey.encode(), refPrivateKey.encode());
        } catch (CryptoException ex) {
            throw new CryptoException("Import RSA(No." + keyIndex + ")" + GBKeyConst.toKeyPairName(keyType) + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Generates an ECDSA pair for a curve id on the device and returns both halves. ECDSAUtil
     * checks the curve id first and then that keysize fits that curve, so the size check always
     * runs against a curve already known to be valid.
     */
    public ECDSArefKeyPair generateECDSAKeyPair(final int keysize, final int curetype) throws CryptoException {

        if (!ECDSAUtil.checkCurveType(curetype)) {
            throw new CryptoException("Illegal ECDSA curve parameters( " + curetype + " )");
        }
        if (!ECDSAUtil.checkKeyLength(curetype, keysize)) {
            throw new CryptoException("Illegal ECDSA curve parameters( " + curetype + " )," + "key modulus( " + keysize + " )");
        }
        try {
            ByteKeyPair keypair = HSMCmd.generateECDSAKeyPair(keysize, GBAlgorithmID_SGD.SGD_ECDSA, curetype);
            byte[] pubKeyData = keypair.getPubKeyData();
            byte[] priKeyData = keypair.getPriKeyData();
            ECDSArefPublicKey publicKey = new ECDSArefPublicKey();
            ECDSArefPrivateKey privateKey = new ECDSArefPrivateKey();
            publicKey.decode(pubKeyData);
            privateKey.decode(priKeyData);
            return new ECDSArefKeyPair(publicKey, privateKey);
        } catch (CryptoException ex) {
            // As in the other ECDSA methods, only the message of ex is kept; the cause is not
            // attached to the new exception.
            throw new CryptoException("Generate ( " + keysize + "bits)ECDSA key pair error:" + ex.getMessage());
        }
    }

    /**
     * Exports a stored ECDSA public key. Type 1 maps to SGD_ECDSA_SIGN and 2 to SGD_ECDSA_ENC, and
     * other types are rejected before the device call.
     */
    public ECDSArefPublicKey getECDSAPublicKey(int keyIndex, final int keyType) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal key type( " + keyType + " )");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_ENC;
        }
        try {
            final byte[] pubKeyData = HSMCmd.exportPublicKey(keyIndex, keyUsage);
            ECDSArefPublicKey refPublicKey = new ECDSArefPublicKey();
            refPublicKey.decode(pubKeyData);
            return refPublicKey;
        } catch (CryptoException ex) {
            throw new CryptoException("Export ECDSA(" + keyIndex + ")" + GBKeyConst.toKeyPairName(keyType) + " error:" + ex.getMessage());
        }
    }

    /**
     * Encrypts with a stored ECDSA key into an ECIES ciphertext structure. Empty input is rejected
     * as well as null. keyType is not validated: values other than 2 use the signing constant.
     */
    public ECIESrefCipher ecdsaEncrypt(int keyIndex, int keyType, byte[] input) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (input == null || input.length < 1) {
            throw new CryptoException("Input data is null");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_ENC;
        }
        try {
            final ECIESrefCipher eciesrefCipher = HSMCmd.ecdsaEncrypt(keyUsage, keyIndex, null, input);
            return eciesrefCipher;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal ECDSA encrypt error: " + ex.getMessage());
        }
    }

    /**
     * External-key ECIES encryption. The usage is fixed to the signing constant and the index to
     * 0.
     */
    public ECIESrefCipher ecdsaEncrypt(ECDSArefPublicKey refPublicKey, byte[] input) throws CryptoException {
        if (refPublicKey == null) {
            throw new CryptoException(" PublicKey is null)");
        }
        if (input == null || input.length < 1) {
            throw new CryptoException("Input data is null");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        try {
            final ECIESrefCipher eciesrefCipher = HSMCmd.ecdsaEncrypt(keyUsage, 0, refPublicKey, input);
            return eciesrefCipher;
        } catch (CryptoException ex) {
            throw new CryptoException("External ECDSA encrypt error: " + ex.getMessage());
        }
    }

    /**
     * Stored-key ECIES decryption. The cipher must not be null, and the plaintext bytes come
     * straight from HSMCmd.
     */
    public byte[] ecdsaDecrypt(int keyIndex, int keyType, ECIESrefCipher cipher) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (cipher == null) {
            throw new CryptoException("Cipher data is null");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_ENC;
        }
        try {
            final byte[] out = HSMCmd.ecdsaDecrypt(keyUsage, keyIndex, null, cipher);
            return out;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal ECDSA decrypt error: " + ex.getMessage());
        }
    }

    /**
     * External-key ECIES decryption with the caller's private key object.
     */
    public byte[] ecdsaDecrypt(ECDSArefPrivateKey refPrivateKey, ECIESrefCipher cipher) throws CryptoException {
        if (refPrivateKey == null) {
            throw new CryptoException("PrivateKey is null)");
        }
        if (cipher == null) {
            throw new CryptoException("Cipher data is null");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        try {
            final byte[] out = HSMCmd.ecdsaDecrypt(keyUsage, 0, refPrivateKey, cipher);
            return out;
        } catch (CryptoException ex) {
            throw new CryptoException("External ECDSA decrypt error: " + ex.getMessage());
        }
    }

    /**
     * Signs input with the stored ECDSA key. The input must hold at least one byte, and no fixed
     * length applies, unlike SM2 signing.
     */
    public ECDSArefSignature ecdsaSign(int keyIndex, int keyType, byte[] input) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (input == null || input.length < 1) {
            throw new CryptoException("Input data is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_ENC;
        }
        try {
            final ECDSArefSignature refSig = HSMCmd.ecdsaSign(keyUsage, keyIndex, null, input);
            return refSig;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal ECDSAsign error: " + ex.getMessage());
        }
    }

    /**
     * External-key ECDSA signing under the same non-empty input rule.
     */
    public ECDSArefSignature ecdsaSign(ECDSArefPrivateKey refPrivateKey, byte[] input) throws CryptoException {
        if (refPrivateKey == null) {
            throw new CryptoException("Private key is null");
        }
        if (input == null || input.length < 1) {
            throw new CryptoException("Input data is null");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        try {
            final ECDSArefSignature refSig = HSMCmd.ecdsaSign(keyUsage, 0, refPrivateKey, input);
            return refSig;
        } catch (CryptoException ex) {
            throw new CryptoException("External ECDSA signature error: " + ex.getMessage());
        }
    }

    /**
     * Stored-key ECDSA verification that returns the device's verdict. Data must be non-empty and
     * the signature non-null.
     */
    public boolean ecdsaVerify(int keyIndex, int keyType, byte[] dataInput, ECDSArefSignature refSig) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (dataInput == null || dataInput.length < 1) {
            throw new CryptoException("Input data is null");
        }
        if (refSig == null) {
            throw new CryptoException("Signed data is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_ENC;
        }
        try {
            final boolean flag = HSMCmd.ecdsaVerify(keyUsage, keyIndex, null, dataInput, refSig);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal ECDSA verification error " + ex.getMessage());
        }
    }

    /**
     * External-key ECDSA verification with the caller's public key object.
     */
    public boolean ecdsaVerify(ECDSArefPublicKey refPublicKey, byte[] dataInput, ECDSArefSignature refSig) throws CryptoException {
        if (refPublicKey == null) {
            throw new CryptoException("Public key is null");
        }
        if (dataInput == null || dataInput.length < 1) {
            throw new CryptoException("Input data is null");
        }
        if (refSig == null) {
            throw new CryptoException("Signed data is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        try {
            boolean flag = HSMCmd.ecdsaVerify(keyUsage, 0, refPublicKey, dataInput, refSig);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("External ECDSA verification error: " + ex.getMessage());
        }
    }

    /**
     * DSA pair generation. Sizes from 1024 to 4096 in steps of 64 pass, so 1088 is accepted here
     * although RSA generation would reject it. The Lite or Ex layout is chosen from the public
     * key's length, as for RSA.
     */
    public DSArefKeyPair generateDSAKeyPair(int keysize) throws CryptoException {
        if (keysize < 1024 || keysize > 4096 || (keysize % 64) != 0) {
            throw new CryptoException("Illegal DSA keysize parameter(" + keysize + ")");
        }
        try {
            ByteKeyPair keypair = HSMCmd.generateKeyPair(keysize, GBAlgorithmID_SGD.SGD_DSA);
            byte[] pubKeyData = keypair.getPubKeyData();
            byte[] priKeyData = keypair.getPriKeyData();
            IDSArefPublicKey publicKey = null;
            IDSArefPrivateKey privateKey = null;
            if (pubKeyData.length == DSArefPublicKeyLite.sizeof()) {
                publicKey = new DSArefPublicKeyLite();
                privateKey = new DSArefPrivateKeyLite();
            } else {
                publicKey = new DSArefPublicKeyEx();
                privateKey = new DSArefPrivateKeyEx();
            }
            publicKey.decode(pubKeyData);
            privateKey.decode(priKeyData);
            return new DSArefKeyPair(publicKey, privateKey);
        } catch (CryptoException ex) {
            throw new CryptoException("Generate (" + keysize + ")DSA key pair error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Exports a stored DSA public key and picks the Lite or Ex class by comparing the returned
     * length with DSArefPublicKeyLite.sizeof().
     */
    public IDSArefPublicKey getDSAPublicKey(int keyIndex, final int keyType) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter(" + keyIndex + ")");
        }
        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal keyType parameter(" + keyType + ")");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_DSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_DSA_ENC;
        }

        try {
            byte[] pubKeyData = HSMCmd.exportPublicKey(keyIndex, keyUsage);
            IDSArefPublicKey publicKey = null;
            if (pubKeyData.length == DSArefPublicKeyLite.sizeof()) {
                publicKey = new DSArefPublicKeyLite();
            } else {
                publicKey = new DSArefPublicKeyEx();
            }
            publicKey.decode(pubKeyData);
            return publicKey;
        } catch (CryptoException ex) {
            throw new CryptoException("Export DSA(No." + keyIndex + ")" + GBKeyConst.toKeyPairName(keyType) + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Stored-key DSA signing. Any keyType other than 2 uses SGD_DSA_SIGN.
     */
    public DSArefSignature dsaSign(int keyIndex, int keyType, byte[] input) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (input == null || input.length < 1) {
            throw new CryptoException("Input data is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_DSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_DSA_ENC;
        }
        try {
            final DSArefSignature refSig = HSMCmd.dsaSign(keyUsage, keyIndex, null, input);
            return refSig;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal DSAsign error: " + ex.getMessage());
        }
    }

    /**
     * External-key DSA signing with the caller's private key object.
     */
    public DSArefSignature dsaSign(IDSArefPrivateKey refPrivateKey, byte[] input) throws CryptoException {
        if (refPrivateKey == null) {
            throw new CryptoException("Private key is null");
        }
        if (input == null || input.length < 1) {
            throw new CryptoException("Input data is null");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_DSA_SIGN;
        try {
            final DSArefSignature refSig = HSMCmd.dsaSign(keyUsage, 0, refPrivateKey, input);
            return refSig;
        } catch (CryptoException ex) {
            throw new CryptoException("External DSA signature error: " + ex.getMessage());
        }
    }

    /**
     * Stored-key DSA verification through HSMCmd.dsaVerify, returning its boolean.
     */
    public boolean dsaVerify(int keyIndex, int keyType, byte[] dataInput, DSArefSignature refSig) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (dataInput == null || dataInput.length < 1) {
            throw new CryptoException("Input data is null");
        }
        if (refSig == null) {
            throw new CryptoException("Signed data is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_DSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_DSA_ENC;
        }
        try {

            final boolean flag = HSMCmd.dsaVerify(keyUsage, keyIndex, null, dataInput, refSig);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal ECDSA verification error " + ex.getMessage());
        }
    }

    /**
     * External-key DSA verification.
     */
    public boolean dsaVerify(IDSArefPublicKey refPublicKey, byte[] dataInput, DSArefSignature refSig) throws CryptoException {
        if (refPublicKey == null) {
            throw new CryptoException("Public key is null");
        }
        if (dataInput == null || dataInput.length < 1) {
            throw new CryptoException("Input data is null");
        }
        if (refSig == null) {
            throw new CryptoException("Signed data is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_DSA_SIGN;
        try {
            boolean flag = HSMCmd.dsaVerify(keyUsage, 0, refPublicKey, dataInput, refSig);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("External DSA verification error: " + ex.getMessage());
        }
    }

    /**
     * Loads a key-encryption key at keyIndex. Only null is rejected; the key bytes go to the
     * device without a length check.
     */
    public void inputKEK(int keyIndex, byte[] key) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }
        if (key == null) {
            throw new CryptoException("key is null");
        }
        try {
            HSMCmd.inputKEK(keyIndex, key);
        } catch (CryptoException ex) {
            throw new CryptoException("inputKEK(No." + keyIndex + ")" + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Imports an enveloped key pair into keyIndex. keyType must be 1 or 2 and keyPriKeyIndex at
     * least 1, and both are sent along with the blob. An empty blob is rejected, but its content
     * is not inspected here.
     */
    public void importKeyPair_ECC(int keyIndex, int keyType, int keyPriKeyIndex, byte[] eccPairEnvelopedKey) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex: " + keyIndex);
        }
        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal keyType: " + keyType);
        }
         
        if (keyPriKeyIndex < 1) {
            throw new CryptoException("Illegal keyPriKeyIndex: " + keyPriKeyIndex);
        }
        if (eccPairEnvelopedKey.length < 1) {
            throw new CryptoException("Illegal eccPairEnvelopedKey,length is " + eccPairEnvelopedKey.length);
        }
        int encAlg = GBAlgorithmID_SGD.SGD_SM2_SIGN;
        if (encAlg != GBAlgorithmID_SGD.SGD_SM2_SIGN
                && encAlg != GBAlgorithmID_SGD.SGD_SM2_ENC) {
            throw new CryptoException("Illegal encAlg:" + encAlg);
        }
        try {
            HSMCmd.importEnvelopedKeyPair_ECC(keyIndex, keyType, keyPriKeyIndex, encAlg, eccPairEnvelopedKey);
        } catch (CryptoException ex) {
            throw new CryptoException("Import EnvelopedKeyPair_ECC keyIndex:" + keyIndex + "\tkeyType:" + keyType + "\tkeyPriKeyIndex:" + keyPriKeyIndex + " error:" + ex.getMessage(), ex);
        }
    }

    /**
     * Imports an enveloped pair as type 2, reusing keyIndex as the keyPriKeyIndex argument so that
     * one index fills both roles.
     */
    public void importEncKeyPair_ECC(int keyIndex, byte[] eccPairEnvelopedKey) throws CryptoException {

        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex: " + keyIndex);
        }
        
        if (eccPairEnvelopedKey.length < 1) {
            throw new CryptoException("Illegal eccPairEnvelopedKey,length is " + eccPairEnvelopedKey.length);
        }
        int encAlg = GBAlgorithmID_SGD.SGD_SM2_SIGN;
        int keyType = 2;
        try {
            HSMCmd.importEnvelopedKeyPair_ECC(keyIndex, keyType, keyIndex, encAlg, eccPairEnvelopedKey);
        } catch (CryptoException ex) {
            throw new CryptoException("Import EnvelopedKeyPair_ECC keyIndex:" + keyIndex + "\tkeyType:" + keyType + "\tkeyPriKeyIndex:" + keyIndex + " error:" + ex.getMessage(), ex);
        }
    }

    /**
     * Computes a check value for the stored key at keyIndex by encrypting eight zero bytes with
     * SGD_3DES_ECB and an eight-byte zero IV. The work goes through encrypt(int, int, ...), so all
     * of that method's checks apply, including keyIndex ≥ 1. The full eight-byte result is
     * returned, not a truncated prefix.
     */
    public byte[] genKCV(int keyIndex) throws CryptoException {
        final byte[] data = new byte[8];
        final int algId = GBAlgorithmID_SGD.SGD_3DES_ECB;
        final byte[] iv = new byte[8];
        try {
            byte[] ret = encrypt(algId, keyIndex, iv, data);
            return ret;
        } catch (Exception ex) {
            throw new CryptoException("genKCV error：" + ex.getMessage(), ex);
        }
    }

    /**
     * HMAC with the stored key at keyIndex. The algorithm must pass HashUtil.isRightHmacAlg, and
     * the device computes the MAC with a null key object.
     */
    public byte[] generateHMAC(int algId, int keyIndex, byte[] input) throws CryptoException {

        if (!HashUtil.isRightHmacAlg(algId)) {
            throw new CryptoException("Illegal hash alg:" + algId);
        }
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (input == null) {
            throw new CryptoException("Input data is null");
        }

        try {
            final byte[] output = HSMCmd.generateHMAC(algId, keyIndex, null, input);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal key generate HMAC error:" + ex.getMessage(), ex);
        }
    }

    /**
     * HMAC with caller key bytes. An empty key array is rejected as well as null, while empty
     * input data is allowed.
     */
    public byte[] generateHMAC(int algId, byte[] key, byte[] input) throws CryptoException {

        if (!HashUtil.isRightHmacAlg(algId)) {
            throw new CryptoException("Illegal hash alg:" + algId);
        }
        if (key == null || key.length == 0) {
            throw new CryptoException("Key is null");
        }
        if (input == null) {
            throw new CryptoException("Input data is null");
        }
        try {
            final byte[] output = HSMCmd.generateHMAC(algId, 0, key, input);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External key generate HMAC error:" + ex.getMessage(), ex);
        }
    }

    /**
     * CMAC with a stored key, with the algorithm checked by HashUtil.isRightCmacAlg.
     */
    public byte[] generateCMAC(int algId, int keyIndex, byte[] input) throws CryptoException {
        if (!HashUtil.isRightCmacAlg(algId)) {
            throw new CryptoException("Illegal hash alg:" + algId);
        }
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (input == null) {
            throw new CryptoException("Input data is null");
        }

        try {
            final byte[] output = HSMCmd.generateCMAC(algId, keyIndex, null, input);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal key generate HMAC error:" + ex.getMessage(), ex);
        }
    }

    /**
     * CMAC with caller key bytes. Empty or null keys are rejected, and empty input is allowed.
     */
    public byte[] generateCMAC(int algId, byte[] key, byte[] input) throws CryptoException {
        if (!HashUtil.isRightCmacAlg(algId)) {
            throw new CryptoException("Illegal hash alg:" + algId);
        }
        if (key == null || key.length == 0) {
            throw new CryptoException("Key is null");
        }
        if (input == null) {
            throw new CryptoException("Input data is null");
        }
        try {
            final byte[] output = HSMCmd.generateCMAC(algId, 0, key, input);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External key generate HMAC error:" + ex.getMessage(), ex);
        }
    }

    /**
     * Derives a key on the device with PBKDF2. The password chars become a String and then UTF-8
     * bytes, so a non-ASCII char such as 'é' contributes two bytes. An iteration count of 0 passes
     * the check, and outLength is not checked here.
     */
    public byte[] genPBKDF2Key(int hashAlg, int iteraCount, int outLength, char[] pwd, byte[] salt) throws CryptoException {
        if (!HashUtil.isRightSHAAlg(hashAlg)) {
            throw new CryptoException("Illegal hash alg:" + hashAlg);
        }
        if (iteraCount < 0) {
            throw new CryptoException("Illegal iteraCount( " + iteraCount + " )");
        }
        if (pwd == null || pwd.length == 0) {
            throw new CryptoException("pwd is null");
        }
        if (salt == null || salt.length == 0) {
            throw new CryptoException("salt data is null");
        }
        try {
            byte[] output = new byte[0];
            // UTF-8 is a charset every Java platform must support, so the
            // UnsupportedEncodingException catch is there only because getBytes(String) declares
            // that exception. The initial empty array is replaced before it is returned.
            output = HSMCmd.genPBKDF2Key(hashAlg, iteraCount, outLength, String.valueOf(pwd).getBytes("UTF-8"), salt);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("genPBKDF2Key error:" + ex.getMessage(), ex);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException("genPBKDF2Key error:" + e.getMessage(), e);
        }
    }

    /**
     * The same derivation as genPBKDF2Key, but keyIndex is also passed to HSMCmd.genPBKDF2KeyExt
     * and is validated first.
     */
    public byte[] genPBKDF2KeyExt(int hashAlg, int iteraCount, int outLength, char[] pwd, byte[] salt, int keyIndex) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }
        if (!HashUtil.isRightSHAAlg(hashAlg)) {
            throw new CryptoException("Illegal hash alg:" + hashAlg);
        }
        if (iteraCount < 0) {
            throw new CryptoException("Illegal iteraCount( " + iteraCount + " )");
        }
        if (pwd == null || pwd.length == 0) {
            throw new CryptoException("pwd is null");
        }
        if (salt == null || salt.length == 0) {
            throw new CryptoException("salt data is null");
        }
        try {
            byte[] output = HSMCmd.genPBKDF2KeyExt(hashAlg, iteraCount, outLength, String.valueOf(pwd).getBytes("utf-8"), salt, keyIndex);

            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("genPBKDF2Key error:" + ex.getMessage(), ex);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException("genPBKDF2Key error:" + e.getMessage(), e);
        }
    }

    /**
     * ECDH with the stored ECDSA key at ecdsIndex against the caller's public key bytes. The type
     * maps to the SIGN or ENC constant, and the device's result bytes are returned unchanged.
     */
    public byte[] ecdhAgreement(final int ecdsIndex, final int keyType, final byte[] pubKey) throws CryptoException {
        if (ecdsIndex < 1) {
            throw new CryptoException("Illegal ecdsIndex parameter(" + ecdsIndex + ")");
        }
        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal keyType parameter(" + keyType + ")");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_ENC;
        }
        try {
            final byte[] pubKeyData = HSMCmd.ecdhAgreement(ecdsIndex, keyUsage, pubKey);
            return pubKeyData;
        } catch (CryptoException ex) {
            throw new CryptoException("Inner ECDH agreement error,(No." + ecdsIndex + ",keyType=" + keyType + ")error: " + ex.getMessage(), ex);
        }
    }

    /**
     * ECDH with both keys supplied as raw bytes; neither may be null, but their lengths are not
     * checked here.
     */
    public byte[] ecdhAgreement(final byte[] priKey, final byte[] pubKey) throws CryptoException {
        if (priKey == null) {
            throw new CryptoException("priKey is null");
        }
        if (pubKey == null) {
            throw new CryptoException("pubKey is null");
        }
        try {
            byte[] output = HSMCmd.ecdhAgreement(priKey, pubKey);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External ECDH agreement error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Creates a named file in device storage. Names longer than 128 characters and sizes above
     * 8192 bytes are rejected, and the returned int is HSMCmd's result code.
     */
    public int hsmCreateFile(final String fileName, final int maxLength) throws CryptoException {
        if (fileName == null || fileName.length() > 128) {
            throw new CryptoException("fileName is null or length >128 ");
        }
        if (maxLength > 8192) {
            throw new CryptoException("file length >8192 )");
        }
        try {
            final int flag = HSMCmd.hsmCreateFile(fileName, maxLength);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("hsmCreateFile, ErrorCode:" + ex.getMessage());
        }

    }

    /**
     * Reads readLength bytes from startPosition. The range must end at or before byte 8192: start
     * 8000 with length 192 passes, and length 193 fails.
     */
    public byte[] hsmReadFile(String fileName, int startPosition, int readLength) throws CryptoException {
        if (fileName == null || fileName.length() > 128) {
            throw new CryptoException("fileName is null or length >128 ");
        }
        if (startPosition + readLength > 8192) {
            throw new CryptoException("file length( (startPosition+readLength) >8192 )");
        }
        try {
            byte[] data = HSMCmd.hsmReadFile(fileName, startPosition, readLength);
            return data;
        } catch (CryptoException ex) {
            throw new CryptoException("hsmReadFile, ErrorCode:" + ex.getMessage());
        }

    }

    public int hsmWriteFile(String fileName, int startPosition, byte[] data) throws CryptoException {
        if (fileName == null || fileName.length() > 128) {
            throw new CryptoException("fileName is null or length >128");
        }
        // The write's end, startPosition plus data.length, must stay within 8192 bytes; for
        // example, start 8190 with three bytes fails.
        int writeLength = data.length;
        if (startPosition + writeLength > 8192) {
            throw new CryptoException("file length( (startPosition+writeLength) >8192 )");
        }
        try {
            final int flag = HSMCmd.hsmWriteFile(fileName, startPosition, data);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("hsmWriteFile, ErrorCode:" + ex.getMessage());
        }
    }

    /**
     * Deletes a named device file and returns HSMCmd's result code.
     */
    public int hsmDeleteFile(String fileName) throws CryptoException {

        if (fileName == null || fileName.length() > 128) {
            throw new CryptoException("fileName is null or length >128");
        }
        try {
            final int flag = HSMCmd.hsmDeleteFile(fileName);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("hsmDeleteFile, ErrorCode:" + ex.getMessage());
        }
    }

    /**
     * Exports an RSA public key by label. Labels must be shorter than 32 characters, so 31 is the
     * most allowed. The layout is chosen by length, as in the index form.
     */
    public IRSArefPublicKey getRSAPublicKey(final String keyLabel) throws CryptoException {
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        try {
            final byte[] pubKeyData = HSMCmd.exportPublicKey(keyLabel);
            IRSArefPublicKey publicKey = null;
            if (pubKeyData.length == RSArefPublicKeyLite.sizeof()) {
                publicKey = new RSArefPublicKeyLite();
            } else {
                publicKey = new RSArefPublicKeyEx();
            }
            publicKey.decode(pubKeyData);
            return publicKey;
        } catch (CryptoException ex) {
            throw new CryptoException("get RSA(" + keyLabel + ") error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Always throws, because this class provides no label-based RSA generation.
     */
    public void generateRSAKeyPair(String keyLabel, int keysize) throws CryptoException {
        throw new CryptoException("CMDCrypto unrealized method...");
    }

    /**
     * Imports an RSA key by label. The private key is optional: when it is null, only the public
     * encoding is sent, with null for the private part. Bits come from the public key here, while
     * the index-based import takes them from the private key.
     */
    public void rsaImportKeyPair(String keyLabel, final IRSArefPublicKey refPublicKey, final IRSArefPrivateKey refPrivateKey) throws CryptoException {
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        if (refPublicKey == null) {
            throw new CryptoException("refPublicKey is null");
        }

        try {
            if (refPrivateKey != null) {
                HSMCmd.importKeyPair(keyLabel,refPublicKey.getBits(), refPublicKey.encode(), refPrivateKey.encode());
            } else {
                HSMCmd.importKeyPair(keyLabel,refPublicKey.getBits(), refPublicKey.encode(), null);
            }
        } catch (CryptoException ex) {
            throw new CryptoException("Import RSA(" + keyLabel + ") error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Deletes the key pair stored under keyLabel, after the same null and length checks on the
     * label.
     */
    public void rsaDeleteKeyPair(String keyLabel) throws CryptoException {
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        try {
            HSMCmd.deleteKeyPair(keyLabel);
        } catch (CryptoException ex) {
            throw new CryptoException("Import RSA(" + keyLabel + ") error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Runs the RSA public-key operation by label. Since the key is not fetched first, the input
     * length is not compared with the key size here.
     */
    public byte[] rsaPublicKeyOperation(final String keyLabel, final byte[] input) throws CryptoException {
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        if (input == null) {
            throw new CryptoException("Input operation data is null.");
        }

        try {
            byte[] output = HSMCmd.rsaPublicKeyOperation(keyLabel, input);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("Inner RSA(" + keyLabel + ")public key operation error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Label form of the RSA private-key operation; input is only checked for null.
     */
    public byte[] rsaPrivateKeyOperation(final String keyLabel, final byte[] input) throws CryptoException {
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        if (input == null) {
            throw new CryptoException("Input operation data is null.");
        }

        try {
            byte[] output = HSMCmd.rsaPrivateKeyOperation(keyLabel, input);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("Inner RSA(" + keyLabel + ") private key operat error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Stores symmetric key bytes under keyLabel through HSMCmd.inputKey.
     */
    public void importKey(String keyLabel, byte[] key) throws CryptoException {
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        if (key == null) {
            throw new CryptoException("key is null");
        }
        try {
            HSMCmd.inputKey(keyLabel,key);
        } catch (CryptoException ex) {
            throw new CryptoException("inputKey(" + keyLabel + ")" + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Deletes the symmetric key stored under keyLabel.
     */
    public void deleteKey(String keyLabel) throws CryptoException {
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        try {
            HSMCmd.deleteKey(keyLabel);
        } catch (CryptoException ex) {
            throw new CryptoException("Import RSA(" + keyLabel + ") error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Always throws, because this class provides no label-based symmetric key generation.
     */
    public void generateKey(final String keyLabel, final int keysize) throws CryptoException {
        throw new CryptoException("CMDCrypto unrealized method...");
    }

    /**
     * Label-addressed encryption with the same chunking and IV carry-over as the index form.
     * algoType is checked here only through isRightIV and isRightInput; the isRightAlg check made
     * by the other overloads is not made.
     */
    public byte[] encrypt(int algoType, final String keyLabel, final byte[] iv, final byte[] input) throws CryptoException {

        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        if (input == null) {
            throw new CryptoException("input data is null");
        }
        if (!SymmetryUtil.isRightInput(algoType, input)) {
            throw new CryptoException("Integer multiple of the non grouped length of the input data");
        }
        byte[] output = null;
        final int Max_Length = 8000;
        int nLeftLen = 0;

        if (input.length > Max_Length) {
            output = new byte[input.length];
            byte[] bufIn = new byte[Max_Length];
            byte[] bufOut = null;
            nLeftLen = input.length;
            while (nLeftLen > Max_Length) {
                System.arraycopy(input, input.length - nLeftLen, bufIn, 0, Max_Length);
                try {
                    bufOut = HSMCmd.encrypt(algoType, keyLabel, null, iv, bufIn);
                } catch (CryptoException ex) {
                    throw new CryptoException("Inner key (" + keyLabel + ") (" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")encrypt error: " + ex.getMessage(), ex);
                }
                System.arraycopy(bufOut, 0, output, input.length - nLeftLen, Max_Length);
                System.arraycopy(bufOut, Max_Length - iv.length, iv, 0, iv.length);

                nLeftLen -= Max_Length;
            }
            System.arraycopy(input, input.length - nLeftLen, bufIn, 0, nLeftLen);
            try {
                bufOut = HSMCmd.encrypt(algoType, keyLabel, null, iv, bufIn);
            } catch (CryptoException ex) {
                throw new CryptoException("Inner key(" + keyLabel + ")(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")encrypt error: " + ex.getMessage(), ex);
            }
            System.arraycopy(bufOut, 0, output, input.length - nLeftLen, nLeftLen);
            System.arraycopy(bufOut, nLeftLen - iv.length, iv, 0, iv.length);
            nLeftLen -= nLeftLen;
        } else {
            try {
                output = HSMCmd.encrypt(algoType, keyLabel, null, iv, input);
            } catch (CryptoException ex) {
                throw new CryptoException("Inner key(" + keyLabel + ")(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")encrypt error: " + ex.getMessage(), ex);
            }
        }
        return output;
    }

    /**
     * Label-addressed decryption. The next IV is taken from each ciphertext chunk, and the
     * caller's iv array is overwritten for inputs above 8000 bytes.
     */
    public byte[] decrypt(int algoType, final String keyLabel, final byte[] iv, final byte[] input) throws CryptoException {
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        if (input == null) {
            throw new CryptoException("input is null");
        }
        if (!SymmetryUtil.isRightInput(algoType, input)) {
            throw new CryptoException("Integer multiple of the non grouped length of the input data");
        }
        byte[] output = null;
        final int Max_Length = 8000;
        int nLeftLen = 0;

        if (input.length > Max_Length) {
            output = new byte[input.length];
            byte[] bufIn = new byte[Max_Length];
            byte[] bufOut = null;
            nLeftLen = input.length;
            while (nLeftLen > Max_Length) {
                System.arraycopy(input, input.length - nLeftLen, bufIn, 0, Max_Length);
                try {
                    bufOut = HSMCmd.decrypt(algoType, keyLabel, null, iv, bufIn);
                } catch (CryptoException ex) {
                    throw new CryptoException("Inner key(" + keyLabel + ")(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")decrypt error: " + ex.getMessage(), ex);
                }
                System.arraycopy(bufOut, 0, output, input.length - nLeftLen, Max_Length);
                System.arraycopy(bufIn, Max_Length - iv.length, iv, 0, iv.length);

                nLeftLen -= Max_Length;
            }
            System.arraycopy(input, input.length - nLeftLen, bufIn, 0, nLeftLen);
            try {
                bufOut = HSMCmd.decrypt(algoType, keyLabel, null, iv, bufIn);
            } catch (CryptoException ex) {
                throw new CryptoException("Inner key(" + keyLabel + ")(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")decrypt error: " + ex.getMessage(), ex);
            }
            System.arraycopy(bufOut, 0, output, input.length - nLeftLen, nLeftLen);
            System.arraycopy(bufIn, nLeftLen - iv.length, iv, 0, iv.length);
            nLeftLen -= nLeftLen;
        } else {
            try {
                output = HSMCmd.decrypt(algoType, keyLabel, null, iv, input);
            } catch (CryptoException ex) {
                throw new CryptoException("Inner key(" + keyLabel + ")(" + GBAlgorithmID_SGD.toAllAlgoName(algoType) + ")decrypt error: " + ex.getMessage(), ex);
            }
        }
        return output;
    }

    /**
     * Label form of encrypt_add, limited to one call of at most 8000 bytes.
     */
    public byte[] encrypt_add(int algoType, final String keyLabel, final byte[] iv, final byte[] input, final byte[] addInput) throws CryptoException {
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        if (input == null) {
            throw new CryptoException("Input data is null");
        }
        if (input.length > 8000) {
            throw new CryptoException("Input data cannot > 8000 byte.");
        }
        try {
            final byte[] output = HSMCmd.encrypt_add(algoType, keyLabel, null, iv, input, addInput);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External symmetric key( " + GBKeyConst.toKeyPairName(algoType) + " ) encrytption error:" + ex.getMessage());
        }
    }

    /**
     * Label form of decrypt_add, with the same 8000-byte limit on the ciphertext.
     */
    public byte[] decrypt_add(int algoType, final String keyLabel, final byte[] iv, final byte[] input, final byte[] addInput) throws CryptoException {
        if (!SymmetryUtil.isRightIV(algoType, iv)) {
            throw new CryptoException("Illegal IV parameter");
        }
        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        if (input == null) {
            throw new CryptoException("Ciphertext is null");
        }
        if (input.length > 8000) {
            throw new CryptoException("Input data cannot > 8000 byte.");
        }
        try {
            final byte[] output = HSMCmd.decrypt_add(algoType, keyLabel, null, iv, input, addInput);
            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("External symmetric key ( " + GBKeyConst.toKeyPairName(algoType) + " ) decryption error:" + ex.getMessage());
        }
    }

    /**
     * Label form of genPBKDF2KeyExt. The label checks run before the algorithm and password
     * checks, and the password is sent as UTF-8 bytes.
     */
    public byte[] genPBKDF2KeyExt(int hashAlg, int iteraCount, int outLength, char[] pwd, byte[] salt, String keyLabel) throws CryptoException {

        if (keyLabel == null) {
            throw new CryptoException("keyLabel is null");
        }
        if (keyLabel.length() >= 32) {
            throw new CryptoException("keyLabel should <32");
        }
        if (!HashUtil.isRightSHAAlg(hashAlg)) {
            throw new CryptoException("Illegal hash alg:" + hashAlg);
        }
        if (iteraCount < 0) {
            throw new CryptoException("Illegal iteraCount( " + iteraCount + " )");
        }
        if (pwd == null || pwd.length == 0) {
            throw new CryptoException("pwd is null");
        }
        if (salt == null || salt.length == 0) {
            throw new CryptoException("salt data is null");
        }
        try {
            byte[] output = HSMCmd.genPBKDF2KeyExt(hashAlg, iteraCount, outLength, String.valueOf(pwd).getBytes("UTF-8"), salt, keyLabel);

            return output;
        } catch (CryptoException ex) {
            throw new CryptoException("genPBKDF2Key error:" + ex.getMessage(), ex);
        } catch (UnsupportedEncodingException e) {
            throw new CryptoException("genPBKDF2Key error:" + e.getMessage(), e);
        }
    }

    /**
     * Only two combinations are accepted: alg SGD_RSA with 1024 or 2048 bits, or alg SGD_SM2 with
     * 256 bits. kekAlg must be SGD_AES_ECB or SGD_SM4_ECB. The list from HSMCmd is returned as is.
     */
    public List<byte[]> SDF_GenerateEncKeyPairWithKEK(int alg, int bits, int kekIndex, int kekAlg) throws CryptoException {
        if ((alg != GBAlgorithmID_SGD.SGD_RSA) && (alg != GBAlgorithmID_SGD.SGD_SM2)) {
             throw new CryptoException("Illegal alg parameter(" + alg + ")");
        }
        // For RSA, a 1536- or 4096-bit request is rejected here, although generateRSAKeyPair
        // accepts both.
        if (alg == GBAlgorithmID_SGD.SGD_RSA) {
            if (bits != 1024 && bits != 2048) {
                throw new CryptoException("Illegal bits parameter for RSA(" + bits + ")");
            }
        } else {
            if (bits != 256) {
                throw new CryptoException("Illegal alg parameter for SM2(" + bits + ")");
            }
        }
        if ((kekIndex < 1)) {
            throw new CryptoException("Illegal kekIndex parameter(" + kekIndex + ")");
        }

        if ((kekAlg != GBAlgorithmID_SGD.SGD_AES_ECB) && (kekAlg != GBAlgorithmID_SGD.SGD_SM4_ECB)) {
            throw new CryptoException("Illegal kekAlg parameter(" + kekAlg + ")");
        }
        try {
            List<byte[]> keyPairData = HSMCmd.generateEncKeyPairWithKEK(alg, bits, kekIndex, kekAlg);
            return keyPairData;
        } catch (CryptoException ex) {
            throw new CryptoException("get " + GBAlgorithmID_SGD.toAllAlgoName(alg) + "( bits:" + bits + ") with No." + kekIndex
                    + " kekAlg " + GBAlgorithmID_SGD.toAllAlgoName(kekAlg) + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * signAlg must be SGD_RSA_SIGN or SGD_SM2_SIGN, hashAlg 0, 1 or 4, and kekAlg SGD_AES_ECB or
     * SGD_SM4_ECB. encPrivateKey is passed to the device without a length check.
     */
    public byte[] SDF_SignWithEncPrivateKey(int signAlg, int hashAlg, int kekAlg, int kekIndex, byte[] encPrivateKey, byte[] data) throws CryptoException {
        if (signAlg != GBAlgorithmID_SGD.SGD_RSA_SIGN && signAlg != GBAlgorithmID_SGD.SGD_SM2_SIGN) {
            throw new CryptoException("Illegal signAlg parameter(" + signAlg + ")");
        }
        // These hash values are raw ints, not SGD constants.
        if (hashAlg != 4 && hashAlg != 1 && hashAlg != 0) {
            throw new CryptoException("Illegal hashAlg  parameter (" + hashAlg + ")");
        }

        if (kekAlg != GBAlgorithmID_SGD.SGD_AES_ECB && kekAlg != GBAlgorithmID_SGD.SGD_SM4_ECB) {
            throw new CryptoException("Illegal kekAlg  parameter (" + kekAlg + ")");
        }
        if ((kekIndex < 1)) {
            throw new CryptoException("Illegal kekIndex parameter(" + kekIndex + ")");
        }
        if (encPrivateKey == null) {
            throw new CryptoException("Input encPrivateKey is null.");
        }
        if (data == null) {
            throw new CryptoException("Input operation data is null.");
        }
        
        try {
            // The signature bytes come back from HSMCmd.signWithEncPrivateKey unchanged.
            byte[] outData = HSMCmd.signWithEncPrivateKey(signAlg, hashAlg, kekAlg, kekIndex, encPrivateKey, data);
            return outData;
        } catch (CryptoException ex) {
            throw new CryptoException("get signAlg:" + GBAlgorithmID_SGD.toAllAlgoName(signAlg) + " hashAlg:" + GBAlgorithmID_SGD.toAllAlgoName(hashAlg) + " kekAlg:" + GBAlgorithmID_SGD.toAllAlgoName(kekAlg)
                    + " with No." + kekIndex + " error: " + ex.getMessage(), ex);
        }

    }

    /**
     * alg must be SGD_AES_ECB or SGD_SM4_ECB and keyBits 128 or 256. The returned bytes come straight from the
     * device.
     */
    public byte[] SDF_GeneratSymEncKey(int alg, int kekIndex, int keyBits) throws CryptoException {
        if ((alg != GBAlgorithmID_SGD.SGD_AES_ECB) && (alg != GBAlgorithmID_SGD.SGD_SM4_ECB)) {
            throw new CryptoException("Illegal alg parameter(" + alg + ")");
        }
        if ((kekIndex < 1)) {
            throw new CryptoException("Illegal kekIndex parameter(" + kekIndex + ")");
        }
        if (keyBits != 128 && keyBits != 256) {
            throw new CryptoException("Illegal keyBits parameter(" + keyBits + ")");
        }
        try {
            byte[] cipherData = HSMCmd.generatSymEncKey(alg, kekIndex, keyBits);
            return cipherData;
        } catch (CryptoException ex) {
            throw new CryptoException("get " + GBAlgorithmID_SGD.toAllAlgoName(alg) + " with No." + kekIndex + " keyBits:" + keyBits
                    + " error: " + ex.getMessage(), ex);
        }

    }

    /**
     * Passes encKey, kekAlg and kekIndex together with the data to HSMCmd.symEncryptWithEncKey.
     * alg may be AES or SM4 in ECB or CBC mode, and paddingType must be 0 or 1. iv is not checked
     * here, so its fit for the chosen mode is left to the device layer.
     */
    public byte[] SDF_SymEncryptWithEncKey(int alg, byte[] encKey, int paddingType, final byte[] iv, int kekAlg, int kekIndex, byte[] data) throws CryptoException {
        if (alg != GBAlgorithmID_SGD.SGD_AES_ECB && alg != GBAlgorithmID_SGD.SGD_SM4_ECB && alg != GBAlgorithmID_SGD.SGD_AES_CBC && alg != GBAlgorithmID_SGD.SGD_SM4_CBC) {
            throw new CryptoException("Illegal alg parameter(" + alg + ")");
        }
        
        if (encKey == null) {
            throw new CryptoException("Input encKey is null.");
        }
        if (paddingType != 0 && 1 != paddingType) {
            throw new CryptoException("Illegal alg parameter(" + paddingType + ")");
        }
        if (kekAlg != GBAlgorithmID_SGD.SGD_AES_ECB && kekAlg != GBAlgorithmID_SGD.SGD_SM4_ECB) {
            throw new CryptoException("Illegal alg parameter(" + alg + ")");
        }
        if ((kekIndex < 1)) {
            throw new CryptoException("Illegal kekIndex parameter(" + kekIndex + ")");
        }
        if (data == null) {
            throw new CryptoException("Input data is null.");
        }
        try {
            byte[] cipherData = HSMCmd.symEncryptWithEncKey(alg, encKey, paddingType, iv, kekAlg, kekIndex, data);
            return cipherData;
        } catch (CryptoException ex) {
            throw new CryptoException("get " + GBAlgorithmID_SGD.toAllAlgoName(alg) + " with No." + kekIndex + "paddingType: " + paddingType + "kekAlg: " + kekAlg
                    + " error: " + ex.getMessage(), ex);
        }

    }

    /**
     * Decryption counterpart with the same checks and the same unchecked iv.
     */
    public byte[] SDF_SymDecryptWithEncKey(int alg, byte[] encKey, int paddingType, final byte[] iv, int kekAlg, int kekIndex, byte[] data) throws CryptoException {

        if (alg != GBAlgorithmID_SGD.SGD_AES_ECB && alg != GBAlgorithmID_SGD.SGD_SM4_ECB && alg != GBAlgorithmID_SGD.SGD_AES_CBC && alg != GBAlgorithmID_SGD.SGD_SM4_CBC) {
            throw new CryptoException("Illegal alg parameter(" + alg + ")");
        }
        if (encKey == null) {
            throw new CryptoException("Input encKey is null.");
        }
        if (paddingType != 0 && 1 != paddingType) {
            throw new CryptoException("Illegal alg parameter(" + paddingType + ")");
        }
        if (kekAlg != GBAlgorithmID_SGD.SGD_AES_ECB && kekAlg != GBAlgorithmID_SGD.SGD_SM4_ECB) {
            throw new CryptoException("Illegal alg parameter(" + alg + ")");
        }
        if ((kekIndex < 1)) {
            throw new CryptoException("Illegal kekIndex parameter(" + kekIndex + ")");
        }
        if (data == null) {
            throw new CryptoException("Input data is null.");
        }
        
        try {
            byte[] cipherData = HSMCmd.symDecryptWithEncKey(alg, encKey, paddingType, iv, kekAlg, kekIndex, data);
            return cipherData;
        } catch (CryptoException ex) {
            throw new CryptoException("get " + GBAlgorithmID_SGD.toAllAlgoName(alg) + " with No." + kekIndex + "paddingType: " + paddingType + "kekAlg: " + kekAlg
                    + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * HMAC keyed by the KEK slot. alg must be the raw value 1, 2 or 4, and kekIndex is passed as
     * the key index to the same HSMCmd.generateHMAC call that generateHMAC uses, without the
     * isRightHmacAlg check.
     */
    public byte[] SDF_HMACWithKEK(int alg, int kekIndex, byte[] data) throws CryptoException {
        if (alg != 1 && alg != 2 && alg != 4) {
            throw new CryptoException("Illegal alg parameter(" + alg + ")");
        }
        if ((kekIndex < 1)) {
            throw new CryptoException("Illegal kekIndex parameter(" + kekIndex + ")");
        }
        if (data == null) {
            throw new CryptoException("Input data is null.");
        }

        try {
            byte[] cipherData = HSMCmd.generateHMAC(alg, kekIndex, null, data);

            return cipherData;
        } catch (CryptoException ex) {
            throw new CryptoException("get " + GBAlgorithmID_SGD.toAllAlgoName(alg) + " with kekIndex No." + kekIndex
                    + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Sends A, kS, i and j to HSMCmd.derivativePubSign and returns its bytes. i is bounded by
     * 65535 and j by 255, the largest unsigned 16-bit and 8-bit values, and both arrays must be
     * non-empty.
     */
    public byte[] SDF_DerivativePubSign(byte[] A, byte[] kS, int i, int j) throws CryptoException {
        if (A == null || A.length == 0) {
            throw new CryptoException("Input A data is null.");
        }
        if (kS == null || kS.length == 0) {
            throw new CryptoException("Input kS data is null.");
        }
        if (i > 65535) {
            throw new CryptoException("Input i >65535.");
        }
        if (j > 255) {
            throw new CryptoException("Input j >255.");
        }

        try {
            byte[] Bij = HSMCmd.derivativePubSign(A, kS, i, j);
            return Bij;
        } catch (CryptoException ex) {
            throw new CryptoException(" do SDF_DerivativePubSign error: " + ex.getMessage(), ex);
        }

    }

    /**
     * Same bounds as the signing variant, with P and kE sent to HSMCmd.derivativePubEnc.
     */
    public byte[] SDF_DerivativePubEnc(byte[] P, byte[] kE, int i, int j) throws CryptoException {
        if (P == null || P.length == 0) {
            throw new CryptoException("Input P data is null.");
        }
        if (kE == null || kE.length == 0) {
            throw new CryptoException("Input kE data is null.");
        }
        if (i > 65535) {
            throw new CryptoException("Input i >65535.");
        }
        if (j > 255) {
            throw new CryptoException("Input j >255.");
        }

        try {
            byte[] Qij = HSMCmd.derivativePubEnc(P, kE, i, j);
            return Qij;
        } catch (CryptoException ex) {
            throw new CryptoException(" do SDF_DerivativePubSign error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Sends the same kind of arguments to HSMCmd.derivativePriSign, under the same i and j bounds.
     */
    public byte[] SDF_DerivativePriSign(byte[] A, byte[] kS, int i, int j) throws CryptoException {
        if (A == null || A.length == 0) {
            throw new CryptoException("Input A data is null.");
        }
        if (kS == null || kS.length == 0) {
            throw new CryptoException("Input kS data is null.");
        }
        if (i > 65535) {
            throw new CryptoException("Input i >65535.");
        }
        if (j > 255) {
            throw new CryptoException("Input j >255.");
        }

        try {
            byte[] bij = HSMCmd.derivativePriSign(A, kS, i, j);
            return bij;
        } catch (CryptoException ex) {
            throw new CryptoException(" do SDF_DerivativePriSign error: " + ex.getMessage(), ex);
        }

    }

    /**
     * Sends P, kE, i and j to HSMCmd.derivativePriEnc under the same bounds.
     */
    public byte[] SDF_DerivativePriEnc(byte[] P, byte[] kE, int i, int j) throws CryptoException {
        if (P == null || P.length == 0) {
            throw new CryptoException("Input P data is null.");
        }
        if (kE == null || kE.length == 0) {
            throw new CryptoException("Input kE data is null.");
        }
        if (i > 65535) {
            throw new CryptoException("Input i >65535.");
        }
        if (j > 255) {
            throw new CryptoException("Input j >255.");
        }
        try {
            byte[] qij = HSMCmd.derivativePriEnc(P, kE, i, j);
            return qij;
        } catch (CryptoException ex) {
            throw new CryptoException(" do SDF_DerivativePriEnc error: " + ex.getMessage(), ex);
        }

    }

    /**
     * Combines Qij and C on the device through HSMCmd.makeFullPubKey; both must be non-empty.
     */
    public byte[] SDF_MakeFullPubKey(byte[] Qij, byte[] C) throws CryptoException {
        if (Qij == null || Qij.length == 0) {
            throw new CryptoException("Input Bij data is null.");
        }
        if (C == null || C.length == 0) {
            throw new CryptoException("Input C data is null.");
        }
        try {
            byte[] Sij = HSMCmd.makeFullPubKey(Qij, C);
            return Sij;
        } catch (CryptoException ex) {
            throw new CryptoException(" do SDF_MakeFullPubKey error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Private counterpart through HSMCmd.makeFullPriKey, with the same non-empty rule.
     */
    public byte[] SDF_MakeFullPriKey(byte[] bij, byte[] c) throws CryptoException {
        if (bij == null || bij.length == 0) {
            throw new CryptoException("Input bij data is null.");
        }
        if (c == null || c.length == 0) {
            throw new CryptoException("Input c data is null.");
        }
        try {
            byte[] sij = HSMCmd.makeFullPriKey(bij, c);
            return sij;
        } catch (CryptoException ex) {
            throw new CryptoException(" do SDF_MakeFullPriKey error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Always throws, like the SDF_ and SWCSM_ ECDSA methods that follow.
     */
    public void SDF_InitECC_Secp256k1() throws CryptoException {
        throw new CryptoException("CMDCrypto unrealized method...");
    }

    public void SWCSM_GenerateECCKeyPair_ECDSA(int uiKeyNumber, ECCrefCurveParam pECCParam) throws CryptoException {
        throw new CryptoException("CMDCrypto unrealized method...");

    }

    public ECCrefKeyPair SDF_GenerateKeyPair_ECDSA(int uiAlgID, int uiKeyBits, ECCrefCurveParam pECCParam) throws CryptoException {

        throw new CryptoException("CMDCrypto unrealized method...");
    }

    public ECCSignature SDF_ExternalSign_ECDSA(int uiAlgID, ECCrefPrivateKey pucPrivateKey, byte[] pucData, int uiDataLength) throws CryptoException {

        throw new CryptoException("CMDCrypto unrealized method...");
    }

    public boolean SDF_ExternalVerify_ECDSA(int uiAlgID, ECCrefPublicKey pucPublicKey, byte[] pucDataInput, int uiInputLength, ECCSignature pucSignature) throws CryptoException {

        throw new CryptoException("CMDCrypto unrealized method...");
    }

    public ECCSignature SDF_InternalSign_ECDSA_Ex(int uiISKIndex, int uiAlgID, byte[] pucData, int uiDataLength) throws CryptoException {

        throw new CryptoException("CMDCrypto unrealized method...");
    }

    public boolean SDF_InternalVerify_ECDSA_Ex(int uiISKIndex, int uiAlgID, byte[] pucData, int uiDataLength, ECCSignature pucSignature) throws CryptoException {

        throw new CryptoException("CMDCrypto unrealized method...");
    }

    /**
     * Generates an EdDSA pair on the device. Only curve id 1 with 256 bits is accepted, and both
     * halves are returned decoded.
     */
    public EdDSArefKeyPair generateEdDSAKeyPair(int keysize, int curetype) throws CryptoException {
        if (curetype != 1) {
            throw new CryptoException("Illegal EdDSA curve parameters( " + curetype + " )");
        }
        if (keysize != 256) {
            throw new CryptoException("Illegal EdDSA curve parameters( " + curetype + " )," + "key modulus( " + keysize + " )");
        }
        try {
            ByteKeyPair keypair = HSMCmd.generateEdDSAKeyPair(keysize, GBAlgorithmID_SGD.SGD_EdDSA, curetype);
            byte[] pubKeyData = keypair.getPubKeyData();
            byte[] priKeyData = keypair.getPriKeyData();
            EdDSArefPublicKey publicKey = new EdDSArefPublicKey();
            EdDSArefPrivateKey privateKey = new EdDSArefPrivateKey();
            publicKey.decode(pubKeyData);
            privateKey.decode(priKeyData);
            return new EdDSArefKeyPair(publicKey, privateKey);
        } catch (CryptoException ex) {
            throw new CryptoException("Generate (" + keysize + "bits)EdDSA key pair error:" + ex.getMessage());
        }
    }

    /**
     * Exports a stored EdDSA public key, using type 1 for SIGN usage and 2 for ENC.
     */
    public EdDSArefPublicKey getEdDSAPublicKey(int keyIndex, int keyType) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal key type( " + keyType + " )");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_EdDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_EdDSA_ENC;
        }
        try {
            byte[] pubKeyData = HSMCmd.exportPublicKey(keyIndex, keyUsage);
            EdDSArefPublicKey refPublicKey = new EdDSArefPublicKey();
            refPublicKey.decode(pubKeyData);
            return refPublicKey;
        } catch (CryptoException ex) {
            throw new CryptoException("Export EdDSA(" + keyIndex + ")" + GBKeyConst.toKeyPairName(keyType) + " error:" + ex.getMessage());
        }
    }

    /**
     * Stored-key EdDSA signing. Input must be non-empty, and any keyType other than 2 uses the
     * signing constant.
     */
    public EdDSArefSignature eddsaSign(int keyIndex, int keyType, byte[] input) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (input == null || input.length < 1) {
            throw new CryptoException("Input data is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_EdDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_EdDSA_ENC;
        }
        try {
            final EdDSArefSignature refSig = HSMCmd.eddsaSign(keyUsage, keyIndex, null, input);
            return refSig;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal EdDSAsign error: " + ex.getMessage());
        }
    }

    /**
     * External-key EdDSA signing with the caller's private key object.
     */
    public EdDSArefSignature eddsaSign(EdDSArefPrivateKey refPrivateKey, byte[] input) throws CryptoException {
        if (refPrivateKey == null) {
            throw new CryptoException("Private key is null");
        }
        if (input == null || input.length < 1) {
            throw new CryptoException("Input data is null");
        }
        int keyUsage = GBAlgorithmID_SGD.SGD_EdDSA_SIGN;
        try {
            final EdDSArefSignature refSig = HSMCmd.eddsaSign(keyUsage, 0, refPrivateKey, input);
            return refSig;
        } catch (CryptoException ex) {
            throw new CryptoException("External EdDSA signature error: " + ex.getMessage());
        }
    }

    /**
     * Stored-key EdDSA verification that returns the device's boolean.
     */
    public boolean eddsaVerify(int keyIndex, int keyType, byte[] dataInput, EdDSArefSignature refSig) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (dataInput == null || dataInput.length < 1) {
            throw new CryptoException("Input data is null");
        }
        if (refSig == null) {
            throw new CryptoException("Signed data is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_EdDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_EdDSA_ENC;
        }
        try {
            final boolean flag = HSMCmd.eddsaVerify(keyUsage, keyIndex, null, dataInput, refSig);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal EdDSA verification error " + ex.getMessage());
        }
    }

    /**
     * External-key EdDSA verification.
     */
    public boolean eddsaVerify(EdDSArefPublicKey refPublicKey, byte[] dataInput, EdDSArefSignature refSig) throws CryptoException {
        if (refPublicKey == null) {
            throw new CryptoException("Public key is null");
        }
        if (dataInput == null || dataInput.length < 1) {
            throw new CryptoException("Input data is null");
        }
        if (refSig == null) {
            throw new CryptoException("Signed data is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_EdDSA_SIGN;
        try {
            boolean flag = HSMCmd.eddsaVerify(keyUsage, 0, refPublicKey, dataInput, refSig);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("External EDDSA verification error: " + ex.getMessage());
        }
    }

    /**
     * Imports an RSA pair into the device at ipAddress and returns sync information. The address
     * must match an entry in the configured server list, ignoring case. keyIndex is sent unmapped,
     * with the usage constant selecting sign or enc, which differs from rsaImportKeyPair's
     * odd/even slots.
     */
    public SyncInfoDataSt rsaSyncImportKeyPair(final int keyIndex, final int keyType, final IRSArefPublicKey refPublicKey, final IRSArefPrivateKey refPrivateKey, String ipAddress) throws CryptoException {
        int sgdRsaKeyType = GBAlgorithmID_SGD.SGD_RSA_SIGN;
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }

        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal KeyType parameter: " + keyType);
        }
        if (refPublicKey == null) {
            throw new CryptoException("refPublicKey is null");
        }
        if (refPrivateKey == null) {
            throw new CryptoException("refPrivateKey is null");
        }

        if (keyType == 2) {
            sgdRsaKeyType = GBAlgorithmID_SGD.SGD_RSA_ENC;
        }

        boolean contain = false;
        // A linear scan of the configured servers. For an address absent from the configuration,
        // the loop ends with contain false and nothing is sent to any device.
        List<HSMInfo> hsmList = ConfigFile.getInstance().getServer();
        for (HSMInfo hsmInfo : hsmList) {
            if (ipAddress.equalsIgnoreCase(hsmInfo.getIp())) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            throw new CryptoException("IpAddress must be in swsds.ini");
        }
        SyncInfoDataSt syncInfoDataSt = null;
        try {
        	syncInfoDataSt = HSMCmd.syncImportKeyPair(sgdRsaKeyType, keyIndex, refPrivateKey.getBits(), refPublicKey.encode(), refPrivateKey.encode(), ipAddress);
            return syncInfoDataSt;
        } catch (CryptoException ex) {
            throw new CryptoException("syncImport RSA(No." + keyIndex + ")ip=" + ipAddress + GBKeyConst.toKeyPairName(keyType) + " error: " + ex.getMessage(), ex);
        }
    }

    
    /**
     * SM2 sync import with the same address check, sending keyIndex unmapped and keyType as SM2
     * usage.
     */
    public SyncInfoDataSt sm2SyncImportKeyPair(int keyIndex,final int keyType, final SM2refPublicKey refPublicKey,final SM2refPrivateKey refPrivateKey, String ipAddress)throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }

        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal keyType parameter: " + keyType);
        }
        if (refPublicKey == null) {
            throw new CryptoException("refPublicKey is null");
        }
        if (refPrivateKey == null) {
            throw new CryptoException("refPrivateKey is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_SM2_SIGN;
        if (keyType == 2) {
        	keyUsage = GBAlgorithmID_SGD.SGD_SM2_ENC;
        }

        boolean contain = false;
        List<HSMInfo> hsmList = ConfigFile.getInstance().getServer();
        for (HSMInfo hsmInfo : hsmList) {
            if (ipAddress.equalsIgnoreCase(hsmInfo.getIp())) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            throw new CryptoException("IpAddress must be in swsds.ini");
        }
        SyncInfoDataSt syncInfoDataSt = null;
        try {
        	syncInfoDataSt = HSMCmd.syncImportKeyPair(keyUsage, keyIndex, refPrivateKey.getBits(), refPublicKey.encode(), refPrivateKey.encode(), ipAddress);
            return syncInfoDataSt;
        } catch (CryptoException ex) {
            throw new CryptoException("syncImport SM2(No." + keyIndex + ")ip=" + ipAddress + GBKeyConst.toKeyPairName(keyType) + " error: " + ex.getMessage(), ex);
        }
    }


    /**
     * ECDSA sync import with the same checks and the ECDSA usage constants.
     */
    public SyncInfoDataSt ecdsaSyncImportKeyPair(int keyIndex, int keyType, final ECDSArefPublicKey refPublicKey, final ECDSArefPrivateKey refPrivateKey, String ipAddress)throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }

        if ((keyType != 2) && (keyType != 1)) {
            throw new CryptoException("Illegal keyType parameter: " + keyType);
        }
        if (refPublicKey == null) {
            throw new CryptoException("refPublicKey is null");
        }
        if (refPrivateKey == null) {
            throw new CryptoException("refPrivateKey is null");
        }

        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        if (keyType == 2) {
        	keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_ENC;
        }

        boolean contain = false;
        List<HSMInfo> hsmList = ConfigFile.getInstance().getServer();
        for (HSMInfo hsmInfo : hsmList) {
            if (ipAddress.equalsIgnoreCase(hsmInfo.getIp())) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            throw new CryptoException("IpAddress must be in swsds.ini");
        }
        SyncInfoDataSt syncInfoDataSt = null;
        try {
        	syncInfoDataSt = HSMCmd.syncImportKeyPair(keyUsage, keyIndex, refPrivateKey.getBits(), refPublicKey.encode(), refPrivateKey.encode(), ipAddress);
            return syncInfoDataSt;
        } catch (CryptoException ex) {
            throw new CryptoException("syncImport ECDSA(No." + keyIndex + ")ip=" + ipAddress + GBKeyConst.toKeyPairName(keyType) + " error: " + ex.getMessage(), ex);
        }
    }

    /**
     * Loads a key-encryption key at the device with ipAddress and returns the sync information.
     * Membership in the configuration is checked before IpUtil.ipCheck, so an address in the list
     * must still pass the format check.
     */
    public SyncInfoDataSt syncImportKey(int keyIndex, byte[] key, String ipAddress) throws CryptoException {
    	if (keyIndex < 1) {
            throw new CryptoException("Illegal keyIndex parameter: " + keyIndex);
        }
        if (key == null) {
            throw new CryptoException("key is null");
        }
        
        boolean contain = false;
        List<HSMInfo> hsmList = ConfigFile.getInstance().getServer();
        for (HSMInfo hsmInfo : hsmList) {
            if (ipAddress.equalsIgnoreCase(hsmInfo.getIp())) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            throw new CryptoException("IpAddress must be in swsds.ini");
        }
        if(IpUtil.ipCheck(ipAddress) == false){
        	throw new CryptoException("ipAddress format error");
        }
   
        try {
        	SyncInfoDataSt syncInfoDataSt = HSMCmd.syncInputKEK(keyIndex, key, ipAddress);
        	return syncInfoDataSt;
        } catch (CryptoException ex) {
            throw new CryptoException("syncInputKey(" + keyIndex + ") ip="+ipAddress +" error: " + ex.getMessage(), ex);
        }
    
    }

	/**
	 * Blockchain-style ECDSA signing with a stored key. keyType must be 1 or 2 and mode 1 or 2.
	 * The signature length is checked after the device call, and a wrong length is logged with the
	 * hex of the signature.
	 */
	public byte[] ecdsaSign_BC(int keyIndex, int keyType, int mode,
			byte[] input) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (input == null || input.length < 1) {
            throw new CryptoException("Input data is null");
        }
        if(!(keyType == 1 || keyType == 2))
        	throw new CryptoException("KeyType shoud be KEY_TYPE_SIGN or KEY_TYPE_ENC");
        if(!(mode == 1 || mode == 2))
        	throw new CryptoException("mode shoud be BC_ECDSA_MODE_ETHEREUM or BC_ECDSA_MODE_BITCOIN");

        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_ENC;
        }
        try {
            final byte[] signature = HSMCmd.ecdsaSign_BC(keyUsage, keyIndex, null, mode, input);
            // Ethereum signatures are 65 bytes, Bitcoin signatures 64 bytes
            if ((mode == 1 && signature.length != 65) || 
            		(mode == 2 && signature.length != 64))
            {
            	logger.log(Level.SEVERE, "Signature's length is incorret when mode is " + mode + ", the signature is " + BytesUtil.hexEncode(signature));
                // Thrown inside the try, so the catch below wraps it again. The caller sees
                // "Internal ECDSAsign error: " in front of the message, without the cause.
                throw new CryptoException("Sigature's length is incorret ");
            }
            return signature;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal ECDSAsign error: " + ex.getMessage());
        }
	}

	/**
	 * External-key form with the same mode and length rules. A length failure is also rewrapped by
	 * the catch, this time with the "External ECDSA signature error" prefix.
	 */
	public byte[] ecdsaSign_BC(ECDSArefPrivateKey refPrivateKey,
			int mode, byte[] input) throws CryptoException {
        if (refPrivateKey == null) {
            throw new CryptoException("Private key is null");
        }
        if (input == null || input.length < 1) {
            throw new CryptoException("Input data is null");
        }
        if(!(mode == 1 || mode == 2))
        	throw new CryptoException("mode shoud be BC_ECDSA_MODE_ETHEREUM or BC_ECDSA_MODE_BITCOIN");
        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        try {
            final byte[] signature = HSMCmd.ecdsaSign_BC(keyUsage, 0, refPrivateKey, mode, input);
            if ((mode == 1 && signature.length != 65) || 
            		(mode == 2 && signature.length != 64))
            {
            	logger.log(Level.SEVERE, "Signature's length is incorret when mode is " + mode + ", the signature is " + BytesUtil.hexEncode(signature));
                throw new CryptoException("Sigature's length is incorret ");
            }
            return signature;
        } catch (CryptoException ex) {
            throw new CryptoException("External ECDSA signature error: " + ex.getMessage());
        }
	}

	/**
	 * Verification checks the signature length before contacting the device. Mode 1 needs 65 bytes
	 * and mode 2 needs 64, so a 64-byte signature in mode 1 fails without any device call.
	 */
	public boolean ecdsaVerify_BC(int keyIndex, int keyType, int mode,
			byte[] dataInput, byte[] signature) throws CryptoException {
        if (keyIndex < 1) {
            throw new CryptoException("Illegal key index( " + keyIndex + " )");
        }
        if (dataInput == null || dataInput.length < 1) {
            throw new CryptoException("Input data is null");
        }
        if (signature == null || signature.length < 1) {
            throw new CryptoException("Signed data is null");
        }
        if(!(keyType == 1 || keyType == 2))
        	throw new CryptoException("KeyType shoud be KEY_TYPE_SIGN or KEY_TYPE_ENC");
        if(!(mode == 1 || mode == 2))
        	throw new CryptoException("mode shoud be BC_ECDSA_MODE_ETHEREUM or BC_ECDSA_MODE_BITCOIN");
        if ((mode == 1 && signature.length != 65) || 
        		(mode == 2 && signature.length != 64))
        {
        	logger.log(Level.SEVERE, "Signature's length is incorret when mode is " + mode + ", the signature is " + BytesUtil.hexEncode(signature));
            throw new CryptoException("Sigature's length is incorret ");
        }
        
        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        if (keyType == 2) {
            keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_ENC;
        }
        try {

            final boolean flag = HSMCmd.ecdsaVerify_BC(keyUsage, keyIndex, null, mode, dataInput, signature);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("Internal ECDSA verification error " + ex.getMessage());
        }
	}

	/**
	 * External-key form of the blockchain verification. It applies the same mode and length checks
	 * before passing the caller's public key object to HSMCmd.ecdsaVerify_BC.
	 */
	public boolean ecdsaVerify_BC(ECDSArefPublicKey refPublicKey,
			int mode, byte[] dataInput, byte[] signature)
			throws CryptoException {
        if (refPublicKey == null) {
            throw new CryptoException("Public key is null");
        }
        if (dataInput == null || dataInput.length < 1) {
            throw new CryptoException("Input data is null");
        }
        if (signature == null || signature.length < 1) {
            throw new CryptoException("Signed data is null");
        }
        if(!(mode == 1 || mode == 2))
        	throw new CryptoException("mode shoud be BC_ECDSA_MODE_ETHEREUM or BC_ECDSA_MODE_BITCOIN");
        if ((mode == 1 && signature.length != 65) || 
        		(mode == 2 && signature.length != 64))
        {
        	logger.log(Level.SEVERE, "Signature's length is incorret when mode is " + mode + ", the signature is " + BytesUtil.hexEncode(signature));
            throw new CryptoException("Sigature's length is incorret ");
        }
        
        
        int keyUsage = GBAlgorithmID_SGD.SGD_ECDSA_SIGN;
        try {
            final boolean flag = HSMCmd.ecdsaVerify_BC(keyUsage, 0, refPublicKey, mode, dataInput, signature);
            return flag;
        } catch (CryptoException ex) {
            throw new CryptoException("External ECDSA verification error: " + ex.getMessage());
        }
	}

}
