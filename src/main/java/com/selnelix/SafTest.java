/*
 * Sends one fixed request string to a remote service and prints the reply decoded as UTF-8. main
 * sets the truststore system properties, init logs in and gets a SafClient, and then pin sends the
 * request.
 */
package com.selnelix;

import com.selnelix.sdk.SDFFactory;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.SafClient;
import com.selnelix.sdk.crypto.impl.CCSPClient;

import java.nio.charset.StandardCharsets;

public class SafTest {
    private static SafClient client = null;

    public static void main(String[] args) throws CryptoException {
        // These are set before init runs, so any connection opened during setup can already read
        // them.
        System.setProperty("ccsp.truststore", "truststore-thrift.jks");
        System.setProperty("ccsp.trustspass", "<truststore-password>");
        init();

        pin();
    }

    private static void init() throws CryptoException {
        try {
            CCSPClient ccspClient = SDFFactory.getInstance("ccsp.ini");
            ccspClient.CCSP_LoginbyAppNameAndPwd("<app-name>", "<app-password>");
            // On failure the exception is printed rather than rethrown, and client stays null.
            client = CCSPClient.getSafClient();
        } catch (CryptoException e) {
            e.printStackTrace();
        }
    }

    private static void pin() {
        // The request goes out as the raw UTF-8 bytes of this fixed string, and the reply is
        // decoded the same way.
        byte[] data = "JA12345678123406".getBytes(StandardCharsets.UTF_8);
        byte[] outData;
        try {
            outData = client.RACAL_SendReqAndRecvRes(data);
            System.out.println("result=" + new String(outData, StandardCharsets.UTF_8));
        } catch (CryptoException e) {
            e.printStackTrace();
        }
    }
}
