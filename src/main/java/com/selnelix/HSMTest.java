/*
 * Tests a remote crypto service client. main reads settings from ccsp.ini, logs in with an
 * application name and password, gets an HsmClient, fills a 16-byte test buffer and prints 16
 * random bytes fetched from the service. The other methods are not called from main. They share
 * static state and need a set order: genKeyPair or genKeyPair_RSA must run before the methods that
 * use external key objects, and a session-key generator must run before secEncAndDec or
 * calculateMAC.
 */
package com.selnelix;

import com.selnelix.sdk.SDFFactory;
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
import com.selnelix.sdk.crypto.impl.CCSPClient;
import com.selnelix.util.Bytes;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Random;

public class HSMTest {
    /**
     * Set only by init; it stays null when setup throws, because init just prints the exception.
     */
    private static HsmClient client = null;

    private static SM2refPublicKey publicKey = null;
    private static SM2refPrivateKey privateKey = null;

    private static IRSArefPublicKey irsArefPublicKey = null;
    private static IRSArefPrivateKey irsArefPrivateKey = null;

    /**
     * Holds the most recent session key context; each generator overwrites it, and secEncAndDec
     * and calculateMAC use whichever was set last.
     */
    private static SessionKeyContext sessionKeyContext = null;

    private static final String SM2_KEYID = "appa_rsa_2048";
    private static final String RSA_KEYID = "fczdiyRSA_1024";
    private static final String SM4_KEYID = "app1SM4_Random_DEK";

    /**
     * Shared test input, filled with 16 bytes by init; secEncAndDec replaces it with a 31-byte
     * array, and later methods see that array.
     */
    private static byte[] data = new byte[16];

    public static void main(String[] args) throws CryptoException {
        BigInteger t = new BigInteger("0");
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // init must run before genRandom, because genRandom reads client.
        init();
        genRandom();
    }

    private static void init() {
        try {
            // A CryptoException thrown anywhere in setup is printed and swallowed, so execution
            // goes on with client possibly null.
            CCSPClient ccspClient = SDFFactory.getInstance("ccsp.ini");
            ccspClient.CCSP_LoginbyAppNameAndPwd("<app-name>", "<app-password>");
            client = CCSPClient.getHsmClient();
        } catch (CryptoException e) {
            e.printStackTrace();
        }
        // Local pseudo-random test input, separate from the service-side randomness that genRandom
        // asks for.
        Random random = new Random();
        random.nextBytes(data);
    }

    private static void genRandom() {
        byte[] random = null;
        try {
            // If the request fails, random stays null and that null is what goes to bytes2hex.
            random = client.CCSP_GenerateRandom(16);
        } catch (CryptoException e) {
            e.printStackTrace();
        }
        System.out.println(Bytes.bytes2hex(random));
    }

    private static void export() throws CryptoException {
        // The returned key is discarded; only a thrown exception shows the outcome.
        client.CCSP_ExportPublicKey_ECC(SM2_KEYID);
    }

    private static void genKeyPair() throws CryptoException {
        SM2refKeyPair keyPair = null;
        try {
            keyPair = client.CCSP_GenerateSM2KeyPair(256);
        } catch (CryptoException e) {
            e.printStackTrace();
        }
        // Splits the pair into the shared fields that the external ECC methods and
        // genSecKeyWithEPK_ECC read.
        publicKey = keyPair.getPublicKey();
        privateKey = keyPair.getPrivateKey();
    }

    private static void extKeyEndAndDec() throws CryptoException {
        // Encrypts with the external public key and decrypts with its private key; the decrypted
        // bytes are not compared with data.
        SM2refCipher sm2refCipher = client.CCSP_ExternalEncrypt_ECC(publicKey, data);
        client.CCSP_ExternalDecrypt_ECC(privateKey, sm2refCipher);
    }

    private static void extKeySignAndVerify() throws CryptoException {
        // Signs data and verifies it with the matching public key; the value the verify call
        // returns is not used.
        SM2refSignature signature = client.CCSP_ExternalSign_ECC(privateKey, data);
        client.CCSP_ExternalVerify_ECC(publicKey, data, signature);
    }

