// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): HttpUtils under the
// obfuscated name the phone-show SDK uses, holding the settings a request is sent with:
// b = connect timeout, c = read timeout (ms), e = reply charset, f = cache expiry (ms),
// d = whether redirects are followed; g = the executor requests run on.
package com.lidroid.xutils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class g {
    public static final Executor g = Executors.newFixedThreadPool(3);

    public int b = 15000;
    public int c = 15000;
    public boolean d = true;
    public String e = "UTF-8";
    public long f = 60000L;

    public g() {
    }
}
