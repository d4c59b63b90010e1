/*
 * Implements the video-ring module's outward entry points. Some methods open its pages by building
 * an Intent for BaseTitleFragmentActivity that names the fragment class to host, plus the extras
 * that fragment needs. Others are factories that return the module's fragments for other modules
 * to embed. Every page launch goes through start, which adds the new-task flag when the caller is
 * not an Activity. goSmallVideoDetail loads the detail first and only then takes the same path as
 * goMVDetail, and the user and search factories wire listeners between the new fragment and the
 * caller's objects.
 */
package com.iflytek.kuyin.bizmvring.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.IUserFragmentRouter;
import com.iflytek.corebusiness.inter.MvDetailOpener;
import com.iflytek.corebusiness.inter.search.IContactHeaderMvView;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.inter.search.OnSearchEditListener;
import com.iflytek.corebusiness.inter.ringres.RingResCountListener;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.request.biz.ApiBaseRequestParams;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsSearchParams;
import com.iflytek.kuyin.bizmine.changemv.RecomChangeMVFragment;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailFragment;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailPresenter;
import com.iflytek.kuyin.bizmine.request.biz.QueryMVListParams;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.kuyin.bizmvring.album.MvRingListFragment;
import com.iflytek.kuyin.bizmvring.contacts.detail.ContactHeaderMvFragment;
import com.iflytek.kuyin.bizmvring.model.MVColumnSimple;
import com.iflytek.kuyin.bizmvring.mvlist.view.linkmv.LinkMvTabFragment;
import com.iflytek.kuyin.bizmvring.usermainpage.MvDiyDataListener;
import com.iflytek.kuyin.bizmvring.usermainpage.UserMvDiyListFragment;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.searchresult.MVSearchResultFragment;
import com.iflytek.kuyin.service.entity.QueryUserStoreMVRequestProtobuf.QueryUserStoreMVRequest;
import com.iflytek.lib.http.params.IRequestParams;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.RefreshChecker;
import com.iflytek.lib.view.inter.ScrollTopChecker;

/**
 * 视频铃声模块对外提供的页面与能力，启动时由RouterRegisterMgr登记
 */
public class MVRingImpl implements IMVRing, MvDetailOpener, IUserFragmentRouter {

    private static final String TAG = "MVRingImpl";

