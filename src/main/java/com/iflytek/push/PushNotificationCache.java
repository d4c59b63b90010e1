/*
 * Keeps the locally cached list of shown push notifications in step with taps: removeNotification
 * deletes a message by id from the list stored under "key_notification" and then tells listeners
 * to refresh.
 */
package com.iflytek.push;

import android.content.Context;
import android.content.Intent;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;

/**
 * 本地生成的Notification通知缓存
 */
public final class PushNotificationCache {
 
    /**
     * 从缓存中移除指定id的通知，并发送通知变更广播
     * 
     * @param context
     * @param id
     */
    public static final void removeNotification(Context context, String id) {
        if (context != null && !StringUtils.isBlank(id)) {
            if (!StringUtils.isBlank(id)) {
                ArrayList<BaiduPushMessage> msgList = null;
                Object o = CacheForEverHelper.getObject("key_notification", null);
                // Any other stored type, or nothing stored, leaves msgList null and skips removal.
                if (o != null && o instanceof CacheForEverHelper.ArrayListPushHelper) {
                    msgList = ((CacheForEverHelper.ArrayListPushHelper) o).mList;
                }
                if (msgList != null && !msgList.isEmpty()) {
                    int len = msgList.size();
                    for (int i = 0; i < len; i++) {
                        // Only the first match is removed and written back to disk; break stops
                        // the loop before the shortened list is read again.
                        if (id.equals(msgList.get(i).mID)) {
                            msgList.remove(i);
                            CacheForEverHelper.putToDisk("key_notification",
                                    new CacheForEverHelper.ArrayListPushHelper(msgList), -1);
                            break;
                        }
                    }
                }
            }
            // The update broadcast goes out whenever context and id are present, even when no
            // entry matched.
            Intent intent = new Intent(MyPushMessageReceiver.ACTION_NOTIFICATION_UPDATE);
            context.sendBroadcast(intent);
        }
    }
}
