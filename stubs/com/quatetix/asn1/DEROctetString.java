// Stand-in for the vendor ASN.1 library's DEROctetString; BouncyCastle holds the value.
package com.quatetix.asn1;

public class DEROctetString extends ASN1OctetString {

    public DEROctetString(byte[] value) {
        super(new org.bouncycastle.asn1.DEROctetString(value));
    }
}
