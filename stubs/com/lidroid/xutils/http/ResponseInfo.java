// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): http.ResponseInfo;
// result is the downloaded file, statusCode the HTTP status.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;
    public final int statusCode;

    public ResponseInfo(T result, int statusCode) {
        this.result = result;
        this.statusCode = statusCode;
    }
}
