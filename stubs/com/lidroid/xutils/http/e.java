// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): RequestParams'
// HeaderItem under its obfuscated name: one request header.
package com.lidroid.xutils.http;

public class e {
    public final String name;
    public final String value;

    public e(RequestParams params, String name, String value) {
        this.name = name;
        this.value = value;
    }
}
