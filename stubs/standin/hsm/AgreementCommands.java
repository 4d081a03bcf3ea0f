// Stand-in for the hardware security module (HSM): the key agreement commands (ECDH, SM2 key
// exchange) with BouncyCastle.
package standin.hsm;

import static standin.hsm.AsymCommands.num;

import java.nio.ByteBuffer;
import java.util.Map;

import org.bouncycastle.crypto.agreement.SM2KeyExchange;
import org.bouncycastle.crypto.params.ECDomainParameters;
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
 * Keys named by index are those of {@link EcdsaCommands} and {@link Sm2Commands}, which export them.
 */
public class AgreementCommands {

    private static final int ECDSA_MAX = 80, SM2_LEN = 32;

    static void register(Map<Integer, Command> r) {
        r.put(0x80009, AgreementCommands::ecdh);
        r.put(0x40006, AgreementCommands::sm2Agreement);
    }

    /** [idx][usage][0][L(pub)], or [0][usage][L(pri)][L(pub)] → L(secret) */
    static byte[] ecdh(ByteBuffer in) throws HsmError {
        int idx = in.getInt(), usage = in.getInt();
        ECPrivateKeyParameters pri;
        if (idx != 0) {
            in.getInt();
            pri = (ECPrivateKeyParameters) EcdsaCommands.stored(idx, usage).getPrivate();
        } else {
            ByteBuffer b = ByteBuffer.wrap(Command.bytes(in));
            int bits = b.getInt();
            ECDomainParameters curve = EcdsaCommands.domain(b.getInt(), bits);
            pri = new ECPrivateKeyParameters(num(b, ECDSA_MAX), curve);
        }
        ByteBuffer pub = ByteBuffer.wrap(Command.bytes(in));
        pub.position(8);
        ECPoint q = pri.getParameters().getCurve().validatePoint(num(pub, ECDSA_MAX), num(pub, ECDSA_MAX));
        return Command.lv(q.multiply(pri.getD()).normalize().getAffineXCoord().getEncoded());
    }

    /** [flag][idx][keyBits][ownTmpPub][ownTmpPri][opPub][opTmpPub][L(ownId)][L(opId)] → L(key) */
    static byte[] sm2Agreement(ByteBuffer in) {
        boolean initiator = in.getInt() != 0;
        ECPrivateKeyParameters own = (ECPrivateKeyParameters) Sm2Commands.stored(in.getInt(), 0x20400).getPrivate();
        int keyBits = in.getInt();
        ECDomainParameters sm2 = own.getParameters();
        in.position(in.position() + 4 + 2 * SM2_LEN + 4);
        ECPrivateKeyParameters ownTmp = new ECPrivateKeyParameters(num(in, SM2_LEN), sm2);
        ECPublicKeyParameters opPub = sm2Public(in, sm2), opTmp = sm2Public(in, sm2);
        SM2KeyExchange exchange = new SM2KeyExchange();
        exchange.init(new ParametersWithID(new SM2KeyExchangePrivateParameters(initiator, own, ownTmp),
                Command.bytes(in)));
        return Command.lv(exchange.calculateKey(keyBits,
                new ParametersWithID(new SM2KeyExchangePublicParameters(opPub, opTmp), Command.bytes(in))));
    }

    private static ECPublicKeyParameters sm2Public(ByteBuffer in, ECDomainParameters sm2) {
        in.getInt();
        return new ECPublicKeyParameters(sm2.getCurve().validatePoint(num(in, SM2_LEN), num(in, SM2_LEN)), sm2);
    }
}
