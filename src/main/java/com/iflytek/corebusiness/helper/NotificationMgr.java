/*
 * Builds and posts notifications on the single channel PRIMARY_CHANNEL_ID. getCustomNotification
 * and getInCallBuilder create that channel on Android 8.0 and later before each build, so callers
 * need no setup step. startNotify posts a push message under a random id so messages stack, while
 * startMvDiyNotify uses the fixed NOTIFICATION_ID_3 so a new one replaces the old.
 * checkAndRequestNotifyPermission sends the user to the channel settings when the channel is
 * blocked, and cancelNotify removes a notification by id.
 */
package com.iflytek.corebusiness.helper;

import androidx.core.app.NotificationCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.iflytek.corebusiness.R;
import com.iflytek.corebusiness.model.PushMessage;

import java.util.Random;

/**
 * 推送通知栏管理
 *
 */
public class NotificationMgr {

    public static final String TAG = "NotificationMgr";

    /**
     * Shared by both builders and by the blocked-channel check.
     */
    public static final String PRIMARY_CHANNEL_ID = "default_id";

    /**
     * The fixed ids 1 to 4 lie below the range startNotify draws from, so random ids never
     * overwrite them.
     */
    public static final int NOTIFICATION_ID_1 = 0x1;

    public static final int NOTIFICATION_ID_2 = 0x2;

    /**
     * MV唱我的设置成功后提醒
     */
    public static final int NOTIFICATION_ID_3 = 0x3;

    public static final int NOTIFICATION_ID_4 = 0x4;

    /**
     * 检查并请求通知栏权限
     *
     * @param context Context
     * @return 始终返回 true
     */
    public static boolean checkAndRequestNotifyPermission(Context context) {
        // Below Android 8.0 there are no channels, so nothing is checked and true is still
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                // Null means the channel has not been created yet, which is treated as not
                // blocked.
                NotificationChannel channel = notificationManager.getNotificationChannel(PRIMARY_CHANNEL_ID);
                // IMPORTANCE_NONE is what the channel reports once the user has switched it off.
                if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    // Android 8.0 以上会有桌面通知开关，须在该开关打开的情况下通知栏权限才会打开
                    Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                    intent.putExtra(Settings.EXTRA_CHANNEL_ID, channel.getId());
                    context.startActivity(intent);

                    Toast.makeText(context, "请打开通知开关", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // The result does not depend on the channel state, so it can't tell a caller whether
        // settings were opened.
        return true;
    }

    /**
     * 发送中断性提示
     */
    public static boolean startNotify(Context context, PushMessage message) {
        if (message == null) {
            return false;
        }

        // Without a tap intent the message is dropped and false is returned.
        PendingIntent pendingIntent = message.getPendingIntent(context);
        if (pendingIntent == null) {
            return false;
        }

        // May be null, in which case the notification has no dismiss listener.
        PendingIntent deletePendingIntent = message.getDeletePendingIntent(context);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return false;
        }

        String title = message.title;
        // A blank title such as "  " falls back to the content, so ticker and title both show the
        // content text.
        if (title == null || "".equals(title.trim())) {
            title = message.content;
        }
        Notification notification = getCustomNotification(context, title, title, message.content, pendingIntent, deletePendingIntent, notificationManager);
        // 使用一个不容易重复的id吧
        notificationManager.notify(new Random().nextInt(Integer.MAX_VALUE - NOTIFICATION_ID_4) + NOTIFICATION_ID_4 + 1, notification);

        return true;
    }



    /**
     * 常驻状态栏提醒的通知
     */
    public static void startMvDiyNotify(Context context, String contentTitle, String title, PendingIntent pendingIntent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // contentTitle serves as both ticker and title, title becomes the body text, and no delete
        // intent is set.
        Notification notification = getCustomNotification(
                context, contentTitle,
                contentTitle, title,
                pendingIntent,null,
                notificationManager);
        // Each call replaces the previous MV DIY notification, and cancelNotify with
        // NOTIFICATION_ID_3 removes it.
        notificationManager.notify(NotificationMgr.NOTIFICATION_ID_3, notification);
    }

    /**
     * 自定义通知
     */
    public static Notification getCustomNotification(Context context,
                                                      String tickerText, String contentTitle, String contentText, PendingIntent contentIntent, PendingIntent deleteIntent, NotificationManager notificationManager) {
        int icon = R.mipmap.lib_view_icon_small_alpha;

        // The channel id given to the builder only takes effect on Android 8.0 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL_ID);

        // Creating a channel that already exists does not reset it: the platform keeps the user's
        // choices and at most updates the name or lowers importance, so repeating this before
        // every build leaves a blocked channel blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL_ID, "消息通知",
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setShowBadge(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }

        builder.setSmallIcon(icon);
        builder.setTicker(tickerText);
        builder.setWhen(System.currentTimeMillis());

        // The large icon is decoded from resources again on each call.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lib_view_icon_large);
        builder.setLargeIcon(bitmap);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setContentIntent(contentIntent);

        // 设置删除通知栏监听
        builder.setDeleteIntent(deleteIntent);

        builder.build();

        Notification notification = builder.build();
        // FLAG_AUTO_CANCEL removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // Sound is added to the defaults; on Android 8.0 and later the channel's settings decide
        // the sound instead.
        notification.defaults |= Notification.DEFAULT_SOUND;

        return notification;
    }

    /**
     * 常驻状态栏提醒 的通知
     * @param contentIntent 点击事件对应的PendingIntent
     * @param deleteIntent 删除事件对应的PendingIntent
     * @param isOngoing true 不允许删除和滑动 false 允许删除
     */
    public static NotificationCompat.Builder getInCallBuilder(Context context, CharSequence contentTitle, CharSequence contentText, CharSequence title,
                                       PendingIntent contentIntent, PendingIntent deleteIntent, boolean isOngoing, NotificationManager notificationManager) {
        int icon = R.mipmap.lib_view_icon_small_alpha;

        // Returns the builder rather than a Notification, so the caller can add to it and post it
        // under an id of its own.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL_ID);

        // Same channel id and importance as getCustomNotification, so this call does not lower the
        // shared channel's importance under the rule above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(PRIMARY_CHANNEL_ID, "消息通知",

                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setShowBadge(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        builder.setSmallIcon(icon);
        // Arguments are shifted: contentTitle is only the ticker, contentText becomes the visible
        // title and title becomes the body line.
        builder.setTicker(contentTitle);
        builder.setWhen(System.currentTimeMillis());

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lib_view_icon_large);
        builder.setLargeIcon(bitmap);
        builder.setContentTitle(contentText);
        builder.setContentText(title);
        builder.setContentIntent(contentIntent);

        // 设置删除通知栏监听
        builder.setDeleteIntent(deleteIntent);

        // 设置通知是否可清除 true不可清，false可清
        builder.setOngoing(isOngoing);

        builder.build();
        return builder;
    }

    /**
     * 取消某个通知
     */
    public static void cancelNotify(Context context, int notifyId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // Cancelling an id with nothing posted does nothing.
        notificationManager.cancel(notifyId);
    }

}
