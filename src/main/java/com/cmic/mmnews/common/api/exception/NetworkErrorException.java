/*
 * LoanException with a fixed message; the four-argument constructor also fills the inherited error
 * fields.
 */
package com.cmic.mmnews.common.api.exception;

public class NetworkErrorException extends LoanException {
    public NetworkErrorException() {
        super("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
    }

    /**
     * s is not used; the message is the same fixed text as the no-argument form, and n, name and
     * data go into errorCode, errorDetail and extraData.
     */
    public NetworkErrorException(String s, int n, String name, String data){
        super("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
        this.errorCode = n;
        this.errorDetail = name;
        this.extraData = data;
    }
}
