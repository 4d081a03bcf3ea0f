// Stand-in for the vendor ASN.1 library's DERSequence; BouncyCastle holds the elements.
package com.quatetix.asn1;

public class DERSequence extends ASN1Sequence {

    public DERSequence(ASN1EncodableVector v) {
        super(new org.bouncycastle.asn1.DERSequence(v.bc));
    }
}
