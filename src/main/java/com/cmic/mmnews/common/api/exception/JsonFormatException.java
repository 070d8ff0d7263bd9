/*
 * LoanException thrown with one fixed message; errorCode stays 0 and the other detail fields stay
 * null.
 */
package com.cmic.mmnews.common.api.exception;

public class JsonFormatException extends LoanException {
    public JsonFormatException() {
        super("\u6570\u636e\u7ed3\u6784\u89e3\u6790\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
    }
}
