/*
 * Checked exception that carries a status code and message in public fields. No message is passed
 * to super, so getMessage() returns null.
 */
package com.cmic.mmnews.common.api.exception;

public class NotFoundResourceException extends Exception {
    public int statusCode = -1;
    public String statusMessage = "";

    public NotFoundResourceException(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
