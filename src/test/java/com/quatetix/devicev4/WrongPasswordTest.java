/*
 * Checks that SwxaDeviceFactory.getInstance fails with "login refused" when the password in
 * swsds.ini differs from the one StandinHsm was created with, in both the 8-character form and the
 * 64-hex-digit form. It also checks that a password passed by the caller takes precedence over the
 * file.
 */
package com.quatetix.devicev4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.devicev4.api.CryptoException;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** `Main quatetix default <cfg>` with a password the HSM refuses. */
class WrongPasswordTest {

    @TempDir
    static Path dir;

    @Test
    void refusedThenLoginPasswordFromTheCaller() throws Exception {
        StandinHsm hsm = new StandinHsm("87654321");
        String ini = SwxaDeviceFactoryTest.writeIni(dir.resolve("swsds.ini").toFile(), hsm.start(0), "12345678",
                dir).getPath();
        try {
            CryptoException e = assertThrows(CryptoException.class, () -> SwxaDeviceFactory.getInstance(null, ini));
            assertTrue(e.getMessage().contains("login refused"), e.getMessage());
            // the 64-hex-digit form with one digit wrong
            StandinHsm hex = new StandinHsm(SwxaDeviceFactoryTest.HEX_PASSWD);
            String hexIni = SwxaDeviceFactoryTest.writeIni(dir.resolve("hex.ini").toFile(), hex.start(0),
                    SwxaDeviceFactoryTest.HEX_PASSWD.replace("ff", "fe"), dir).getPath();
            assertTrue(assertThrows(CryptoException.class, () -> SwxaDeviceFactory.getInstance(null, hexIni))
                    .getMessage().contains("login refused"));
            hex.stop();
            // a later call reads the file again and logs in with the password it is given
            assertEquals(16, SwxaDeviceFactory.getInstance(null, ini, "87654321", null, null).generateRandom(16).length);
        } finally {
            // Stops the first server even when an assertion fails; hex is stopped inside the try.
            hsm.stop();
        }
    }
}
