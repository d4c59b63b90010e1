// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): http.HttpHandler, the
// handle of one running download. a() = cancel; b_4 = the request callback. The static d(), e(),
// f() are obfuscated hooks the callers invoke without using any result; they do nothing here.
// For a request sent as the phone-show SDK sends it (4-argument constructor): a = cache expiry,
// a(boolean) = follow redirects, d_3 = priority, a(executor, {request}) = run the request there and
// hand the reply text to the callback on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Executor;
import java.util.zip.GZIPInputStream;

public class HttpHandler<T> {
    public RequestCallBack<T> b_4;
    private volatile boolean cancelled;

    /**
     * Neither the cache expiry a nor the priority d_3 is read in this stub, so replies are never
     * cached, whereas xUtils keeps GET replies in its cache for the expiry time.
     */
    public long a;
    public int d_3;
    private int connectTimeout = 15000;
    private int readTimeout = 15000;
    private String charset = "UTF-8";
    private boolean followRedirects = true;

    public HttpHandler(RequestCallBack<T> callBack) {
        this.b_4 = callBack;
    }

    public HttpHandler(int connectTimeout, int readTimeout, String charset, RequestCallBack<T> callBack) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.charset = charset;
        this.b_4 = callBack;
    }

    /** whether redirects are followed */
    public void a(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    /** runs the request on the executor; the reply text (or the failure) goes to b_4 on the main thread */
    public void a(Executor executor, final Object[] requests) {
        final HttpRequest request = (HttpRequest) requests[0];
        final Handler main = new Handler(Looper.getMainLooper());
        // No onStart or onLoading call is made for these requests, unlike xUtils, which reports
        // the start and the progress to the callback.
        executor.execute(new Runnable() {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(request.url).openConnection();
                    conn.setConnectTimeout(connectTimeout);
                    conn.setReadTimeout(readTimeout);
                    conn.setInstanceFollowRedirects(followRedirects);
                    conn.setRequestMethod(request.method.name());
                    RequestParams params = request.params;
                    if (params != null && params.b != null) {
                        for (e header : params.b) {
                            conn.setRequestProperty(header.name, header.value);
                        }
                    }
                    if (request.method == HttpRequest.HttpMethod.POST && params != null && params.d_3 != null) {
                        StringBuilder body = new StringBuilder();
                        for (NameValuePair p : params.d_3) {
                            if (body.length() > 0) {
                                body.append('&');
                            }
                            body.append(URLEncoder.encode(p.getName(), charset)).append('=')
                                    .append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), charset));
                        }
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
                        OutputStream out = conn.getOutputStream();
                        out.write(body.toString().getBytes(charset));
                        out.close();
                    }
                    final int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        final HttpException error = new HttpException(code, conn.getResponseMessage());
                        main.post(new Runnable() {
                            public void run() {
                                if (!cancelled && b_4 != null) {
                                    b_4.onFailure(error, error.getMessage());
                                }
                            }
                        });
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
                        in = new GZIPInputStream(in);
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            bytes.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    @SuppressWarnings("unchecked")
                    final f<T> info = new f<T>((T) new String(bytes.toByteArray(), charset), code);
                    main.post(new Runnable() {
                        public void run() {
                            if (!cancelled && b_4 != null) {
                                b_4.onSuccess(info);
                            }
                        }
                    });
                } catch (final Exception ex) {
                    main.post(new Runnable() {
                        public void run() {
                            if (!cancelled && b_4 != null) {
                                HttpException error = new HttpException(ex);
                                b_4.onFailure(error, ex.getMessage());
                            }
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }

    /** cancel: stops the transfer; no callback is called afterwards */
    public void a() {
        // Only a flag is set: a request run by a(executor, requests) still runs to its end and
        // only its callbacks are skipped, whereas xUtils also aborts the underlying request.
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
