/*
 * Checked exception with only the implicit no-argument constructor, so it carries no message or
 * cause.
 */
package com.selnelix.sdk.safapi;

public class SAFException extends Exception {

    private static final long serialVersionUID = 1L;
}
