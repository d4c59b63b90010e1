// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): ResponseInfo under the
// obfuscated name the phone-show SDK uses; a = the result (the reply text or the downloaded file).
package com.lidroid.xutils.http;

public class f<T> extends ResponseInfo<T> {
    public final T a;

    public f(T result, int statusCode) {
        super(result, statusCode);
        this.a = result;
    }
}
