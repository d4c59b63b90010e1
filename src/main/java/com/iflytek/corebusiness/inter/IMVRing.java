/*
 * Lists what callers can ask of the video ring module: detail, album, short-video and linked-video
 * pages, the change-video list fragment, the contact header view, the video search tab, and the
 * request for a user's collected videos. Pages open from a Context; views come back as Fragment or
 * as the search and header interfaces.
 */
package com.iflytek.corebusiness.inter;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.iflytek.corebusiness.inter.search.IContactHeaderMvView;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.lib.http.params.IRequestParams;

/**
 * 视频铃声模块对外提供的页面与能力
 */
public interface IMVRing {

    void goMVDetail(Context context, String mvId);

    /**
     * 视频铃声专辑页
     *
     * @param detailUrl 专辑详情接口地址
     * @param resUrl    专辑资源接口地址
     * @param type      专辑类型
     */
    void goMVAlbumDetail(Context context, String detailUrl, String resUrl, String id, int type);

    /**
     * Takes only a detail address, unlike goMVAlbumDetail, which also needs a resource address, id
     * and type.
     */
    void goSmallVideoDetail(Context context, String detailUrl);

    /**
     * 铃声关联的视频页
     */
    void goLinkMv(Context context, RingResItem ringResItem, int position, String locPage, String locName,
                  String locId, StatsSearchParams searchParams);

    /**
     * 换视频铃声列表页
     */
    Fragment getChangeMVListFragment();

    IContactHeaderMvView getContactHeaderViewImpl();

    /**
     * Returns the video tab for the search results page, typed as ISearchResultBaseView.
     */
    ISearchResultBaseView getMVSearchResultFragment(StatsEntryInfo entryInfo, String searchContentType);

    /**
     * 查询用户收藏的视频（lresid为分页游标，首页为空串）
     */
    IRequestParams<?> createMVCollectParams(String usid, String lresid);
}
