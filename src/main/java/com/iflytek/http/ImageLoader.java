/*
 * Loads pictures in queue order on one daemon thread, each from its cache file when that file
 * exists and is not empty, else downloaded and then written to that file. In Bitmap mode each
 * picture is decoded and passed through the processor before the listeners hear it; in Data mode
 * only the data listener hears the bytes. All events are posted to one main-thread Handler from
 * the loader thread, so listeners hear them in the order they happened, with onComplete or
 * onCancel last. A cancel takes effect between pictures, and load or resume carries on with what
 * is still queued.
 */
package com.iflytek.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Loads a queue of pictures (address, id, cache file) one after the other on a thread of its
 * own: from the cache file when it exists, else from the address (then saved to the file). Each
 * picture (after the processor, when set) is told to the listeners by id on the main thread,
 * then the end of the queue. cancel() stops after the current picture, resume() goes on.
 */
public class ImageLoader
{
    /**
     * Codes given to onError: a failed or non-200 download, or bytes that would not decode
     * (including running out of memory).
     */
    public static final int ERROR_DOWNLOAD = -1;
    public static final int ERROR_DECODE = -2;
    /**
     * Connect and read timeout in milliseconds for each download.
     */
    public static final int TIMEOUT = 20000;

    /** Changes a picture before it is told (e.g. stretches it to a size). */
    public interface ImageProcessor
    {
        Bitmap processImage(Bitmap src);
    }

    /** Told of the pictures of a loader. */
    public interface OnImageLoaderListener
    {
        void onItemComplete(ImageLoader loader, String id, Bitmap bitmap);

        void onError(ImageLoader loader, String id, int errorCode);

        void onComplete(ImageLoader loader);

        void onCancel(ImageLoader loader);
    }

    /** What a loader tells of a picture: the decoded Bitmap, or its Data (the bytes as loaded). */
    public enum ImageLoaderMode
    {
        Bitmap, Data
    }

    /** Told of the pictures of a loader in Data mode, as bytes. */
    public interface OnImageDataListener
    {
        void onItemComplete(ImageLoader loader, String id, byte[] data);
    }

    /**
     * One queued picture; file may be null, and then the picture is neither read from nor written
     * to a cache.
     */
    private static final class Item
    {
        final String url;
        final String id;
        final String file;

        Item(String url, String id, String file)
        {
            this.url = url;
            this.id = id;
            this.file = file;
        }
    }

    private final Context mContext;
    private final LinkedList<Item> mQueue = new LinkedList<Item>();
    private final List<OnImageLoaderListener> mListeners = new ArrayList<OnImageLoaderListener>();
    /**
     * Every listener event is posted through this Handler, so listeners are called on the main
     * thread and never on the loader thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read on the loader thread at each picture, so a change takes effect from the next picture
     * on.
     */
    private ImageProcessor mProcessor;
    private ImageLoaderMode mMode = ImageLoaderMode.Bitmap;
    private OnImageDataListener mDataListener;
    /**
     * Volatile because cancel() and load() write it from other threads while the loader thread
     * polls it before each picture.
     */
    private volatile boolean mCanceled = false;
    /**
     * Guarded by this object's lock, which load() holds and loadQueue takes to clear it on cancel.
     */
    private Thread mThread;

    public ImageLoader(Context context)
    {
        mContext = context;
    }

    public void setImageProcessor(ImageProcessor processor)
    {
        mProcessor = processor;
    }

    public void setImageLoaderMode(ImageLoaderMode mode)
    {
        mMode = mode;
    }

    public void setOnImageLoaderDataListener(OnImageDataListener listener)
    {
        mDataListener = listener;
    }

    public void addOnImageLoaderListener(OnImageLoaderListener listener)
    {
        synchronized (mListeners)
        {
            // A null or already added listener is ignored, so each listener is told an event once.
            if (listener != null && !mListeners.contains(listener))
            {
                mListeners.add(listener);
            }
        }
    }

    public void removeOnImageLoaderListener(OnImageLoaderListener listener)
    {
        synchronized (mListeners)
        {
            mListeners.remove(listener);
        }
    }

    /** Queues a picture: its address, the id it is told by, and its cache file. */
    public void addUrl(String url, String id, String file)
    {
        // A null address is dropped here, so every queued item has an address to download from.
        if (url == null)
        {
            return;
        }
        synchronized (mQueue)
        {
            mQueue.add(new Item(url, id, file));
        }
    }

    /** Empties the queue. */
    public void clear()
    {
        synchronized (mQueue)
        {
            mQueue.clear();
        }
    }

    public int size()
    {
        synchronized (mQueue)
        {
            return mQueue.size();
        }
    }

