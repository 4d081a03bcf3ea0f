// Stand-in for the outside class com.quatetix.crypto.RuntimeCryptoException, written from the calls
// in DSAHsmSigner; it extends BouncyCastle's RuntimeCryptoException.
package com.quatetix.crypto;

/**
 * 密码运算中的非受检异常。
 */
public class RuntimeCryptoException extends org.bouncycastle.crypto.RuntimeCryptoException {

    public RuntimeCryptoException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }
}
