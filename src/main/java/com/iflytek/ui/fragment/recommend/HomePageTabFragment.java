/*
 * Holds a single child, the recommend page, in a FrameLayout it makes itself, and passes on
 * whether this tab is current as the child's user-visible hint. The home sets isCurrentTab and
 * then calls onCurrentTabChanged. onViewCreated applies the same flag once the child exists, so a
 * flag set before the view was made is not lost.
 */
package com.iflytek.ui.fragment.recommend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.StatHelper;

/**
 * 主页第一个选项卡：承载推荐页（RecommendTabFragmentV6），并把选项卡的切换告诉它。
 */
public class HomePageTabFragment extends BaseFragment {

    /** Whether the home pager shows this tab now; the home sets it before {@link #onCurrentTabChanged()}. */
    public boolean isCurrentTab = true;

    private RecommendTabFragmentV6 mRecommendFragment;

    public HomePageTabFragment() {
        mLoc = "首页";
        mLocName = "首页";
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        // The id lets the child fragment manager place the recommend page here and find it again
        // after the view is recreated.
        root.setId(R.id.home_page_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child fragment manager may already hold the recommend page in this
        // container. Reusing it avoids stacking a second copy.
        Fragment child = getChildFragmentManager().findFragmentById(R.id.home_page_container);
        if (child instanceof RecommendTabFragmentV6) {
            mRecommendFragment = (RecommendTabFragmentV6) child;
        } else {
            mRecommendFragment = new RecommendTabFragmentV6();
            mRecommendFragment.setAuthorizeManager(mAuthorizeManager);
            mRecommendFragment.setFragmentSwitchListener(mFragmentSwitchListener);
            // commitNow adds the child at once, so the hint set below acts on a fragment that is
            // already added.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.home_page_container, mRecommendFragment).commitNow();
        }
        mRecommendFragment.setUserVisibleHint(isCurrentTab);
    }

    /** The home switched tabs: the recommend page is visible only while this tab is the current one. */
    public void onCurrentTabChanged() {
        // Before the view is made, or while the child is not added, there is nothing to tell;
        // isCurrentTab is applied later in onViewCreated.
        if (mRecommendFragment != null && mRecommendFragment.isAdded()) {
            mRecommendFragment.setUserVisibleHint(isCurrentTab);
        }
    }

    /** Reports entering ({@code action} true) or leaving this tab. */
    public void reportStat(boolean action) {
        // "0" marks entering the tab and "1" marks leaving it.
        String state = action ? "0" : "1";
        StatHelper.getInstance().report(mLoc, "", mLocName, state, mLocName, "", "1", 0, null);
    }
}
