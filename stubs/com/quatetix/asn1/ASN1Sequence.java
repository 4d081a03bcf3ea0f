// Stand-in for the vendor ASN.1 library's ASN1Sequence; BouncyCastle parses and holds it.
package com.quatetix.asn1;

public class ASN1Sequence extends ASN1Primitive {

    ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence bc) {
        super(bc);
    }

    /**
     * Takes an ASN1Sequence or its DER bytes; anything else throws IllegalArgumentException.
     */
    public static ASN1Sequence getInstance(Object obj) {
        if (obj instanceof ASN1Sequence) {
            return (ASN1Sequence) obj;
        }
        return new ASN1Sequence(org.bouncycastle.asn1.ASN1Sequence.getInstance(obj));
    }

    public ASN1Encodable getObjectAt(int index) {
        return new ASN1Primitive(((org.bouncycastle.asn1.ASN1Sequence) bc).getObjectAt(index).toASN1Primitive());
    }
}
