// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): http.HttpHandler, the
// handle of one running download. a() = cancel; b_4 = the request callback. The static d(), e(),
// f() are obfuscated hooks the callers invoke without using any result; they do nothing here.
package com.lidroid.xutils.http;

import com.lidroid.xutils.http.callback.RequestCallBack;

public class HttpHandler<T> {
    public RequestCallBack<T> b_4;
    private volatile boolean cancelled;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.b_4 = callBack;
    }

    /** cancel: stops the transfer; no callback is called afterwards */
    public void a() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public static void d() {
    }

    public static void e() {
    }

    public static void f() {
    }
}
