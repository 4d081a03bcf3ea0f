/*
 * Sends SDF cryptographic calls over a socket, one static method per SDF function name, and turns
 * each reply back into a Java value. Each method encodes its arguments into a byte array with a
 * matching builder. It wraps those bytes in an HSMParameter labelled with the function name, a
 * flow value and, for most calls, an interface category, then sends it through a new
 * NetCommunication. A nonzero result code becomes a CryptoException carrying the response's result
 * message; otherwise the same builder decodes the Response into the return type. The class keeps
 * no connection or session between calls, and the logger is its only static field that any method
 * reads.
 */
package com.selnelix.sdk.sdf.cmd;

import com.selnelix.sdk.bean.ExRSArefPrivateKey;
import com.selnelix.sdk.bean.ExRSArefPublicKey;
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
import com.selnelix.sdk.request.HSMParameter;
import com.selnelix.sdk.sdf.build.CalculateMACBuilder;
import com.selnelix.sdk.sdf.build.GenerateKeyWithKEKBuilder;
import com.selnelix.sdk.sdf.build.GenerateRandomBuilder;
import com.selnelix.sdk.sdf.build.HMACBuilder;
import com.selnelix.sdk.sdf.build.ImportKeyWithKEKBuilder;
import com.selnelix.sdk.sdf.build.hsm.DecryptBuilder;
import com.selnelix.sdk.sdf.build.hsm.EncryptBuilder;
import com.selnelix.sdk.sdf.build.hsm.ExportPublicKeyBuilder;
import com.selnelix.sdk.sdf.build.hsm.ExportPublicKeyRSABuilder;
import com.selnelix.sdk.sdf.build.hsm.ExternalDecryptBuilder;
import com.selnelix.sdk.sdf.build.hsm.ExternalEncryptBuilder;
import com.selnelix.sdk.sdf.build.hsm.ExternalPrivateKeyOperationBuilder;
import com.selnelix.sdk.sdf.build.hsm.ExternalPublicKeyOperationBuilder;
import com.selnelix.sdk.sdf.build.hsm.ExternalSignBuilder;
import com.selnelix.sdk.sdf.build.hsm.ExternalVerifyBuilder;
import com.selnelix.sdk.sdf.build.hsm.GenerateKeyPairBuilder;
import com.selnelix.sdk.sdf.build.hsm.GenerateKeyPairRSABuilder;
import com.selnelix.sdk.sdf.build.hsm.GenerateKeyWithEPKBuilder;
import com.selnelix.sdk.sdf.build.hsm.GenerateKeyWithEPKRSABuilder;
import com.selnelix.sdk.sdf.build.hsm.GenerateKeyWithIPKBuilder;
import com.selnelix.sdk.sdf.build.hsm.GenerateKeyWithIPKRSABuilder;
import com.selnelix.sdk.sdf.build.hsm.ImportKeyWithISKECCBuilder;
import com.selnelix.sdk.sdf.build.hsm.ImportKeyWithISKRSABuilder;
import com.selnelix.sdk.sdf.build.hsm.InternalDecryptBuilder;
import com.selnelix.sdk.sdf.build.hsm.InternalEncryptBuilder;
import com.selnelix.sdk.sdf.build.hsm.InternalPrivateKeyOperationBuilder;
import com.selnelix.sdk.sdf.build.hsm.InternalPublicKeyOperationBuilder;
import com.selnelix.sdk.sdf.build.hsm.InternalSignBuilder;
import com.selnelix.sdk.sdf.build.hsm.InternalVerifyBuilder;
import com.selnelix.sdk.socket.NetCommunication;
import com.selnelix.sdk.socket.bean.Response;
import com.selnelix.util.Bytes;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Every method is static and builds its own request and NetCommunication, so calls need no
 * particular order and share no request object.
 */
public class HsmCmd {
	
