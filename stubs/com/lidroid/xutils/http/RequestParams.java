// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): http.RequestParams,
// the headers (b, of http.e) and form body parameters (d_3) of one request; e = its priority.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.util.List;

public class RequestParams {
    public List<e> b;
    public List<NameValuePair> d_3;
    public int e;

    public RequestParams() {
    }
}
