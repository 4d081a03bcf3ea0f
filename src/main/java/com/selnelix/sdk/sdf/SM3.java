/*
 * Extends the SM3 digest so that initWithId can seed it with the SM2 Z value. After that, update
 * and doFinal over a message give SM3(Z || M).
 */
package com.selnelix.sdk.sdf;

import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.util.BigIntegers;

/**
 * SM3 digest (32 bytes). initWithId starts the digest with the SM2 user value
 * Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA), so the result is the SM2 signing hash.
 */
public class SM3 extends SM3Digest {

    /**
     * x and y may be 32 bytes or the 64-byte right-aligned SM2ref form; the low 32 bytes are used.
     */
    public void initWithId(byte[] x, byte[] y, byte[] id) {
        reset();
        X9ECParameters p = CustomNamedCurves.getByName("sm2p256v1");
        // ENTL is the ID length in bits, written as two big-endian bytes: a 16-byte ID gives 128,
        // which is bytes 00 80.
        int entl = id.length * 8;
        update((byte) (entl >> 8));
        update((byte) entl);
        update(id, 0, id.length);
        update32(p.getCurve().getA().getEncoded());
        update32(p.getCurve().getB().getEncoded());
        update32(BigIntegers.asUnsignedByteArray(32, p.getG().getAffineXCoord().toBigInteger()));
        update32(BigIntegers.asUnsignedByteArray(32, p.getG().getAffineYCoord().toBigInteger()));
        update32(x);
        update32(y);
        byte[] z = new byte[32];
        // doFinal also resets the digest, so Z becomes the first input of the message hash.
        doFinal(z, 0);
        update(z, 0, z.length);
    }

    private void update32(byte[] v) {
        // Takes the last 32 bytes; input shorter than 32 bytes throws.
        update(v, v.length - 32, 32);
    }
}
