// Stand-in for the vendor ASN.1 library's ASN1Integer; BouncyCastle holds the value.
package com.quatetix.asn1;

import java.math.BigInteger;

public class ASN1Integer extends ASN1Primitive {

    public ASN1Integer(BigInteger value) {
        super(new org.bouncycastle.asn1.ASN1Integer(value));
    }
}
