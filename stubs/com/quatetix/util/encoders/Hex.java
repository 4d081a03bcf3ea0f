// Stand-in for the vendor hex encoder: BouncyCastle's Hex (lower-case ASCII hex).
package com.quatetix.util.encoders;

public class Hex extends org.bouncycastle.util.encoders.Hex {
}
