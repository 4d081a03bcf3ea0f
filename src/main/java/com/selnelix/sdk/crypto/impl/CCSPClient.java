/*
 * Serves as the SDK's entry point: it holds one eagerly built instance of itself and of each
 * service client, hands them out through static getters, and carries out the two login flows. Both
 * logins validate their arguments locally before calling CCSPCmd, and any CryptoException from
 * CCSPCmd is rethrown with a wrapping message that keeps its response code. Certificate login
 * needs a strict order: fetch the challenge, open the PKCS#12 file through the SwxaJCE provider,
 * extract the SM2 private scalar, sign the challenge, then send the signature. Local validation
 * failures become CryptoExceptions built from a ResponseCoder.
 */
package com.selnelix.sdk.crypto.impl;

import algo.crypto.SM2Crypto;

import com.selnelix.sdk.bean.GlobalData;
import com.selnelix.sdk.bean.SM2refPrivateKey;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.HsmClient;
import com.selnelix.sdk.crypto.HsmExClient;
import com.selnelix.sdk.crypto.SM9Client;
import com.selnelix.sdk.crypto.SafClient;
import com.selnelix.sdk.crypto.SignatureClient;
import com.selnelix.sdk.crypto.TsaClient;
import com.selnelix.sdk.sdf.PwdTools;
import com.selnelix.sdk.sdf.cmd.CCSPCmd;
import com.quatetix.ccsp.rpc.respcode.ResponseCoder;
import com.quatetix.jcajce.provider.asymmetric.sm2.JCESM2PrivateKey;
import com.quatetix.jce.provider.SwxaProvider;
import com.quatetix.util.BigIntegerUitl;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.Security;
import java.util.logging.Logger;

public class CCSPClient {
    Logger logger = GlobalData.logger;

    private CCSPClient() {
    }

    /**
     * These static final fields are created once at class load, so every getter below returns the
     * same shared object for the life of the class, and all callers share whatever state those
     * clients keep.
     */
    private final static CCSPClient CLIENT = new CCSPClient();
    private final static HsmClient HSM_CLIENT = new HsmClientImpl();
    private final static SignatureClient SIGNATURE_CLIENT = new SignatureClientImpl();

    private final static TsaClient TSA_CLIENT = new TsaClientImpl();

    private final static SM9Client SM9_CLIENT = new SM9ClientImpl();
    private final static HsmExClient HSM_EX_CLIENT = new HsmExClientImpl();
    private final static SafClient SAF_CLIENT = new SafClientImpl();

    public static CCSPClient getInstance() {
        return CLIENT;
    }

    public static HsmClient getHsmClient() {
        return HSM_CLIENT;
    }

    public static SignatureClient getSignatureClient() {
        return SIGNATURE_CLIENT;
    }

    public static TsaClient getTsaClient() {
        return TSA_CLIENT;
    }

    public static SM9Client getSm9Client() {
        return SM9_CLIENT;
    }

    public static HsmExClient getHsmExClient() {
        return HSM_EX_CLIENT;
    }

    public static SafClient getSafClient() {
        return SAF_CLIENT;
    }

    /**
     * 【接口函数描述】用户应用名与密码登录
     *
     * @param appName 用户应用名，长度[1,50]
     * @param passwd  用户密码
     * @throws CryptoException
     */
    public void CCSP_LoginbyAppNameAndPwd(String appName, String passwd)
            throws CryptoException {
        // The name is checked only for length, without trimming, while the password must be
        // non-null and not blank; for example, an appName of 51 characters fails here before any
        // request goes out.
        checkStringLimit50(appName, "appName");
        checkNull(passwd, "passwd");
        try {
            // The password is not passed on as given: PwdTools derives the value from both appName
            // and passwd, and only that derived value reaches CCSPCmd.
            CCSPCmd.loginByAppNameAndPwd(appName, PwdTools.getPasswdEnc(appName, passwd));
        } catch (CryptoException ex) {
            throw new CryptoException("SDF_LoginbyAppNameAndPwd(" + appName + ") error:" + ex.getMessage(), ex.GetResCode());
        }
    }