	/**
	 * Uses the logger held by GlobalData, so the level set there decides whether the INFO entry
	 * and exit lines and the FINEST argument dumps below are written.
	 */
	static Logger logger = GlobalData.logger;
	static byte[] challenge = new byte[32];
	/**
	 * Category codes for setBusinessInterfaceClass. Random generation, encryption, MAC and
	 * session-key calls here pass CRYPTO, and ECC sign and verify pass SIGN.
	 */
	final static int SWC_INTERFACE_UNKNOWN = 0;
	final static int SWC_INTERFACE_CRYPTO = 1;
	final static int SWC_INTERFACE_SIGN = 2;
	final static int SWC_INTERFACE_HASH = 3;

	/**
	 * 生成随机数，长度范围 1 ~ 8192 字节
	 */
	public static byte[] generateRandom(int length) throws CryptoException {
		// Each log statement is guarded by isLoggable, so the hex encoding of arguments only runs
		// when that level is enabled.
		if(logger.isLoggable(Level.INFO)) logger.info("-> generateRandom()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> length="+length);
		// Both bounds are checked before a request is built, so a bad length never reaches the
		// socket. For example, 0 throws "too short(0)" and 8193 throws "too long(8193)", while 1
		// and 8192 both pass.
		if (length < 1) throw new CryptoException("The random number that needs to be generated is too short("+length+")");
		if (length > 8192) throw new CryptoException("The random number that needs to be generated is too long("+length+")");
		
		byte[] param = GenerateRandomBuilder.buildRequest(length);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		
		request.setFunctionName("SDF_GenerateRandom");
		// The requested byte count doubles as the flow value, so a request for 32 random bytes
		// reports 32.
		request.setFlowValue(length);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		// The result code is a long compared with 0L. Any nonzero value stops here, so
		// buildResponse only ever decodes successful responses.
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		if(logger.isLoggable(Level.INFO)) logger.info("<- generateRandom() end");
		// The decoder is given the requested length along with the response; every other decoder
		// in this class takes the response alone.
		return GenerateRandomBuilder.buildResponse(response,length);
	}
	


	/**
	 * 生成SM2密钥对
	 */
	public static SM2refKeyPair generateKeyPair(int keyBits) throws CryptoException {
		// keyBits goes to the builder with no local range check, unlike the length check in
		// generateRandom.
		if(logger.isLoggable(Level.INFO)) logger.info("-> generateKeyPair()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyBits="+keyBits);

		byte[] param = GenerateKeyPairBuilder.buildRequest(keyBits);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		
		// No interface category is set on this request, unlike the encryption and signing calls.
		request.setFunctionName("SDF_GenerateKeyPair_ECC");
		// The flow value is the combined encoded size of one SM2 public-key structure and one
		// private-key structure, not keyBits.
		request.setFlowValue(SM2refPublicKey.sizeof()+SM2refPrivateKey.sizeof());
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		return GenerateKeyPairBuilder.buildResponse(response);
	}
	

