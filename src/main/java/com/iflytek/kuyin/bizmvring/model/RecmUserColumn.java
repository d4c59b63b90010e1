/*
 * Wraps a recommended-users result with the list position it should be inserted at, as a
 * ResourceItem of type 4.
 */
package com.iflytek.kuyin.bizmvring.model;

import com.iflytek.kuyin.bizmvbase.model.ResourceItem;
import com.iflytek.ringres.recommend.request.QueryRecmUserResult;

/**
 * 分类资源列表中的一行推荐用户
 */
public class RecmUserColumn implements ResourceItem {

    /**
     * Distinct from the word row (3) and the column types album (5) and activity (6), so the list
     * can tell the rows apart by getResourceType.
     */
    public static final int TYPE_RECM_USER = 4;

    public QueryRecmUserResult mRecmUserResult;
    public int insertPos;

    public RecmUserColumn(QueryRecmUserResult recmUserResult, int insertPos) {
        mRecmUserResult = recmUserResult;
        this.insertPos = insertPos;
    }

    @Override
    public int getInsertPosition() {
        return insertPos;
    }

    @Override
    public String getId() {
        // A user row has no single resource, so its id is null, and callers must allow for null.
        return null;
    }

    @Override
    public int getResourceType() {
        return TYPE_RECM_USER;
    }
}
