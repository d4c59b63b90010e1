/*
 * Reads the ring download directory on its own thread, newest file first. It keeps audio files,
 * matched by extension, that the download records do not mark as deleted. The list is posted to
 * the main thread and handed to whatever mListener is at that moment, unless mCancelled is set by
 * then. Because this is a Thread, an instance can be started only once, so load or scan works once
 * per instance; a second start throws IllegalThreadStateException.
 */
package com.iflytek.ui.helper;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

/**
 * 在后台读出下载的铃声：铃声下载目录里的音频文件（用户从下载列表删掉的除外），最近下载的在前；
 * 结果在主线程交给 mListener。mCancelled 置为 true（或 mListener 置空）后结果不再交出。
 */
public class AsyncLoadThread extends Thread {

    public interface OnActionListener {
        /** The downloaded rings; null when the download directory cannot be read. */
        void onLoadDownloadInfoFinish(ArrayList<AudioInfo> infos);
    }

    private static final String[] AUDIO_SUFFIXES = {".mp3", ".aac", ".m4a", ".wav", ".amr", ".ogg", ".mid", ".wma"};

    /**
     * Checked between files while reading and again on the main thread before delivery; volatile
     * so the worker sees a cancel made on the main thread.
     */
    public volatile boolean mCancelled;
    public volatile OnActionListener mListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Starts reading in the background; the result reaches {@code listener}. */
    public void load(OnActionListener listener) {
        mListener = listener;
        start();
    }

    /**
     * Counts the downloaded rings in the background: the listener hears how many the list shows
     * and how many ring files the user removed from it.
     */
    public void scan(final com.iflytek.ui.fragment.RingNumChangeListener listener) {
        load(new OnActionListener() {
            @Override
            public void onLoadDownloadInfoFinish(ArrayList<AudioInfo> infos) {
                // Runs on the main thread and lists the directory a second time to count audio
                // files. For example, 10 audio files with 7 shown reports 7 and 3. Math.max keeps
                // the removed count from going negative if the files changed between the two
                // reads.
                int shown = infos == null ? 0 : infos.size();
                int files = 0;
                File[] all = new File(DownloadPathHelper.getRingDownloadDir()).listFiles();
                if (all != null) {
                    for (File file : all) {
                        if (file.isFile() && isAudio(file.getName())) {
                            files++;
                        }
                    }
                }
                listener.onDownRingNumtChanged(shown, Math.max(0, files - shown));
            }
        });
    }

    @Override
    public void run() {
        final ArrayList<AudioInfo> infos = readDownloads();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                OnActionListener listener = mListener;
                if (!mCancelled && listener != null) {
                    listener.onLoadDownloadInfoFinish(infos);
                }
            }
        });
    }

    private ArrayList<AudioInfo> readDownloads() {
        File dir = new File(DownloadPathHelper.getRingDownloadDir());
        File[] files = dir.listFiles();
        if (files == null) {
            return null;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Newest first: b's time is compared with a's, reversing the usual order.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        CacheCallbackHelper records = new CacheCallbackHelper();
        ArrayList<AudioInfo> infos = new ArrayList<AudioInfo>();
        for (File file : files) {
            // A cancel stops the reading early; the partial list is then dropped at delivery.
            if (mCancelled) {
                break;
            }
            String path = file.getAbsolutePath();
            if (file.isFile() && isAudio(file.getName())
                    && !records.isDeleted(MyApplication.getInstance(), path)) {
                infos.add(new AudioInfo(path));
            }
        }
        return infos;
    }

    private static boolean isAudio(String name) {
        // Locale.US keeps lower-casing independent of the device language, so "SONG.MP3" matches
        // ".mp3".
        String lower = name.toLowerCase(Locale.US);
        for (String suffix : AUDIO_SUFFIXES) {
            if (lower.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }
}
