/*
 * Builds a connection pool straight from an address, a port and three numeric settings against a
 * local CCSP server on a free port. It then checks that a random-number call first fails with the
 * server's result code, and that after a password login the same HsmClient returns the 16
 * requested bytes.
 */
package com.selnelix.sdk;

import com.selnelix.sdk.crypto.CryptoException;
import com.selnelix.sdk.crypto.HsmClient;
import com.selnelix.sdk.crypto.impl.CCSPClient;
import org.junit.jupiter.api.Test;
import standin.ccsp.CcspStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * SDFFactory.getInstance(ip, port, ...)：不经配置文件建连接池，登录后调用。
 */
class SDFFactoryTest {
    @Test
    void poolFromParametersThenLoginAndCall() throws Exception {
        CcspStandIn server = CcspStandIn.start(0);
        try {
            CCSPClient ccsp = SDFFactory.getInstance("127.0.0.1", server.port(), 10, 30, 2);
            HsmClient hsm = CCSPClient.getHsmClient();
            // 未登录：修复后重发仍无缓存的登录可用，服务端的 0x00E00027 交给调用者
            CryptoException e = assertThrows(CryptoException.class, () -> hsm.CCSP_GenerateRandom(16));
            assertEquals(0x00E00027, e.GetResCode());
            ccsp.CCSP_LoginbyAppNameAndPwd("APP_NAME", "APP_PASSWORD");
            assertEquals(16, hsm.CCSP_GenerateRandom(16).length);
        } finally {
            // Stopping in finally frees the server's port even when an assertion above fails.
            server.stop();
        }
    }
}
