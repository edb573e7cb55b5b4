// Stand-in for xUtils 2 (not served): holds the HTTP method names HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    /**
     * Only POST is defined here, while xUtils 2's HttpMethod also has GET, PUT, DELETE, HEAD and
     * other methods.
     */
    public enum HttpMethod {
        POST
    }
}
