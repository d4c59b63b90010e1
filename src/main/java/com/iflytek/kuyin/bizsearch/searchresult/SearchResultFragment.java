/*
 * Shows search results as pages in a ViewPager with a tab strip, one page per result view obtained
 * from the router's ring and MV implementations. getGotoSearchResultIntent packs the search word
 * and options into an intent for BaseSearchFragmentActivity, and onCreate reads the same keys back
 * from the arguments. onCreateView then builds the views and the pages. mCurPosition follows the
 * selected page and decides where startSearch sends new searches and whether associate words may
 * be requested. On back and on a new search, the host's result is set to RESULT_OK so the opener
 * can refresh.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.db.AppDatabase;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.inter.ringres.IRingRes;
import com.iflytek.corebusiness.inter.search.ISearchResultBaseView;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizsearch.BaseSearchFragmentActivity;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索结果界面
 *
 */
public class SearchResultFragment extends BaseFragment implements ViewPager.OnPageChangeListener {
    public static final int COUNT_SEARCH_RESULT_TYPE = 3;
    /**
     * Extra holding the index of the page to open first. It is read back in onCreate and applied
     * after the adapter is set.
     */
    public static final String EXTRA_TARGET_SEARCH_RESULT = "target_search_result";
    public static final String KEY_MV_SEARCH_CONTENT_TYPE = "mv_search_content_type";
    /**
     * Result extra that carries the search box text back to the screen that opened this one.
     */
    public static final String EDITTEXT_CONTENT = "edit_text_content";

    public SlidingTabLayout mSlidingTabLayout;
    public ViewPager mViewPager;

    /**
     * Result views in page order; each entry's index matches its ViewPager page and its tab title.
     */
    public ArrayList<ISearchResultBaseView> mSearchResultViews;
    public int mCurPosition;

    public SearchWord mSearchWord;
    public String mRingSearchContentType;
    public String mMvSearchContentType;
    public StatsEntryInfo mStatsEntryInfo;
    public boolean mForMv;
    public int mDiyType;
    public int mTargetSearch;

    /**
     * Packs the launch options into an intent for BaseSearchFragmentActivity and names this
     * fragment class under fragment_class_name. The search options use the keys onCreate reads,
     * and load_banner_ad is always true.
     */
    public static Intent getGotoSearchResultIntent(final Context context, final SearchWord searchWord,
                                          final String ringSearchContentType, final String mvSearchContentType,
                                          final boolean forMv, int type, final int targetSearch,
                                          final StatsEntryInfo statsEntryInfo, final boolean closeRecomBanner) {
        Intent intent = new Intent(context, BaseSearchFragmentActivity.class);
        intent.putExtra("fragment_class_name", SearchResultFragment.class.getName());
        intent.putExtra("search_searchword", searchWord);
        intent.putExtra("ring_search_content_type", ringSearchContentType);
        intent.putExtra("mv_search_content_type", mvSearchContentType);
        intent.putExtra("statsentryinfo", statsEntryInfo);
        intent.putExtra("key_from_mv_diy", forMv);
        intent.putExtra("key_mv_diy_type", type);
        intent.putExtra(EXTRA_TARGET_SEARCH_RESULT, targetSearch);
        intent.putExtra("close_recom_banner", closeRecomBanner);
        intent.putExtra("load_banner_ad", true);
        return intent;
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // A page is added only when its router implementation exists, so the list can hold zero,
        // one or two views. In MV mode only the ring-for-MV page is built and the tab strip is
        // hidden. Otherwise the ring page comes first, followed by the MV page unless HUAWEI_PAY
        // is set, in which case the strip is hidden instead.
        mSearchResultViews = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        if (mForMv) {
            mSlidingTabLayout.setVisibility(View.GONE);
            IRingRes mRingRes = Router.getInstance().getRingResImpl();
            if (mRingRes != null) {
                mSearchResultViews.add(mRingRes.getRingSearchResultForMvFragment(mSearchWord, mRingSearchContentType,
                        mDiyType, mStatsEntryInfo));
                titles.add(getContext().getString(R.string.biz_search_result_ring_type));
            }
        } else {
            IRingRes mRingRes = Router.getInstance().getRingResImpl();
            if (mRingRes != null) {
                mSearchResultViews.add(mRingRes.getRingSearchResultFragment(mSearchWord, mRingSearchContentType,
                        mStatsEntryInfo));
                titles.add(getContext().getString(R.string.biz_search_result_ring_type));
            }
            if (!AppConfig.HUAWEI_PAY) {
                IMVRing mMVRing = Router.getInstance().getMVRingImpl();
                if (mMVRing != null) {
                    mSearchResultViews.add(mMVRing.getMVSearchResultFragment(mStatsEntryInfo, mMvSearchContentType));
                    titles.add(getContext().getString(R.string.biz_search_result_mv_type));
                }
            } else {
                mSlidingTabLayout.setVisibility(View.GONE);
            }
        }

        List<Fragment> fragments = new ArrayList<>();
        String[] tabTitle = new String[titles.size()];
        // Views and titles were added in pairs, so titles.get(i) matches page i.
        for (int i = 0; i < mSearchResultViews.size(); i++) {
            ISearchResultBaseView searchResultBaseView = mSearchResultViews.get(i);
            fragments.add(searchResultBaseView.getFragment());
            // Each page reports search edits to the host activity, which must therefore be a
            // BaseSearchFragmentActivity or this cast fails.
            searchResultBaseView.setOnSearchEditListener((BaseSearchFragmentActivity) getActivity());
            tabTitle[i] = titles.get(i);
        }
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
        adapter.setTitles(Arrays.asList(tabTitle));
        mViewPager.setAdapter(adapter);
        // Registered before setCurrentItem, so the jump to the target page goes through
        // onPageSelected and updates mCurPosition.
        mViewPager.addOnPageChangeListener(this);
        mSlidingTabLayout.setViewPager(mViewPager);
        // mTargetSearch is a page index; for example, 1 opens the MV page when both pages exist.
        mViewPager.setCurrentItem(mTargetSearch);
    }

