// Stand-in for the outside class com.quatetix.crypto.CipherParameters (marker for key parameters),
// written from the calls in DSAHsmSigner.
package com.quatetix.crypto;

/**
 * 密钥参数标记接口。
 */
public interface CipherParameters {
}
