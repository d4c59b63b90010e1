/*
 * Hosts the background-music picker: a close button, a search button and four tabbed pages ("推荐",
 * "DIY", "收藏", "本地") in a ViewPager linked to a SlidingTabLayout. onCreateView stops any playback
 * and copies collection and activity ids from the arguments into the shared MvdiyInstance. It then
 * reads the diy type, builds the tabs and adds itself to the singleton's listener list, which
 * onDestroy undoes. All four child pages get this fragment's own argument Bundle, which initTabs
 * first tags with source fields. Stats events go out on search clicks, page scrolling and the back
 * key.
 */
package com.iflytek.kuyin.bizmvdiy.bgm;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.SlidingTabLayout;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsManager;
import com.iflytek.kuyin.bizmvdiy.R;
import com.iflytek.kuyin.bizmvdiy.bgm.collect.CollectListFragment;
import com.iflytek.kuyin.bizmvdiy.bgm.diy.DiyListFragment;
import com.iflytek.kuyin.bizmvdiy.bgm.local.BgmLocalAudioFragment;
import com.iflytek.kuyin.bizmvdiy.instance.MvdiyInstance;
import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.utility.StringUtils;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.inter.IBaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 作品配乐选择界面主框架
 */
public class MvBgmSelectFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, MvdiyInstance.Listener, IBaseView {

    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private View tabContainer;
    private View closeView;
    private View searchView;
    /**
     * The default 1 is replaced in onCreateView. Bundle.getInt returns 0 when "key_diy_type" is
     * missing, so a missing key gives diyType 0, not 1.
     */
    private int diyType = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //关闭音乐播放
        PlayerController.getInstance().forceStopPlayer();

        View view = inflater.inflate(R.layout.biz_mvdiy_bgm_select_fragment, null);

        // Only non-empty values overwrite the singleton; otherwise the values already held there
        // stay.
        String colId = getArguments().getString("key_col");
        if (StringUtils.isNotEmpty(colId)) {
            MvdiyInstance.getInstance().colId = colId;
        }

        String act = getArguments().getString("key_act");
        if (StringUtils.isNotEmpty(act)) {
            MvdiyInstance.getInstance().actId = act;
        }
        String actName = getArguments().getString("key_act_nm");
        if (StringUtils.isNotEmpty(actName)) {
            MvdiyInstance.getInstance().actName = actName;
        }
        diyType = getArguments().getInt("key_diy_type");

