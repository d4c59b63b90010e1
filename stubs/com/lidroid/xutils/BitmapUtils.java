// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): BitmapUtils.display,
// loading an image URL (http(s) or a local path) into an ImageView off the main thread, with a
// memory cache and a disk cache in the given directory. Field e is the default display config.
// Under the obfuscated names the phone-show SDK calls: a(view, uri, config) = display,
// a(view, uri, config, callback) = load and hand the bitmap to a BitmapLoadCallBack, a() = pause
// loading (while a list scrolls), b() = resume.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.c_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService POOL = Executors.newFixedThreadPool(3);

    public c_2 e = new c_2();

    private final File diskCacheDir;
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public BitmapUtils(Context context, String diskCachePath, byte unused) {
        diskCacheDir = new File(diskCachePath != null ? diskCachePath : context.getCacheDir().getAbsolutePath());
    }

    private final Object pauseLock = new Object();
    private boolean paused;

    /** pause: loads wait until b() */
    public void a() {
        synchronized (pauseLock) {
            paused = true;
        }
    }

    /** resume */
    public void b() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
    }

    private void waitIfPaused() {
        synchronized (pauseLock) {
            while (paused) {
                try {
                    pauseLock.wait();
                } catch (InterruptedException ex) {
                    return;
                }
            }
        }
    }

    public void a(ImageView view, String uri, c_2 config) {
        display(view, uri, config);
    }

    public <T extends View> void a(final T view, final String uri, final c_2 config,
            final com.lidroid.xutils.bitmap.callback.a<T> callBack) {
        if (view == null || callBack == null) {
            return;
        }
        final com.lidroid.xutils.bitmap.a.g size = config != null ? config.a : null;
        Bitmap cached = uri == null ? null : memoryCache.get(uri);
        if (cached != null) {
            callBack.onLoadCompleted(view, uri, cached, config, size, com.lidroid.xutils.bitmap.core.a.MEMORY_CACHE);
            return;
        }
        if (uri == null) {
            callBack.onLoadFailed(view, uri, config != null ? config.d : null, size);
            return;
        }
        POOL.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(uri, config);
                MAIN.post(new Runnable() {
                    public void run() {
                        if (bitmap != null) {
                            memoryCache.put(uri, bitmap);
                            callBack.onLoadCompleted(view, uri, bitmap, config, size, com.lidroid.xutils.bitmap.core.a.URI);
                        } else {
                            callBack.onLoadFailed(view, uri, config != null ? config.d : null, size);
                        }
                    }
                });
            }
        });
    }

    public void display(final ImageView view, final String uri) {
        display(view, uri, e);
    }

    public void display(final ImageView view, final String uri, final c_2 config) {
        if (view == null) {
            return;
        }
        // This stub marks the pending load by putting the URI in the view's tag, which replaces
        // any tag the app had set there, and a finished load is shown only while the tag still
        // matches. xUtils instead ties the pending task to the view through its placeholder
        // drawable and leaves the tag alone.
        view.setTag(uri);
        Bitmap cached = uri == null ? null : memoryCache.get(uri);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        if (config != null && config.c != null) {
            view.setImageDrawable(config.c);
        }
        if (uri == null) {
            return;
        }
        POOL.execute(new Runnable() {
            public void run() {
                final Bitmap bitmap = load(uri, config);
                MAIN.post(new Runnable() {
                    public void run() {
                        if (!uri.equals(view.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            memoryCache.put(uri, bitmap);
                            view.setImageBitmap(bitmap);
                        } else if (config != null && config.d != null) {
                            view.setImageDrawable(config.d);
                        }
                    }
                });
            }
        });
    }

    private Bitmap load(String uri, c_2 config) {
        waitIfPaused();
        try {
            File file;
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                // The disk cache names each file by the URI's hash code and length and never
                // removes files, so it has no size limit, unlike the size-capped LRU disk cache of
                // xUtils.
                file = new File(diskCacheDir, Integer.toHexString(uri.hashCode()) + "_" + uri.length());
                if (!file.isFile()) {
                    diskCacheDir.mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    InputStream in = conn.getInputStream();
                    File tmp = new File(file.getPath() + ".tmp");
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                        conn.disconnect();
                    }
                    tmp.renameTo(file);
                }
            } else {
                file = new File(uri.startsWith("file://") ? uri.substring(7) : uri);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (config != null && config.a != null && config.a.width > 0 && config.a.height > 0) {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                int sample = 1;
                while (opts.outWidth / (sample * 2) >= config.a.width && opts.outHeight / (sample * 2) >= config.a.height) {
                    sample *= 2;
                }
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
            }
            return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        } catch (Exception ex) {
            return null;
        }
    }
}
