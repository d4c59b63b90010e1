/*
 * Keeps the signed-in account's per-run state in public fields of one shared instance that callers
 * read and write directly. A reset swaps in a fresh instance, so every field and the preferences
 * object return to their defaults, while code holding the old instance keeps seeing old values.
 * The like count and like flag change together through notifyLikeChanged.
 */
package com.iflytek.ui.helper;

import com.iflytek.config.SectionPrefs;

/**
 * 当前登录账号在本次运行中的状态：检查/加载/同步是否做过、未读消息与通知数、缓存的用户资料、
 * 消息页停在哪个页签、收藏是否有变化。退出登录或解绑手机号时整体复位。
 */
public final class AccountHelper {

    private static AccountHelper sInstance;

    /** 登录状态：0 未登录（退出后复位为 0）。 */
    public int mLoginState;
    public boolean mHasChecked;
    public boolean mHasLoaded;
    public boolean mHasSynced;
    public boolean mHasNotified;
    public int mMessageCount;
    public int mNoticeCount;

    /** 缓存的用户资料（两处调用方各用一个名字）。 */
    public Object mCachedUser;
    public Object cachedData;

    /** 消息页当前页签：0 为消息分类。 */
    public int currentTab;
    /** The server gave a day-register page of its own (dayRegisterUrl); else DayRegisterActivity serves. */
    public boolean hasDayRegisterEntry;
    public String dayRegisterUrl;

    /** 本次运行中收藏新增的铃音数（取消收藏为负）。 */
    public int mLikeCountChange;
    /** 有新收藏的铃音，“我的”页显示提示点。 */
    public boolean hasNewLikeRing;
    /** 有新收藏的 MV。 */
    public boolean hasNewLikeMv;
    /** 有新作品、新下载、新秀场作品（“我的”页各入口的提示点）。 */
    public boolean hasNewMake;
    public boolean hasNewDownload;
    public boolean hasNewRingShow;
    /** 新作品数、新秀场作品数。 */
    public int newMakeCount;
    public int newShowCount;
    /** “我的”页头像旁的提示点。 */
    public boolean showRedPoint;
    /** 最近一次查到的当前彩铃名。 */
    public String curColorRingTitle;

    private SectionPrefs mPrefs;

    private AccountHelper() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls get the same object.
     */
    public static synchronized AccountHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AccountHelper();
        }
        return sInstance;
    }

    /** 账号变了（解绑手机号）：丢掉旧账号的全部状态。 */
    public static synchronized void resetState() {
        // Replaces the instance rather than clearing it, so callers must call getInstance again
        // after a reset.
        sInstance = new AccountHelper();
    }

    public static void reset() {
        resetState();
    }

    /** 一次收藏/取消收藏成功：wasLiked 为操作前的状态。 */
    public void setLiked(boolean wasLiked) {
        // For example, liking a ring that was not liked adds 1, and unliking a liked one subtracts
        // 1.
        mLikeCountChange += wasLiked ? -1 : 1;
    }

    /** 收藏后为 true：有新收藏。取消收藏不清掉已有的提示。 */
    public void setLikedFlag(boolean liked) {
        if (liked) {
            hasNewLikeRing = true;
        }
    }

    public void setHasNewLikeRing(boolean hasNew) {
        hasNewLikeRing = hasNew;
    }

    public void setHasNewLikeMv(boolean hasNew) {
        hasNewLikeMv = hasNew;
    }

    /** 应用的主设置（"ring_config"）；每次 put 即时保存。 */
    public SectionPrefs getPrefs() {
        if (mPrefs == null) {
            // Created once per instance; the override makes each put write through at once instead
            // of waiting for an explicit commit.
            mPrefs = new SectionPrefs() {
                @Override
                public void put(String key, Object value) {
                    super.put(key, value);
                    commitEdits();
                }
            };
        }
        return mPrefs;
    }

    /** 来电秀入口是否还显示“新”：用户打开过来电秀后存为 false。 */
    public boolean isCallShowNew() {
        // A missing key counts as true, so the mark shows until false is stored.
        return getPrefs().getBoolean("callshow", true);
    }

    /** 收藏状态变为 liked。 */
    public void notifyLikeChanged(boolean liked) {
        // liked true adds 1 and sets the new-like flag; liked false subtracts 1 and leaves the
        // flag as it is.
        setLiked(!liked);
        setLikedFlag(liked);
    }
}
