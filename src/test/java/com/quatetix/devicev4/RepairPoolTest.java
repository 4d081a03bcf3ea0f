/*
 * Shows the pool surviving a device restart. The test stops the StandinHsm under a connected pool
 * and waits for an "unavailable" event from the HSMStateListener. It then restarts the device on
 * the same port and waits for "available" before a call succeeds again. Each event goes into a
 * queue as "ip flag msg", so the test can wait on it with a timeout.
 */
package com.quatetix.devicev4;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.quatetix.devicev4.api.CryptoException;
import com.quatetix.devicev4.api.ISDSCrypto;
import com.quatetix.devicev4.crypto_hsm.sds.cmd.hsm.socket.HSMPool;

import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.hsm.StandinHsm;

/** RepairPool reconnects once the HSM is back on its port, and tells the HSMStateListener. */
class RepairPoolTest {

    @TempDir
    static Path dir;

    @Test
    void reconnectsAfterRestart() throws Exception {
        StandinHsm hsm = new StandinHsm("12345678");
        int port = hsm.start(0);
        String ini = SwxaDeviceFactoryTest.writeIni(dir.resolve("swsds.ini").toFile(), port, "12345678", dir).getPath();
        ISDSCrypto crypto = SwxaDeviceFactory.getInstance(null, ini);
        BlockingQueue<String> states = new LinkedBlockingQueue<String>();
        // The listener is installed after getInstance has built the pool, and before the device is
        // stopped.
        HSMPool.getPool().setHsmStateListener((ip, flag, msg) -> states.add(ip + " " + flag + " " + msg));

        hsm.stop();
        assertThrows(CryptoException.class, () -> crypto.generateRandom(16));
        assertEquals("127.0.0.1 1 unavailable", states.poll(5, SECONDS));
        // The same port is required because the pool reconnects to the address written in the ini.
        hsm.start(port);
        assertEquals("127.0.0.1 0 available", states.poll(15, SECONDS)); // tries every 3 s
        assertEquals(16, crypto.generateRandom(16).length);
        hsm.stop();
    }
}
