// Stand-in for the CCSP crypto service platform server: the time-stamp server (STF_*) business
// functions. Real RFC 3161 requests and responses made with BouncyCastle's TSP, signed (SM3withSM2) by
// the time-stamp key and self-signed certificate this class holds; its policy OID is the stand-in's own.
package standin.ccsp;

import ccsp.tsahsm.STF_CreateTSReponse_Request;
import ccsp.tsahsm.STF_CreateTSReponse_Response;
import ccsp.tsahsm.STF_CreateTSRequest_Request;
import ccsp.tsahsm.STF_CreateTSRequest_Response;
import ccsp.tsahsm.STF_GetTSDetail_Request;
import ccsp.tsahsm.STF_GetTSDetail_Response;
import ccsp.tsahsm.STF_GetTSInfo_Request;
import ccsp.tsahsm.STF_GetTSInfo_Response;
import ccsp.tsahsm.STF_VerifyTSValidity_Request;
import ccsp.tsahsm.STF_VerifyTSValidity_Response;
import ccsp.tsahsm.TSInfo;
import com.google.flatbuffers.FlatBufferBuilder;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.cmp.PKIStatus;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampToken;
import org.bouncycastle.tsp.TimeStampTokenGenerator;
import org.bouncycastle.util.CollectionStore;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import static standin.ccsp.SignFunctions.bytes;
import static standin.ccsp.SignFunctions.call;
import static standin.ccsp.StandInKeys.BC;

/**
 * 时间戳服务器类函数（businessType 4）。
 */
public final class TsaFunctions {
    /** 杂凑算法 SGD_SM3，签名算法 SM3withSM2（0x20201） */
    private static final int HASH_SM3 = 1, SIGN_SM3_SM2 = 0x20201;
    /** 本替身的时间戳策略 */
    private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.2.3.4.1");
    /** 时间戳项 STF_CN_OF_TSSIGNER(2)、STF_SUBJECT_COUNTRY/ORGNIZATION/CITY/EMAIL_OF_TSSIGNER(9..12) → 证书主题属性 */
    private static final Map<Integer, ASN1ObjectIdentifier> NAME_ITEMS = new HashMap<>();
    private static final AtomicLong SERIAL = new AtomicLong();
    private static final KeyPair KEY;
    private static final X509CertificateHolder CERT;

    static {
        NAME_ITEMS.put(2, BCStyle.CN);
        NAME_ITEMS.put(9, BCStyle.C);
        NAME_ITEMS.put(10, BCStyle.O);
        NAME_ITEMS.put(11, BCStyle.L);
        NAME_ITEMS.put(12, BCStyle.E);
        try {
            KEY = StandInKeys.generate(true);
            CERT = StandInKeys.selfSigned(KEY, "CN=CCSP Stand-in TSA,O=CCSP Stand-in,L=Beijing,C=CN,E=tsa@localhost",
                    new Extension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping).getEncoded()));
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TsaFunctions() {
    }

    private static TimeStampToken token(ByteBuffer response) throws Exception {
        TimeStampResponse resp = new TimeStampResponse(bytes(response));
        if (resp.getTimeStampToken() == null) {
            throw new StandInException(StandInException.BAD_REQUEST, "no time stamp token: " + resp.getStatusString());
        }
        return resp.getTimeStampToken();
    }

    private static byte[] genTime(TimeStampToken token) {
        return token.getTimeStampInfo().toASN1Structure().getGenTime().getTimeString().getBytes(StandardCharsets.UTF_8);
    }

    private static X509CertificateHolder signerCert(TimeStampToken token) throws StandInException {
        @SuppressWarnings("unchecked")
        Collection<X509CertificateHolder> certs = token.getCertificates().getMatches(token.getSID());
        if (!certs.isEmpty()) {
            return certs.iterator().next();
        }
        if (token.getSID().match(CERT)) {
            return CERT;
        }
        throw new StandInException(StandInException.BAD_REQUEST, "time stamp signer certificate unknown");
    }

    /** STF_CreateTSRequest：对原文做 SM3，tsType 0 要求应答带证书、1 不带；tsExt 为 DER 的 Extensions */
    public static byte[] createTSRequest(ByteBuffer request) throws StandInException {
        STF_CreateTSRequest_Request r = STF_CreateTSRequest_Request.getRootAsSTF_CreateTSRequest_Request(request);
        return call(() -> {
            if (r.hashAlgID() != HASH_SM3) {
                throw new StandInException(StandInException.BAD_REQUEST, "hash algorithm not supported: " + r.hashAlgID());
            }
            TimeStampRequestGenerator g = new TimeStampRequestGenerator();
            g.setCertReq(r.tsType() == 0);
            byte[] ext = bytes(r.tsExtAsByteBuffer());
            if (ext.length > 0) {
                Extensions extensions = Extensions.getInstance(ext);
                for (ASN1ObjectIdentifier oid : extensions.getExtensionOIDs()) {
                    Extension e = extensions.getExtension(oid);
                    g.addExtension(oid, e.isCritical(), e.getExtnValue().getOctets());
                }
            }
            byte[] data = bytes(r.indataAsByteBuffer());
            byte[] digest = new byte[32];
            SM3Digest sm3 = new SM3Digest();
            sm3.update(data, 0, data.length);
            sm3.doFinal(digest, 0);
            return SignFunctions.reply(STF_CreateTSRequest_Response::createSTF_CreateTSRequest_Response,
                    g.generate(TSPAlgorithms.SM3, digest, new BigInteger(64, StandInKeys.RANDOM)).getEncoded());
        });
    }

