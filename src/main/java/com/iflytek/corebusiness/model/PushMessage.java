/*
 * Holds one push message, either an operations notification (tp 1) or a user-related system
 * message (tp 2), together with its subtype, texts, body and related user. The validity checks
 * compare tp and mst against fixed subtype tables with a linear scan, and every isInValid*Msg
 * method reduces to the same isSupported test. For a shown notification it builds two
 * PendingIntents: a click intent that launches the splash activity with the whole serialized
 * message as an extra, and a delete broadcast that carries only the id. Both intents take their
 * request code from the id.
 */
package com.iflytek.corebusiness.model;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一条推送消息：系统通知（运营推送）或系统消息（与用户相关的通知）
 */
public class PushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 消息大类：1系统通知，2系统消息
     */
    public static final int TP_SYSTEM_NOTIFICATION = 1;
    public static final int TP_SYSTEM_MESSAGE = 2;

    /**
     * 点击通知后打开的页面，及携带消息的参数名
     */
    public static final String CLICK_ACTIVITY = "com.iflytek.ringdiyclient.ui.SplashActivity";
    public static final String EXTRA_PUSH_MESSAGE = "push_message";
    /**
     * 通知被划掉时发出的广播
     */
    public static final String ACTION_NOTIFICATION_DELETE = "action_push_notification_delete";
    public static final String EXTRA_MESSAGE_ID = "push_message_id";

    /**
     * 系统通知支持的子类型
     */
    private static final int[] SYSTEM_NOTIFICATION_MSTS = {3, 4, 5, 6, 7, 12, 13, 16, 17};
    /**
     * 系统消息支持的子类型
     */
    private static final int[] SYSTEM_MESSAGE_MSTS = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17,
            18, 19, 20, 21, 22, 23, 24, 25, 26};

    public String id;
    /**
     * 消息协议版本，目前只支持"1.0"
     */
    public String version;
    public int tp;
    /**
     * 消息子类型
     */
    public int mst;
    public String title;
    public String content;
    public long createTime;
    /**
     * 跳转页面需要的接口地址，键为接口服务名
     */
    public HashMap<String, String> burlMap;
    public PushMessageBody body;
    /**
     * 消息相关的用户（点赞、评论、关注的人）
     */
    public User user;
    /**
     * 消息中心里是否正在显示删除按钮
     */
    public boolean dltShowing;

    public boolean isSystemNotification() {
        return tp == TP_SYSTEM_NOTIFICATION;
    }

    public boolean isSystemMessage() {
        return tp == TP_SYSTEM_MESSAGE;
    }

    public boolean isSystemNotificationValid() {
        return contains(SYSTEM_NOTIFICATION_MSTS, mst);
    }

    public boolean isSystemMessageValid() {
        return contains(SYSTEM_MESSAGE_MSTS, mst);
    }

    /**
     * 消息中心各类列表里这条消息本客户端是否处理不了（类别或子类型不支持，显示升级提示）
     */
    public boolean isInValidInteractiveMsg() {
        return !isSupported();
    }

    public boolean isInValidFansAndFriendsMsg() {
        return !isSupported();
    }

    public boolean isInValidVipMsg() {
        return !isSupported();
    }

    public boolean isInValidKuEditorMsg() {
        return !isSupported();
    }

    public boolean isInValidSubjectMsg() {
        return !isSupported();
    }

    private boolean isSupported() {
        // A tp of 2 is judged only against the system-message table, a tp of 1 only against the
        // notification table, and any other tp is unsupported. For example, tp 1 with mst 8 fails
        // because 8 is not in the notification table, while tp 2 with mst 8 passes.
        return isSystemMessage() ? isSystemMessageValid() : isSystemNotification() && isSystemNotificationValid();
    }

    /**
     * 点击推送的统计参数
     */
    public Map<String, String> getOptEventMap() {
        // The keys are the statistics field names; a null id is stored as a null value.
        Map<String, String> map = new HashMap<>();
        map.put("d_msgid", id);
        map.put("d_msgtype", String.valueOf(tp));
        map.put("d_mst", String.valueOf(mst));
        return map;
    }

    /**
     * 点击通知：打开客户端并处理这条消息
     */
    public PendingIntent getPendingIntent(Context context) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context.getPackageName(), CLICK_ACTIVITY));
        // The whole message, including body and user, travels as a Serializable extra, so every
        // type it references must stay Serializable.
        intent.putExtra(EXTRA_PUSH_MESSAGE, this);
        // An activity started through a PendingIntent runs outside any existing activity, so the
        // new-task flag is required.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code separates messages: with FLAG_UPDATE_CURRENT, messages with different
        // ids get their own PendingIntents, while rebuilding for the same id replaces the extras
        // of the earlier one.
        return PendingIntent.getActivity(context, requestCode(), intent, pendingFlags());
    }

    /**
     * 划掉通知
     */
    public PendingIntent getDeletePendingIntent(Context context) {
        Intent intent = new Intent(ACTION_NOTIFICATION_DELETE);
        // Setting the package limits delivery of the delete broadcast to receivers in this app.
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_MESSAGE_ID, id);
        return PendingIntent.getBroadcast(context, requestCode(), intent, pendingFlags());
    }

    private int requestCode() {
        // A null id maps to request code 0, so all messages without an id share one request code.
        return id != null ? id.hashCode() : 0;
    }

    private static int pendingFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // From API 23 the PendingIntent is also marked immutable, so whoever holds it cannot
        // change the intent; the two flags are combined with a bitwise or.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    private static boolean contains(int[] values, int value) {
        // A plain scan is used because the tables hold only a few dozen values; it returns on the
        // first match.
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * 消息内容
     */
    public static class PushMessageBody implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * 资源id（铃声、视频）
         */
        public String id;
        /**
         * 相关用户id
         */
        public String uid;
        /**
         * H5地址
         */
        public String u;
        public String title;
        public String text;
        public String pushtitle;
    }
}
