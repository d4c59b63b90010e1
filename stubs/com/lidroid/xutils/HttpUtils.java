// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): HttpUtils.download,
// a plain HttpURLConnection GET into a file on a background thread, with the callbacks on the
// main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public HttpUtils() {
    }

    public HttpHandler<File> download(final String url, final String target, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = new HttpHandler<File>(callBack);
        // The callback's onStart is never called in this stub, unlike xUtils, which calls it
        // before the transfer begins.
        new Thread("xutils-download") {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    final int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        fail(handler, new HttpException(code, conn.getResponseMessage()));
                        return;
                    }
                    final long total = conn.getContentLength();
                    File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buf = new byte[8192];
                        long current = 0;
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            if (handler.isCancelled()) {
                                return;
                            }
                            out.write(buf, 0, n);
                            current += n;
                            final long c = current;
                            // One onLoading is posted for each read of up to 8192 bytes, with no
                            // rate limit, unlike xUtils, which spaces progress updates by the
                            // callback's rate.
                            MAIN.post(new Runnable() {
                                public void run() {
                                    if (!handler.isCancelled() && handler.b_4 != null) {
                                        handler.b_4.onLoading(total, c, false);
                                    }
                                }
                            });
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    final com.lidroid.xutils.http.d<File> info = new com.lidroid.xutils.http.d<File>(file, code);
                    MAIN.post(new Runnable() {
                        public void run() {
                            if (!handler.isCancelled() && handler.b_4 != null) {
                                handler.b_4.onSuccess(info);
                            }
                        }
                    });
                } catch (Exception e) {
                    fail(handler, new HttpException(e));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
        return handler;
    }

    private static void fail(final HttpHandler<File> handler, final HttpException e) {
        MAIN.post(new Runnable() {
            public void run() {
                if (!handler.isCancelled() && handler.b_4 != null) {
                    handler.b_4.onFailure(e, e.getMessage());
                }
            }
        });
    }
}
