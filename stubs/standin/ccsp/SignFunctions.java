// Stand-in for the CCSP crypto service platform server: the signature-server (SAF_SM2_*, SAF_Pkcs7_*)
// business functions. It builds and opens real CMS / PKCS#7 with BouncyCastle, with the keys of the
// containers it holds and the self-signed certificates it issues for them. Where BouncyCastle's CMS
// has no ready part, the plainest form is used:
// - signed-and-enveloped data (PKCS#7 type 4, which CMS dropped) is a CMS SignedData inside a CMS EnvelopedData;
// - SM2 key transport: the content key is encrypted with BouncyCastle's "SM2" cipher (C1||C2||C3) and the
//   RecipientInfo is marked sm2encrypt (1.2.156.10197.1.301.3);
// - content encryption is CBC with PKCS#7 padding (the only mode CMS has): SM4 (1025/1026, SM4-CBC OID),
//   AES (8193/8194, AES-128-CBC), 3DES (4097/4098, DES-EDE3-CBC); the ECB ids take the CBC mode of the same
//   cipher; SM1 (257/258) is refused, as no library has it;
// - RSA with SM3 (digest 1): PKCS#1 v1.5 over DigestInfo(SM3) with BouncyCastle's RSADigestSigner,
//   signature algorithm rsaEncryption (BouncyCastle's JCA has no SM3withRSA).
package standin.ccsp;

import ccsp.signhsm.P7DigestedData;
import ccsp.signhsm.P7VerifyData;
import ccsp.signhsm.SAF_Pkcs7_DecodeData_Request;
import ccsp.signhsm.SAF_Pkcs7_DecodeData_Response;
import ccsp.signhsm.SAF_Pkcs7_DecodeDigestedData_Request;
import ccsp.signhsm.SAF_Pkcs7_DecodeDigestedData_Response;
import ccsp.signhsm.SAF_Pkcs7_DecodeEnvelopedData_Request;
import ccsp.signhsm.SAF_Pkcs7_DecodeEnvelopedData_Response;
import ccsp.signhsm.SAF_Pkcs7_DecodeSignedData_Request;
import ccsp.signhsm.SAF_Pkcs7_DecodeSignedData_Response;
import ccsp.signhsm.SAF_Pkcs7_EncodeData_Request;
import ccsp.signhsm.SAF_Pkcs7_EncodeData_Response;
import ccsp.signhsm.SAF_Pkcs7_EncodeDigestedData_Request;
import ccsp.signhsm.SAF_Pkcs7_EncodeDigestedData_Response;
import ccsp.signhsm.SAF_Pkcs7_EncodeEnvelopedData_Request;
import ccsp.signhsm.SAF_Pkcs7_EncodeEnvelopedData_Response;
import ccsp.signhsm.SAF_Pkcs7_EncodeSignedData_Request;
import ccsp.signhsm.SAF_Pkcs7_EncodeSignedData_Response;
import ccsp.signhsm.SAF_SM2_DecodeEnvelopedData_Request;
import ccsp.signhsm.SAF_SM2_DecodeEnvelopedData_Response;
import ccsp.signhsm.SAF_SM2_DecodeSignedAndEnvelopedData_Request;
import ccsp.signhsm.SAF_SM2_DecodeSignedAndEnvelopedData_Response;
import ccsp.signhsm.SAF_SM2_DecodeSignedData_Detached_Request;
import ccsp.signhsm.SAF_SM2_DecodeSignedData_Detached_Response;
import ccsp.signhsm.SAF_SM2_DecodeSignedData_Request;
import ccsp.signhsm.SAF_SM2_DecodeSignedData_Response;
import ccsp.signhsm.SAF_SM2_EncodeEnvelopedData_Request;
import ccsp.signhsm.SAF_SM2_EncodeEnvelopedData_Response;
import ccsp.signhsm.SAF_SM2_EncodeSignedAndEnvelopedData_Request;
import ccsp.signhsm.SAF_SM2_EncodeSignedAndEnvelopedData_Response;
import ccsp.signhsm.SAF_SM2_EncodeSignedData_Detached_Request;
import ccsp.signhsm.SAF_SM2_EncodeSignedData_Detached_Response;
import ccsp.signhsm.SAF_SM2_EncodeSignedData_Request;
import ccsp.signhsm.SAF_SM2_EncodeSignedData_Response;
import com.google.flatbuffers.FlatBufferBuilder;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.DigestedData;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSAlgorithm;
import org.bouncycastle.cms.CMSDigestedData;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import org.bouncycastle.cms.KeyTransRecipient;
import org.bouncycastle.cms.KeyTransRecipientId;
import org.bouncycastle.cms.KeyTransRecipientInfoGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.bouncycastle.cms.RecipientOperator;
import org.bouncycastle.cms.SignerInfoGenerator;
import org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.SignerInformationVerifier;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.signers.RSADigestSigner;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.operator.AsymmetricKeyWrapper;
import org.bouncycastle.operator.DefaultDigestAlgorithmIdentifierFinder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.DigestCalculatorProvider;
import org.bouncycastle.operator.GenericKey;
import org.bouncycastle.operator.InputDecryptor;
import org.bouncycastle.operator.OperatorException;
import org.bouncycastle.operator.OutputEncryptor;
import org.bouncycastle.operator.bc.BcRSAContentSignerBuilder;
import org.bouncycastle.operator.bc.BcRSAContentVerifierProviderBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import static standin.ccsp.StandInKeys.BC;
import static standin.ccsp.StandInKeys.RANDOM;

