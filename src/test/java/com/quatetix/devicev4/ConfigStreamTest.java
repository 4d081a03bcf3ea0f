/*
 * Feeds SwxaDeviceFactory an ini built in memory, which selects protocol 2000000 and a
 * 32-hex-digit password. Three inputs must be refused before a valid one connects and yields
 * random bytes. ini() varies only the device type, the log file and the port.
 */
package com.quatetix.devicev4;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.quatetix.devicev4.api.ISDSCrypto;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** SwxaDeviceFactory.getInstance(InputStream): the stream loader, with the login protocol it names. */
class ConfigStreamTest {

    @TempDir
    static Path dir;

    static InputStream ini(String device, String logfile, int port) {
        // The service timeout is 3 and the pool size 1; the password here must equal the one the
        // StandinHsm was built with.
        String text = "[Device]\ndevice=" + device + "\nprotocol=2000000\n[HSM1]\nip=127.0.0.1\nport=" + port
                + "\npasswd=0123456789abcdef0123456789abcdef\n[Timeout]\nservice=3\n[ConnectionPool]\npoolsize=1\n"
                + "[ErrorLog]\nlevel=1\nlogfile=" + logfile + "\n";
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void protocol2LoginFromAStream() throws Exception {
        // protocol 2: the password is 32 hex digits, and the login sends a digest of it
        StandinHsm hsm = new StandinHsm("0123456789abcdef0123456789abcdef");
        int port = hsm.start(0);
        String log = dir.resolve("swsds.log").toString();
        try {
            // refused before any instance exists; these don't depend on each other
            SyncImportTest.assertFails("cannot be null", () -> SwxaDeviceFactory.getInstance((InputStream) null));
            // A bare file name for the log is refused, and the message names FullPath.
            SyncImportTest.assertFails("FullPath", () -> SwxaDeviceFactory.getInstance(ini("CMD", "swsds.log", port)));
            // Device type PCI is refused with a "not support" message when loaded from a stream.
            SyncImportTest.assertFails("not support", () -> SwxaDeviceFactory.getInstance(ini("PCI", log, port)));
            // The valid load uses CMD and the absolute log path in the temp dir.
            ISDSCrypto crypto = SwxaDeviceFactory.getInstance(ini("CMD", log, port));
            assertEquals(16, crypto.generateRandom(16).length);
        } finally {
            hsm.stop();
        }
    }
}
