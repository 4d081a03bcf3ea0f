// Stand-in for the vendor ASN.1 library's ASN1Encodable; the encoding work is done by BouncyCastle.
package com.quatetix.asn1;

public interface ASN1Encodable {
    ASN1Primitive toASN1Primitive();
}
