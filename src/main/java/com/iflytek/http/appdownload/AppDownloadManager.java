/*
 * Queues APK downloads in Android's system DownloadManager and follows each one on its own polling
 * thread until it ends. Every entry point goes through doDownload, which checks the network and
 * the URL, rejects a URL already in pendingDownloads, deletes an old APK of the same name and
 * enqueues the request. Except on API 22 it also builds a custom progress notification, and then
 * it starts the monitor thread. monitorDownload updates the notification and the optional patch
 * broadcasts, drops the record on success or failure and opens the installer on success.
 * cancelDownload removes the download, its notification, the file and the record.
 */
package com.iflytek.http.appdownload;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.iflytek.bli.NetworkUtils;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NetUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class AppDownloadManager {
    private Context context;
    /**
     * Each custom notification takes the current value and then increments it, so ids run 10000,
     * 10001 and so on; the API 22 path takes none.
     */
    private int nextNotifyId = 10000;
    public DownloadManager downloadManager;
    /**
     * Maps download id to final URL. It is synchronized because monitor threads remove entries
     * while callers add and search.
     */
    public Map<Long, String> pendingDownloads = Collections.synchronizedMap(new HashMap<Long, String>());
    /**
     * Set when an auto-started download is enqueued, and cleared by failure, by success or by a
     * cancel with defaultStart; volatile because monitor threads write it.
     */
    private volatile boolean waitingForBackground;


    public AppDownloadManager(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public final int download(final AppItem item) {
        doDownload(item, false, false);


        // Always 0; the outcome is reported through toasts, notifications and broadcasts instead.
        return 0;
    }

    public final int download(String appName, String linkUrl, String appId, boolean usePatchNotification, boolean defaultStart) {
        AppItem item = new AppItem();
        item.mAppName = appName;
        item.mLinkUrl = linkUrl;
        item.mAppId = appId;
        doDownload(item, usePatchNotification, defaultStart);
        return 0;
    }

    //**************************for kuring
    public final int downloadKuringApp(String downloadUrl, String silentDownload) {
        final AppItem item = new AppItem();

        item.mAppId = "kuringapp";
        item.mLinkUrl = downloadUrl;
        item.mAppName = context.getString(R.string.app_name);


        // Exactly "1" selects patch-notification mode with its progress broadcasts; both branches
        // auto-start.
        if ("1".equals(silentDownload)) {
            doDownload(item, true, true);
        } else {
            doDownload(item, false, true);
        }
        return 0;
    }

    private void doDownload(final AppItem item, final boolean usePatchNotification, final boolean defaultStart) {
        final String apn = NetworkUtils.getApn(context);

        //正在下载中
        if (defaultStart && waitingForBackground) {
            return;
        }

        // Needs both a non-blank APN and an available network.
        if (StringUtils.isBlank(apn) || !NetUtils.getInstance(context).isNetworkAvailable()) {
            Toast.makeText(context, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtils.isBlank(item.mLinkUrl)) {
            Toast.makeText(context, "下载出错，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        // Duplicates are detected on the host-replaced, trimmed URL, the same value stored in
        // pendingDownloads.
        final String linkUrl = FreeFlowHelper.replaceHost(context, item.mLinkUrl).trim();
        if (null != pendingDownloads && pendingDownloads.size() > 0 && pendingDownloads.containsValue(linkUrl)) {
            Toast.makeText(context, "该应用已经在下载了", Toast.LENGTH_SHORT).show();
            return;
        }

        //**************************Background Download by system dialog
        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(linkUrl));

        // API 22 使用系统下载通知
        final boolean system44 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1;
        // The system notification is shown only on API 22 (LOLLIPOP_MR1); elsewhere it is hidden
        // and the custom notification takes its place.
        request.setNotificationVisibility(system44 ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_HIDDEN);
        StoragePaths.getInstance();
        // The target is the app directory plus the display name plus .apk, so an app named Foo is
        // saved as Foo.apk there; deleteApkFile builds the same path.
        String apkFilePath = StoragePaths.getAppDir() + item.mAppName + ".apk";
        final File apkFile = new File(apkFilePath);
        try {
            // An older APK of the same name is removed before enqueueing; if that throws, nothing
            // is enqueued.
            if (apkFile.exists()) {
                apkFile.delete();
            }
        } catch (Exception e) {
            Toast.makeText(context, "下载出错，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }

        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setMimeType("application/vnd.android.package-archive");

        // The returned id is the key in pendingDownloads and is used for the notification and
        // every later status query.
        final long downloadId = downloadManager.enqueue(request);
        if (!defaultStart) {
            Toast.makeText(context, "该应用开始在后台下载", Toast.LENGTH_SHORT).show();
        } else {
            waitingForBackground = true;
        }

        //添加到正在下载列表 下载id->url
        pendingDownloads.put(downloadId, linkUrl);

        //**************************自定义notification

        Runnable monitorTask;

        // On API 22 the monitor gets no notification object, so only the broadcasts and the final
        // installer launch happen.
        if (system44)
        {
            //不使用自定义通知，直接监控
            monitorTask = new Runnable() {

                @Override
                public void run() {
                    monitorDownload(item, downloadId, null, usePatchNotification, apkFile);
                }
            };
        } else
        {
            final DownloadNotification notification = new DownloadNotification(context, item.mAppName,
                    nextNotifyId, item.mAppId, downloadId, usePatchNotification,
                    defaultStart);


            // Patch mode stores the name, download id and notification id in MyApplication so
            // other code can find this download.
            if (usePatchNotification) {
                MyApplication.PatchDownloadInfo.appName = item.mAppName;
                MyApplication.PatchDownloadInfo.downloadId = downloadId;
                MyApplication.PatchDownloadInfo.notifyId = nextNotifyId;

            }


            // Above API 11 the notification's cancel button gets a service PendingIntent carrying
            // the ids and flags; on older versions that button is hidden and tapping the
            // notification starts the service. notifyId as request code with FLAG_CANCEL_CURRENT
            // keeps each notification's intent separate.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                final Intent intent = new Intent(notification.context, KuRingManagerService.class);
                intent.putExtra("rm_appid", notification.appId);
                intent.putExtra("rm_appdownloadid", notification.fileSize);
                intent.putExtra("rm_appdownload_forceupdate", notification.silent);
                intent.putExtra("rm_download_app_download_update", notification.autoStart);
                intent.putExtra("rm_appnotifyid", notification.notifyId);
                intent.putExtra("rm_appdownloadname", notification.appName);
                intent.putExtra("task_type", 2);

                PendingIntent pendingIntent = PendingIntent.getService(notification.context, notification.notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                notification.remoteViews.setOnClickPendingIntent(R.id.removeDownLoadTask, pendingIntent);

            } else {
                notification.remoteViews.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
                notification.intent = new Intent(notification.context, KuRingManagerService.class);

                final PendingIntent pending = PendingIntent.getService(notification.context,
                        notification.notifyId, notification.intent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
                notification.notification.contentIntent = pending;
            }


            //记录下载任务的通知id
            MyApplication application = MyApplication.getInstance();

            final int downloadNotifyId = nextNotifyId;
            // The application-wide list of notification ids is created on first use.
            if (application.downloadNotifyIds == null) {
                application.downloadNotifyIds = new ArrayList<Integer>();
            }
            application.downloadNotifyIds.add(downloadNotifyId);

            nextNotifyId++;

            monitorTask = new Runnable() {

                @Override
                public void run() {
                    monitorDownload(item, downloadId, notification, usePatchNotification, apkFile);
                }
            };

        }


        // One thread per download; it ends on success or failure, when the row disappears, or on
        // any exception.
        new Thread(monitorTask).start();
    }

    public final void monitorDownload(AppItem item,
                                      long downloadId, DownloadNotification notification,
                                      boolean usePatchNotification, File apkFile) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = null;

        boolean running = true;
        long lastUpdateTime = System.currentTimeMillis();

        // Sleeps one second before each query; an interrupt during the sleep lands in the catch
        // and ends the monitor.
        while (running) {
            try {
                Thread.sleep(1000);
                LogUtils.debug("DownloadAppMgr", "queryDownloadProgress: ");
                cursor = downloadManager.query(query);

                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    switch (cursor.getInt(columnIndex)) {
                        case DownloadManager.STATUS_RUNNING:

                            long current = System.currentTimeMillis();
                            //限制下载进度更新频率 每1秒1次
                            if (current - lastUpdateTime > 1000 * 1) {
                                lastUpdateTime = System.currentTimeMillis();

                                int fileSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                int downloadSize = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                // Percentage from the byte counts: 3,000,000 of 12,000,000 bytes
                                // gives 0.25 times 100, which is 25.
                                int progress = (int) ((downloadSize / (float) fileSize) * 100);

                                if (notification != null) {
                                    notification.updateProgress(100, progress);
                                    LogUtils.debug("dev_app", "下载进度" + progress);
                                }

                                if (usePatchNotification) {
                                    Intent intent = new Intent();
                                    intent.setAction(DownloadTask.ACTION_UPDATE_PROGRESS);
                                    intent.putExtra("progress", progress);
                                    context.sendBroadcast(intent);

                                }
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:

                            // Failure ends polling, clears the auto-start guard, deletes the
                            // partial APK and frees the URL so it can be requested again.
                            running = false;

                            waitingForBackground = false;

                            if (notification != null) {
                                notification.showFailure("下载失败");
                            }
                            deleteApkFile(item.mAppName);
                            //移除下载任务
                            removeDownloadRecord(downloadId);

                            if (usePatchNotification) {
                                Intent intent = new Intent(DownloadTask.ACTION_DOWNLOAD_FAILED);
                                context.sendBroadcast(intent);

                            }
                            break;

                        case DownloadManager.STATUS_SUCCESSFUL:
                            running = false;

                            waitingForBackground = false;

                            if (notification != null) {
                                String notificationText = item.mAppName + "下载完成";
                                notification.showComplete(notificationText);
                                notification.dismiss();
                            }

                            //移除下载任务
                            removeDownloadRecord(downloadId);

                            if (usePatchNotification) {
                                Intent intent = new Intent(DownloadTask.ACTION_DOWNLOAD_COMPLETE);
                                context.sendBroadcast(intent);

                            }

                            // Opens the installer for the downloaded APK; NEW_TASK is required
                            // because the context need not be an Activity.
                            Intent intent = new Intent();
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                            context.startActivity(intent);

                            break;
                        // A paused download keeps the loop polling.
                        case DownloadManager.STATUS_PAUSED:

                            break;


                    }
                } else if (cursor != null) {
                    running = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
        }
    }

    private void removeDownloadRecord(long downloadId) {
        if (pendingDownloads.containsKey(downloadId)) {
            pendingDownloads.remove(downloadId);
        }
    }

    /**
     * 取消下载，并删除未完成的安装包
     *
     * @param downloadId
     * @param notifyId
     * @param appName
     */
    public final void cancelDownload(final long downloadId, int notifyId, String appName, boolean usePatchNotification, boolean defaultStart) {
        LogUtils.debug("dev_app", "点击取消,移除下载");

        // Does nothing unless the manager exists, neither id is -1 and the name is non-blank.
        if (downloadManager != null && -1 != downloadId && -1 != notifyId && StringUtils.isNotBlank(appName)) {
            //重置后台下载标志
            if (defaultStart) {
                waitingForBackground = false;
            }
            //移除下载
            downloadManager.remove(downloadId);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notifyId);

            //删除未完成的安装包
            deleteApkFile(appName);
            //移除下载任务列表
            removeDownloadRecord(downloadId);

            if (usePatchNotification) {
                Intent intent = new Intent(DownloadTask.ACTION_DOWNLOAD_CANCEL);
                context.sendBroadcast(intent);
            }
        }

    }

    /**
     * Builds the same path as doDownload, so it matches only files named after the app's display
     * name.
     */
    private static void deleteApkFile(String appName) {
        StoragePaths.getInstance();
        String filePath = StoragePaths.getAppDir() + appName + ".apk";
        File apkFile = new File(filePath);
        if (apkFile.exists()) {
            StoragePaths.getInstance();
            LogUtils.debug("dev_app", "删除文件" + StoragePaths.getAppDir() + appName + ".apk");
            apkFile.delete();

        }
    }


}
