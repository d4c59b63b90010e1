// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): the obfuscated
// ResponseInfo type that http.a.d callbacks receive (the call-show module's name for it; the
// phone-show SDK names the same reply http.f, which this extends).
package com.lidroid.xutils.http;

public class d<T> extends f<T> {
    public d(T result, int statusCode) {
        super(result, statusCode);
    }
}
