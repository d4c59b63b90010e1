// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): http.client.HttpRequest,
// one request's method, url and params; a(params, handler) attaches the params.
package com.lidroid.xutils.http.client;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;

public class HttpRequest {
    public enum HttpMethod { GET, POST }

    public final HttpMethod method;
    public final String url;
    public RequestParams params;

    public HttpRequest(HttpMethod method, String url) {
        this.method = method;
        this.url = url;
    }

    public void a(RequestParams params, HttpHandler<?> handler) {
        this.params = params;
    }
}
