/*
 * Gives AbstractMVListPresenter the per-column request and the way to read its reply. createParams
 * builds a QueryColMVRequest for the given px, and getMVList pulls the videos out of a
 * QueryColMVResult. onClickRecmSubColumn opens the album page of a recommended column.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.kuyin.bizmvbase.AbstractMVListPresenter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.kuyin.service.entity.QueryColMVRequestProtobuf.QueryColMVRequest;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 分类页一个栏目的视频：按栏目id分页查询；点击视频打开详情，点击推荐的专辑或活动打开其专辑页
 */
public class CategoryResourceListPresenter extends AbstractMVListPresenter
        implements ResourceListContract.CategoryResourcePresenter {

    /**
     * Null when the fragment had no arguments; requests are then sent without an id.
     */
    private final MVColumnSimple mColumn;

    public CategoryResourceListPresenter(Context context, MVColumnSimple column) {
        super(context, null);
        mColumn = column;
    }

    @Override
    protected IRequestParams<?> createParams(ApiBaseRequest breq, long px) {
        QueryColMVRequest.Builder builder = QueryColMVRequest.newBuilder();
        builder.setBreq(breq);
        if (mColumn != null && !TextUtils.isEmpty(mColumn.id)) {
            builder.setId(mColumn.id);
        }
        // A px of 0 or less is left unset, so the request carries no page position.
        if (px > 0) {
            builder.setPx(px);
        }
        return new QueryColMVParams(builder.build());
    }

    @Override
    protected ArrayList<MVSimple> getMVList(BaseResult result) {
        if (result instanceof QueryColMVResult && ((QueryColMVResult) result).data != null) {
            // A copy is returned, so changes the caller makes do not reach the result's own list.
            // Any other result type, or a null list, gives null.
            return new ArrayList<>(((QueryColMVResult) result).data);
        }
        return null;
    }

    @Override
    public void onClickRecmSubColumn(int position, MVColumnSimple column) {
        if (column == null || TextUtils.isEmpty(column.id)) {
            return;
        }
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        if (mvRing != null) {
            // The column's tp is passed along with its id. If no implementation is routed, the
            // click does nothing.
            mvRing.goMVAlbumDetail(mContext, null, null, column.id, column.tp);
        }
    }
}
