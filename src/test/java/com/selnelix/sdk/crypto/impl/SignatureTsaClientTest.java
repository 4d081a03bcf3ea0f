/*
 * Round-trips SM2 and PKCS#7 signing, enveloping and digesting, plus time-stamp requests and
 * responses, through SignatureClient and TsaClient against a CcspStandIn server in the same JVM.
 * It also checks the result codes of rejected arguments. @BeforeAll starts the server on a free
 * port, writes a one-server ccsp.ini and logs in. It then takes both clients and fetches signing
 * and encryption certificates for the sm2001 and rsa001 keys from SignFunctions. Every test reads
 * these static fields, and @AfterAll stops the server. Tamper tests build altered encodings with
 * changed, and error tests compare result codes through assertCode.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.SDFFactory;
import com.selnelix.sdk.bean.P7DigestedData;
import com.selnelix.sdk.bean.P7VerifyData;
import com.selnelix.sdk.bean.TSInfo;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.SignatureClient;
import com.selnelix.sdk.crypto.TsaClient;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;
import standin.ccsp.CcspStandIn;
import standin.ccsp.SignFunctions;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * SignatureClient（SM2、PKCS#7）与 TsaClient 经 SDFFactory / CCSPClient（同 SignTest、TsaTest 的用法）对进程内的 CCSP 服务替身调用。
 */
class SignatureTsaClientTest {
    @TempDir
    static Path dir;
    static CcspStandIn server;
    static SignatureClient sign;
    static TsaClient tsa;
    /**
     * Key names passed as the first argument of the client calls. The same names go to
     * SignFunctions.certificate, so the certificates belong to these keys.
     */
    static final byte[] SM2 = "sm2001".getBytes(StandardCharsets.UTF_8), RSA = "rsa001".getBytes(StandardCharsets.UTF_8);
    static final byte[] DATA = "signed and enveloped data".getBytes(StandardCharsets.UTF_8);
    /**
     * Named IDs that the calls take as key usage, digest, symmetric or signing algorithm.
     * signatureErrors shows that putting one kind where another is expected is refused.
     */
    static final int SM2_SIGN = 131584, SM2_ENC = 133120, SM3 = 1, SM4_CBC = 1026, SM3_SM2 = 131585;
    /**
     * Filled in start. Index 0 of SignFunctions.certificate is used below as the signing
     * certificate and index 1 as the encryption certificate.
     */
    static byte[] sm2Sign, sm2Enc, rsaSign, rsaEnc;

    @BeforeAll
    static void start() throws Exception {
        server = CcspStandIn.start(0);
        Path ini = dir.resolve("ccsp.ini");
        Files.write(ini, ("[HSM1]\nip=127.0.0.1\nport=" + server.port()
                + "\n[ConnectionPool]\npoolsize=1\n[ErrorLog]\nlevel=0\n").getBytes(StandardCharsets.UTF_8));
        SDFFactory.getInstance(ini.toString()).CCSP_LoginbyAppNameAndPwd("APP_NAME", "APP_PASSWORD");
        sign = CCSPClient.getSignatureClient();
        tsa = CCSPClient.getTsaClient();
        // The boolean is true for the SM2 key and false for the RSA key.
        sm2Sign = SignFunctions.certificate("sm2001", true, 0);
        sm2Enc = SignFunctions.certificate("sm2001", true, 1);
        rsaSign = SignFunctions.certificate("rsa001", false, 0);
        rsaEnc = SignFunctions.certificate("rsa001", false, 1);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void sm2SignedAndEnvelopedData() throws Exception {
        // Signs with the SM2_SIGN key and sm2Sign, envelopes to sm2Enc with SM4_CBC, then decodes
        // with the SM2_ENC key; the plaintext must come back unchanged.
        assertArrayEquals(DATA, sign.CCSP_SAF_SM2_DecodeSignedAndEnvelopedData(SM2, SM2_ENC,
                sign.CCSP_SAF_SM2_EncodeSignedAndEnvelopedData(SM2, SM2_SIGN, sm2Sign, SM3, sm2Enc, SM4_CBC, DATA)).getPlaintext());
        // Uses the SM3 digest; getting the plaintext back shows that the content is carried inside
        // the signed data.
        P7VerifyData v = sign.CCSP_SAF_SM2_DecodeSignedData(sign.CCSP_SAF_SM2_EncodeSignedData(SM2, SM2_SIGN, sm2Sign, SM3, DATA));
        assertArrayEquals(DATA, v.getPlaintext());
        // Every symmetric ID listed must round-trip through enveloping to sm2Enc and decoding with
        // the SM2_ENC key.
        for (int sym : new int[]{1025, 1026, 8193, 8194, 4097, 4098}) {
            assertArrayEquals(DATA, sign.CCSP_SAF_SM2_DecodeEnvelopedData(SM2, SM2_ENC,
                    sign.CCSP_SAF_SM2_EncodeEnvelopedData(DATA, sm2Enc, sym)));
        }
        // Detached signing leaves the content out, so decoding needs DATA passed again; only a
        // non-empty signature value is checked.
        byte[] detached = sign.CCSP_SAF_SM2_EncodeSignedData_Detached(SM2, SM2_SIGN, sm2Sign, SM3, DATA);
        assertTrue(sign.CCSP_SAF_SM2_DecodeSignedData_Detached(detached, DATA).getCiphertext().length > 0);
    }

    @Test
    void pkcs7() throws Exception {
        // Key usage 1 is used with rsaSign as both signer and recipient certificate, so decoding
        // with usage 1 opens it. Enveloping to rsaEnc below needs usage 2.
        assertArrayEquals(DATA, sign.CCSP_SAF_Pkcs7_DecodeData(RSA, 1,
                sign.CCSP_SAF_Pkcs7_EncodeData(RSA, 1, rsaSign, SM3, rsaSign, SM4_CBC, DATA)).getPlaintext());
        // Each digest ID must give signed data whose content decodes back to DATA.
        for (int digest : new int[]{1, 4, 8, 16, 32}) {
            assertArrayEquals(DATA, sign.CCSP_SAF_Pkcs7_DecodeSignedData(
                    sign.CCSP_SAF_Pkcs7_EncodeSignedData(RSA, 1, rsaSign, digest, DATA)).getPlaintext());
        }
        assertArrayEquals(DATA, sign.CCSP_SAF_Pkcs7_DecodeEnvelopedData(RSA, 2,
                sign.CCSP_SAF_Pkcs7_EncodeEnvelopedData(DATA, rsaEnc, 8194)));
        // Digest ID 4 is used for digested data; the assertion below pins its digest to SHA-256 of
        // DATA.
        P7DigestedData d = sign.CCSP_SAF_Pkcs7_DecodeDigestedData(4, sign.CCSP_SAF_Pkcs7_EncodeDigestedData(4, DATA));
        assertArrayEquals(DATA, d.getResultData());
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(DATA), d.getDigest());
    }

