/* Stand-in for xUtils 2's HttpException: why an HttpUtils_2 request failed. */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
