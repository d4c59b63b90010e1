/*
 * Holds one process-wide filtered anchor list and the id of the selected anchor, and resolves that
 * id against the list whenever it is asked for. getInstance builds the single instance lazily and
 * calls load once at creation. setAnchorList keeps only the first non-empty result, and
 * setCurrentAnchor stores just the item's id, so getCurrentAnchor and getCurrentAnchorIndex search
 * the stored list by id on each call. release clears the static instance, so the next getInstance
 * builds a new one.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;

import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;

/**
 * 筛选主播缓存，
 * 整个应用程序内有效。将筛选主播结果以单例模式存储，全局有效。
 *
 */
public class AnchorListCacheV2 {

    /**
     * Created by the first getInstance call and set back to null by release.
     */
    private static AnchorListCacheV2 mInstance = null;

    /**
     * The first non-empty list passed to setAnchorList; once set it stays fixed until the instance
     * is released.
     */
    private QueryAnchorListResult mResult = null;

    /**
     * The selection is kept as an id only and compared with each item's mId using equals.
     */
    private String mCurrentAnchorId = null;

    // 当前选择的主播文件
    private static final String CURRENT_ANCHOR_FILE_NAME = "com.iflytek.anchorlistv2.xml";

    // key
    private static final String KEY_CURRENT_ANCHOR_ID = "current_anchor_idv2";

    public static AnchorListCacheV2 getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AnchorListCacheV2();
            mInstance.load(context);
        }
        return mInstance;
    }

    public void setAnchorList(QueryAnchorListResult result) {
        // Example: a 5-item result is stored; a later 10-item result is ignored because mResult is
        // no longer null. A null or empty result leaves the field unchanged.
        if (result != null && result.getAnchorListSize() > 0 && mResult == null) {
            mResult = result;
        }
    }

    public void setCurrentAnchor(QueryAnchorListResult.AnchorItem item) {
        if (item != null) {
            mCurrentAnchorId = item.mId;
        } else {
            mCurrentAnchorId = null;
        }
    }

    public QueryAnchorListResult.AnchorItem getCurrentAnchor() {
        if (mCurrentAnchorId != null && mResult != null && mResult.getAnchorListSize() > 0) {
            int size = mResult.getAnchorListSize();
            for (int i = 0; i < size; i++) {
                QueryAnchorListResult.AnchorItem item = mResult.getAnchorList().get(i);
                if (mCurrentAnchorId.equals(item.mId)) {
                    return item;
                }
            }
        }
        return null;
    }

    public int getCurrentAnchorIndex() {
        // Returns the position of the first item whose id matches, or -1 when there is no
        // selection, no list, or no matching item.
        if (mCurrentAnchorId != null && mResult != null && mResult.getAnchorListSize() > 0) {
            int size = mResult.getAnchorListSize();
            for (int i = 0; i < size; i++) {
                QueryAnchorListResult.AnchorItem item = mResult.getAnchorList().get(i);
                if (mCurrentAnchorId.equals(item.mId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void saveCurrentAnchor(Context context) {
    }

    private void load(Context context) {
    }

    public QueryAnchorListResult getResult() {
        return mResult;
    }

    public void release(Context context) {
        if (mInstance != null) {
            mInstance = null;
        }
    }
}
