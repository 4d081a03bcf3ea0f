/*
 * Interactive console test of five device functions. The constructor opens the device through
 * SwxaDeviceFactory with a fixed factory class and config file and stores it in the static crypto
 * field, which every test method then uses. main loops over a menu. Each test prompts for
 * algorithm choices, key indexes and lengths, fills its input with random bytes, calls one
 * ISDSCrypto method and prints the results as hex, returning to the menu if a CryptoException is
 * thrown.
 */
package com.quatetix.devicev4.demo;

import com.quatetix.devicev4.SwxaDeviceFactory;
import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.gb.GBAlgorithmID_SGD;
import com.quatetix.devicev4.util.BytesUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Random;

public class BjCATest {
	/**
	 * Static but set by the constructor, so it is null until a BjCATest is created, and every
	 * instance shares the last one opened.
	 */
	static ISDSCrypto crypto = null;
	
	/**
	 * Supplies the random test data and IVs, which differ from run to run.
	 */
	Random random = new Random();
	
	public BjCATest() throws CryptoException {
		crypto = SwxaDeviceFactory.getInstance("com.quatetix.devicev4.crypto_hsm.SDSCryptoFactory" , "D:\\demo\\swsds.ini");
	}
	
	// SDF_GenerateEncKeyPairWithKEK生成内部加密的公私钥对
	private void test_SDF_GenerateEncKeyPairWithKEK() throws IOException {
		
		int alg = 0;
		int bits = 0;
		int kekIndex = 0;
		int kekAlg = 0;
		
		System.out.println("密钥算法：1-SGD_RSA|2-SGD_SM2:");
	    // Each prompt opens a fresh reader on System.in and parses with Integer.parseInt, so
	    // non-numeric input throws NumberFormatException, which leaves the method and ends main.
	    String algStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int algIn = Integer.parseInt(algStr);
	    // Numbers other than the listed choices leave alg at 0, which is still passed to the
	    // device.
	    switch (algIn){
        case 1:
            alg = GBAlgorithmID_SGD.SGD_RSA;
            break;
        case 2:
            alg = GBAlgorithmID_SGD.SGD_SM2;
            break;
		}
	    
		// 密钥长度(bit 1024,2048,256)
		System.out.print("密钥长度(bit 1024,2048,256)：");
	    String bitsStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    bits = Integer.parseInt(bitsStr);
	    
		// KEK密钥索引
		System.out.print("KEK密钥索引(1-200):");
	    String kekIndexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    // The index is not checked against the 1-200 range in the prompt; it goes to the device as
	    // entered.
	    kekIndex = Integer.parseInt(kekIndexStr);
	    
	    // KEK加密私钥算法
	    System.out.println("KEK加密私钥算法,1-SGD_AES_ECB|2-SGD_SM4_ECB:");
	    String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int type = Integer.parseInt(typeStr);
	    // AES and SM4 ECB are the only KEK choices offered; other numbers leave kekAlg at 0.
	    switch (type){
        case 1:
        	kekAlg = GBAlgorithmID_SGD.SGD_AES_ECB;
            break;
        case 2:
        	kekAlg = GBAlgorithmID_SGD.SGD_SM4_ECB;
            break;
	    }
		
		List<byte[]> out = null;
		try {
			// The result list holds the public key at index 0 and the private key at index 1,
			// printed below.
			out = crypto.SDF_GenerateEncKeyPairWithKEK(alg, bits, kekIndex, kekAlg);
		} catch (CryptoException e) {
			e.printStackTrace();
			return;
		}
		// type is the KEK choice number entered above, not the key algorithm.
		System.out.println("-->Type[" + type + "]");
		System.out.println("PublicKey:\n" + BytesUtil.bytes2hex(out.get(0)));
		System.out.println("PrivateKey:\n" + BytesUtil.bytes2hex(out.get(1)));
	}

