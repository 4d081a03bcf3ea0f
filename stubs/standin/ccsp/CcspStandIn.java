// Stand-in for the CCSP crypto service platform server (the host of the com.selnelix CCSP client SDK).
// A Thrift UniformService server (thread pool, framed transport, binary protocol, optional TLS) on
// 127.0.0.1 that logs clients in against the accounts in accounts.properties beside this file and
// answers the business functions registered in FUNCTIONS.
package standin.ccsp;

import com.quatetix.ccsp.rpc.business.frontend.UniformService;
import org.apache.thrift.TProcessor;
import org.apache.thrift.TProcessorFactory;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TFramedTransport;
import org.apache.thrift.transport.TSSLTransportFactory;
import org.apache.thrift.transport.TServerSocket;
import org.apache.thrift.transport.TTransport;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.util.encoders.Hex;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * CCSP 服务端替身。用法：{@code java standin.ccsp.CcspStandIn <port> [<keystore> <password>]}；
 * 测试用 {@link #start(int)} / {@link #stop()}，端口 0 表示任取空闲端口，见 {@link #port()}。
 */
public final class CcspStandIn {
    static final Logger logger = Logger.getLogger(CcspStandIn.class.getName());

    /** 账户文件，相对于仓库根目录 */
    public static final String ACCOUNTS = "stubs/standin/ccsp/accounts.properties";

    /** 业务函数表：RouteParams.businessInterfaceName → 函数。每个函数一行。 */
    static final Map<String, Function> FUNCTIONS = new HashMap<>();
    static {
        FUNCTIONS.put("SDF_GenerateRandom", HsmFunctions::generateRandom);
        FUNCTIONS.put("SDF_ExportSignMasterPublicKey_SM9", Sm9Functions::exportSignMasterPublicKey);
        FUNCTIONS.put("SDF_ExportEncMasterPublicKey_SM9", Sm9Functions::exportEncMasterPublicKey);
        FUNCTIONS.put("SDF_GenerateSignUserPrivateKey_SM9", Sm9Functions::generateSignUserPrivateKey);
        FUNCTIONS.put("SDF_GenerateEncUserPrivateKey_SM9", Sm9Functions::generateEncUserPrivateKey);
        FUNCTIONS.put("SDF_Sign_SM9", Sm9Functions::sign);
        FUNCTIONS.put("SDF_Verify_SM9", Sm9Functions::verify);
        FUNCTIONS.put("SDF_Encrypt_SM9", Sm9Functions::encrypt);
        FUNCTIONS.put("SDF_Decrypt_SM9", Sm9Functions::decrypt);
        FUNCTIONS.put("SDF_Encap_SM9", Sm9Functions::encap);
        FUNCTIONS.put("SDF_Decap_SM9", Sm9Functions::decap);
        FUNCTIONS.put("SAF_RACAL_SendReqAndRecvRes", RacalFunctions::sendReqAndRecvRes);
        FUNCTIONS.put("SDF_GenerateKeyPair_ECC", HsmFunctions::generateKeyPairEcc);
        FUNCTIONS.put("SDF_ExportPublicKey_ECC", HsmFunctions::exportPublicKeyEcc);
        FUNCTIONS.put("SDF_InternalEncrypt_ECC", HsmFunctions::internalEncryptEcc);
        FUNCTIONS.put("SDF_InternalDecrypt_ECC", HsmFunctions::internalDecryptEcc);
        FUNCTIONS.put("SDF_ExternalEncrypt_ECC", HsmFunctions::externalEncryptEcc);
        FUNCTIONS.put("SDF_ExternalDecrypt_ECC", HsmFunctions::externalDecryptEcc);
        FUNCTIONS.put("SDF_InternalSign_ECC", HsmFunctions::internalSignEcc);
        FUNCTIONS.put("SDF_InternalVerify_ECC", HsmFunctions::internalVerifyEcc);
        FUNCTIONS.put("SDF_ExternalSign_ECC", HsmFunctions::externalSignEcc);
        FUNCTIONS.put("SDF_ExternalVerify_ECC", HsmFunctions::externalVerifyEcc);
        FUNCTIONS.put("SDF_GenerateKeyWithIPK_ECC", HsmFunctions::generateKeyWithIpkEcc);
        FUNCTIONS.put("SDF_GenerateKeyWithEPK_ECC", HsmFunctions::generateKeyWithEpkEcc);
        FUNCTIONS.put("SDF_GenerateKeyWithIPK_RSA", HsmFunctions::generateKeyWithIpkRsa);
        FUNCTIONS.put("SDF_GenerateKeyWithEPK_RSA", HsmFunctions::generateKeyWithEpkRsa);
        FUNCTIONS.put("SDF_GenerateKeyWithKEK", HsmFunctions::generateKeyWithKek);
        FUNCTIONS.put("SDF_ImportKeyWithISK_ECC", HsmFunctions::importKeyWithIskEcc);
        FUNCTIONS.put("SDF_ImportKeyWithISK_RSA", HsmFunctions::importKeyWithIskRsa);
        FUNCTIONS.put("SDF_ImportKeyWithKEK", HsmFunctions::importKeyWithKek);
        FUNCTIONS.put("SDF_Encrypt", HsmFunctions::encrypt);
        FUNCTIONS.put("SDF_Decrypt", HsmFunctions::decrypt);
        FUNCTIONS.put("SDF_CalculateMAC", HsmFunctions::calculateMac);
        FUNCTIONS.put("SDF_HMAC", HsmFunctions::hmac);
        FUNCTIONS.put("SDF_ExportPublicKey_RSA", HsmFunctions::exportPublicKeyRsa);
        FUNCTIONS.put("SDF_GenerateKeyPair_RSA", HsmFunctions::generateKeyPairRsa);
        FUNCTIONS.put("SDF_InternalPublicKeyOperation_RSA", HsmFunctions::internalPublicKeyOperationRsa);
        FUNCTIONS.put("SDF_InternalPrivateKeyOperation_RSA", HsmFunctions::internalPrivateKeyOperationRsa);
        FUNCTIONS.put("SDF_ExternalPublicKeyOperation_RSA", HsmFunctions::externalPublicKeyOperationRsa);
        FUNCTIONS.put("SDF_ExternalPrivateKeyOperation_RSA", HsmFunctions::externalPrivateKeyOperationRsa);
        FUNCTIONS.put("SDF_BatchEncrypt", HsmExFunctions::batchEncrypt);
        FUNCTIONS.put("SDF_BatchDecrypt", HsmExFunctions::batchDecrypt);
        FUNCTIONS.put("SDF_BatchHMAC", HsmExFunctions::batchHmac);
        FUNCTIONS.put("SAF_SM2_EncodeSignedAndEnvelopedData", SignFunctions::sm2EncodeSignedAndEnvelopedData);
        FUNCTIONS.put("SAF_SM2_DecodeSignedAndEnvelopedData", SignFunctions::sm2DecodeSignedAndEnvelopedData);
        FUNCTIONS.put("SAF_SM2_EncodeSignedData", SignFunctions::sm2EncodeSignedData);
        FUNCTIONS.put("SAF_SM2_DecodeSignedData", SignFunctions::sm2DecodeSignedData);
        FUNCTIONS.put("SAF_SM2_EncodeEnvelopedData", SignFunctions::sm2EncodeEnvelopedData);
        FUNCTIONS.put("SAF_SM2_DecodeEnvelopedData", SignFunctions::sm2DecodeEnvelopedData);
        FUNCTIONS.put("SAF_SM2_EncodeSignedData_Detached", SignFunctions::sm2EncodeSignedDataDetached);
        FUNCTIONS.put("SAF_SM2_DecodeSignedData_Detached", SignFunctions::sm2DecodeSignedDataDetached);
        FUNCTIONS.put("SAF_Pkcs7_EncodeData", SignFunctions::pkcs7EncodeData);
        FUNCTIONS.put("SAF_Pkcs7_DecodeData", SignFunctions::pkcs7DecodeData);
        FUNCTIONS.put("SAF_Pkcs7_EncodeSignedData", SignFunctions::pkcs7EncodeSignedData);
        FUNCTIONS.put("SAF_Pkcs7_DecodeSignedData", SignFunctions::pkcs7DecodeSignedData);
        FUNCTIONS.put("SAF_Pkcs7_EncodeEnvelopedData", SignFunctions::pkcs7EncodeEnvelopedData);
        FUNCTIONS.put("SAF_Pkcs7_DecodeEnvelopedData", SignFunctions::pkcs7DecodeEnvelopedData);
        FUNCTIONS.put("SAF_Pkcs7_EncodeDigestedData", SignFunctions::pkcs7EncodeDigestedData);
        FUNCTIONS.put("SAF_Pkcs7_DecodeDigestedData", SignFunctions::pkcs7DecodeDigestedData);
        FUNCTIONS.put("STF_CreateTSRequest", TsaFunctions::createTSRequest);
        FUNCTIONS.put("STF_CreateTSReponse", TsaFunctions::createTSReponse);
        FUNCTIONS.put("STF_VerifyTSValidity", TsaFunctions::verifyTSValidity);
        FUNCTIONS.put("STF_GetTSInfo", TsaFunctions::getTSInfo);
        FUNCTIONS.put("STF_GetTSDetail", TsaFunctions::getTSDetail);
    }

    /** 应用名 → 口令 */
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    /** 应用名 → SM2 公钥（04||x||y），用于证书登录 */
    private final Map<String, byte[]> sm2Keys = new ConcurrentHashMap<>();
    /** 已发出的挑战值（hex）；证书登录只接受这些 */
    private final Set<String> challenges = ConcurrentHashMap.newKeySet();
    /** 已接入的客户端连接，stop() 时一并断开 */
    private final Set<TTransport> clients = ConcurrentHashMap.newKeySet();

    private final TServerSocket socket;
    private final TServer server;

    private CcspStandIn(TServerSocket socket) throws IOException {
        this.socket = socket;
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(ACCOUNTS)) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        }
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("password.")) {
                passwords.put(key.substring(9), p.getProperty(key));
            } else if (key.startsWith("sm2key.")) {
                sm2Keys.put(key.substring(7), Hex.decode(p.getProperty(key)));
            }
        }
        TProcessorFactory perConnection = new TProcessorFactory(null) {
            @Override
            public TProcessor getProcessor(TTransport transport) {
                clients.add(transport);
                return new UniformService.Processor<>(new Connection(CcspStandIn.this));
            }
        };
        server = new TThreadPoolServer(new TThreadPoolServer.Args(socket)
                .processorFactory(perConnection)
                .transportFactory(new TFramedTransport.Factory())
                .protocolFactory(new TBinaryProtocol.Factory())
                .executorService(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "ccsp-standin-worker");
                    t.setDaemon(true);
                    return t;
                })));
    }

    /** 在 127.0.0.1:port 上启动（明文）。 */
    public static CcspStandIn start(int port) throws Exception {
        return run(new CcspStandIn(new TServerSocket(new InetSocketAddress("127.0.0.1", port))));
    }

    /** 在 127.0.0.1:port 上启动 TLS，keystore 为 JKS 服务端证书库。 */
    public static CcspStandIn start(int port, String keystore, String password) throws Exception {
        TSSLTransportFactory.TSSLTransportParameters params = new TSSLTransportFactory.TSSLTransportParameters();
        params.setKeyStore(keystore, password);
        return run(new CcspStandIn(TSSLTransportFactory.getServerSocket(port, 0,
                InetAddress.getByName("127.0.0.1"), params)));
    }

    private static CcspStandIn run(CcspStandIn s) {
        Thread t = new Thread(s.server::serve, "ccsp-standin");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int port() {
        return socket.getServerSocket().getLocalPort();
    }

    /** 停止监听并断开所有已接入的连接 */
    public void stop() {
        server.stop();
        clients.forEach(TTransport::close);
    }

    /** 为证书登录登记（或替换）一个账户的 SM2 公钥，point 为 04||x||y。 */
    public void addSm2Account(String appName, byte[] point) {
        sm2Keys.put(appName, point.clone());
    }

    /** 口令登录：passwd 应为 hex(SM3(appName + hex(SM3(口令)))) */
    boolean checkPassword(String appName, String passwd) {
        String pwd = appName == null ? null : passwords.get(appName);
        return pwd != null && passwd != null && passwd.equalsIgnoreCase(sm3Hex(appName + sm3Hex(pwd)));
    }

    byte[] newChallenge(byte[] challenge) {
        challenges.add(Hex.toHexString(challenge));
        return challenge;
    }

    /** 证书登录：challenge 须为本服务发出的，signature 为账户私钥对它的 SM2 签名（DER，用户 ID 取默认值，同 algo.crypto.SM2Crypto.sign）。 */
    boolean checkSignature(String appName, byte[] challenge, byte[] signature) {
        byte[] point = appName == null ? null : sm2Keys.get(appName);
        if (point == null || !challenges.contains(Hex.toHexString(challenge))) {
            return false;
        }
        X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
        SM2Signer signer = new SM2Signer();
        signer.init(false, new ECPublicKeyParameters(x9.getCurve().decodePoint(point), new ECDomainParameters(x9)));
        signer.update(challenge, 0, challenge.length);
        return signer.verifySignature(signature);
    }

    private static String sm3Hex(String s) {
        byte[] in = s.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[32];
        SM3Digest sm3 = new SM3Digest();
        sm3.update(in, 0, in.length);
        sm3.doFinal(out, 0);
        return Hex.toHexString(out);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1 && args.length != 3) {
            System.err.println("usage: java standin.ccsp.CcspStandIn <port> [<keystore> <password>]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        CcspStandIn s = args.length == 3 ? start(port, args[1], args[2]) : start(port);
        System.out.println("CCSP stand-in listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }
}
