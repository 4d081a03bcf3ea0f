// Stand-in for the outside class com.quatetix.asn1.pkcs.DSASignStructure (DSA signature
// SEQUENCE { r INTEGER, s INTEGER }), written from the calls in DSAHsmSigner on BouncyCastle's ASN.1.
package com.quatetix.asn1.pkcs;

import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

import java.math.BigInteger;

/**
 * DSA 签名值 r、s。
 */
public class DSASignStructure extends ASN1Object {

    private final BigInteger r;
    private final BigInteger s;

    public DSASignStructure(BigInteger r, BigInteger s) {
        this.r = r;
        this.s = s;
    }

    public BigInteger getR() {
        return r;
    }

    public BigInteger getS() {
        return s;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return new DERSequence(new ASN1Integer[] { new ASN1Integer(r), new ASN1Integer(s) });
    }
}
