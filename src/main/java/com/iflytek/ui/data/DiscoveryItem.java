package com.iflytek.ui.data;

/**
 * 发现页的一项：类型决定点击后去哪里（1 天气闹钟、5 免打扰、6 铃声体检、7 兑换VIP、8 调查、
 * 9 通知铃声、10 趣味H5、11 发现链接、12 求铃广场、13 分享手机、14 玩转安卓）。
 */
public class DiscoveryItem {

    public static final int TYPE_WEATHER_ALARM = 1;
    public static final int TYPE_AVOID_DISTURB = 5;
    public static final int TYPE_RING_CHECK = 6;
    public static final int TYPE_EXCHANGE_VIP = 7;
    public static final int TYPE_SURVEY = 8;
    public static final int TYPE_NOTIFICATION = 9;
    public static final int TYPE_FUNNY_H5 = 10;
    public static final int TYPE_DISCOVER_LINK = 11;
    public static final int TYPE_SEEK_RING_SQUARE = 12;
    public static final int TYPE_SHARE_PHONE = 13;
    public static final int TYPE_PLAY_ANDROID = 14;

    public final int type;
    public CharSequence title;
    /** The line under the title, e.g. the current notification sound; may be null. */
    public CharSequence subtitle;
    public int iconRes;
    public boolean showNewDot;
    /** For the notification item: whether a notification sound is there to play. */
    public boolean playable;
    public boolean playing;

    public DiscoveryItem(int type, CharSequence title, int iconRes) {
        this.type = type;
        this.title = title;
        this.iconRes = iconRes;
    }
}