    /** Starts loading the queue (nothing when already loading). */
    public synchronized void load()
    {
        // Cleared before the alive check, so calling load while the thread still runs undoes a
        // pending cancel instead of starting a second thread.
        mCanceled = false;
        if (mThread != null && mThread.isAlive())
        {
            return;
        }
        mThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                loadQueue();
            }
        }, "ImageLoader");
        // A daemon thread does not keep the process alive on its own.
        mThread.setDaemon(true);
        mThread.start();
    }

    /** Stops after the current picture; the rest stays queued. */
    public void cancel()
    {
        // Only read before the next picture is taken, so the picture in progress still finishes
        // and is told.
        mCanceled = true;
    }

    /** Goes on loading what is left in the queue. */
    public void resume()
    {
        load();
    }

    /**
     * Runs on the loader thread: checks the cancel flag, takes the queue head, loads it, and
     * repeats until cancelled or the queue is empty.
     */
    private void loadQueue()
    {
        while (true)
        {
            boolean canceled;
            // Taking the same lock as load() means a load arriving just now either sees mThread
            // cleared and starts a new thread, or clears the flag first so this loop goes on.
            synchronized (ImageLoader.this)
            {
                canceled = mCanceled;
                if (canceled)
                {
                    mThread = null;
                }
            }
            if (canceled)
            {
                tell(new Teller()
                {
                    @Override
                    public void tell(OnImageLoaderListener l)
                    {
                        l.onCancel(ImageLoader.this);
                    }
                });
                return;
            }
            final Item item;
            synchronized (mQueue)
            {
                // poll returns null on an empty queue, ending the loop; items added after that
                // wait for the next load.
                item = mQueue.poll();
            }
            if (item == null)
            {
                break;
            }
            loadItem(item);
        }
        tell(new Teller()
        {
            @Override
            public void tell(OnImageLoaderListener l)
            {
                l.onComplete(ImageLoader.this);
            }
        });
    }

    private void loadItem(final Item item)
    {
        // A cache file that is missing or empty reads as null, so the picture is downloaded and
        // the file rewritten.
        byte[] data = readCache(item.file);
        if (data == null)
        {
            data = download(item.url);
            if (data == null)
            {
                error(item, ERROR_DOWNLOAD);
                return;
            }
            writeCache(item.file, data);
        }
        // In Data mode the bytes are not decoded, the processor is skipped, and the
        // OnImageLoaderListener instances hear nothing of this picture.
        if (mMode == ImageLoaderMode.Data)
        {
            final byte[] bytes = data;
            // Taken into a final local so the posted Runnable uses the listener set at this
            // moment.
            final OnImageDataListener listener = mDataListener;
            if (listener != null)
            {
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        listener.onItemComplete(ImageLoader.this, item.id, bytes);
                    }
                });
            }
            return;
        }
        Bitmap bmp = null;
        try
        {
            // Decoding a large picture can exhaust memory; that is caught and reported as
            // ERROR_DECODE like bytes that are not a picture.
            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        catch (OutOfMemoryError e)
        {
            bmp = null;
        }
        if (bmp == null)
        {
            error(item, ERROR_DECODE);
            return;
        }
        if (mProcessor != null)
        {
            Bitmap p = mProcessor.processImage(bmp);
            // A processor returning null keeps the unprocessed picture instead of losing it.
            if (p != null)
            {
                bmp = p;
            }
        }
        final Bitmap result = bmp;
        tell(new Teller()
        {
            @Override
            public void tell(OnImageLoaderListener l)
            {
                l.onItemComplete(ImageLoader.this, item.id, result);
            }
        });
    }

    private void error(final Item item, final int code)
    {
        tell(new Teller()
        {
            @Override
            public void tell(OnImageLoaderListener l)
            {
                l.onError(ImageLoader.this, item.id, code);
            }
        });
    }

    private interface Teller
    {
        void tell(OnImageLoaderListener l);
    }

    /**
     * Copies the listener list under its lock at the time of the event, then posts the calls; a
     * listener added after this copy is not told this event, and one may remove itself while being
     * told.
     */
    private void tell(final Teller teller)
    {
        final List<OnImageLoaderListener> copy;
        synchronized (mListeners)
        {
            copy = new ArrayList<OnImageLoaderListener>(mListeners);
        }
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                for (OnImageLoaderListener l : copy)
                {
                    teller.tell(l);
                }
            }
        });
    }

    private static byte[] readCache(String path)
    {
        if (path == null)
        {
            return null;
        }
        File f = new File(path);
        // A zero-length file counts as absent, which also covers a file left empty by a failed
        // write.
        if (!f.isFile() || f.length() <= 0)
        {
            return null;
        }
        try
        {
            return readAll(new FileInputStream(f));
        }
        catch (IOException e)
        {
            return null;
        }
    }

    private static void writeCache(String path, byte[] data)
    {
        if (path == null)
        {
            return;
        }
        File f = new File(path);
        File dir = f.getParentFile();
        // Creates the missing parent directories first; otherwise opening the file would fail.
        if (dir != null && !dir.exists())
        {
            dir.mkdirs();
        }
        OutputStream out = null;
        try
        {
            out = new FileOutputStream(f);
            out.write(data);
        }
        catch (IOException e)
        {
            // A write that failed part way leaves a partial file; deleting it keeps a later
            // readCache from serving broken bytes.
            f.delete();
        }
        finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    private static byte[] download(String url)
    {
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any status but 200 counts as a failed download and gives null, with nothing cached.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return null;
            }
            return readAll(conn.getInputStream());
        }
        catch (IOException e)
        {
            return null;
        }
        finally
        {
            // The connection is dropped on every path, including the early null return and the
            // exception.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * Collects the whole stream into memory in 4096-byte chunks and closes the stream even when a
     * read throws.
     */
    private static byte[] readAll(InputStream in) throws IOException
    {
        try
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0)
            {
                os.write(buf, 0, n);
            }
            return os.toByteArray();
        }
        finally
        {
            in.close();
        }
    }
}
