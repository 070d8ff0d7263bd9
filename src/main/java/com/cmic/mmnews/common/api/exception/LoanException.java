/*
 * Checked base exception whose public errorCode, errorDetail and extraData fields are filled in by
 * subclasses after super(message).
 */
package com.cmic.mmnews.common.api.exception;

public class LoanException extends Exception {
    public int errorCode;

    public String errorDetail;

    public String extraData;

    public LoanException(String message) {
        super(message);
    }
}