    @Test
    void signatureErrors() throws Exception {
        // checked by the client
        assertCode(268439552, () -> sign.CCSP_SAF_SM2_EncodeSignedData(SM2, 1, sm2Sign, SM3, DATA));
        // An SM2 key-usage constant is not accepted for PKCS#7 decoding.
        assertCode(268439552, () -> sign.CCSP_SAF_Pkcs7_DecodeEnvelopedData(RSA, SM2_ENC, new byte[1]));
        // 268435476 is expected wherever an algorithm ID is swapped: digest 4 for SM2 signing, 2
        // for digested data, and symmetric ID 1027 for SM2 enveloping.
        assertCode(268435476, () -> sign.CCSP_SAF_SM2_EncodeSignedData(SM2, SM2_SIGN, sm2Sign, 4, DATA));
        assertCode(268435476, () -> sign.CCSP_SAF_Pkcs7_EncodeDigestedData(2, DATA));
        assertCode(268435476, () -> sign.CCSP_SAF_SM2_EncodeEnvelopedData(DATA, sm2Enc, 1027));
        // Empty content to sign and empty input to decode both give 268435473.
        assertCode(268435473, () -> sign.CCSP_SAF_Pkcs7_EncodeSignedData(RSA, 1, rsaSign, SM3, new byte[0]));
        assertCode(268435473, () -> sign.CCSP_SAF_SM2_DecodeSignedData(new byte[0]));
        // refused by the server: a certificate or key that the key usage does not name
        assertThrows(CryptoException.class, () -> sign.CCSP_SAF_SM2_EncodeSignedData(SM2, SM2_ENC, sm2Sign, SM3, DATA));
        assertThrows(CryptoException.class, () -> sign.CCSP_SAF_SM2_DecodeEnvelopedData(SM2, SM2_SIGN,
                sign.CCSP_SAF_SM2_EncodeEnvelopedData(DATA, sm2Enc, SM4_CBC)));
        // a changed signed content, detached data or digested content does not verify
        byte[] signed = sign.CCSP_SAF_Pkcs7_EncodeSignedData(RSA, 1, rsaSign, SM3, DATA);
        // changed must find DATA verbatim inside the signed encoding, which holds only while the
        // content is attached, and it alters the first byte.
        assertThrows(CryptoException.class, () -> sign.CCSP_SAF_Pkcs7_DecodeSignedData(changed(signed, DATA, 0)));
        byte[] detached = sign.CCSP_SAF_SM2_EncodeSignedData_Detached(SM2, SM2_SIGN, sm2Sign, SM3, DATA);
        // For the detached form the content itself is altered: 's' becomes '0', giving "0igned and
        // enveloped data".
        assertThrows(CryptoException.class, () -> sign.CCSP_SAF_SM2_DecodeSignedData_Detached(detached, changed(DATA, DATA, 0)));
        byte[] digested = sign.CCSP_SAF_Pkcs7_EncodeDigestedData(SM3, DATA);
        assertThrows(CryptoException.class, () -> sign.CCSP_SAF_Pkcs7_DecodeDigestedData(SM3, changed(digested, DATA, 0)));
        // Content digested with SM3 is also refused when decoded with digest ID 4.
        assertThrows(CryptoException.class, () -> sign.CCSP_SAF_Pkcs7_DecodeDigestedData(4, digested));
    }

