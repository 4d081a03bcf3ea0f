// Stand-in for the vendor ASN.1 library's ASN1Primitive: wraps a BouncyCastle primitive.
package com.quatetix.asn1;

public class ASN1Primitive extends ASN1Object {

    final org.bouncycastle.asn1.ASN1Primitive bc;

    ASN1Primitive(org.bouncycastle.asn1.ASN1Primitive bc) {
        this.bc = bc;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        return this;
    }
}