/**
 * 签名服务器类函数（businessType 3）：SM2 与 PKCS#7 的签名、数字信封、带签名的数字信封和摘要数据。
 * 容器按名称在首次使用时创建（SM2 类函数建 SM2 容器，PKCS#7 类函数建 RSA 容器），运行期间保留。
 */
public final class SignFunctions {
    /** 密钥用途：SM2 签名 SGD_SM2_1、SM2 加密 SGD_SM2_3；PKCS#7 的签名 1、密钥交换 2 */
    private static final int SM2_SIGN = 0x20200, SM2_ENC = 0x20800, SIGN = 1, ENC = 2;
    private static final AlgorithmIdentifier RSA =
            new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
    private static final AlgorithmIdentifier SM3 = new AlgorithmIdentifier(GMObjectIdentifiers.sm3);
    /** 摘要算法标识 → 算法名 */
    private static final Map<Integer, String> DIGESTS = new HashMap<>();
    /** 对称算法标识 → CMS 内容加密算法；内容加密算法 → JCA 算法名 */
    private static final Map<Integer, ASN1ObjectIdentifier> SYMS = new HashMap<>();
    private static final Map<ASN1ObjectIdentifier, String> CIPHERS = new HashMap<>();
    /** 容器名 → 容器 */
    private static final Map<String, Container> CONTAINERS = new HashMap<>();

    static {
        DIGESTS.put(1, "SM3");
        DIGESTS.put(4, "SHA256");
        DIGESTS.put(8, "SHA512");
        DIGESTS.put(16, "SHA384");
        DIGESTS.put(32, "SHA224");
        for (int mode = 1; mode <= 2; mode++) {
            SYMS.put(0x400 | mode, GMObjectIdentifiers.sms4_cbc);
            SYMS.put(0x2000 | mode, CMSAlgorithm.AES128_CBC);
            SYMS.put(0x1000 | mode, CMSAlgorithm.DES_EDE3_CBC);
        }
        CIPHERS.put(GMObjectIdentifiers.sms4_cbc, "SM4");
        CIPHERS.put(CMSAlgorithm.AES128_CBC, "AES");
        CIPHERS.put(CMSAlgorithm.DES_EDE3_CBC, "DESede");
    }

    private SignFunctions() {
    }

    /** 一个容器：[0] 为签名密钥对及其证书，[1] 为加密（密钥交换）密钥对及其证书 */
    private static final class Container {
        final KeyPair[] keys = new KeyPair[2];
        final X509CertificateHolder[] certs = new X509CertificateHolder[2];