    @Test
    void timeStamp() throws Exception {
        // A type 0 request with an SM3 imprint is answered with SM3_SM2, and the response then
        // verifies with a null certificate.
        byte[] response = tsa.CCSP_STF_CreateTSReponse(tsa.CCSP_STF_CreateTSRequest(DATA, 0, null, SM3), SM3_SM2);
        assertTrue(tsa.CCSP_STF_VerifyTSValidity(response, SM3, SM3_SM2, null));
        TSInfo info = tsa.CCSP_STF_GetTSInfo(response);
        // The time is 14 digits (year to seconds), then any fraction and a trailing Z.
        assertTrue(new String(info.getTime(), StandardCharsets.UTF_8).matches("\\d{14}.*Z"));
        assertTrue(new String(info.getIssuerName(), StandardCharsets.UTF_8).contains("CN=CCSP Stand-in TSA"));
        // Detail item 2 returns just the issuer's common name, while getIssuerName holds the full
        // name.
        assertEquals("CCSP Stand-in TSA", new String(tsa.CCSP_STF_GetTSDetail(response, 2), StandardCharsets.UTF_8));
        // The SM3 digest of DATA is computed separately with BouncyCastle; item 3 must equal it,
        // so item 3 holds the message imprint.
        byte[] digest = new byte[32];
        SM3Digest sm3 = new SM3Digest();
        sm3.update(DATA, 0, DATA.length);
        sm3.doFinal(digest, 0);
        assertArrayEquals(digest, tsa.CCSP_STF_GetTSDetail(response, 3));
        // Item 4, passed back as the certificate, also verifies, so the response carries the
        // signing certificate.
        assertTrue(tsa.CCSP_STF_VerifyTSValidity(response, SM3, SM3_SM2, tsa.CCSP_STF_GetTSDetail(response, 4)));
    }

    @Test
    void timeStampErrors() throws Exception {
        // Digest ID 2, request type 2 and empty data are each refused with their own code.
        assertCode(268435476, () -> tsa.CCSP_STF_CreateTSRequest(DATA, 0, null, 2));
        assertCode(268439552, () -> tsa.CCSP_STF_CreateTSRequest(DATA, 2, null, SM3));
        assertCode(268435473, () -> tsa.CCSP_STF_CreateTSRequest(new byte[0], 0, null, SM3));
        // An 8-byte request with SM2_SIGN as the signing algorithm gives the algorithm code
        // 268435476.
        assertCode(268435476, () -> tsa.CCSP_STF_CreateTSReponse(new byte[8], SM2_SIGN));
        // A type 1 request, so the response leaves the certificate out.
        byte[] response = tsa.CCSP_STF_CreateTSReponse(tsa.CCSP_STF_CreateTSRequest(DATA, 1, null, SM3), SM3_SM2);
        // Items 0 and 13 both give 268439552.
        for (int item : new int[]{0, 13}) {
            assertCode(268439552, () -> tsa.CCSP_STF_GetTSDetail(response, item));
        }
        // without the certificate in it (request type 1) there is no chain; another certificate or a changed time (minutes) refuses
        assertThrows(CryptoException.class, () -> tsa.CCSP_STF_GetTSDetail(response, 5));
        assertThrows(CryptoException.class, () -> tsa.CCSP_STF_VerifyTSValidity(response, SM3, SM3_SM2, sm2Sign));
        byte[] time = tsa.CCSP_STF_GetTSDetail(response, 1);
        // Index 10 of the 14-digit time is the first minute digit. The one-byte change keeps the
        // length of the response the same.
        assertThrows(CryptoException.class, () -> tsa.CCSP_STF_VerifyTSValidity(changed(response, time, 10), SM3, SM3_SM2, null));
    }

    /**
     * assertThrows returns the thrown CryptoException, whose GetResCode must equal code.
     */
    private static void assertCode(int code, Executable call) {
        assertEquals(code, assertThrows(CryptoException.class, call).GetResCode());
    }

    /** a copy of der in which byte at of part is changed to another digit (the encoding stays well-formed) */
    private static byte[] changed(byte[] der, byte[] part, int at) {
        // Scans each offset of der in turn and changes only the first match; at must be below
        // part.length. For example, changed(DATA, DATA, 0) finds DATA at offset 0, sees 's' rather
        // than '0', and writes '0'.
        byte[] out = der.clone();
        for (int i = 0; i + part.length <= der.length; i++) {
            if (java.util.Arrays.equals(java.util.Arrays.copyOfRange(der, i, i + part.length), part)) {
                // Testing part[at] against '0' guarantees that the new byte differs from the old
                // one.
                out[i + at] = (byte) (part[at] == '0' ? '1' : '0');
                return out;
            }
        }
        // An absent part fails the test instead of returning an unaltered copy.
        throw new AssertionError("part not found");
    }
}
