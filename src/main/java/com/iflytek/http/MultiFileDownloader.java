/*
 * Downloads a list of files on one daemon thread, in list order, skipping entries without an
 * address or path and announcing files already on disk without downloading them again. Each
 * download goes to a ".tmp" file that is renamed to the target only when fully read, so a target
 * path holds either nothing or the complete file. stop is checked before each file and between
 * reads of the current one.
 */
package com.iflytek.http;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads a list of files one after the other on a thread of its own, each into a ".tmp" file
 * renamed once whole, skipping those already saved. Each file saved is announced by the
 * broadcast ACTION_DOWNLOAD_COMPLETE with its path ("file_path") and the item's id ("file_id").
 */
public class MultiFileDownloader
{
    public static final String ACTION_DOWNLOAD_COMPLETE = "com.iflytek.http.MultiFileDownloader.DOWNLOAD_COMPLETE";
    public static final int TIMEOUT = 30000;

    /** A file to download: an id, its address and the path it is saved at. */
    public static class DownloadFileItem
    {
        public String mId;
        public String mUrl;
        public String mFilePath;

        public DownloadFileItem()
        {
        }

        public DownloadFileItem(String id, String url, String filePath)
        {
            mId = id;
            mUrl = url;
            mFilePath = filePath;
        }
    }

    private final Context mContext;
    private final List<DownloadFileItem> mItems = new ArrayList<DownloadFileItem>();
    /**
     * Volatile because stop() sets it from another thread while the download thread checks it in
     * its loops.
     */
    private volatile boolean mStopped = false;
    private Thread mThread;

    public MultiFileDownloader(Context context)
    {
        mContext = context;
    }

    public void setFileItems(List<DownloadFileItem> items)
    {
        synchronized (mItems)
        {
            // The caller's list is copied, so later changes to it do not change what is
            // downloaded.
            mItems.clear();
            if (items != null)
            {
                mItems.addAll(items);
            }
        }
    }

    public synchronized void start()
    {
        // When the previous thread is still alive nothing happens, so a stop already requested
        // stays in force for it.
        if (mThread != null && mThread.isAlive())
        {
            return;
        }
        mStopped = false;
        mThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                downloadAll();
            }
        }, "MultiFileDownloader");
        mThread.setDaemon(true);
        mThread.start();
    }

    /** Stops after the current file. */
    public void stop()
    {
        mStopped = true;
    }

    private void downloadAll()
    {
        List<DownloadFileItem> items;
        synchronized (mItems)
        {
            // A snapshot taken at the start; a setFileItems during the run affects only the next
            // start.
            items = new ArrayList<DownloadFileItem>(mItems);
        }
        for (DownloadFileItem item : items)
        {
            if (mStopped)
            {
                return;
            }
            if (item == null || item.mUrl == null || item.mFilePath == null)
            {
                continue;
            }
            File target = new File(item.mFilePath);
            // A non-empty file already at the path is announced without the network; otherwise
            // only a successful download is announced, and a failed one is skipped silently.
            if ((target.isFile() && target.length() > 0) || download(item.mUrl, target))
            {
                announce(item);
            }
        }
    }

    private boolean download(String url, File target)
    {
        File dir = target.getParentFile();
        if (dir != null && !dir.exists())
        {
            dir.mkdirs();
        }
        // For example "/x/a.mp3" downloads into "/x/a.mp3.tmp", so a half-read file never sits at
        // the target path.
        File tmp = new File(target.getPath() + ".tmp");
        HttpURLConnection conn = null;
        try
        {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // A non-200 status fails before the temporary file is created.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                return false;
            }
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            try
            {
                byte[] buf = new byte[8192];
                int n;
                // The stop flag is checked before each read, so a stop ends the current file
                // between chunks.
                while (!mStopped && (n = in.read(buf)) > 0)
                {
                    out.write(buf, 0, n);
                }
            }
            finally
            {
                out.close();
                in.close();
            }
            // A file cut short by stop is deleted rather than renamed, so it is neither announced
            // nor kept.
            if (mStopped)
            {
                tmp.delete();
                return false;
            }
            // The rename's result decides success; a failed rename leaves the temporary file and
            // no announcement.
            return tmp.renameTo(target);
        }
        catch (IOException e)
        {
            // A network or file error deletes the partial temporary file.
            tmp.delete();
            return false;
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    private void announce(DownloadFileItem item)
    {
        // Without a context no broadcast is sent, though the file stays saved.
        if (mContext == null)
        {
            return;
        }
        Intent intent = new Intent(ACTION_DOWNLOAD_COMPLETE);
        intent.putExtra("file_path", item.mFilePath);
        intent.putExtra("file_id", item.mId);
        mContext.sendBroadcast(intent);
    }
}