        closeView = view.findViewById(R.id.close_iv);
        closeView.setOnClickListener(this);
        searchView = view.findViewById(R.id.search_iv);
        searchView.setOnClickListener(this);
        // The search button is always shown, but onClick acts only when the router has a bgm
        // entry.
        searchView.setVisibility(View.VISIBLE);
        tabContainer = view.findViewById(R.id.tab_flyt);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) view.findViewById(R.id.bgm_viewpager);
        initTabs();
        // Registering here pairs with the removal in onDestroy.
        MvdiyInstance.getInstance().listeners.add(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == closeView) {
            getActivity().finish();
        } else if (v == searchView && Router.getInstance().getBgmEntry() != null) {
            // Built like the collection page's event, but with d_locpage "0701" and d_locname
            // "搜索".
            Map<String, String> stats = new HashMap<String, String>();
            stats.put("d_locpage", "0701");
            boolean isEditOnReleaseDiy = getArguments().getBoolean("key_edit_on_release", false);
            if (diyType == 1) {
                stats.put("d_diytype", "0");
                stats.put("d_srcpage", "0801");
            } else {
                stats.put("d_diytype", "1");
                stats.put("d_srcpage", "0906");
                if (isEditOnReleaseDiy) {
                    stats.put("d_srcpage", "0907");
                } else {
                    stats.put("d_srcpage", "0906");
                }
            }
            stats.put("d_locname", "搜索");
            StatsManager.onOptEvent("FT27001", stats);
            // Search opens with the current diy type and a stats entry tagged "0701". The SS01001
            // event with d_type "text" is logged after that.
            Router.getInstance().getBgmEntry().openSearch(getContext(), diyType, new StatsEntryInfo("0701", "0", ""));
            // 搜索框点击
            Map<String, String> ss01001Stats = new HashMap<>();
            ss01001Stats.put("d_type", "text");
            StatsManager.onOptEvent("SS01001", "0701", "", "", ss01001Stats);
        }
    }

    private void initTabs() {

        // This is the fragment's own argument object, so the putString calls below change it. The
        // same instance is then handed to all four child fragments.
        Bundle bundle = getArguments();
        // For diyType 1 with a non-empty "key_act", children get src "0305" plus the activity id
        // and name; without it, no src is added. Other types get src "0907" when editing on
        // release, else "0906".
        if (diyType == 1) {
            String act = getArguments().getString("key_act");
            if (StringUtils.isNotEmpty(act)) {
                MvdiyInstance.getInstance().actId = act;
                String actName = getArguments().getString("key_act_nm");
                if (StringUtils.isNotEmpty(actName)) {
                    MvdiyInstance.getInstance().actName = actName;
                }

                bundle.putString("src", "0305");
                bundle.putString("src_id", act);
                bundle.putString("src_name", actName);
            }
        } else {
            boolean isEditOnReleaseDiy = getArguments().getBoolean("key_edit_on_release", false);
            if (isEditOnReleaseDiy) {
                bundle.putString("src", "0907");
            } else {
                bundle.putString("src", "0906");
            }
        }

        // The titles must stay in the same order as the fragments added below. onPageScrolled's
        // switch maps indices 0 to 3 to these same titles.
        String[] items = new String[]{"推荐", "DIY", "收藏", "本地"};
        ArrayList<Fragment> fragments = new ArrayList<>(4);

        RecommendBgmFragment recommendBgmFragment = new RecommendBgmFragment();
        recommendBgmFragment.setArguments(bundle);
        fragments.add(recommendBgmFragment);

        DiyListFragment diyListFragment = new DiyListFragment();
        diyListFragment.setArguments(bundle);
        fragments.add(diyListFragment);

        CollectListFragment collectListFragment = new CollectListFragment();
        collectListFragment.setArguments(bundle);
        fragments.add(collectListFragment);

        BgmLocalAudioFragment localAudioFragment = new BgmLocalAudioFragment();
        localAudioFragment.setArguments(bundle);
        fragments.add(localAudioFragment);

        // The tab layout gets the pager, titles, host activity and pages in one call. This needs
        // tabLayout and viewPager to be found first.
        tabLayout.setViewPager(viewPager, items, getActivity(), fragments);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener list lives in the shared singleton, so this fragment must remove itself to
        // stay off it once destroyed.
        if (CollectionUtils.isNotEmpty(MvdiyInstance.getInstance().listeners)) {
            MvdiyInstance.getInstance().listeners.remove(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Source fields are built as in onClick. For diyType 1 with a non-empty act, for example
        // "a1", d_srcpage becomes "0305", d_srcentryid "a1" and d_srcentry the activity name. This
        // path also writes the act values into MvdiyInstance again.
        HashMap<String, String> stats = new HashMap<String, String>();
        stats.put("d_locpage", "0701");
        boolean isEditOnReleaseDiy = getArguments().getBoolean("key_edit_on_release", false);
        if (diyType == 1) {
            stats.put("d_diytype", "0");
            stats.put("d_srcpage", "0801");
            String act = getArguments().getString("key_act");
            if (StringUtils.isNotEmpty(act)) {
                MvdiyInstance.getInstance().actId = act;
                String actName = getArguments().getString("key_act_nm");
                if (StringUtils.isNotEmpty(actName)) {
                    MvdiyInstance.getInstance().actName = actName;
                }
                stats.put("d_srcpage", "0305");
                stats.put("d_srcentry", actName);
                stats.put("d_srcentryid", act);
            }
        } else {
            stats.put("d_diytype", "1");
            stats.put("d_srcpage", "0906");
            if (isEditOnReleaseDiy) {
                stats.put("d_srcpage", "0907");
            } else {
                stats.put("d_srcpage", "0906");
            }
        }
        // 当前页对应的标签名
        String locName = "";
        // ViewPager passes the index of the first visible page. Indices 0 to 3 become that tab's
        // title, and anything else leaves d_locname empty.
        switch (position) {
            case 0:
                locName = "推荐";
                break;
            case 1:
                locName = "DIY";
                break;
            case 2:
                locName = "收藏";
                break;
            case 3:
                locName = "本地";
                break;
            default:
                break;
        }
        stats.put("d_locname", locName);
        StatsManager.onOptEvent("FT27001", stats);
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void exitPage() {
        // Finishes the host only if it still exists and is not already finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only diyType 0 logs FT29025/FT29027, so 1 and any other value log FT28018/FT28020.
            // The method always returns false and never reports the key as handled.
            if (diyType == 0) {
                MvdiyInstance.recordStat("FT29025", "0701", "音乐选择首页");
                MvdiyInstance.recordStat("FT29027", "0701", "音乐选择首页",
                        "1");
            } else {
                MvdiyInstance.recordStat("FT28018", "0701", "音乐选择首页");
                MvdiyInstance.recordStat("FT28020", "0701", "音乐选择首页",
                        "1");
            }
        }
        return false;
    }
}
