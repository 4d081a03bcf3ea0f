// Stand-in for the hardware security module (HSM): the ECDSA commands.
package standin.hsm;

import static standin.hsm.AsymCommands.num;
import static standin.hsm.AsymCommands.put;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * ECDSA (0x80000): export and generate ([0x80000][bits][curve], through {@link AsymCommands}),
 * sign (0x80007) and verify (0x80008), laid out as the DSA ones. Curves: 0x80001 NIST P-, 0x80002
 * K-, 0x80003 B-, 0x80004 brainpool r1, 0x80005 brainpool t1, with the bit size naming the curve.
 * Structs: public key bits, curvetype, x[80], y[80]; private key bits, curvetype, d[80];
 * signature r[80], s[80].
 */
public class EcdsaCommands {

    /** Key pairs held in the device by key number ({@link AsymCommands#slot}); P-256, made on first use. */
    static final Map<Integer, AsymmetricCipherKeyPair> KEYS = new ConcurrentHashMap<>();

    /** curvetype and bits of each curve that {@link #domain} has handed out */
    private static final Map<ECCurve, int[]> CURVES = new ConcurrentHashMap<>();

    static void register(Map<Integer, Command> r) {
        AsymCommands.EXPORT.put(0x80000, in -> Command.lv(encode(stored(in.getInt(), in.getInt()).getPublic())));
        AsymCommands.GENERATE.put(0x80000, in -> {
            in.getInt();
            int bits = in.getInt();
            AsymmetricCipherKeyPair kp = generate(domain(in.getInt(), bits));
            return Command.lv(encode(kp.getPublic()), encode(kp.getPrivate()));
        });
        r.put(0x80007, EcdsaCommands::sign);
        r.put(0x80008, EcdsaCommands::verify);
    }

    static ECDomainParameters domain(int curveType, int bits) throws HsmError {
        String[] names = { "P-" + bits, "K-" + bits, "B-" + bits, "brainpoolP" + bits + "r1", "brainpoolP" + bits + "t1" };
        int i = curveType - 0x80001;
        X9ECParameters x9 = i >= 0 && i < names.length ? ECNamedCurveTable.getByName(names[i]) : null;
        if (x9 == null) {
            throw new HsmError(HsmError.NOT_SUPPORT, "curve 0x" + Integer.toHexString(curveType) + " bits " + bits);
        }
        ECDomainParameters d = new ECDomainParameters(x9);
        CURVES.put(d.getCurve(), new int[] { curveType, bits });
        return d;
    }

    static AsymmetricCipherKeyPair generate(ECDomainParameters d) {
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(d, AsymCommands.RANDOM));
        return g.generateKeyPair();
    }

    static AsymmetricCipherKeyPair stored(int idx, int usage) throws HsmError {
        ECDomainParameters p256 = domain(0x80001, 256);
        // Any index gets a fresh P-256 pair the first time it is named, so a request on an index
        // that was never filled still succeeds here, whereas a device with no key at that index
        // reports an error.
        return KEYS.computeIfAbsent(AsymCommands.slot(idx, usage), s -> generate(p256));
    }

    static byte[] encode(Object key) {
        ECKeyParameters k = (ECKeyParameters) key;
        int[] curve = CURVES.get(k.getParameters().getCurve());
        ByteBuffer b = ByteBuffer.allocate(k.isPrivate() ? 88 : 168).putInt(curve[1]).putInt(curve[0]);
        if (k.isPrivate()) {
            return put(b, 80, ((ECPrivateKeyParameters) k).getD()).array();
        }
        ECPoint q = ((ECPublicKeyParameters) k).getQ().normalize();
        return put(put(b, 80, q.getAffineXCoord().toBigInteger()), 80, q.getAffineYCoord().toBigInteger()).array();
    }

    /** The key that a request names: the struct it carries, else the stored pair's half. */
    static ECKeyParameters key(ByteBuffer in, boolean pub) throws HsmError {
        int idx = in.getInt(), usage = in.getInt();
        in.getInt();
        return key(idx, usage, Command.bytes(in), pub);
    }

    static ECKeyParameters key(int idx, int usage, byte[] key, boolean pub) throws HsmError {
        if (key.length == 0) {
            AsymmetricCipherKeyPair kp = stored(idx, usage);
            return (ECKeyParameters) (pub ? kp.getPublic() : kp.getPrivate());
        }
        ByteBuffer b = ByteBuffer.wrap(key);
        int bits = b.getInt();
        ECDomainParameters d = domain(b.getInt(), bits);
        return pub ? new ECPublicKeyParameters(d.getCurve().createPoint(num(b, 80), num(b, 80)), d)
                : new ECPrivateKeyParameters(num(b, 80), d);
    }

    static byte[] sign(ByteBuffer in) throws HsmError {
        ECDSASigner ecdsa = new ECDSASigner();
        ecdsa.init(true, new ParametersWithRandom(key(in, false), AsymCommands.RANDOM));
        BigInteger[] rs = ecdsa.generateSignature(Command.bytes(in));
        return Command.lv(Arrays.concatenate(BigIntegers.asUnsignedByteArray(80, rs[0]), BigIntegers.asUnsignedByteArray(80, rs[1])));
    }

    static byte[] verify(ByteBuffer in) throws HsmError {
        ECDSASigner ecdsa = new ECDSASigner();
        ecdsa.init(false, key(in, true));
        byte[] hash = Command.bytes(in);
        ByteBuffer sig = ByteBuffer.wrap(Command.bytes(in));
        if (!ecdsa.verifySignature(hash, num(sig, 80), num(sig, 80))) {
            throw new HsmError(HsmError.VERIFY, "ECDSA signature invalid");
        }
        return new byte[0];
    }
}
