/*
 * Checked exception that carries a message or cause, and a result code only through one
 * constructor. Without that constructor GetResCode returns 0, so a caller cannot tell an explicit
 * 0 from no code.
 */
package com.selnelix.sdk.crypto;

/**
 * SDK error with an optional 32-bit result code (the low 32 bits of a ResponseCoder, or a raw
 * 0x100000xx client code).
 */
public class CryptoException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Stays 0 for constructors without a code argument.
     */
    private int resCode = 0;

    public CryptoException(String msg) {
        super(msg);
    }

    public CryptoException(String msg, int resCode) {
        super(msg);
        this.resCode = resCode;
    }

    public CryptoException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public CryptoException(Throwable cause) {
        super(cause);
    }

    public int GetResCode() {
        return resCode;
    }
}
