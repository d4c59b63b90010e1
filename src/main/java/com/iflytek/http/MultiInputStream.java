/*
 * Reads the content of an address as an InputStream that keeps its byte position in mOffset and
 * reconnects from there with an HTTP Range header. Each read retries up to the retry count after a
 * failure, dropping the connection so the next attempt opens a new one at the current offset. In
 * fragment mode every connection asks for at most FRAGMENT_SIZE bytes, and when one fragment is
 * used up the next range is requested until the whole length is read.
 */
package com.iflytek.http;

import android.content.Context;

import com.iflytek.util.imagefetcher.InputStreamWithOpen;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The content of an address as a stream that reconnects: open() connects (from the start offset,
 * with a byte range); when a read fails the stream reconnects from where it stood, up to the
 * retry count; with fragment download the content is asked in ranges of FRAGMENT_SIZE (for slow
 * mobile networks).
 */
public class MultiInputStream extends InputStreamWithOpen
{
    public static final int FRAGMENT_SIZE = 128 * 1024;
    public static final int TIMEOUT = 20000;

    private final URL mUrl;
    private final Context mContext;
    /**
     * Position of the next byte in the whole content; it advances with every byte returned and is
     * where each reconnect starts.
     */
    private long mOffset;
    private boolean mUseFragment = false;
    /**
     * Extra attempts allowed per read call; zero means the first failure is thrown.
     */
    private int mRetryCount = 0;
    private HttpURLConnection mConnection;
    private InputStream mIn;
    private int mResponseCode = -1;
    /**
     * Set from the Content-Range total on a 206 answer or from Content-Length on a 200 answer.
     */
    private long mContentLength = -1;
    private String mContentType;
    private String mRealUrl;
    /**
     * Last byte of the fragment being read, or -1 when the connection is not a fragment, which
     * stops read from asking for a next range.
     */
    private long mFragmentEnd = -1;
    private boolean mClosed = false;

    public MultiInputStream(String url, Context context) throws MalformedURLException
    {
        this(url, 0, context);
    }

    public MultiInputStream(String url, long offset, Context context) throws MalformedURLException
    {
        mUrl = new URL(url);
        // A negative start offset is treated as zero.
        mOffset = offset < 0 ? 0 : offset;
        mContext = context;
        mRealUrl = url;
    }

    public void setUseFragmentDownload(boolean use)
    {
        mUseFragment = use;
    }

    public void setRetryCount(int count)
    {
        mRetryCount = count;
    }

    public int getResponseCode()
    {
        return mResponseCode;
    }

    /** The length of the whole content, -1 when unknown. */
    public long getContentLength()
    {
        return mContentLength;
    }

    public String getContentType()
    {
        return mContentType;
    }

    /** The address the content came from (after redirects). */
    public String getRealUrl()
    {
        return mRealUrl;
    }

    @Override
    public void open() throws IOException
    {
        connect();
    }

    private void connect() throws IOException
    {
        // Any previous stream and connection are dropped first, so mIn is null below unless the
        // 200 branch sets it.
        disconnect();
        HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        long end = -1;
        if (mUseFragment)
        {
            // For example offset 0 gives "bytes=0-131071", and after those 131072 bytes the next
            // connect asks "bytes=131072-262143".
            end = mOffset + FRAGMENT_SIZE - 1;
            conn.setRequestProperty("Range", "bytes=" + mOffset + "-" + end);
        }
        else if (mOffset > 0)
        {
            conn.setRequestProperty("Range", "bytes=" + mOffset + "-");
        }
        mConnection = conn;
        mResponseCode = conn.getResponseCode();
        mRealUrl = conn.getURL().toString();
        mContentType = conn.getContentType();
        if (mResponseCode == HttpURLConnection.HTTP_PARTIAL)
        {
            long total = HttpDownload.parseTotal(conn.getHeaderField("Content-Range"));
            // When the parsed total is negative the previous length is kept.
            if (total >= 0)
            {
                mContentLength = total;
            }
            // end is -1 unless fragment mode asked for a range, so a 206 answer to an open-ended
            // range is not read as a fragment.
            mFragmentEnd = end;
        }
        else if (mResponseCode == HttpURLConnection.HTTP_OK)
        {
            if (mOffset > 0)
            {
                // the server ignores ranges: skip what was read before
                mIn = conn.getInputStream();
                long skip = mOffset;
                while (skip > 0)
                {
                    long n = mIn.skip(skip);
                    if (n <= 0)
                    {
                        break;
                    }
                    skip -= n;
                }
            }
            // On a 200 answer the length covers the whole content, since the range was not
            // applied.
            mContentLength = conn.getContentLengthLong();
            mFragmentEnd = -1;
        }
        else
        {
            // Any other status fails this attempt; inside read this counts toward the retries.
            throw new IOException("http " + mResponseCode);
        }
        if (mIn == null)
        {
            mIn = conn.getInputStream();
        }
    }

    private void disconnect()
    {
        if (mIn != null)
        {
            try
            {
                mIn.close();
            }
            catch (IOException e)
            {
                // closing anyway
            }
            mIn = null;
        }
        if (mConnection != null)
        {
            mConnection.disconnect();
            mConnection = null;
        }
    }

    @Override
    public int read() throws IOException
    {
        byte[] one = new byte[1];
        int n = read(one, 0, 1);
        // Masking maps the byte to 0..255, so -1 is left to mean the end of the stream.
        return n <= 0 ? -1 : (one[0] & 0xff);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        if (mClosed)
        {
            throw new IOException("closed");
        }
        // Counted per call, so each read gets the full retry allowance.
        int retries = 0;
        while (true)
        {
            try
            {
                if (mIn == null)
                {
                    connect();
                }
                int n = mIn.read(buffer, offset, length);
                if (n > 0)
                {
                    mOffset += n;
                    return n;
                }
                // this fragment is read: go on with the next, when there is more
                if (mFragmentEnd >= 0 && (mContentLength < 0 || mOffset < mContentLength))
                {
                    connect();
                    continue;
                }
                return -1;
            }
            catch (IOException e)
            {
                // Example: with a retry count of 2, the first two failures reconnect and the third
                // is thrown.
                if (retries++ >= mRetryCount)
                {
                    throw e;
                }
                // Leaves mIn null, so the next pass connects again from mOffset.
                disconnect();
            }
        }
    }

    @Override
    public int available() throws IOException
    {
        // Before any connection, or after a failed one, this reports 0.
        return mIn == null ? 0 : mIn.available();
    }

    @Override
    public void close() throws IOException
    {
        // Marks the stream closed so any later read throws instead of reconnecting.
        mClosed = true;
        disconnect();
    }
}