	// SDF_SignWithEncPrivateKey私钥密文签名
	private void test_SDF_SignWithEncPrivateKey() throws IOException {
		
		int signAlg = 0;
		int hashAlg = 0; // 0-不做摘要,
		int kekAlg = 0;
		int kekIndex = 0;
		byte[] encPrivateKey = null;
		byte[] data = null;
		
		// 签名算法
		System.out.println("签名算法：1-SGD_RSA_SIGN|2-SGD_SM2_SIGN:");
	    String algStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int algIn = Integer.parseInt(algStr);
	    switch (algIn){

        case 1:
        	signAlg = GBAlgorithmID_SGD.SGD_RSA_SIGN;
            break;
        case 2:
        	signAlg = GBAlgorithmID_SGD.SGD_SM2_SIGN;
            break;
	    }
	    
	    // 摘要算法
	    System.out.println("摘要算法：1-SGD_SHA256|2-SGD_SM3|0-不做摘要:");
	    String hashAlgStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int hashAlgIn = Integer.parseInt(hashAlgStr);
	    // Digest choices map to raw numeric IDs instead of GBAlgorithmID_SGD constants; 0 means no
	    // digest step, per the prompt.
	    switch (hashAlgIn){
        case 0:
        	hashAlg = 0x00000000;
            break;
        case 1:
        	hashAlg = 0x00000004;
            break;
        case 2:
        	hashAlg = 0x00000001;
            break;
	    }
	    
	    // 对称KEK算法
		System.out.println("对称KEK算法：1-SGD_AES_ECB|2-SGD_SM4_ECB:");
	    String kekAlgStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int kekAlgIn = Integer.parseInt(kekAlgStr);
	    switch (kekAlgIn){
        case 1:
        	kekAlg = GBAlgorithmID_SGD.SGD_AES_ECB;
            break;
        case 2:
        	kekAlg = GBAlgorithmID_SGD.SGD_SM4_ECB;
            break;
	    }
	    
		// KEK密钥索引
		System.out.print("KEK密钥索引(1-200):");
	    String kekIndexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    kekIndex = Integer.parseInt(kekIndexStr);
	    
		// 私钥密文
	    System.out.print("私钥密文(16进制字符串):");
	    String encstr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    // Entered hex is converted and passed unchanged as the encrypted private key, such as the
	    // output of menu choice 1.
	    encPrivateKey = BytesUtil.hex2bytes(encstr);
	    
	    // 待签名数据
	    System.out.println("待签名数据长度:");
	    String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int dataLen = Integer.parseInt(typeStr);
	    // The message has the requested length, is filled with random bytes and is printed so the
	    // signature can be checked; a negative length makes new byte[] throw.
	    data = new byte[dataLen];
	    random.nextBytes(data);
	    System.out.println("明文：" + "\n" + BytesUtil.bytes2hex(data));
	    
	    byte[] out = null;
	    try {
	    	out = crypto.SDF_SignWithEncPrivateKey(signAlg, hashAlg, kekAlg, kekIndex, encPrivateKey, data);
	    }catch(CryptoException e) {
	    	e.printStackTrace();
	    	return;
	    }
	    
	    System.out.println("签名值:\n" + BytesUtil.bytes2hex(out));
	}
	
	// 生成对称密钥密文
	private void test_SDF_GeneratSymEncKey() throws IOException {
		
		int alg = 0;
		int bits = 0;
		int kekIndex = 0;
		// KEK加密私钥算法
	    System.out.println("KEK加密私钥算法,1-SGD_AES_ECB|2-SGD_SM4_ECB:");
	    String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int type = Integer.parseInt(typeStr);
	    switch (type){
        case 1:
        	alg = GBAlgorithmID_SGD.SGD_AES_ECB;
            break;
        case 2:
        	alg = GBAlgorithmID_SGD.SGD_SM4_ECB;
            break;
	    }
		
		// KEK密钥索引
		System.out.print("KEK密钥索引(1-200):");
	    String kekIndexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    kekIndex = Integer.parseInt(kekIndexStr);
		
		// 密钥长度(bit 128,256)
		System.out.print("密钥长度(bit 128,256)：");
	    String bitsStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    bits = Integer.parseInt(bitsStr);

		byte[] out = null;
		try {
			// Arguments go in the order alg, kekIndex, bits, which differs from the order of the
			// prompts.
			out = crypto.SDF_GeneratSymEncKey(alg, kekIndex, bits);
		} catch (CryptoException e) {
			e.printStackTrace();
			return;
		}
		System.out.println("对称密钥密文:\n" + BytesUtil.bytes2hex(out));
		
	}
	
