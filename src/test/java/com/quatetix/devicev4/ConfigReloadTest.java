/*
 * Shows that ConfigFile's watchdog applies edits to swsds.ini while the pool is running: adding a
 * second HSM section, raising the log level, and dropping the section again. The test builds the
 * private nested MyFileWatchDog by reflection and invokes checkAndConfigure directly, instead of
 * waiting for the background check. write() replaces the whole file each time and pushes its
 * modification time forward. The order of steps carries the test: the first HSM is stopped before
 * the calls, so they can only succeed through the added one.
 */
package com.quatetix.devicev4;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.crypto_hsm.config.ConfigFile;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** ConfigFile's watchdog adds an HSM section to the running pool, and removes it. */
class ConfigReloadTest {

    @TempDir
    static Path dir;
    /**
     * Starts at the current time and grows by 2000 ms on every write, so each rewrite carries a
     * strictly newer modification time than the one before.
     */
    static long stamp = System.currentTimeMillis();

    static void write(Path ini, String hsms, int level) throws Exception {
        // poolsize=1 keeps the pool small, and the log file is given as a full path inside the
        // temp dir.
        String text = "[Device]\ndevice=CMD\n" + hsms + "[ConnectionPool]\npoolsize=1\n[ErrorLog]\nlevel=" + level
                + "\nlogfile=" + dir.resolve("swsds.log") + "\n";
        Files.write(ini, text.getBytes(StandardCharsets.UTF_8));
        ini.toFile().setLastModified(stamp += 2000);
    }

    @Test
    void watchdogAddsAndRemovesAnHsm() throws Exception {
        StandinHsm first = new StandinHsm("12345678"), added = new StandinHsm("12345678");
        // two names of this machine: the watchdog tells HSMs apart by ip
        String hsm1 = "[HSM1]\nip=127.0.0.1\nport=" + first.start(0) + "\npasswd=12345678\n";
        String hsm2 = "[HSM2]\nip=localhost\nport=" + added.start(0) + "\npasswd=12345678\n";
        Path ini = dir.resolve("swsds.ini");
        write(ini, hsm1, 1);
        ISDSCrypto crypto = SwxaDeviceFactory.getInstance(null, ini.toString());
        // The check that the watchdog thread makes every 5 minutes, made here at once.
        Class<?> c = Class.forName(ConfigFile.class.getName() + "$MyFileWatchDog");
        // A non-static inner class takes its enclosing ConfigFile as the first constructor
        // parameter, followed by the ini path.
        Constructor<?> make = c.getDeclaredConstructor(ConfigFile.class, String.class);
        Method check = c.getDeclaredMethod("checkAndConfigure");
        make.setAccessible(true);
        check.setAccessible(true);
        Object watchDog = make.newInstance(ConfigFile.getInstance(), ini.toString());

        write(ini, hsm1 + hsm2, 3); // the level raised from SEVERE to INFO
        check.invoke(watchDog);
        assertTrue(new String(Files.readAllBytes(dir.resolve("swsds.log.0")), StandardCharsets.UTF_8)
                .contains("change logLevel to:3"));
        // From here the three calls below can only be served by the HSM that the reload added.
        first.stop(); // only the added HSM can answer now
        for (int i = 0; i < 3; i++) {
            assertEquals(16, crypto.generateRandom(16).length);
        }
        write(ini, hsm1, 3);
        check.invoke(watchDog);
        // After the section is removed only the stopped first HSM is left, so the call fails even
        // though the added device is still up.
        assertThrows(CryptoException.class, () -> crypto.generateRandom(16)); // though it still runs
        added.stop();
    }
}
