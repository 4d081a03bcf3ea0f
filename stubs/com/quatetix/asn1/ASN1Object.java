// Stand-in for the vendor ASN.1 library's ASN1Object; encodes through BouncyCastle.
package com.quatetix.asn1;

import java.io.IOException;

public abstract class ASN1Object implements ASN1Encodable {

    public abstract ASN1Primitive toASN1Primitive();

    /** Encoding "DER" or "BER", as BouncyCastle's getEncoded(String). */
    public byte[] getEncoded(String encoding) throws IOException {
        return toASN1Primitive().bc.getEncoded(encoding);
    }
}
