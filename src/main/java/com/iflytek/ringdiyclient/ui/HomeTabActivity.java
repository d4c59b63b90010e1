/*
 * Hosts the main screen: a bottom tab bar built from the tab entries loaded at creation, and a
 * non-swipeable ViewPager with one fragment for each page-type entry (type 1). A tab click moves
 * the pager to that TabView's mIndex, while a type-2 entry opens a creation dialog instead of a
 * page. Slower startup work runs later through a Handler that holds only a weak reference, so
 * onCreate returns quickly; this covers launch init, the notification check and upgrade, ad
 * prefetch and the H5 color-ring page. A broadcast receiver can force an exit or refresh the red
 * point, and back presses go through a double-press window with optional exit-ad dialogs before
 * finishing. onDestroy tears down the managers and caches that startup set up.
 */
package com.iflytek.ringdiyclient.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.iflytek.corebusiness.SettingMgr;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.h5colorringorder.H5CLOManager;
import com.iflytek.corebusiness.helper.NotificationPermissionHelper;
import com.iflytek.corebusiness.helper.QueryUserHelper;
import com.iflytek.corebusiness.helper.RedPointManager;
import com.iflytek.corebusiness.helper.reqestmergeuserinfo.UserInfoMergeAPI;
import com.iflytek.corebusiness.helper.ringorderstatus.RingChargeStatusMergeManager;
import com.iflytek.corebusiness.inter.IMine;
import com.iflytek.corebusiness.router.Router;
import com.iflytek.corebusiness.service.KuYinService;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.corebusiness.stats.StatsHelper;
import com.iflytek.kuyin.bizmine.upgrade.UpgradeMgr;
import com.iflytek.kuyin.bizmvbase.filter.GetMVTagMgr;
import com.iflytek.kuyin.bizmvbase.ipc.callshow.CallShowLocalManager;
import com.iflytek.kuyin.bizmvbase.wallpaper.VideoWallPaperManager;
import com.iflytek.kuyin.bizmvbase.wallpaper.WallpaperTipUtil;
import com.iflytek.kuyin.bizmvdiy.instance.MvDiyCenterMgr;
import com.iflytek.kuyin.bizmvdiy.release.ReleaseMvAlertWindowManager;
import com.iflytek.kuyin.bizringbase.chargering.h5charge.ChargeRingSetMgr;
import com.iflytek.kuyin.bizringbase.colorring.ColorRingSetMgr;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizringbase.share.ShareCountMgr;
import com.iflytek.kuyin.bizuser.messagecenter.ReqMsgUnreadCountTask;
import com.iflytek.kuyin.libad.bean.INativeAd;
import com.iflytek.kuyin.libad.listener.OnNativeAdsListener;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.lib.http.debug.RequestDebugManager;
import com.iflytek.lib.permission.OnPermissionListener;
import com.iflytek.lib.share.ShareAccountConfig;
import com.iflytek.lib.utility.DeviceInformation;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.BaseActivity;
import com.iflytek.lib.view.BaseFragment;
import com.iflytek.lib.view.custom.ImmerseStatusBar;
import com.iflytek.lib.view.custom.NoScrollViewPager;
import com.iflytek.lib.view.custom.StableWebView;
import com.iflytek.lib.view.inter.IRefreshBundle;
import com.iflytek.lib.view.stats.StatsLocInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.hotfix.HotFixManager;
import com.iflytek.ringdiyclient.ui.helper.ExitAdManager;
import com.iflytek.ringdiyclient.ui.helper.HomeTabPageMgr;
import com.iflytek.ringdiyclient.ui.helper.TabPageEntry;
import com.iflytek.ringdiyclient.ui.helper.TabView;
import com.iflytek.ringres.recommend.RecommendTabFragment;
import com.iflytek.ringres.search.ringempty.RingSearchResultEmptyTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 主框架
 * **/
public class HomeTabActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, ExitAdManager.OnExitAdListener {
    public static final String TAG = "HomeTabActivity";

