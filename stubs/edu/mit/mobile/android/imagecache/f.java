// Stand-in for the image cache of the MIT Mobile image cache library (obfuscated name "f",
// ImageCache), which no package registry serves. Only the members the app calls: it loads an
// image from a file, content or http(s) URI off the main thread, scales it to at most the size
// asked for, keeps it in memory, and tells the registered listeners on the main thread.
package edu.mit.mobile.android.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class f {

    private final Context mContext;
    private final LruCache<String, Drawable> mMemory = new LruCache<String, Drawable>(64);
    private final CopyOnWriteArrayList<l> mListeners = new CopyOnWriteArrayList<l>();
    private final Set<Integer> mCancelled = new HashSet<Integer>();
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mMain = new Handler(Looper.getMainLooper());

    public f(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Registers a listener for loaded images. */
    public void a(l listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Unregisters a listener. */
    public void b(l listener) {
        mListeners.remove(listener);
    }

    /** Cancels the delivery of the image asked for with this id. */
    public void a(int id) {
        synchronized (mCancelled) {
            mCancelled.add(id);
        }
    }

    /**
     * The image at uri scaled to at most width x height when it is in memory; otherwise null, and
     * the image is loaded and handed to the listeners with this id.
     */
    public Drawable a(final int id, final Uri uri, final int width, final int height) throws IOException {
        if (uri == null) {
            throw new IOException("no uri");
        }
        final String key = uri + "#" + width + "x" + height;
        Drawable cached = mMemory.get(key);
        if (cached != null) {
            return cached;
        }
        synchronized (mCancelled) {
            mCancelled.remove(id);
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable d = load(uri, width, height);
                if (d == null) {
                    return;
                }
                mMemory.put(key, d);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mCancelled) {
                            if (mCancelled.remove(id)) {
                                return;
                            }
                        }
                        for (l listener : mListeners) {
                            listener.onImageLoaded(id, uri, d);
                        }
                    }
                });
            }
        });
        return null;
    }

    private Drawable load(Uri uri, int width, int height) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(uri, bounds);
            int sample = 1;
            while (width > 0 && height > 0 && bounds.outWidth / (sample * 2) >= width
                    && bounds.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = decode(uri, opts);
            return bitmap != null ? new BitmapDrawable(mContext.getResources(), bitmap) : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options opts) throws IOException {
        InputStream in = open(uri);
        try {
            return BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
    }

    private InputStream open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            return new URL(uri.toString()).openStream();
        }
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
