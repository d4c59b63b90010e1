/*
 * Keeps the "Mine" tab badge flags and counters in fields and mirrors each change into the private
 * "red_point" preferences file. init must run first: before it, mSp is null, every save is skipped
 * and getters return defaults, so earlier changes are lost on restart. The enjoy count can be set
 * from a total or moved one step per add or remove, with an in-memory set of ring ids preventing
 * double counting.
 */
package com.iflytek.corebusiness.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.ring.RingResItem;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * "我的"页的红点与计数：新下载、新收藏、新消息，收藏/DIY铃声数与关注数
 */
public class RedPointManager {

    private static final String SP_NAME = "red_point";
    private static final String KEY_NEW_DOWNLOAD = "new_download_ring";
    private static final String KEY_NEW_ENJOY = "new_enjoy_ring";
    private static final String KEY_NEW_MSG = "new_msg";
    private static final String KEY_ENJOY_COUNT = "enjoy_ring_count";
    private static final String KEY_DIY_COUNT = "diy_ring_count";
    private static final String KEY_FOLLOW_COUNT = "follow_user_count";

    private static volatile RedPointManager sInstance;

    private SharedPreferences mSp;
    private boolean mHasNewDownloadRing;
    private boolean mHasNewEnjoyRing;
    private boolean mHasNewMsg;
    private int mEnjoyRingCount;
    private int mDiyRingCount;
    /**
     * -1 means unknown; init keeps -1 when nothing is stored.
     */
    private int mFollowUserCount = -1;
    /**
     * Memory only, never saved, so empty after each restart until addUserEnjoyRing is given a
     * list.
     */
    private final Set<String> mEnjoyRingIds = new HashSet<>();
    /**
     * Until set, a removal cannot be checked against mEnjoyRingIds.
     */
    private boolean mEnjoyRingIdsLoaded;

    private RedPointManager() {
    }

    public static RedPointManager getInstance() {
        if (sInstance == null) {
            synchronized (RedPointManager.class) {
                if (sInstance == null) {
                    sInstance = new RedPointManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        mHasNewDownloadRing = mSp.getBoolean(KEY_NEW_DOWNLOAD, false);
        mHasNewEnjoyRing = mSp.getBoolean(KEY_NEW_ENJOY, false);
        mHasNewMsg = mSp.getBoolean(KEY_NEW_MSG, false);
        mEnjoyRingCount = mSp.getInt(KEY_ENJOY_COUNT, 0);
        mDiyRingCount = mSp.getInt(KEY_DIY_COUNT, 0);
        mFollowUserCount = mSp.getInt(KEY_FOLLOW_COUNT, -1);
    }

    public void setHasNewDownloadRing() {
        mHasNewDownloadRing = true;
        save(KEY_NEW_DOWNLOAD, true);
    }

    public void setHasNewEnjoyRing() {
        mHasNewEnjoyRing = true;
        save(KEY_NEW_ENJOY, true);
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        mHasNewMsg = hasNewMsg;
        save(KEY_NEW_MSG, hasNewMsg);
    }

    public boolean hasNewMsg() {
        return mHasNewMsg;
    }

    /**
     * "我的"tab是否需要红点
     */
    public boolean hasNewMineTab() {
        // The message flag counts here but resetNewMineTab leaves it; only setHasNewMsg(false)
        // clears it.
        return mHasNewDownloadRing || mHasNewEnjoyRing || mHasNewMsg;
    }

    /**
     * 进入"我的"tab后，下载与收藏的新标记已被看到
     */
    public void resetNewMineTab() {
        mHasNewDownloadRing = false;
        mHasNewEnjoyRing = false;
        save(KEY_NEW_DOWNLOAD, false);
        save(KEY_NEW_ENJOY, false);
    }

    public void setEnjoyRingCount(long count) {
        // Clamped to 0..Integer.MAX_VALUE before the cast: 5000000000 becomes 2147483647 and -3
        // becomes 0.
        mEnjoyRingCount = (int) Math.max(Math.min(count, Integer.MAX_VALUE), 0);
        saveInt(KEY_ENJOY_COUNT, mEnjoyRingCount);
    }

    public int getEnjoyRingCount() {
        return mEnjoyRingCount;
    }

    /**
     * 收藏或取消收藏一首铃声
     */
    public void updateEnjoyRingCount(boolean add, String ringId) {
        if (add) {
            // Set.add is false for an id already present, so adding the same ring twice raises the
            // count once; a null id always counts.
            if (ringId == null || mEnjoyRingIds.add(ringId)) {
                mEnjoyRingCount++;
            }
        } else {
            // Decrements when the id was in the set, when it is null, or while the set is unloaded
            // and membership unknown; with loaded set {a}, removing b leaves the count unchanged.
            // Never goes below 0.
            if (ringId == null || mEnjoyRingIds.remove(ringId) || !mEnjoyRingIdsLoaded) {
                mEnjoyRingCount = Math.max(mEnjoyRingCount - 1, 0);
            }
        }
        saveInt(KEY_ENJOY_COUNT, mEnjoyRingCount);
    }

    public void setDiyRingCount(long count) {
        mDiyRingCount = (int) Math.max(Math.min(count, Integer.MAX_VALUE), 0);
        saveInt(KEY_DIY_COUNT, mDiyRingCount);
    }

    public void updateDiyRingCount(boolean add) {
        // No id tracking: each call moves the count by one, floored at 0.
        mDiyRingCount = add ? mDiyRingCount + 1 : Math.max(mDiyRingCount - 1, 0);
        saveInt(KEY_DIY_COUNT, mDiyRingCount);
    }

    public int getDiyRingCount() {
        return mDiyRingCount;
    }

    public void setFollowUserCount(int count) {
        mFollowUserCount = count;
        saveInt(KEY_FOLLOW_COUNT, count);
    }

    /**
     * @return 关注数，未知时为-1
     */
    public int getFollowUserCount() {
        return mFollowUserCount;
    }

    /**
     * 记住当前用户收藏的铃声
     */
    public void addUserEnjoyRing(List<RingResItem> items) {
        if (items == null) {
            return;
        }
        // Marked loaded even for an empty list; ids are only added, never cleared, so earlier ones
        // remain.
        mEnjoyRingIdsLoaded = true;
        for (RingResItem item : items) {
            if (item != null && !TextUtils.isEmpty(item.id)) {
                mEnjoyRingIds.add(item.id);
            }
        }
    }

    public boolean isUserEnjoyRing(String ringId) {
        return ringId != null && mEnjoyRingIds.contains(ringId);
    }

    private void save(String key, boolean value) {
        if (mSp != null) {
            // apply writes to disk in the background; the field already holds the new value.
            mSp.edit().putBoolean(key, value).apply();
        }
    }

    private void saveInt(String key, int value) {
        if (mSp != null) {
            mSp.edit().putInt(key, value).apply();
        }
    }
}