        Container(String name, boolean sm2) throws Exception {
            for (int i = 0; i < 2; i++) {
                keys[i] = StandInKeys.generate(sm2);
                certs[i] = StandInKeys.selfSigned(keys[i], "CN=" + name + (i == 0 ? "-sign" : "-enc"));
            }
        }
    }

    private static synchronized Container container(byte[] name, boolean sm2) throws Exception {
        String n = new String(name, StandardCharsets.UTF_8);
        Container c = CONTAINERS.get(n);
        if (c == null) {
            CONTAINERS.put(n, c = new Container(n, sm2));
        } else if (sm2 && !(c.keys[0].getPrivate() instanceof ECPrivateKey)) {
            throw new StandInException(StandInException.BAD_REQUEST, "not an SM2 container: " + n);
        }
        return c;
    }

    private static Container container(ByteBuffer name, boolean sm2) throws Exception {
        return container(bytes(name), sm2);
    }

    private static int index(int usage) throws StandInException {
        if (usage == SM2_SIGN || usage == SIGN) {
            return 0;
        }
        if (usage == SM2_ENC || usage == ENC) {
            return 1;
        }
        throw new StandInException(StandInException.BAD_REQUEST, "key usage not supported: " + usage);
    }

    private static AlgorithmIdentifier digest(int alg) throws StandInException {
        String name = DIGESTS.get(alg);
        if (name == null) {
            throw new StandInException(StandInException.BAD_REQUEST, "digest algorithm not supported: " + alg);
        }
        return new DefaultDigestAlgorithmIdentifierFinder().find(name);
    }

    private static DigestCalculatorProvider digests() throws Exception {
        return new JcaDigestCalculatorProviderBuilder().setProvider(BC).build();
    }

    private static Signer rsaWithSm3() {
        return new RSADigestSigner(new SM3Digest(), GMObjectIdentifiers.sm3);
    }

    /** 用容器中 usage 所指的密钥签名；cert 须是本服务为该密钥签发的证书 */
    private static byte[] sign(Container c, int usage, byte[] cert, int digestAlg, byte[] data, boolean attached)
            throws Exception {
        int i = index(usage);
        if (!Arrays.equals(cert, c.certs[i].getEncoded())) {
            throw new StandInException(StandInException.BAD_REQUEST, "certificate is not the one of this container and key usage");
        }
        PrivateKey key = c.keys[i].getPrivate();
        AlgorithmIdentifier digest = digest(digestAlg);
        SignerInfoGenerator signer;
        if (key instanceof RSAPrivateKey && SM3.equals(digest)) {
            signer = new SignerInfoGeneratorBuilder(digests()).setContentDigest(SM3).build(new BcRSAContentSignerBuilder(RSA, SM3) {
                @Override
                protected Signer createSigner(AlgorithmIdentifier sigAlg, AlgorithmIdentifier digAlg) {
                    return rsaWithSm3();
                }
            }.build(PrivateKeyFactory.createKey(key.getEncoded())), c.certs[i]);
        } else {
            String alg = DIGESTS.get(digestAlg) + "with" + (key instanceof RSAPrivateKey ? "RSA" : "SM2");
            signer = new JcaSignerInfoGeneratorBuilder(digests())
                    .build(new JcaContentSignerBuilder(alg).setProvider(BC).build(key), c.certs[i]);
        }
        CMSSignedDataGenerator g = new CMSSignedDataGenerator();
        g.addSignerInfoGenerator(signer);
        g.addCertificate(c.certs[i]);
        return g.generate(new CMSProcessableByteArray(data), attached).getEncoded(ASN1Encoding.DER);
    }

