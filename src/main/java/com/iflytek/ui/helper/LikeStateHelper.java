package com.iflytek.ui.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.ui.MyApplication;

/**
 * 各处"有新内容"的标记和计数：消息、回复、求铃、点赞、作品、收藏、下载等，以及每日签到是否待办。
 * 标记在内存中，签到日期等存在偏好设置里。
 */
public final class LikeStateHelper {

    private static final String PREFS = "like_state";
    private static LikeStateHelper sInstance;

    /** Unread messages and notices. */
    public int unreadCount;
    public int unreadMsgCount;
    public int newMessageCount;
    public int newStoreCount;
    public boolean isNewAnswer;
    public boolean hasNewLeaveMessage;
    public boolean hasNewReply;
    public boolean hasNewAskRing;
    public boolean hasBeenSurpassed;
    public boolean hasNewLike;
    public boolean hasNewShake;
    public boolean hasNewMineTip;
    public boolean hasNewWork;
    public boolean hasNewStore;
    public boolean hasNewRingShow;
    public boolean hasNewDownload;
    public boolean hasNewMvWork;
    public boolean hasNewMvStore;
    /** Lists showing liked states should reload. */
    public boolean needRefresh;
    public boolean updated;
    public boolean ringDownloaded;
    public String lastRingTitle;
    /** Today's daily register has not been done yet. */
    public boolean dailyRegisterPending;

    private LikeStateHelper() {
    }

    public static synchronized LikeStateHelper getInstance() {
        if (sInstance == null) {
            sInstance = new LikeStateHelper();
        }
        return sInstance;
    }

    /** Where the dates of done daily tasks ("day_reg") are kept. */
    public SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
