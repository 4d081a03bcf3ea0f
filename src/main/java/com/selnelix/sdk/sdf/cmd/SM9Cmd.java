/*
 * Exposes SM9 operations as static calls that run on a remote device. For each operation a
 * matching builder turns the arguments into a byte array. That array is wrapped in an
 * SM9Parameter, tagged with a function name, a flow value and, for some operations, an interface
 * class, and sent through a new NetCommunication. A nonzero result code in the Response becomes a
 * CryptoException carrying the server's message; otherwise the same builder parses the Response
 * into the return type. Calls share no state except the static logger, so no call order is needed.
 */
package com.selnelix.sdk.sdf.cmd;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.bean.SM9.SM9Cipher;
import com.selnelix.sdk.bean.SM9.SM9Signature;
import com.selnelix.sdk.bean.SM9.SM9refEncMasterPublicKey;
import com.selnelix.sdk.bean.SM9.SM9refEncUserPrivateKey;
import com.selnelix.sdk.bean.SM9.SM9refKeyPackage;
import com.selnelix.sdk.bean.SM9.SM9refSignMasterPublicKey;
import com.selnelix.sdk.bean.SM9.SM9refSignUserPrivateKey;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.request.SM9Parameter;
import com.selnelix.sdk.sdf.build.sm9.ExportSM9EncMasterPublicKeyBuilder;
import com.selnelix.sdk.sdf.build.sm9.ExportSM9SignMasterPublicKeyBuilder;
import com.selnelix.sdk.sdf.build.sm9.GenerateSM9EncUserPrivateKeyBuilder;
import com.selnelix.sdk.sdf.build.sm9.GenerateSM9SignUserPrivateKeyBuilder;
import com.selnelix.sdk.sdf.build.sm9.SM9DecKeyPackageBuilder;
import com.selnelix.sdk.sdf.build.sm9.SM9DecryptBuilder;
import com.selnelix.sdk.sdf.build.sm9.SM9EncryptBuilder;
import com.selnelix.sdk.sdf.build.sm9.SM9SignBuilder;
import com.selnelix.sdk.sdf.build.sm9.SM9VerifyBuilder;
import com.selnelix.sdk.sdf.build.sm9.SM9refKeyPackageBuilder;
import com.selnelix.sdk.socket.NetCommunication;
import com.selnelix.sdk.socket.bean.Response;
import com.selnelix.util.Bytes;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SM9Cmd {

	/**
	 * Taken from GlobalData, so level changes made there also control what this class prints.
	 */
	static Logger logger = GlobalData.logger;

	/**
	 * Interface class tag for encrypt, decrypt, encap and decap requests.
	 */
	final static int SWC_INTERFACE_CRYPTO = 1;
	/**
	 * Interface class tag for sign and verify requests; export and key-generation requests never
	 * call setBusinessInterfaceClass, so they keep SM9Parameter's own default.
	 */
	final static int SWC_INTERFACE_SIGN = 2;

	/*********************************************************************************************/
	/*************************************  SM9数字签名算法 *************************************/
	/*********************************************************************************************/

	/**
	 * 导出SM9签名主公钥。
	 * 
	 * @return SM9签名主公钥 SM9refSignMasterPublicKey
	 * @throws CryptoException
	 */
	public static SM9refSignMasterPublicKey exportSignMasterPublicKey() throws CryptoException {
		// The isLoggable guard skips building the message when INFO is off; every method that
		// talks to the device uses the same guard.
		if (logger.isLoggable(Level.INFO))
			logger.info("-> exportSignMasterPublicKey()...");
		// The builder takes no arguments here, so the request names no key index and the device
		// decides which master public key to export.
		byte[] param = ExportSM9SignMasterPublicKeyBuilder.buildRequest();
		SM9Parameter request = new SM9Parameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ExportSignMasterPublicKey_SM9");
		// Export and key-generation calls take their flow value from this structure's size, sign
		// and verify pass 1, and encrypt passes the plaintext length.
		request.setFlowValue(SM9refSignMasterPublicKey.sizeof());
		Response response = net.socketCommunication(request);
		// Any nonzero code, positive or negative, counts as failure; the exception is thrown
		// before buildResponse runs, so a failed call never returns a partly parsed key.
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		// The same builder class writes the request and reads the reply, so both byte layouts must
		// be changed together.
		return ExportSM9SignMasterPublicKeyBuilder.buildResponse(response);
	}

	/**
	 * 导出SM9加密主公钥。
	 * 
	 * @return SM9加密主公钥 SM9refEncMasterPublicKey
	 * @throws CryptoException
	 */
	public static SM9refEncMasterPublicKey exportEncMasterPublicKey() throws CryptoException {
		if (logger.isLoggable(Level.INFO))
			logger.info("-> exportEncMasterPublicKey()...");
		// As in the signing export, the request carries no key index.
		byte[] param = ExportSM9EncMasterPublicKeyBuilder.buildRequest();
		SM9Parameter request = new SM9Parameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ExportEncMasterPublicKey_SM9");
		request.setFlowValue(SM9refSignMasterPublicKey.sizeof());
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		return ExportSM9EncMasterPublicKeyBuilder.buildResponse(response);
	}

	/**
	 * 使用签名主密钥产生用户的签名私钥。
	 * 
	 * @param hid    标识符类型 hid 参数
	 * @param userID 用户标识
	 * @param keyID  签名主密钥索引
	 * @return 签名私钥 String
	 * @throws CryptoException
	 */
	public static String generateSignUserPrivateKey(byte hid, byte[] userID, String keyID) throws CryptoException {
		if (logger.isLoggable(Level.INFO))
			logger.info("-> generateSignUserPrivateKey()...");
		// At FINEST the inputs are dumped; Arrays.toString prints userID as signed decimals, so
		// bytes 0x41 0x42 appear as "[65, 66]".
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> hid=" + hid);
			logger.finest("=> userID=" + Arrays.toString(userID));
			logger.finest("=> keyID=" + keyID);
		}
		// hid, userID and keyID are packed into one byte array by the builder; keyID picks the
		// master key held on the device.
		byte[] param = GenerateSM9SignUserPrivateKeyBuilder.buildRequest(hid, userID, keyID);
		SM9Parameter request = new SM9Parameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_GenerateSignUserPrivateKey_SM9");
		request.setFlowValue(SM9refSignMasterPublicKey.sizeof());
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		// The key comes back as a String in whatever form GenerateSM9SignUserPrivateKeyBuilder
		// produces from the reply.
		return GenerateSM9SignUserPrivateKeyBuilder.buildResponse(response);
	}

	/**
	 * 使用加密主密钥产生用户的加密私钥。
	 * 
	 * @param hid    标识符类型 hid 参数
	 * @param userID 用户标识
	 * @param keyID  加密主密钥索引
	 * @return 加密私钥 String
	 * @throws CryptoException
	 */
	public static String generateEncUserPrivateKey(byte hid, byte[] userID, String keyID) throws CryptoException {
		if (logger.isLoggable(Level.INFO))
			logger.info("-> generateEncUserPrivateKey()...");
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> hid=" + hid);
			logger.finest("=> userID=" + Arrays.toString(userID));
			logger.finest("=> keyID=" + keyID);
		}
		// Same packing as the signing variant, but the builder and function name target the
		// encryption master key.
		byte[] param = GenerateSM9EncUserPrivateKeyBuilder.buildRequest(hid, userID, keyID);
		SM9Parameter request = new SM9Parameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_GenerateEncUserPrivateKey_SM9");
		request.setFlowValue(SM9refSignMasterPublicKey.sizeof());
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		// Returned as a String parsed by the encryption builder.
		return GenerateSM9EncUserPrivateKeyBuilder.buildResponse(response);
	}

	/**
	 * 产生使用外部签名主密钥的签名用户私钥，当前返回空数组。
	 * 
	 * @param hid
	 * @param userID
	 * @param envelopeKeyID
	 * @return 空数组
	 * @throws CryptoException
	 */
	public static byte[] generateExternalSignUserPrivateKey(byte hid, byte[] userID, String envelopeKeyID)
			throws CryptoException {
		return new byte[0];
	}

	/**
	 * 产生使用外部加密主密钥的加密用户私钥，当前返回空数组。
	 * 
	 * @param hid
	 * @param userID
	 * @param envelopeKeyID
	 * @return 空数组
	 * @throws CryptoException
	 */
	public static byte[] generateExternalEncUserPrivateKey(byte hid, byte[] userID, String envelopeKeyID)
			throws CryptoException {
		return new byte[0];
	}

	/**
	 * 使用内部签名私钥对数据进行数字签名，返回SM9签名值结构。
	 * 
	 * @param userID  签名信息中使用的用户ID
	 * @param keyID   SM9的签名内部密钥编号
	 * @param inData  待进行数字签名的数据
	 * @return SM9数字签名结构
	 * @throws CryptoException
	 */
	public static SM9Signature sign(byte[] userID, String keyID, byte[] inData) throws CryptoException {
		if (logger.isLoggable(Level.INFO))
			logger.info("-> sign()...");
		// The data to be signed is logged in full as hex at FINEST, so enabling that level writes
		// caller data to the log.
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> userID=" + Arrays.toString(userID));
			logger.finest("=> keyID=" + keyID);
			logger.finest("=> inData=" + Bytes.bytes2hex(inData));
		}
		// The request carries no hid; only userID, keyID and the data are packed.
		byte[] param = SM9SignBuilder.buildRequest(userID, keyID, inData);
		SM9Parameter request = new SM9Parameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_Sign_SM9");
		// Flow value is fixed at 1 whatever the size of inData, unlike encrypt, where it tracks
		// the input length.
		request.setFlowValue(1L);
		// Marks the request as a signing call, as verify does.
		request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		return SM9SignBuilder.buildResponse(response);
	}

	/**
	 * 使用外部签名私钥对数据进行数字签名，当前返回 null。
	 * 
	 * @param pucPrivateKey      签名用户私钥
	 * @param pucMasterPublicKey SM9签名主公钥
	 * @param inData             待进行数字签名的数据
	 * @return null
	 * @throws CryptoException
	 */
	public static SM9Signature externalSign(SM9refSignUserPrivateKey pucPrivateKey,
			SM9refSignMasterPublicKey pucMasterPublicKey, byte[] inData) throws CryptoException {
		return null;
	}

	/**
	 * 对输入的用户ID进行SM9签名数据有效性验证。
	 * 
	 * @param userID    签名用户ID数据
	 * @param keyID     SM9签名密钥编号
	 * @param inData    用户的原始数据
	 * @param signature 输入的SM9签名结果
	 * @return 验证结果
	 * @throws CryptoException
	 */
	public static boolean verify(byte[] userID, String keyID, byte[] inData, SM9Signature signature)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO))
			logger.info("-> verify_SM9()...");
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> userID=" + Arrays.toString(userID));
			logger.finest("=> keyID=" + keyID);
			logger.finest("=> inData=" + Bytes.bytes2hex(inData));
			// signature.encode() runs here only when FINEST is enabled; otherwise the signature is
			// first touched inside SM9VerifyBuilder.
			logger.finest("=> SM9Signature=" + Bytes.bytes2hex(signature.encode()));

		}
		// The signature object goes to the builder whole, together with the user ID, key index and
		// original data.
		byte[] param = SM9VerifyBuilder.buildRequest(userID, keyID, inData, signature);
		SM9Parameter request = new SM9Parameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_Verify_SM9");
		request.setFlowValue(1L);
		request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		// Device errors have already thrown above, so the boolean reflects only what
		// SM9VerifyBuilder reads from a successful reply.
		return SM9VerifyBuilder.buildResponse(response);
	}

	/*********************************************************************************************/
	/************************************ SM9 公钥加密算法 *************************************/
	/*********************************************************************************************/

	/**
	 * SM9内部加密算法。
	 * 
	 * @param flag    加密标识
	 * @param userID  加密用户（接受方）ID
	 * @param keyID   SM9 加密密钥编号
	 * @param inData  待加密数据明文
	 * @return SM9加密数据SM9Cipher
	 * @throws CryptoException
	 */
	public static SM9Cipher encrypt(int flag, byte[] userID, String keyID, byte[] inData) throws CryptoException {
		if (logger.isLoggable(Level.INFO))
			logger.info("-> encrypt_SM9()...");
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> flag=" + flag);
			logger.finest("=> userID=" + Arrays.toString(userID));
			logger.finest("=> keyID=" + keyID);
			logger.finest("=> inData=" + Bytes.bytes2hex(inData));
		}
		// flag is passed through unchanged to the builder; its meaning is left to the device.
		byte[] param = SM9EncryptBuilder.buildRequest(flag, userID, keyID, inData);
		SM9Parameter request = new SM9Parameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_Encrypt_SM9");
		// Flow value follows the plaintext size, so a 32-byte input sends 32 and an empty input
		// sends 0.
		request.setFlowValue(inData.length);
		// Marks the request as an encryption-class call, shared with decrypt, encap and decap.
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		return SM9EncryptBuilder.buildResponse(response);
	}

	/**
	 * SM9内部解密算法
	 * 
	 * @param flag   加密标识
	 * @param userID 加密用户（接受方）ID
	 * @param keyID  SM9 加密密钥编号
	 * @param inData SM9 加密数据
	 * @return 解密后的原数据
	 * @throws CryptoException
	 */
	public static byte[] decrypt(int flag, byte[] userID, String keyID, SM9Cipher inData) throws CryptoException {
		if (logger.isLoggable(Level.INFO))
			logger.info("-> decrypt_SM9()...");
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> flag=" + flag);
			logger.finest("=> userID=" + Arrays.toString(userID));
			logger.finest("=> keyID=" + keyID);
			// The cipher structure is encoded to bytes only for this log line; the request itself
			// is built from the object.
			logger.finest("=> inData=" + Bytes.bytes2hex(inData.encode()));
		}
		byte[] param = SM9DecryptBuilder.buildRequest(flag, userID, keyID, inData);
		SM9Parameter request = new SM9Parameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_Decrypt_SM9");
		// Flow value comes from the cipher object's size() rather than from the length of the
		// encoded bytes logged above.
		request.setFlowValue(inData.size());
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		// The recovered plaintext is whatever bytes SM9DecryptBuilder extracts from the reply.
		return SM9DecryptBuilder.buildResponse(response);
	}

	/**
	 * SM9密钥封装，产生密钥密文包。
	 * 
	 * @param userID 用户ID
	 * @param keyID  密钥编号
	 * @param keyLen 封装的密钥长度
	 * @return keyPackage SM9refKeyPackage 密钥密文包
	 * @throws CryptoException
	 */
	public static SM9refKeyPackage encap(byte[] userID, String keyID, int keyLen) throws CryptoException {
		if (logger.isLoggable(Level.INFO))
			logger.info("-> SDF_Encap_SM9()...");
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> keyLen=" + keyLen);
			logger.finest("=> userID=" + Arrays.toString(userID));
			logger.finest("=> keyID=" + keyID);
		}
		// keyLen is sent to the device, which produces a session key of that length together with
		// its wrapped form.
		byte[] param = SM9refKeyPackageBuilder.buildRequest(userID, keyID, keyLen);
		SM9Parameter request = new SM9Parameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_Encap_SM9");
		// Flow value is fixed at 1 because the request carries only identifiers and a length, not
		// bulk data.
		request.setFlowValue(1);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		// The reply is parsed into an SM9refKeyPackage, which a later decap call can take back
		// together with the same userID and keyID.
		return SM9refKeyPackageBuilder.buildResponse(response);
	}

	/**
	 * SM9密钥解封装，从密钥密文包中取得密钥。
	 * 
	 * @param userID     用户ID
	 * @param keyID      密钥编号
	 * @param keyPackage SM9refKeyPackage 密钥密文包
	 * @param keyLen     密钥长度
	 * @return byte[] 解封装获得的密钥值
	 * @throws CryptoException
	 */
	public static byte[] decap(byte[] userID, String keyID, SM9refKeyPackage keyPackage, int keyLen)
			throws CryptoException {
		if (logger.isLoggable(Level.INFO))
			logger.info("-> SDF_Decap_SM9()...");
		if (logger.isLoggable(Level.FINEST)) {
			logger.finest("=> keyLen=" + keyLen);
			logger.finest("=> userID=" + Arrays.toString(userID));
			// keyPackage.encode() is evaluated only when FINEST logging is on.
			logger.finest("=> inData=" + Bytes.bytes2hex(keyPackage.encode()));
			logger.finest("=> keyID=" + keyID);
		}
		// The package and keyLen travel together; the same keyLen used with encap is expected so
		// the unwrapped key has the matching length.
		byte[] param = SM9DecKeyPackageBuilder.buildRequest(userID, keyID, keyPackage, keyLen);
		SM9Parameter request = new SM9Parameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_Decap_SM9");
		request.setFlowValue(1);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) {
			throw new CryptoException(response.getResultMessage());
		}
		// Returns the raw key bytes taken from the reply by SM9DecKeyPackageBuilder.
		return SM9DecKeyPackageBuilder.buildResponse(response);
	}

	/**
	 * 使用外部签名主公钥对数据进行签名验证，当前返回 false。
	 * 
	 * @param hid                标识符类型 hid 参数
	 * @param pucMasterPublicKey SM9签名主公钥
	 * @param inData             待验证签名的原始数据
	 * @param signature          SM9签名结果结构
	 * @return false
	 * @throws CryptoException
	 */
	public static boolean externalVerify(byte hid, SM9refSignMasterPublicKey pucMasterPublicKey, byte[] inData,
			SM9Signature signature) throws CryptoException {
		return false;
	}

	/**
	 * 使用外部加密主公钥加密，当前返回 null。
	 * 
	 * @param flag            加密标识
	 * @param hid             标识符类型 hid 参数
	 * @param masterPublicKey SM9加密主公钥
	 * @param inData          原始数据
	 * @return null
	 * @throws CryptoException
	 */
	public static SM9Cipher externalEncrypt(int flag, byte hid, SM9refEncMasterPublicKey masterPublicKey, byte[] inData)
			throws CryptoException {
		return null;
	}

	/**
	 * 使用外部加密用户私钥解密，当前返回空数组。
	 * 
	 * @param flag       加密标识
	 * @param privateKey 加密用户私钥
	 * @param cipherData 加密密文结构
	 * @return 空数组
	 * @throws CryptoException
	 */
	public static byte[] externalDecrypt(int flag, SM9refEncUserPrivateKey privateKey, SM9Cipher cipherData)
			throws CryptoException {
		return new byte[0];
	}

	/**
	 * 使用外部加密主公钥进行密钥封装，当前返回 null。
	 * 
	 * @param hid             标识符类型 hid 参数
	 * @param masterPublicKey SM9加密主公钥
	 * @param keyLen          封装的密钥长度
	 * @return null
	 * @throws CryptoException
	 */
	public static SM9refKeyPackage externalEncap(byte hid, SM9refEncMasterPublicKey masterPublicKey, int keyLen)
			throws CryptoException {
		return null;
	}

	/**
	 * 使用外部加密用户私钥进行密钥解封装，当前返回空数组。
	 * 
	 * @param privateKey 加密用户私钥
	 * @param keyPackage SM9密钥密文包
	 * @param keyLen     密钥长度
	 * @return 空数组
	 * @throws CryptoException
	 */
	public static byte[] externalDecap(SM9refEncUserPrivateKey privateKey, SM9refKeyPackage keyPackage, int keyLen)
			throws CryptoException {
		return new byte[0];
	}

}
