// Stand-in for the vendor ASN.1 library's ASN1OctetString; BouncyCastle holds the value.
package com.quatetix.asn1;

public abstract class ASN1OctetString extends ASN1Primitive {

    ASN1OctetString(org.bouncycastle.asn1.ASN1OctetString bc) {
        super(bc);
    }
}
