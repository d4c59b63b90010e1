/*
 * Builds page requests for the videos this user has set, tagged TYPE_SET_HISTORY. It has a
 * constructor with a preview mode and one without.
 */
package com.iflytek.kuyin.bizmine.changemv;

import android.content.Context;

import com.iflytek.kuyin.bizmine.request.biz.QueryMVListParams;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.QueryUserSetMVHistoryRequestProtobuf.QueryUserSetMVHistoryRequest;
import com.iflytek.lib.view.BaseActivity;

/**
 * 本人设置过的视频列表（设置历史）
 */
public class ChangeMVHistoryPresenter extends BaseChangeMVPresenter {

    public ChangeMVHistoryPresenter(Context context, BaseActivity activity, int previewMode) {
        super(context, activity, previewMode);
    }

    /**
     * For browsing without preview, which is mode 0.
     */
    public ChangeMVHistoryPresenter(Context context, BaseActivity activity) {
        super(context, activity, 0);
    }

    @Override
    protected QueryMVListParams createParams(ApiBaseRequest breq, long px) {
        QueryUserSetMVHistoryRequest.Builder builder = QueryUserSetMVHistoryRequest.newBuilder();
        builder.setBreq(breq);

        // The cursor is sent only after the first page. A px of 0 leaves it unset.
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryMVListParams(builder.build(), QueryMVListParams.TYPE_SET_HISTORY);
    }
}
