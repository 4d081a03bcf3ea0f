/*
 * Builds a timestamp request over 32 random bytes and has the client turn it into a signed
 * timestamp response. It then verifies that response and prints the time, issuer name and one
 * detail field read from it. init must run first to log in and obtain the timestamp client that
 * every call in main uses.
 */
package com.selnelix;

import com.selnelix.sdk.SDFFactory;
import com.selnelix.sdk.bean.TSInfo;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.TsaClient;
import com.selnelix.sdk.crypto.impl.CCSPClient;
import com.selnelix.util.Bytes;

import java.util.Random;

public class TsaTest {

    /**
     * Set only by init. It stays null if login throws, and main then fails on its first client
     * call.
     */
    private static TsaClient client = null;

    private static final int reqType0 = 0;
    private static final int reqType1 = 1;
    /**
     * hashAlgID is used for both creating the request and verifying it, and signatureAlgID for
     * both creating the response and verifying it. A changed value must stay consistent across
     * each pair of calls.
     */
    private static final int hashAlgID = 1;
    private static final int signatureAlgID = 131585;
    private static final int STF_TIME_OF_STAMP = 1;//时间
    private static final int STF_CN_OF_TSSIGNER = 2;//签发者
    private static final int STF_ORINGINAL_DATA = 3; //原文
    private static final int STF_CERT_OF_TSSERVER = 4;
    private static final int STF_CERTCHAIN_OF_TSSERVER = 5;
    private static final int STF_SOURCE_OF_TIME = 6;
    private static final int STF_TIME_PRECISION = 7;
    private static final int STF_RESPONSE_TYPE = 8;
    private static final int STF_SUBJECT_COUNTRY_OF_TSSIGNER = 9;
    private static final int STF_SUBJECT_ORGNIZATION_OF_TSSIGNER = 10;
    private static final int STF_SUBJECT_CITY_OF_TSSIGNER = 11;
    private static final int STF_SUBJECT_EMAIL_OF_TSSIGNER = 12;

    public static void main(String[] args) throws CryptoException {
        init();

        // Random content, different on every run. The request below is built over these bytes with
        // reqType0 and a null third argument.
        byte[] data = new byte[32];
        Random random = new Random();
        random.nextBytes(data);

        //创建时间戳请求
        byte[] tsRequest = client.CCSP_STF_CreateTSRequest(data, reqType0, null, hashAlgID);
        System.out.println(Bytes.bytes2hex(tsRequest));

        //创建时间戳应答
        byte[] tsResponse = client.CCSP_STF_CreateTSReponse(tsRequest, signatureAlgID);
        System.out.println(Bytes.bytes2hex(tsResponse));

        //验证时间戳
        boolean flag = client.CCSP_STF_VerifyTSValidity(tsResponse, hashAlgID, signatureAlgID, null);
        // A true result goes to standard output and a false one to standard error. main continues
        // either way and still reads the response.
        if (flag) {
            System.out.println("true");
        } else System.err.println("false");

        //获取时间戳信息
        TSInfo info = client.CCSP_STF_GetTSInfo(tsResponse);

        byte[] time = info.getTime();
        // new String without a charset decodes these bytes with the platform default charset.
        System.out.println(new String(time));
        byte[] name = info.getIssuerName();
        System.out.println(new String(name));

        //获取时间戳相关属性
        byte[] detail = client.CCSP_STF_GetTSDetail(tsResponse, STF_CN_OF_TSSIGNER);
        // Passes STF_CN_OF_TSSIGNER, the value 2, to select which detail of the response is
        // returned.
        System.out.println(new String(detail));

    }

    /**
     * A login failure is printed and swallowed, so main runs on with a null client.
     */
    private static void init() {
        try {
            CCSPClient instance = SDFFactory.getInstance("ccsp.ini");
            instance.CCSP_LoginbyAppNameAndPwd("APP_NAME", "APP_PASSWORD");
            client = CCSPClient.getTsaClient();
        } catch (CryptoException e) {
            e.printStackTrace();
        }
    }
}
