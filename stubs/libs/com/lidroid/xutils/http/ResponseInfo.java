// A small working replacement for the xUtils 2 library, written for this project (not the original).
package com.lidroid.xutils.http;

/**
 * Successful response; result is the response body (a String for RequestCallBack<String>).
 */
public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
