// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): the obfuscated
// ResponseInfo type that http.a.d callbacks receive.
package com.lidroid.xutils.http;

public class d<T> extends ResponseInfo<T> {
    public d(T result, int statusCode) {
        super(result, statusCode);
    }
}
