// A small working replacement for the xUtils 2 library, written for this project (not the original).
package com.lidroid.xutils.http.client;

/**
 * Only holds the request method enum that callers pass to HttpUtils.send.
 */
public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