    private static void intKeyEncAndDec() throws CryptoException {
        // Same round trip, using the key stored on the service under SM2_KEYID instead of key
        // objects held here.
        SM2refCipher sm2refCipher = client.CCSP_InternalEncrypt_ECC(SM2_KEYID, data);
        client.CCSP_InternalDecrypt_ECC(SM2_KEYID, sm2refCipher);
    }

    private static void intKeySignAndVerify() throws CryptoException {
        SM2refSignature signature = client.CCSP_InternalSign_ECC(SM2_KEYID, data);
        client.CCSP_InternalVerify_ECC(SM2_KEYID, data, signature);
    }

    private static void genSecKeyWithIPK_ECC() throws CryptoException {
        // The null check prints a message and returns, which leaves sessionKeyContext null for
        // later callers.
        sessionKeyContext = client.CCSP_GenerateKeyWithIPK_ECC(SM2_KEYID, 128);
        if (null == sessionKeyContext) {
            System.err.println("CCSP_GenerateKeyWithIPK_ECC error");
            return;
        }
    }

    private static void genSecKeyWithEPK_ECC() throws CryptoException {
        // Reads the publicKey field, which only genKeyPair sets.
        sessionKeyContext = client.CCSP_GenerateKeyWithEPK_ECC(publicKey, 128);
        if (null == sessionKeyContext) {
            System.err.println("CCSP_GenerateKeyWithIPK_ECC error");
            return;
        }
    }

    private static void genSecKeyWithKEK() throws CryptoException {
        // The new session key is tied to the stored key named by SM4_KEYID; the numeric arguments
        // are passed through unchanged.
        sessionKeyContext = client.CCSP_GenerateKeyWithKEK(SM4_KEYID, 1025, 128);
        if (null == sessionKeyContext) {
            System.err.println("CCSP_GenerateKeyWithIPK_ECC error");
            return;
        }
    }

    private static void secEncAndDec() throws CryptoException {
        // Encrypts data and then decrypts the result with the same context and algorithm argument;
        // the null argument is passed through unchanged.
        byte[] result = client.CCSP_Encrypt(sessionKeyContext, 8193, null, data);
        byte[] plain = client.CCSP_Decrypt(sessionKeyContext, 8193, null, result);

        Random random = new Random();
        // Replaces the shared data with 31 fresh bytes for the padding calls; the new array stays
        // in place for every later method.
        data = new byte[31];
        random.nextBytes(data);
        result = client.CCSP_EncryptWithPadding(sessionKeyContext, 8193, null, data);
        plain = client.CCSP_EncryptWithPadding(sessionKeyContext, 8193, null, result);
    }

    private static void calculateMAC() throws CryptoException {
        byte[] result = client.CCSP_CalculateMAC(sessionKeyContext, 8208, null, data);
        // Both results are discarded; the second call overwrites the first.
        result = client.CCSP_HMAC(sessionKeyContext, 4, data);
    }

    private static void hash() throws CryptoException {
        // This local data hides the static field, so the hash input is the 11 UTF-8 bytes of
        // "hello world".
        byte[] data = "hello world".getBytes(StandardCharsets.UTF_8);
        // Init returns an opaque context that must be passed to update and then to final, in that
        // order; publicKey is still null if genKeyPair has not run.
        Object hashContext = client.CCSP_HashInit(4, publicKey, null);
        client.CCSP_HashUpdate(hashContext, data);
        client.CCSP_HashFinal(hashContext, null);
    }

    // 导出RSA公钥
    private static void export_rsa() throws CryptoException {
        // This local publicKey hides the static SM2 field; a null result takes the failure branch.
        IRSArefPublicKey publicKey = client.CCSP_ExportPublicKey_RSA(RSA_KEYID);
        if (publicKey != null) {
            System.out.println("导出RSA公钥成功：\n" + Bytes.bytes2hex(publicKey.encode()));
        } else {
            System.err.println("导出RSA公钥失败");
        }
    }

