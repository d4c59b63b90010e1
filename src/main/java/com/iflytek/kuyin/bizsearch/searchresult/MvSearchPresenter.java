/*
 * Supplies the video-search specifics to the shared paged video list: search stores the words and
 * their source, createParams turns them, the base request and the page cursor into a
 * SearchMVParams request, and getMVList pulls the videos out of a reply.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.content.Context;

import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.AbstractMVListPresenter;
import com.iflytek.kuyin.bizmvbase.model.MVSimple;
import com.iflytek.kuyin.bizsearch.request.QuerySearchMVResult;
import com.iflytek.kuyin.bizsearch.request.SearchMVParams;
import com.iflytek.kuyin.service.entity.ApiBaseRequestProtobuf.ApiBaseRequest;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.http.result.BaseResult;

import java.util.ArrayList;

/**
 * 视频搜索结果：按页取与搜索词相符的视频，点击打开视频详情或作者主页
 */
public class MvSearchPresenter extends AbstractMVListPresenter {

    private String mSearchText;
    private String mContentType;

    public MvSearchPresenter(Context context, StatsEntryInfo statsEntryInfo) {
        super(context, null);
        setStatsEntryInfo(statsEntryInfo);
    }

    /**
     * @param contentType where the words came from (typed, hot word, history, ...)
     */
    public void search(String searchText, String contentType) {
        // Only stores the words; createParams reads them each time the list asks for a page, so
        // search must come before that.
        mSearchText = searchText;
        mContentType = contentType;
    }

    @Override
    protected IRequestParams<?> createParams(ApiBaseRequest breq, long px) {
        return SearchMVParams.create(breq, mSearchText, mContentType, px);
    }

    @Override
    protected ArrayList<MVSimple> getMVList(BaseResult result) {
        // Any other result type, or a reply without data, gives null rather than an empty list;
        // data that is present is copied into a new ArrayList.
        if (result instanceof QuerySearchMVResult && ((QuerySearchMVResult) result).data != null) {
            return new ArrayList<>(((QuerySearchMVResult) result).data);
        }
        return null;
    }
}
