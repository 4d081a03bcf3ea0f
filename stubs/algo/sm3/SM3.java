// Stand-in for the vendor SM3 digest: BouncyCastle's SM3Digest (update / doFinal, 32 bytes).
package algo.sm3;

import org.bouncycastle.crypto.digests.SM3Digest;

public class SM3 extends SM3Digest {
}