    /**
     * 初始化View
     *
     * @param view
     */
    private void initView(View view) {
        mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.search_result_pager_indicator);
        mViewPager = (ViewPager) view.findViewById(R.id.search_result_viewpager);
    }

    /**
     * 当前位置是否请求联想词
     *
     * @return
     */
    public boolean canRequestAssociateWord() {
        // Only index 0 qualifies, which in normal mode with a ring implementation present is the
        // ring page.
        if (mCurPosition == 0) {
            return true;
        }
        return false;
    }

    /**
     * Sends the search box text and the banner-closed flag back as an OK result before the default
     * back handling. If the host is not a BaseSearchFragmentActivity, an empty text and false are
     * sent.
     */
    @Override
    public boolean onBackPressed() {
        Intent intent = new Intent();
        String editTextStr = "";
        boolean bannerIsClosed = false;
        if (getActivity() != null && getActivity() instanceof BaseSearchFragmentActivity) {
            editTextStr = ((BaseSearchFragmentActivity) getActivity()).getEditTextStr();
            bannerIsClosed = ((BaseSearchFragmentActivity) getActivity()).getBannerIsClosed();
        }

        intent.putExtra(EDITTEXT_CONTENT, editTextStr);
        intent.putExtra("close_recom_banner", bannerIsClosed);
        getActivity().setResult(Activity.RESULT_OK, intent);
        return super.onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.biz_search_search_result_layout, null);
        // initView must run first, because initFragment uses the tab strip and pager that it looks
        // up.
        initView(root);
        initFragment();
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        mSearchWord = (SearchWord) bundle.getSerializable("search_searchword");
        mRingSearchContentType = bundle.getString("ring_search_content_type");
        mMvSearchContentType = bundle.getString("mv_search_content_type");
        mStatsEntryInfo = (StatsEntryInfo) bundle.getSerializable("statsentryinfo");
        mForMv = bundle.getBoolean("key_from_mv_diy", false);
        mDiyType = bundle.getInt("key_mv_diy_type");
        mTargetSearch = bundle.getInt(EXTRA_TARGET_SEARCH_RESULT);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Records the word in search history with a fresh modifyTime through CommonExecuter, then
     * marks the result OK so an opener waiting on it can refresh. Finally it hands the search to
     * the selected page with "1" and searchFrom. Nothing is forwarded when mCurPosition is not a
     * valid index, for example when no pages were built.
     */
    public void startSearch(SearchWord searchWord, String searchFrom) {
        final Context context = getContext();
        // Without a context the history write is skipped, but the search still runs.
        if(context != null){
            CommonExecuter.run(() -> {
                searchWord.modifyTime = System.currentTimeMillis();
                AppDatabase.getInstance(context).searchHistoryDao().insertSearchWord(searchWord);
            });
        }

        getActivity().setResult(Activity.RESULT_OK);
        if (ListUtils.isIndexValid(mSearchResultViews, mCurPosition)) {
            mSearchResultViews.get(mCurPosition).startSearch(searchWord, "1", searchFrom);
        }
    }
}
