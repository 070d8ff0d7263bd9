/*
 * Checked exception that carries a status code and message in public fields. getMessage() stays
 * null, because neither constructor passes the text to super.
 */
package com.cmic.mmnews.common.api.exception;

public class SimpleException extends Exception {
    public int statusCode = -1;
    public String statusMessage = "";

    public SimpleException(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;

    }

    /**
     * A message-only instance gets statusCode -1.
     */
    public SimpleException(String message) {
        this(-1, message);
    }
}
