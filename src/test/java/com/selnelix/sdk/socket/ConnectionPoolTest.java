/*
 * Exercises the session pool while servers come and go under a running client. @BeforeAll starts
 * one CcspStandIn server, writes a single-server ccsp.ini, records the start time and logs in. The
 * ordered tests then share ini, server, started and hsm. The first test adds a second server to
 * the file and later removes it, watching that server's pool sockets. The second restarts the
 * first server on the same port and waits, with no call, until the same Socket objects answer
 * again. Both inspect sockets directly through sockets, code and pings, and wait through await
 * instead of fixed sleeps.
 */
package com.selnelix.sdk.socket;

import com.selnelix.sdk.SDFFactory;
import com.selnelix.sdk.crypto.HsmClient;
import com.selnelix.sdk.crypto.impl.CCSPClient;
import com.selnelix.sdk.request.HSMParameter;
import com.selnelix.sdk.sdf.build.GenerateRandomBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.ccsp.CcspStandIn;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * 连接池随服务端变化：ccsp.ini 的看门狗增删 [HSM2]（30 秒一查），CCSP 服务替身重启后 RepairPool
 * （连接池建好 180 秒后起，每 5 秒）重连并以缓存的登录重新认证。两者都按代码自己的时间表等待。
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConnectionPoolTest {
    @TempDir
    static Path dir;
    static Path ini;
    static CcspStandIn server;
    /**
     * Taken just before the pool is built, so the restart test measures the 180-second delay from
     * the same moment. started + 200000 leaves 20 seconds past that delay, several 5-second repair
     * periods.
     */
    static long started;
    static HsmClient hsm;

    @BeforeAll
    static void start() throws Exception {
        server = CcspStandIn.start(0);
        ini = dir.resolve("ccsp.ini");
        Files.write(ini, config("").getBytes(StandardCharsets.UTF_8));
        started = System.currentTimeMillis();
        SDFFactory.getInstance(ini.toString()).CCSP_LoginbyAppNameAndPwd("APP_NAME", "APP_PASSWORD");
        hsm = CCSPClient.getHsmClient();
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    @Order(1)
    void watchdogAddsAndRemovesServer() throws Exception {
        CcspStandIn second = CcspStandIn.start(0);
        // Adding HSM2 to the watched file is the only change; no client call is made to pick it
        // up.
        Files.write(ini, config("[HSM2]\nip=127.0.0.1\nport=" + second.port() + "\n").getBytes(StandardCharsets.UTF_8));
        // 45 s covers one 30-second watchdog period with margin. Two sockets are expected because
        // poolsize=2 applies to each server.
        await(System.currentTimeMillis() + 45000, () -> sockets(second.port()).size() == 2);
        // 新加入的连接尚未登录；调用遇 0x00E00027 时修复、以缓存的登录认证后重发
        for (Socket s : sockets(second.port())) {
            assertEquals(0x00E00027, code(s));
        }
        // Four calls; the loop below then requires every socket to second to have been repaired by
        // them.
        for (int i = 0; i < 4; i++) {
            assertEquals(16, hsm.CCSP_GenerateRandom(16).length);
        }
        for (Socket s : sockets(second.port())) {
            assertEquals(0, code(s));
        }

        Files.write(ini, config("").getBytes(StandardCharsets.UTF_8));
        await(System.currentTimeMillis() + 45000,
                () -> sockets(second.port()).stream().allMatch(s -> s.getStatus() == 3));
        // second is stopped only after its sockets reach status 3, so the four calls below must
        // succeed without it.
        second.stop();
        for (int i = 0; i < 4; i++) {
            assertEquals(16, hsm.CCSP_GenerateRandom(16).length);
        }
    }

    @Test
    @Order(2)
    void repairPoolReconnectsAfterRestart() throws Exception {
        // Restarting on the same port lets the existing sockets, which are found by port,
        // reconnect to it.
        int port = server.port();
        server.stop();
        for (int i = 0; ; i++) {
            try {
                server = CcspStandIn.start(port);
                break;
            } catch (Exception e) { // 端口可能暂被本机其他连接占用
                // 51 tries 200 ms apart give about 10 seconds before the bind error is rethrown.
                if (i == 50) throw e;
                Thread.sleep(200);
            }
        }
        // The Socket objects are taken once, while the server is down, and later pings go to these
        // same objects, so RepairPool must reconnect them in place.
        List<Socket> sockets = sockets(port);
        for (Socket s : sockets) {
            // Each ping must fail, which shows that the restart cut the old connections.
            assertThrows(Exception.class, s::ping);
        }
        // 不调用、不重新 getInstance：等 RepairPool 把连接接回
        await(started + 200000, () -> sockets.stream().allMatch(ConnectionPoolTest::pings));
        for (Socket s : sockets) {
            // Code 0 on every socket shows they were authenticated again, not just reconnected.
            assertEquals(0, code(s));
        }
        assertEquals(16, hsm.CCSP_GenerateRandom(16).length);
    }

    private static String config(String extra) {
        // extra is inserted between HSM1 and [ConnectionPool], so it must end in a newline.
        // server.port() is read on each call, and it stays right after the restart on the same
        // port.
        return "[HSM1]\nip=127.0.0.1\nport=" + server.port() + "\n" + extra
                + "[ConnectionPool]\npoolsize=2\n[ErrorLog]\nlevel=0\n";
    }

    private static List<Socket> sockets(int port) {
        return ServiceLoadBalanceSessionPool.getPool().getAllSessions().stream()
                .flatMap(session -> session.getSocketCollection().stream())
                .filter(s -> s.getPort() == port).collect(Collectors.toList());
    }

    /** 直接在这条连接上取一次随机数，返回结果码的低 32 位 */
    private static long code(Socket s) throws Exception {
        // Goes straight to Socket.sendAndReceive, bypassing HsmClient, so no repair or re-login
        // hides the socket's own state. The mask keeps a code with its top bit set from turning
        // negative.
        HSMParameter p = new HSMParameter(GenerateRandomBuilder.buildRequest(8));
        p.setFunctionName("SDF_GenerateRandom");
        return s.sendAndReceive(p).getResultCode() & 0xFFFFFFFFL;
    }

    private static boolean pings(Socket s) {
        try {
            // Any exception, as while the connection is still down, counts as not ready, so await
            // keeps polling.
            return "running".equals(s.ping());
        } catch (Exception e) {
            return false;
        }
    }

    private static void await(long deadline, BooleanSupplier condition) throws InterruptedException {
        // The condition is tested before the deadline, so a condition already met passes even
        // late. Otherwise it polls every 500 ms and fails with "timed out" once the deadline
        // passes.
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, "timed out");
            Thread.sleep(500);
        }
    }
}
