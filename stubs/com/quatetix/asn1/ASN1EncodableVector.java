// Stand-in for the vendor ASN.1 library's ASN1EncodableVector; collects BouncyCastle elements.
package com.quatetix.asn1;

public class ASN1EncodableVector {

    final org.bouncycastle.asn1.ASN1EncodableVector bc = new org.bouncycastle.asn1.ASN1EncodableVector();

    public void add(ASN1Encodable element) {
        bc.add(element.toASN1Primitive().bc);
    }
}
