package com.iflytek.lib.http.fileload;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.lib.http.fileload.Model.IDownloadItem;
import com.iflytek.lib.http.listener.OnDownloadListener;
import com.iflytek.lib.http.listener.OnStreamRequestListener;
import com.iflytek.lib.http.request.StreamRequest;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * File downloads (several at once on a thread pool, with resume) and streams.
 */
public class FileLoadAPI {

    private static final FileLoadAPI sInstance = new FileLoadAPI();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    public static FileLoadAPI getInstance() {
        return sInstance;
    }

    /**
     * The main-thread handler the download callbacks are delivered through.
     */
    public Handler getDelivery() {
        return mDelivery;
    }

    /**
     * Starts downloading the items under the id; the listener hears on the main thread.
     */
    public MultiFileDownloader downLoad(String id, OnDownloadListener listener, IDownloadItem... items) {
        MultiFileDownloader downloader = new MultiFileDownloader(mExecutor, id, listener, true, true, items);
        downloader.startDownload();
        return downloader;
    }

    /**
     * Starts reading the URL from rangeStart on, in blocks of blockSize bytes.
     */
    public StreamRequest stream(String url, long rangeStart, int blockSize, OnStreamRequestListener listener) {
        StreamRequest request = new StreamRequest(url, rangeStart, blockSize, listener);
        request.start();
        return request;
    }
}
