/*
 * Checks the ISDSCrypto that SwxaDeviceFactory builds when no path is given, which reads swsds.ini
 * from the directory JarUtil reports for its own class. open writes that file for a StandinHsm,
 * using the port start returns, and then builds the shared crypto the tests use. close deletes the
 * file, because it lies outside the temporary directory, and stops the server. writeIni and
 * HEX_PASSWD are also used by the other test classes to write their own files.
 */
package com.quatetix.devicev4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.util.JarUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** `Main quatetix default`: the default factory and the default swsds.ini lookup (next to the classes). */
class SwxaDeviceFactoryTest {

    /** swsds.ini's passwd in its 64-hex-digit form, the stand-in's password the same */
    static final String HEX_PASSWD = "00112233445566778899aabbccddeeff0123456789abcdef0123456789abcdef";
    static StandinHsm hsm = new StandinHsm(HEX_PASSWD);
    static File ini = new File(new JarUtil(JarUtil.class).getJarPath(), "swsds.ini");
    static ISDSCrypto crypto;

    @TempDir
    static Path dir;

    /** swsds.ini for the stand-in on this machine, logging into logDir; no TLS, though ssllog comes before ssl. */
    static File writeIni(File file, int port, String passwd, Path logDir) throws Exception {
        String text = "[Device]\ndevice=CMD\n[HSM1]\nip=127.0.0.1\nport=" + port + "\npasswd=" + passwd
                + "\n[Timeout]\nconnect=5\nservice=10\n[ConnectionPool]\npoolsize=1\n"
                + "[SSL]\nssllog=yes\nssl=no\n[ErrorLog]\nlevel=1\ncount=1\nlogfile=" + logDir.resolve("swsds.log") + "\n";
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @BeforeAll
    static void open() throws Exception {
        writeIni(ini, hsm.start(0), HEX_PASSWD, dir);
        // The cast picks the single-String overload of getInstance, so the factory has to find
        // swsds.ini by itself.
        crypto = SwxaDeviceFactory.getInstance((String) null);
    }

    @AfterAll
    static void close() throws Exception {
        ini.delete();
        hsm.stop();
    }

    @Test
    void deviceInfo() throws Exception {
        assertTrue(crypto.getDeviceInfo().toString().contains("DeviceName: Standin HSM"));
    }

    @Test
    void randomInPiecesOf8000() throws Exception {
        for (int len : new int[] { 1, 8000, 8001, 20000 }) {
            byte[] rnd = crypto.generateRandom(len);
            assertEquals(len, rnd.length);
            int zeros = 0;
            for (byte b : rnd) {
                zeros += b == 0 ? 1 : 0;
            }
            // A limit of len/64 + 8 allows about four times the expected number of zeros. For
            // 20000 bytes the limit is 320 against about 78 expected, so a 4000-byte last piece
            // left empty would break it.
            assertTrue(zeros < len / 64 + 8, "every piece is filled"); // about len/256 zeros expected
        }
        // A length of zero must be refused rather than return an empty array.
        assertThrows(CryptoException.class, () -> crypto.generateRandom(0));
    }
}