    /**
     * 【接口函数描述】用户证书与用户密钥登录
     * 调用 SDF_AskForCertLogin 取加密随机数，使用 pfx 中的 SM2 私钥对其签名，签名值作为登录参数。
     *
     * @param appName    用户应用名，长度[1,50]
     * @param password   pfx 口令
     * @param certPath   pfx 文件路径
     * @param priAliases 私钥别名
     */
    public boolean CCSP_LoginbyCertAndKey(String appName, String password, String certPath,String priAliases) throws Exception {
        //check param
        checkStringLimit50(appName, "appName");
        checkNull(password, "passwd");
        checkCert(certPath);
        //ask for encryption rand code
        byte[] pData;
        try {
            // The challenge must be fetched first because it is the data signed below; if the
            // fetch fails, the server's response code is kept.
            pData = CCSPCmd.askforcertlogin();
        } catch (CryptoException ex) {
            throw new CryptoException("SDF_AskForCertLogin error:" + ex.getMessage(), ex.GetResCode());
        }

        //get sm2 private key
        InputStream fis = new FileInputStream(certPath);
        // Registering on every call adds nothing once the provider is installed, because
        // Security.addProvider returns -1 and leaves the list unchanged when a provider of the
        // same name is already present; KeyStore.getInstance below looks the provider up by name.
        Security.addProvider(new SwxaProvider(null, null));
        KeyStore instance = KeyStore.getInstance("pkcs12", "SwxaJCE");
        JCESM2PrivateKey privateKey = null;
        try {
            // Load failures are split by type: an IOException and any other exception map to
            // different response codes, and the second case is reported as a password error.
            instance.load(fis, password.toCharArray());
        } catch (IOException ex) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short)2, 0x10000002);
            throw new CryptoException("[" + coder.soureName() + "]["+ coder.codeString() +"]"+ex.getMessage(), coder.get32Code());
        } catch (Exception ex) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short)2, 0x10000026);
            throw new CryptoException("[" + coder.soureName() + "]["+ coder.codeString() +"]"+ "password error", coder.get32Code());
        }
        try {
            // Any exception here, including a ClassCastException when the key under the alias is
            // not a JCESM2PrivateKey, is reported as a non-SM2 pfx; an unknown alias gives null
            // instead, which the next check catches.
            privateKey = (JCESM2PrivateKey) instance.getKey(priAliases, password.toCharArray());
        } catch (Exception e) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short)2, 0x10000032);
            throw new CryptoException("[" + coder.soureName() + "]["+ coder.codeString() +"]"+ "pfx is not sm2 ", coder.get32Code());
        }
        if (null == privateKey) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short)2, 0x10001000);
            throw new CryptoException("[" + coder.soureName() + "]["+ coder.codeString() +"]"+ "pfx alias error", coder.get32Code());
        }
        //sign encryption rand code
        SM2refPrivateKey sm2refPrivateKey = new SM2refPrivateKey(BigIntegerUitl.asUnsigned32ByteArray(privateKey.getS()));
        SM2Crypto sm2Crypto = new SM2Crypto();
        byte[] signValue = sm2Crypto.sign(sm2refPrivateKey.getD(), pData);

        //login by cert and key
        try {
            // The boolean result comes straight from CCSPCmd; a failure is rewrapped with the app
            // name and keeps the original response code.
            return CCSPCmd.loginbyCertAndKey(appName, signValue);
        } catch (CryptoException ex) {
            throw new CryptoException("SDF_LoginbyCertAndKey(" + appName + ") error:" + ex.getMessage(), ex.GetResCode());
        }
    }


    /**
     * Rejects null and, for strings, empty or whitespace-only values such as "  "; any non-null
     * object that is not a String passes.
     */
    private void checkNull(Object obj, String strName) throws CryptoException {
        if (obj == null) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short)2, 0x10000010);
            throw new CryptoException("[" + coder.soureName() + "]["+ coder.codeString() +"]"+ strName + " is null", coder.get32Code());
        } else if (obj instanceof String) {
            String str = (String) obj;
            if ("".equals(str.trim())) {
                ResponseCoder coder = new ResponseCoder((short) 1, (short)2, 0x10000010);
                throw new CryptoException("[" + coder.soureName() + "]["+ coder.codeString() +"]"+ strName + " is null", coder.get32Code());
            }
        }
    }


    /**
     * Length is measured without trimming, so three spaces pass, while "" and a 51-character name
     * fail with a different code from the null case.
     */
    private void checkStringLimit50(String str, String strName) throws CryptoException {
        if (str == null) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short)2, 0x10000010);
            throw new CryptoException("[" + coder.soureName() + "]["+ coder.codeString() +"]"+ strName + " is null", coder.get32Code());
        }
        if (str.length() == 0 || str.length() > 50) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short)2, 0x10000027);
            throw new CryptoException("[" + coder.soureName() + "]["+ coder.codeString() +"]"+ strName
                    + " length is " + str.length() + ", range[1,50]", coder.get32Code());
        }
    }

    /**
     * Only null is rejected; an empty path fails later, when FileInputStream tries to open it.
     */
    private void checkCert(String str) throws CryptoException {
        if (str == null) {
            ResponseCoder coder = new ResponseCoder((short) 1, (short)2, 0x10000010);
            throw new CryptoException("[" + coder.soureName() + "]["+ coder.codeString() +"]"+"certPath is null", coder.get32Code());
        }
    }


}
