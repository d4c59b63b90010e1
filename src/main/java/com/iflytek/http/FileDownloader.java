/*
 * Downloads an address into a caller's OutputStream synchronously on the calling thread. Both
 * download overloads go through run, which resets the counters, chooses one whole request or a
 * loop of Range requests, and turns each exception type into an error code. downloadRange opens
 * one connection and records the total size from the headers. copy streams the bytes, counting
 * them in mCompleted, reporting progress and asking the buffer listener to flush. mCompleted is
 * shared across the range loop, so each new range starts where the previous one's bytes ended.
 * cancel may come from another thread: it sets the volatile flag and disconnects the current
 * connection so that a blocked read ends.
 */
package com.iflytek.http;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one address into an output stream on the calling thread. On a mobile network the
 * content is asked in ranges; with a buffer listener the stream (a buffer) is handed over to be
 * flushed every FLUSH_SIZE bytes and at the end. Errors: ERROR_NETWORK, ERROR_HTTP, ERROR_CANCEL,
 * ERROR_STORAGE (the output could not be written).
 */
public class FileDownloader
{
    public static final int ERROR_NETWORK = 1;
    public static final int ERROR_HTTP = 2;
    public static final int ERROR_CANCEL = 3;
    public static final int ERROR_STORAGE = 4;
    public static final int FLUSH_SIZE = 64 * 1024;
    public static final int RANGE_SIZE = 256 * 1024;
    public static final int TIMEOUT = 30000;

    /** Told the start and the bytes saved so far. */
    public interface ProgressListener
    {
        void onStarted();

        void onProgress(long completedLength);
    }

    /** Asked to write out (and empty) the buffer the download writes to. */
    public interface BufferListener
    {
        void flushBufferToFile();
    }

    /** Told the end of a download: done, or the error (type, message, the state it stopped in). */
    public interface DownloadListener
    {
        void onComplete();

        void onError(int errorType, String message, int errorState);
    }

    /** Told the end of a download: done, cancelled, or the error (code, message, retries made). */
    public interface DownloadCallback
    {
        void onComplete();

        void onCancel();

        void onError(int code, String message, int retryCount);
    }

    public boolean mobileNetwork = false;
    public boolean resumable = false;
    public ProgressListener progressListener;
    public BufferListener bufferListener;

    private final Context mContext;
    private volatile boolean mCanceled = false;
    /**
     * Holds the connection of the range in progress so cancel can disconnect it; it is cleared
     * when that range ends.
     */
    private volatile HttpURLConnection mConnection;
    private long mTotalSize = -1;
    private long mCompleted = 0;

    public FileDownloader(Context context)
    {
        mContext = context;
    }

    /** The length of the content, -1 until known. */
    public long getTotalSize()
    {
        return mTotalSize;
    }

