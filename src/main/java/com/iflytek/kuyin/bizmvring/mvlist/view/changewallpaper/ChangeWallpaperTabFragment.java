/*
 * Builds the live-wallpaper picker: a sliding tab strip over a ViewPager whose pages are change-MV
 * list fragments supplied by the router's IMVRing. Each page is flagged change_is_wallpaper and
 * told which list to load through from_page. Unlike the MV tab screen, it has no VIP banner or
 * broadcast receiver, and passes no show mode or set flag.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changewallpaper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class ChangeWallpaperTabFragment extends BaseFragment {

    public SlidingTabLayout mSlidingTabLayout;
    public ViewPager mViewPager;
    public ArrayList<Fragment> mFragmentList;

    /**
     * Defaults to false. It is read only in initFragment, so it must be set before onCreateView
     * runs to take effect.
     */
    public boolean mShowDiyTab = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_fragment_changewallpapertab, null);
        initView(view);
        initFragment();
        return view;
    }

    private void initView(View view) {
        mSlidingTabLayout = view.findViewById(R.id.pager_indicator);
        mViewPager = view.findViewById(R.id.viewpager);

    }

    private void initFragment() {
        // The fragment must be given arguments; the stats entry is passed unchanged to every page.
        StatsEntryInfo statsEntryInfo = (StatsEntryInfo) getArguments().getSerializable("bundle_argument_entry_stats");

        mFragmentList = new ArrayList<>();
        String[] titles;
        // Titles and pages must keep the same order: with DIY on, four titles map to from_page 1,
        // 2, 3, 4; with it off, three titles map to 1, 3, 4.
        if (mShowDiyTab) {
            titles = new String[]{"热门", "DIY", "收藏", "设置历史"};
        } else {
            titles = new String[]{"热门", "收藏", "设置历史"};
        }
        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        // Without an IMVRing, no pages are added and the pager is left empty.
        if (mvRing != null) {
            Fragment fragment1 =  mvRing.getChangeMVListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("from_page", 1);
            bundle1.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle1.putBoolean("change_is_wallpaper", true);
            bundle1.putSerializable("bundle_argument_entry_stats", statsEntryInfo);
            fragment1.setArguments(bundle1);
            mFragmentList.add(fragment1);
            if (mShowDiyTab) {
                // The DIY page differs from the others only in using from_page 2.
                Fragment fragment2 =  mvRing.getChangeMVListFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putInt("from_page", 2);
                bundle2.putString("queryed_userid", UserMgr.getInstance().getUsId());
                bundle2.putBoolean("change_is_wallpaper", true);
                bundle2.putSerializable("bundle_argument_entry_stats", statsEntryInfo);
                fragment2.setArguments(bundle2);
                mFragmentList.add(fragment2);
            }


            Fragment fragment3 =  mvRing.getChangeMVListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("from_page", 3);
            bundle3.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle3.putBoolean("change_is_wallpaper", true);
            bundle3.putSerializable("bundle_argument_entry_stats", statsEntryInfo);
            fragment3.setArguments(bundle3);
            mFragmentList.add(fragment3);


            Fragment fragment4 =  mvRing.getChangeMVListFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putInt("from_page", 4);
            bundle4.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle4.putBoolean("change_is_wallpaper", true);
            bundle4.putSerializable("bundle_argument_entry_stats", statsEntryInfo);
            fragment4.setArguments(bundle4);
            mFragmentList.add(fragment4);
        }

        // Pages are owned by the child fragment manager, so their lifecycle follows this fragment.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        adapter.setTitles(Arrays.asList(titles));
        mViewPager.setAdapter(adapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }


    @Override
    public String getTitle() {
        // The title is fixed, unlike the MV tab screen, whose title depends on the show mode.
        return "更换动态壁纸";
    }
}
