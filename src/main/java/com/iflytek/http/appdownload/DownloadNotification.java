/*
 * Drives one status-bar entry for a single app download, always posted under notifyId, so each
 * post replaces the last. The constructor builds one RemoteViews with the app name, an empty
 * progress bar and a delete icon. It also builds an ongoing notification that opens
 * KuRingManagerService, but does not post it. updateProgress moves the bar and posts. showFailure
 * and showComplete cancel the entry, build a fresh Notification around the same RemoteViews with
 * new text, and post again. dismiss removes the entry.
 */
package com.iflytek.http.appdownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingManagerService;

public final class DownloadNotification {
    
    public String  appName       = null;
    public long    fileSize      = 0;
    public int     state         = 0;
    public int     notifyId      = 0;
    public int     status        = 0;
    /**
     * These hold the arguments of the last updateProgress call: progress keeps the first one (the
     * bar maximum) and maxProgress keeps the second (the current value).
     */
    private int    progress      = 0;
    private int    maxProgress   = 0;
    public String  appId         = null;
    public int     index         = 0;
    public boolean silent        = false;
    public boolean autoStart     = false;
    Intent         intent        = null;
    
    public Notification      notification;
    public Context           context;
    public RemoteViews       remoteViews;
    public NotificationManager notificationManager;
    
    public DownloadNotification(Context context, String appName, int notifyId, String appId, long fileSize, boolean silent, boolean autoStart) {
        this.notificationManager = (NotificationManager) context
        .getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
        this.appName = appName;
        this.state = 0;
        this.index = 0;
        this.notifyId = notifyId;
        this.appId = appId;
        this.fileSize = fileSize;
        this.silent = silent;
        this.autoStart = autoStart;
        // One RemoteViews is kept for the object's whole life and every later notification reuses
        // it, so text and visibility changes made in one state carry into the next.
        remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notification_item_layout);
        remoteViews.setTextViewText(R.id.appName, appName);
        remoteViews.setProgressBar(R.id.appDownLoadProgress, 0, 0, false);
        remoteViews.setImageViewResource(R.id.removeDownLoadTask, R.drawable.btn_del_noti);
        // From KitKat on the alpha variant of the small icon is used; older releases get the plain
        // one.
        int icon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ? R.drawable.icon_small_alpha : R.drawable.icon_small;
        CharSequence tickerText = (CharSequence) (this.appName + "加入下载队列");
        long when = System.currentTimeMillis();
        this.notification = new Notification(icon, tickerText, when);
        this.notification.flags = Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        notification.contentView = remoteViews;
        // Every instance asks for request code 0 with an intent to the same service, so all of
        // them resolve to one shared PendingIntent. FLAG_UPDATE_CURRENT keeps it but replaces its
        // extras with this intent's empty ones.
        notification.contentIntent = PendingIntent.getService(this.context, 0, new Intent(this.context,
                KuRingManagerService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        
    }
    
    public final void updateProgress(int total, int progress) {
        // A rebuild happens whenever the previous call passed a current value of 0, including the
        // first call. For example, updateProgress(100, 0) and then updateProgress(100, 5) both
        // rebuild with the start ticker, while a following updateProgress(100, 9) only moves the
        // bar.
        if (0 == maxProgress) {
            int icon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ? R.drawable.icon_small_alpha : R.drawable.icon_small;
            CharSequence tickerText = appName + "开始下载";
            long when = System.currentTimeMillis();
            this.notification = new Notification(icon, tickerText, when);
            this.notification.flags = Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
            notification.contentView = remoteViews;
            notification.contentIntent = PendingIntent.getService(this.context, 0, new Intent(this.context,
                    KuRingManagerService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }
        this.progress = total;
        this.maxProgress = progress;
        // setProgressBar takes (max, progress, indeterminate), so total is the bar's maximum;
        // updateProgress(200, 50) draws a quarter-full bar.
        notification.contentView.setProgressBar(R.id.appDownLoadProgress, total, progress, false);
        postNotification();
    }
    
    public final void showFailure(CharSequence tickerText) {
        notificationManager.cancel(notifyId);
        int icon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ? R.drawable.icon_small_alpha : R.drawable.icon_small;
        long when = System.currentTimeMillis();
        this.notification = new Notification(icon, tickerText, when);
        // Unlike the ongoing entries, this one uses FLAG_AUTO_CANCEL, so tapping it also removes
        // it.
        this.notification.flags = Notification.FLAG_AUTO_CANCEL;
        // The delete button is hidden for finished states. Because remoteViews is shared, it stays
        // hidden if updateProgress runs again.
        remoteViews.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
        notification.contentView = remoteViews;
        Intent intent = new Intent(context, KuRingManagerService.class);
        // The extras carry this task's appId and task_type 2 to KuRingManagerService.
        // FLAG_CANCEL_CURRENT drops the shared PendingIntent and makes a new one, so the service
        // receives exactly these extras.
        intent.putExtra("rm_appid", appId);
        intent.putExtra("task_type", 2);
        notification.contentIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The title is changed after contentView is assigned, and it still shows because
        // remoteViews is the same object and postNotification runs afterwards.
        remoteViews.setTextViewText(R.id.appName, appName + "下载失败");
        postNotification();
    }
    
    public final void showComplete(CharSequence tickerText) {
        notificationManager.cancel(notifyId);
        int icon = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT ? R.drawable.icon_small_alpha : R.drawable.icon_small;
        long when = System.currentTimeMillis();
        this.notification = new Notification(icon, tickerText, when);
        this.notification.flags = Notification.FLAG_ONGOING_EVENT; // 将此通知放到通知栏的"Ongoing"即"正在运行"组中
        remoteViews.setViewVisibility(R.id.removeDownLoadTask, View.GONE);
        notification.contentView = remoteViews;
        Intent intent = new Intent(context, KuRingManagerService.class);
        notification.contentIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        remoteViews.setTextViewText(R.id.appName, appName + "下载完成");
        // Passing the last total as both max and current draws a full bar and does the post. For
        // example, after updateProgress(200, 150) the bar becomes 200 of 200.
        updateProgress(progress, progress);
    }
    
    private void postNotification() {
        // Posting with the same notifyId replaces any entry already shown for this download.
        notificationManager.notify(notifyId, notification);
    }
    
    public final void dismiss() {
        notificationManager.cancel(notifyId);
    }
}
