/*
 * Downloads one address into a caller's OutputStream on a new daemon thread. It reports the start,
 * the completion and errors to a DownloadListener on the main thread, and byte progress on the
 * download thread. start spawns the thread that calls download, which chooses downloadWhole (a
 * single GET, or a POST when a body is given) or, when fragment download is on and there is no
 * body, downloadInRanges. downloadInRanges asks for FRAGMENT_SIZE ranges until the total or a
 * short range is reached. open and the download methods share mConnection with cancel, which
 * disconnects it so a blocked read stops. Each notify runnable rechecks the cancel flag on the
 * main thread.
 */
package com.iflytek.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the content of an address (GET, or POST of a given body) into an output stream on a
 * thread of its own, telling its listener the start, the progress and the end on the main
 * thread. With fragment download the content is asked in ranges (for slow mobile networks).
 */
public class HttpDownload
{
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_HTTP = -2;
    public static final int DEFAULT_TIMEOUT = 30000;
    public static final int FRAGMENT_SIZE = 64 * 1024;

    /** Told of one download. */
    public interface DownloadListener
    {
        /** The download began: the content's mime type, its length (-1 unknown), the address. */
        void onStart(String mime, long length, String url);

        /** All the content is in the output stream. */
        void onComplete();

        void onError(int errorCode, String errorStr);
    }

    /** Told how many bytes were saved so far. */
    public interface ProgressListener
    {
        void onProgress(long savedBytes);
    }

    private final Context mContext;
    /**
     * Replaced on each start by the body passed in, which the two-argument start then reuses.
     */
    private byte[] mPostContent;
    private ProgressListener mProgressListener;
    private boolean mUseFragment = false;
    private int mTimeout = DEFAULT_TIMEOUT;
    /**
     * volatile because cancel runs on a caller's thread while the download thread and the
     * main-thread runnables read it.
     */
    private volatile boolean mCanceled = false;
    private volatile HttpURLConnection mConnection;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public HttpDownload(Context context)
    {
        mContext = context;
    }

    public HttpDownload(byte[] postContent, Context context)
    {
        mContext = context;
        mPostContent = postContent;
    }

    public void setProgressListener(ProgressListener listener)
    {
        mProgressListener = listener;
    }

    public void setUseFragementDownload(boolean use)
    {
        mUseFragment = use;
    }

    public void setTimeout(int timeoutMs)
    {
        mTimeout = timeoutMs;
    }

    public void start(String url, OutputStream os, DownloadListener listener)
    {
        start(url, os, listener, mPostContent);
    }

