/* Stand-in for xUtils 2's HttpRequest: only its method names are used. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
