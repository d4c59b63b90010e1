/*
 * Gives AbstractMVListPresenter the ringtone-linked video query. createParams builds a
 * QueryRingLinkMVRequest from the ringtone's id, the optional video id and px. getMVList reads the
 * videos from a RingLinkMVResult.
 */
package com.iflytek.kuyin.bizmvring.ringlink;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.kuyin.bizmvbase.AbstractMVListPresenter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.QueryRingLinkMVRequestProtobuf.QueryRingLinkMVRequest;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 铃声关联的视频：按铃声（及其关联的视频id）分页查询，点击打开视频详情或作者主页
 */
public class RingLinkMVPresenter extends AbstractMVListPresenter {

    private String mRingName;
    private String mMvId;
    private RingResItem mRingResItem;
    private int mPosition;
    private StatsSearchParams mSearchParams;

    public RingLinkMVPresenter(Context context, String ringName, String mvId, RingResItem ringResItem,
                               int position, StatsSearchParams searchParams) {
        super(context, null);
        mRingName = ringName;
        mMvId = mvId;
        mRingResItem = ringResItem;
        mPosition = position;
        mSearchParams = searchParams;
    }

    @Override
    protected IRequestParams<?> createParams(ApiBaseRequest breq, long px) {
        QueryRingLinkMVRequest.Builder builder = QueryRingLinkMVRequest.newBuilder();
        builder.setBreq(breq);
        // rgid is sent only when a ringtone with a non-empty id was given; otherwise the request
        // carries just the video id, if there is one.
        if (mRingResItem != null && !TextUtils.isEmpty(mRingResItem.id)) {
            builder.setRgid(mRingResItem.id);
        }
        if (!TextUtils.isEmpty(mMvId)) {
            builder.setMvid(mMvId);
        }
        // A px of 0 or less is left unset, so the request carries no page position.
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryRingLinkMVParams(builder.build());
    }

    @Override
    protected ArrayList<MVSimple> getMVList(BaseResult result) {
        if (result instanceof RingLinkMVResult && ((RingLinkMVResult) result).data != null) {
            // A copy is returned so the caller's changes do not reach the result. Any other
            // result, or null data, gives null.
            return new ArrayList<>(((RingLinkMVResult) result).data);
        }
        return null;
    }
}