    /** STF_CreateTSReponse：以本服务的时间戳密钥签发应答 */
    public static byte[] createTSReponse(ByteBuffer request) throws StandInException {
        STF_CreateTSReponse_Request r = STF_CreateTSReponse_Request.getRootAsSTF_CreateTSReponse_Request(request);
        return call(() -> {
            if (r.signatureAlgID() != SIGN_SM3_SM2) {
                throw new StandInException(StandInException.BAD_REQUEST, "signature algorithm not supported: " + r.signatureAlgID());
            }
            TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
                    new JcaSimpleSignerInfoGeneratorBuilder().setProvider(BC).build("SM3withSM2", KEY.getPrivate(), CERT),
                    new JcaDigestCalculatorProviderBuilder().setProvider(BC).build().get(new AlgorithmIdentifier(GMObjectIdentifiers.sm3)),
                    POLICY);
            tokens.addCertificates(new CollectionStore<>(Collections.singletonList(CERT)));
            TimeStampResponse resp = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED).generate(
                    new TimeStampRequest(bytes(r.tsRequestAsByteBuffer())), BigInteger.valueOf(SERIAL.incrementAndGet()), new Date());
            if (resp.getStatus() != PKIStatus.GRANTED) {
                throw new StandInException(StandInException.BAD_REQUEST, "time stamp refused: " + resp.getStatusString());
            }
            return SignFunctions.reply(STF_CreateTSReponse_Response::createSTF_CreateTSReponse_Response, resp.getEncoded());
        });
    }

    /** STF_VerifyTSValidity：以 tsCert（缺省为本服务的时间戳证书）验证应答的签名；不符时返回非零码 */
    public static byte[] verifyTSValidity(ByteBuffer request) throws StandInException {
        STF_VerifyTSValidity_Request r = STF_VerifyTSValidity_Request.getRootAsSTF_VerifyTSValidity_Request(request);
        return call(() -> {
            TimeStampToken token = token(r.tsResponseAsByteBuffer());
            if (r.hashAlgID() != HASH_SM3 || r.signatureAlgID() != SIGN_SM3_SM2
                    || !TSPAlgorithms.SM3.equals(token.getTimeStampInfo().getMessageImprintAlgOID())) {
                throw new StandInException(StandInException.BAD_REQUEST, "algorithm does not match the time stamp");
            }
            byte[] cert = bytes(r.tsCertAsByteBuffer());
            token.validate(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC)
                    .build(cert.length > 0 ? new X509CertificateHolder(cert) : CERT));
            FlatBufferBuilder fbb = new FlatBufferBuilder();
            fbb.finish(STF_VerifyTSValidity_Response.createSTF_VerifyTSValidity_Response(fbb, 0));
            return fbb.sizedByteArray();
        });
    }

    /** STF_GetTSInfo：签发时间（GeneralizedTime）与签发者名称 */
    public static byte[] getTSInfo(ByteBuffer request) throws StandInException {
        STF_GetTSInfo_Request r = STF_GetTSInfo_Request.getRootAsSTF_GetTSInfo_Request(request);
        return call(() -> {
            TimeStampToken token = token(r.tsResponseAsByteBuffer());
            FlatBufferBuilder fbb = new FlatBufferBuilder();
            int issuer = fbb.createByteVector(token.getSID().getIssuer().toString().getBytes(StandardCharsets.UTF_8));
            int time = fbb.createByteVector(genTime(token));
            fbb.finish(STF_GetTSInfo_Response.createSTF_GetTSInfo_Response(fbb, 0, TSInfo.createTSInfo(fbb, issuer, time)));
            return fbb.sizedByteArray();
        });
    }

    /** STF_GetTSDetail：1 时间、2 签发者通用名、3 原文摘要、4 证书、5 证书链、9..12 签发者国家/组织/城市/电子邮件；其余项时间戳中没有 */
    public static byte[] getTSDetail(ByteBuffer request) throws StandInException {
        STF_GetTSDetail_Request r = STF_GetTSDetail_Request.getRootAsSTF_GetTSDetail_Request(request);
        return call(() -> {
            TimeStampToken token = token(r.tsResponseAsByteBuffer());
            int item = r.tsItem();
            byte[] out;
            if (item == 1) {
                out = genTime(token);
            } else if (item == 3) {
                out = token.getTimeStampInfo().getMessageImprintDigest();
            } else if (item == 4) {
                out = signerCert(token).getEncoded();
            } else if (item == 5 && !token.getCertificates().getMatches(null).isEmpty()) {
                ByteArrayOutputStream chain = new ByteArrayOutputStream();
                for (Object cert : token.getCertificates().getMatches(null)) {
                    chain.write(((X509CertificateHolder) cert).getEncoded());
                }
                out = chain.toByteArray();
            } else if (NAME_ITEMS.containsKey(item)) {
                X500Name subject = signerCert(token).getSubject();
                RDN[] rdns = subject.getRDNs(NAME_ITEMS.get(item));
                if (rdns.length == 0) {
                    throw new StandInException(StandInException.BAD_REQUEST, "no such attribute in " + subject);
                }
                out = IETFUtils.valueToString(rdns[0].getFirst().getValue()).getBytes(StandardCharsets.UTF_8);
            } else {
                throw new StandInException(StandInException.BAD_REQUEST, "item not in the time stamp: " + item);
            }
            return SignFunctions.reply(STF_GetTSDetail_Response::createSTF_GetTSDetail_Response, out);
        });
    }
}
