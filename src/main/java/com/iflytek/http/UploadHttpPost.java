/*
 * Sends one file as the body of a prepared POST connection on its own thread, reporting progress
 * as a percent, then hands the reply stream to the listener or reports an error code (the status,
 * or -1). The caller must set connection and filePath before start. After cancel no callback is
 * made; the connection is dropped at the end of every run.
 */
package com.iflytek.http;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 上传一个文件：调用方先打开并设好 connection、给出 filePath，start 在自己的线程里把文件内容作为请求体发出，
 * 回复交给 listener。cancel 之后不再回调。
 */
public class UploadHttpPost extends Thread {

    public final Context context;
    public HttpPostListener listener;
    public HttpURLConnection connection;
    /** The file sent as the body. */
    public String filePath;

    private volatile boolean mCancelled = false;

    public UploadHttpPost(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (connection == null || filePath == null) {
            // Without a connection or file there is nothing to send; this is reported as -1.
            reportError(-1);
            return;
        }
        InputStream file = null;
        InputStream reply = null;
        try {
            file = new FileInputStream(filePath);
            long total = file.available();
            // The body length is fixed from the file's available bytes before the output stream is
            // opened.
            connection.setFixedLengthStreamingMode(total);
            OutputStream out = connection.getOutputStream();
            byte[] buffer = new byte[8192];
            long sent = 0;
            int n;
            while ((n = file.read(buffer)) != -1) {
                // Checked before each chunk; a cancel ends the run without any callback, and the
                // finally block still closes everything.
                if (mCancelled) {
                    return;
                }
                out.write(buffer, 0, n);
                sent += n;
                // Copied to a local because cancel may clear the field from another thread between
                // the check and the call.
                HttpPostListener l = listener;
                if (l != null && total > 0) {
                    // For example 8192 of 32768 bytes sent gives 25; nothing is reported when the
                    // file is empty.
                    l.onHttpPostProgress(sent * 100 / total, total);
                }
            }
            out.flush();
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                reportError(code);
                return;
            }
            reply = connection.getInputStream();
            HttpPostListener l = listener;
            if (!mCancelled && l != null) {
                // The reply is closed in the finally block right after, so the listener must read
                // it within this callback.
                l.onHttpPostResult(reply);
            }
        } catch (IOException e) {
            e.printStackTrace();
            reportError(-1);
        } finally {
            closeQuietly(file);
            closeQuietly(reply);
            close();
        }
    }

    private void reportError(int code) {
        HttpPostListener l = listener;
        // A cancelled upload reports nothing, even when the cancel's disconnect makes the transfer
        // fail.
        if (!mCancelled && l != null) {
            l.onHttpPostError(code);
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }

    /** Stops the upload; no callback follows. */
    public void cancel() {
        mCancelled = true;
        // Clearing the listener as well as setting the flag means a callback already past its flag
        // check finds no listener.
        listener = null;
        close();
    }

    /** Drops the connection. */
    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