    @Override
    public void goMVDetail(Context context, String mvId) {
        // The host activity reads KEY_FRAGMENT_CLASS_NAME to know which fragment to show. The id
        // goes under MvDetailPresenter's own key so the detail page can read it back.
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, MvDetailFragment.class.getName());
        intent.putExtra(MvDetailPresenter.KEY_MV_ID, mvId);
        start(context, intent);
    }

    @Override
    public void openMvDetail(Activity activity, String mvId) {
        // An Activity is a Context, so this reuses goMVDetail, and start then skips the new-task
        // flag.
        goMVDetail(activity, mvId);
    }

    @Override
    public void goMVAlbumDetail(Context context, String detailUrl, String resUrl, String id, int type) {
        // Only the column's id is filled in; the fragment gets the list address separately through
        // cdnurl_mvlist. The column travels in the Intent as a Serializable, which MVColumnSimple
        // implements.
        MVColumnSimple columnSimple = new MVColumnSimple();
        columnSimple.id = id;
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, MvRingListFragment.class.getName());
        intent.putExtra("key_col_simple", columnSimple);
        intent.putExtra("cdnurl_mvlist", resUrl);
        start(context, intent);
    }

    /**
     * 从详情接口地址取视频详情（MVDetail），记下后按id打开详情页
     */
    @Override
    public void goSmallVideoDetail(final Context context, final String detailUrl) {
        // The page opens only after the detail arrives, inside the callback. A null detail, or one
        // without an id, just logs and opens nothing.
        MvDetailPresenter.fetch(detailUrl, new MvDetailPresenter.OnLoadListener() {
            @Override
            public void onLoad(MvDetail mvDetail) {
                if (mvDetail == null || StringUtil.isEmpty(mvDetail.id)) {
                    Logger.log().e(TAG, "no MV detail at " + detailUrl);
                    return;
                }
                MvDetailPresenter.remember(mvDetail);
                goMVDetail(context, mvDetail.id);
            }
        });
    }

    @Override
    public void goLinkMv(Context context, RingResItem ringResItem, int position, String locPage, String locName,
                         String locId, StatsSearchParams searchParams) {
        // These extra keys match what LinkMVListFragment reads from its arguments: ring_link_mv,
        // ring_link_mv_pos and bundle_argument_entry_stats. The three location strings are packed
        // into one StatsEntryInfo.
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, LinkMvTabFragment.class.getName());
        intent.putExtra("ring_link_mv", ringResItem);
        intent.putExtra("ring_link_mv_pos", position);
        intent.putExtra("bundle_argument_entry_stats", new StatsEntryInfo(locPage, locName, locId));
        intent.putExtra(LinkMvTabFragment.STATS_SEARCH_PARAMS, searchParams);
        start(context, intent);
    }

    @Override
    public Fragment getChangeMVListFragment() {
        return new RecomChangeMVFragment();
    }

    @Override
    public IContactHeaderMvView getContactHeaderViewImpl() {
        return new ContactHeaderMvFragment();
    }

    @Override
    public ISearchResultBaseView getMVSearchResultFragment(StatsEntryInfo entryInfo, String searchContentType) {
        // The fragment is created with a null first argument and wrapped, so the search page deals
        // with it only through ISearchResultBaseView.
        return new MvSearchResultView(MVSearchResultFragment.newInstance(null, searchContentType, entryInfo));
    }

    @Override
    public IRequestParams<?> createMVCollectParams(String usid, String lresid) {
        // The request carries the common base params and the user id. px is set only when lresid
        // is a non-empty string, parsed as a long by NumberUtil.
        QueryUserStoreMVRequest.Builder builder = QueryUserStoreMVRequest.newBuilder();
        builder.setBreq(ApiBaseRequestParams.initApiBaseReqParams());
        builder.setQdusid(usid);
        if (StringUtil.isNotEmpty(lresid)) {
            builder.setPx(NumberUtil.parseLong(lresid));
        }
        return new QueryMVListParams(builder.build(), QueryMVListParams.TYPE_STORE);
    }

    /**
     * 个人主页的视频tab：该用户DIY的视频，作品数报告给主页（tab 1）
     */
    @Override
    public Fragment createUserFragment(final Fragment parent, final RingResCountListener listener, String usid) {
        // The count callback reports to tab index 1 of the caller's tabs and narrows the long
        // total to int, so a total above Integer.MAX_VALUE would wrap.
        UserMvDiyListFragment fragment = UserMvDiyListFragment.newInstance(usid);
        fragment.setDataListener(new MvDiyDataListener() {
            @Override
            public void onMvDiyCountChanged(long total) {
                listener.updateTabCount(1, (int) total);
            }
        });
        // Pull-to-refresh is gated on the parent being scrolled to its top, but only when the
        // parent can report that. Otherwise no refresh checker is set on the fragment.
        if (parent instanceof ScrollTopChecker) {
            fragment.setRefreshListener(new RefreshChecker() {
                @Override
                public boolean canDoRefresh() {
                    return ((ScrollTopChecker) parent).isAtTop();
                }
            });
        }
        return fragment;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity Context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK because there is no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 搜索结果页里的视频tab
     */
    static class MvSearchResultView implements ISearchResultBaseView {

        private final MVSearchResultFragment mFragment;

        MvSearchResultView(MVSearchResultFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public Fragment getFragment() {
            return mFragment;
        }

        @Override
        public void setOnSearchEditListener(OnSearchEditListener listener) {
            // 视频tab直接从所在的搜索页（BaseSearchFragmentActivity）读取输入框的文字
        }

        /**
         * searchWord and searchFrom are not passed on; only the content type reaches the fragment.
         */
        @Override
        public void startSearch(SearchWord searchWord, String contentType, String searchFrom) {
            // 搜索词由搜索页的输入框给出
            mFragment.search(contentType);
        }
    }
}
