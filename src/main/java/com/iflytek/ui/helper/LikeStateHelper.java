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

    /** The like state before the last toggle (true: the ring was liked). */
    public boolean previousLike;

    /**
     * A ring's like state changed to liked: the lists showing liked states reload, and a new like
     * counts as new in the user's store until the store is looked at.
     */
    public void setLike(boolean liked) {
        needRefresh = true;
        updated = true;
        if (liked) {
            newStoreCount++;
        } else if (newStoreCount > 0) {
            newStoreCount--;
        }
        hasNewStore = newStoreCount > 0;
    }

    public void setState(boolean liked) {
        setLike(liked);
    }

    public void onLikeChanged(boolean liked) {
        setLike(liked);
    }

    public void setLikeChanged(boolean liked) {
        setLike(liked);
    }

    /** A like was added when added is true. */
    public void setAddLike(boolean added) {
        if (added) {
            setLike(true);
        }
    }

    /** A like was removed when canceled is true. */
    public void setCancelLike(boolean canceled) {
        if (canceled) {
            setLike(false);
        }
    }

    public void setPreviousLike(boolean liked) {
        previousLike = liked;
    }

    public void setHasNewStore(boolean hasNew) {
        hasNewStore = hasNew;
    }

    /** Where the dates of done daily tasks ("day_reg") are kept. */
    public SharedPreferences getPreferences() {
        return MyApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Friends have new dynamics. */
    public boolean friendDynamic;
    /** The page told when friends' dynamics or the message count change. */
    public FriendDynamicListener friendDynamicListener;
    public NewMessageListener newMessageListener;

    public void setFriendDynamic(boolean hasNew) {
        friendDynamic = hasNew;
        if (friendDynamicListener != null) {
            friendDynamicListener.onReceiveNewFriendDynamic(hasNew);
        }
    }

    /** Sets the new message count; notify tells the listening page. */
    public void setNewMessageCount(int count, boolean notify) {
        newMessageCount = count;
        if (notify && newMessageListener != null) {
            newMessageListener.onReceiveNewMessage(count > 0, count);
        }
    }

    /** True when a ring was downloaded or stored that the user has not looked at yet. */
    public boolean getRingTip() {
        return ringDownloaded || hasNewDownload || hasNewStore;
    }

    /** Forgets every flag and count (the user logged out). */
    public void reset() {
        unreadCount = 0;
        unreadMsgCount = 0;
        newMessageCount = 0;
        newStoreCount = 0;
        isNewAnswer = false;
        hasNewLeaveMessage = false;
        hasNewReply = false;
        hasNewAskRing = false;
        hasBeenSurpassed = false;
        hasNewLike = false;
        hasNewShake = false;
        hasNewMineTip = false;
        hasNewWork = false;
        hasNewStore = false;
        hasNewRingShow = false;
        hasNewDownload = false;
        hasNewMvWork = false;
        hasNewMvStore = false;
        ringDownloaded = false;
        lastRingTitle = null;
        friendDynamic = false;
        friendDynamicListener = null;
        newMessageListener = null;
    }
}
