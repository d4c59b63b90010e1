package com.iflytek.ui.helper;

import com.iflytek.cache.CacheForEverHelper;

/**
 * 用户操作状态：本次会话中的点赞、送心、分享、评论计数，"我的"页各入口的新内容标记，
 * 以及收藏列表是否需要刷新。登出时由设置页清零。
 */
public final class LikeStatManager {

    private static LikeStatManager sInstance;

    // counts of this session
    public int heartCount;
    public int likeCount;
    public int shareCount;
    public boolean hasLiked;
    public boolean hasSentHeart;
    public boolean hasShared;
    public boolean hasCommented;

    /** The liked rings last loaded for the store list, dropped when they change. */
    public Object cachedLikeData;
    /** A like was removed / added since the store list last loaded. */
    public boolean likeCanceled;
    public boolean likeAdded;

    // new-content marks of the mine page
    public boolean hasNewUser;
    public boolean hasNewDownload;
    public boolean hasNewMyWork;
    public boolean hasNewUserWorkComment;
    public boolean hasNewUserWorkLike;
    public boolean hasNewMsg;

    /** Page of the user's store screen last shown. */
    public int position;
    /** The store list is out of date. */
    public boolean mDirty;
    /** Lists of the user's works should reload. */
    public boolean needRefresh;
    /** The daily register still has to be synchronised with the server. */
    public boolean needSync;
    /** The next work saved is reported to the statistics. */
    public boolean shouldReport;

    private LikeStatManager() {
    }

    public static synchronized LikeStatManager getInstance() {
        if (sInstance == null) {
            sInstance = new LikeStatManager();
        }
        return sInstance;
    }

    /** Where dates of the user's daily tasks are kept. */
    public CacheForEverHelper getCacheHelper() {
        return CacheForEverHelper.getInstance();
    }

    /** A like was removed when canceled is true: the store list is out of date. */
    public void setLikeCanceled(boolean canceled) {
        if (canceled) {
            likeCanceled = true;
            cachedLikeData = null;
            mDirty = true;
        }
    }

    /** A like was added when added is true: it counts, and the store list is out of date. */
    public void setLikeAdded(boolean added) {
        if (added) {
            likeAdded = true;
            hasLiked = true;
            likeCount++;
            cachedLikeData = null;
            mDirty = true;
        }
    }

    /** The like button was pressed on a ring liked before (wasLiked) or not. */
    public void onClickLike(boolean wasLiked) {
        setLikeCanceled(wasLiked);
    }

    /** The server confirmed the ring's new like state. */
    public void onLikeResult(boolean liked) {
        setLikeAdded(liked);
    }
}
