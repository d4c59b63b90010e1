/*
 * Common base for the video-ring lists. Subclasses only build the page request. Results of every
 * list type are read through QueryMVListParams.getList, and the preview mode is kept for
 * getPreviewMode.
 */
package com.iflytek.kuyin.bizmine.changemv;

import android.content.Context;

import com.iflytek.kuyin.bizmine.request.biz.QueryMVListParams;
import com.iflytek.kuyin.bizmvbase.AbstractMVListPresenter;
import com.iflytek.kuyin.bizmvbase.IChangeMVPresenter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.lib.http.result.BaseResult;
import com.iflytek.lib.view.BaseActivity;

import java.util.ArrayList;

/**
 * 视频列表（推荐、DIY、收藏、设置历史）：按预览模式更换视频彩铃，或在我的视频页浏览
 */
public abstract class BaseChangeMVPresenter extends AbstractMVListPresenter implements IChangeMVPresenter {

    /**
     * 预览模式（1：设来电，2：设去电；我的视频页为0）
     */
    protected int mPreviewMode;

    /**
     * The preview mode is stored as given. The subclasses' two-argument constructors pass 0.
     */
    public BaseChangeMVPresenter(Context context, BaseActivity activity, int previewMode) {
        super(context, activity);
        mPreviewMode = previewMode;
    }

    /**
     * 第px页的请求（首页px为0，不带游标）
     */
    @Override
    protected abstract QueryMVListParams createParams(ApiBaseRequest breq, long px);

    /**
     * All list types parse their results the same way, so each subclass differs only in its
     * request.
     */
    @Override
    protected ArrayList<MVSimple> getMVList(BaseResult result) {
        return QueryMVListParams.getList(result);
    }

    @Override
    public int getPreviewMode() {
        return mPreviewMode;
    }
}
