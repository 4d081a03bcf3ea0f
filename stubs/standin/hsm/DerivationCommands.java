// Stand-in for the hardware security module (HSM): the key derivation commands
// (SDF_Derivative*, SDF_MakeFull*). The device's own derivation algorithm is not known from the
// SDK, so this stand-in computes a consistent answer from the request, on the SM2 curve.
package standin.hsm;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;

import org.bouncycastle.asn1.x9.ECNamedCurveTable;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

/**
 * DERIVATIVE_PUB_SIGN / PUB_ENC / PRI_SIGN / PRI_ENC (0x80050..0x80053, [L(base)][L(k)][i][j]) and
 * MAKEFULL_PUBKEY / PRIKEY (0x80054 / 0x80055, [L(B)][L(C)]), each answering L(out).
 * <p>
 * Not the device's algorithm, a stand-in that keeps public and private derivations in step:
 * f = HMAC-SM3(k, i‖j‖t) mod n (i, j 4-byte ints, t one byte, 0 sign and 1 enc); a derived private
 * key is base + f mod n, a derived public key base + f·G; MakeFull adds the two parts (points, or
 * scalars mod n). Public keys are the SM2 point x‖y, 32 bytes each (65-byte uncompressed and
 * 33-byte compressed points are read too); private keys are 32-byte numbers.
 */
public class DerivationCommands {

    private static final X9ECParameters SM2 = ECNamedCurveTable.getByName("sm2p256v1");

    static void register(Map<Integer, Command> r) {
        for (int code = 0x80050; code <= 0x80053; code++) {
            int c = code;
            r.put(c, in -> derive(c, in));
        }
        r.put(0x80054, in -> Command.lv(encode(point(Command.bytes(in)).add(point(Command.bytes(in))))));
        r.put(0x80055, in -> Command.lv(encode(scalar(Command.bytes(in)).add(scalar(Command.bytes(in))))));
    }

    static byte[] derive(int code, ByteBuffer in) {
        byte[] base = Command.bytes(in), k = Command.bytes(in);
        HMac hmac = new HMac(new SM3Digest());
        hmac.init(new KeyParameter(k));
        hmac.update(ByteBuffer.allocate(9).putInt(in.getInt()).putInt(in.getInt()).put((byte) (code & 1)).array(), 0, 9);
        byte[] f = new byte[hmac.getMacSize()];
        hmac.doFinal(f, 0);
        BigInteger scalar = new BigInteger(1, f).mod(SM2.getN());
        return Command.lv(code < 0x80052 ? encode(point(base).add(SM2.getG().multiply(scalar)))
                : encode(scalar(base).add(scalar)));
    }

    private static ECPoint point(byte[] b) {
        if (b.length == 64) {
            b = ByteBuffer.allocate(65).put((byte) 4).put(b).array();
        }
        return SM2.getCurve().decodePoint(b);
    }

    private static BigInteger scalar(byte[] b) {
        return new BigInteger(1, b);
    }

    private static byte[] encode(ECPoint p) {
        byte[] b = p.normalize().getEncoded(false);
        return Arrays.copyOfRange(b, 1, b.length);
    }

    private static byte[] encode(BigInteger d) {
        return BigIntegers.asUnsignedByteArray(32, d.mod(SM2.getN()));
    }
}