	// SDF_SymEncryptWithEncKey,SDF_SymDecryptWithEncKey使用对称密钥密文加解密
    private void test_SDF_SymEncryptWithEncKey() throws IOException {
    	
    	int alg = 0;
		byte[] encKey = null;
		int paddingType = 0;
		byte[] iv = null;
		int kekAlg = 0;
		int kekIndex = 0;
		byte[] data = null;
    	
    	// 对称密钥算法
	    System.out.println("对称密钥算法,1-SGD_AES_ECB|2-SGD_SM4_ECB|3-SGD_AES_CBC|4-SGD_SM4_CBC:");
	    String typeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int type = Integer.parseInt(typeStr);
	    switch (type){
        case 1:
        	alg = GBAlgorithmID_SGD.SGD_AES_ECB;
            break;
        case 2:
        	alg = GBAlgorithmID_SGD.SGD_SM4_ECB;
            break;
        case 3:
        	alg = GBAlgorithmID_SGD.SGD_AES_CBC;
            break;
        case 4:
        	alg = GBAlgorithmID_SGD.SGD_SM4_CBC;
            break;
	    }
	    
	    // 私钥密文
	    System.out.print("私钥密文(16进制字符串):");
	    String encstr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    // Whatever hex is entered is passed as encKey, the symmetric key ciphertext, such as the
	    // output of menu choice 3.
	    encKey = BytesUtil.hex2bytes(encstr);

	    System.out.println("补丁模式：1-PKCS5|0-不打补丁:");
	    String paddingTypeStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    // paddingType is passed through unchecked, so any number reaches the device.
	    paddingType = Integer.parseInt(paddingTypeStr);
	    
	    // IV
	    System.out.println("IV长度:");
	    String ivLenStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int ivLen = Integer.parseInt(ivLenStr);
	    iv = new byte[ivLen];
	    // The IV has the entered length and random content; the same iv array is reused for
	    // decryption, which a CBC round trip needs.
	    random.nextBytes(iv);

	    // 对称KEK算法
		System.out.println("对称KEK算法：1-SGD_AES_ECB|2-SGD_SM4_ECB:");
	    String kekAlgStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int kekAlgIn = Integer.parseInt(kekAlgStr);
	    switch (kekAlgIn){
        case 1:
        	kekAlg = GBAlgorithmID_SGD.SGD_AES_ECB;
            break;
        case 2:
        	kekAlg = GBAlgorithmID_SGD.SGD_SM4_ECB;
            break;
	    }
	    
		// KEK密钥索引
		System.out.print("KEK密钥索引(1-200):");
	    String kekIndexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    kekIndex = Integer.parseInt(kekIndexStr);
	    
	    // 待加密数据
	    System.out.println("待加密数据长度:");
	    String dataLenStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int dataLen = Integer.parseInt(dataLenStr);
	    data = new byte[dataLen];
	    random.nextBytes(data);
	    System.out.println("明文：" + "\n" + BytesUtil.bytes2hex(data));
	    
	    byte[] out = null;
	    
	    try {
	    	out = crypto.SDF_SymEncryptWithEncKey(alg, encKey, paddingType, iv, kekAlg, kekIndex, data);
	    }catch(CryptoException e) {
	    	e.printStackTrace();
	    	return;
	    }
	    
	    System.out.println("密文:\n" + BytesUtil.bytes2hex(out));
	    
	    byte[] decrypted = null;
	    
	    try {
	    	// Decrypts the ciphertext with identical parameters so the final plaintext can be
	    	// compared with the one printed before encryption.
	    	decrypted = crypto.SDF_SymDecryptWithEncKey(alg, encKey, paddingType, iv, kekAlg, kekIndex, out);
	    }catch(CryptoException e) {
	    	e.printStackTrace();
	    	return;
	    }
	    
	    System.out.println("明文:\n" + BytesUtil.bytes2hex(decrypted));
	}
	
