// Stand-in for the hardware security module (HSM): the key agreement commands (ECDH, SM2 key
// exchange) with BouncyCastle.
package standin.hsm;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.agreement.SM2KeyExchange;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.SM2KeyExchangePrivateParameters;
import org.bouncycastle.crypto.params.SM2KeyExchangePublicParameters;
import org.bouncycastle.math.ec.ECPoint;

/**
 * ECDH (0x80009) and SM2 key exchange (GEN_AGMT_DATA 0x40006).
 * <p>
 * ECDH keys are the ECDSA structs: public [bits][curvetype][x 80][y 80], private
 * [bits][curvetype][d 80], numbers right-aligned; curve type 0x80001..5 is NIST P, K, B,
 * brainpool r1, t1 of that size. The answer is the x coordinate of d·Q, as long as the field.
 * <p>
 * SM2 key exchange is GM/T 0003.3 on the index's SM2 encryption key pair, flag 1 the initiator, 0
 * the responder, with the structs SM2refPublicKey [bits][x 32][y 32] and SM2refPrivateKey
 * [bits][D 32]; the answer is keyBits/8 bytes.
 * <p>
 * Keys named by index are made on first use and kept for the run, one per (index, usage): ECDSA
 * usages 0x80100 / 0x80200 on P-256, SM2 usages 0x20100 / 0x20400. EXP_PUB_KEY (0x40001) exports
 * them; it is chained, as other families share the code.
 */
public class AgreementCommands {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, AsymmetricCipherKeyPair> KEYS = new ConcurrentHashMap<>();
    private static final int ECDSA_MAX = 80, SM2_LEN = 32, P = 0x80001;

    static void register(Map<Integer, Command> r) {
        EdDsaCommands.chain(r, 0x40001, in -> (in.getInt(4) & 0xFF0000) == 0x80000
                || (in.getInt(4) & 0xFF0000) == 0x20000, AgreementCommands::export);
        r.put(0x80009, AgreementCommands::ecdh);
        r.put(0x40006, AgreementCommands::sm2Agreement);
    }

    /** [idx][usage] → L(ECDSArefPublicKey or SM2refPublicKey) */
    static byte[] export(ByteBuffer in) {
        int idx = in.getInt(), usage = in.getInt();
        ECPoint q = ((ECPublicKeyParameters) key(idx, usage).getPublic()).getQ();
        boolean sm2 = (usage & 0xFF0000) == 0x20000;
        ByteBuffer out = ByteBuffer.allocate(sm2 ? 4 + 2 * SM2_LEN : 8 + 2 * ECDSA_MAX).putInt(256);
        if (!sm2) {
            out.putInt(P);
        }
        return Command.lv(point(out, q, sm2 ? SM2_LEN : ECDSA_MAX).array());
    }

    /** [idx][usage][0][L(pub)], or [0][usage][L(pri)][L(pub)] → L(secret) */
    static byte[] ecdh(ByteBuffer in) {
        int idx = in.getInt(), usage = in.getInt();
        ECPrivateKeyParameters pri;
        if (idx != 0) {
            in.getInt();
            pri = (ECPrivateKeyParameters) key(idx, usage).getPrivate();
        } else {
            ByteBuffer b = ByteBuffer.wrap(Command.bytes(in));
            int bits = b.getInt();
            ECDomainParameters curve = curve(b.getInt(), bits);
            pri = new ECPrivateKeyParameters(number(b, ECDSA_MAX), curve);
        }
        ByteBuffer pub = ByteBuffer.wrap(Command.bytes(in));
        pub.position(8);
        ECPoint q = pri.getParameters().getCurve().validatePoint(number(pub, ECDSA_MAX), number(pub, ECDSA_MAX));
        return Command.lv(q.multiply(pri.getD()).normalize().getAffineXCoord().getEncoded());
    }

    /** [flag][idx][keyBits][ownTmpPub][ownTmpPri][opPub][opTmpPub][L(ownId)][L(opId)] → L(key) */
    static byte[] sm2Agreement(ByteBuffer in) {
        boolean initiator = in.getInt() != 0;
        ECPrivateKeyParameters own = (ECPrivateKeyParameters) key(in.getInt(), 0x20400).getPrivate();
        int keyBits = in.getInt();
        ECDomainParameters sm2 = own.getParameters();
        in.position(in.position() + 4 + 2 * SM2_LEN + 4);
        ECPrivateKeyParameters ownTmp = new ECPrivateKeyParameters(number(in, SM2_LEN), sm2);
        ECPublicKeyParameters opPub = sm2Public(in, sm2), opTmp = sm2Public(in, sm2);
        SM2KeyExchange exchange = new SM2KeyExchange();
        exchange.init(new ParametersWithID(new SM2KeyExchangePrivateParameters(initiator, own, ownTmp),
                Command.bytes(in)));
        return Command.lv(exchange.calculateKey(keyBits,
                new ParametersWithID(new SM2KeyExchangePublicParameters(opPub, opTmp), Command.bytes(in))));
    }

    private static ECPublicKeyParameters sm2Public(ByteBuffer in, ECDomainParameters sm2) {
        in.getInt();
        return new ECPublicKeyParameters(sm2.getCurve().validatePoint(number(in, SM2_LEN), number(in, SM2_LEN)), sm2);
    }

    /** The curve of an ECDSA struct. */
    static ECDomainParameters curve(int type, int bits) {
        String[] names = { "P-", "K-", "B-", "brainpoolP", "brainpoolP" };
        String name = names[type - P] + bits + (type - P == 3 ? "r1" : type - P == 4 ? "t1" : "");
        return domain(ECNamedCurveTable.getByName(name));
    }

    private static ECDomainParameters domain(X9ECParameters x9) {
        return new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
    }

    private static BigInteger number(ByteBuffer in, int width) {
        byte[] b = new byte[width];
        in.get(b);
        return new BigInteger(1, b);
    }

    /** Writes x and y right-aligned in width bytes each. */
    static ByteBuffer point(ByteBuffer out, ECPoint q, int width) {
        for (byte[] c : new byte[][] { q.getAffineXCoord().getEncoded(), q.getAffineYCoord().getEncoded() }) {
            out.position(out.position() + width - c.length);
            out.put(c);
        }
        return out;
    }

    private static AsymmetricCipherKeyPair key(int idx, int usage) {
        return KEYS.computeIfAbsent(idx + "/" + Integer.toHexString(usage), k -> {
            ECKeyPairGenerator gen = new ECKeyPairGenerator();
            gen.init(new ECKeyGenerationParameters((usage & 0xFF0000) == 0x20000
                    ? domain(ECNamedCurveTable.getByName("sm2p256v1")) : curve(P, 256), RANDOM));
            return gen.generateKeyPair();
        });
    }
}
