// Stand-in for the hardware security module (HSM): the cluster sync import (IMP_KEY_PAIR_SYNC).
package standin.hsm;

import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.math.ec.ECPoint;

/**
 * IMP_KEY_PAIR_SYNC (0x80065), which the SDK sends to one HSM of its pool, named by IP: that device
 * imports the key into the index given and answers, for each device of its cluster, the device's
 * address and result. The stand-in is a cluster of one: it answers one record, its own address
 * (127.0.0.1) with result 0.
 * <p>
 * Requests: {@code [1][1][bits][idx][0][L(key)]} imports a symmetric key (KEK) into {@link #KEYS};
 * {@code [usage][1][bits][idx][L(pub)][L(pri)]} a key pair, usage the RSA / SM2 / ECDSA sign or enc
 * code, into {@link #PAIRS} as the two structs' bytes, after checking that the public key belongs to
 * the private one (otherwise SDR_KEYERR). Answer: {@code [4 + 20n][n]} then n records
 * {@code [address, 16 bytes NUL padded][int result]} (gb.struct.key.SyncInfoDataSt).
 */
public class SyncCommands {

    static final int KEYERR = 0x01000015;

    /** Symmetric keys (KEKs) by index. */
    static final Map<Integer, byte[]> KEYS = new ConcurrentHashMap<>();
    /** Key pairs: usage code (0x10100, 0x10200, 0x20100, 0x20400, 0x80100, 0x80200) → index → {pub, pri}. */
    static final Map<Integer, Map<Integer, byte[][]>> PAIRS = new ConcurrentHashMap<>();

    private static final String[] CURVES = { "P-%d", "K-%d", "B-%d", "brainpoolP%dr1", "brainpoolP%dt1" };

    static void register(Map<Integer, Command> r) {
        r.put(0x80065, SyncCommands::importSync);
    }

    static byte[] importSync(ByteBuffer in) throws HsmError {
        int usage = in.getInt();
        in.getInt();
        in.getInt();
        int idx = in.getInt();
        if (usage == 1) {
            in.getInt();
            KEYS.put(idx, Command.bytes(in));
        } else {
            byte[] pub = Command.bytes(in), pri = Command.bytes(in);
            ByteBuffer p = ByteBuffer.wrap(pub), k = ByteBuffer.wrap(pri);
            int bits = p.getInt();
            k.getInt();
            boolean ok;
            if (usage == 0x10100 || usage == 0x10200) { // bits, m, e / bits, m, e, d, primes
                int n = (pub.length - 4) / 2;
                BigInteger m = num(p, n), e = num(p, n), two = BigInteger.valueOf(2);
                ok = m.signum() > 0 && m.equals(num(k, n)) && e.equals(num(k, n))
                        && two.modPow(e, m).modPow(num(k, n), m).equals(two);
            } else if (usage == 0x20100 || usage == 0x20400) { // bits, x, y / bits, D
                ok = onCurve(GMNamedCurves.getByName("sm2p256v1"), p, k, 32);
            } else if (usage == 0x80100 || usage == 0x80200) { // bits, curvetype, x, y / bits, curvetype, d
                int curve = p.getInt();
                k.getInt();
                X9ECParameters params = ECNamedCurveTable.getByName(String.format(CURVES[curve - 0x80001], bits));
                if (params == null) {
                    throw new HsmError(HsmError.NOT_SUPPORT, "curve " + curve + "/" + bits);
                }
                ok = onCurve(params, p, k, 80);
            } else {
                throw new HsmError(HsmError.NOT_SUPPORT, "usage " + usage);
            }
            if (!ok) {
                throw new HsmError(KEYERR, "public key does not match the private key");
            }
            PAIRS.computeIfAbsent(usage, u -> new ConcurrentHashMap<>()).put(idx, new byte[][] { pub, pri });
        }
        ByteBuffer out = ByteBuffer.allocate(28).putInt(24).putInt(1);
        out.put(InetAddress.getLoopbackAddress().getHostAddress().getBytes(StandardCharsets.US_ASCII));
        out.position(24);
        return out.putInt(0).array();
    }

    private static BigInteger num(ByteBuffer b, int len) {
        byte[] v = new byte[len];
        b.get(v);
        return new BigInteger(1, v);
    }

    /** d·G equals (x, y), each number len bytes. */
    private static boolean onCurve(X9ECParameters params, ByteBuffer pub, ByteBuffer pri, int len) {
        ECPoint q = params.getG().multiply(num(pri, len)).normalize();
        return q.getAffineXCoord().toBigInteger().equals(num(pub, len))
                && q.getAffineYCoord().toBigInteger().equals(num(pub, len));
    }
}
