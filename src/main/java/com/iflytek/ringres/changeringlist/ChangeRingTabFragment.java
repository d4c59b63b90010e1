/*
 * Tabbed screen of ring lists for one set mode, which onCreate reads from the arguments.
 * initFragments builds the child tabs in a fixed order (hot, optional DIY, collect, history, then
 * local audio unless the mode is 1) with a title array in the same order, and wires them into the
 * pager and sliding tab layout. Every tab receives the same arguments Bundle. The right button
 * starts a deep scan in the local-audio tab, and scrollToTop is forwarded to whichever tab is
 * visible.
 */
package com.iflytek.ringres.changeringlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.inter.IListViewBackTop;
import com.iflytek.ringres.R;
import com.iflytek.ringres.mvselringlist.AbstractSelectRingTabFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 描述：换上线-上线列表
 */
public class ChangeRingTabFragment extends AbstractSelectRingTabFragment implements IListViewBackTop {
    public static final String ARG_SETMODE = "setmode";
    public static final String EXTRA_SHOW_DIY_TAB = "show_diytab";

    public BaseFragmentPagerAdapter mAdapter;
    /**
     * Created only when the mode is not 1; otherwise it stays null, and the right button does
     * nothing.
     */
    public ChangeRingByLocalAudioFragment mLocalAudioFragment;

    public Bundle mArguments;
    /**
     * Stays 0 without arguments, which makes getTitle return an empty string.
     */
    public int mChangeSetMode;

    /**
     * Defaults to false; when true, a DIY tab and its title are inserted second.
     */
    public boolean mShowDiyTab = false;

    @Override
    public int getRightButtonImgId() {
        return 0;
    }

    @Override
    public void onClickRightBtn() {
        if (mLocalAudioFragment != null) {
            mLocalAudioFragment.startScanDeep();
        }
    }

    @Override
    public void onClickRightTv() {

    }

    @Override
    public CharSequence getRightButtonTv() {
        return null;
    }

    @Override
    public String getTitle() {
        // Modes 2 and 6 share the phone title.
        switch (mChangeSetMode) {
            case 2:
                return getString(R.string.biz_ring_changering_phone);
            case 3:
                return getString(R.string.biz_ring_changering_sms);
            case 4:
                return getString(R.string.biz_ring_changering_alarm);
            case 1:
                return getString(R.string.biz_ring_changering_cr);
            case 5:
                return getString(R.string.biz_ring_changering_noti);
            case 6:
                return getString(R.string.biz_ring_changering_phone);
            default:
                return "";
        }
    }

    @Override
    public void initFragments() {
        List<Fragment> fragmentList = new ArrayList<>();
        // The order of fragments must match the title array built below, or tabs get the wrong
        // labels.
        fragmentList.add(ChangeRingByRecFragment.getInstance(mArguments));
        if (mShowDiyTab) {
            fragmentList.add(ChangeRingByDiyFragment.getInstance(mArguments));
        }
        fragmentList.add(ChangeRingByCollectFragment.getInstance(mArguments));
        fragmentList.add(ChangeRingBySetHistoryFragment.getInstance(mArguments));
        // Exactly one of the four arrays is always chosen, so asList never receives null.
        String titlesStr[] = null;
        // 彩铃模式（1）不增加"本地"tab
        if (mChangeSetMode != 1) {
            if (mShowDiyTab) {
                titlesStr = new String[]{"热门", "DIY", "收藏", "历史", "本地"};
            } else {
                titlesStr = new String[]{"热门", "收藏", "历史", "本地"};
            }
            // The local tab is added last, matching the last title "本地".
            mLocalAudioFragment = ChangeRingByLocalAudioFragment.getInstance(mArguments);
            fragmentList.add(mLocalAudioFragment);
        } else {
            if (mShowDiyTab) {
                titlesStr = new String[]{"热门", "DIY", "收藏", "历史"};
            } else {
                titlesStr = new String[]{"热门", "收藏", "历史"};
            }
        }
        // The child fragment manager is used because the pages are nested inside this fragment.
        mAdapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragmentList);
        mAdapter.setTitles(Arrays.asList(titlesStr));
        mViewPager.setAdapter(mAdapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same Bundle is later handed to every child tab.
        mArguments = getArguments();
        if (mArguments != null) {
            mChangeSetMode = mArguments.getInt(ARG_SETMODE);
        }
    }

    @Override
    public void scrollToTop() {
        if (mAdapter != null) {
            // Only list tabs and the local-audio tab can scroll; any other visible fragment is
            // ignored.
            Fragment visiableFragment = mAdapter.getItem(mViewPager.getCurrentItem());
            if (visiableFragment instanceof AbstractChangeRingListFragment) {
                AbstractChangeRingListFragment visiableList =
                        (AbstractChangeRingListFragment) visiableFragment;
                visiableList.scrollToTop();
            } else if (visiableFragment instanceof ChangeRingByLocalAudioFragment) {
                ChangeRingByLocalAudioFragment changeRingByLocalAudioFragment =
                        (ChangeRingByLocalAudioFragment) visiableFragment;
                changeRingByLocalAudioFragment.scrollToTop();
            }
        }
    }

}