	public static SM2refPublicKey exportPublicKey_ECC(String keyID) throws CryptoException {
		// Asks for the public part of the key the remote side holds under keyID. The flow value is
		// one public-key structure size, and no interface category is set.
		if(logger.isLoggable(Level.INFO)) logger.info("-> exportPublicKey_ECC()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		
		byte[] param = ExportPublicKeyBuilder.buildRequest(keyID);
		
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
				
		request.setFunctionName("SDF_ExportPublicKey_ECC");
		request.setFlowValue(SM2refPublicKey.sizeof());
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return ExportPublicKeyBuilder.buildResponse(response);
	}



	public static SM2refKeyPair generateSM2KeyPair(int keysize) throws CryptoException {
		// Uses the same builder, function name and decoder as generateKeyPair, but sets neither a
		// flow value nor an interface category. The request therefore carries only the encoded
		// parameter bytes and the function name.
		if(logger.isLoggable(Level.INFO)) logger.info("-> generateSM2KeyPair()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keysize="+keysize);
		
		byte[] param = GenerateKeyPairBuilder.buildRequest(keysize);
		
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
				
		request.setFunctionName("SDF_GenerateKeyPair_ECC");
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return GenerateKeyPairBuilder.buildResponse(response);
	}

	public static SM2refCipher internalEncrypt(String keyID, byte[] inData) throws CryptoException {
		// Encrypts with the ECC key stored under keyID and returns the ciphertext as an
		// SM2refCipher structure.
		if(logger.isLoggable(Level.INFO)) logger.info("-> internalEncrypt()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));
		
		byte[] param = InternalEncryptBuilder.buildRequest(keyID,inData);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_InternalEncrypt_ECC");
		// The plaintext length is the flow value, so inData must not be null; 16 input bytes
		// report 16.
		request.setFlowValue(inData.length);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return InternalEncryptBuilder.buildResponse(response);
	}

	public static byte[] internalDecrypt(String keyID, SM2refCipher inData) throws CryptoException {
		// Takes the cipher structure that internalEncrypt returns and gets plain bytes back from
		// the decoder.
		if(logger.isLoggable(Level.INFO)) logger.info("-> internalDecrypt()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData.encode()));

		byte[] param = InternalDecryptBuilder.buildRequest(keyID,inData);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_InternalDecrypt_ECC");
		// The flow value is the cipher structure's own size(), not the length of the recovered
		// plaintext.
		request.setFlowValue(inData.size());
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return InternalDecryptBuilder.buildResponse(response);
	}

	public static SM2refCipher externalEncrypt(SM2refPublicKey refPublicKey, byte[] inData) throws CryptoException {
		// The caller supplies the public key as a structure. It is hex-logged at FINEST and
		// serialized into the request by the builder.
		if(logger.isLoggable(Level.INFO)) logger.info("-> externalEncrypt()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> refPublicKey="+Bytes.bytes2hex(refPublicKey.encode()));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));

		byte[] param = ExternalEncryptBuilder.buildRequest(refPublicKey,inData);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ExternalEncrypt_ECC");
		// As in internalEncrypt, the flow value is the plaintext byte length.
		request.setFlowValue(inData.length);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return ExternalEncryptBuilder.buildResponse(response);
	}

	public static byte[] externalDecrypt(SM2refPrivateKey refPrivateKey, SM2refCipher inData) throws CryptoException {
		// Decrypts with a private key that the caller passes in, instead of one referenced by
		// keyID.
		if(logger.isLoggable(Level.INFO)) logger.info("-> externalDecrypt()...");
		// The private key is replaced by a fixed placeholder in the log, while the ciphertext is
		// still dumped in full.
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> refPrivateKey=[hidden]");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData.encode()));

		byte[] param = ExternalDecryptBuilder.buildRequest(refPrivateKey,inData);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ExternalDecrypt_ECC");
		request.setFlowValue(inData.size());
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return ExternalDecryptBuilder.buildResponse(response);
	}

	public static SM2refSignature externalSign(SM2refPrivateKey refPrivateKey, byte[] inData) throws CryptoException {
		// Signs inData with a caller-supplied private key; like externalDecrypt, it logs only a
		// placeholder for that key.
		if(logger.isLoggable(Level.INFO)) logger.info("-> externalSign()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> refPrivateKey=[hidden]");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));

