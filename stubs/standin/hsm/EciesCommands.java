// Stand-in for the hardware security module (HSM): ECIES and the raw (blockchain) ECDSA commands.
package standin.hsm;

import static standin.hsm.AsymCommands.num;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Map;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.IESEngine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.EphemeralKeyPairGenerator;
import org.bouncycastle.crypto.generators.KDF2BytesGenerator;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.IESParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.parsers.ECIESPublicKeyParser;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

/**
 * ECIES encrypt (0x80010) and decrypt (0x80011), laid out as the SM2 ones, on the ECDSA keys of
 * {@link EcdsaCommands}: ECDH with an ephemeral key, KDF2 with SHA-256, XOR, HMAC-SHA256; the
 * ECIESrefCipher (opaque to the SDK) is the ephemeral point uncompressed, then the ciphertext, then
 * the 32-byte MAC.
 * <p>
 * Raw ECDSA sign (0x80081) and verify (0x80082): [idx][usage][0][mode][L(key) or 0][L(hash)]
 * (verify adds [L(sig)]), on 256-bit curves. Mode 2 (Bitcoin) is r‖s, 32 bytes each, with the low
 * s; mode 1 (Ethereum) adds v = 27 + the parity of R's y, with which the public key is recovered.
 */
public class EciesCommands {

    static void register(Map<Integer, Command> r) {
        r.put(0x80010, in -> ies(in, true));
        r.put(0x80011, in -> ies(in, false));
        r.put(0x80081, EciesCommands::signBc);
        r.put(0x80082, EciesCommands::verifyBc);
    }

    static byte[] ies(ByteBuffer in, boolean encrypt) throws HsmError {
        ECKeyParameters key = EcdsaCommands.key(in, encrypt);
        ECDomainParameters d = key.getParameters();
        byte[] data = Command.bytes(in);
        IESEngine ies = new IESEngine(new ECDHBasicAgreement(), new KDF2BytesGenerator(new SHA256Digest()),
                new HMac(new SHA256Digest()));
        IESParameters p = new IESParameters(null, null, 256);
        if (encrypt) {
            ECKeyPairGenerator g = new ECKeyPairGenerator();
            g.init(new ECKeyGenerationParameters(d, AsymCommands.RANDOM));
            ies.init(key, p, new EphemeralKeyPairGenerator(g, k -> ((ECPublicKeyParameters) k).getQ().getEncoded(false)));
        } else {
            ies.init(key, p, new ECIESPublicKeyParser(d));
        }
        try {
            return Command.lv(ies.processBlock(data, 0, data.length));
        } catch (InvalidCipherTextException | IllegalArgumentException e) {
            throw new HsmError(HsmError.UNKNOWN, "ECIES: " + e.getMessage()); // MAC or point does not match
        }
    }

    static byte[] signBc(ByteBuffer in) throws HsmError {
        int idx = in.getInt(), usage = in.getInt();
        in.getInt();
        int mode = in.getInt();
        ECPrivateKeyParameters key = (ECPrivateKeyParameters) EcdsaCommands.key(idx, usage, Command.bytes(in), false);
        ECDomainParameters d = key.getParameters();
        byte[] hash = Command.bytes(in);
        ECDSASigner ecdsa = new ECDSASigner();
        ecdsa.init(true, new ParametersWithRandom(key, AsymCommands.RANDOM));
        BigInteger[] rs = ecdsa.generateSignature(hash);
        BigInteger s = rs[1].min(d.getN().subtract(rs[1]));
        byte[] sig = Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, rs[0]), BigIntegers.asUnsignedByteArray(32, s));
        int v = d.getG().multiply(key.getD()).equals(recover(d, rs[0], s, hash, 0)) ? 0 : 1;
        return Command.lv(mode == 1 ? Arrays.append(sig, (byte) (27 + v)) : sig);
    }

    static byte[] verifyBc(ByteBuffer in) throws HsmError {
        int idx = in.getInt(), usage = in.getInt();
        in.getInt();
        int mode = in.getInt();
        ECPublicKeyParameters key = (ECPublicKeyParameters) EcdsaCommands.key(idx, usage, Command.bytes(in), true);
        byte[] hash = Command.bytes(in);
        ByteBuffer sig = ByteBuffer.wrap(Command.bytes(in));
        BigInteger r = num(sig, 32), s = num(sig, 32);
        ECDSASigner ecdsa = new ECDSASigner();
        ecdsa.init(false, key);
        if (!ecdsa.verifySignature(hash, r, s)
                || mode == 1 && !key.getQ().equals(recover(key.getParameters(), r, s, hash, (sig.get() & 0xFF) - 27))) {
            throw new HsmError(HsmError.VERIFY, "ECDSA signature invalid");
        }
        return new byte[0];
    }

    /** Q = r⁻¹·(s·R − e·G), R the point of x = r whose y has parity recId (0 or 1); else null. */
    static ECPoint recover(ECDomainParameters d, BigInteger r, BigInteger s, byte[] hash, int recId) {
        if (recId != 0 && recId != 1) {
            return null;
        }
        BigInteger n = d.getN(), rInv = r.modInverse(n), e = new BigInteger(1, hash);
        e = e.shiftRight(Math.max(0, hash.length * 8 - n.bitLength())); // as ECDSASigner takes the hash
        byte[] x = BigIntegers.asUnsignedByteArray((d.getCurve().getFieldSize() + 7) / 8, r);
        ECPoint p = d.getCurve().decodePoint(Arrays.prepend(x, (byte) (2 + recId)));
        return ECAlgorithms.sumOfTwoMultiplies(p, s.multiply(rInv).mod(n), d.getG(), e.negate().multiply(rInv).mod(n));
    }
}