	// SDF_HMACWithKEK内部对称密钥生成HMAC
	private void test_SDF_HMACWithKEK() throws IOException {
		
		int alg = 0;
		int kekIndex = 0;
		byte[] data = null;

		System.out.println("密钥算法：1-SGD_SM3|2-SGD_SHA1|3-SGD_SHA256:");
	    String algStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int algIn = Integer.parseInt(algStr);
	    // HMAC hash choices are raw numeric IDs; an unlisted number leaves alg at 0.
	    switch (algIn){
	    	case 1:
	    		alg = 0x00000001;
	    		break;
	    	case 2:
	    		alg = 0x00000002;
	    		break;
	    	case 3:
	    		alg = 0x00000004;
	    		break;
		}
		
		// KEK密钥索引
		System.out.print("KEK密钥索引(1-200):");
	    String kekIndexStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    kekIndex = Integer.parseInt(kekIndexStr);
	    
	    // 待运算数据
	    System.out.println("待运算数据长度:");
	    String dataLenStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	    int dataLen = Integer.parseInt(dataLenStr);
	    // The data is random, so each run gives a different HMAC even with the same key index.
	    data = new byte[dataLen];
	    random.nextBytes(data);
	    System.out.println("明文：" + "\n" + BytesUtil.bytes2hex(data));
		
		byte[] out = null;
		try {
			// Only the data and the KEK index are sent, so the HMAC key is selected by index
			// rather than passed in.
			out = crypto.SDF_HMACWithKEK(alg, kekIndex, data);
		} catch (CryptoException e) {
			e.printStackTrace();
			return;
		}
		System.out.println("HMAC结果:\n" + BytesUtil.bytes2hex(out));
	}
	
	public static void main(String[] args) throws Exception {
		
		// Prints what BytesUtil.bytes2hex returns for null, before the device is opened.
		System.out.println(BytesUtil.bytes2hex(null));
		// Creating the instance opens the device; a CryptoException here escapes main and ends the
		// program.
		BjCATest bjCATest = new BjCATest();
		
		while (true) {
	    	System.out.println("++++++++++++++++++++++++++++++++++Crypto功能测试++++++++++++++++++++++++++++++++");
	    	System.out.println("1:生成内部加密的公私钥对,SDF_GenerateEncKeyPairWithKEK");
	    	System.out.println("2:私钥密文签名,SDF_SignWithEncPrivateKey");
	    	System.out.println("3:生成对称密钥密文,SDF_GeneratSymEncKey");
	    	System.out.println("4:使用对称密钥密文加密解密,SDF_SymEncryptWithEncKey,SDF_SymDecryptWithEncKey");
	    	System.out.println("5:内部对称密钥生成HMAC,SDF_HMACWithKEK");
	    	System.out.println("");
	        System.out.println("0：退出");
	        System.out.println("+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
	        System.out.print("选择测试：");
	        String choiceStr = new BufferedReader(new InputStreamReader(System.in, "utf-8")).readLine();
	        // Unlisted numbers fall through the switch and redisplay the menu; only 0 leaves the
	        // loop.
	        int choice = Integer.parseInt(choiceStr);
	        switch (choice){
	            case 0:
	                return;
	            case 1:
	            	bjCATest.test_SDF_GenerateEncKeyPairWithKEK();
	                break;
	            case 2:
	            	bjCATest.test_SDF_SignWithEncPrivateKey();
	                break;
	            case 3:
	            	bjCATest.test_SDF_GeneratSymEncKey();
	            	break;
	            case 4:
	            	bjCATest.test_SDF_SymEncryptWithEncKey();
	                break;
	            case 5:
	            	bjCATest.test_SDF_HMACWithKEK();
	                break;
	        }
		}
	}
}