		byte[] param = ExternalSignBuilder.buildRequest(refPrivateKey, inData);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ExternalSign_ECC");
		// A signature counts as one unit of flow whatever the size of inData, whereas encryption
		// calls report the byte length.
		request.setFlowValue(1);
		// Signing and verification are the calls that use the SIGN category instead of CRYPTO.
		request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);

		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return ExternalSignBuilder.buildResponse(response);
	}

	public static boolean externalVerify(SM2refPublicKey refPublicKey, byte[] inData, SM2refSignature refSignature) throws CryptoException {
		// Checks refSignature over inData against a caller-supplied public key, logging all three
		// inputs in hex at FINEST.
		if(logger.isLoggable(Level.INFO)) logger.info("-> externalVerify()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> refPublicKey="+Bytes.bytes2hex(refPublicKey.encode()));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> SM2refSignature="+Bytes.bytes2hex(refSignature.encode()));

		byte[] param = ExternalVerifyBuilder.buildRequest(refPublicKey, inData, refSignature);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ExternalVerify_ECC");
		request.setFlowValue(1);
		request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);
		
		Response response = net.socketCommunication(request);
		// The boolean only comes from the decoder after a zero result code. Any nonzero code is
		// raised as an exception, not returned as false.
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return ExternalVerifyBuilder.buildResponse(response);
	}

	public static SM2refSignature internalSign(String keyID, byte[] inData) throws CryptoException {
		// Same request shape as externalSign, but the private key is named by keyID, so no key
		// material is logged or sent.
		if(logger.isLoggable(Level.INFO)) logger.info("-> internalSign()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));

		byte[] param = InternalSignBuilder.buildRequest(keyID,inData);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_InternalSign_ECC");
		request.setFlowValue(1);
		request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);

		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return InternalSignBuilder.buildResponse(response);
	}

	public static boolean internalVerify(String keyID, byte[] inData, SM2refSignature refSignature) throws CryptoException {
		// Verifies against the public key stored under keyID. As in externalVerify, a nonzero
		// result code throws rather than returning false.
		if(logger.isLoggable(Level.INFO)) logger.info("-> internalVerify()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> SM2refSignature="+Bytes.bytes2hex(refSignature.encode()));
		
		byte[] param = InternalVerifyBuilder.buildRequest(keyID,inData,refSignature);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_InternalVerify_ECC");
		request.setFlowValue(1);
		request.setBusinessInterfaceClass(SWC_INTERFACE_SIGN);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return InternalVerifyBuilder.buildResponse(response);
	}

	/**
	 * 生成会话密钥并用内部公钥加密输出
	 */
	public static SessionKeyContext generateKeyWithIPK ( String keyID, int keyBits ) throws CryptoException {
		// Returns a SessionKeyContext for a new session key wrapped under the stored key keyID.
		// This context is the value that encrypt, decrypt, calculateMAC and HMAC take later.
		if(logger.isLoggable(Level.INFO)) logger.info("-> generateKeyWithIPK()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyBits="+keyBits);

		byte[] param = GenerateKeyWithIPKBuilder.buildRequest(keyID, keyBits);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		
		request.setFunctionName("SDF_GenerateKeyWithIPK_ECC");
		// The requested key size in bits is the flow value, so keyBits 128 reports 128.
		request.setFlowValue(keyBits);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return GenerateKeyWithIPKBuilder.buildResponse(response);
	}

	/**
	 * 生成会话密钥并用外部公钥加密输出
	 */
	public static SessionKeyContext generateKeyWithEPK (SM2refPublicKey refPublicKey, int keyBits ) throws CryptoException {
		// Same flow as generateKeyWithIPK, except the wrapping public key comes from the caller as
		// a structure, not from keyID.
		if(logger.isLoggable(Level.INFO)) logger.info("-> generateKeyWithEPK()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> refPublicKey="+Bytes.bytes2hex(refPublicKey.encode()));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyBits="+keyBits);

		byte[] param = GenerateKeyWithEPKBuilder.buildRequest(refPublicKey, keyBits);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		
		request.setFunctionName("SDF_GenerateKeyWithEPK_ECC");
		request.setFlowValue(keyBits);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return GenerateKeyWithEPKBuilder.buildResponse(response);
	}

	/**
	 * 生成会话密钥并用密钥加密密钥加密输出
	 */
	public static SessionKeyContext generateKeyWithKEK (String keyID, int algID, int keyBits ) throws CryptoException {
		// algID travels with keyID and keyBits to the builder, and keyBits alone is reported as
		// the flow value.
		if(logger.isLoggable(Level.INFO)) logger.info("-> generateKeyWithKEK()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> algID="+algID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyBits="+keyBits);

		byte[] param = GenerateKeyWithKEKBuilder.buildRequest(keyID,algID,keyBits);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_GenerateKeyWithKEK");
		request.setFlowValue(keyBits);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return GenerateKeyWithKEKBuilder.buildResponse(response);
	}

	/**
	 * 导入用内部ECC密钥加密的会话密钥
	 */
	public static SessionKeyContext importKeyWithISK_ECC(String keyID, SM2refCipher sessionKey) throws CryptoException {
		// Turns an ECC-wrapped session key into a SessionKeyContext that the symmetric calls below
		// accept.
		if(logger.isLoggable(Level.INFO)) logger.info("-> importKeyWithISK_ECC()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> sessionKey="+Bytes.bytes2hex(sessionKey.encode()));

		byte[] param = ImportKeyWithISKECCBuilder.buildRequest(keyID, sessionKey);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ImportKeyWithISK_ECC");
		// The flow value is the cipher structure's size(), as in internalDecrypt.
		request.setFlowValue(sessionKey.size());
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());

		return ImportKeyWithISKECCBuilder.buildResponse(response);
	}

	/**
	 * 导入用内部RSA密钥加密的会话密钥，返回其密钥ID
	 */
	public static byte[] importKeyWithISK_RSA(String keyID, byte[] sessionKey) throws CryptoException {
		// Unlike the ECC import, this returns raw bytes from the decoder instead of a
		// SessionKeyContext, so its result cannot be passed straight to encrypt or decrypt.
		if(logger.isLoggable(Level.INFO)) logger.info("-> importKeyWithISK_RSA()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> sessionKey="+Bytes.bytes2hex(sessionKey));

		byte[] param = ImportKeyWithISKRSABuilder.buildRequest(keyID, sessionKey);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ImportKeyWithISK_RSA");
		// The flow value is the wrapped key's byte length, so sessionKey must not be null.
		request.setFlowValue(sessionKey.length);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());

		return ImportKeyWithISKRSABuilder.buildResponse(response);
	}

	/**
	 * 导入用密钥加密密钥加密的会话密钥
	 */
	public static SessionKeyContext importKeyWithKEK(String keyID, int algID, byte[] sessionKey) throws CryptoException {
		// Takes the wrapped key as plain bytes with an algID, and yields a SessionKeyContext like
		// the other imports.
		if(logger.isLoggable(Level.INFO)) logger.info("-> importKeyWithKEK()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> algID="+algID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> sessionKey="+Bytes.bytes2hex(sessionKey));

		byte[] param = ImportKeyWithKEKBuilder.buildRequest(keyID, algID, sessionKey);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ImportKeyWithKEK");
		request.setFlowValue(sessionKey.length);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);

		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());

		return ImportKeyWithKEKBuilder.buildResponse(response);
	}

	/**
	 * 加密数据
	 *
	 */
	public static byte[] encrypt(SessionKeyContext keyContext, int algID, byte[] iv, byte[] inData) throws CryptoException {
		// keyContext is a SessionKeyContext from one of the generateKeyWith or importKey methods
		// that return one. Only its encrypted session key bytes are logged.
		if(logger.isLoggable(Level.INFO)) logger.info("-> encrypt()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyContext="+Bytes.bytes2hex(keyContext.getEncryptedSessionKey()));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> algID="+algID);
		// iv is hex-logged and passed to the builder as given; no length check is made on it here.
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> iv="+Bytes.bytes2hex(iv));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));

		byte[] param = EncryptBuilder.buildRequest(keyContext, algID, iv, inData);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_Encrypt");
		// The flow value is the input length, as for decrypt, calculateMAC and HMAC.
		request.setFlowValue(inData.length);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return EncryptBuilder.buildResponse(response);
	}

	/**
	 * 解密数据
	 *
	 */
	public static byte[] decrypt(SessionKeyContext keyContext, int algID,  byte[] iv, byte[] inData ) throws CryptoException {
		// Mirrors encrypt with the same argument order and flow value; only the function name and
		// builder differ.
		if(logger.isLoggable(Level.INFO)) logger.info("-> decrypt()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyContext="+Bytes.bytes2hex(keyContext.getEncryptedSessionKey()));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> algID="+algID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> iv="+Bytes.bytes2hex(iv));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));

		byte[] param = DecryptBuilder.buildRequest(keyContext, algID, iv, inData);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_Decrypt");
		request.setFlowValue(inData.length);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return DecryptBuilder.buildResponse(response);
	}

	/**
	 * 计算MAC
	 *
	 */
	public static byte[] calculateMAC(SessionKeyContext keyContext, int algID, byte[] iv, byte[] inData )  throws CryptoException {
		// Uses the same keyContext, algID and iv inputs as encrypt and returns the MAC bytes from
		// the decoder.
		if(logger.isLoggable(Level.INFO)) logger.info("-> CalculateMAC()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyContext="+Bytes.bytes2hex(keyContext.getEncryptedSessionKey()));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> algID="+algID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> iv="+Bytes.bytes2hex(iv));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));

		byte[] param = CalculateMACBuilder.buildRequest(keyContext, algID, iv, inData);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_CalculateMAC");
		request.setFlowValue(inData.length);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return CalculateMACBuilder.buildResponse(response);
	}

	/**
	 * HMAC
	 *
	 */
	public static byte[] HMAC(SessionKeyContext keyContext, int algID, byte[] inData )  throws CryptoException {
		// Unlike calculateMAC, this takes no iv; the builder encodes only the context, algID and
		// data.
		if(logger.isLoggable(Level.INFO)) logger.info("-> HMAC()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyContext="+Bytes.bytes2hex(keyContext.getEncryptedSessionKey()));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> algID="+algID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));

		byte[] param = HMACBuilder.buildRequest(keyContext, algID, inData);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_HMAC");
		request.setFlowValue(inData.length);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return HMACBuilder.buildResponse(response);
	}
	
	/**
	 * The result is typed as the IRSArefPublicKey interface. The flow value is the size of
	 * ExRSArefPublicKey, and no interface category is set.
	 */
	public static IRSArefPublicKey exportPublicKey_RSA(String keyID) throws CryptoException {
		if(logger.isLoggable(Level.INFO)) logger.info("-> exportPublicKey_RSA()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		
		byte[] param = ExportPublicKeyRSABuilder.buildRequest(keyID);
		
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
				
		request.setFunctionName("SDF_ExportPublicKey_RSA");
		request.setFlowValue(ExRSArefPublicKey.sizeof());
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return ExportPublicKeyRSABuilder.buildResponse(response);
	}
	
	public static RSArefKeyPair generateKeyPair_RSA(int keySize) throws CryptoException {
		// keySize goes to the builder unchecked. No interface category is set, as with the ECC
		// key-pair call.
		if(logger.isLoggable(Level.INFO)) logger.info("-> generateKeyPair_RSA()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keySize="+keySize);
		
		byte[] param = GenerateKeyPairRSABuilder.buildRequest(keySize);
		
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
				
		request.setFunctionName("SDF_GenerateKeyPair_RSA");
		// The flow value is the extended RSA public-key size plus the private-key size, mirroring
		// the ECC version.
		request.setFlowValue(ExRSArefPublicKey.sizeof() + ExRSArefPrivateKey.sizeof());
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return GenerateKeyPairRSABuilder.buildResponse(response);
	}
	
	public static SessionKeyContext generateKeyWithIPK_RSA(String keyID, int keyBits) throws CryptoException {
		// RSA version of generateKeyWithIPK, with the same flow value and category and a
		// SessionKeyContext result.
		if(logger.isLoggable(Level.INFO)) logger.info("-> generateKeyWithIPK_RSA()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyBits="+keyBits);

		byte[] param = GenerateKeyWithIPKRSABuilder.buildRequest(keyID, keyBits);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_GenerateKeyWithIPK_RSA");
		request.setFlowValue(keyBits);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return GenerateKeyWithIPKRSABuilder.buildResponse(response);
	}
	
	
	public static SessionKeyContext generateKeyWithEPK_RSA(IRSArefPublicKey publicKey, int keyBits) throws CryptoException {
		// Accepts any IRSArefPublicKey implementation; its encode() output is what appears in the
		// FINEST log.
		if(logger.isLoggable(Level.INFO)) logger.info("-> generateKeyWithEPK_RSA()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> IRSArefPublicKey="+Bytes.bytes2hex(publicKey.encode()));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyBits="+keyBits);

		byte[] param = GenerateKeyWithEPKRSABuilder.buildRequest(publicKey, keyBits);

		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_GenerateKeyWithEPK_RSA");
		request.setFlowValue(keyBits);
		request.setBusinessInterfaceClass(SWC_INTERFACE_CRYPTO);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return GenerateKeyWithEPKRSABuilder.buildResponse(response);
	}
	
	public static byte[] internalPublicKeyOperation(String keyID, byte[] inData) throws CryptoException {
		// Runs a raw RSA public-key operation with the key under keyID. The flow value is the
		// input length, and no interface category is set.
		if(logger.isLoggable(Level.INFO)) logger.info("-> internalPublicKeyOperation()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));
		
		byte[] param = InternalPublicKeyOperationBuilder.buildRequest(keyID,inData);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_InternalPublicKeyOperation_RSA");
		request.setFlowValue(inData.length);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return InternalPublicKeyOperationBuilder.buildResponse(response);
	}
	
	public static byte[] internalPrivateKeyOperation(String keyID, byte[] inData) throws CryptoException {
		// Same request shape as internalPublicKeyOperation, using the private key under keyID
		// instead.
		if(logger.isLoggable(Level.INFO)) logger.info("-> internalPrivateKeyOperation()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> keyID="+keyID);
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));
		
		byte[] param = InternalPrivateKeyOperationBuilder.buildRequest(keyID,inData);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_InternalPrivateKeyOperation_RSA");
		request.setFlowValue(inData.length);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return InternalPrivateKeyOperationBuilder.buildResponse(response);
	}
	
	public static byte[] externalPublicKeyOperation(IRSArefPublicKey publicKey, byte[] inData) throws CryptoException {
		// Runs the public-key operation with a caller-supplied key, which is hex-logged at FINEST.
		if(logger.isLoggable(Level.INFO)) logger.info("-> externalPublicKeyOperation()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> publicKey="+Bytes.bytes2hex(publicKey.encode()));
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));

		byte[] param = ExternalPublicKeyOperationBuilder.buildRequest(publicKey, inData);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ExternalPublicKeyOperation_RSA");
		request.setFlowValue(inData.length);
		
		Response response = net.socketCommunication(request);
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return ExternalPublicKeyOperationBuilder.buildResponse(response);
	}
	
	public static byte[] externalPrivateKeyOperation(IRSArefPrivateKey privateKey, byte[] inData) throws CryptoException {
		// Uses a caller-supplied private key. The log shows only a placeholder for it, as in the
		// ECC external calls.
		if(logger.isLoggable(Level.INFO)) logger.info("-> externalPrivateKeyOperation()...");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> privateKey=[hidden]");
		if(logger.isLoggable(Level.FINEST)) logger.finest("=> inData="+Bytes.bytes2hex(inData));

		byte[] param = ExternalPrivateKeyOperationBuilder.buildRequest(privateKey, inData);
		HSMParameter request = new HSMParameter(param);
		NetCommunication net = new NetCommunication();
		request.setFunctionName("SDF_ExternalPrivateKeyOperation_RSA");
		request.setFlowValue(inData.length);
		
		Response response = net.socketCommunication(request);
		// As in every method here, a nonzero result code throws before the decoder runs, so the
		// caller gets either output bytes or an exception.
		if (response.getResultCode() != 0L) throw new CryptoException(response.getResultMessage());
		
		return ExternalPrivateKeyOperationBuilder.buildResponse(response);
	}
}
