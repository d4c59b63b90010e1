/*
 * Builds page requests for the videos the current user has stored, tagged TYPE_STORE and carrying
 * that user's id.
 */
package com.iflytek.kuyin.bizmine.changemv;

import android.content.Context;

import com.iflytek.corebusiness.UserMgr;
import com.iflytek.kuyin.bizmine.request.biz.QueryMVListParams;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.QueryUserStoreMVRequestProtobuf.QueryUserStoreMVRequest;
import com.iflytek.lib.view.BaseActivity;

/**
 * 本人收藏的视频列表
 */
public class CollectChangeMVPresenter extends BaseChangeMVPresenter {

    public CollectChangeMVPresenter(Context context, BaseActivity activity, int previewMode) {
        super(context, activity, previewMode);
    }

    /**
     * For browsing without preview, which is mode 0.
     */
    public CollectChangeMVPresenter(Context context, BaseActivity activity) {
        super(context, activity, 0);
    }

    @Override
    protected QueryMVListParams createParams(ApiBaseRequest breq, long px) {
        QueryUserStoreMVRequest.Builder builder = QueryUserStoreMVRequest.newBuilder();
        builder.setBreq(breq);
        // The user id is read from UserMgr each time a page is built, so every page follows
        // whoever is logged in at that moment.
        builder.setQdusid(UserMgr.getInstance().getUsId());
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryMVListParams(builder.build(), QueryMVListParams.TYPE_STORE);
    }
}
