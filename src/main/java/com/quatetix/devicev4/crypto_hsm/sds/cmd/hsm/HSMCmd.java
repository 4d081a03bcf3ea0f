/*
 * Wraps each device operation (random bytes, MACs, key generation and import,
 * RSA/SM2/ECDSA/DSA/EdDSA operations, symmetric ciphers, PBKDF2, key agreement, derivation, files
 * on the device and labelled keys) as one static call. Every method follows the same path: it
 * packs a parameter byte string into a ByteArrayOutputStream, wraps it in a Request with a
 * GBCMDConst_SWC command code, sends it, and turns a non-zero error code into a CryptoException.
 * Parameters are ints from BytesUtil.int2bytes and byte arrays preceded by their length. Most
 * responses start with a length int followed by that many payload bytes. The class holds no state
 * except the logger, so calls are independent and need no order.
 */
package com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.NetCommunication;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean.Request;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.bean.Response;
import com.quatetix.devicev4.gb.GBAlgorithmID_SGD;
import com.quatetix.devicev4.gb.GBCMDConst_SWC;
import com.quatetix.devicev4.gb.struct.key.ByteKeyPair;
import com.quatetix.devicev4.gb.struct.key.IDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.IDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.IRSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.IRSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.SyncInfoDataSt;
import com.quatetix.devicev4.gb.struct.key.dsa.DSArefSignature;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECDSArefSignature;
import com.quatetix.devicev4.gb.struct.key.ecdsa.ECIESrefCipher;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefPrivateKey;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefPublicKey;
import com.quatetix.devicev4.gb.struct.key.ed.EdDSArefSignature;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refCipher;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPrivateKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refPublicKey;
import com.quatetix.devicev4.gb.struct.key.sm2.SM2refSignature;
import com.quatetix.devicev4.log.CryptoLogger;
import com.quatetix.devicev4.util.BytesUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HSMCmd {
	/**
	 * Shared logger taken from CryptoLogger. Each message in this class is built inside an
	 * isLoggable check, so hex-encoding inputs costs nothing when the level is off.
	 */
	static Logger logger = CryptoLogger.logger;
	/**
	 * Cuts a field out of a response payload through BytesUtil.subbytes. Most callers pass offset
	 * 4 to skip the leading length int: a payload whose first int is 3, followed by three bytes,
	 * gives those three bytes with offset 4 and length 3.
	 */
	private static byte[] getBytes(byte[] bytesResponse, int offset,
			int length) {
		return BytesUtil.subbytes(bytesResponse, offset, length);
	}

	/**
	 * Opens a new NetCommunication for each call, so no connection object survives between
	 * commands. The Response is returned unchecked; each caller tests getErrorCode itself.
	 */
	private static Response communicate(Request request) throws CryptoException {
		NetCommunication net = new NetCommunication();
		return net.socketCommunication(request);
	}
	
	/**
	 * Sends the device-info command with no parameters. The payload is a length int followed by
	 * the info bytes, and only those bytes are returned.
	 */
	public static byte[] getDeviceInfo() throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.getDeviceInfo()...");}
		Request request = new Request(GBCMDConst_SWC.SWC_GET_DEVICE_INFO);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		// Any non-zero code aborts with the device's error text and the code in hex; for example,
		// code 255 is shown as "[0xff]".
		if (response.getErrorCode() != 0) {
			throw new CryptoException("getDeviceInfo error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		// Length sits in the first four bytes and the info starts right after it, at offset 4.
		int infoLen = BytesUtil.bytes2int(response.getData());
		byte[] info = getBytes(response.getData(), 4, infoLen);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.getDeviceInfo() end");}
		return info;
	}

	/**
	 * Asks the device for random bytes. The only parameter is the requested length. The returned
	 * array's size is whatever length the device writes in the response, not the argument itself.
	 */
	public static byte[] generateRandom(int length) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateRandom()...");}
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> length:" + length);}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ByteArrayOutputStream.write(byte[]) is inherited from OutputStream and declares
		// IOException, so the writes sit in a try; any failure is rethrown as CryptoException.
		try {
			out.write(BytesUtil.int2bytes(length));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) length error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_GEN_RANDOM, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("generateRandom error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int rndLen = BytesUtil.bytes2int(response.getData());
		byte[] rnd = getBytes(response.getData(), 4, rndLen);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateRandom() end");}		
		return rnd;
	}

	/**
	 * HMAC entry point. It only supplies the SWC_HMAC command to generateMAC, which builds the
	 * parameters, talks to the device and unpacks the result.
	 */
	public static byte[] generateHMAC(int algId, int keyIndex, byte[] key,
			byte[] input) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateHMAC()...");}
		byte[] dataOutput = generateMAC(GBCMDConst_SWC.SWC_HMAC, 
				algId, keyIndex, key, input);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateHMAC() end");}		
		return dataOutput;
	}
	
	/**
	 * CMAC entry point. It passes SWC_CMAC to generateMAC and returns that method's output
	 * unchanged.
	 */
	public static byte[] generateCMAC(int algId, int keyIndex, byte[] key,
			byte[] input) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateCMAC()...");}
		byte[] dataOutput = generateMAC(GBCMDConst_SWC.SWC_CMAC, 
				algId, keyIndex, key, input);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateCMAC() end");}		
		return dataOutput;
	}
	
	/**
	 * Shared body of generateHMAC and generateCMAC. macType is used directly as the Request
	 * command, so it picks the MAC kind. Parameters are algId, then a key selector, then the input
	 * with its length. The MAC comes back as a length-prefixed payload.
	 */
	public static byte[] generateMAC(int macType, 
			int algId, int keyIndex, byte[] key, byte[] input) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateMAC()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> macType=" + macType);
			logger.fine("=> algId=" + algId);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> key=" + (key == null ? "null" : "***"));
			logger.fine("=> input=" + BytesUtil.hexEncode(input));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(algId));
			// With no inline key, the stored key is chosen by index. The fields are selector 1,
			// keyIndex and a key length of 0, and no key bytes follow.
			if (key == null) {
				out.write(BytesUtil.int2bytes(1));
				out.write(BytesUtil.int2bytes(keyIndex));
				out.write(BytesUtil.int2bytes(0));
			}
			else {
				// With an inline key, the selector and index are both 0 and the key follows with
				// its length. For a 16-byte key and 10-byte input, the parameters are
				// 4+4+4+4+16+4+10 = 46 bytes.
				out.write(BytesUtil.int2bytes(0));
				out.write(BytesUtil.int2bytes(0));
				out.write(BytesUtil.int2bytes(key.length));
				out.write(key);
			}
			// A null input fails at input.length inside the try, so it surfaces as CryptoException
			// rather than NullPointerException.
			out.write(BytesUtil.int2bytes(input.length));
			out.write(input);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) length error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(macType, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("generateRSAKeyPairEx error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLength = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateMAC() end");}		
		return dataOutput;
	}	

	/**
	 * Generates an RSA key pair with a caller-chosen public exponent and returns both halves to
	 * the caller as raw bytes. The request is nine ints: SGD_RSA, keyBits, 0, exponent, then five
	 * zeros, which the device expects in that fixed layout. The response holds two length-prefixed
	 * blocks, public first.
	 */
	public static ByteKeyPair generateRSAKeyPairEx(int keyBits, int exponent)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateRSAKeyPairEx()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyBits=" + keyBits);
			logger.fine("=> exponent=" + exponent);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(GBAlgorithmID_SGD.SGD_RSA));
			out.write(BytesUtil.int2bytes(keyBits));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(exponent));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(0));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) length error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_GEN_KEY_PAIR_EX,
				param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("generateRSAKeyPairEx error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		// Public key length is read at offset 0 and its bytes at 4. The private length int follows
		// at 4 + pubKeyLen, and its bytes start 4 later. With pubKeyLen 132, the private length is
		// at 136 and its data starts at 140.
		int pubKeyLen = BytesUtil.bytes2int(response.getData());
		byte[] pubKeyData = getBytes(response.getData(), 4, pubKeyLen);
		int priKeyLen = BytesUtil
				.bytes2int(response.getData(), 4 + pubKeyLen);
		byte[] priKeyData = getBytes(response.getData(), 4 + pubKeyLen + 4,
				priKeyLen);

		if (logger.isLoggable(Level.FINEST)) {
			logger.fine("<= pubKeyLen=" + pubKeyLen);
			logger.fine("<= pubKeyData="
					+ BytesUtil.hexEncode(pubKeyData));
			logger.fine("<= priKeyLen=" + priKeyLen);
			logger.fine("<= priKeyData=***");
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateRSAKeyPairEx() end");}
		return new ByteKeyPair(pubKeyData, priKeyData);
	}

	/**
	 * Reads the public half of a key stored on the device. The request is keyIndex then
	 * kpTypeCode. The response is one length-prefixed block holding the public key bytes.
	 */
	public static byte[] exportPublicKey(int keyIndex, int kpTypeCode)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.exportPublicKey()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex:" + keyIndex);
			logger.fine("=> kpTypeCode:" + kpTypeCode);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(kpTypeCode));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_EXP_PUB_KEY,
				param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("exportPublicKey error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int pubKeyLen = BytesUtil.bytes2int(response.getData());
		byte[] pubKeyData = getBytes(response.getData(), 4, pubKeyLen);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.exportPublicKey() end");}
		return pubKeyData;
	}

	/**
	 * Generates a key pair on the device and returns both halves. The parameter order on the wire
	 * is the reverse of the method's: kpTypeCode first, then keyBits. The same SWC_GEN_KEY_PAIR
	 * command is used by generateECDSAKeyPair and generateEdDSAKeyPair with an extra curve field.
	 */
	public static ByteKeyPair generateKeyPair(int keyBits, int keyPairTypeCode)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateKeyPair()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyBits=" + keyBits);
			logger.fine("=> kpTypeCode=" + keyPairTypeCode);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyPairTypeCode));
			out.write(BytesUtil.int2bytes(keyBits));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_GEN_KEY_PAIR, param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("generateKeyPair error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		// Same two-block split as in generateRSAKeyPairEx. The private block's offset depends on
		// the public length, so the two reads must happen in this order.
		int pubKeyLen = BytesUtil.bytes2int(response.getData());
		byte[] pubKeyData = getBytes(response.getData(), 4, pubKeyLen);
		int priKeyLen = BytesUtil
				.bytes2int(response.getData(), 4 + pubKeyLen);
		byte[] priKeyData = getBytes(response.getData(), 4 + pubKeyLen + 4,
				priKeyLen);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateKeyPair() end");}
		return new ByteKeyPair(pubKeyData, priKeyData);
	}

	/**
	 * Overload that generates a pair into slot keyIndex with SWC_GEN_INT_KEY_PAIR. No key bytes
	 * come back. Success is shown only by the absence of an exception, and the response payload is
	 * not read.
	 */
	public static void generateKeyPair(int keyBits, int kpTypeCode,
			int keyIndex) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateKeyPair()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyBits=" + keyBits);
			logger.fine("=> kpTypeCode=" + kpTypeCode);
			logger.fine("=> keyIndex=" + keyIndex);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(kpTypeCode));
			out.write(BytesUtil.int2bytes(keyBits));
			out.write(BytesUtil.int2bytes(keyIndex));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_GEN_INT_KEY_PAIR, param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("generateKeyPair error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateKeyPair() end");}
	}

	/**
	 * Creates a symmetric key in slot keyIndex with SWC_GEN_KEK. The device is told the size in
	 * bytes, not bits, and nothing is returned.
	 */
	public static void generateKey(int keyBits, int keyIndex)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateKey()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyBits=" + keyBits);
			logger.fine("=> keyIndex=" + keyIndex);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			// Rounds bits up to whole bytes: 128 bits gives (128+7)/8 = 16, while 129 bits gives
			// 136/8 = 17.
			out.write(BytesUtil.int2bytes((keyBits + 7) / 8));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_GEN_KEK, param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("generateKey error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateKey() end");}
	}		

	/**
	 * Public-key RSA operation. It uses either the stored key at keyIndex or an inline key.
	 * Parameters are keyIndex, keyUsage, a 0 int, the key length and key (or just length 0), and
	 * then the data with its length. The result is the length-prefixed payload.
	 */
	public static byte[] rsaPublicKeyOperation(
			int keyIndex, int keyUsage,
			IRSArefPublicKey publicKey, byte[] dataInput)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.rsaPublicKeyOperation()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> publicKey="
					+ (publicKey == null ? "null" : BytesUtil.bytes2hex(publicKey
							.encode())));
			logger.fine("=> dataInput=" + BytesUtil.bytes2hex(dataInput));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			// A null publicKey is sent as a zero-length key, so the device has only keyIndex to go
			// on. With a key, size() supplies the length prefix while encode() supplies the bytes,
			// so both must agree for the device to find where the data field begins.
			if (publicKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(publicKey.size()));
				out.write(publicKey.encode());
			}
			out.write(BytesUtil.int2bytes(dataInput.length));
			out.write(dataInput);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_RSA_PUB_KEY_OPT, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("rsaPublicKeyOperation error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput = getBytes(response.getData(), 4, dataLen);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.rsaPublicKeyOperation() end");}		
		return dataOutput;
	}

	/**
	 * Private-key counterpart of rsaPublicKeyOperation, sent as SWC_RSA_PRI_KEY_OPT with the same
	 * field layout. The inline private key is shown only as *** in the FINE log.
	 */
	public static byte[] rsaPrivateKeyOperation(
			int keyIndex, int keyUsage, IRSArefPrivateKey privateKey,
			byte[] input) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.rsaPrivateKeyOperation()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> privateKey="
					+ (privateKey == null ? "null" : "***"));
			logger.fine("=> input=" + BytesUtil.bytes2hex(input));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			// Null privateKey means "use the key stored at keyIndex" and is sent as length 0.
			// Otherwise the encoded key goes inline, prefixed by size().
			if (privateKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(privateKey.size()));
				out.write(privateKey.encode());
			}
			out.write(BytesUtil.int2bytes(input.length));
			out.write(input);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_RSA_PRI_KEY_OPT, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("rsaPrivateKeyOperation error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput =  getBytes(response.getData(), 4, dataLen);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.rsaPrivateKeyOperation() end");}
		return dataOutput;
	}

	/**
	 * Encrypts with SM2 using the stored or inline public key. It follows the same layout as the
	 * RSA operations, under SWC_ECC_ENCRYPT. The length-prefixed payload is decoded into an
	 * SM2refCipher instead of being returned raw.
	 */
	public static SM2refCipher sm2Encrypt(int keyUsage, int keyIndex,
			SM2refPublicKey publicKey, byte[] dataInput)throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.sm2Encrypt()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> publicKey="
					+ (publicKey == null ? "null" : BytesUtil.bytes2hex(publicKey
							.encode())));
			logger.fine("=> dataInput=" + BytesUtil.bytes2hex(dataInput));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (publicKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(publicKey.size()));
				out.write(publicKey.encode());
			}
			out.write(BytesUtil.int2bytes(dataInput.length));
			out.write(dataInput);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECC_ENCRYPT, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("sm2Encrypt error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		SM2refCipher refCipher = new SM2refCipher();
		byte[] bytes = getBytes(response.getData(), 4, dataLen);
		refCipher.decode(bytes);
		// The decoded cipher's C length must equal the plaintext length. A mismatch throws an
		// unchecked RuntimeException, not CryptoException, so callers that only catch
		// CryptoException will not see it there.
		if(refCipher.getCLength() != dataInput.length){
			throw new RuntimeException();
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.sm2Encrypt() end");}
		return refCipher;
	}

	/**
	 * SM2 decryption. Key selection works as in sm2Encrypt. The cipher struct is sent inline,
	 * prefixed by cipher.size(), with its encode() bytes, and the plaintext comes back
	 * length-prefixed.
	 */
	public static byte[] sm2Decrypt(int keyUsage,
			int keyIndex, SM2refPrivateKey privateKey, SM2refCipher cipher)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.sm2Decrypt()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> privateKey="
					+ (privateKey == null ? "null" : "***"));
			logger.fine("=> cipher=" + BytesUtil.bytes2hex(cipher.encode()));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (privateKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(privateKey.size()));
				out.write(privateKey.encode());
			}
			out.write(BytesUtil.int2bytes(cipher.size()));
			out.write(cipher.encode());
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECC_DECRYPT, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("sm2Decrypt error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLength = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.sm2Decrypt() end");}
		return dataOutput;
	}

	/**
	 * SM2 signing of a caller-supplied hash. The key is taken from keyIndex or given inline. The
	 * device returns a length-prefixed block that is decoded into an SM2refSignature.
	 */
	public static SM2refSignature sm2Sign(int keyUsage, int keyIndex,
			SM2refPrivateKey privateKey, byte[] hash) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.sm2Sign()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> privateKey="
					+ (privateKey == null ? "null" : "***"));
			logger.fine("=> hash=" + BytesUtil.bytes2hex(hash));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (privateKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(privateKey.size()));
				out.write(privateKey.encode());
			}
			out.write(BytesUtil.int2bytes(hash.length));
			out.write(hash);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECC_SIGN, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("sm2Sign error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		byte[] data = getBytes(response.getData(), 4, dataLen);

		SM2refSignature sigData = new SM2refSignature();
		sigData.decode(data);
		if (logger.isLoggable(Level.INFO)) {
			logger.info("-> HSMCmd.sm2Sign() end");
		}
		return sigData;
	}

	/**
	 * SM2 verification. After the key fields it sends the hash and then the signature struct, each
	 * with its length. Acceptance is carried only by the response error code; no payload is read.
	 */
	public static boolean sm2Verify(int keyUsage, int keyIndex,
			SM2refPublicKey publicKey, byte[] hash, SM2refSignature sigData)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.sm2Verify()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> publicKey="
					+ (publicKey == null ? "null" : BytesUtil.bytes2hex(publicKey
							.encode())));
			logger.fine("=> sigData=" + BytesUtil.bytes2hex(sigData.encode()));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (publicKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(publicKey.size()));
				out.write(publicKey.encode());
			}
			out.write(BytesUtil.int2bytes(hash.length));
			out.write(hash);
			out.write(BytesUtil.int2bytes(sigData.size()));
			out.write(sigData.encode());
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECC_VERIFY, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		// Returns true only when the error code is 0. Any other code throws, so a rejected
		// signature reaches the caller as CryptoException, never as false.
		if (response.getErrorCode() == 0
				&& response.getErrorCode() != 16777230) {
			if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.sm2Verify() end");}
			return true;
		} else {
			throw new CryptoException("sm2Verify error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
	}

	/**
	 * ECDSA key pair generation through SWC_GEN_KEY_PAIR. Its parameters are kpTypeCode, keyBits
	 * and curetype. It calls NetCommunication directly, so Request/Response are not logged, and
	 * the error carries only the device text without the hex code.
	 */
	public static ByteKeyPair generateECDSAKeyPair(int keyBits,
			int kpTypeCode, int curetype) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> generateECDSAKeyPair()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyBits=" + keyBits);
			logger.fine("=> kpTypeCode=" + kpTypeCode);
			logger.fine("=> curetype=" + curetype);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The type is checked before anything is sent. Any value other than SGD_ECDSA fails
		// locally with no device round trip.
		if (kpTypeCode != GBAlgorithmID_SGD.SGD_ECDSA) {
			throw new CryptoException("only support SGD_ECDSA");
		}
		try {
			out.write(BytesUtil.int2bytes(kpTypeCode));
			out.write(BytesUtil.int2bytes(keyBits));
			out.write(BytesUtil.int2bytes(curetype));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_GEN_KEY_PAIR, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}

		// Two length-prefixed blocks, public then private, are split in the same way as in
		// generateKeyPair.
		int pubKeyLen = BytesUtil.bytes2int(response.getData());
		byte[] pubKeyData = getBytes(response.getData(), 4, pubKeyLen);
		int priKeyLen = BytesUtil
				.bytes2int(response.getData(), 4 + pubKeyLen);
		byte[] priKeyData = getBytes(response.getData(), 4 + pubKeyLen + 4,
				priKeyLen);
		ByteKeyPair byteKeyPair = new ByteKeyPair(pubKeyData, priKeyData);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> ECByteKeyPair=" + byteKeyPair);
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("<- generateECDSAKeyPair() end");}

		return byteKeyPair;
	}

	/**
	 * ECIES encryption under an ECDSA public key, stored or inline. The field layout matches
	 * sm2Encrypt under SWC_ECIES_ENCRYPT. The length-prefixed payload is decoded into an
	 * ECIESrefCipher.
	 */
	public static ECIESrefCipher ecdsaEncrypt(int keyUsage, int keyIndex,
			ECDSArefPublicKey publicKey, byte[] data) throws CryptoException {

		if (logger.isLoggable(Level.INFO)) {logger.info("-> ecdsaEncrypt()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> publicKey="
					+ (publicKey == null ? "null" : BytesUtil.hexEncode(publicKey.encode())));
			logger.fine("=> data=" + BytesUtil.hexEncode(data));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (publicKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(publicKey.size()));
				out.write(publicKey.encode());
			}

			out.write(BytesUtil.int2bytes(data.length));
			out.write(data);

		} catch (Exception e) {
			}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECIES_ENCRYPT, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException("ECIES Encrypt: "
					+ response.getErrorInfo());
		}
		int cipherLen = BytesUtil.bytes2int(response.getData());
		byte[] cipher = getBytes(response.getData(), 4, cipherLen);

		ECIESrefCipher eciesrefCipher = new ECIESrefCipher();
		eciesrefCipher.decode(cipher);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- ecdsaEncrypt() end");}

		return eciesrefCipher;
	}

	/**
	 * ECIES decryption. Key selection is by index or inline private key. The cipher struct is sent
	 * prefixed with cipher.size(). The plaintext is returned from the length-prefixed payload.
	 */
	public static byte[] ecdsaDecrypt(int keyUsage, int keyIndex,
			ECDSArefPrivateKey privateKey, ECIESrefCipher cipher)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> ecdsaDecrypt()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> privateKey="
					+ (privateKey == null ? "null" : "***"));
			logger.fine("=> cipher=" + BytesUtil.hexEncode(cipher.encode()));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (privateKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(privateKey.size()));
				out.write(privateKey.encode());
			}
			out.write(BytesUtil.int2bytes(cipher.size()));
			out.write(cipher.encode());
		} catch (Exception e) {
			}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECIES_DECRYPT, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException("ECDSA Verify: "
					+ response.getErrorInfo());
		}

		int dataLength = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- ecdsaDecrypt() end");}

		return dataOutput;		
	}

	/**
	 * ECDSA signing of a hash. It uses the same index-or-inline key layout as sm2Sign but under
	 * SWC_ECDSA_SIGN. The payload is decoded into an ECDSArefSignature.
	 */
	public static ECDSArefSignature ecdsaSign(int keyUsage, int keyIndex,
			ECDSArefPrivateKey privateKey, byte[] hash) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> ecdsaSign()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> privateKey="
					+ (privateKey == null ? "null" : "***"));
			logger.fine("=> hash=" + BytesUtil.hexEncode(hash));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (privateKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(privateKey.size()));
				out.write(privateKey.encode());
			}
			out.write(BytesUtil.int2bytes(hash.length));
			out.write(hash);
		} catch (Exception e) {
			}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECDSA_SIGN, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException("ECDSA Sign: " + response.getErrorInfo());
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		byte[] data = getBytes(response.getData(), 4, dataLen);

		ECDSArefSignature sigData = new ECDSArefSignature();
		sigData.decode(data);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- ecdsaSign() end");}
		return sigData;
	}

	/**
	 * ECDSA verification. The parameters are key fields, then the hash, then the signature, each
	 * length-prefixed. It returns true only on error code 0 and throws for any other code.
	 */
	public static boolean ecdsaVerify(int keyUsage, int keyIndex,
			ECDSArefPublicKey publicKey, byte[] hash, ECDSArefSignature sigData)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> ecdsaVerify()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> publicKey="
					+ (publicKey == null ? "null" : BytesUtil.hexEncode(publicKey
							.encode())));
			logger.fine("=> hash=" + BytesUtil.hexEncode(hash));
			logger.fine("=> sigData=" + BytesUtil.hexEncode(sigData.encode()));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (publicKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(publicKey.size()));
				out.write(publicKey.encode());
			}
			out.write(BytesUtil.int2bytes(hash.length));
			out.write(hash);
			out.write(BytesUtil.int2bytes(sigData.size()));
			out.write(sigData.encode());
		} catch (Exception e) {
			}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECDSA_VERIFY, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException("ECDSA Verify: "
					+ response.getErrorInfo());
		}
		if (logger.isLoggable(Level.INFO)) {
			logger.info("<- ecdsaVerify() end");
		}
		return true;
	}

	/**
	 * DSA signing of a hash under SWC_DSA_SIGN, using the shared index-or-inline key layout.
	 * Unlike the ECDSA variant, it logs the Request/Response and wraps parameter failures. The
	 * decoded DSArefSignature is logged at FINE before being returned.
	 */
	public static DSArefSignature dsaSign(int keyUsage, int keyIndex,
			IDSArefPrivateKey privateKey, byte[] hash) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.dsaSign()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> privateKey="
					+ (privateKey == null ? "null" : "***"));
			logger.fine("=> hash=" + BytesUtil.bytes2hex(hash));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (privateKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(privateKey.size()));
				out.write(privateKey.encode());
			}
			out.write(BytesUtil.int2bytes(hash.length));
			out.write(hash);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_DSA_SIGN, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("dsaSign error," + response.getErrorInfo()
					+ "[0x" + Integer.toHexString(response.getErrorCode())
					+ "].");
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		byte[] data = getBytes(response.getData(), 4, dataLen);
		DSArefSignature sigData = new DSArefSignature();
		sigData.decode(data);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> sigData=" + sigData);
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.dsaSign() end");}
		return sigData;
	}

	/**
	 * DSA verification under SWC_DSA_VERIFY with the same field order as ecdsaVerify. A zero error
	 * code returns true, and any other code throws.
	 */
	public static boolean dsaVerify(int keyUsage, int keyIndex,
			IDSArefPublicKey publicKey, byte[] hash, DSArefSignature sigData)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> dsaVerify()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> publicKey="
					+ (publicKey == null ? "null" : BytesUtil.hexEncode(publicKey
							.encode())));
			logger.fine("=> hash=" + BytesUtil.hexEncode(hash));
			logger.fine("=> sigData=" + BytesUtil.hexEncode(sigData.encode()));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (publicKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(publicKey.size()));
				out.write(publicKey.encode());
			}
			out.write(BytesUtil.int2bytes(hash.length));
			out.write(hash);
			out.write(BytesUtil.int2bytes(sigData.size()));
			out.write(sigData.encode());
		} catch (Exception e) {
			}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_DSA_VERIFY, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException("DSA Verify: "
					+ response.getErrorInfo());
		}
		if (logger.isLoggable(Level.INFO)) {
			logger.info("<- dsaVerify() end");
		}
		return true;
	}

	/**
	 * Symmetric encryption with a stored key (key null) or an inline key. Parameters are algoType,
	 * key selector, keyIndex, key, iv and data, with the byte fields length-prefixed. For a
	 * 16-byte key, a 16-byte iv and 32 bytes of data, the parameters total 12+20+20+36 = 88 bytes.
	 */
	public static byte[] encrypt(int algoType, int keyIndex, byte[] key,
			byte[] iv, byte[] dataInput) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.encrypt()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> algoType=" + algoType);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> key="
					+ (key == null ? "null" : "***"));
			logger.fine("=> iv="
					+ (iv == null ? "null" : BytesUtil.bytes2hex(iv)));
			logger.fine("=> dataInput=" + BytesUtil.bytes2hex(dataInput));
		}
		// Selector is 1 for a stored key and 0 for an inline key. Unlike generateMAC, keyIndex is
		// written in both cases, so the device must ignore it when a key is inline.
		int type = 0;
		if (key == null) type = 1;	
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(algoType));
			out.write(BytesUtil.int2bytes(type));
			out.write(BytesUtil.int2bytes(keyIndex));			
			if (key == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(key.length));
				out.write(key);
			}			
			// A null iv is sent as length 0, for modes that take none.
			if (iv == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(iv.length));
				out.write(iv);
			}
			out.write(BytesUtil.int2bytes(dataInput.length));
			out.write(dataInput);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_SYMM_ENCRYPT, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("encrypt error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLength = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.encrypt() end");}
		return dataOutput;
	}

	/**
	 * Decryption mirror of encrypt. It sends the identical field layout under SWC_SYMM_DECRYPT,
	 * and the plaintext comes back length-prefixed.
	 */
	public static byte[] decrypt(int algoType, int keyIndex, byte[] key,
			byte[] iv, byte[] dataInput) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.decrypt()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> algoType=" + algoType);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> key="
					+ (key == null ? "null" : "***"));
			logger.fine("=> iv="
					+ (iv == null ? "null" : BytesUtil.bytes2hex(iv)));
			logger.fine("=> dataInput=" + BytesUtil.bytes2hex(dataInput));
		}
		// Selector 1 when key is null (stored key at keyIndex), 0 when the key bytes are sent
		// inline.
		int type = 0;
		if (key == null) type = 1;	
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(algoType));
			out.write(BytesUtil.int2bytes(type));
			out.write(BytesUtil.int2bytes(keyIndex));			
			if (key == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(key.length));
				out.write(key);
			}				
			if (iv == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(iv.length));
				out.write(iv);
			}		
			out.write(BytesUtil.int2bytes(dataInput.length));
			out.write(dataInput);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_SYMM_DECRYPT, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("decrypt error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLength = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.decrypt() end");}		
		return dataOutput;
	}	

	/**
	 * Authenticated encryption with additional data. It returns the ciphertext with the MAC
	 * appended. Parameters are algoType, key selector, keyIndex, key, iv, additional data and then
	 * plaintext, each byte field length-prefixed. The command is chosen from algoType.
	 */
	public static byte[] encrypt_add(int algoType, int keyIndex, byte[] key,
			byte[] iv, byte[] dataInput, byte[] addInput) throws CryptoException {

		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.encrypt_add() ...");}
		
		// Set to 1 when a stored key is used, 0 when key bytes follow inline.
		int type = 0;
		if (key == null) type = 1;
		
		// Only these three algorithm values are accepted. AES-GCM and SM4-GCM share one command
		// value and SM4-CCM has its own. Adding a value means changing both this check and the switch
		// below.
		if ((algoType != GBAlgorithmID_SGD.SGD_AES_GCM)
				&& (algoType != GBAlgorithmID_SGD.SGD_SM4_CCM)
				&& (algoType != GBAlgorithmID_SGD.SGD_SM4_GCM))
			throw new CryptoException("Algorithm identification error");
		// The check above has already narrowed algoType, so one of the cases always assigns the
		// command before the request is built.
		int commond = 0;
		switch (algoType) {
		case GBAlgorithmID_SGD.SGD_AES_GCM:
			commond = GBCMDConst_SWC.SWC_SYMM_ENCRYPT_GCM;
			break;
		case GBAlgorithmID_SGD.SGD_SM4_CCM:
			commond = GBCMDConst_SWC.SWC_SYMM_ENCRYPT_CCM;
			break;
		case GBAlgorithmID_SGD.SGD_SM4_GCM:
			commond = GBCMDConst_SWC.SWC_SYMM_ENCRYPT_GCM;
			break;
		default:
			break;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(algoType));
			out.write(BytesUtil.int2bytes(type));
			out.write(BytesUtil.int2bytes(keyIndex));	
			
			if (key == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(key.length));
				out.write(key);
			}

			if (iv == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(iv.length));
				out.write(iv);
			}

			// Null and empty additional data are both sent as length 0, so the device cannot tell
			// them apart.
			if (addInput == null || addInput.length == 0) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(addInput.length));
				out.write(addInput);
			}		
			
			out.write(BytesUtil.int2bytes(dataInput.length));
			out.write(dataInput);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) length error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(commond, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("encrypt_add error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}

		// response layout: data length, data, MAC length, MAC; result is data followed by MAC
		byte[] tempData = response.getData();
		// The output holds everything except the two length ints. With a 32-byte ciphertext and a
		// 16-byte MAC, the payload is 4+32+4+16 = 56 bytes. returnData is then 48 bytes:
		// ciphertext at 0..31 and MAC at 32..47.
		byte[] returnData = new byte[tempData.length-8];
		byte[] tempData1 = new byte[4];
		int dataLength = BytesUtil.bytes2int(response.getData());
		System.arraycopy(tempData, 4, returnData, 0, dataLength);
		// The MAC length int sits right after the ciphertext, at 4 + dataLength. The MAC bytes
		// start at 8 + dataLength.
		System.arraycopy(tempData, 4+dataLength, tempData1, 0, 4);
		int macLength = BytesUtil.bytes2int(tempData1);
		System.arraycopy(tempData, 8+dataLength, returnData, dataLength, macLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.encrypt_add() end");}

		return returnData;
		
	}

	/**
	 * Authenticated decryption. The caller passes ciphertext with a trailing 16-byte MAC, as
	 * produced by encrypt_add. The method splits that input and sends the MAC field before the
	 * ciphertext field. A failed MAC check returns null instead of throwing.
	 */
	public static byte[] decrypt_add(int algoType, int keyIndex, byte[] key,
			byte[] iv, byte[] dataInput, byte[] addInput) throws CryptoException {

		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.decrypt_add() ...");}
		
		int type = 0;
		// Set to 1 when a stored key is used, 0 when key bytes follow inline.
		if (key == null) type = 1;
		// Only the three values accepted by encrypt_add pass. Anything else fails locally before a
		// request is sent.
		if ((algoType != GBAlgorithmID_SGD.SGD_AES_GCM)
				&& (algoType != GBAlgorithmID_SGD.SGD_SM4_CCM)
				&& (algoType != GBAlgorithmID_SGD.SGD_SM4_GCM))
			throw new CryptoException("Algorithm identification error");

		// The decrypt command values pair up the same way as in encrypt_add: AES-GCM and SM4-GCM
		// share one, and SM4-CCM has another.
		int commond = 0;
		switch (algoType) {
		case GBAlgorithmID_SGD.SGD_AES_GCM:
		case GBAlgorithmID_SGD.SGD_SM4_GCM:
			commond = GBCMDConst_SWC.SWC_SYMM_DECRYPT_GCM;
			break;
		case GBAlgorithmID_SGD.SGD_SM4_CCM:
			commond = GBCMDConst_SWC.SWC_SYMM_DECRYPT_CCM;
			break;
		default:
			break;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(algoType));
			out.write(BytesUtil.int2bytes(type));
			out.write(BytesUtil.int2bytes(keyIndex));

			if (key == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(key.length));
				out.write(key);
			}

			if (iv == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(iv.length));
				out.write(iv);
			}

			if (addInput == null || addInput.length == 0) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(addInput.length));
				out.write(addInput);
			}			
			
			// the last 16 bytes of the input are the MAC
			byte[] macData = new byte[16];
			// A 48-byte input gives 32 bytes of ciphertext and 16 of MAC. An input shorter than 16
			// bytes makes a negative array size. That exception is caught below and rethrown as
			// CryptoException.
			byte[] encData = new byte[dataInput.length-16];
			System.arraycopy(dataInput, 0, encData, 0, encData.length);
			System.arraycopy(dataInput, encData.length, macData, 0, macData.length);
			// Wire order here is the MAC field before the ciphertext field. The label-based
			// decrypt_add instead puts the ciphertext first and the MAC last.
			out.write(BytesUtil.int2bytes(macData.length));
			out.write(macData);
			out.write(BytesUtil.int2bytes(encData.length));
			out.write(encData);			
			
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) length error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(commond, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("encrypt_add error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}

		// The payload starts with a check int, then the data length, then the plaintext at offset
		// 8.
		byte[] tempData = response.getData();
		byte[] macCode = new byte[4];
		byte[] tempLenData = new byte[4];
		System.arraycopy(tempData, 0, macCode, 0, macCode.length);
		System.arraycopy(tempData, 4, tempLenData, 0, tempLenData.length);
		int macCheckCode = BytesUtil.bytes2int(macCode);
		// A non-zero check code returns null rather than throwing, so callers must test for null
		// to detect a failed authentication.
		if (macCheckCode != 0) {
			return null;
		}
		int dataLength = BytesUtil.bytes2int(tempLenData);
		byte[] dataOutput = getBytes(tempData, 8, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.decrypt_add() end");}
		return dataOutput;
	}

	/**
	 * Imports a key pair into slot keyIndex. The parameters are algoType, keysize, keyIndex, then
	 * the public and private key bytes, each length-prefixed. Both arrays are written
	 * unconditionally, so a null pubkey or prikey fails inside the try and becomes
	 * CryptoException.
	 */
	public static void importKeyPair(int algoType, int keyIndex,
			int keysize, byte[] pubkey, byte[] prikey) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.importKeyPair()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> algoType=" + algoType);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keysize=" + keysize);
			logger.fine("=> pubkey=" + BytesUtil.bytes2hex(pubkey));
			logger.fine("=> prikey=" + (prikey == null ? "null" : "***"));
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(algoType));	
			out.write(BytesUtil.int2bytes(keysize));
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(pubkey.length));
			out.write(pubkey);
			out.write(BytesUtil.int2bytes(prikey.length));
			out.write(prikey);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_IMP_KEY_PAIR, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("importKeyPair error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}	
		
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.importKeyPair() end");}
	}

	/**
	 * Queries the status of keys of one type. The single parameter is sent as a bare int2bytes
	 * array, so no stream or try is needed. The answer is an int array built from the payload.
	 */
	public static int[] getKeyStatus(int keyType) throws CryptoException {
		
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.getKeyStatus()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyType=" + keyType);
		}
		
		int[] status;
		byte[] bstatus = new byte[4];
		int index = 0;
		byte[] reqParams = BytesUtil.int2bytes(keyType);	
	
		Request request = new Request(GBCMDConst_SWC.SWC_GET_KEY_STATUS, reqParams);
		
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("getKeyStatus error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		
		byte[] buffer = response.getData();
		int len = buffer.length;

		// first int is the entry count, followed by one int per entry
		int statusLen = BytesUtil.bytes2int(buffer);
		// The array is sized from the count, but the loop below is bounded by the payload length.
		// The two must agree: payload length = 4 + 4 × count.
		status = new int[statusLen];
		
		// Walks the payload in 4-byte steps, copying each group into bstatus before converting it.
		// With a 12-byte payload and count 2, i=4 fills status[0] and i=8 fills status[1], and the
		// loop stops at 12.
		int i = 4;
		while (i < len) {
			
			int j = i;
			int n = 0;
			while (j < i + 4) {
				bstatus[n] = buffer[j];
				j++;
				n++;
			}
			
			status[index] = BytesUtil.bytes2int(bstatus);
			
			i += 4;
			index++;
		}
		
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.getKeyStatus() end");}
		return status;
	}

	/**
	 * Loads key bytes into slot keyIndex with SWC_IMP_KEK. The parameters are keyIndex then the
	 * length-prefixed key. A null key fails at key.length inside the try and becomes
	 * CryptoException.
	 */
	public static void inputKEK(int keyIndex, byte[] key)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.inputKEK()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> key=" + (key == null ? "null" : "***"));

		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(key.length));
			out.write(key);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",
					e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_IMP_KEK, param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("inputKEK error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.inputKEK() end");}
	}
	
	/**
	 * Imports an enveloped ECC key pair into keyIndex. The wire order is the reverse of the
	 * parameter list: encAlg, keyPriKeyIndex, keyType, keyIndex, then the length-prefixed
	 * envelope. Nothing is returned; a non-zero code throws with the device text only.
	 */
	public static void importEnvelopedKeyPair_ECC(int keyIndex, int keyType, int keyPriKeyIndex,
			int encAlg, byte[] eccPairEnvelopedKey) throws CryptoException {

		if (logger.isLoggable(Level.INFO)) {logger.info("-> importEnvelopedKeyPair_ECC()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keyType=" + keyType);
			logger.fine("=> keyPriKeyIndex=" + keyPriKeyIndex);
			logger.fine("=> encAlg=" + encAlg);
			logger.fine("=> eccPairEnvelopedKey=" + BytesUtil.hexEncode(eccPairEnvelopedKey));
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(encAlg));			
			out.write(BytesUtil.int2bytes(keyPriKeyIndex));
			out.write(BytesUtil.int2bytes(keyType));
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(eccPairEnvelopedKey.length));
			out.write(eccPairEnvelopedKey);
			 
		} catch (Exception e) {
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECC_IMP_ENVENLOP, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		if (logger.isLoggable(Level.INFO)) {
			logger.info("<- importKeyPair() end");
		}
	}

	/**
	 * Derives key material with PBKDF2 on the device. It sends hashAlg, iteraCount and outLength,
	 * then the password and salt, each length-prefixed. The derived bytes come back
	 * length-prefixed; their count is the device's, outLength being only a request field.
	 */
	public static byte[] genPBKDF2Key(int hashAlg, int iteraCount, int outLength, 
		byte[] pwd, byte[] salt) throws CryptoException {
	
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.genPBKDF2Key()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> hashAlg=" + hashAlg);
			logger.fine("=> iteraCount=" + iteraCount);
			logger.fine("=> outLength=" + outLength);
			logger.fine("=> pwd=" + (pwd == null ? "null" : "***"));
			logger.fine("=> salt=" + BytesUtil.bytes2hex(salt));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(hashAlg));			
			out.write(BytesUtil.int2bytes(iteraCount));
			out.write(BytesUtil.int2bytes(outLength));
			out.write(BytesUtil.int2bytes(pwd.length));
			out.write(pwd);
			out.write(BytesUtil.int2bytes(salt.length));
			out.write(salt);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_PBKDF2, param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("inputKEK error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLength	= BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);	
		
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.genPBKDF2Key() end");}
		return dataOutput;
	}
	
	/**
	 * Same as genPBKDF2Key, but under SWC_PBKDF2_EXT with keyIndex appended as the last int after
	 * the salt. It still returns the length-prefixed payload to the caller.
	 */
	public static byte[] genPBKDF2KeyExt(int hashAlg, int iteraCount, int outLength, 
		byte[] pwd, byte[] salt, int keyIndex) throws CryptoException {
	
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.genPBKDF2Key()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> hashAlg=" + hashAlg);
			logger.fine("=> iteraCount=" + iteraCount);
			logger.fine("=> outLength=" + outLength);
			logger.fine("=> pwd=" + (pwd == null ? "null" : "***"));
			logger.fine("=> salt=" + BytesUtil.bytes2hex(salt));
			logger.fine("=> keyIndex=" + keyIndex);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(hashAlg));			
			out.write(BytesUtil.int2bytes(iteraCount));
			out.write(BytesUtil.int2bytes(outLength));
			out.write(BytesUtil.int2bytes(pwd.length));
			out.write(pwd);
			out.write(BytesUtil.int2bytes(salt.length));
			out.write(salt);
			out.write(BytesUtil.int2bytes(keyIndex));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_PBKDF2_EXT, param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("inputKEK error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLength	= BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);	
		
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.genPBKDF2Key() end");}
		return dataOutput;
	}

	/**
	 * Key agreement using the key stored at ecdsIndex. The parameters are ecdsIndex, keyType, a 0
	 * int, and the peer public key with its length. The agreed bytes come back length-prefixed.
	 */
	public static byte[] ecdhAgreement(int ecdsIndex, int keyType, byte[] pubKey) 
	throws CryptoException {
	
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.ecdhAgreement()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> ecdsIndex=" + ecdsIndex);
			logger.fine("=> keyType=" + keyType);
			logger.fine("=> pubKey=" + BytesUtil.bytes2hex(pubKey));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {	
			out.write(BytesUtil.int2bytes(ecdsIndex));						
			out.write(BytesUtil.int2bytes(keyType));	
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(pubKey.length));
			out.write(pubKey);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_ECDH, param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("inputKEK error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLength	= BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);	
		
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.ecdhAgreement() end");}
		return dataOutput;
	}

	/**
	 * Key agreement with both keys inline. The index slot is 0 and the type is fixed to
	 * SGD_ECDSA_SIGN. The private key follows with its length where the index overload writes a 0
	 * int, and then comes the length-prefixed public key, under the same SWC_ECDH command.
	 */
	public static byte[] ecdhAgreement(byte[] priKey, byte[] pubKey) 
	throws CryptoException {
	
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.ecdhAgreement()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> pwd=" + (priKey == null ? "null" : "***"));
			logger.fine("=> salt=" + BytesUtil.bytes2hex(pubKey));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {	
			out.write(BytesUtil.int2bytes(0));						
			out.write(BytesUtil.int2bytes(GBAlgorithmID_SGD.SGD_ECDSA_SIGN));	
			out.write(BytesUtil.int2bytes(priKey.length));
			out.write(priKey);
			out.write(BytesUtil.int2bytes(pubKey.length));
			out.write(pubKey);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_ECDH, param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("inputKEK error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLength	= BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);	
		
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.ecdhAgreement() end");}
		return dataOutput;
	}

	/**
	 * Names over 128 chars are rejected before anything is sent. The length field is the name's
	 * UTF-8 length plus 1 for the zero byte written after it: "keys.dat" goes out as 9, then 8 bytes,
	 * then 0. Returns 0 on success, and any failure throws.
	 */
	public static int hsmCreateFile(String fileName, int maxLength)
	throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("SDSCmd:hsmCreateFile(String  fileName, int  maxLength)......");}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();	
		// The limit checks String.length(), which counts UTF-16 chars, not the UTF-8 bytes that
		// are sent. A 100-character name of three-byte characters passes and still encodes to 300
		// bytes.
		if(fileName.length() > 128){
			throw new CryptoException("hsmCreateFile, Error:fileName too lang, length= " + fileName.length());
		}
		try {			
			// Before the name go maxLength and a 0 int. Success returns 0; any non-zero device
			// code throws.
			out.write(BytesUtil.int2bytes(maxLength));
			out.write(BytesUtil.int2bytes(0));					
			out.write(BytesUtil.int2bytes(fileName.getBytes("UTF-8").length + 1));
			out.write(fileName.getBytes("UTF-8"));	
			out.write((byte)0x00);						
		} catch (Exception e) {
						}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_CREATE_FILE, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException("hsmCreateFile, ErrorCode:" + response.getErrorInfo());
		}

		return 0;
	}			
	
	/**
	 * Reads readLength bytes from startPosition of a file on the device. The request has the two
	 * ints and then the name, framed as in hsmCreateFile. The answer is the length-prefixed
	 * payload.
	 */
	public static byte[] hsmReadFile(String fileName, int startPosition, int readLength)
	throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("SDSCmd:hsmReadFile(String  fileName, int startPosition, int  readLength)......");}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();		
		if(fileName.length() > 128){
			throw new CryptoException("hsmReadFile, Error:fileName too lang, length= " + fileName.length());
		}
		try {			
			out.write(BytesUtil.int2bytes(startPosition));
			out.write(BytesUtil.int2bytes(readLength));					
			out.write(BytesUtil.int2bytes(fileName.getBytes("UTF-8").length + 1));
			out.write(fileName.getBytes("UTF-8"));	
			out.write((byte)0x00);						
		} catch (Exception e) {			
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_READ_FILE, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException("hsmReadFile, ErrorCode:" + response.getErrorInfo());
		}
		
		int dataLen = BytesUtil.bytes2int(response.getData());
		// A zero-length answer returns null, not an empty array, so callers must check for null
		// before using the data.
		if(dataLen == 0) return null;
		byte[] data = getBytes(response.getData(), 4, dataLen);	
		return data;	
	}	
	
	/**
	 * Writes data at startPosition of a file on the device. The layout is the position, the name
	 * (length + 1, UTF-8 bytes, 0 byte), then the data with its length. Success returns 0; a
	 * device error throws.
	 */
	public static int hsmWriteFile(String fileName, int startPosition, byte[] data)
	throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("SDSCmd:hsmWriteFile(String  fileName, int startPosition, byte[] data)......");}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if(fileName.length() > 128){
			throw new CryptoException("hsmWriteFile, Error:fileName too lang, length= " + fileName.length());
		}
		try {			
			out.write(BytesUtil.int2bytes(startPosition));			
			out.write(BytesUtil.int2bytes(fileName.getBytes("UTF-8").length + 1));
			out.write(fileName.getBytes("UTF-8"));	
			out.write((byte)0x00);
			out.write(BytesUtil.int2bytes(data.length));	
			out.write(data);
		} catch (Exception e) {
						}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_WRITE_FILE, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException("hsmWriteFile, ErrorCode:" + response.getErrorInfo());
		}

		return 0;
	}

	/**
	 * Deletes a file on the device. The only parameter is the name framed as in the other file
	 * calls: length including the terminator, then the bytes, then 0. Success returns 0.
	 */
	public static int hsmDeleteFile(String fileName)
	throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("SDSCmd:hsmDeleteFile(String  fileName)......");}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if(fileName.length() > 128){
			throw new CryptoException("hsmDeleteFile, Error:fileName too lang, length= " + fileName.length());
		}
		try {				
			out.write(BytesUtil.int2bytes(fileName.getBytes("UTF-8").length + 1));
			out.write(fileName.getBytes("UTF-8"));	
			out.write((byte)0x00);

		} catch (Exception e) {
						}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_DELETE_FILE, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException("hsmDeleteFile, ErrorCode:" + response.getErrorInfo());
		}

		return 0;
	}


	/**
	 * Exports the public key stored under a label. The request is the label's UTF-8 byte length
	 * and bytes, then the ints 0 and 4, under SWC_EXP_SYNC_PUBKEY. The length prefix counts bytes,
	 * so multibyte labels frame correctly.
	 */
	public static byte[] exportPublicKey(String keyLabel) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) { logger.info("-> HSMCmd.exportPublicKey()..."); }
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> keyLabel:" + keyLabel);}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(4));			
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_EXP_SYNC_PUBKEY, param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("exportPublicKey error,"+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int pubKeyLen = BytesUtil.bytes2int(response.getData());
		byte[] pubKeyData = getBytes(response.getData(), 4, pubKeyLen);
		if (logger.isLoggable(Level.INFO)) {
			logger.info("-> HSMCmd.exportPublicKey() end");
		}
		return pubKeyData;
	}

	/**
	 * Imports a key pair under a label. The label header (length, bytes, 0, 4) is followed by the
	 * length-prefixed public key. Unlike the index overload, a null prikey is allowed and sent as
	 * length 0, and only a non-null one is logged, as ***.
	 */
	public static void importKeyPair(String keyLabel, int keysize, byte[] pubkey, byte[] prikey) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {
			logger.info("-> HSMCmd.importKeyPair()...");
		}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyLabel=" + keyLabel);
			logger.fine("=> keysize=" + keysize);
			logger.fine("=> pubkey=" + BytesUtil.bytes2hex(pubkey));
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(4));		
			out.write(BytesUtil.int2bytes(pubkey.length));
			out.write(pubkey);
			if (prikey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				if (logger.isLoggable(Level.FINE)) {
					logger.fine("=> prikey=***");
				}
				out.write(BytesUtil.int2bytes(prikey.length));
				out.write(prikey);
			}
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_IMP_SYNC_KEYPAIR, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("importKeyPair error,"+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}

		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.importKeyPair() end");}
	}

	/**
	 * Deletes the key pair stored under a label. It sends the same four-field label header used by
	 * exportPublicKey and importKeyPair, under SWC_DEL_SYNC_KEYPAIR, and reads no payload.
	 */
	public static void deleteKeyPair(String keyLabel) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) { logger.info("-> HSMCmd.deleteKeyPair()...");}
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> keyLabel=" + keyLabel);}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));	
			out.write(BytesUtil.int2bytes(4));		
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_DEL_SYNC_KEYPAIR, param);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());	}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("importKeyPair error,"+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.deleteKeyPair() end");}		
	}

	public static void generateKeyPair(int keyBits, int kpTypeCode, String keyLabel) throws CryptoException {
	}

	/**
	 * Public-key operation with a labelled key. The label header (length, bytes, 0, 4) is followed
	 * by the length-prefixed data, under SWC_SYNC_PUBKEY_OPER. The result is the length-prefixed
	 * payload.
	 */
	public static byte[] rsaPublicKeyOperation(String keyLabel, byte[] dataInput) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.rsaPublicKeyOperation()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyLabel=" + keyLabel);
			logger.fine("=> dataInput=" + BytesUtil.bytes2hex(dataInput));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));			
			out.write(BytesUtil.int2bytes(4));			
			out.write(BytesUtil.int2bytes(dataInput.length));
			out.write(dataInput);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_SYNC_PUBKEY_OPER, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("rsaPublicKeyOperation error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput = getBytes(response.getData(), 4, dataLen);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.rsaPublicKeyOperation() end");}		
		return dataOutput;
	}

	/**
	 * Private-key counterpart of the labelled rsaPublicKeyOperation. It uses the same header and
	 * data framing under SWC_SYNC_PRIKEY_OPER.
	 */
	public static byte[] rsaPrivateKeyOperation(String keyLabel, byte[] input) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.rsaPrivateKeyOperation()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyLabel=" + keyLabel);
			logger.fine("=> input=" + BytesUtil.bytes2hex(input));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(4));	
			out.write(BytesUtil.int2bytes(input.length));
			out.write(input);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_SYNC_PRIKEY_OPER, param);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("rsaPrivateKeyOperation error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput =  getBytes(response.getData(), 4, dataLen);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.rsaPrivateKeyOperation() end");}
		return dataOutput;
	}

	/**
	 * Stores key bytes under a label with SWC_IMP_SYNC_KEY. The label header has only the trailing
	 * 0, without the extra 4 used by the key-pair commands, and is followed by the length-prefixed
	 * key. A null key becomes CryptoException.
	 */
	public static void inputKey(String keyLabel, byte[] key) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.inputKey()...");}
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> keyLabel=" + keyLabel);logger.fine("=> key=" + (key == null ? "null" : "***"));}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));			
			out.write(BytesUtil.int2bytes(key.length));
			out.write(key);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_IMP_SYNC_KEY, param);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Request:" + request.toString());
		}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> Response:" + response.toString());
		}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("inputKEK error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.inputKEK() end");}	
	}

	/**
	 * Removes the symmetric key stored under a label. The request is the label length, label bytes
	 * and a 0 int, under SWC_DEL_SYNC_KEY; no payload is read.
	 */
	public static void deleteKey(String keyLabel) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.deleteKey()...");}
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> keyLabel=" + keyLabel);}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_DEL_SYNC_KEY, param);		
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("importKeyPair error,"+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.deleteKeyPair() end");}
	}

	public static void generateKey(int keyBits, String keyLabel) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateKey()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyBits=" + keyBits);
			logger.fine("=> keyLabel=" + keyLabel);
		}
	}

	/**
	 * Symmetric encryption with a labelled key under SWC_SYNC_KEY_ENCRYPT. The wire order is the
	 * label header, then algoType, then the optional iv and the data, each length-prefixed.
	 * algoType comes after the label here but first in the index overload.
	 */
	public static byte[] encrypt(int algoType, String keyLabel, byte[] key,
			byte[] iv, byte[] dataInput) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.encrypt()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> algoType=" + algoType);
			logger.fine("=> keyLabel=" + keyLabel);
			logger.fine("=> key="+ (key == null ? "null" : "***"));
			logger.fine("=> iv="+ (iv == null ? "null" : BytesUtil.bytes2hex(iv)));
			logger.fine("=> dataInput=" + BytesUtil.bytes2hex(dataInput));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));			
			out.write(BytesUtil.int2bytes(algoType));		
			if (iv == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(iv.length));
				out.write(iv);
			}
			out.write(BytesUtil.int2bytes(dataInput.length));
			out.write(dataInput);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_SYNC_KEY_ENCRYPT, param);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("encrypt error,"+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode())+ "].");
		}
		int dataLength = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.encrypt() end");}
		return dataOutput;
	}

	/**
	 * Labelled decryption. It uses the same layout as the labelled encrypt under
	 * SWC_SYNC_KEY_DECRYPT, and the plaintext is returned from the length-prefixed payload.
	 */
	public static byte[] decrypt(int algoType, String keyLabel, byte[] key,
			byte[] iv, byte[] dataInput) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.decrypt()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> algoType=" + algoType);
			logger.fine("=> keyLabel=" + keyLabel);
			logger.fine("=> key="+ (key == null ? "null" : "***"));
			logger.fine("=> iv="+ (iv == null ? "null" : BytesUtil.bytes2hex(iv)));
			logger.fine("=> dataInput=" + BytesUtil.bytes2hex(dataInput));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));		
			out.write(BytesUtil.int2bytes(algoType));		
			if (iv == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(iv.length));
				out.write(iv);
			}
			out.write(BytesUtil.int2bytes(dataInput.length));
			out.write(dataInput);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_SYNC_KEY_DECRYPT, param);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("decrypt error,"+ response.getErrorInfo()+ "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLength = BytesUtil.bytes2int(response.getData());
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.decrypt() end");}		
		return dataOutput;
	}

	/**
	 * Authenticated encryption with a labelled key. After the same three-value algorithm check,
	 * SWC_SYNC_KEY_ENCRYPT_GCM is sent for every accepted value, and algoType travels in the
	 * parameters. The data field precedes the additional-data field, the reverse of the index
	 * overload.
	 */
	public static byte[] encrypt_add(int algoType, String keyLabel, byte[] key, byte[] iv,
			byte[] dataInput, byte[] addInput) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.encrypt_add() ...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> algoType=" + algoType);
			logger.fine("=> keyLabel=" + keyLabel);
			logger.fine("=> key="+ (key == null ? "null" : "***"));
			logger.fine("=> iv="+ (iv == null ? "null" : BytesUtil.bytes2hex(iv)));
			logger.fine("=> dataInput=" + BytesUtil.bytes2hex(dataInput));
		}
		if ((algoType != GBAlgorithmID_SGD.SGD_AES_GCM)
				&& (algoType != GBAlgorithmID_SGD.SGD_SM4_GCM)
				&& (algoType != GBAlgorithmID_SGD.SGD_SM4_CCM)) {
			throw new CryptoException("Algorithm identification error");
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));			
			out.write(BytesUtil.int2bytes(algoType));		
			if (iv == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(iv.length));
				out.write(iv);
			}
			out.write(BytesUtil.int2bytes(dataInput.length));
			out.write(dataInput);
			if (addInput == null || addInput.length == 0) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(addInput.length));
				out.write(addInput);
			}			
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) length error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_SYNC_KEY_ENCRYPT_GCM, param);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("encrypt_add error,"+ response.getErrorInfo()+ "[0x"
					+ Integer.toHexString(response.getErrorCode())+ "].");
		}
		// Same response split as the index overload. The ciphertext and MAC are joined with their
		// two length ints dropped, so a 32-byte ciphertext and a 16-byte MAC give 48 bytes.
		byte[] tempData = response.getData();
		byte[] returnData = new byte[tempData.length-8];
		byte[] tempData1 = new byte[4];
		int dataLength = BytesUtil.bytes2int(response.getData());
		System.arraycopy(tempData, 4, returnData, 0, dataLength);
		System.arraycopy(tempData, 4+dataLength, tempData1, 0, 4);
		int macLength = BytesUtil.bytes2int(tempData1);
		System.arraycopy(tempData, 8+dataLength, returnData, dataLength, macLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.encrypt_add() end");}
		return returnData;
	}

	/**
	 * Authenticated decryption with a labelled key under SWC_SYNC_KEY_DECRYPT_GCM. The input's
	 * last 16 bytes are taken as the MAC. The field order is the label header, algoType, iv,
	 * ciphertext, additional data and then the MAC. A failed MAC check returns null.
	 */
	public static byte[] decrypt_add(int algoType, String keyLabel, byte[] key, byte[] iv,
			byte[] dataInput, byte[] addInput) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.decrypt_add() ...");}
		int type = 0;
		if (key == null) type = 1;		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));		
			out.write(BytesUtil.int2bytes(algoType));	
			if (iv == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(iv.length));
				out.write(iv);
			}
			// A 40-byte input splits into 24 bytes of ciphertext and 16 of MAC. Input under 16
			// bytes gives a negative array size, which is caught and rethrown as CryptoException.
			byte[] macData = new byte[16];
			byte[] encData = new byte[dataInput.length-16];
			System.arraycopy(dataInput, 0, encData, 0, encData.length);
			System.arraycopy(dataInput, encData.length, macData, 0, macData.length);
			out.write(BytesUtil.int2bytes(encData.length));
			out.write(encData);
			if (addInput != null && addInput.length != 0) {
				out.write(BytesUtil.int2bytes(addInput.length));
				out.write(addInput);	
			}else{
				out.write(BytesUtil.int2bytes(0));
			} 		
			out.write(BytesUtil.int2bytes(macData.length));
			out.write(macData);			
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) length error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_SYNC_KEY_DECRYPT_GCM, param);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("encrypt_add error,"+ response.getErrorInfo()
					+ "[0x"+ Integer.toHexString(response.getErrorCode()) + "].");
		}		
		// The response starts with a check int and then a length. Plaintext starts at offset 8
		// only when the check is 0; otherwise the method returns null.
		byte[] tempData = response.getData();
		byte[] macCode = new byte[4];
		byte[] tempLenData = new byte[4];
		System.arraycopy(tempData, 0, macCode, 0, macCode.length);
		System.arraycopy(tempData, 4, tempLenData, 0, tempLenData.length);
		int macCheckCode = BytesUtil.bytes2int(macCode);
		if (macCheckCode != 0) {
			return null;
		}
		int dataLength = BytesUtil.bytes2int(tempLenData);
		byte[] dataOutput = getBytes(tempData, 8, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.decrypt_add() end");}
		return dataOutput;
	}
	
	/**
	 * PBKDF2 into a labelled key under SWC_SYNC_KEY_PBKDF2. The field order differs from the index
	 * overload: label header, hashAlg, salt, password, then iteraCount and outLength at the end.
	 * It returns the length-prefixed payload.
	 */
	public static byte[] genPBKDF2KeyExt(int hashAlg, int iteraCount, int outLength, 
			byte[] pwd, byte[] salt, String keyLabel) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.genPBKDF2Key()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> hashAlg=" + hashAlg);
			logger.fine("=> iteraCount=" + iteraCount);
			logger.fine("=> outLength=" + outLength);
			logger.fine("=> pwd=" + (pwd == null ? "null" : "***"));
			logger.fine("=> salt=" + BytesUtil.bytes2hex(salt));
			logger.fine("=> keyLabel=" + keyLabel);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyLabel.getBytes("UTF-8").length));
			out.write(keyLabel.getBytes("UTF-8"));
			out.write(BytesUtil.int2bytes(0));			
			out.write(BytesUtil.int2bytes(hashAlg));
			out.write(BytesUtil.int2bytes(salt.length));
			out.write(salt);
			out.write(BytesUtil.int2bytes(pwd.length));
			out.write(pwd);
			out.write(BytesUtil.int2bytes(iteraCount));
			out.write(BytesUtil.int2bytes(outLength));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_SYNC_KEY_PBKDF2, param);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}
		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("genPBKDF2Key error,"+ response.getErrorInfo()
					+ "[0x"+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLength	= BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);	
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.genPBKDF2Key() end");}
		return dataOutput;
	}

	/**
	 * Generates a key pair whose private half comes back protected under the key at kekIndex. The
	 * parameters are alg, bits, kekIndex and kekAlg. The result list holds the public block at
	 * index 0 and the private block at index 1.
	 */
	public static List<byte[]> generateEncKeyPairWithKEK(int alg,
			int bits, int kekIndex, int kekAlg) throws CryptoException {
		
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateEncKeyPairWithKEK()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> alg=" + alg);
			logger.fine("=> bits=" + bits);
			logger.fine("=> kekIndex=" + kekIndex);
			logger.fine("=> keyAlg=" + kekAlg);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(alg));			
			out.write(BytesUtil.int2bytes(bits));
			out.write(BytesUtil.int2bytes(kekIndex));
			out.write(BytesUtil.int2bytes(kekAlg));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_GEN_CIPHER_KEY_PAIR, param);

		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("generateEncKeyPairWithKEK error,"+ response.getErrorInfo()+ "[0x"
					+ Integer.toHexString(response.getErrorCode())+ "].");
		}
		// With pubLength 64, the private length int is at 68 and the private bytes start at 72.
		// The private length is read as a separate 4-byte slice before conversion.
		int pubLength = BytesUtil.bytes2int(response.getData());	
		byte[] pubOutput = getBytes(response.getData(), 4, pubLength);
		byte[] priLen = getBytes(response.getData(), 4+pubLength, 4);
		int priLength = BytesUtil.bytes2int(priLen);
		byte[] priOutput = getBytes(response.getData(), 4+pubLength+4, priLength);	
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generateEncKeyPairWithKEK() end");}
		List<byte[]> dataOutput = new ArrayList<byte[]>();
		dataOutput.add(pubOutput);
		dataOutput.add(priOutput);
		return dataOutput;
	}
	
	/**
	 * Signs data with a private key given in protected form together with the KEK algorithm and
	 * index that unlock it. The parameters are signAlg, hashAlg, kekAlg, kekIndex, then the
	 * protected key and the data, each length-prefixed. The signature comes back length-prefixed.
	 */
	public static byte[] signWithEncPrivateKey(int signAlg,
			int hashAlg, int kekAlg, int kekIndex, byte[] encPrivateKey, byte[] data) throws CryptoException {
		
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.signWithEncPrivateKey()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> signAlg=" + signAlg);
			logger.fine("=> hashAlg=" + hashAlg);
			logger.fine("=> kekAlg=" + kekAlg);
			logger.fine("=> kekIndex=" + kekIndex);
			logger.fine("=> encPrivateKey=" + BytesUtil.bytes2hex(encPrivateKey));
			logger.fine("=> data=" + BytesUtil.bytes2hex(data));
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(signAlg));			
			out.write(BytesUtil.int2bytes(hashAlg));
			out.write(BytesUtil.int2bytes(kekAlg));
			out.write(BytesUtil.int2bytes(kekIndex));
			out.write(BytesUtil.int2bytes(encPrivateKey.length));
			out.write(encPrivateKey);
			out.write(BytesUtil.int2bytes(data.length));
			out.write(data);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_ECC_SIGN_CIPHER_KEY, param);

		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("signWithEncPrivateKey error,"+ response.getErrorInfo()+ "[0x"
					+ Integer.toHexString(response.getErrorCode())+ "].");
		}
		int dataOutputLength	= BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataOutputLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.signWithEncPrivateKey() end");}
		return dataOutput;
	}

	/**
	 * Asks the device for a symmetric key under SWC_GEN_CIPHER_KEK. The parameters are alg,
	 * kekIndex and keyBits. The key is returned to the caller as the length-prefixed payload, not
	 * kept in a slot.
	 */
	public static byte[] generatSymEncKey(int alg,
			int kekIndex, int keyBits) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.generatSymEncKey()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> alg=" + alg);
			logger.fine("=> kekIndex=" + kekIndex);
			logger.fine("=> keyBits=" + keyBits);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(alg));			
			out.write(BytesUtil.int2bytes(kekIndex));
			out.write(BytesUtil.int2bytes(keyBits));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_GEN_CIPHER_KEK, param);

		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("signWithEncPrivateKey error,"+ response.getErrorInfo()+ "[0x"
					+ Integer.toHexString(response.getErrorCode())+ "].");
		}
		int dataOutputLength	= BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataOutputLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.signWithEncPrivateKey() end");}
		return dataOutput;
	}
	
	/**
	 * Symmetric encryption with a key given in protected form. The parameters are alg, the
	 * length-prefixed encKey, paddingType, optional iv, kekAlg, kekIndex and the length-prefixed
	 * data. The ciphertext is returned from the length-prefixed payload.
	 */
	public static byte[] symEncryptWithEncKey(int alg, byte[] encKey, int paddingType, 
		byte[]iv, int kekAlg, int kekIndex, byte[] data) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.symEncryptWithEncKey()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> alg=" + alg);
			logger.fine("=> encKey=" + BytesUtil.bytes2hex(encKey));
			logger.fine("=> paddingType=" + paddingType);
			logger.fine("=> iv="+ (iv == null ? "null" : BytesUtil.bytes2hex(iv)));
			logger.fine("=> kekAlg=" + kekAlg);
			logger.fine("=> kekIndex=" + kekIndex);
			logger.fine("=> data=" + BytesUtil.bytes2hex(data));
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(alg));			
			out.write(BytesUtil.int2bytes(encKey.length));
			out.write(encKey);
			out.write(BytesUtil.int2bytes(paddingType));
			if (iv == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(iv.length));
				out.write(iv);
			}
			out.write(BytesUtil.int2bytes(kekAlg));
			out.write(BytesUtil.int2bytes(kekIndex));
			out.write(BytesUtil.int2bytes(data.length));
			out.write(data);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_SYMM_CIPHER_KEY_ENCRYPT, param);

		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("symEncryptWithEncKey error,"+ response.getErrorInfo()+ "[0x"
					+ Integer.toHexString(response.getErrorCode())+ "].");
		}
		int dataOutputLength	= BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataOutputLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.symEncryptWithEncKey() end");}
		return dataOutput;
	}
	
	/**
	 * Decryption mirror of symEncryptWithEncKey. It uses the same field order under
	 * SWC_SYMM_CIPHER_KEY_DECRYPT, and the plaintext comes back length-prefixed.
	 */
	public static byte[] symDecryptWithEncKey(int alg, byte[] encKey, int paddingType, 
		byte[]iv, int kekAlg, int kekIndex, byte[] data) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.symDecryptWithEncKey()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> alg=" + alg);
			logger.fine("=> encKey=" + BytesUtil.bytes2hex(encKey));
			logger.fine("=> paddingType=" + paddingType);
			logger.fine("=> iv="+ (iv == null ? "null" : BytesUtil.bytes2hex(iv)));
			logger.fine("=> kekAlg=" + kekAlg);
			logger.fine("=> kekIndex=" + kekIndex);
			logger.fine("=> data=" + BytesUtil.bytes2hex(data));
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(alg));			
			out.write(BytesUtil.int2bytes(encKey.length));
			out.write(encKey);
			out.write(BytesUtil.int2bytes(paddingType));
			if (iv == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(iv.length));
				out.write(iv);
			}
			out.write(BytesUtil.int2bytes(kekAlg));
			out.write(BytesUtil.int2bytes(kekIndex));
			out.write(BytesUtil.int2bytes(data.length));
			out.write(data);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_SYMM_CIPHER_KEY_DECRYPT, param);

		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}

		Response response = communicate(request);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}

		if (response.getErrorCode() != 0) {
			throw new CryptoException("symDecryptWithEncKey error,"+ response.getErrorInfo()+ "[0x"
					+ Integer.toHexString(response.getErrorCode())+ "].");
		}
		int dataOutputLength = BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataOutputLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.symDecryptWithEncKey() end");}
		return dataOutput;
	}
	
	
	/**
	 * SM2 key agreement under SWC_GEN_AGMT_DATA. The parameters are flag, keyIndex and keyBits,
	 * then the four encoded key structs back to back, then ownId and opId, each length-prefixed.
	 * The key structs carry no length prefix, so the device splits them by the fixed size of each
	 * encode() output.
	 */
	public static byte[] keyAgreement_SM2(int flag, int keyIndex, 
			SM2refPublicKey ownTmpPubKey, SM2refPrivateKey ownTmpPriKey, 
			SM2refPublicKey opPubKey, SM2refPublicKey opTmpPubKey, 
			int keyBits, byte[] ownId, byte[] opId) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> keyAgreement_SM2()...");}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> flag=" + flag);
			logger.finest("=> keyIndex=" + keyIndex);
			logger.finest("=> ownTmpPubKey=" + BytesUtil.hexEncode(ownTmpPubKey.encode()));
			logger.finest("=> ownTmpPriKey=" + (ownTmpPriKey == null ? "null" : "***"));
			logger.finest("=> opPubKey=" + BytesUtil.hexEncode(opPubKey.encode()));
			logger.finest("=> opTmpPubKey=" + BytesUtil.hexEncode(opTmpPubKey.encode()));
			logger.finest("=> keyBits=" + keyBits);
			logger.finest("=> ownId=" + BytesUtil.hexEncode(ownId));
			logger.finest("=> opId=" + BytesUtil.hexEncode(opId));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(flag));
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyBits));
			out.write(ownTmpPubKey.encode());
			out.write(ownTmpPriKey.encode());
			out.write(opPubKey.encode());
			out.write(opTmpPubKey.encode());
			// Only the identities are length-prefixed. A 16-byte ownId is preceded by the int 16,
			// and opId follows in the same way.
			out.write(BytesUtil.int2bytes(ownId.length));
			out.write(ownId);
			out.write(BytesUtil.int2bytes(opId.length));
			out.write(opId);
		} catch (Exception e) {
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_GEN_AGMT_DATA, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		int dataLength = BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- keyAgreement_SM2() end");}
		return dataOutput;
	}	
	
	/**
	 * Sends A and ks, each length-prefixed, followed by i and j as plain ints, under
	 * SWC_DERIVATIVE_PUBSIGN. The result is returned from the length-prefixed payload.
	 */
	public static byte[] derivativePubSign(byte[] A, byte[] ks, int i, int j) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> derivativePubSign()...");}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> A=" + BytesUtil.hexEncode(A));
			logger.finest("=> ks=" + BytesUtil.hexEncode(ks));
			logger.finest("=> i=" + i);
			logger.finest("=> j=" + j);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(A.length));			
			out.write(A);
			out.write(BytesUtil.int2bytes(ks.length));			
			out.write(ks);
			out.write(BytesUtil.int2bytes(i));			
			out.write(BytesUtil.int2bytes(j));		
		} catch (Exception e) {
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_DERIVATIVE_PUBSIGN, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		int dataLength = BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- derivativePubSign() end");}
		return dataOutput;
	}

	/**
	 * Same framing as derivativePubSign: P and kE with their lengths, then i and j. It is sent as
	 * SWC_DERIVATIVE_PUBENC, and the result is the length-prefixed payload.
	 */
	public static byte[] derivativePubEnc(byte[] P, byte[] kE, int i, int j) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> derivativePubEnc()...");}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> P=" + BytesUtil.hexEncode(P));
			logger.finest("=> kE=" + BytesUtil.hexEncode(kE));
			logger.finest("=> i=" + i);
			logger.finest("=> j=" + j);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(P.length));			
			out.write(P);
			out.write(BytesUtil.int2bytes(kE.length));			
			out.write(kE);
			out.write(BytesUtil.int2bytes(i));			
			out.write(BytesUtil.int2bytes(j));		
		} catch (Exception e) {
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_DERIVATIVE_PUBENC, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		int dataLength = BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- derivativePubEnc() end");}
		return dataOutput;
	}
	
	/**
	 * Same framing again, with A and kS followed by i and j, under SWC_DERIVATIVE_PRISIGN. The
	 * length-prefixed result is returned.
	 */
	public static byte[] derivativePriSign(byte[] A, byte[] kS, int i, int j) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> derivativePubEnc()...");}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> A=" + BytesUtil.hexEncode(A));
			logger.finest("=> kS=" + BytesUtil.hexEncode(kS));
			logger.finest("=> i=" + i);
			logger.finest("=> j=" + j);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(A.length));			
			out.write(A);
			out.write(BytesUtil.int2bytes(kS.length));			
			out.write(kS);
			out.write(BytesUtil.int2bytes(i));			
			out.write(BytesUtil.int2bytes(j));		
		} catch (Exception e) {
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_DERIVATIVE_PRISIGN, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		int dataLength = BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- derivativePubEnc() end");}
		return dataOutput;
	}

	/**
	 * P and kE are sent with their lengths, then i and j, under SWC_DERIVATIVE_PRIENC. The
	 * length-prefixed payload is returned.
	 */
	public static byte[] derivativePriEnc(byte[] P, byte[] kE, int i, int j) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> derivativePubEnc()...");}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> P=" + BytesUtil.hexEncode(P));
			logger.finest("=> kE=" + BytesUtil.hexEncode(kE));
			logger.finest("=> i=" + i);
			logger.finest("=> j=" + j);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(P.length));			
			out.write(P);
			out.write(BytesUtil.int2bytes(kE.length));			
			out.write(kE);
			out.write(BytesUtil.int2bytes(i));			
			out.write(BytesUtil.int2bytes(j));		
		} catch (Exception e) {
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_DERIVATIVE_PRIENC, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		int dataLength = BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- derivativePubEnc() end");}
		return dataOutput;
	}
	
	/**
	 * Sends Bij and C, each length-prefixed, with no further fields, under SWC_MAKEFULL_PUBKEY. It
	 * returns the device's length-prefixed answer.
	 */
	public static byte[] makeFullPubKey(byte[] Bij, byte[] C) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> derivativePubEnc()...");}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> Bij=" + BytesUtil.hexEncode(Bij));
			logger.finest("=> C=" + BytesUtil.hexEncode(C));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(Bij.length));			
			out.write(Bij);
			out.write(BytesUtil.int2bytes(C.length));			
			out.write(C);
		} catch (Exception e) {
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_MAKEFULL_PUBKEY, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		int dataLength = BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- derivativePubEnc() end");}
		return dataOutput;
	}
	
	/**
	 * Same two-field framing as makeFullPubKey but under SWC_MAKEFULL_PRIKEY. The length-prefixed
	 * payload is returned.
	 */
	public static byte[] makeFullPriKey(byte[] Bij, byte[] C) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> derivativePubEnc()...");}
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> Bij=" + BytesUtil.hexEncode(Bij));
			logger.finest("=> C=" + BytesUtil.hexEncode(C));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(Bij.length));			
			out.write(Bij);
			out.write(BytesUtil.int2bytes(C.length));			
			out.write(C);
		} catch (Exception e) {
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_MAKEFULL_PRIKEY, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {
			throw new CryptoException(response.getErrorInfo());
		}
		int dataLength = BytesUtil.bytes2int(response.getData());	
		byte[] dataOutput = getBytes(response.getData(), 4, dataLength);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- derivativePubEnc() end");}
		return dataOutput;
	}	

	/**
	 * EdDSA version of generateECDSAKeyPair. It accepts only SGD_EdDSA before sending anything,
	 * then sends kpTypeCode, keyBits and curetype through SWC_GEN_KEY_PAIR. It splits the public
	 * and private blocks in the same order.
	 */
	public static ByteKeyPair generateEdDSAKeyPair(int keyBits, int kpTypeCode, int curetype)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) { logger.info("-> generateEdDSAKeyPair()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyBits=" + keyBits);
			logger.fine("=> kpTypeCode=" + kpTypeCode);
			logger.fine("=> curetype=" + curetype);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (kpTypeCode != GBAlgorithmID_SGD.SGD_EdDSA) {throw new CryptoException("only support SGD_EdDSA");}
		try {
			out.write(BytesUtil.int2bytes(kpTypeCode));
			out.write(BytesUtil.int2bytes(keyBits));
			out.write(BytesUtil.int2bytes(curetype));
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_GEN_KEY_PAIR, param);
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);

		if (response.getErrorCode() != 0) {throw new CryptoException(response.getErrorInfo());}
		int pubKeyLen = BytesUtil.bytes2int(response.getData());
		byte[] pubKeyData = getBytes(response.getData(), 4, pubKeyLen);
		int priKeyLen = BytesUtil.bytes2int(response.getData(), 4 + pubKeyLen);
		byte[] priKeyData = getBytes(response.getData(), 4 + pubKeyLen + 4,priKeyLen);
		ByteKeyPair byteKeyPair = new ByteKeyPair(pubKeyData, priKeyData);
		if (logger.isLoggable(Level.FINE)) { logger.fine("=> EdByteKeyPair=" + byteKeyPair); }
		if (logger.isLoggable(Level.INFO)) { logger.info("<- generateEDDSAKeyPair() end");}
		return byteKeyPair;
	}

	/**
	 * EdDSA signing of the supplied bytes. It uses the same index-or-inline key layout as
	 * ecdsaSign under SWC_EDDSA_SIGN, and the payload is decoded into an EdDSArefSignature.
	 */
	public static EdDSArefSignature eddsaSign(int keyUsage, int keyIndex,
			EdDSArefPrivateKey privateKey, byte[] hash) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> eddsaSign()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> privateKey="
					+ (privateKey == null ? "null" : "***"));
			logger.fine("=> hash=" + BytesUtil.hexEncode(hash));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (privateKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(privateKey.size()));
				out.write(privateKey.encode());
			}
			out.write(BytesUtil.int2bytes(hash.length));
			out.write(hash);
		} catch (Exception e) {
			}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_EDDSA_SIGN, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException("ECDSA Sign: " + response.getErrorInfo());
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		byte[] data = getBytes(response.getData(), 4, dataLen);

		EdDSArefSignature sigData = new EdDSArefSignature();
		sigData.decode(data);
		if (logger.isLoggable(Level.INFO)) {logger.info("<- eddsaSign() end");}
		return sigData;
	}

	/**
	 * EdDSA verification. The parameters are key fields, then the hash, then the signature struct,
	 * each length-prefixed. It returns true on error code 0 and throws otherwise.
	 */
	public static boolean eddsaVerify(int keyUsage, int keyIndex,
			EdDSArefPublicKey publicKey, byte[] hash, EdDSArefSignature sigData)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> eddsaVerify()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> publicKey="
					+ (publicKey == null ? "null" : BytesUtil.hexEncode(publicKey
							.encode())));
			logger.fine("=> hash=" + BytesUtil.hexEncode(hash));
			logger.fine("=> sigData=" + BytesUtil.hexEncode(sigData.encode()));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			if (publicKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(publicKey.size()));
				out.write(publicKey.encode());
			}
			out.write(BytesUtil.int2bytes(hash.length));
			out.write(hash);
			out.write(BytesUtil.int2bytes(sigData.size()));
			out.write(sigData.encode());
		} catch (Exception e) {
			}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_EDDSA_VERIFY, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException("EdDSA Verify: " + response.getErrorInfo());
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("<- eddsaVerify() end");}
		return true;
	}
	
	/**
	 * Loads key bytes into slot keyIndex through SWC_IMP_KEY_PAIR_SYNC, on the device at ipAddress
	 * via socketCommunicationIP rather than the default connection. The device's reply is decoded
	 * into a SyncInfoDataSt.
	 */
	public static SyncInfoDataSt syncInputKEK(int keyIndex, byte[] key, String ipAddress) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.syncInputKEK()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> key=" + (key == null ? "null" : "***"));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(1));
			out.write(BytesUtil.int2bytes(1));
			// The key size is sent in bits, derived from the byte length: a 16-byte key gives 128.
			out.write(BytesUtil.int2bytes(key.length * 8));
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(key.length));
			out.write(key);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.",e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_IMP_KEY_PAIR_SYNC, param);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunicationIP(request, ipAddress);

		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("syncInputKEK error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		if (logger.isLoggable(Level.FINE)) {logger.fine("dataLen---->" + dataLen);}
		// The first int counts a 4-byte field at offset 4 plus the struct, so the struct starts at
		// 8 and is dataLen − 4 bytes long. dataLen 20 yields 16 struct bytes.
		byte[] data = getBytes(response.getData(), 8, dataLen - 4);
		if (logger.isLoggable(Level.FINE)) {logger.fine("data---->" + BytesUtil.bytes2hex(data));}
		SyncInfoDataSt syncData = new SyncInfoDataSt();
		syncData.decode(data);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.syncInputKEK() end");}
		return syncData;
	}
	
	/**
	 * Key-pair import through SWC_IMP_KEY_PAIR_SYNC on the device at ipAddress. Compared with
	 * importKeyPair, a fixed 1 is inserted after algoType and before keysize and keyIndex. The
	 * reply is parsed like syncInputKEK's into a SyncInfoDataSt.
	 */
	public static SyncInfoDataSt syncImportKeyPair(int algoType, int keyIndex,
			int keysize, byte[] pubkey, byte[] prikey, String ipAddress) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.syncImportKeyPair()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> algoType=" + algoType);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> keysize=" + keysize);
			logger.fine("=> pubkey=" + BytesUtil.bytes2hex(pubkey));
			logger.fine("=> prikey=" + (prikey == null ? "null" : "***"));
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(algoType));	
			out.write(BytesUtil.int2bytes(1));
			out.write(BytesUtil.int2bytes(keysize));
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(pubkey.length));
			out.write(pubkey);
			out.write(BytesUtil.int2bytes(prikey.length));
			out.write(prikey);
		} catch (Exception e) {
			throw new CryptoException("Transform(int2bytes) parameter error.", e);
		}
		byte[] param = out.toByteArray();
		Request request = new Request(GBCMDConst_SWC.SWC_IMP_KEY_PAIR_SYNC, param);
		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Request:" + request.toString());}
		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunicationIP(request, ipAddress);

		if (logger.isLoggable(Level.FINE)) {logger.fine("=> Response:" + response.toString());}
		if (response.getErrorCode() != 0) {
			throw new CryptoException("syncImportKeyPair error,"
					+ response.getErrorInfo() + "[0x"
					+ Integer.toHexString(response.getErrorCode()) + "].");
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		if (logger.isLoggable(Level.FINE)) {logger.fine("dataLen---->" + dataLen);}
		// Same offsets as in syncInputKEK: the struct begins at 8 and its length is the first int
		// minus 4.
		byte[] data = getBytes(response.getData(), 8, dataLen - 4);
		if (logger.isLoggable(Level.FINE)) {logger.fine("data---->" + BytesUtil.bytes2hex(data));}
		SyncInfoDataSt syncData = new SyncInfoDataSt();
		syncData.decode(data);
		if (logger.isLoggable(Level.INFO)) {logger.info("-> HSMCmd.syncImportKeyPair() end");}
		return syncData;
	}
	
	/**
	 * ECDSA signing variant under SWC_ECDSA_SIGN_BC. mode is an extra int placed after the 0 field
	 * and before the key length. The signature is returned as raw payload bytes rather than
	 * decoded into ECDSArefSignature.
	 */
	public static byte[] ecdsaSign_BC(int keyUsage, int keyIndex,
			ECDSArefPrivateKey privateKey, int mode, byte[] hash) throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> ecdsaSign()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> privateKey=" + (privateKey == null ? "null" : "***"));
			logger.fine("=> mode=" + mode);
			logger.fine("=> hash=" + BytesUtil.hexEncode(hash));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(mode));
			if (privateKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(privateKey.size()));
				out.write(privateKey.encode());
			}
			out.write(BytesUtil.int2bytes(hash.length));
			out.write(hash);
		} catch (Exception e) {
			}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECDSA_SIGN_BC, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException("ECDSA Sign: " + response.getErrorInfo());
		}
		int dataLen = BytesUtil.bytes2int(response.getData());
		byte[] data = getBytes(response.getData(), 4, dataLen);

		if (logger.isLoggable(Level.INFO)) {logger.info("<- ecdsaSign() end");}
		return data;
	}

	/**
	 * Verification counterpart of ecdsaSign_BC. mode goes in the same position, and the signature
	 * is sent as raw bytes with their array length instead of as an encoded struct. It returns
	 * true on error code 0 and throws otherwise.
	 */
	public static boolean ecdsaVerify_BC(int keyUsage, int keyIndex,
			ECDSArefPublicKey publicKey, int mode, byte[] hash, byte[] sigData)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO)) {logger.info("-> ecdsaVerify()...");}
		if (logger.isLoggable(Level.FINE)) {
			logger.fine("=> keyUsage=" + keyUsage);
			logger.fine("=> keyIndex=" + keyIndex);
			logger.fine("=> publicKey=" + (publicKey == null ? "null" : BytesUtil.hexEncode(publicKey.encode())));
			logger.fine("=> mode=" + mode);
			logger.fine("=> hash=" + BytesUtil.hexEncode(hash));
			logger.fine("=> sigData=" + BytesUtil.hexEncode(sigData));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			out.write(BytesUtil.int2bytes(keyIndex));
			out.write(BytesUtil.int2bytes(keyUsage));
			out.write(BytesUtil.int2bytes(0));
			out.write(BytesUtil.int2bytes(mode));
			if (publicKey == null) {
				out.write(BytesUtil.int2bytes(0));
			} else {
				out.write(BytesUtil.int2bytes(publicKey.size()));
				out.write(publicKey.encode());
			}
			out.write(BytesUtil.int2bytes(hash.length));
			out.write(hash);
			out.write(BytesUtil.int2bytes(sigData.length));
			out.write(sigData);
		} catch (Exception e) {
			}
		byte[] param = out.toByteArray();
		Request request = new Request(
				GBCMDConst_SWC.SWC_ECDSA_VERIFY_BC, param);

		NetCommunication net = new NetCommunication();
		Response response = net.socketCommunication(request);
		if (response.getErrorCode() != 0) {
			throw new CryptoException("ECDSA Verify: " + response.getErrorInfo());
		}
		if (logger.isLoggable(Level.INFO)) {logger.info("<- ecdsaVerify() end");}
		return true;
	}
}