    public void start(final String url, final OutputStream os, final DownloadListener listener, final byte[] postContent)
    {
        // Cleared so the object can be started again after a cancel; each start gets a fresh
        // thread.
        mCanceled = false;
        mPostContent = postContent;
        Thread t = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                download(url, os, listener, postContent);
            }
        }, "HttpDownload");
        t.setDaemon(true);
        t.start();
    }

    public void cancel()
    {
        mCanceled = true;
        HttpURLConnection conn = mConnection;
        if (conn != null)
        {
            conn.disconnect();
        }
    }

    public boolean isCanceled()
    {
        return mCanceled;
    }

    private void download(String url, OutputStream os, DownloadListener listener, byte[] postContent)
    {
        try
        {
            // Ranges are only used for a GET: a POST body is sent once through downloadWhole even
            // when fragment download is set.
            if (mUseFragment && postContent == null)
            {
                downloadInRanges(url, os, listener);
            }
            else
            {
                downloadWhole(url, os, listener, postContent);
            }
            // A cancelled download returns normally because copy just stops, so completion is
            // withheld here; an IOException caused by the disconnect still goes to notifyError,
            // whose runnable then drops it.
            if (!mCanceled)
            {
                notifyComplete(listener);
            }
        }
        catch (HttpError e)
        {
            // HttpError is caught before the IOException clause since it extends IOException.
            notifyError(listener, ERROR_HTTP, e.getMessage());
        }
        catch (IOException e)
        {
            notifyError(listener, ERROR_NETWORK, e.getMessage());
        }
    }

    private HttpURLConnection open(String url) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(mTimeout);
        conn.setReadTimeout(mTimeout);
        // Caches are off so that every request, each range included, is answered by the server.
        conn.setUseCaches(false);
        mConnection = conn;
        return conn;
    }

    private void downloadWhole(String url, OutputStream os, DownloadListener listener, byte[] postContent)
            throws IOException
    {
        HttpURLConnection conn = open(url);
        try
        {
            if (postContent != null)
            {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // Fixed-length streaming sends the body with a Content-Length of
                // postContent.length without buffering it first.
                conn.setFixedLengthStreamingMode(postContent.length);
                OutputStream out = conn.getOutputStream();
                try
                {
                    out.write(postContent);
                }
                finally
                {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
            {
                throw new HttpError("http " + code);
            }
            // getContentLength is -1 when the server gives no length, which matches the listener's
            // meaning of unknown.
            notifyStart(listener, conn.getContentType(), conn.getContentLength(), url);
            copy(conn.getInputStream(), os, 0);
        }
        finally
        {
            conn.disconnect();
            mConnection = null;
        }
    }

    private void downloadInRanges(String url, OutputStream os, DownloadListener listener) throws IOException
    {
        long saved = 0;
        long total = -1;
        boolean first = true;
        while (!mCanceled)
        {
            HttpURLConnection conn = open(url);
            try
            {
                // With FRAGMENT_SIZE 65536 the first request asks for bytes=0-65535, and once
                // 65536 bytes are saved the next asks for bytes=65536-131071.
                conn.setRequestProperty("Range", "bytes=" + saved + "-" + (saved + FRAGMENT_SIZE - 1));
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK)
                {
                    // the server ignores ranges: the whole content comes at once
                    if (first)
                    {
                        notifyStart(listener, conn.getContentType(), conn.getContentLength(), url);
                    }
                    copy(conn.getInputStream(), os, 0);
                    return;
                }
                if (code != HttpURLConnection.HTTP_PARTIAL)
                {
                    throw new HttpError("http " + code);
                }
                // Only the first 206 reports the start, with the total from Content-Range (-1 when
                // the header is missing or unreadable) rather than the length of that single
                // range.
                if (first)
                {
                    total = parseTotal(conn.getHeaderField("Content-Range"));
                    notifyStart(listener, conn.getContentType(), total, url);
                    first = false;
                }
                // copy returns a running count that begins at saved, so subtracting saved gives
                // this range's bytes, while the progress listener sees totals across ranges.
                long read = copy(conn.getInputStream(), os, saved) - saved;
                saved += read;
                // Ends on an empty range, on reaching a known total, or, with no total, on a range
                // shorter than FRAGMENT_SIZE. For example, a 100000-byte file of unknown size ends
                // when the second range brings 34464 bytes. A cancel ends the loop through its
                // condition.
                if (read <= 0 || (total >= 0 && saved >= total) || (total < 0 && read < FRAGMENT_SIZE))
                {
                    return;
                }
            }
            finally
            {
                conn.disconnect();
                mConnection = null;
            }
        }
    }

    /** The total of a "bytes a-b/total" header; -1 when unknown. */
    static long parseTotal(String contentRange)
    {
        if (contentRange == null)
        {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0)
        {
            return -1;
        }
        try
        {
            return Long.parseLong(contentRange.substring(slash + 1).trim());
        }
        catch (NumberFormatException e)
        {
            return -1;
        }
    }

    private long copy(InputStream in, OutputStream os, long saved) throws IOException
    {
        try
        {
            byte[] buf = new byte[4096];
            int n;
            // The flag is checked before each read, so a cancel stops the copy after at most one
            // more 4096-byte chunk; a read already blocked is ended by cancel's disconnect.
            while (!mCanceled && (n = in.read(buf)) > 0)
            {
                os.write(buf, 0, n);
                saved += n;
                if (mProgressListener != null)
                {
                    mProgressListener.onProgress(saved);
                }
            }
            return saved;
        }
        finally
        {
            in.close();
        }
    }

    private void notifyStart(final DownloadListener listener, final String mime, final long length, final String url)
    {
        if (listener == null)
        {
            return;
        }
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked when the runnable runs on the main thread, not when it was posted, so a
                // cancel between the two still keeps the listener from hearing it.
                if (!mCanceled)
                {
                    listener.onStart(mime, length, url);
                }
            }
        });
    }

    private void notifyComplete(final DownloadListener listener)
    {
        if (listener == null)
        {
            return;
        }
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!mCanceled)
                {
                    listener.onComplete();
                }
            }
        });
    }

    private void notifyError(final DownloadListener listener, final int code, final String msg)
    {
        if (listener == null)
        {
            return;
        }
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (!mCanceled)
                {
                    listener.onError(code, msg);
                }
            }
        });
    }

    private static class HttpError extends IOException
    {
        HttpError(String msg)
        {
            super(msg);
        }
    }
}
