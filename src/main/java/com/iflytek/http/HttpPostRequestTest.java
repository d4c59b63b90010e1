/*
 * Sends a POST of a file, or of a caller's stream with a fixed Content-Length, on a new thread.
 * Upload progress, the reply stream or an error code go to a RecordingUploader.HttpPostListener,
 * all on that thread. Calls go setRequestData, open, then start; post first checks that a body of
 * positive length and an address were set, and reports ERROR_NO_BODY otherwise. stop sets the
 * volatile flag read by the send loop and by error, and disconnects the live connection; after
 * that no error or result is reported.
 */
package com.iflytek.http;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a body (a file, or a stream of a known length) to an address on a thread of its own and
 * tells its listener the progress, then the reply stream or an error (0 other, 1 not found, 2
 * timeout, 3 no body).
 */
public class HttpPostRequestTest
{
    public static final int ERROR_OTHER = 0;
    public static final int ERROR_NOT_FOUND = 1;
    public static final int ERROR_TIMEOUT = 2;
    public static final int ERROR_NO_BODY = 3;

    /** Told of one post; the progress is optional. */
    public interface HttpPostListener extends RecordingUploader.HttpPostListener
    {
        /**
         * An empty default makes the progress callback optional for implementers of this nested
         * interface.
         */
        @Override
        default void onHttpPostProgress(long transferByte, long totalByte)
        {
        }
    }

    private final Context mContext;
    private RecordingUploader.HttpPostListener mListener;
    private InputStream mBody;
    private long mLength;
    private String mUrl;
    private String mContentType;
    private volatile boolean mCanceled = false;
    private volatile HttpURLConnection mConnection;
    private Thread mThread;

    public HttpPostRequestTest()
    {
        this(null);
    }

    public HttpPostRequestTest(Context context)
    {
        mContext = context;
    }

    public void setHttpPostListener(RecordingUploader.HttpPostListener listener)
    {
        mListener = listener;
    }

    /** The body is the file at path; false when it cannot be read. */
    public boolean setRequestData(String path)
    {
        if (path == null)
        {
            return false;
        }
        try
        {
            java.io.File f = new java.io.File(path);
            mBody = new FileInputStream(f);
            // Reached only after the stream opened, so a missing file is caught as an IOException;
            // a readable empty file keeps length 0, which post later rejects as ERROR_NO_BODY.
            mLength = f.length();
            return true;
        }
        catch (IOException e)
        {
            mBody = null;
            mLength = 0;
            return false;
        }
    }

    /**
     * The length must match what body yields, because it becomes the fixed Content-Length of the
     * request.
     */
    public void setRequestData(InputStream body, int length)
    {
        mBody = body;
        mLength = length;
    }

    /** The address and the content type of the body. */
    public void open(String url, String contentType)
    {
        mUrl = url;
        mContentType = contentType;
    }

    public void start()
    {
        // Cleared so the object can post again after a stop; each start makes a new thread.
        mCanceled = false;
        mThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                post();
            }
        }, "HttpPost");
        mThread.start();
    }

    /** Cancels the post: nothing more is reported. */
    public void stop()
    {
        mCanceled = true;
        HttpURLConnection conn = mConnection;
        if (conn != null)
        {
            conn.disconnect();
        }
    }

    public void stopRequest()
    {
        stop();
    }

    private void post()
    {
        if (mBody == null || mLength <= 0 || mUrl == null)
        {
            error(ERROR_NO_BODY);
            return;
        }
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            mConnection = conn;
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (mContentType != null)
            {
                conn.setRequestProperty("Content-Type", mContentType);
            }
            // The server is told exactly mLength bytes, and the body is streamed without first
            // being buffered in memory.
            conn.setFixedLengthStreamingMode(mLength);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[4096];
            long sent = 0;
            int n;
            while (!mCanceled && (n = mBody.read(buf)) > 0)
            {
                out.write(buf, 0, n);
                sent += n;
                if (mListener != null)
                {
                    // Reports bytes sent against the total, e.g. 4096 of 10000 after the first
                    // chunk, on the posting thread.
                    mListener.onHttpPostProgress(sent, mLength);
                }
            }
            out.close();
            mBody.close();
            // After a stop the post ends here with neither a result nor an error report.
            if (mCanceled)
            {
                return;
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK)
            {
                // 404 maps to ERROR_NOT_FOUND and 408 to ERROR_TIMEOUT; every other status but
                // 200, other 2xx codes included, gives ERROR_OTHER.
                error(code == HttpURLConnection.HTTP_NOT_FOUND ? ERROR_NOT_FOUND
                        : code == HttpURLConnection.HTTP_CLIENT_TIMEOUT ? ERROR_TIMEOUT : ERROR_OTHER);
                return;
            }
            InputStream in = conn.getInputStream();
            if (mListener != null && !mCanceled)
            {
                // The listener must read the stream within this call, because it is closed as soon
                // as the call returns.
                mListener.onHttpPostResult(in);
            }
            in.close();
        }
        catch (java.net.SocketTimeoutException e)
        {
            // Caught before the general IOException clause so that a connect or read timeout gets
            // its own code.
            error(ERROR_TIMEOUT);
        }
        catch (IOException e)
        {
            error(ERROR_OTHER);
        }
        finally
        {
            try
            {
                mBody.close();
            }
            catch (IOException e)
            {
            }
            if (conn != null)
            {
                conn.disconnect();
            }
            mConnection = null;
        }
    }

    private void error(int code)
    {
        // Errors are dropped after a stop, so the failure caused by stop's disconnect is not
        // reported as ERROR_OTHER.
        if (!mCanceled && mListener != null)
        {
            mListener.onHttpPostError(code);
        }
    }
}
