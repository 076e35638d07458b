// A small working replacement for the xUtils 2 library, written for this project (not the original).
package com.lidroid.xutils.exception;

/**
 * Failure handed to RequestCallBack.onFailure: the HTTP status code (status >= 300),
 * or 0 with the I/O error message when no response arrived.
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
