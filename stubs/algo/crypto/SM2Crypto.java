// Stand-in for the vendor SM2 signing class; BouncyCastle's SM2Signer does the work.
package algo.crypto;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;

import java.math.BigInteger;
import java.security.SecureRandom;

public class SM2Crypto {

    /**
     * SM2 signature of data with private key d (unsigned big-endian, any length, e.g. the 64-byte
     * right-aligned SM2refPrivateKey.getD()). The message is hashed as SM3(Z || data) with the
     * default user ID "1234567812345678"; the result is DER, SEQUENCE { INTEGER r, INTEGER s }
     * (70 to 72 bytes), which a verifier reads with BouncyCastle's default SM2Signer.
     */
    public byte[] sign(byte[] d, byte[] data) throws CryptoException {
        ECDomainParameters domain = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
        SM2Signer signer = new SM2Signer();
        signer.init(true, new ParametersWithRandom(
                new ECPrivateKeyParameters(new BigInteger(1, d), domain), new SecureRandom()));
        signer.update(data, 0, data.length);
        return signer.generateSignature();
    }
}
