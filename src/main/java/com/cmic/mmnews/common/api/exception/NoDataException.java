/*
 * LoanException thrown with one fixed message; its error fields keep their defaults.
 */
package com.cmic.mmnews.common.api.exception;

public class NoDataException extends LoanException {
    public NoDataException() {
        super("\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u4e3a\u7a7a\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
    }
}
