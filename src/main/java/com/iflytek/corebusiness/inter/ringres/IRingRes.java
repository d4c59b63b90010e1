/*
 * Lists the ring resource module's pages and search tabs. The album, category and rank pages share
 * one shape: a detail address, a ring-list address, a title and statistics info. Search tabs come
 * back as ISearchResultBaseView, so the search page can host them next to the video tab.
 */
package com.iflytek.corebusiness.inter.ringres;

import android.content.Context;

import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;

/**
 * 铃声资源模块对外提供的页面
 */
public interface IRingRes {

    ISearchResultBaseView getRingSearchResultFragment(SearchWord searchWord, String searchContentType,
                                                      StatsEntryInfo entryInfo);

    /**
     * The ring search tab used when picking a ring for a video; it also takes the video DIY type.
     */
    ISearchResultBaseView getRingSearchResultForMvFragment(SearchWord searchWord, String searchContentType, int diyType,
                                                           StatsEntryInfo entryInfo);

    /**
     * 为视频选铃声
     */
    void goMvSelRingListPage(Context context, String colId, String locId, int diyType, boolean fromSearch);

    /**
     * The result of the opened membership page comes back through the ActivityResultTask.
     */
    void goOpenChargeRingVipPage(BaseActivity activity, ActivityResultTask task);

    void goRingAlbumDetail(Context context, String detailUrl, String ringsUrl, String title, StatsEntryInfo entryInfo);

    void goRingCategoryDetail(Context context, String detailUrl, String ringsUrl, String title,
                              StatsEntryInfo entryInfo);

    void goRingRankDetail(Context context, String detailUrl, String ringsUrl, String title, StatsEntryInfo entryInfo);

    /**
     * 铃声评论页
     *
     * @param commentId 需要定位的评论，-1为不定位
     * @param fromPush  从推送进入
     */
    void goRingCommentPage(Context context, String ringId, long commentId, boolean fromPush);
}
