/*
 * Hosts a RingDetailEntity, which is built only from the fields that init stores, not from the
 * arguments bundle; without init it gets nulls and false. Later calls are forwarded to mEntity
 * when it exists, and give null or false before then.
 */
package com.iflytek.ui.viewentity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.stat.StatInfo;
import com.iflytek.ui.AnimationActivity;

/**
 * 铃声详情页：承载 RingDetailEntity。宿主在放入之前用 init 交代作品号、来源和根布局。
 */
public class RingDetailFragment extends EntityFragment<RingDetailEntity> {

    private String mWorkId;
    private boolean mReqForComment;
    private ViewGroup mParent;
    private String mFromType;
    private String mFromActId;
    private String mFromActName;
    private String mFromPid;
    private String mRequestUrl;
    private boolean mIsPlay;
    private StatInfo mStatInfo;

    public void init(AnimationActivity activity, String workId, boolean reqForComment, ViewGroup parent,
                     String fromType, String fromActId, String fromActName, String fromPid, String requestUrl,
                     boolean isPlay) {
        mWorkId = workId;
        mReqForComment = reqForComment;
        mParent = parent;
        mFromType = fromType;
        mFromActId = fromActId;
        mFromActName = fromActName;
        mFromPid = fromPid;
        mRequestUrl = requestUrl;
        mIsPlay = isPlay;
    }

    @Override
    protected RingDetailEntity createEntity(AnimationActivity activity, Bundle args) {
        // Only a RelativeLayout parent is passed on; a parent of any other type, or none, gives
        // the entity null.
        RelativeLayout root = mParent instanceof RelativeLayout ? (RelativeLayout) mParent : null;
        RingDetailEntity entity = new RingDetailEntity(activity, app(), activity, mWorkId, mReqForComment, root,
                mFromType, mFromActId, mFromActName, mFromPid, mRequestUrl, mIsPlay);
        // Statistics set before the entity existed were kept in mStatInfo and are applied here.
        if (mStatInfo != null) {
            entity.setAnalyseParam(mStatInfo);
        }
        return entity;
    }

    /**
     * Keeps the value for a later createEntity and also passes it on at once if the entity already
     * exists, so it takes effect whether it is called before or after creation.
     */
    public void setAnalyseParam(StatInfo statInfo) {
        mStatInfo = statInfo;
        if (mEntity != null) {
            mEntity.setAnalyseParam(statInfo);
        }
    }

    @Override
    public Intent getResultIntent() {
        return mEntity != null ? mEntity.getResultIntent() : null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no entity yet, the key is reported as not handled.
        return mEntity != null && mEntity.onKeyDown(keyCode, event);
    }

    public void onclickRightBtn() {
        if (mEntity != null) {
            mEntity.onclickRightBtn();
        }
    }

    public boolean isShowAddPicRingComment() {
        return mEntity != null && mEntity.isShowAddPicRingComment();
    }

    public boolean hideExpandImage() {
        return mEntity != null && mEntity.hideExpandImage();
    }
}
