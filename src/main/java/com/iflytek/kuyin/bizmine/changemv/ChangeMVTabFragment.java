/*
 * Hosts the change-video-ringtone screen as four swipeable tabs (recommended, DIY, collected, set
 * history). It also shows a banner inviting non-members to open the MV VIP. onCreate reads the
 * preview mode and set flag from the arguments and registers a receiver for "mvvip_changed".
 * onCreateView builds the views and the pager. The open button goes through phone binding or
 * login, as needed, before launching the VIP purchase page. The receiver, registered in onCreate
 * and removed in onDestroy, keeps the banner in step with the current VIP state.
 */
package com.iflytek.kuyin.bizmine.changemv;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.AccountManager;
import com.iflytek.corebusiness.VipManager;
import com.iflytek.corebusiness.loginandbind.BindPhoneActivity;
import com.iflytek.corebusiness.loginandbind.LoginActivity;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmvbase.mvvip.OpenMVVipFragment;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.BaseFragmentPagerAdapter;
import com.iflytek.lib.view.BaseTitleFragmentActivity;
import com.iflytek.lib.view.inter.ActivityResultCallback;
import com.iflytek.lib.view.inter.ActivityResultListener;
import com.iflytek.lib.view.inter.OnActivityResultListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 类描述 更换视频彩铃 tab 形式的容器
 */
public class ChangeMVTabFragment extends BaseFragment implements View.OnClickListener {

    private int previewMode;
    private boolean isSetType;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private RecomChangeMVFragment recomFragment;
    private DiyChangeMVFragment diyFragment;
    private CollectChangeMVFragment collectFragment;
    private SetHistoryChangeMVFragment setHistoryFragment;

    private ArrayList<Fragment> fragments;

    private View openLayout;
    private Button openButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required here; the preview mode is also forwarded to every tab.
        previewMode = bundle.getInt("bundle_argument_preview_mode");
        // Defaults to true when the caller omits the flag; the tab fragments use the same default.
        isSetType = bundle.getBoolean("is_set_type", true);

        IntentFilter filter = new IntentFilter();
        filter.addAction("mvvip_changed");
        getContext().registerReceiver(mvvipReceiver, filter);
    }

    @Override
    public String getTitle() {
        // 1 titles the page for incoming calls and 2 for outgoing; any other mode gives an empty
        // title.
        if (previewMode == 1) {
            return "更换来电视频铃声";
        } else if (previewMode == 2) {
            return "更换去电视频铃声";
        }
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.biz_mine_fragment_changemvtab, null);
        initViews(view);
        initPager();
        return view;
    }

    private void initViews(View view) {
        tabLayout = view.findViewById(R.id.pager_indicator);
        viewPager = view.findViewById(R.id.viewpager);
        openLayout = view.findViewById(R.id.open_rl);
        openButton = view.findViewById(R.id.open_gtv);
        openButton.setOnClickListener(this);
        // The banner shows only when the user is not an MV VIP, e.g. false from isMVVip gives
        // VISIBLE.
        setOpenLayoutVisible(!VipManager.getInstance().isMVVip());
    }

    public void setOpenLayoutVisible(boolean isVisible) {
        if (isVisible) {
            openLayout.setVisibility(View.VISIBLE);
        } else {
            openLayout.setVisibility(View.GONE);
        }
    }

    private void initPager() {
        // The same stats info object is passed to all four tab fragments.
        StatsEntryInfo  statsInfo = (StatsEntryInfo) getArguments().getSerializable(
                "bundle_argument_entry_stats");

        fragments = new ArrayList<>();
        // Titles are matched to fragments by index, so this order must match the order of the
        // fragments.add calls below.
        String[] titles = {
                "\u63A8\u8350",// 推荐
                "DIY",
                "\u6536\u85CF",// 收藏
                "\u8BBE\u7F6E\u5386\u53F2"// 设置历史
        };

        recomFragment = RecomChangeMVFragment.newInstance(previewMode, isSetType, statsInfo);
        fragments.add(recomFragment);

        diyFragment = DiyChangeMVFragment.newInstance(previewMode, isSetType, statsInfo);
        fragments.add(diyFragment);

        collectFragment = CollectChangeMVFragment.newInstance(previewMode, isSetType, statsInfo);
        fragments.add(collectFragment);

        setHistoryFragment = SetHistoryChangeMVFragment.newInstance(previewMode, isSetType, statsInfo);
        fragments.add(setHistoryFragment);

        // The child fragment manager ties the tab fragments' lifecycle to this fragment.
        BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getChildFragmentManager(), fragments);
        adapter.setTitles(Arrays.asList(titles));

        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        if (v == openButton) {
            // Three paths: phone already bound opens the VIP page at once. Logged in but unbound
            // goes to phone binding first. Not logged in goes to login first. In both later cases
            // the VIP page opens only on RESULT_OK.
            if (AccountManager.getInstance().isPhoneBound()) {
                openMvVip();
                return;
            }
            //未登录，登录后确认
            if (AccountManager.getInstance().isLogin()) {
                BindPhoneActivity.launchForResult((BaseActivity) getActivity(), 1, new ActivityResultCallback() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            ChangeMVTabFragment.this.openMvVip();
                        }
                    }
                });
            } else {
                LoginActivity.startLoginWithCode((BaseActivity) getActivity(), 1, new OnActivityResultListener() {
                    @Override
                    public void execute(int resultCode, Intent data) {
                        if (resultCode == Activity.RESULT_OK) {
                            ChangeMVTabFragment.this.openMvVip();
                        }
                    }
                });
            }
        }
    }

    private void openMvVip() {
        // Does nothing when the user is already an MV VIP, so a repeated tap after joining starts
        // no purchase page.
        if (!VipManager.getInstance().isMVVip()) {
            Intent intent = new Intent(getContext(), BaseTitleFragmentActivity.class);
            intent.putExtra("fragment_class_name", OpenMVVipFragment.class.getName());
            ((BaseActivity) getActivity()).startForResult(intent, 5, new ActivityResultListener() {
                @Override
                public void execute(int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK) {
                        // VIP state is checked again after RESULT_OK, and the success toast
                        // appears only if membership really took effect.
                        if (VipManager.getInstance().isMVVip()) {
                            ChangeMVTabFragment.this.toast(R.string.biz_mv_mvvip_open_success);
                        }
                    }
                }
            });
        }
    }

    /**
     * On "mvvip_changed" the banner is hidden or shown again from the current VIP state rather
     * than from intent extras.
     */
    private BroadcastReceiver mvvipReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("mvvip_changed".equals(action)) {
                boolean isMVVip = VipManager.getInstance().isMVVip();
                setOpenLayoutVisible(!isMVVip);
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; both use getContext(), so the same context
        // registers and unregisters.
        getContext().unregisterReceiver(mvvipReceiver);
    }


}
