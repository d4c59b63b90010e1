/*
 * Builds and posts an ongoing upload notification whose custom RemoteViews layout holds a title, a
 * progress bar that starts hidden and, when one can be decoded, a thumbnail of the release's first
 * image. The constructor fills the views, builds the notification and posts it, so creating an
 * instance is enough to make it visible. The upload task edits the package-private fields directly
 * to draw progress and failure states, then calls show() to repost under the same id.
 */
package com.iflytek.http.releaseringshow;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.iflytek.crop.BitmapUtil;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;

public final class ReleaseNotification {

    final long uuid;
    final int notifyId;
    private final String imagePath;
    Context context;
    private NotificationManager notificationManager;
    private String title;
    /**
     * Shared with the upload task: it changes title and progress on these views, and on failure it
     * replaces the notification with a retry version.
     */
    RemoteViews remoteViews;
    Notification notification;

    public ReleaseNotification(Context context, String title, long uuid, int notifyId,
            String imagePath) {
        notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        this.context = context;
        this.title = title;
        this.uuid = uuid;
        this.notifyId = notifyId;
        this.imagePath = imagePath;

        remoteViews = new RemoteViews(this.context.getPackageName(),
                R.layout.notification_ringshow_item_layout);
        remoteViews.setTextViewText(R.id.notify_title, title);
        remoteViews.setViewVisibility(R.id.notify_progress, View.GONE);
        // The thumbnail is decoded at 62dp converted to pixels; when decoding returns null the
        // layout keeps its default image.
        Bitmap icon = BitmapUtil
                .decodeThumbnail(imagePath, DensityUtils.dip2px(62, MyApplication.getInstance().getApplicationContext()));
        if (icon != null) {
            remoteViews.setImageViewBitmap(R.id.notify_image, icon);
        }
        buildNotification();
        show();
    }

    private void buildNotification() {
        String msg = this.title;
        int iconId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? R.drawable.icon_small_alpha
                : R.drawable.icon_small;
        String tickerTxt = msg;
        long when = System.currentTimeMillis();

        // 任务列表中删除任务的点击
        RemoteViews remoteView = this.remoteViews;
        Intent rmIntent = new Intent(context, KuRingManagerService.class);
        rmIntent.putExtra("rm_ringshow_uuid", uuid);
        rmIntent.putExtra("task_type", 1);
        // Request code 0 with FLAG_UPDATE_CURRENT gives every instance the same remove
        // PendingIntent, with its extras refreshed to the latest uuid.
        PendingIntent pendingRmIntent = PendingIntent.getService(context, 0, rmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteView.setOnClickPendingIntent(R.id.notify_remove_task, pendingRmIntent);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContent(remoteViews).setSmallIcon(iconId).setOngoing(true).setTicker(tickerTxt)
                .setWhen(when);
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("task_type", 1);
        // notifyId doubles as the request code, and FLAG_CANCEL_CURRENT replaces any earlier
        // content PendingIntent with that code.
        PendingIntent pendingIntent = PendingIntent.getService(context, notifyId, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        builder.setContentIntent(pendingIntent);
        notification = builder.build();
    }

    public final void updateTitle(final String title) {
        // Rebuilds first, then applies visibility and title to the same RemoteViews instance the
        // builder was given, and reposts.
        buildNotification();
        remoteViews.setViewVisibility(R.id.notify_progress, View.GONE);
        remoteViews.setTextViewText(R.id.notify_title, title);
        show();
    }

    final void show() {
        // Posting under the same id replaces the shown notification instead of adding another.
        notificationManager.notify(notifyId, notification);
    }

    public final void cancel() {
        notificationManager.cancel(notifyId);
    }
}
