// Stand-in for the vendor ASN.1 library's DERTaggedObject; BouncyCastle holds the value.
package com.quatetix.asn1;

public class DERTaggedObject extends ASN1Primitive {

    public DERTaggedObject(boolean explicit, int tagNo, ASN1Encodable obj) {
        super(new org.bouncycastle.asn1.DERTaggedObject(explicit, tagNo, obj.toASN1Primitive().bc));
    }
}
