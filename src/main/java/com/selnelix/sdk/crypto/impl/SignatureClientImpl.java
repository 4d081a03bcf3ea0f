/*
 * Checks the arguments of SM2 and PKCS#7 sign, envelope, digest and decode requests, then hands
 * them unchanged to the matching static method on SignCmd. Each public method follows the same
 * pipeline: null checks, length checks on the container name, payload and certificates, then
 * checks that each algorithm or key-usage code is in a fixed accepted set, and only then the
 * SignCmd call. A rejected argument throws CryptoException whose message starts with the
 * ResponseCoder source name and code string, and which carries that coder's 32-bit code. A
 * CryptoException from SignCmd is rethrown with the public method's name put in front of its
 * message, keeping its result code. The class holds no mutable state.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.bean.P7DigestedData;
import com.selnelix.sdk.bean.P7VerifyData;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.SignatureClient;
import com.selnelix.sdk.sdf.cmd.SignCmd;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;

/**
 * Package-private, with no fields besides a constant, so instances share nothing and each call
 * depends only on its arguments. The order of checks in each method decides which error is
 * reported when several arguments are bad at once.
 */
class SignatureClientImpl implements SignatureClient {
    /**
     * Upper bound, inclusive, on certificate byte length used by checkCertLength: 8192 bytes
     * passes, 8193 fails. Being public, it can also be read by other code.
     */
    public static final int MAX_CERT_LENGTH = 8192;

