/*
 * Hosts the change-ring pages as tabs in a ViewPager with a sliding tab strip, and supplies the
 * title bar text for the current set mode. The recommended, DIY, collected and history tabs are
 * always built, and a local-audio tab is added when the mode is not 1. Every tab receives the same
 * arguments bundle. Page changes toggle a collect tip, and the refresh and scroll-to-top calls are
 * forwarded to the local-audio tab or the current list tab.
 */
package com.iflytek.kuyin.bizmine.changering;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.changering.localaudio.ChangeRingByLocalAudioFragment;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.inter.ScrollToTopAware;
import com.iflytek.lib.view.inter.TitleBarPage;

import java.util.ArrayList;
import java.util.Arrays;

public class ChangeRingTabFragment extends BaseFragment implements TitleBarPage, ScrollToTopAware {

    /**
     * Read from the "setmode" argument; stays 0 when there are no arguments, which gives the
     * five-tab layout and an empty title.
     */
    private int setMode;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private BaseFragmentPagerAdapter pagerAdapter;
    private View collectTipView;
    /**
     * Only set when the local tab exists, so it stays null in mode 1.
     */
    private ChangeRingByLocalAudioFragment localAudioFragment;

    private Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        arguments = getArguments();
        if (arguments != null) {
            setMode = arguments.getInt("setmode");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mine_fragment_changring, null);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.pager_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        collectTipView = view.findViewById(R.id.change_cr_collect_tip_tv);
        // Runs after the pager, tab strip and tip view are found, since initTabs uses all three.
        initTabs();
        return view;
    }

    private void initTabs() {
        String[] tabsName = null;
        ArrayList<Fragment> fragments = new ArrayList<>();
        //推荐
        fragments.add(ChangeRingByRecFragment.initPresenter(arguments));
        //DIY
        fragments.add(ChangeRingByDiyFragment.initPresenter(arguments));
        //收藏
        fragments.add(ChangeRingByCollectFragment.initPresenter(arguments));
        //历史
        fragments.add(ChangeRingBySetHistoryFragment.initPresenter(arguments));
        // The titles array holds one name per fragment in the same order, five with the local tab
        // and four without.
        if (setMode != 1) {
            tabsName = new String[]{"推荐", "DIY", "收藏", "历史", "本地"};
            //本地
            localAudioFragment = ChangeRingByLocalAudioFragment.newInstance(arguments);
            fragments.add(localAudioFragment);
        } else {
            tabsName = new String[]{"推荐", "DIY", "收藏", "历史"};
        }
        pagerAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
        pagerAdapter.setTitles(Arrays.asList(tabsName));
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The tip shows in mode 1 on the DIY, collected and history tabs and hides on any
                // other page; this is not run for the first page shown, so the tip keeps its
                // layout visibility until the user changes page.
                if (setMode == 1
                        && (pagerAdapter.getItem(i) instanceof ChangeRingByDiyFragment
                        || pagerAdapter.getItem(i) instanceof ChangeRingByCollectFragment
                        || pagerAdapter.getItem(i) instanceof ChangeRingBySetHistoryFragment)) {
                    collectTipView.setVisibility(View.VISIBLE);
                } else {
                    collectTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The strip is bound last, after the adapter and titles are in place.
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onRightButtonClick() {

    }

    @Override
    public String getTitle() {
        String title = "";
        // Modes 2 and 6 share the phone title; any mode outside 1 to 6 returns an empty string.
        switch (setMode) {
            case 1:
                title = getString(R.string.biz_mine_changering_cr);
                break;
            case 2:
            case 6:
                title = getString(R.string.biz_mine_changering_phone);
                break;
            case 3:
                title = getString(R.string.biz_mine_changering_sms);
                break;
            case 4:
                title = getString(R.string.biz_mine_changering_alarm);
                break;
            case 5:
                title = getString(R.string.biz_mine_changering_noti);
                break;
        }
        return title;
    }

    @Override
    public int getRightButtonIcon() {
        return 0;
    }

    @Override
    public void refreshPage() {
        // Only the local-audio tab reloads; in mode 1 it does not exist and the call does nothing.
        if (localAudioFragment != null) {
            localAudioFragment.reloadData();
        }
    }

    @Override
    public void scrollToTop() {
        if (pagerAdapter != null) {
            // Only the page currently on screen is scrolled; a page of neither type is left alone.
            Fragment curFragment = pagerAdapter.getItem(viewPager.getCurrentItem());
            if (curFragment instanceof ChangeRingListFragment) {
                ((ChangeRingListFragment) curFragment).scrollToTop();
            } else if (curFragment instanceof ChangeRingByLocalAudioFragment) {
                ((ChangeRingByLocalAudioFragment) curFragment).scrollToTop();
            }
        }
    }

    @Override
    public CharSequence getRightButtonText() {
        return null;
    }
}