    /**首页tab注册广播响应**/
    public final static String ON_NEW_INTENT_FORCE_EXIT = "on_new_intent_force_exit";
    /**
     * Intent extra key for a Bundle that onNewIntent passes to the target fragment, but only when
     * that fragment implements IRefreshBundle.
     */
    public static final String BUNDLE_ARGUMENT_BUNDLE = "bundle_argument_bundle";
    /**
     * Intent extra key holding an index into mFragmentList, which is also the pager position. It
     * is not an index into the tab bar, because non-page tabs have no fragment.
     */
    public static final String KEY_SWITCHTAB_INDEX = "switchtab_index";
    /**
     * Request code passed with the READ_PHONE_STATE request in readPhoneStatePermission.
     */
    public static final int REQUEST_CODE_PERMISSION_PHONE_STATE = 101;
    /**
     * Third-party exit ad kept by mExitAdsListener, but only when the first loaded ad has a
     * content image. adjustTaskAndExit shows it when no own exit ad is valid.
     */
    public INativeAd mExitThirdAd;
    /**
     * Message codes handled by MyHandler. onCreate posts most of them with staggered delays, and
     * initLaunch posts MSG_H5COLORRING_ORDER.
     */
    public static final int MSG_STARTINIT = 0;
    public static final int MSG_ID_UPDATE_PHONE_SHOW_DAILY = 1;
    public static final int MSG_CHECK_NOTIFICATION_PERMISSION = 2;
    public static final int MSG_DISMISS_WALLPAPER_TIP = 3;
    public static final int MSG_SEARCH_RING_EMPTY_REQUEST_RECOM = 4;
    public static final int MSG_REQUEST_EXIT_AD = 5;
    public static final int MSG_REQUEST_THIRD_AD = 6;
    public static final int MSG_H5COLORRING_ORDER = 7;
    /**
     * Time of the last back press that showed the exit toast. A second press within 3000 ms of it
     * exits the app.
     */
    public long mClickBackTime;
    /**
     * The type-2 (create) tab and its entry. They are kept so the tab can be highlighted while the
     * create dialog is open and reset when it closes.
     */
    public TabView mCreateTabView;
    public TabPageEntry mCreateTabEntry;
    public CreateDialog mCreateDlg;
    /**
     * Makes sure the day-sign dialog is attempted at most once per activity instance, even if
     * afterLauncherCheckFinish runs again.
     */
    public boolean mHasShowSignDlg = false;
    public UpgradeMgr mUpgradeMgr;
    /**
     * The upgrade-cancel and exit actions both call forceExit, which sends the force-exit action
     * back to this activity. The red-point action re-evaluates the badge on the red-point tab.
     */
    public BroadcastReceiver SystemMessageReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("broadcast_action_force_upgrade_cancel".equals(action)) {
                forceExit();
            } else if ("broadcast_action_mine_tab_red_point".equals(action)) {
                refreshMineRedPoint();
            } else if ("action_exit_app".equals(action)) {
                forceExit();
            }
        }
    };
    /**
     * Static handler with a weak reference, so queued delayed messages do not keep a destroyed
     * activity alive. onDestroy also removes every pending message.
     */
    public MyHandler mHandler = new MyHandler(this);
    /**
     * Holds only the type-1 entries' fragments, in tab order. Its indices are pager positions, and
     * they can differ from tab-bar indices when a create tab sits between page tabs.
     */
    public List<Fragment> mFragmentList = new ArrayList<>();
    public LinearLayout mBottomTabLLyt;
    public NoScrollViewPager mTabViewPager;
    /**
     * Parallel to mTabEntries: element i is the view built for entry i. setTabColor and onClick
     * rely on this pairing.
     */
    public ArrayList<TabView> mTabViews;
    public ArrayList<TabPageEntry> mTabEntries;
    public boolean mSystemMessageRegistered;
    public boolean mWallPaperTipShowed = false;
    public View mSmallVideoTipView;
    /**
     * Pager position whose tab is currently highlighted. It is -1 before the first highlight and
     * again while the create dialog is shown.
     */
    public int mLastIndex = -1;
    public int mCurPosition = 0;
    public boolean mFromPush;
    /**
     * Tab-bar index of the red-point tab, used to find its view. mRedPointFragmentIndex is the
     * same entry's pager position, compared with mLastIndex.
     */
    public int mRedPointTabIndex = -1;
    public int mRedPointFragmentIndex = -1;
    public ExitAdManager mExitAdManager;
    public StatsLocInfo mStatsInfo;
    public StatsEntryInfo mEntryInfo;
    /**
     * Web view that hosts the H5 color-ring order page once initH5CLOManager builds mH5CLOManager.
     */
    public StableWebView mH5CLOStableWebView;
    public H5CLOManager mH5CLOManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmerseStatusBar.transparencyBar(this);
        setContentView(R.layout.activity_home_tab);
        /**标识下客户端已经启动**/
        ProcessHelper.mIsClientRunning = true;
        /**初始化底部导航栏**/
        HomeTabPageMgr homeTabPageMgr = new HomeTabPageMgr();
        // The entry list comes from HomeTabPageMgr. If it is null or empty, no tab views,
        // fragments or adapter are built, but the receiver and the delayed messages below are
        // still set up.
        mTabEntries = homeTabPageMgr.startLoadConfig(this);
        Intent thisIntent = getIntent();
        if (null != thisIntent) {
            mFromPush = thisIntent.getBooleanExtra("from_push", false);
        }

        if (null != mTabEntries && mTabEntries.size() > 0) {

            // 识别屏蔽视频彩铃切换
            Iterator<TabPageEntry> it = mTabEntries.iterator();
            // The video color-ring tab is dropped when the global config disables it. The loop
            // breaks right after list.remove; continuing the iterator after a direct remove would
            // throw ConcurrentModificationException, so only the first matching entry is removed.
            while (it.hasNext()) {
                TabPageEntry entry = it.next();
                if ("视频彩铃".equalsIgnoreCase(entry.name)) {
                    if (!GlobalConfigCenter.getInstance().showHomeTabVring()) {
                        mTabEntries.remove(entry);
                        break;
                    }
                }

            }
            // initView must run before initFragment, because initFragment writes each page's pager
            // position into the TabView at the same index.
            initView();
            if (!AppConfig.isKuYin()) {
                //易点广告逻辑
                initYidianSDK();
            }
            initFragment();
        }

        registerSysMsgBroadcast();
        // Deferred startup steps are staggered: launch init at 200 ms, the notification check at
        // 300 ms, the empty-search recommendation task at 1 s, the own exit ad at 5 s and the
        // third-party exit ad at 8 s.
        mHandler.sendEmptyMessageDelayed(MSG_STARTINIT, 200);
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_NOTIFICATION_PERMISSION, 300);
        mHandler.sendEmptyMessageDelayed(MSG_SEARCH_RING_EMPTY_REQUEST_RECOM, 1000);
        //退出广告信息提前拉取
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_EXIT_AD, 5 * 1000);
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST_THIRD_AD, 8 * 1000);
        // Debug mode for the config center is on only when the build type equals the debug build
        // type.
        GlobalConfigCenter.getInstance().setDebug(TextUtils.equals(AppConfig.BUILD_TYPE, AppConfig.BUILDTYPE_DEBUG));
        // Each of these singletons may return null; the H5 init is skipped in that case.
        GetRingTagMgr getRingTagMgr = GetRingTagMgr.getInstance();
        if (getRingTagMgr != null) {
            getRingTagMgr.initH5();
        }
        GetMVTagMgr getMVTagMgr = GetMVTagMgr.getInstance();
        if (getMVTagMgr != null) {
            getMVTagMgr.initH5();
        }
        ShareCountMgr shareCountMgr = ShareCountMgr.getInstance();
        if (shareCountMgr != null) {
            shareCountMgr.initH5();
        }
        //埋点
        StatsHelper.onActiveEvent();
        // Entry page "0201" matches the location that updateStatsInfo assigns to pager position 0,
        // the first page shown.
        mEntryInfo = new StatsEntryInfo("0201", "", "");
        mStatsInfo = new StatsLocInfo();
        mStatsInfo.setSrcInfo(mEntryInfo.d_srcpage, mEntryInfo.d_srcentry, mEntryInfo.d_srcentryid);
        mStatsInfo.mLocPage = "0201";
        mStatsInfo.mLocName = "铃声首页";
        // Built after mStatsInfo because it takes that object. The exit-ad messages that use it
        // fire seconds later, after onCreate has finished.
        mExitAdManager = new ExitAdManager(this, this, mStatsInfo);
        // Only the view is looked up here. The manager that drives it is created later through
        // MSG_H5COLORRING_ORDER, posted from initLaunch.
        mH5CLOStableWebView = findViewById(R.id.h5clo_webview);
        mH5CLOStableWebView.setUseSoftWare(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        boolean huaweiPay = AppConfig.HUAWEI_PAY;
    }

    /**
     * Returns the pager position, which is a fragment-list index and not a tab-bar index.
     */
    public int getCurrentIndex() {
        return mTabViewPager.getCurrentItem();
    }

    @Override
    public void onDestroy() {
        // Pending messages are dropped first, so no delayed init step runs while the activity is
        // tearing down.
        mHandler.removeCallbacksAndMessages(null);
        cancelUpgrade();
        unRegisterSysMsgBroadcast();
        FrescoHelper.cleanMemCache();
        // Stops the service that startup tasks such as ReqMsgUnreadCountTask were started on.
        stopService(new Intent(this, KuYinService.class));
        GlobalConfigCenter.getInstance().clearConfig();
        RuntimeCacheMgr.getInstance().clear();
        UserInfoMergeAPI.getInstance().onDestroy();
        dismissCreateDlg();
        ReleaseMvAlertWindowManager.getInstance().destroy();
        RequestDebugManager.getInstance().onDestroy();
        WallpaperTipUtil.notifyAddCount(this);
        mExitAdManager.cancelRequest();
        // Clears the running flag that onCreate set.
        ProcessHelper.mIsClientRunning = false;
        RingChargeStatusMergeManager.getInstance().clear();
        //动态彩铃处理
        if (mH5CLOManager != null) {
            // The H5 manager is destroyed and the reference cleared, so a later onResume or
            // onPause cannot reach it.
            mH5CLOManager.onDestroy("exit app");
            mH5CLOManager = null;
        }
        VideoWallPaperManager.savePreviewWallpaper(this, null);
        super.onDestroy();
        // The hot-fix process check runs last, after the framework's own destroy work.
        HotFixManager.getInstance().checkNeedKillProcess2HotFix(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Switches to a page only when the extra is present. An index outside mFragmentList
        // ignores both the switch and the bundle; for example, index 3 with three fragments is
        // dropped.
        if (intent.hasExtra(KEY_SWITCHTAB_INDEX)) {
            int pageIndex = intent.getIntExtra(KEY_SWITCHTAB_INDEX, 0);
            Bundle argumentBundle = intent.getBundleExtra(BUNDLE_ARGUMENT_BUNDLE);
            if (ListUtils.isIndexValid(mFragmentList, pageIndex)) {
                if (mFragmentList.get(pageIndex) instanceof IRefreshBundle) {
                    IRefreshBundle refreshBundle = (IRefreshBundle) mFragmentList.get(pageIndex);
                    refreshBundle.setResourceBundle(argumentBundle);
                }
                mTabViewPager.setCurrentItem(pageIndex);
                // Closes the create dialog so the selected page is not hidden behind it.
                dismissCreateDlg();
            }
        }
        // forceExit sends this action. Finishing here closes the screen whether or not a tab
        // switch was also requested.
        if (ON_NEW_INTENT_FORCE_EXIT.equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle calls reach the H5 manager only after MSG_H5COLORRING_ORDER has created it.
        if (mH5CLOManager != null) {
            mH5CLOManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mH5CLOManager != null) {
            mH5CLOManager.onPause();
        }

    }

    @Override
    public void onPageScrolled(int position, float ratio, int positionPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Order matters here: setTabColor updates mLastIndex, and refreshMineRedPoint then compares
     * that updated value with the red-point page.
     */
    @Override
    public void onPageSelected(int position) {
        mCurPosition = position;
        updateStatsInfo(position);

        setTabColor(position);
        refreshMineRedPoint();
        clearWallpaperTip();
        // Bounds check before letting the selected page apply its own immersive status bar style.
        if (position >= 0 && position < mFragmentList.size()) {
            Fragment fragment = mFragmentList.get(position);
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.setImmerseStatusBar(this);
            }
        }
    }

    /**
     * Maps a pager position to a stats location code and name. Position 1 is the "mine" page when
     * HUAWEI_PAY is set and video color ring otherwise. Positions above 3 leave the previous
     * values unchanged.
     */
    private void updateStatsInfo(int position) {
        if (position == 0) {
            mStatsInfo.mLocPage = "0201";
            mStatsInfo.mLocName = "铃声首页";
        } else if (position == 1) {
            if (AppConfig.HUAWEI_PAY) {
                mStatsInfo.mLocPage = "0601";
                mStatsInfo.mLocName = "我的页面";
            } else {
                mStatsInfo.mLocPage = "0301";
                mStatsInfo.mLocName = "视频彩铃";
            }
        } else if (position == 2) {
            mStatsInfo.mLocPage = "1401";
            mStatsInfo.mLocName = "视频铃声";
        } else if (position == 3) {
            mStatsInfo.mLocPage = "0601";
            mStatsInfo.mLocName = "我的页面";
        }
    }

    @Override
    public void onClick(View v) {
        // The wallpaper tip jumps to pager position 2, but only when at least three tab views
        // exist.
        if (v == mSmallVideoTipView) {
            if (ListUtils.isIndexValid(mTabViews, 2)) {
                mTabViewPager.setCurrentItem(2);
            }
        } else {
            if (mTabViews != null) {
                int len = mTabViews.size();
                for (int i = 0; i < len; i++) {
                    TabView tabViews = mTabViews.get(i);
                    if (v == tabViews.mRootView) {
                        // A type-2 tab never moves the pager: it hides its red point and opens the
                        // create dialog. Page tabs move the pager to the position stored in
                        // mIndex.
                        if (mTabEntries.get(i).type == 2) {
                            tabViews.mRPView.setVisibility(View.INVISIBLE);
                            goToActivity();
                        } else {
                            mTabViewPager.setCurrentItem(tabViews.mIndex);
                        }
                    }
                    // Any tab click also hides the wallpaper tip.
                    clearWallpaperTip();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back presses never call super; exiting is decided entirely by adjustTaskAndExit.
        adjustTaskAndExit();
    }

    @Override
    public void onAdExit() {
        // Called by ExitAdManager when the user chooses to exit from the ad dialog. It exits
        // directly, without the double-press window.
        doExit();
    }

    /**
     * Declared static so it holds no implicit reference to the activity; only the weak reference
     * below can reach it.
     */
    private static class MyHandler extends Handler {
        public WeakReference<HomeTabActivity> mRef;

        public MyHandler(HomeTabActivity activity) {
            mRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (null == mRef) {
                return;
            }

            // The activity may already have been collected when a delayed message arrives; the
            // message is then ignored.
            HomeTabActivity hmActivity = mRef.get();
            if (null == hmActivity) {
                return;
            }
            switch (msg.what) {
                case MSG_STARTINIT: {
                    hmActivity.initLaunch();
                }
                break;
                case MSG_ID_UPDATE_PHONE_SHOW_DAILY: {
                    // Reads the stored push token from preferences and passes it to the call-show
                    // daily update.
                    SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(hmActivity);
                    String tokenid = preferencesUtils.getString("push_token");
                    CallShowLocalManager.getInstance().updatePhoneShowDaily(hmActivity, tokenid, false, false);
                }
                break;
                case MSG_CHECK_NOTIFICATION_PERMISSION: {
                    hmActivity.checkNotificationPermission();
                }
                break;
                case MSG_DISMISS_WALLPAPER_TIP: {
                    hmActivity.clearWallpaperTip();
                }
                break;
                case MSG_SEARCH_RING_EMPTY_REQUEST_RECOM: {
                    KuYinService.startServiceTask(hmActivity, RingSearchResultEmptyTask.class, false, null);
                }
                break;
                // Fetches the own exit ad ahead of time, so a back press can show it without
                // waiting.
                case MSG_REQUEST_EXIT_AD:
                    hmActivity.mExitAdManager.requestExitAd();
                    break;
                case MSG_REQUEST_THIRD_AD:
                    // mExitAdsListener stores a usable third-party ad in mExitThirdAd.
                    hmActivity.mExitAdManager.loadThirdExitAd(hmActivity.mExitAdsListener);
                    break;
                case MSG_H5COLORRING_ORDER:
                    // Reached from initLaunch. Building the H5 manager in a separate message keeps
                    // it off the first init pass.
                    hmActivity.initH5CLOManager();
                    break;
                default:
                    break;
            }
        }
    }

    private void initYidianSDK() {

    }
    /**
     * Builds one tab view for each entry and adds them in list order to the bottom bar. Tabs with
     * readPoint use the layout that contains a red-point view, which starts out invisible.
     */
    private void initView() {
        mSmallVideoTipView = findViewById(R.id.iv_wallpaper_tips);
        mBottomTabLLyt = findViewById(R.id.llyt_bottom_tab);
        mTabViewPager = findViewById(R.id.home_tab_viewpager);
        mTabViewPager.setNoScroll(true);
        mTabViewPager.addOnPageChangeListener(this);

        mTabViews = new ArrayList<>(mTabEntries.size());
        for (TabPageEntry entry : mTabEntries) {
            TabView tabView = new TabView();
            View rootView;
            if (entry.readPoint) {
                rootView = LayoutInflater.from(this).inflate(R.layout.tab_point, null);
                tabView.mRPView = rootView.findViewById(R.id.view_redpoint);
                tabView.mRPView.setVisibility(View.INVISIBLE);
                // Records the tab-bar index of the red-point tab. If several entries set
                // readPoint, the last one wins.
                mRedPointTabIndex = mTabEntries.indexOf(entry);
            } else {
                rootView = LayoutInflater.from(this).inflate(R.layout.tab_nor, null);
            }
            tabView.mRootView = rootView;
            tabView.mTabIv = rootView.findViewById(R.id.iv_tab);
            tabView.mTabTv = rootView.findViewById(R.id.tv_tab);
            tabView.mTabTv.setText(entry.name);
            tabView.mTabTv.setTextColor(ContextCompat.getColor(this, R.color.color_tab_text));
            tabView.mTabIv.setImageDrawable(entry.getDrawableNor());
            tabView.mRootView.setOnClickListener(this);

            // Zero width with weight 1 makes every tab take an equal share of the bar's width.
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            llp.gravity = Gravity.CENTER_VERTICAL;
            llp.weight = 1;

            // The type-2 entry is remembered so goToActivity can highlight it and reset it
            // afterwards.
            if (entry.type == 2) {
                tabView.mTabTv.setText(entry.name);
                mCreateTabView = tabView;
                mCreateTabEntry = entry;
            }
            mBottomTabLLyt.addView(rootView, llp);
            mTabViews.add(tabView);
        }
    }

    private void initFragment() {
        int size = mTabEntries.size();
        int index = 0;
        // Only type-1 entries get a fragment. The counter gives each page tab its pager position;
        // for example, entries [page, page, create, page] get mIndex 0, 1, (none), 2. Non-page
        // tabs keep the mIndex that TabView starts with.
        for (int i = 0; i < size; i++) {
            TabPageEntry entry = mTabEntries.get(i);
            if (entry.type == 1) {
                Fragment fragment = entry.getFragment();
                // The recommend page is told whether the launch came from a push.
                if (fragment instanceof RecommendTabFragment) {
                    Bundle bd = new Bundle();
                    bd.putBoolean("from_push", mFromPush);
                    fragment.setArguments(bd);
                }
                mFragmentList.add(fragment);
                TabView tabViews = mTabViews.get(i);
                tabViews.mIndex = index++;
                if (entry.readPoint) {
                    // Pager position of the red-point entry, if that entry is a page.
                    mRedPointFragmentIndex = mFragmentList.size() - 1;
                }
            }
        }

        if (null != mFragmentList && !mFragmentList.isEmpty()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            HomeTabAdapter mTabAdapter = new HomeTabAdapter(fragmentManager, mFragmentList);
            mTabViewPager.setAdapter(mTabAdapter);
            // The limit is set to size - 1 so every page stays alive, and switching tabs never
            // recreates a fragment. With four fragments the limit is 3.
            mTabViewPager.setOffscreenPageLimit(mFragmentList.size() - 1);
        }

        /**给最初选中的第一个tab颜色设为选中色**/
        setTabColor(0);
    }

    /**
     * The flag set here lets unRegisterSysMsgBroadcast run safely even if registration never
     * happened or has already been undone.
     */
    private void registerSysMsgBroadcast() {
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction("broadcast_action_force_upgrade_cancel");
        msgFilter.addAction("broadcast_action_mine_tab_red_point");
        msgFilter.addAction("action_exit_app");
        registerReceiver(SystemMessageReceive, msgFilter);
        mSystemMessageRegistered = true;
    }

    private void unRegisterSysMsgBroadcast() {
        if (!mSystemMessageRegistered) {
            return;
        }
        mSystemMessageRegistered = false;
        unregisterReceiver(SystemMessageReceive);
    }

    /**
     * Starts this activity again with the force-exit action; onNewIntent finishes the activity
     * when it receives that action.
     */
    private void forceExit() {
        Intent intent = new Intent(HomeTabActivity.this, HomeTabActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(ON_NEW_INTENT_FORCE_EXIT);
        startActivity(intent);
    }

    private void cancelUpgrade() {
        // Releases the upgrade manager that afterLauncherCheckFinish created, if any.
        if (mUpgradeMgr != null) {
            mUpgradeMgr.onDestory();
            mUpgradeMgr = null;
        }
    }

    /**
     * 客户端的一些初始化操作，不要堵塞主线程过久
     */
    private void initLaunch() {
        // Runs from MSG_STARTINIT, 200 ms after onCreate, on the main thread.
        RedPointManager.getInstance().init(getApplicationContext());
        PlayerController.getInstance().initLaunch();
        preLoadColorRingJS();
        // The H5 color-ring manager is queued as its own message instead of being built inline.
        mHandler.sendEmptyMessage(MSG_H5COLORRING_ORDER);
        preLoadChargeRingJS();
        /**启动后查询一次用户信息**/
        QueryUserHelper.getInstance().startQueryByUsId(HomeTabActivity.this, UserMgr.getInstance().getUsId(), false);
        /**首页请求消息未读数**/
        KuYinService.startServiceTask(this, ReqMsgUnreadCountTask.class, false, null);
        /**初始化SDK**/
        ShareAccountConfig.initQQWX(getApplicationContext(), this.getString(R.string.core_biz_share_QQ_APP_ID), this.getString(R.string.core_biz_share_WEIXIN_APP_ID));
        // Share SDKs are configured with app keys from string resources.
        ShareAccountConfig.initWeibo(getApplicationContext(), this.getString(R.string.core_biz_share_SINA_APP_KEY),
                this.getString(R.string.core_biz_share_SINA_APP_SECRET), this.getString(R.string.core_biz_share_SINA_REDIRECT_URL));
        SettingMgr.getInstance().syncOldSwitch(this);
        ReleaseMvAlertWindowManager.getInstance().initWindowManager(this);
    }

    private void preLoadColorRingJS() {
        // The manager may be null; it is initialised and then preloaded only when present.
        ColorRingSetMgr colorRingSetMgr = ColorRingSetMgr.getInstance();
        if (null != colorRingSetMgr) {
            colorRingSetMgr.init(HomeTabActivity.this);
            colorRingSetMgr.preLoad();
        }
    }

    private void preLoadChargeRingJS() {
        ChargeRingSetMgr chargeRingSetMgr = ChargeRingSetMgr.getInstance();
        if (null != chargeRingSetMgr) {
            chargeRingSetMgr.init(HomeTabActivity.this);
            chargeRingSetMgr.preLoad();
        }
    }

    /**
     * Highlights the tab whose mIndex equals the position, resets only the previously highlighted
     * tab, then stores the position in mLastIndex. For example, moving from 0 to 2 highlights
     * mIndex 2 and resets mIndex 0. Passing -1 resets the last page tab and leaves nothing
     * recorded to reset next time.
     */
    private void setTabColor(int position) {
        if (null != mTabViews) {
            int size = mTabViews.size();
            for (int i = 0; i < size; i++) {
                TabView viewItem = mTabViews.get(i);
                if (viewItem.mIndex == position) {
                    viewItem.mTabTv.setTextColor(ContextCompat.getColor(this, R.color.lib_view_theme_color));
                    // KuYin builds set an animated selected icon and start it; other builds use a
                    // static selected drawable.
                    if (AppConfig.isKuYin()) {
                        viewItem.mTabIv.setImageDrawable(mTabEntries.get(i).getAnimDrawableSel());
                        AnimationDrawable animDrawable = (AnimationDrawable) viewItem.mTabIv.getDrawable();
                        if (null != animDrawable) {
                            animDrawable.start();
                        }
                    } else {
                        viewItem.mTabIv.setImageDrawable(mTabEntries.get(i).getDrawableSel());
                    }
                } else {
                    // Only the previously selected page tab is reset. The mIndex != -1 check skips
                    // tabs that have no pager position.
                    if (viewItem.mIndex == mLastIndex
                            &&viewItem.mIndex!=-1) {
                        viewItem.mTabTv.setTextColor(ContextCompat.getColor(this, R.color.color_tab_text));
                        viewItem.mTabIv.setImageDrawable(mTabEntries.get(i).getDrawableNor());
                    }
                }
            }
            mLastIndex = position;
        }
    }

    private void refreshMineRedPoint() {
        RedPointManager manager = RedPointManager.getInstance();
        // If the red-point page is the one now shown, the manager's new-item flag is cleared and
        // the dot hidden. Otherwise the dot follows hasNewMineTab. For example, with the red-point
        // page at position 3 and mLastIndex 3, the dot is hidden and reset.
        if (mRedPointTabIndex != -1 && mRedPointFragmentIndex == mLastIndex) {
            manager.resetNewMineTab();
            setMineRedPointVisible(false);
        } else {
            setMineRedPointVisible(manager.hasNewMineTab());
        }
    }

    private void setMineRedPointVisible(boolean visible) {
        // Does nothing when there is no red-point tab or its index is past the tab views.
        if (mRedPointTabIndex != -1 && mRedPointTabIndex < mTabViews.size()) {
            TabView rpViewItem = mTabViews.get(mRedPointTabIndex);
            if (null != rpViewItem) {
                if (visible) {
                    rpViewItem.mRPView.setVisibility(View.VISIBLE);
                } else {
                    rpViewItem.mRPView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    private void readPhoneStatePermission() {
        // Asks for READ_PHONE_STATE with an explanation message. Only a grant that includes that
        // permission leads to the IMEI init in AppConfig.
        checkAndRequestPermissions("为正常展示来去电秀，请允许读取通话状态", REQUEST_CODE_PERMISSION_PHONE_STATE, new OnPermissionListener() {
            @Override
            public void onPermGranted(int i, List<String> list) {
                for (String s : list) {
                    Logger.log().e(TAG, "onPermGranted：" + s);
                }
                if (!ListUtils.isEmpty(list)) {
                    if (list.contains(Manifest.permission.READ_PHONE_STATE)) {
                        AppConfig.initIMEI(getApplication());
                    }
                }
            }

            @Override
            public void onPermDenied(int i, List<String> list) {
                for (String s : list) {
                    Logger.log().e(TAG, "onPermDenied：" + s);
                }
            }

            @Override
            public void onPermSystemSettingResult(int i) {
            }
        }, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Back-press order: a pending MV DIY task blocks exit. A press within 3000 ms of the last
     * toast exits. Otherwise an own exit ad is shown, else a stored third-party ad, else the
     * toast. For example, with no ads, presses at 0 ms and 2000 ms exit, while presses at 0 ms and
     * 4000 ms show the toast twice.
     */
    private void adjustTaskAndExit() {
        /**有视频DIY任务时不退出**/
        if (MvDiyCenterMgr.getInstance().checkHasMvDiyTask(1)) {
            return;
        }
        if (System.currentTimeMillis() - mClickBackTime <= 3000) {
            exitUseTime();
            return;
        }
        if (mExitAdManager.hasValidExitAd()) {
            mExitAdManager.updateStatsInfo(mStatsInfo);
            mExitAdManager.showExitAdDialog();
        } else if (mExitThirdAd != null) {
            // The callback passed in posts MSG_REQUEST_THIRD_AD, so another third-party ad is
            // loaded for the next time.
            mExitAdManager.showThirdExitAdDialog(mExitThirdAd, () -> mHandler.sendEmptyMessage(MSG_REQUEST_THIRD_AD));
        } else {
            exitUseTime();
        }
    }

    /**
     * The first press outside the window records the time and shows the toast. A press inside it
     * exits.
     */
    private void exitUseTime() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mClickBackTime > 3000) {
            mClickBackTime = currentTime;
            Toast.makeText(this, R.string.app_press_back_exit, Toast.LENGTH_LONG).show();
            return;
        }
        doExit();
    }


    private void doExit() {
        // Static app config is released before the activity finishes.
        AppConfig.destory();
        finish();
    }

    private void afterLauncherCheckFinish() {
        // The upgrade manager is created once and reused; cancelUpgrade releases it in onDestroy.
        if (null == mUpgradeMgr) {
            mUpgradeMgr = new UpgradeMgr(HomeTabActivity.this, AppConfig.APP_NAME, AppConfig.PACKAGE_NAME);
        }
        /**启动自动检测升级**/
        mUpgradeMgr.startAutoUpgrade(mEntryInfo);
        // 签到弹窗
        if (AppConfig.isKuYin()) {
            // Skipped while finishing or after a first attempt. Any exception from the router or
            // the dialog is caught, so startup work is not interrupted.
            if (!isFinishing() && !mHasShowSignDlg) {
                try {
                    mHasShowSignDlg = true;
                    IMine iMine = Router.getInstance().getMineImpl();
                    if (null != iMine) {
                        iMine.showDaySignDlg(HomeTabActivity.this, getSupportFragmentManager());
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    private void checkNotificationPermission() {
        // afterLauncherCheckFinish runs directly when checkPushStatus returns false. Otherwise it
        // runs from the prompt's OK or Cancel callback, so upgrade and sign-in wait for the user's
        // answer.
        if (!NotificationPermissionHelper.checkPushStatus(this, new NotificationPermissionHelper.OnNotificationPmsListener() {
            @Override
            public void onClickOk() {
                afterLauncherCheckFinish();
            }

            @Override
            public void onClickCancel() {
                afterLauncherCheckFinish();
            }
        })) {
            afterLauncherCheckFinish();
        }
    }

    private void goToActivity() {
        // Stores a preference flag recording that the create entry was clicked.
        SharedPreferencesUtils utils = new SharedPreferencesUtils(HomeTabActivity.this);
        utils.put("HOME_CREATE_ENTRY_CLICKED", true);
        mCreateDlg = new CreateDialog(HomeTabActivity.this, R.anim.lib_view_push_left_in);
        // On dismiss, highlights the current page's tab again and returns the create tab to its
        // normal look. No page tab needs resetting, because mLastIndex is -1 at that point.
        mCreateDlg.setOnDismissListener(dialog -> {
            setTabColor(mCurPosition);
            if (mCreateTabView != null && mCreateTabEntry != null) {
                mCreateTabView.mTabIv.setImageDrawable(mCreateTabEntry.getDrawableNor());
                mCreateTabView.mTabTv.setTextColor(ContextCompat.getColor(HomeTabActivity.this, R.color.color_tab_text));
            }
        });
        mCreateDlg.show();
        if (mCreateTabView != null && mCreateTabEntry != null) {
            // While the dialog is open, the page tab loses its highlight (-1) and the create tab
            // takes the selected look.
            setTabColor(-1);
            mCreateTabView.mTabIv.setImageDrawable(mCreateTabEntry.getDrawableSel());
            mCreateTabView.mTabTv.setTextColor(ContextCompat.getColor(this, R.color.lib_view_theme_color));
        }
    }

    private void dismissCreateDlg() {
        if (null != mCreateDlg) {
            // The field is cleared after dismiss, so later calls from onNewIntent or onDestroy do
            // nothing.
            mCreateDlg.dismiss();
            mCreateDlg = null;
        }
    }

    private void clearWallpaperTip() {
        if (mSmallVideoTipView == null) {
            return;
        }
        if (mSmallVideoTipView.getVisibility() == View.VISIBLE) {
            // The running animation is cleared before the tip is hidden; otherwise it would keep
            // running on the hidden view.
            mSmallVideoTipView.clearAnimation();
            mSmallVideoTipView.setVisibility(View.GONE);
        }
    }

    private void showWallpaperTip() {
        // The tip is attempted only once per activity: mWallPaperTipShowed is set on every path,
        // even when the view has no measured width yet and nothing is shown.
        if (mWallPaperTipShowed || !WallpaperTipUtil.needShowTip(this)) {
            clearWallpaperTip();
        } else {
            int screenWidth = DeviceInformation.getDeviceWidth(this);
            int tipWidth = mSmallVideoTipView.getMeasuredWidth();
            Logger.log().e(TAG, "屏幕宽：" + screenWidth);
            Logger.log().e(TAG, "wallpapertip width：" + tipWidth);
            if (screenWidth > 0 && tipWidth > 0) {
                mSmallVideoTipView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSmallVideoTipView.getLayoutParams();
                // 提示箭头对准屏幕宽度 3/10 处的 tab
                layoutParams.leftMargin = 3 * screenWidth / 10 - tipWidth / 2;
                mSmallVideoTipView.setLayoutParams(layoutParams);
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.lib_view_anim_translate_down_up);
                mSmallVideoTipView.startAnimation(animation);
                mSmallVideoTipView.setOnClickListener(this);
                // Except on its first-ever display, the tip hides itself after 10 seconds through
                // MSG_DISMISS_WALLPAPER_TIP.
                if (!WallpaperTipUtil.isFirstShow(this)) {
                    mHandler.sendEmptyMessageDelayed(MSG_DISMISS_WALLPAPER_TIP, 10000);
                }
            }
        }
        mWallPaperTipShowed = true;
    }

    public OnNativeAdsListener mExitAdsListener = new OnNativeAdsListener() {
        @Override
        public void onAdLoadSuccess(int type, ArrayList<INativeAd> ads) {
            // Only the first ad is kept, and only when it has a non-empty content image. A failed
            // or imageless load leaves any earlier ad in place.
            if (ListUtils.isNotEmpty(ads) && !TextUtils.isEmpty(ads.get(0).getContentImg())) {
                mExitThirdAd = ads.get(0);
            }
        }

        @Override
        public void onAdClicked() {
            // Click stats send advert type "3" along with the current location from mStatsInfo.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("d_advertype", "3");
            StatsHelper.onOptEvent("FT76003", mStatsInfo.mLocPage, mStatsInfo.mLocName, mStatsInfo.mLocId, hashMap);
        }

        @Override
        public void onAdLoadFailed(int i, int i1, String s) {

        }
    };

    public void initH5CLOManager() {
        // Created only once. onDestroy nulls it, and onResume and onPause check for null until
        // this has run.
        if (mH5CLOManager == null) {
            mH5CLOManager = new H5CLOManager(mH5CLOStableWebView);
            mH5CLOManager.load(getString(R.string.biz_rb_colorring_set_url));
        }
    }
}
