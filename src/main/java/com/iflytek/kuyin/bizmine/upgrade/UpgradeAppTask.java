/*
 * start reads the download item and entrance type from the bundle and runs download on a new
 * thread. download streams the HTTP body into a ".temp" file and moves it onto the apk path only
 * when complete. Every outcome is sent as a package-local broadcast carrying the entrance type.
 * stop may run on another thread at any time; it sets mCanceled and cancels mCall, which are
 * shared through volatile fields.
 */
package com.iflytek.kuyin.bizmine.upgrade;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.corebusiness.appdownload.ApkDownloadItem;
import com.iflytek.corebusiness.service.IKuYinServiceTask;
import com.iflytek.lib.http.request.KuYinRequestAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 后台下载新版本安装包：先写到临时文件，下完改名；进度（0~100）、完成、失败、取消都以广播告诉
 * 发起下载的更新入口（广播带入口类型，见 UpgradeMgr）
 */
public class UpgradeAppTask implements IKuYinServiceTask {

    /**
     * Receivers match these action strings exactly, so changing any one of them breaks its
     * listeners.
     */
    public static final String ACTION_PROGRESS = "com.iflytek.somusic.updatedownloadprogress";
    public static final String ACTION_COMPLETE = "com.iflytek.somusic.downloadcomplete";
    public static final String ACTION_FAILED = "com.iflytek.somusic.downloadfailed";
    public static final String ACTION_CANCEL = "com.iflytek.somusic.downloadcancel";
    public static final String EXTRA_ENTRANCE_TYPE = "com.iflytek.somusic.downloadupgradeentrancetype";

    private Context mContext;
    private int mEntranceType;
    /**
     * Both fields are volatile because download's thread writes mCall and reads mCanceled while
     * stop runs on another thread.
     */
    private volatile boolean mCanceled;
    private volatile Call mCall;

    @Override
    public void start(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        // The keys must match the sender's bundle; the entrance type defaults to 0.
        final ApkDownloadItem item = (ApkDownloadItem) bundle.getSerializable("upgrade_appitem");
        if (item == null) {
            return;
        }
        // Holds the application context so a long download does not keep an Activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mEntranceType = bundle.getInt("upgrade_entrance_type", 0);
        // Call.execute and the reads block, so they run on their own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(item);
            }
        }, "UpgradeAppTask").start();
    }

    private void download(ApkDownloadItem item) {
        File target = item.getApkFile();
        // The apk path only ever receives a finished file; a partial download lives under target +
        // ".temp".
        File temp = new File(target.getPath() + ".temp");
        InputStream in = null;
        OutputStream out = null;
        try {
            File folder = target.getParentFile();
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            OkHttpClient client = KuYinRequestAPI.getInstance().getClient();
            // Stored before execute so stop can cancel a request in flight. Cancelling makes
            // execute or read throw, which the catch below swallows while mCanceled is set.
            mCall = client.newCall(new Request.Builder().url(item.mUrl).build());
            Response response = mCall.execute();
            ResponseBody body = response.body();
            // A non-2xx status or a missing body sends FAILED with no progress extra.
            if (!response.isSuccessful() || body == null) {
                if (body != null) {
                    body.close();
                }
                send(ACTION_FAILED, -1);
                return;
            }
            // contentLength is -1 when the length is unknown; then no progress broadcasts are
            // sent, only COMPLETE at the end.
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(temp);
            byte[] buf = new byte[16 * 1024];
            long done = 0;
            int lastProgress = -1;
            int n;
            while ((n = in.read(buf)) > 0) {
                // Checked per chunk; returning here skips the rename, and finally deletes the temp
                // file.
                if (mCanceled) {
                    return;
                }
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    // For example, 5 MB done out of 20 MB gives 25. Multiplying before dividing
                    // keeps small fractions from truncating to 0. Each percentage is sent once,
                    // and 100 is left for COMPLETE.
                    int progress = (int) (done * 100 / total);
                    if (progress != lastProgress && progress < 100) {
                        lastProgress = progress;
                        send(ACTION_PROGRESS, progress);
                    }
                }
            }
            // Closed before the rename so every byte is written and the handle is released;
            // setting it to null keeps finally from closing it again.
            out.close();
            out = null;
            // File.renameTo can fail on some platforms when the target exists, so any old apk is
            // removed first.
            if (target.exists()) {
                target.delete();
            }
            if (temp.renameTo(target)) {
                send(ACTION_COMPLETE, 100);
            } else {
                send(ACTION_FAILED, -1);
            }
        } catch (Exception e) {
            if (!mCanceled) {
                send(ACTION_FAILED, -1);
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            // Only a cancel deletes the temp file; after a failure it stays until the next
            // attempt's FileOutputStream truncates it.
            if (mCanceled) {
                temp.delete();
            }
        }
    }

    /**
     * setPackage limits delivery to this app's receivers. A progress of -1 means no "progress"
     * extra is added, while the entrance type is always attached.
     */
    private void send(String action, int progress) {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(EXTRA_ENTRANCE_TYPE, mEntranceType);
        if (progress >= 0) {
            intent.putExtra("progress", progress);
        }
        mContext.sendBroadcast(intent);
    }

    /**
     * Repeat calls return early, so CANCEL is broadcast at most once per task.
     */
    @Override
    public void stop() {
        if (mCanceled) {
            return;
        }
        mCanceled = true;
        if (mCall != null) {
            mCall.cancel();
        }
        send(ACTION_CANCEL, -1);
    }
}
