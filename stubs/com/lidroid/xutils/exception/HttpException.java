// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): exception.HttpException;
// field a is the HTTP status code (0 when the request failed before a response).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public int a;

    public HttpException(int code, String message) {
        super(message);
        this.a = code;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
