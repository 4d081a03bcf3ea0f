/*
 * Checked exception that can carry an integer error number next to the usual message and cause.
 */
package com.selnelix.sdk.svsapi;

public class SVSException extends Exception {

    private static final long serialVersionUID = 1L;
    /**
     * Stays 0 unless one of the two constructors taking errno sets it, so 0 also means no code was
     * supplied.
     */
    private int errno = 0;

    public SVSException() {
        super();
    }

    public SVSException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public SVSException(String msg) {
        super(msg);
    }

    public SVSException(Throwable cause) {
        super(cause);
    }

    public int getErrno() {
        return errno;
    }

    public SVSException(String msg, int errno) {
        super(msg);
        this.errno = errno;
    }

    public SVSException(String msg, Throwable cause, int errno) {
        super(msg, cause);
        this.errno = errno;
    }
}
