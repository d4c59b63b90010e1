/*
 * Runs one download: checks the item, counts the bytes a leftover temp file already holds,
 * requests the rest, and streams into the temp file. Progress is reported at most every 300 ms. At
 * the end the temp file is renamed over the destination. Success and failure both update the
 * item's state before the listener is told. cancel only sets a volatile flag that the copy loop
 * checks; a cancelled task stops with no callback and leaves its temp file in place.
 */
package com.iflytek.lib.http.fileload;

import com.iflytek.lib.http.fileload.Model.IDownloadItem;

import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.listener.OnRequestListener;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.logprinter.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Downloads one item's URL into its destination file, through a ".tmp" file that is renamed at the
 * end. With resume support, a ".tmp" file left by an earlier try is continued with a range request.
 * Reports to the listener under the item's id; the item's state becomes 0 while downloading,
 * then 1 (done) or -2 (failed).
 */
public class DownloadTask implements Runnable {

    private static final String TAG = "DownloadTask";
    /**
     * Minimum milliseconds between two progress reports.
     */
    private static final long PROGRESS_INTERVAL = 300;

    private final IDownloadItem mItem;
    private final boolean mSupportResume;
    private final OnDownloadListener mListener;
    /**
     * Written by cancel from another thread and read in the copy loop, hence volatile.
     */
    private volatile boolean mCanceled;

    public DownloadTask(IDownloadItem item, boolean supportResume, OnDownloadListener listener) {
        mItem = item;
        mSupportResume = supportResume;
        mListener = listener;
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    @Override
    public void run() {
        // A missing URL, directory or file name fails at once with ERROR_NETWORK, before any file
        // is touched.
        if (mItem.getDownloadUrl() == null || mItem.getDestFileSavePath() == null
                || mItem.getDestFileSaveName() == null) {
            fail(OnRequestListener.ERROR_NETWORK, "no url or destination");
            return;
        }
        File dir = new File(mItem.getDestFileSavePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dest = new File(dir, mItem.getDestFileSaveName());
        File tmp = new File(dir, mItem.getDestFileSaveName() + ".tmp");
        // Without resume, a leftover temp file is deleted so the download starts from byte 0.
        if (!mSupportResume) {
            tmp.delete();
        }
        // done is the resume point: a 4096-byte temp file leads to the header bytes=4096-.
        long done = tmp.exists() ? tmp.length() : 0;
        mItem.updateFileLoadState(IDownloadItem.STATE_DOWNLOADING);
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(mItem.getDownloadUrl()).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            // Any status other than 200 or 206 is reported with the HTTP code itself as the error
            // code.
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(code, "http " + code);
                return;
            }
            // Append only when the server answered the range with 206; a 200 reply carries the
            // whole file, so done goes back to 0 and the temp file is overwritten.
            boolean append = code == HttpURLConnection.HTTP_PARTIAL && done > 0;
            if (!append) {
                done = 0;
            }
            long length = conn.getContentLengthLong();
            // A 206 Content-Length counts only the remaining bytes, so the total adds what is
            // already on disk: 4096 done plus 10000 sent gives 14096; an unknown length gives -1.
            long total = length >= 0 ? done + length : -1;
            in = conn.getInputStream();
            out = new FileOutputStream(tmp, append);
            byte[] buf = new byte[8192];
            int n;
            long start = System.currentTimeMillis();
            long startDone = done;
            long lastReport = 0;
            while ((n = in.read(buf)) > 0) {
                // Cancellation is checked after each read; returning here skips every callback,
                // while finally still closes the streams and connection.
                if (mCanceled) {
                    return;
                }
                out.write(buf, 0, n);
                done += n;
                long now = System.currentTimeMillis();
                // lastReport starts at 0, so the first buffer is always reported.
                if (now - lastReport >= PROGRESS_INTERVAL) {
                    lastReport = now;
                    // Elapsed time is at least 1 ms so the division is defined; speed counts only
                    // this run's bytes, e.g. 600000 bytes in 300 ms gives 2000000 bytes a second.
                    long elapsed = Math.max(1, now - start);
                    long speed = (done - startDone) * 1000 / elapsed;
                    mItem.updateProgress(done, total, speed);
                    mListener.onDownloadProgress(mItem.getId(), done, total, speed, mItem);
                }
            }
            out.flush();
            // The file is closed before the rename, and out is cleared so finally does not close
            // it a second time.
            FileHelper.closeObjectSilent(out);
            out = null;
            if (mCanceled) {
                return;
            }
            // An existing destination is deleted first, because File.renameTo is not guaranteed to
            // replace an existing file.
            if (dest.exists()) {
                dest.delete();
            }
            if (!tmp.renameTo(dest)) {
                fail(OnRequestListener.ERROR_NETWORK, "cannot save " + dest);
                return;
            }
            // The final report sets the total to the bytes written, which replaces a -1 total, and
            // the speed to 0.
            mItem.updateProgress(done, done, 0);
            mItem.updateFileLoadState(IDownloadItem.STATE_DOWNLOADED);
            mListener.onDownloadComplete(mItem.getId(), mItem);
        } catch (SocketTimeoutException e) {
            fail(OnRequestListener.ERROR_TIMEOUT, e.getMessage());
        } catch (IOException e) {
            fail(OnRequestListener.ERROR_NETWORK, e.getMessage());
        } finally {
            FileHelper.closeObjectSilent(in);
            FileHelper.closeObjectSilent(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void fail(int code, String msg) {
        Logger.log().e(TAG, "download " + mItem.getId() + " failed: " + code + " " + msg);
        // The failure is still logged, but a cancelled task changes no state and calls no
        // listener.
        if (mCanceled) {
            return;
        }
        mItem.updateFileLoadState(IDownloadItem.STATE_FAILED);
        mListener.onDownloadError(mItem.getId(), code, mItem);
    }
}
