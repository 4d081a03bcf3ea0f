/*
 * Runs a fixed sequence of round trips against a signature client. Each step encodes one shared
 * random 32-byte buffer into a signed, enveloped, signed-and-enveloped, detached-signed or
 * digested message, prints it as hex, then decodes it and prints or checks what comes back. init
 * must run first, because it logs in, obtains the client and loads the four certificates that the
 * later steps pass to the encode and decode calls. The first four steps use the SM2 container and
 * certificates, the next three the RSA ones, and the digest step uses no key.
 */
package com.selnelix;

import com.selnelix.sdk.SDFFactory;
import com.selnelix.sdk.bean.P7DigestedData;
import com.selnelix.sdk.bean.P7VerifyData;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.SignatureClient;
import com.selnelix.sdk.crypto.impl.CCSPClient;
import com.selnelix.util.Bytes;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class SignTest {

    /**
     * Set only by init, and every step dereferences it. It stays null if the login or client
     * lookup throws, so the first step then fails with a NullPointerException.
     */
    private static SignatureClient client = null;

    /**
     * Container names are passed to the calls that need a private key: the SM2 name in the SM2
     * steps and the RSA name in the PKCS#7 steps.
     */
    private static final byte[] containerName_SM2 = "sm2001".getBytes(StandardCharsets.UTF_8);
    private static final byte[] containerName_RSA = "rsa001".getBytes(StandardCharsets.UTF_8);

    /**
     * These are filled from the certificate files in init. They stay null if a file cannot be
     * opened, since the IOException is only printed.
     */
    private static byte[] signerCertificate_SM2 = null;
    private static byte[] encCertificate_SM2 = null;
    private static byte[] signerCertificate_RSA = null;
    private static byte[] encCertificate_RSA = null;

    /**
     * Shared input of every step. init fills all 32 bytes with unseeded random values, so the hex
     * output differs from run to run.
     */
    private static byte[] data = new byte[32];

    /**
     * These values are passed unchanged to the client calls. The SM2 steps use signKeyUsage when
     * encoding and encKeyUsage when decoding enveloped content. The RSA steps use signKeyUsage_RSA
     * for both encoding and decoding.
     */
    private static int signKeyUsage = 131584;
    private static int encKeyUsage = 133120;
    private static int digestAlgorithms = 1;
    private static int symAlgorithm = 1026;
    private static int signKeyUsage_RSA = 1;

    /**
     * init must come first. A CryptoException from any step propagates out of main and skips all
     * later steps.
     */
    public static void main(String[] args) throws CryptoException {
        init();

        signAndVerify_Envelop();

        signAndVerify();

        encAndDecEnvelop();

        signAndVerify_Detached();

        pkcs7_EncAndDecData();

        pkcs7_EncAndDecSignedData();

        pkcs7_EncAndDecEnvelopedData();

        pkcs7_EncAndDecDigestedData();

    }

    /**
     * Each failure here is printed and swallowed, so main continues with whatever fields were set
     * before the failure.
     */
    private static void init() {
        try {
            // Reads the connection settings from ccsp.ini and logs in before the signature client
            // is requested.
            CCSPClient ccspClient = SDFFactory.getInstance("ccsp.ini");
            ccspClient.CCSP_LoginbyAppNameAndPwd("APP_NAME", "APP_PASSWORD");
            client = CCSPClient.getSignatureClient();
        } catch (CryptoException e) {
            e.printStackTrace();
        }

        // try-with-resources closes all four streams, even when a later open or read throws.
        try (FileInputStream fis_sign_SM2 = new FileInputStream("E:\\_projects\\sample-project\\测试\\sm2\\sm2001-sign.cer");
             FileInputStream fis_enc_SM2 = new FileInputStream("E:\\_projects\\sample-project\\测试\\sm2\\sm2001-enc.cer");
             FileInputStream fis_sign_RSA = new FileInputStream("E:\\_projects\\sample-project\\测试\\rsa\\rsa001-sign.cer");
             FileInputStream fis_enc_RSA = new FileInputStream("E:\\_projects\\sample-project\\测试\\rsa\\rsa001-enc.cer")) {
            // Each array is sized from available() and filled with a single read call.
            signerCertificate_SM2 = new byte[fis_sign_SM2.available()];
            fis_sign_SM2.read(signerCertificate_SM2);

            encCertificate_SM2 = new byte[fis_enc_SM2.available()];
            fis_enc_SM2.read(encCertificate_SM2);

            signerCertificate_RSA = new byte[fis_sign_RSA.available()];
            fis_sign_RSA.read(signerCertificate_RSA);

            encCertificate_RSA = new byte[fis_enc_RSA.available()];
            fis_enc_RSA.read(encCertificate_RSA);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Random random = new Random();
        random.nextBytes(data);
    }

    private static void signAndVerify_Envelop() throws CryptoException {
        // Signs data with the SM2 container key and envelopes it for the SM2 encryption
        // certificate, both in one message.
        byte[] result = client.CCSP_SAF_SM2_EncodeSignedAndEnvelopedData(
                containerName_SM2, signKeyUsage, signerCertificate_SM2,
                digestAlgorithms, encCertificate_SM2, symAlgorithm, data);
        System.out.println(Bytes.bytes2hex(result));

        // Decoding needs the container again, this time with encKeyUsage, and returns the
        // recovered plaintext inside a P7VerifyData.
        P7VerifyData p7VerifyData = client.CCSP_SAF_SM2_DecodeSignedAndEnvelopedData(
                containerName_SM2, encKeyUsage, result);

        byte[] plain = p7VerifyData.getPlaintext();
        // Compares the hex forms of the original and the recovered bytes. A success message is
        // printed only on a match, and nothing is printed otherwise.
        if (Bytes.bytes2hex(data).equals(Bytes.bytes2hex(plain))) {
            System.out.println("解析验签成功");
        }
    }

    private static void signAndVerify() throws CryptoException {
        byte[] result = client.CCSP_SAF_SM2_EncodeSignedData(
                containerName_SM2, signKeyUsage, signerCertificate_SM2,
                digestAlgorithms, data);
        System.out.println(Bytes.bytes2hex(result));

        // Decoding is given only the encoded message, with no container or key usage.
        P7VerifyData p7VerifyData = client.CCSP_SAF_SM2_DecodeSignedData(result);

        byte[] plain = p7VerifyData.getPlaintext();
        if (Bytes.bytes2hex(data).equals(Bytes.bytes2hex(plain))) {
            System.out.println("解析验签成功");
        }
    }

    private static void encAndDecEnvelop() throws CryptoException {
        System.out.println(Bytes.bytes2hex(data));

        // Enveloping takes only the recipient certificate and symAlgorithm. The container is
        // needed only when decoding.
        byte[] result = client.CCSP_SAF_SM2_EncodeEnvelopedData(data, encCertificate_SM2, symAlgorithm);
        System.out.println(Bytes.bytes2hex(result));

        byte[] plain = client.CCSP_SAF_SM2_DecodeEnvelopedData(containerName_SM2, encKeyUsage, result);
        // The recovered bytes are printed for comparison with the hex printed first; no equality
        // check is made here.
        System.out.println(Bytes.bytes2hex(plain));
    }

    private static void signAndVerify_Detached() throws CryptoException {
        System.out.println(Bytes.bytes2hex(data));

        // In the detached form data is kept out of the result, which is why the decode call below
        // receives data again alongside the signature.
        byte[] result = client.CCSP_SAF_SM2_EncodeSignedData_Detached(
                containerName_SM2, signKeyUsage,
                signerCertificate_SM2, digestAlgorithms, data);
        System.out.println(Bytes.bytes2hex(result));

        P7VerifyData p7VerifyData = client.CCSP_SAF_SM2_DecodeSignedData_Detached(result, data);
        // Prints getCiphertext of the verify result; nothing is compared in this step.
        byte[] cipher = p7VerifyData.getCiphertext();
        System.out.println(Bytes.bytes2hex(cipher));
    }

    private static void pkcs7_EncAndDecData() throws CryptoException {
        System.out.println(Bytes.bytes2hex(data));

        // signerCertificate_RSA is passed both as the signer certificate and as the certificate
        // the data is enveloped for. For that reason, decoding uses the same RSA container with
        // signKeyUsage_RSA.
        byte[] result = client.CCSP_SAF_Pkcs7_EncodeData(containerName_RSA, signKeyUsage_RSA,
                signerCertificate_RSA, digestAlgorithms, signerCertificate_RSA, symAlgorithm, data);
        System.out.println(Bytes.bytes2hex(result));

        P7VerifyData p7VerifyData = client.CCSP_SAF_Pkcs7_DecodeData(containerName_RSA, signKeyUsage_RSA, result);
        byte[] plain = p7VerifyData.getPlaintext();
        System.out.println(Bytes.bytes2hex(plain));
    }

    private static void pkcs7_EncAndDecSignedData() throws CryptoException {
        System.out.println(Bytes.bytes2hex(data));

        byte[] result = client.CCSP_SAF_Pkcs7_EncodeSignedData(containerName_RSA, signKeyUsage_RSA,
                signerCertificate_RSA, digestAlgorithms, data);
        System.out.println(Bytes.bytes2hex(result));

        P7VerifyData p7VerifyData = client.CCSP_SAF_Pkcs7_DecodeSignedData(result);
        byte[] plain = p7VerifyData.getPlaintext();
        System.out.println(Bytes.bytes2hex(plain));
    }

    private static void pkcs7_EncAndDecEnvelopedData() throws CryptoException {
        System.out.println(Bytes.bytes2hex(data));

        // Envelopes for the RSA signing certificate, so the decode step below uses the RSA
        // container and signKeyUsage_RSA.
        byte[] result = client.CCSP_SAF_Pkcs7_EncodeEnvelopedData(data, signerCertificate_RSA, symAlgorithm);
        System.out.println(Bytes.bytes2hex(result));

        byte[] plain = client.CCSP_SAF_Pkcs7_DecodeEnvelopedData(containerName_RSA, signKeyUsage_RSA, result);
        System.out.println(Bytes.bytes2hex(plain));
    }

    private static void pkcs7_EncAndDecDigestedData() throws CryptoException {
        System.out.println(Bytes.bytes2hex(data));
        // The digest calls take no key or container. digestAlgorithms is passed to both encode and
        // decode and must match.
        byte[] result = client.CCSP_SAF_Pkcs7_EncodeDigestedData(digestAlgorithms, data);
        System.out.println(Bytes.bytes2hex(result));
        P7DigestedData p7DigestedData = client.CCSP_SAF_Pkcs7_DecodeDigestedData(digestAlgorithms, result);
        byte[] digest = p7DigestedData.getDigest();
        byte[] resultData = p7DigestedData.getResultData();
        System.out.println(Bytes.bytes2hex(digest));
        System.out.println(Bytes.bytes2hex(resultData));
    }
}