    /** 验签，返回 P7VerifyData 表：签名者证书、摘要算法、原文、签名值 */
    private static int verified(FlatBufferBuilder fbb, CMSSignedData sd) throws Exception {
        SignerInformation si = sd.getSignerInfos().getSigners().iterator().next();
        @SuppressWarnings("unchecked")
        Collection<X509CertificateHolder> certs = sd.getCertificates().getMatches(si.getSID());
        if (certs.isEmpty()) {
            throw new StandInException(StandInException.BAD_REQUEST, "no signer certificate");
        }
        X509CertificateHolder cert = certs.iterator().next();
        SignerInformationVerifier verifier;
        if (RSA.getAlgorithm().getId().equals(si.getEncryptionAlgOID()) && SM3.getAlgorithm().getId().equals(si.getDigestAlgOID())) {
            verifier = new SignerInformationVerifier(new DefaultCMSSignatureAlgorithmNameGenerator(), name -> RSA,
                    new BcRSAContentVerifierProviderBuilder(new DefaultDigestAlgorithmIdentifierFinder()) {
                        @Override
                        protected Signer createSigner(AlgorithmIdentifier sigAlg) {
                            return rsaWithSm3();
                        }
                    }.build(cert), digests());
        } else {
            verifier = new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert);
        }
        if (!si.verify(verifier)) {
            throw new StandInException(StandInException.BAD_REQUEST, "signature does not verify");
        }
        int alg = 0;
        for (int id : DIGESTS.keySet()) {
            alg = digest(id).getAlgorithm().getId().equals(si.getDigestAlgOID()) ? id : alg;
        }
        byte[] plain = sd.getSignedContent() == null ? new byte[0] : (byte[]) sd.getSignedContent().getContent();
        return P7VerifyData.createP7VerifyData(fbb, 0, fbb.createByteVector(cert.getEncoded()), alg,
                fbb.createByteVector(plain), fbb.createByteVector(si.getSignature()));
    }

    /** 以证书 certDer 的公钥（RSA 或 SM2）为接收者做数字信封 */
    private static byte[] envelope(byte[] data, byte[] certDer, int symAlg) throws Exception {
        ASN1ObjectIdentifier oid = SYMS.get(symAlg);
        if (oid == null) {
            throw new StandInException(StandInException.BAD_REQUEST, "symmetric algorithm not supported: " + symAlg);
        }
        X509CertificateHolder cert = new X509CertificateHolder(certDer);
        SubjectPublicKeyInfo spki = cert.getSubjectPublicKeyInfo();
        boolean sm2 = X9ObjectIdentifiers.id_ecPublicKey.equals(spki.getAlgorithm().getAlgorithm());
        PublicKey pub = KeyFactory.getInstance(sm2 ? "EC" : "RSA", BC).generatePublic(new X509EncodedKeySpec(spki.getEncoded()));
        AsymmetricKeyWrapper wrapper = new AsymmetricKeyWrapper(sm2 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2encrypt) : RSA) {
            @Override
            public byte[] generateWrappedKey(GenericKey key) throws OperatorException {
                try {
                    Cipher c = Cipher.getInstance(sm2 ? "SM2" : "RSA/ECB/PKCS1Padding", BC);
                    c.init(Cipher.ENCRYPT_MODE, pub, RANDOM);
                    return c.doFinal((byte[]) key.getRepresentation());
                } catch (GeneralSecurityException e) {
                    throw new OperatorException("cannot wrap the content key", e);
                }
            }
        };
        String name = CIPHERS.get(oid);
        byte[] key = new byte["DESede".equals(name) ? 24 : 16];
        RANDOM.nextBytes(key);
        Cipher cipher = Cipher.getInstance(name + "/CBC/PKCS5Padding", BC);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, name), RANDOM);
        AlgorithmIdentifier alg = new AlgorithmIdentifier(oid, new DEROctetString(cipher.getIV()));
        CMSEnvelopedDataGenerator g = new CMSEnvelopedDataGenerator();
        g.addRecipientInfoGenerator(new KeyTransRecipientInfoGenerator(new IssuerAndSerialNumber(cert.toASN1Structure()), wrapper) {
        });
        return g.generate(new CMSProcessableByteArray(data), new OutputEncryptor() {
            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return alg;
            }

            @Override
            public OutputStream getOutputStream(OutputStream out) {
                return new CipherOutputStream(out, cipher);
            }

            @Override
            public GenericKey getKey() {
                return new GenericKey(alg, key);
            }
        }).toASN1Structure().getEncoded(ASN1Encoding.DER);
    }

    /** 用容器中 usage 所指的私钥打开数字信封 */
    private static byte[] open(Container c, int usage, byte[] der) throws Exception {
        int i = index(usage);
        RecipientInformation ri = new CMSEnvelopedData(der).getRecipientInfos()
                .get(new KeyTransRecipientId(c.certs[i].getIssuer(), c.certs[i].getSerialNumber()));
        if (ri == null) {
            throw new StandInException(StandInException.BAD_REQUEST, "not enveloped for this container and key usage");
        }
        PrivateKey key = c.keys[i].getPrivate();
        return ri.getContent((KeyTransRecipient) (keyAlg, contentAlg, wrapped) -> {
            try {
                Cipher k = Cipher.getInstance(key instanceof RSAPrivateKey ? "RSA/ECB/PKCS1Padding" : "SM2", BC);
                k.init(Cipher.DECRYPT_MODE, key);
                String name = CIPHERS.get(contentAlg.getAlgorithm());
                Cipher cipher = Cipher.getInstance(name + "/CBC/PKCS5Padding", BC);
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k.doFinal(wrapped), name),
                        new IvParameterSpec(ASN1OctetString.getInstance(contentAlg.getParameters()).getOctets()));
                return new RecipientOperator(new InputDecryptor() {
                    @Override
                    public AlgorithmIdentifier getAlgorithmIdentifier() {
                        return contentAlg;
                    }

                    @Override
                    public InputStream getInputStream(InputStream in) {
                        return new CipherInputStream(in, cipher);
                    }
                });
            } catch (GeneralSecurityException e) {
                throw new CMSException("cannot open the envelope", e);
            }
        });
    }

    private static byte[] digested(int digestAlg, byte[] data) throws Exception {
        AlgorithmIdentifier alg = digest(digestAlg);
        DigestCalculator dc = digests().get(alg);
        dc.getOutputStream().write(data);
        return new ContentInfo(CMSObjectIdentifiers.digestedData, new DigestedData(alg,
                new ContentInfo(CMSObjectIdentifiers.data, new DEROctetString(data)), dc.getDigest())).getEncoded(ASN1Encoding.DER);
    }

    /** 一个函数体；StandInException 原样抛出，其他异常作为 BAD_REQUEST */
    interface Body {
        byte[] run() throws Exception;
    }

    static byte[] call(Body body) throws StandInException {
        try {
            return body.run();
        } catch (StandInException e) {
            throw e;
        } catch (Exception e) {
            throw new StandInException(StandInException.BAD_REQUEST, e.toString());
        }
    }

    /** [ubyte] 字段的内容，缺省为空数组 */
    static byte[] bytes(ByteBuffer bb) {
        byte[] b = new byte[bb == null ? 0 : bb.remaining()];
        if (bb != null) {
            bb.get(b);
        }
        return b;
    }

    /** &lt;Func&gt;_Response 的 create 方法：(builder, header, data) */
    interface Table {
        int create(FlatBufferBuilder fbb, int header, int data);
    }

    static byte[] reply(Table table, byte[] data) {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        fbb.finish(table.create(fbb, 0, fbb.createByteVector(data)));
        return fbb.sizedByteArray();
    }

    private static byte[] reply(Table table, CMSSignedData sd) throws Exception {
        FlatBufferBuilder fbb = new FlatBufferBuilder();
        fbb.finish(table.create(fbb, 0, verified(fbb, sd)));
        return fbb.sizedByteArray();
    }

    public static byte[] sm2EncodeSignedAndEnvelopedData(ByteBuffer request) throws StandInException {
        SAF_SM2_EncodeSignedAndEnvelopedData_Request r = SAF_SM2_EncodeSignedAndEnvelopedData_Request.getRootAsSAF_SM2_EncodeSignedAndEnvelopedData_Request(request);
        return call(() -> reply(SAF_SM2_EncodeSignedAndEnvelopedData_Response::createSAF_SM2_EncodeSignedAndEnvelopedData_Response,
                envelope(sign(container(r.signContainerNameAsByteBuffer(), true), r.signKeyUsage(), bytes(r.signerCertificateAsByteBuffer()),
                        r.digestAlgorithms(), bytes(r.dataAsByteBuffer()), true), bytes(r.encCertificateAsByteBuffer()), r.symmAlgorithm())));
    }

    public static byte[] sm2DecodeSignedAndEnvelopedData(ByteBuffer request) throws StandInException {
        SAF_SM2_DecodeSignedAndEnvelopedData_Request r = SAF_SM2_DecodeSignedAndEnvelopedData_Request.getRootAsSAF_SM2_DecodeSignedAndEnvelopedData_Request(request);
        return call(() -> reply(SAF_SM2_DecodeSignedAndEnvelopedData_Response::createSAF_SM2_DecodeSignedAndEnvelopedData_Response,
                new CMSSignedData(open(container(r.decContainerNameAsByteBuffer(), true), r.decKeyUsage(), bytes(r.derSignedAndEnvelopedDataAsByteBuffer())))));
    }

    public static byte[] sm2EncodeSignedData(ByteBuffer request) throws StandInException {
        SAF_SM2_EncodeSignedData_Request r = SAF_SM2_EncodeSignedData_Request.getRootAsSAF_SM2_EncodeSignedData_Request(request);
        return call(() -> reply(SAF_SM2_EncodeSignedData_Response::createSAF_SM2_EncodeSignedData_Response,
                sign(container(r.signContainerNameAsByteBuffer(), true), r.signKeyUsage(), bytes(r.signerCertificateAsByteBuffer()),
                        r.digestAlgorithms(), bytes(r.dataAsByteBuffer()), true)));
    }

    public static byte[] sm2DecodeSignedData(ByteBuffer request) throws StandInException {
        SAF_SM2_DecodeSignedData_Request r = SAF_SM2_DecodeSignedData_Request.getRootAsSAF_SM2_DecodeSignedData_Request(request);
        return call(() -> reply(SAF_SM2_DecodeSignedData_Response::createSAF_SM2_DecodeSignedData_Response,
                new CMSSignedData(bytes(r.derSignedDataAsByteBuffer()))));
    }

    public static byte[] sm2EncodeEnvelopedData(ByteBuffer request) throws StandInException {
        SAF_SM2_EncodeEnvelopedData_Request r = SAF_SM2_EncodeEnvelopedData_Request.getRootAsSAF_SM2_EncodeEnvelopedData_Request(request);
        return call(() -> reply(SAF_SM2_EncodeEnvelopedData_Response::createSAF_SM2_EncodeEnvelopedData_Response,
                envelope(bytes(r.dataAsByteBuffer()), bytes(r.encCertificateAsByteBuffer()), r.symmAlgorithm())));
    }

    public static byte[] sm2DecodeEnvelopedData(ByteBuffer request) throws StandInException {
        SAF_SM2_DecodeEnvelopedData_Request r = SAF_SM2_DecodeEnvelopedData_Request.getRootAsSAF_SM2_DecodeEnvelopedData_Request(request);
        return call(() -> reply(SAF_SM2_DecodeEnvelopedData_Response::createSAF_SM2_DecodeEnvelopedData_Response,
                open(container(r.decContainerNameAsByteBuffer(), true), r.decKeyUsage(), bytes(r.derEnvelopedDataAsByteBuffer()))));
    }

    public static byte[] sm2EncodeSignedDataDetached(ByteBuffer request) throws StandInException {
        SAF_SM2_EncodeSignedData_Detached_Request r = SAF_SM2_EncodeSignedData_Detached_Request.getRootAsSAF_SM2_EncodeSignedData_Detached_Request(request);
        return call(() -> reply(SAF_SM2_EncodeSignedData_Detached_Response::createSAF_SM2_EncodeSignedData_Detached_Response,
                sign(container(r.signContainerNameAsByteBuffer(), true), r.signKeyUsage(), bytes(r.signerCertificateAsByteBuffer()),
                        r.digestAlgorithms(), bytes(r.dataAsByteBuffer()), false)));
    }

    public static byte[] sm2DecodeSignedDataDetached(ByteBuffer request) throws StandInException {
        SAF_SM2_DecodeSignedData_Detached_Request r = SAF_SM2_DecodeSignedData_Detached_Request.getRootAsSAF_SM2_DecodeSignedData_Detached_Request(request);
        return call(() -> reply(SAF_SM2_DecodeSignedData_Detached_Response::createSAF_SM2_DecodeSignedData_Detached_Response,
                new CMSSignedData(new CMSProcessableByteArray(bytes(r.indataAsByteBuffer())), bytes(r.derSignedDataAsByteBuffer()))));
    }

    public static byte[] pkcs7EncodeData(ByteBuffer request) throws StandInException {
        SAF_Pkcs7_EncodeData_Request r = SAF_Pkcs7_EncodeData_Request.getRootAsSAF_Pkcs7_EncodeData_Request(request);
        return call(() -> reply(SAF_Pkcs7_EncodeData_Response::createSAF_Pkcs7_EncodeData_Response,
                envelope(sign(container(r.signContainerNameAsByteBuffer(), false), r.signKeyUsage(), bytes(r.signerCertificateAsByteBuffer()),
                        r.digestAlgorithms(), bytes(r.dataAsByteBuffer()), true), bytes(r.encCertificateAsByteBuffer()), r.symmAlgorithm())));
    }

    public static byte[] pkcs7DecodeData(ByteBuffer request) throws StandInException {
        SAF_Pkcs7_DecodeData_Request r = SAF_Pkcs7_DecodeData_Request.getRootAsSAF_Pkcs7_DecodeData_Request(request);
        return call(() -> reply(SAF_Pkcs7_DecodeData_Response::createSAF_Pkcs7_DecodeData_Response,
                new CMSSignedData(open(container(r.decContainerNameAsByteBuffer(), false), r.decKeyUsage(), bytes(r.derP7DataAsByteBuffer())))));
    }

    public static byte[] pkcs7EncodeSignedData(ByteBuffer request) throws StandInException {
        SAF_Pkcs7_EncodeSignedData_Request r = SAF_Pkcs7_EncodeSignedData_Request.getRootAsSAF_Pkcs7_EncodeSignedData_Request(request);
        return call(() -> reply(SAF_Pkcs7_EncodeSignedData_Response::createSAF_Pkcs7_EncodeSignedData_Response,
                sign(container(r.signContainerNameAsByteBuffer(), false), r.signKeyUsage(), bytes(r.signerCertificateAsByteBuffer()),
                        r.digestAlgorithms(), bytes(r.dataAsByteBuffer()), true)));
    }

    public static byte[] pkcs7DecodeSignedData(ByteBuffer request) throws StandInException {
        SAF_Pkcs7_DecodeSignedData_Request r = SAF_Pkcs7_DecodeSignedData_Request.getRootAsSAF_Pkcs7_DecodeSignedData_Request(request);
        return call(() -> reply(SAF_Pkcs7_DecodeSignedData_Response::createSAF_Pkcs7_DecodeSignedData_Response,
                new CMSSignedData(bytes(r.derP7SignedDataAsByteBuffer()))));
    }

    public static byte[] pkcs7EncodeEnvelopedData(ByteBuffer request) throws StandInException {
        SAF_Pkcs7_EncodeEnvelopedData_Request r = SAF_Pkcs7_EncodeEnvelopedData_Request.getRootAsSAF_Pkcs7_EncodeEnvelopedData_Request(request);
        return call(() -> reply(SAF_Pkcs7_EncodeEnvelopedData_Response::createSAF_Pkcs7_EncodeEnvelopedData_Response,
                envelope(bytes(r.dataAsByteBuffer()), bytes(r.encCertificateAsByteBuffer()), r.symmAlgorithm())));
    }

    public static byte[] pkcs7DecodeEnvelopedData(ByteBuffer request) throws StandInException {
        SAF_Pkcs7_DecodeEnvelopedData_Request r = SAF_Pkcs7_DecodeEnvelopedData_Request.getRootAsSAF_Pkcs7_DecodeEnvelopedData_Request(request);
        return call(() -> reply(SAF_Pkcs7_DecodeEnvelopedData_Response::createSAF_Pkcs7_DecodeEnvelopedData_Response,
                open(container(r.decContainerNameAsByteBuffer(), false), r.decKeyUsage(), bytes(r.derEnvelopedDataAsByteBuffer()))));
    }

    public static byte[] pkcs7EncodeDigestedData(ByteBuffer request) throws StandInException {
        SAF_Pkcs7_EncodeDigestedData_Request r = SAF_Pkcs7_EncodeDigestedData_Request.getRootAsSAF_Pkcs7_EncodeDigestedData_Request(request);
        return call(() -> reply(SAF_Pkcs7_EncodeDigestedData_Response::createSAF_Pkcs7_EncodeDigestedData_Response,
                digested(r.digestAlgorithm(), bytes(r.dataAsByteBuffer()))));
    }

    /** 摘要算法须与编码时一致，摘要须与内容相符 */
    public static byte[] pkcs7DecodeDigestedData(ByteBuffer request) throws StandInException {
        SAF_Pkcs7_DecodeDigestedData_Request r = SAF_Pkcs7_DecodeDigestedData_Request.getRootAsSAF_Pkcs7_DecodeDigestedData_Request(request);
        return call(() -> {
            CMSDigestedData dd = new CMSDigestedData(bytes(r.derP7DigestedDataAsByteBuffer()));
            if (!dd.getDigestAlgorithm().getAlgorithm().equals(digest(r.digestAlgorithm()).getAlgorithm()) || !dd.verify(digests())) {
                throw new StandInException(StandInException.BAD_REQUEST, "digest algorithm or digest does not match");
            }
            FlatBufferBuilder fbb = new FlatBufferBuilder();
            int data = fbb.createByteVector((byte[]) dd.getDigestedContent().getContent());
            int digest = fbb.createByteVector(DigestedData.getInstance(dd.toASN1Structure().getContent()).getDigest());
            fbb.finish(SAF_Pkcs7_DecodeDigestedData_Response.createSAF_Pkcs7_DecodeDigestedData_Response(fbb, 0,
                    P7DigestedData.createP7DigestedData(fbb, data, digest)));
            return fbb.sizedByteArray();
        });
    }

    /** 容器 name 的证书（DER），index 0 为签名证书、1 为加密证书；容器不存在时创建（sm2 为 false 时为 RSA） */
    public static byte[] certificate(String name, boolean sm2, int index) throws Exception {
        return container(name.getBytes(StandardCharsets.UTF_8), sm2).certs[index].getEncoded();
    }

    /**
     * 写出 SignTest 读取的四个证书（DER；文件名同 SignTest，在 Linux 上是当前目录下的普通文件名），
     * 再启动服务替身；参数同 {@link CcspStandIn#main}。
     */
    public static void main(String[] args) throws Exception {
        for (String name : new String[]{"sm2001", "rsa001"}) {
            String file = "E:\\_projects\\sample-project\\测试\\" + name.substring(0, 3) + "\\" + name;
            Files.write(Paths.get(file + "-sign.cer"), certificate(name, name.startsWith("sm2"), 0));
            Files.write(Paths.get(file + "-enc.cer"), certificate(name, name.startsWith("sm2"), 1));
        }
        CcspStandIn.main(args);
    }
}
