/*
 * Turns a list of push messages into one status-bar notification. A single message shows its own
 * title, or its content when the title is blank, and opens a target chosen by its action id;
 * several messages show a count and open the push message screen. Both paths build the
 * notification through getNotification and post it under id 0, so each call replaces the
 * notification posted before.
 */
package com.iflytek.ringdiyclient.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult;
import com.iflytek.ringdiyclient.PushInfoActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.SMSHelperService;

import java.util.List;

/**
 * 状态栏通知栏处理类<br>
 * 
 * 
 */
public class NotifyManager
{
    /**
     * 开始启动通知栏
     * 
     * @param context
     *            上下文
     * @param pushInfoList
     *            需要通知的推送信息列表
     */
    public static void startNotify(Context context,
            List<QueryPushInfoResult.PushInfo> pushInfoList)
    {
        // A null or empty list posts nothing.
        if (pushInfoList == null || pushInfoList.size() <= 0)
        {
            return;
        }

        NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;

        if (pushInfoList.size() == 1)
        {
            QueryPushInfoResult.PushInfo pushInfo = pushInfoList.get(0);
            if (pushInfo == null
                    || !pushInfo.isDisplayByNotifier())
            {
                // 没有给定的推送消息空或不允许通知状态栏
                return;
            }

            String showTitle = pushInfo.getTitle();
            // A blank or whitespace-only title falls back to the message content as the text
            // shown.
            if (showTitle == null || "".equals(showTitle.trim()))
            {
                showTitle = pushInfo.getContent();
            }
            // The ticker string fills both the ticker and the expanded title, and the message text
            // becomes the content line.
            notification = getNotification(
                    context,
                    context.getString(R.string.notification_ticker),
                    context.getString(R.string.notification_ticker),
                    showTitle, getPendingIntent(context, pushInfo));
        }
        else if (pushInfoList.size() > 1)
        {
            Intent intent = new Intent();
            intent.setClass(context, PushInfoActivity.class);
            PendingIntent pendingInent = PendingIntent.getActivity(context, 0,
                    intent, 0);

            // The format string receives the message count; for example, three messages insert 3.
            String title = String.format(
                    context.getString(R.string.notifcation_tip),
                    pushInfoList.size());
            notification = getNotification(
                    context,
                    context.getString(R.string.notification_ticker),
                    context.getString(R.string.notification_ticker), title,
                    pendingInent);
        }

        mNotifyManager.notify(0, notification);
    }

    private static Notification getNotification(Context context, String ticker,
            String title, String content, PendingIntent pendingIntent)
    {
        // The notification shows the app icon and the ticker, and is stamped with the current
        // time.
        Notification notification = new Notification(R.drawable.icon, ticker,
                System.currentTimeMillis());
        notification.setLatestEventInfo(context, title, content, pendingIntent);
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后该通知自动消失
        notification.defaults |= Notification.DEFAULT_SOUND; // 使用默认提示音
        return notification;
    }

    private static PendingIntent getPendingIntent(Context context,
            QueryPushInfoResult.PushInfo pushInfo)
    {
        Intent intent = new Intent();
        PendingIntent pendingInent;
        // A null action id is treated as empty so that the trim calls below cannot throw.
        String actionId = pushInfo.getActionId();
        if (actionId == null)
        {
            actionId = "";
        }

        // Action 3001 goes to the browser path only when the download URL is non-blank; a 3001
        // message without a URL falls through to the default screen.
        if ("3001".equalsIgnoreCase(actionId.trim())
                && pushInfo.getDownloadUrl() != null
                && !"".equals(pushInfo.getDownloadUrl().trim()))
        {
            // 打开浏览器下载该资源
            SMSHelperService.mNewPushInfo = pushInfo;
            // The service gets the message through the static SMSHelperService.mNewPushInfo field
            // set above, and only the method name travels in the intent.
            intent.setClass(context, SMSHelperService.class);
            intent.putExtra("method", "open_browser");
            pendingInent = PendingIntent.getService(context, 0, intent, 0);
        }
        else if ("3002".equalsIgnoreCase(actionId.trim()))
        {
            intent.setClass(context, PushInfoActivity.class);
            pendingInent = PendingIntent.getActivity(context, 0, intent, 0);
        }
        else
        {
            // 默认打开本应用的推送消息界面
            intent.setClass(context, PushInfoActivity.class);
            pendingInent = PendingIntent.getActivity(context, 0, intent, 0);
        }

        return pendingInent;
    }
}