    public long getCompletedSize()
    {
        return mCompleted;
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

    public void download(String url, OutputStream out, final DownloadListener listener)
    {
        int error = run(url, out);
        if (listener == null)
        {
            return;
        }
        if (error == 0)
        {
            listener.onComplete();
        }
        else
        {
            // errorState is 1 when some bytes were saved before the failure and 0 otherwise; the
            // message is the one run stored.
            listener.onError(error, mLastMessage, mCompleted > 0 ? 1 : 0);
        }
    }

    public void download(String url, OutputStream out, DownloadCallback callback)
    {
        int error = run(url, out);
        if (callback == null)
        {
            return;
        }
        if (error == 0)
        {
            callback.onComplete();
        }
        else if (error == ERROR_CANCEL)
        {
            // Unlike the listener overload, a cancel has its own callback here, and onError is
            // given a retry count of 0.
            callback.onCancel();
        }
        else
        {
            callback.onError(error, mLastMessage, 0);
        }
    }

    private String mLastMessage;

    /** Downloads; returns 0 or the error. */
    private int run(String url, OutputStream out)
    {
        // Reset on every run so the downloader can be reused; a cancel made before this call is
        // forgotten, and progress counts from zero.
        mCanceled = false;
        mCompleted = 0;
        mTotalSize = -1;
        if (progressListener != null)
        {
            progressListener.onStarted();
        }
        try
        {
            if (mobileNetwork)
            {
                downloadInRanges(url, out);
            }
            else
            {
                downloadRange(url, out, -1, -1);
            }
            // copy stops quietly on cancel, so the cancel is detected here rather than through an
            // exception; no final flush is made in that case.
            if (mCanceled)
            {
                mLastMessage = "cancelled";
                return ERROR_CANCEL;
            }
            flush();
            return 0;
        }
        catch (StorageException e)
        {
            // Caught ahead of the IOException clause because StorageException and HttpException
            // both extend IOException.
            mLastMessage = e.getMessage();
            return ERROR_STORAGE;
        }
        catch (HttpException e)
        {
            mLastMessage = e.getMessage();
            return mCanceled ? ERROR_CANCEL : ERROR_HTTP;
        }
        catch (IOException e)
        {
            mLastMessage = e.getMessage();
            // A disconnect made by cancel surfaces as an IOException, and the flag reports it as
            // ERROR_CANCEL instead of ERROR_NETWORK.
            return mCanceled ? ERROR_CANCEL : ERROR_NETWORK;
        }
    }

    private void downloadInRanges(String url, OutputStream out) throws IOException
    {
        while (!mCanceled)
        {
            // Each range starts at the bytes already saved: with RANGE_SIZE 262144 and nothing
            // saved, the first request asks for bytes=0-262143, and if all of them arrive the next
            // asks for bytes=262144-524287.
            long from = mCompleted;
            int code = downloadRange(url, out, from, from + RANGE_SIZE - 1);
            // Stops when the server sent the whole body with 200 instead of a range, when the
            // known total is reached, or when a range came back shorter than asked. For example, a
            // 1000-byte file yields 1000 bytes on the first range and ends the loop. A cancel that
            // cuts copy short also ends it through the short-range test.
            if (code == HttpURLConnection.HTTP_OK || (mTotalSize >= 0 && mCompleted >= mTotalSize)
                    || mCompleted - from < RANGE_SIZE)
            {
                return;
            }
        }
    }

    /** Downloads bytes from..to (all when from &lt; 0); returns the HTTP status. */
    private int downloadRange(String url, OutputStream out, long from, long to) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        mConnection = conn;
        try
        {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // A negative from (the non-mobile path) sends no Range header and takes the whole
            // body.
            if (from >= 0)
            {
                conn.setRequestProperty("Range", "bytes=" + from + "-" + to);
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL)
            {
                throw new HttpException("http " + code);
            }
            if (code == HttpURLConnection.HTTP_PARTIAL)
            {
                // On a 206 the total is the part after the slash of Content-Range, e.g. "bytes
                // 0-262143/1000000" gives 1000000; on a 200 the Content-Length is used when the
                // server sends one.
                long total = HttpDownload.parseTotal(conn.getHeaderField("Content-Range"));
                if (total >= 0)
                {
                    mTotalSize = total;
                }
            }
            else if (conn.getContentLength() >= 0)
            {
                mTotalSize = conn.getContentLength();
            }
            copy(conn.getInputStream(), out);
            return code;
        }
        finally
        {
            // Runs on error too, so the connection is released and cancel no longer targets it.
            conn.disconnect();
            mConnection = null;
        }
    }

    private void copy(InputStream in, OutputStream out) throws IOException
    {
        try
        {
            byte[] buf = new byte[4096];
            long sinceFlush = 0;
            int n;
            while (!mCanceled && (n = in.read(buf)) > 0)
            {
                try
                {
                    out.write(buf, 0, n);
                }
                catch (IOException e)
                {
                    // Wrapped so that run reports a failed write as ERROR_STORAGE, distinct from a
                    // failed network read.
                    throw new StorageException(e.getMessage());
                }
                mCompleted += n;
                sinceFlush += n;
                // With 4096-byte reads, sinceFlush reaches 65536 after 16 full reads, so the
                // buffer listener is asked to write out roughly every 64 KB.
                if (sinceFlush >= FLUSH_SIZE)
                {
                    flush();
                    sinceFlush = 0;
                }
                if (progressListener != null)
                {
                    progressListener.onProgress(mCompleted);
                }
            }
        }
        finally
        {
            in.close();
        }
    }

    private void flush()
    {
        if (bufferListener != null)
        {
            bufferListener.flushBufferToFile();
        }
    }

    private static class HttpException extends IOException
    {
        HttpException(String msg)
        {
            super(msg);
        }
    }

    private static class StorageException extends IOException
    {
        StorageException(String msg)
        {
            super(msg);
        }
    }
}
