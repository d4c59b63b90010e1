/*
 * Builds page requests for the recommended video list, tagged TYPE_RECOMMEND. It offers only the
 * constructor that takes a preview mode.
 */
package com.iflytek.kuyin.bizmine.changemv;

import android.content.Context;

import com.iflytek.kuyin.bizmine.request.biz.QueryMVListParams;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.QueryRecmMVRequestProtobuf.QueryRecmMVRequest;
import com.iflytek.lib.view.BaseActivity;

/**
 * 推荐的视频列表
 */
public class ChangeMVPresenter extends BaseChangeMVPresenter {

    public ChangeMVPresenter(Context context, BaseActivity activity, int previewMode) {
        super(context, activity, previewMode);
    }

    @Override
    protected QueryMVListParams createParams(ApiBaseRequest breq, long px) {
        QueryRecmMVRequest.Builder builder = QueryRecmMVRequest.newBuilder();
        builder.setBreq(breq);

        // A px of 0 or less leaves the field unset, which requests the first page.
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryMVListParams(builder.build(), QueryMVListParams.TYPE_RECOMMEND);
    }
}
