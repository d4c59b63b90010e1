/*
 * Builds the ring module's screens for other modules through IRingRes and IUserFragmentRouter.
 * Search tabs wrap a search-result Fragment in RingSearchResultView. Navigation methods start a
 * host Activity with the Fragment class name and page arguments as extras, through start, which
 * adds NEW_TASK when the Context is not an Activity. The charge VIP page opens for a result that
 * goes to the caller's task. createUserFragment builds an embedded DIY ring list that reports its
 * count after changes.
 */
package com.iflytek.ringres.inter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.iflytek.corebusiness.inter.IUserFragmentRouter;
import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.inter.ringres.IWorkCountChangeListener;
import com.iflytek.corebusiness.inter.ringres.RingResCountListener;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.corebusiness.inter.search.OnSearchEditListener;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvdiy.bgm.MvBgmSelectFragment;
import com.iflytek.kuyin.bizringbase.chargering.h5charge.H5ChargeRingFragment;
import com.iflytek.kuyin.bizringbase.comment.RingCommentFragment;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.searchresult.RingSearchResultFragment;
import com.iflytek.kuyin.bizsearch.searchresult.RingSearchResultFroMvFragment;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultTask;
import com.iflytek.ringres.myringlist.MyDiyRingFragment;
import com.iflytek.ringres.ranktop.RingRankTopDetailFragment;

/**
 * 铃声资源模块对外提供的页面，启动时由RouterRegisterMgr登记
 */
public class RingResImpl implements IRingRes, IUserFragmentRouter {

    /**
     * Request code of the charge-ring VIP page; BaseActivity hands its result to the given
     * ActivityResultTask.
     */
    private static final int REQUEST_CODE_CHARGE_RING_VIP = 102;

    @Override
    public ISearchResultBaseView getRingSearchResultFragment(SearchWord searchWord, String searchContentType,
                                                             StatsEntryInfo entryInfo) {
        // Passes position 0 and three nulls; the search word is later refreshed through
        // startSearch.
        return new RingSearchResultView(RingSearchResultFragment.newInstance(searchWord, 0, null, null, null,
                searchContentType, entryInfo));
    }

    @Override
    public ISearchResultBaseView getRingSearchResultForMvFragment(SearchWord searchWord, String searchContentType,
                                                                  int diyType, StatsEntryInfo entryInfo) {
        // Same as the ring search tab, with the DIY type added as the last argument.
        return new RingSearchResultView(RingSearchResultFroMvFragment.newInstance(searchWord, 0, null, null, null,
                searchContentType, entryInfo, diyType));
    }

    @Override
    public void goMvSelRingListPage(Context context, String colId, String locId, int diyType, boolean fromSearch) {
        // Title host Activity; the column id, location id and DIY type go in as extras.
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, MvBgmSelectFragment.class.getName());
        intent.putExtra("key_col", colId);
        intent.putExtra("key_act", locId);
        intent.putExtra("key_diy_type", diyType);
        start(context, intent);
    }

    @Override
    public void goOpenChargeRingVipPage(BaseActivity activity, ActivityResultTask task) {
        Intent intent = new Intent(activity, BaseFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, H5ChargeRingFragment.class.getName());
        intent.putExtra(H5ChargeRingFragment.EXTRA_NEED_HANDLE_QUERY_VIP, true);
        // BaseActivity's startActivityForResult overload, which takes the task that receives the
        // result.
        activity.startActivityForResult(intent, REQUEST_CODE_CHARGE_RING_VIP, task);
    }

    @Override
    public void goRingAlbumDetail(Context context, String detailUrl, String ringsUrl, String title,
                                  StatsEntryInfo entryInfo) {
        // Album, category and rank details all open the same CDN ring list from ringsUrl and the
        // title.
        goRingListPage(context, ringsUrl, title, entryInfo);
    }

    @Override
    public void goRingCategoryDetail(Context context, String detailUrl, String ringsUrl, String title,
                                     StatsEntryInfo entryInfo) {
        goRingListPage(context, ringsUrl, title, entryInfo);
    }

    @Override
    public void goRingRankDetail(Context context, String detailUrl, String ringsUrl, String title,
                                 StatsEntryInfo entryInfo) {
        goRingListPage(context, ringsUrl, title, entryInfo);
    }

    @Override
    public void goRingCommentPage(Context context, String ringId, long commentId, boolean fromPush) {
        Intent intent = new Intent(context, BaseFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, RingCommentFragment.class.getName());
        // Opens the comment page of the ring by its id.
        intent.putExtra(RingCommentFragment.KEY_RING_ID, ringId);
        start(context, intent);
    }

    /**
     * 个人主页的铃声tab：该用户的DIY铃声；删除作品后把剩下的数目报告给主页（tab 2）
     */
    @Override
    public Fragment createUserFragment(Fragment parent, final RingResCountListener listener, String usid) {
        final MyDiyRingFragment fragment = new MyDiyRingFragment();
        Bundle args = new Bundle();
        args.putString(MyDiyRingFragment.MY_DIY_RING_QUERY_USER_ID, usid);
        // Marks the list as embedded in the user's home page.
        args.putBoolean(MyDiyRingFragment.EMBED_USERPAGE, true);
        fragment.setArguments(args);
        fragment.setOnWorkCountChangeListener(new IWorkCountChangeListener() {
            @Override
            public void onWorkCountChange(int type, int delta) {
                // Reports the total from the presenter's latest list result rather than adding
                // delta, so the list must have loaded before a count change; only the type is
                // passed through.
                listener.updateTabCount(type, (int) fragment.mPresenter.mListResult.total);
            }
        });
        return fragment;
    }

    /**
     * 推送打开的专辑、分类、排行：铃声列表从CDN地址读取
     */
    private static void goRingListPage(Context context, String ringsUrl, String title, StatsEntryInfo entryInfo) {
        // The list is read from the CDN address and shown under the given title, with the stats
        // entry attached.
        Intent intent = new Intent(context, BaseTitleFragmentActivity.class);
        intent.putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, RingRankTopDetailFragment.class.getName());
        intent.putExtra(RingRankTopDetailFragment.ARG_CDN_RINGS_URL, ringsUrl);
        intent.putExtra(RingRankTopDetailFragment.ARG_TITLE, title);
        intent.putExtra(RingRankTopDetailFragment.ARG_ENTRY_INFO, entryInfo);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Starting an Activity from a non-Activity Context, such as the application Context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 搜索结果页里的铃声tab
     */
    static class RingSearchResultView implements ISearchResultBaseView {

        private final RingSearchResultFragment mFragment;

        RingSearchResultView(RingSearchResultFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public Fragment getFragment() {
            return mFragment;
        }

        @Override
        public void setOnSearchEditListener(OnSearchEditListener listener) {
            // 铃声tab的搜索词由startSearch给出，不读输入框
        }

        @Override
        public void startSearch(SearchWord searchWord, String contentType, String searchFrom) {
            // Uses the search word's own type as the type argument, so searchWord must not be
            // null.
            mFragment.updateSearch(searchWord, searchWord.type, searchFrom, contentType);
        }
    }
}
