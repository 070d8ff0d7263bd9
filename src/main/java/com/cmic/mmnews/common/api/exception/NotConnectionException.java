/*
 * LoanException thrown with one fixed message; its error fields keep their defaults.
 */
package com.cmic.mmnews.common.api.exception;

public class NotConnectionException extends LoanException {
    public NotConnectionException() {
        super("\u5f53\u524d\u6ca1\u6709\u7f51\u7edc\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
    }
}
