/*
 * Hosts the tabbed "change MV" screen: a sliding tab strip over a ViewPager of list fragments,
 * plus a banner offering MV VIP to users who lack it. onCreate reads the show mode and set flag
 * from the arguments and registers a receiver for "mvvip_changed"; onCreateView then builds the
 * views and the child fragments, in that order, since the pager must exist before its adapter is
 * attached. The banner follows the current VIP state at creation and on each broadcast. Tapping
 * its button routes through login or phone binding as needed, then hands off to a lazily built
 * OpenMVVipHelper. onDestroy unregisters the receiver and destroys the helper.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.changemv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.UserBizInfo;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.inter.IMVRing;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmvbase.mvvip.OpenMVVipHelper;
import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class ChangeMVTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the set flag; when the key is absent the flag defaults to true.
     */
    public static final String EXTRA_IS_SET_TYPE = "is_set_type";

    public SlidingTabLayout mSlidingTabLayout;
    public ViewPager mViewPager;
    public ArrayList<Fragment> mFragmentList;

    public View mOpenMVLayout;
    public Button mOpenMVVipBtn;


    public int mChangeShowMode;
    public boolean mIsSet;

    /**
     * Stays null until the first purchase attempt, which is why onResume and onDestroy check it
     * first.
     */
    public OpenMVVipHelper mOpenMVVipHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // A missing preview-mode key reads as 0, which getTitle maps to an empty title and the
        // purchase stats map to the "0619" code.
        mChangeShowMode = args.getInt("bundle_argument_preview_mode");
        mIsSet = args.getBoolean(EXTRA_IS_SET_TYPE, true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("mvvip_changed");
        // The registration here is paired with the unregister call in onDestroy.
        getContext().registerReceiver(mReceiver, filter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mv_fragment_changemvtab, null);
        initView(view);
        initFragment();
        return view;
    }

    private void initView(View view) {
        mSlidingTabLayout = view.findViewById(R.id.pager_indicator);
        mViewPager = view.findViewById(R.id.viewpager);

        mOpenMVLayout = view.findViewById(R.id.open_rl);
        mOpenMVVipBtn = (Button) view.findViewById(R.id.open_gtv);
        mOpenMVVipBtn.setOnClickListener(this);
        // The banner is shown only when the user is not yet an MV VIP.
        showOpenMVView(!UserBizInfo.getInstance().isMVVip());
    }

    private void initFragment() {
        StatsEntryInfo statsEntryInfo = (StatsEntryInfo) getArguments().getSerializable("bundle_argument_entry_stats");

        mFragmentList = new ArrayList<>();
        // The titles must line up in order with the pages added below, which use from_page 1, 3
        // and 4.
        String[] titles = new String[]{"热门", "收藏", "设置历史"};

        IMVRing mvRing = Router.getInstance().getMVRingImpl();
        // If the router has no IMVRing, no pages are added and the pager gets an empty list.
        if (mvRing != null) {
            Fragment fragment1 = mvRing.getChangeMVListFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("from_page", 1);
            bundle1.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle1.putInt("change_show_mode", mChangeShowMode);
            bundle1.putBoolean("change_is_set", mIsSet);
            bundle1.putSerializable("bundle_argument_entry_stats", statsEntryInfo);
            fragment1.setArguments(bundle1);
            mFragmentList.add(fragment1);


            Fragment fragment3 = mvRing.getChangeMVListFragment();
            Bundle bundle3 = new Bundle();
            bundle3.putInt("from_page", 3);
            bundle3.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle3.putInt("change_show_mode", mChangeShowMode);
            bundle3.putBoolean("change_is_set", mIsSet);
            bundle3.putSerializable("bundle_argument_entry_stats", statsEntryInfo);
            fragment3.setArguments(bundle3);
            mFragmentList.add(fragment3);


            Fragment fragment4 = mvRing.getChangeMVListFragment();
            Bundle bundle4 = new Bundle();
            bundle4.putInt("from_page", 4);
            bundle4.putString("queryed_userid", UserMgr.getInstance().getUsId());
            bundle4.putInt("change_show_mode", mChangeShowMode);
            bundle4.putBoolean("change_is_set", mIsSet);
            bundle4.putSerializable("bundle_argument_entry_stats", statsEntryInfo);
            fragment4.setArguments(bundle4);
            mFragmentList.add(fragment4);
        }


        // The child fragment manager makes this fragment the owner of the pages.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), mFragmentList);
        adapter.setTitles(Arrays.asList(titles));
        mViewPager.setAdapter(adapter);
        mSlidingTabLayout.setViewPager(mViewPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The context can be null here if the fragment is already detached, so unregistering is
        // skipped in that case.
        if (getContext() != null) {
            getContext().unregisterReceiver(mReceiver);
        }

        if (mOpenMVVipHelper != null) {
            mOpenMVVipHelper.destroy();
        }
    }

    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // VIP state is read again from UserBizInfo, since the intent carries nothing the
            // handler uses beyond its action.
            if ("mvvip_changed".equals(intent.getAction())) {
                showOpenMVView(!UserBizInfo.getInstance().isMVVip());
            }
        }
    };

    public void showOpenMVView(boolean show) {
        if (show) {
            mOpenMVLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden banner takes no layout space.
            mOpenMVLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume is only forwarded if a purchase flow has already been started.
        if (mOpenMVVipHelper != null) {
            mOpenMVVipHelper.onResume();
        }

    }

    @Override
    public void onClick(View v) {
        // A user with a phone number goes straight to purchase; a logged-in user without one must
        // bind a phone first; anyone else must log in first. The last two continue only on
        // RESULT_OK, and nothing happens if the router has no user module.
        if (v == mOpenMVVipBtn) {
            if (UserMgr.getInstance().hasPhoneNumber()) {
                refreshAndOpenMVVip();
            } else if (UserMgr.getInstance().isLogin()) {
                if (Router.getInstance().getUserImpl() != null)
                    Router.getInstance().getUserImpl().goBindPhone((BaseActivity) getActivity(), false, false, 2, (resultCode, data) -> {
                        if (resultCode == Activity.RESULT_OK) {
                            refreshAndOpenMVVip();
                        }
                    });
            } else {
                if (Router.getInstance().getUserImpl() != null)
                    Router.getInstance().getUserImpl().goLogin((BaseActivity) getActivity(), true, 1, (resultCode, data) -> {
                        if (resultCode == Activity.RESULT_OK) {
                            refreshAndOpenMVVip();
                        }
                    });
            }
        }
    }

    /**
     * 刷新并开通MV
     */
    private void refreshAndOpenMVVip() {
        // The check guards against a user who turned out to be VIP already, for example after
        // logging in.
        if (UserBizInfo.getInstance().isMVVip()) {
            return;
        }
        // The helper is built once and reused; its stats action code is "0618" when the mode is 1
        // and "0619" for any other mode, and it is tagged with this page's title.
        if (mOpenMVVipHelper == null) {
            mOpenMVVipHelper = new OpenMVVipHelper(getContext(), (BaseActivity) getActivity(), this, false, null);
            String actioncode = "0618";
            if (mChangeShowMode != 1) {
                actioncode = "0619";
            }
            mOpenMVVipHelper.setStatInfo(null, null, new StatsEntryInfo(actioncode, getTitle(), null), "", 0L);
        }
        mOpenMVVipHelper.openMVVip();
    }

    @Override
    public String getTitle() {
        String title = "";
        // Only modes 1 and 2 have a title; any other value returns an empty string.
        if (mChangeShowMode == 1) {
            title = "更换来电视频铃声";
        } else if (mChangeShowMode == 2) {
            title = "更换去电视频铃声";
        }
        return title;
    }
}
