/*
 * Downloads a URL on its own thread with HttpURLConnection, starting at a byte offset through a
 * Range header. Each block read is passed to the listener along with the full length and the
 * block's position. start spawns the thread that executes run, and cancel interrupts it. The
 * canceled state is checked before each callback, so once a cancel is seen, no further callback is
 * made.
 */
package com.iflytek.lib.http.request;

import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.utility.FileHelper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a URL from an offset on and hands its data to the listener, on a thread of its own.
 * A data size above 0 reads in blocks of that size.
 */
public class StreamRequest extends BaseRequest implements Runnable {

    private final String mUrl;
    private final long mRangeStart;
    private final int mBlockSize;
    private final OnStreamRequestListener mListener;
    private Thread mThread;

    public StreamRequest(String url, long rangeStart, int blockSize, OnStreamRequestListener listener) {
        mUrl = url;
        mRangeStart = rangeStart;
        // A block size of 0 or less falls back to 8192 bytes.
        mBlockSize = blockSize > 0 ? blockSize : 8192;
        mListener = listener;
    }

    public void start() {
        mThread = new Thread(this, "stream-request");
        mThread.start();
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            if (mRangeStart > 0) {
                conn.setRequestProperty("Range", "bytes=" + mRangeStart + "-");
            }
            int code = conn.getResponseCode();
            // 206 is the answer to a Range request; a plain 200 is accepted as well.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                if (!isCanceled()) {
                    mListener.onRequestError(code, "http " + code);
                }
                return;
            }
            long length = conn.getContentLengthLong();
            // The full length of the resource: an offset of 1000 plus 4000 bytes sent gives 5000;
            // it is -1 when the server sends no length.
            long dataLen = length >= 0 ? mRangeStart + length : -1;
            if (isCanceled()) {
                return;
            }
            mListener.onStartOpenStream(dataLen, conn.getContentType());
            in = conn.getInputStream();
            // The same buffer is refilled for each block, so the listener must use or copy the n
            // bytes before it returns.
            byte[] buf = new byte[mBlockSize];
            // pos is the absolute offset of the block being handed over; with an offset of 1000
            // and full 8192-byte reads, the second block starts at 9192.
            long pos = mRangeStart;
            int total = 0;
            int n;
            while ((n = in.read(buf)) > 0) {
                if (isCanceled()) {
                    return;
                }
                mListener.onStreamData(buf, n, dataLen, pos);
                pos += n;
                total += n;
            }
            if (!isCanceled()) {
                mListener.onRequestComplete(total);
            }
        } catch (IOException e) {
            if (!isCanceled()) {
                // -2 marks a connection or read failure, kept apart from HTTP status codes.
                mListener.onRequestError(-2, e.getMessage());
            }
        } finally {
            FileHelper.closeObjectSilent(in);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onCancel() {
        if (mThread != null) {
            mThread.interrupt();
        }
    }
}
