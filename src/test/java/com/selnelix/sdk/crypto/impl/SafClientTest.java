/*
 * Checks that RACAL commands go through the SafClient over TLS to a CcspStandIn server running in
 * the same JVM. @BeforeAll does its steps in a fixed order. It builds a self-signed JKS key store
 * with the JDK's keytool, then starts the server on that store. It then points the client's trust
 * properties at the same file, writes a one-server ccsp.ini, logs in and takes the SafClient. The
 * single test sends command strings through send and reads the replies back as text, and @AfterAll
 * stops the server.
 */
package com.selnelix.sdk.crypto.impl;

import com.selnelix.sdk.SDFFactory;
import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.SafClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.ccsp.CcspStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * RACAL 透传经 CCSPClient.getSafClient()，与 SafTest 一样走 TLS（证书库在测试时用 keytool 生成）。
 */
class SafClientTest {
    /**
     * Static, so one directory serves the whole class; it holds the generated key store and
     * ccsp.ini, and JUnit deletes it afterwards.
     */
    @TempDir
    static Path dir;
    static CcspStandIn server;
    static SafClient saf;

    @BeforeAll
    static void start() throws Exception {
        String keystore = dir.resolve("standin.jks").toString();
        Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool",
                "-genkeypair", "-alias", "ccsp", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
                "-validity", "2", "-storetype", "JKS", "-keystore", keystore, "-storepass", "standin-pass",
                "-keypass", "standin-pass").start();
        // A non-zero exit fails setup here instead of surfacing later as a TLS handshake error.
        assertEquals(0, p.waitFor());
        // Port 0 lets the OS pick a free port, and server.port() returns that port for the ini.
        server = CcspStandIn.start(0, keystore, "standin-pass");
        // the key entry's certificate is trusted too, so the same file serves as the client's trust store
        System.setProperty("ccsp.truststore", keystore);
        // Both properties are set before SDFFactory.getInstance, the first call that talks to the
        // server.
        System.setProperty("ccsp.trustspass", "standin-pass");
        Path ini = dir.resolve("ccsp.ini");
        // poolsize=1 puts every command on the one TLS connection.
        Files.write(ini, ("[HSM1]\nip=127.0.0.1\nport=" + server.port()
                + "\n[ConnectionPool]\npoolsize=1\n[ErrorLog]\nlevel=0\n").getBytes(StandardCharsets.UTF_8));
        SDFFactory.getInstance(ini.toString()).CCSP_LoginbyAppNameAndPwd("<app-name>", "<app-password>");
        saf = CCSPClient.getSafClient();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    void racalOverTls() throws Exception {
        // In these commands the trailing two digits set the reply length. A command ending 06
        // yields JB00 plus six digits, and the one ending 12 below yields twelve.
        String pin = send("JA12345678123406");
        assertTrue(pin.matches("JB00[0-9]{6}"), pin);
        // The two commands differ only in the two characters after JA (12 vs 99), and the digits
        // after JB00 must differ too, so the reply depends on those characters.
        assertNotEquals(pin.substring(4), send("JA99345678123406").substring(4));
        assertTrue(send("JA12345678123412").matches("JB00[0-9]{12}"));
        // An empty request must end in CryptoException, not in a reply.
        assertThrows(CryptoException.class, () -> saf.RACAL_SendReqAndRecvRes(new byte[0]));
    }

    /**
     * UTF-8 is used both ways, so the ASCII command and reply map one byte per character and the
     * substring offsets line up.
     */
    private static String send(String cmd) throws CryptoException {
        return new String(saf.RACAL_SendReqAndRecvRes(cmd.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