    // 生成rsa密钥
    private static void genKeyPair_RSA() throws CryptoException {
        RSArefKeyPair keyPair = null;
        try {
            keyPair = client.CCSP_GenerateKeyPair_RSA(1024);
        } catch (CryptoException e) {
            e.printStackTrace();
        }
        // Stores both halves in the shared RSA fields that genKeyWithEPK_RSA and extKeyOperRSA
        // use, then prints each encoded key in hex.
        irsArefPublicKey = keyPair.getPublicKey();
        irsArefPrivateKey = keyPair.getPrivateKey();

        System.out.println("pub\n" + Bytes.bytes2hex(irsArefPublicKey.encode()));
        System.out.println("pri\n" + Bytes.bytes2hex(irsArefPrivateKey.encode()));
    }

    private static void genKeyWithIPK_RSA() throws CryptoException {
        sessionKeyContext = client.CCSP_GenerateKeyWithIPK_RSA(RSA_KEYID, 128);
        if (null == sessionKeyContext) {
            System.err.println("CCSP_GenerateKeyWithIPK_RSA error");
            return;
        }
        // Prints the algorithm ID, the key ID decoded with the platform default charset, and the
        // encrypted session key in hex.
        int algID = sessionKeyContext.getAlgId();
        byte[] keyID = sessionKeyContext.getKeyID();
        byte[] key = sessionKeyContext.getEncryptedSessionKey();

        System.out.println("algID: \n" + algID);
        System.out.println("keyID(str): \n" + new String(keyID, Charset.defaultCharset()));
        System.out.println("key: \n" + Bytes.bytes2hex(key));
    }

    private static void genKeyWithEPK_RSA() throws CryptoException {
        // Uses irsArefPublicKey, so genKeyPair_RSA must run first.
        sessionKeyContext = client.CCSP_GenerateKeyWithEPK_RSA(irsArefPublicKey, 128);
        if (null == sessionKeyContext) {
            System.err.println("CCSP_GenerateKeyWithEPK_RSA error");
            return;
        }
        int algID = sessionKeyContext.getAlgId();
        byte[] keyID = sessionKeyContext.getKeyID();
        byte[] key = sessionKeyContext.getEncryptedSessionKey();

        System.out.println("algID: \n" + algID);
        System.out.println("keyID(str): \n" + new String(keyID, Charset.defaultCharset()));
        System.out.println("key: \n" + Bytes.bytes2hex(key));
    }


    private static void intKeyOperRSA() throws CryptoException {
        // Runs the public-key operation on data, then the private-key operation on that result,
        // both with the stored key.
        byte[] result = client.CCSP_InternalPublicKeyOperation_RSA(RSA_KEYID, data);
        if (result != null) {
            System.out.println("内部公钥运算成功，结果：\n" + Bytes.bytes2hex(result));
        } else {
            System.err.println("内部公钥运算失败！");
        }
        byte[] plain = client.CCSP_InternalPrivateKeyOperation_RSA(RSA_KEYID, result);
        if (plain != null) {
            System.out.println("内部私钥运算成功，结果：\n" + Bytes.bytes2hex(plain));
        } else {
            System.err.println("内部私钥运算失败！");
        }
        // The check passes only when the hex of the round-trip output equals the hex of the
        // original data.
        if (Bytes.bytes2hex(data).equals(Bytes.bytes2hex(plain))) {
            System.out.println("校验成功");
        } else {
            System.err.println("校验失败");
        }
    }

    private static void extKeyOperRSA() throws CryptoException {
        // Same round trip as intKeyOperRSA, but with the key objects from genKeyPair_RSA.
        byte[] result = client.CCSP_ExternalPublicKeyOperation_RSA(irsArefPublicKey, data);
        if (result != null) {
            System.out.println("外部公钥运算成功，结果：\n" + Bytes.bytes2hex(result));
        } else {
            System.err.println("外部公钥运算失败！");
        }
        byte[] plain = client.CCSP_ExternalPrivateKeyOperation_RSA(irsArefPrivateKey, result);
        if (plain != null) {
            System.out.println("外部私钥运算成功，结果：\n" + Bytes.bytes2hex(plain));
        } else {
            System.err.println("外部私钥运算失败！");
        }
        if (Bytes.bytes2hex(data).equals(Bytes.bytes2hex(plain))) {
            System.out.println("校验成功");
        } else {
            System.err.println("校验失败");
        }
    }

}