    /**
     * Sign-and-envelope path: it checks two certificates, the container, the payload, one
     * key-usage code, one digest code and one symmetric-algorithm code before SignCmd builds the
     * output bytes.
     */
    @Override
    public byte[] CCSP_SAF_SM2_EncodeSignedAndEnvelopedData(byte[] byteContainerName, int uiKeyUsage, byte[] byteSignerCertificate,
                                                            int dhAlg, byte[] byteEncCertificate, int uiSymKeyAlg, byte[] data) throws CryptoException {

        // The null checks come first because the later length checks and checkCertLength read
        // .length and would otherwise fail with NullPointerException instead of CryptoException.
        checkNull(byteContainerName, "signContainerName");
        checkNull(byteSignerCertificate, "signerCertificate");
        checkNull(byteEncCertificate, "encCertificate");
        checkNull(data, "data");
        // Both certificates must be 1 to MAX_CERT_LENGTH bytes; the signer certificate is checked
        // first, so when both are bad the error reports the signer certificate's length.
        checkCertLength(byteSignerCertificate);
        checkCertLength(byteEncCertificate);

        // The container name must be 1 to 50 bytes: a 50-byte name passes and a 51-byte or empty
        // name is rejected. The numeric range in the message text is not what this test enforces.
        if (byteContainerName.length == 0 || byteContainerName.length > 50) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() +
                    "]signContainerName length is " + byteContainerName.length + ", range[1,128]", code.get32Code());
        }
        // Here the empty-payload test runs before checkLimitMax, so an empty payload gets the
        // "data is null" message rather than the length-range one. checkLimitMax only looks at the
        // upper bound anyway.
        if (data.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]data is null", code.get32Code());
        }
        // Payload cap of 10240 bytes, inclusive: 10240 passes, 10241 throws.
        checkLimitMax(data);

        // The SM2 methods accept exactly two key-usage codes, 131584 and 133120; any other value,
        // including 0, is rejected before SignCmd is reached.
        if (uiKeyUsage != 131584 && uiKeyUsage != 133120) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268439552);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]signKeyUsage is not support(" + uiKeyUsage + " )", code.get32Code());
        }

        // For the SM2 methods the digest code must be exactly 1; the PKCS#7 methods further down
        // accept a wider set.
        if (dhAlg != 1) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]digestAlgorithms is not support(" + dhAlg + " )", code.get32Code());
        }

        // The same eight symmetric-algorithm codes are accepted by each envelope-producing method
        // in this class; to change the set, change every copy of this condition.
        if (uiSymKeyAlg != 8193 && uiSymKeyAlg != 8194 && uiSymKeyAlg != 257
                && uiSymKeyAlg != 258 && uiSymKeyAlg != 1025 && uiSymKeyAlg != 1026
                && uiSymKeyAlg != 4097 && uiSymKeyAlg != 4098) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]symAlgorithm is not support(" + uiSymKeyAlg + " )", code.get32Code());
        }
        // SignCmd does the encoding; this wrapper only adds the operation name to the failure
        // message.
        try {
            return SignCmd.encodeSignedAndEnvelopedData(byteContainerName, uiKeyUsage, byteSignerCertificate, dhAlg, byteEncCertificate, uiSymKeyAlg, data);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_SM2_EncodeSignedAndEnvelopedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Decode counterpart of the sign-and-envelope path: it needs the container and key usage but
     * no certificates, and it returns a P7VerifyData built by SignCmd.
     */
    @Override
    public P7VerifyData CCSP_SAF_SM2_DecodeSignedAndEnvelopedData(byte[] byteContainerName, int uiKeyUsage,
                                                                  byte[] derSignedAndEnvelopedData) throws CryptoException {

        checkNull(byteContainerName, "decContainerName");
        checkNull(derSignedAndEnvelopedData, "derSignedAndEnvelopedData");
        // Decode paths check the container name length but never call checkLimitMax, so encoded
        // input longer than 10240 bytes is passed on to SignCmd.
        if (byteContainerName.length == 0 || byteContainerName.length > 50) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() +
                    "]decContainerName length is " + byteContainerName.length + ", range[1,128]", code.get32Code());
        }
        if (uiKeyUsage != 131584 && uiKeyUsage != 133120) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268439552);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]decKeyUsage is not support(" + uiKeyUsage + " )", code.get32Code());
        }
        // An empty array passes checkNull, because only String arguments get the blank test, so
        // empty input is caught here.
        if (derSignedAndEnvelopedData.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]derSignedAndEnvelopedData is null", code.get32Code());
        }
        try {
            return SignCmd.decodeSignedAndEnvelopedData(byteContainerName, uiKeyUsage, derSignedAndEnvelopedData);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_SM2_DecodeSignedAndEnvelopedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Signed-data path: like the sign-and-envelope method without the encryption certificate and
     * symmetric algorithm.
     */
    @Override
    public byte[] CCSP_SAF_SM2_EncodeSignedData(byte[] byteContainerName, int uiKeyUsage, byte[] byteSignerCertificate,
                                                int dhAlg, byte[] data) throws CryptoException {

        checkNull(byteContainerName, "signContainerName");
        checkNull(byteSignerCertificate, "signerCertificate");
        checkNull(data, "data");
        // Unlike the sign-and-envelope method, the size cap here runs before the certificate and
        // container checks, so an oversized payload is reported even when other arguments are also
        // bad.
        checkLimitMax(data);
        checkCertLength(byteSignerCertificate);
        if (byteContainerName.length == 0 || byteContainerName.length > 50) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() +
                    "]signContainerName length is " + byteContainerName.length + ", range[1,128]", code.get32Code());
        }
        // Same accepted key-usage pair as the other SM2 methods, written as a negated OR; it
        // rejects exactly the same values as the AND form used elsewhere.
        if (!(uiKeyUsage == 131584 || uiKeyUsage == 133120)) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268439552);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]signKeyUsage is not support(" + uiKeyUsage + " )", code.get32Code());
        }
        if (data.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]data is null", code.get32Code());
        }

        if (dhAlg != 1) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]digestAlgorithms is not support(" + dhAlg + " )", code.get32Code());
        }
        try {
            return SignCmd.encodeSignedData(byteContainerName, uiKeyUsage, byteSignerCertificate, dhAlg, data);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_SM2_EncodeSignedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Takes only the encoded signed data, so the only checks are non-null and non-empty before
     * SignCmd parses and verifies it.
     */
    @Override
    public P7VerifyData CCSP_SAF_SM2_DecodeSignedData(byte[] derSignedData) throws CryptoException {

        checkNull(derSignedData, "derSignedData");
        if (derSignedData.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]derSignedData is null", code.get32Code());
        }
        try {
            return SignCmd.decodeSignedData(derSignedData);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_SM2_DecodeSignedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Envelope-only path: no container or key usage is involved, only the recipient certificate,
     * the payload and a symmetric-algorithm code from the shared set of eight.
     */
    @Override
    public byte[] CCSP_SAF_SM2_EncodeEnvelopedData(byte[] data, byte[] byteEncCertificate,
                                                   int uiSymKeyAlg) throws CryptoException {

        checkNull(byteEncCertificate, "encCertificate");
        checkNull(data, "data");
        checkLimitMax(data);
        checkCertLength(byteEncCertificate);
        if (data.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]data is null", code.get32Code());
        }
        if (uiSymKeyAlg != 8193 && uiSymKeyAlg != 8194 && uiSymKeyAlg != 257
                && uiSymKeyAlg != 258 && uiSymKeyAlg != 1025 && uiSymKeyAlg != 1026
                && uiSymKeyAlg != 4097 && uiSymKeyAlg != 4098) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]symmAlgorithm is not support(" + uiSymKeyAlg + " )", code.get32Code());
        }
        try {
            return SignCmd.encodeEnvelopedData(byteEncCertificate, uiSymKeyAlg, data);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_SM2_EncodeEnvelopedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * The key-usage check is placed last here, as the branch condition around the SignCmd call, so
     * a bad container or empty input is reported before an unsupported key usage.
     */
    @Override
    public byte[] CCSP_SAF_SM2_DecodeEnvelopedData(byte[] byteContainerName, int uiKeyUsage, byte[] derEnvelopedData) throws CryptoException {

        checkNull(byteContainerName, "decContainerName");
        checkNull(derEnvelopedData, "derEnvelopedData");
        if (byteContainerName.length == 0 || byteContainerName.length > 50) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() +
                    "]decContainerName length is " + byteContainerName.length + ", range[1,128]", code.get32Code());
        }
        if (derEnvelopedData.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]derEnvelopedData is null", code.get32Code());
        }
        // Accepted pair: SignCmd runs only for 131584 or 133120, and the try/catch sits inside
        // this branch so wrapping applies only to SignCmd failures.
        if (uiKeyUsage == 131584 || uiKeyUsage == 133120) {
            try {
                return SignCmd.decodeEnvelopedData(byteContainerName, uiKeyUsage, derEnvelopedData);
            } catch (CryptoException e) {
                throw new CryptoException("CCSP_SAF_SM2_DecodeEnvelopedData error:" + e.getMessage(), e.GetResCode());
            }
        } else {
            // Any other key usage lands here, after the container and input checks have already
            // passed.
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268439552);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]decKeyUsage is not support(" + uiKeyUsage + " )", code.get32Code());
        }
    }

    /**
     * Detached signed-data path: it runs the same checks as CCSP_SAF_SM2_EncodeSignedData, with
     * the empty-payload test ahead of the key-usage test, then calls the detached SignCmd variant.
     */
    @Override
    public byte[] CCSP_SAF_SM2_EncodeSignedData_Detached(byte[] byteContainerName, int uiKeyUsage, byte[] byteSignerCertificate,
                                                         int dhAlg, byte[] data) throws CryptoException {
        checkNull(byteContainerName, "signContainerName");
        checkNull(byteSignerCertificate, "signerCertificate");
        checkNull(data, "data");
        checkLimitMax(data);
        checkCertLength(byteSignerCertificate);
        if (byteContainerName.length == 0 || byteContainerName.length > 50) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() +
                    "]signContainerName length is " + byteContainerName.length + ", range[1,128]", code.get32Code());
        }
        if (data.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]data is null", code.get32Code());
        }
        if (!(uiKeyUsage == 131584 || uiKeyUsage == 133120)) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268439552);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]signKeyUsage is not support(" + uiKeyUsage + " )", code.get32Code());
        }
        if (dhAlg != 1) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]digestAlgorithms is not support(" + dhAlg + " )", code.get32Code());
        }
        try {
            return SignCmd.encodeSignedData_Detached(byteContainerName, uiKeyUsage, byteSignerCertificate, dhAlg, data);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_SM2_EncodeSignedData_Detached error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Detached verification takes the signature and the original content separately, and both must
     * be non-null and non-empty.
     */
    @Override
    public P7VerifyData CCSP_SAF_SM2_DecodeSignedData_Detached(byte[] derSignedData, byte[] indata) throws CryptoException {
        checkNull(derSignedData, "derSignedData");
        checkNull(indata, "indata");
        if (derSignedData.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]derSignedData is null", code.get32Code());
        }
        // The content is checked for emptiness but not against the 10240-byte cap, so larger
        // content reaches SignCmd.
        if (indata.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]indata is null", code.get32Code());
        }
        try {
            return SignCmd.decodeSignedData_Detached(derSignedData, indata);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_SM2_DecodeSignedData_Detached error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Combined PKCS#7 encode path, which mirrors the SM2 sign-and-envelope method but with the
     * PKCS#7 key-usage and digest sets.
     */
    @Override
    public byte[] CCSP_SAF_Pkcs7_EncodeData(byte[] byteContainerName, int uiKeyUsage, byte[] byteSignerCertificate,
                                            int dhAlg, byte[] byteEncCertificate, int uiSymKeyAlg, byte[] data) throws CryptoException {

        checkNull(byteContainerName, "signContainerName");
        checkNull(byteSignerCertificate, "signerCertificate");
        checkNull(byteEncCertificate, "encCertificate");
        checkNull(data, "data");
        checkCertLength(byteSignerCertificate);
        checkCertLength(byteEncCertificate);

        if (byteContainerName.length == 0 || byteContainerName.length > 50) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() +
                    "]signContainerName length is " + byteContainerName.length + ", range[1,128]", code.get32Code());
        }
        if (data.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]data is null", code.get32Code());
        }
        checkLimitMax(data);

        // The PKCS#7 methods use key-usage codes 1 and 2, not the two large codes used by the SM2
        // methods, so a caller switching between the families must switch codes too.
        if (uiKeyUsage != 1 && uiKeyUsage != 2) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268439552);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]signKeyUsage is not support(" + uiKeyUsage + " )", code.get32Code());
        }

        // Five digest codes are accepted for PKCS#7: 1, 4, 8, 16 and 32. For example 2 or 64 is
        // rejected with the same code as an unsupported symmetric algorithm.
        if (dhAlg != 4 && dhAlg != 32 && dhAlg != 8
                && dhAlg != 16 && dhAlg != 1) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]digestAlgorithms is not support(" + dhAlg + " )", code.get32Code());
        }

        // Same eight-value symmetric-algorithm set as the SM2 envelope methods.
        if (uiSymKeyAlg != 8193 && uiSymKeyAlg != 8194 && uiSymKeyAlg != 257
                && uiSymKeyAlg != 258 && uiSymKeyAlg != 1025 && uiSymKeyAlg != 1026
                && uiSymKeyAlg != 4097 && uiSymKeyAlg != 4098) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]symAlgorithm is not support(" + uiSymKeyAlg + " )", code.get32Code());
        }
        try {
            return SignCmd.pkcs7_EncodeData(byteContainerName, uiKeyUsage, byteSignerCertificate, dhAlg, byteEncCertificate, uiSymKeyAlg, data);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_Pkcs7_EncodeData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * PKCS#7 decode of combined data; here key usage is checked before the container name, the
     * opposite of the SM2 decode order, which changes which error wins when both are bad.
     */
    @Override
    public P7VerifyData CCSP_SAF_Pkcs7_DecodeData(byte[] byteContainerName, int uiKeyUsage,
                                                  byte[] derP7Data) throws CryptoException {

        checkNull(byteContainerName, "decContainerName");
        checkNull(derP7Data, "derP7Data");
        if (!(uiKeyUsage == 1 || uiKeyUsage == 2)) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268439552);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]decKeyUsage is not support(" + uiKeyUsage + " )", code.get32Code());
        }
        if (byteContainerName.length == 0 || byteContainerName.length > 50) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() +
                    "]decContainerName length is " + byteContainerName.length + ", range[1,128]", code.get32Code());
        }
        if (derP7Data.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]derP7Data is null", code.get32Code());
        }
        try {
            return SignCmd.pkcs7_decodeData(byteContainerName, uiKeyUsage, derP7Data);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_Pkcs7_DecodeData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * PKCS#7 signed-data path: same checks as the SM2 signed-data method apart from the PKCS#7
     * key-usage and digest sets.
     */
    @Override
    public byte[] CCSP_SAF_Pkcs7_EncodeSignedData(byte[] byteContainerName, int uiKeyUsage, byte[] byteSignerCertificate,
                                                  int dhAlg, byte[] data) throws CryptoException {

        checkNull(byteContainerName, "signContainerName");
        checkNull(byteSignerCertificate, "signerCertificate");
        checkNull(data, "data");
        checkLimitMax(data);
        checkCertLength(byteSignerCertificate);
        if (byteContainerName.length == 0 || byteContainerName.length > 50) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() +
                    "]signContainerName length is " + byteContainerName.length + ", range[1,128]", code.get32Code());
        }
        if (data.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]data is null", code.get32Code());
        }
        if (uiKeyUsage != 1 && uiKeyUsage != 2) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268439552);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]signKeyUsage is not support(" + uiKeyUsage + " )", code.get32Code());
        }
        if (dhAlg != 4 && dhAlg != 32 && dhAlg != 8
                && dhAlg != 16 && dhAlg != 1) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]digestAlgorithms is not support(" + dhAlg + " )", code.get32Code());
        }
        try {
            return SignCmd.pkcs7_encodeSignedData(byteContainerName, uiKeyUsage, byteSignerCertificate, dhAlg, data);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_Pkcs7_EncodeSignedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Signature-only input, so it is checked only for null and emptiness before SignCmd parses it.
     */
    @Override
    public P7VerifyData CCSP_SAF_Pkcs7_DecodeSignedData(byte[] derP7SignedData) throws CryptoException {

        checkNull(derP7SignedData, "derP7SignedData");
        if (derP7SignedData.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]derP7SignedData is null", code.get32Code());
        }
        try {
            return SignCmd.pkcs7_decodeSignedData(derP7SignedData);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_Pkcs7_DecodeSignedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * PKCS#7 envelope path with the same checks as the SM2 envelope method; only the SignCmd
     * target differs.
     */
    @Override
    public byte[] CCSP_SAF_Pkcs7_EncodeEnvelopedData(byte[] data, byte[] byteEncCertificate,
                                                     int uiSymKeyAlg) throws CryptoException {

        checkNull(byteEncCertificate, "encCertificate");
        checkNull(data, "data");
        checkLimitMax(data);
        checkCertLength(byteEncCertificate);
        if (data.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]data is null", code.get32Code());
        }
        if (uiSymKeyAlg != 8193 && uiSymKeyAlg != 8194 && uiSymKeyAlg != 257
                && uiSymKeyAlg != 258 && uiSymKeyAlg != 1025 && uiSymKeyAlg != 1026
                && uiSymKeyAlg != 4097 && uiSymKeyAlg != 4098) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]symmAlgorithm is not support(" + uiSymKeyAlg + " )", code.get32Code());
        }
        try {
            return SignCmd.pkcs7_encodeEnvelopedData(byteEncCertificate, uiSymKeyAlg, data);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_Pkcs7_EncodeEnvelopedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Checks key usage first, then the container name, then the input, before handing off to
     * SignCmd for decryption.
     */
    @Override
    public byte[] CCSP_SAF_Pkcs7_DecodeEnvelopedData(byte[] byteContainerName, int uiKeyUsage, byte[] derP7EnvelopedData) throws CryptoException {

        checkNull(byteContainerName, "decContainerName");
        checkNull(derP7EnvelopedData, "derEnvelopedData");
        if (!(uiKeyUsage == 1 || uiKeyUsage == 2)) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268439552);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]decKeyUsage is not support(" + uiKeyUsage + " )", code.get32Code());
        }
        if (byteContainerName.length == 0 || byteContainerName.length > 50) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435495);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() +
                    "]decContainerName length is " + byteContainerName.length + ", range[1,128]", code.get32Code());
        }
        if (derP7EnvelopedData.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]derP7EnvelopedData is null", code.get32Code());
        }
        try {
            return SignCmd.pkcs7_decodeEnvelopedData(byteContainerName, uiKeyUsage, derP7EnvelopedData);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_Pkcs7_DecodeEnvelopedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Digest encoding needs no key or certificate: it checks the digest code, the 10240-byte cap
     * and a non-empty payload.
     */
    @Override
    public byte[] CCSP_SAF_Pkcs7_EncodeDigestedData(int dhAlg, byte[] data) throws CryptoException {

        checkNull(data, "data");
        if (dhAlg != 4 && dhAlg != 32 && dhAlg != 8
                && dhAlg != 16 && dhAlg != 1) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]digestAlgorithm is not support(" + dhAlg + " )", code.get32Code());
        }

        // Runs after the digest-code check, so an oversized payload with a bad digest code is
        // reported as an unsupported algorithm.
        checkLimitMax(data);
        if (data.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]data is null", code.get32Code());
        }
        try {
            return SignCmd.pkcs7_encodeDigestedData(dhAlg, data);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_Pkcs7_EncodeDigestedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Decode takes the digest code as well as the encoded data, and that code is checked against
     * the PKCS#7 set before SignCmd is called.
     */
    @Override
    public P7DigestedData CCSP_SAF_Pkcs7_DecodeDigestedData(int dhAlg, byte[] derP7DigestedData) throws CryptoException {

        checkNull(derP7DigestedData, "derP7DigestedData");
        if (dhAlg != 4 && dhAlg != 32 && dhAlg != 8
                && dhAlg != 16 && dhAlg != 1) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435476);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]digestAlgorithm is not support(" + dhAlg + " )", code.get32Code());
        }
        if (derP7DigestedData.length == 0) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]derP7DigestedData is null", code.get32Code());
        }
        try {
            return SignCmd.pkcs7_decodeDigestedData(dhAlg, derP7DigestedData);
        } catch (CryptoException e) {
            throw new CryptoException("CCSP_SAF_Pkcs7_DecodeDigestedData error:" + e.getMessage(), e.GetResCode());
        }
    }

    /**
     * Shared null guard. Every call in this class passes a byte array, so only the null test
     * applies to them. The trimmed-blank test applies only when a String is passed, and a string
     * of spaces counts as null.
     */
    private void checkNull(Object obj, String strName) throws CryptoException {
        if (obj == null) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435472);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]" + strName + " is null", code.get32Code());
        }
        if (obj instanceof String) {
            String targetString = (String) obj;
            if ("".equals(targetString.trim())) {
                ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435472);
                throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]" + strName + " is null", code.get32Code());
            }
        }
    }

    /**
     * Accepts a string of 1 to 50 characters and throws otherwise. A null string falls through
     * past the if block to the final throw, which uses the same code as checkNull; a wrong length
     * uses the code the size checks use.
     */
    private void checkStringLimit50(String str, String strName) throws CryptoException {
        if (str != null) {
            // Returns early only inside the valid range: length 1 returns, while 0 or 51 falls
            // through to the length-error throw.
            if (!(str.length() == 0 || str.length() > 50)) {
                return;
            }
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]"
                    + strName + " length is " + str.length() + ", range[1,50]", code.get32Code());
        }
        ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435472);
        throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]" + strName + " is null", code.get32Code());
    }

    /**
     * Callers must null-check first, since reading .length here would throw NullPointerException.
     * Only the upper bound is enforced, so an empty array passes and each caller tests emptiness
     * separately.
     */
    private void checkLimitMax(byte[] data) throws CryptoException {
        if (data.length > 10240) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]data length is " + data.length + ", range[1,10k]", code.get32Code());
        }
    }

    /**
     * Enforces 1 to MAX_CERT_LENGTH bytes inclusive; like checkLimitMax, it expects a non-null
     * array, which every caller guarantees by calling checkNull first.
     */
    private void checkCertLength(byte[] cert) throws CryptoException {
        if (cert.length == 0 || cert.length > MAX_CERT_LENGTH) {
            ResponseCoder code = new ResponseCoder((short) 1, (short) 2, 268435473);
            throw new CryptoException("[" + code.soureName() + "][" + code.codeString() + "]cert lenth is " + cert.length + ", range[1," + MAX_CERT_LENGTH + "]", code.get32Code());
        }
    }
}
