/*
 * Hosts the app's five-tab home screen: a ViewPager whose pages are fragments built in onCreate,
 * with a bottom row of TextViews that call selectTab and are restyled by updateTabIcons. Startup
 * work is split between delayed messages to MainHandler and this class's run(), which ThreadHelper
 * executes; run() registers tabReceiver, starts or rebinds push, queues keyword, unread-count and
 * ask requests and prepares the webview. Request results come back through onHttpRequestCompleted,
 * which caches data and sets LikeStateHelper flags that refreshTabBadges reads to show or hide the
 * dot on the mine tab. onDestroy and exitApp release receivers, pending requests, temporary
 * folders and player state.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.iflytek.ads.AdManager;
import com.iflytek.ads.OnAdLoadListener;
import com.iflytek.ads.SplashAdLoader;
import com.iflytek.bli.BliManager;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.business.compat.PreloadManager;
import com.iflytek.business.model.OptNodeCache;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.runtime.DiscountActRuntime;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.config.ConfigManager;
import com.iflytek.download.DownloadManager2;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.adduserchannel.AddUserChannelRequest;
import com.iflytek.http.protocol.askringaboutme.MyAsk;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeRequest;
import com.iflytek.http.protocol.askringaboutme.SeekRingAboutMeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.querysearchtips.QuerySearchTipsRequest;
import com.iflytek.http.protocol.querysearchtips.SearchTipResult;
import com.iflytek.http.protocol.queryusermsg.Q_unread_msgtype_count_Result;
import com.iflytek.http.protocol.queryusermsg.UnreadMsgTypeCountRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowColumn;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.releaseringshow.ReleaseTaskManager;
import com.iflytek.player.PlayerService;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.playnotification.RingPlayAtNotificationManager;
import com.iflytek.playnotification.RingPlayNotificationReceiver;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.push.MyPushMessageReceiver;
import com.iflytek.push.PushConfigHelper;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.utils.ThreadHelper;
import com.iflytek.stat.ClientEndStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.adapter.HomeTabAdapter;
import com.iflytek.ui.editorrecommend.fragment.EditorRecommendFragment;
import com.iflytek.ui.fragment.AdsFragment;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.DiscoveryFragment;
import com.iflytek.ui.fragment.minetab.MineTabFragmentV3;
import com.iflytek.ui.fragment.recommend.HomePageTabFragment;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.ui.helper.LikeStateHelper;
import com.iflytek.ui.helper.RingDirHelper;
import com.iflytek.ui.helper.StartupCacheHelper;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.login.contract.LoginContract;
import com.iflytek.ui.login.impl.LoginPresenter;
import com.iflytek.ui.ringshow.CreateSquareFragment;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.ui.vipexpand.VipGuideHelper;
import com.iflytek.ui.vipexpand.VipGuideLoginCallback;
import com.iflytek.ui.vipexpand.VipLoginDialogListener;
import com.iflytek.upgrade.UpgradeManager;
import com.iflytek.utility.BroadcastHelper;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.DeviceUtils;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.FileUtils;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.NumberUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements Runnable so that ThreadHelper.execute(this) at the end of onCreate runs the deferred
 * startup in run(). Implements both HTTP listener interfaces because some requests go straight to
 * HttpRequestInvoker and others go through the background queue; both paths end in
 * onHttpRequestCompleted.
 */
@SuppressLint("NewApi")
public class HomeTabFragmentActivity extends AnimationActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
        , View.OnLongClickListener, OnAdLoadListener, HttpRequestListener, BaseFragment.OnFragmentSwitchListener, HttpRequestQueue.HttpRequestListener, Runnable
{
    /**
     * Built once, when the class is loaded, by appending BliManager's appId, so the action name is
     * specific to each app. run() registers tabReceiver for it, and a matching broadcast
     * reschedules the update check (message 8).
     */
    public static final String broadcastUpdateAction = "broadcast_update_" + BliManager.getInstance().appId;

    /**
     * 主页的ViewPager
     */
    private ViewPager viewPager;

    private ViewGroup adLayout;

    /**
     * Resource ids of the five tab labels in page order. onCreate fills tabViews from them by
     * index, so position i here must match the fragment added at index i.
     */
    private static final int[] tabTextIds = {R.id.tab_1_tx, R.id.tab_2_tx, R.id.tab_3_tx, R.id.tab_4_tx, R.id.tab_5_tx};
    /**
     * 主页面中各个选项卡上的TextView
     */
    private TextView[] tabViews = new TextView[5];

    /**
     * Index 0–4 of the selected page. selectTab and onPageSelected update it, and reportTabEnter,
     * onPause and onActivityResult read it to choose a fragment.
     */
    public int currentTab = 0;
    public int lastSelectedTab = -1;

    /**
     * onCreate fixes the page order: 0 home, 1 editor recommendation or AdsFragment, 2 square, 3
     * discovery, 4 mine. Code below casts by these indexes, for example fragments.get(2) to
     * CreateSquareFragment.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();

    private FragmentManager fragmentManager;

    /**
     * Starting at -1 makes the first back press fall outside the three-second window, because any
     * current time minus -1 is far above 3000.
     */
    private long lastBackPressTime = -1;

    private boolean useFuliTab = false;// 标记是否开启福利Tab

    private SplashAdLoader adHelper;
    private boolean adShowing;
    /**
     * -1 means no ad. refreshAdState sets 1 once an ad is requested, onADLoadSuccess sets 2, and
     * hideAd returns it to -1.
     */
    private int adState = -1;

    private VipGuideHelper vipGuideHelper;

    /**
     * 主界面消息处理
     */
    private static final class MainHandler extends Handler
    {
        /**
         * Held weakly so that queued delayed messages do not keep a finished activity reachable.
         * Once the reference is cleared, handleMessage does nothing.
         */
        WeakReference<HomeTabFragmentActivity> activityRef;

        public MainHandler(HomeTabFragmentActivity activity) {
            this.activityRef = new WeakReference<HomeTabFragmentActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg)
        {
            HomeTabFragmentActivity activity = activityRef.get();
            if (activity != null)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    // Posted from the unread-count result with the total in arg1. The count is
                    // stored for refreshTabBadges, which treats any value above 0 as a reason to
                    // show the dot.
                    case 0:
                    {
                        int allUnReadCount = msg.arg1;
                        LikeStateHelper.getInstance().unreadCount = allUnReadCount;
                        activity.refreshTabBadges();
                    }
                        break;

                    // Scheduled 60 seconds after the login broadcast restarts push. If
                    // PushConfigHelper still reports push as not working, the service is asked to
                    // update the push account.
                    case 1:
                        if (!PushConfigHelper.isPushWorking(activity))
                        {
                            KuRingManagerService.updateBaiduPushAccount(activity);
                        }
                        break;

                    // Sent ten seconds after run() reaches its end. It hands a StartupCacheHelper
                    // bound to this activity to CacheForEverHelper.post.
                    case 3:
                    {
                        StartupCacheHelper helper = new StartupCacheHelper();
                        helper.activity = activity;
                        CacheForEverHelper.post(helper.callback);
                    }
                        break;

                    // Sent 500 ms after onCreate so that the enter statistic is reported for the
                    // starting tab once the pager has been set.
                    case 4:
                        activity.reportTabEnter(true);
                        break;

                    case 8:// 检测版本更新，然后进行提示
                        CheckVersionResult versionResult = MyApplication.getInstance().checkVersionResult;
                        if (versionResult != null && !versionResult.hasShow())// 没显示过
                        {
                            // needUpdate is parsed with 0 as the fallback, so a missing or
                            // non-numeric value skips the dialog. Only 1 or 2 open UpgradeManager,
                            // and the boolean passed is true only for 1. The result is flagged as
                            // shown in every case, so later resumes or update broadcasts do not
                            // show it again.
                            int state = NumberUtil.parseInt(versionResult.getNeedUpdate(), 0);
                            if (state == 2 || state == 1)// 需要更新
                            {
                                new UpgradeManager(activity, activity.getString(R.string.apk_name), versionResult.getUpdateVersion(), "启动检测")
                                        .handleUpdateResult(versionResult, state == 1 ? true : false);
                            }
                            versionResult.setHasShow(true);
                        }
                        break;

                    case 9:
                        BroadcastHelper.send(activity, "kyls.client.start.up");
                        break;

                    case 10:
                    {
                        // The first delivery after creation only clears isFirstResume, because
                        // run() already initialises and preloads the webview at startup. Later
                        // resumes by a logged-in user with a caller re-create the webview and
                        // preload only when PreloadManager's status is -4.
                        if (!activity.isFirstResume)
                        {
                            ConfigInfo config = AppSession.getInstance().getConfigInfo();
                            if (config.isLogin() && config.hasCaller())
                            {
                                // 当前为销毁状态时，重新初始化webview
                                PreloadManager jsPreloadManager = PreloadManager.getInstance();
                                boolean immolated = jsPreloadManager.state.status == -4;
                                if (immolated)
                                {
                                    LogUtil.debug("JSPreloadManager", "当前为销毁状态,重新初始化webview");
                                    // 需要先重新初始化webview
                                    PreloadManager.getInstance().initWebView(activity);
                                }
                                if (immolated)
                                {
                                    // 需要重新刷新页面
                                    PreloadManager.getInstance().preload(config.getCaller());
                                }
                            }
                        }
                        else
                        {
                            activity.isFirstResume = false;
                        }
                    }
                        break;

                    case 11:
                    {
                        // Reads the one-time coupon flag (default true) and releases the config
                        // instance before any view work. The write below opens the store again, so
                        // the image appears only on the first launch that has a rootLayout.
                        ConfigManager configManager = ConfigManager.getInstance();
                        configManager.open("ring_config");
                        boolean isFirstShowCoupon = configManager.getBoolean("key_is_first_show_coupon", true);
                        ConfigManager.releaseInstance();

                        // 第一次显示手机铃声红包
                        if (isFirstShowCoupon && activity.rootLayout != null)
                        {
                            activity.couponShown = true;
                            configManager = ConfigManager.getInstance();
                            configManager.open("ring_config");
                            configManager.putBoolean("key_is_first_show_coupon", false);
                            ConfigManager.releaseInstance();


                            activity.couponImage = new ImageView(activity);
                            activity.couponImage.setImageResource(R.drawable.hongbao_image);
                            activity.couponImage.setOnClickListener(activity);
                            // The image is 43×39 dp, pinned bottom-centre with a 55 dp bottom
                            // margin so it sits above the tab bar. Clicking it goes through
                            // onClick like the square tab, which removes it.
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                    DensityUtils.dip2px(43, activity), DensityUtils.dip2px(39, activity));
                            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            lp.setMargins(0, 0, 0, DensityUtils.dip2px(55, activity));
                            activity.rootLayout.addView(activity.couponImage, lp);

                            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.translate_down_up);
                            activity.couponImage.startAnimation(anim);
                        }
                    }
                        break;
                    // Sent two seconds after onCreate when the intent extra key_push_mv_coupon is
                    // true. It opens the square tab with this keyword.
                    case 12:
                        activity.openSquareWithKeyword("通知|首页|红包专区");
                        break;
                    // Polls every 500 ms until bottom_line has a positive y position in the
                    // window, then stores that y in MyApplication.bottomLineY.
                    case 100:
                        if (activity.bottomLine != null)
                        {
                            int[] local = new int[2];
                            activity.bottomLine.getLocationInWindow(local);
                            if(local[1] <= 0)
                            {
                                // 位置尚未确定时延时重试
                                activity.handler.sendEmptyMessageDelayed(100, 500);
                            }
                            else
                            {
                                MyApplication.getInstance().bottomLineY = local[1];
                            }
                        }
                        break;
                }
            }
        }

    }

    private MainHandler handler = new MainHandler(this);

    private View newMsgDot;
    private boolean mineTabClicked;// 标记我的选项卡是否点击过

    private String currentUserId = null;
    private MyAsk currentAsk = null;

    private int tabIconSize = 0;
    /**
     * 是否是第一次onResume
     */
    private boolean isFirstResume = true;

    private ShareHelper authorizeManager;

    private ColorStateList tabTextColor = null;

    private int selectedTextColor;

    private View bottomLine;

    private ImageView couponImage;
    private RelativeLayout rootLayout;
    private boolean couponShown;

    private int pendingTab = 0;

    private int pendingFlag = 0;

    /**
     * 标记主界面是否处于前台
     */
    public static boolean isForeground = false;

    public static boolean isFirstLaunch = false;

    /**
     * 主界面是否存在（onCreate 之后、onDestroy 之前）
     */
    public static boolean sIsAlive = false;

    /**
     * 切换前的选项卡
     */
    public int previousTab = -1;

    /** The index of the recommend (home page) tab. */
    public static int getRecommendTab()
    {
        return 0;
    }

    /** Index of the home page tab. */
    public static int getHomeTabIndex()
    {
        return 0;
    }

    /** Index of the ring-show square tab. */
    public static int getRingShowTabIndex()
    {
        return 2;
    }

    /** Switches to the tab at index (see selectTab). */
    public final void switchTab(int index)
    {
        selectTab(index);
    }

    /** A like was added or removed: the badges of the tabs are brought up to date. */
    public final void updateLikeState()
    {
        refreshTabBadges();
    }

    /** A ring was downloaded (downloaded true): the "mine" tab shows there is something new. */
    public final void refreshPlayBar(boolean downloaded)
    {
        // ringDownloaded follows the latest call. hasNewDownload and hasNewMineTip are OR-ed, so a
        // later false leaves them set. refreshTabBadges then reads hasNewMineTip.
        LikeStateHelper helper = LikeStateHelper.getInstance();
        helper.ringDownloaded = downloaded;
        helper.hasNewDownload |= downloaded;
        helper.hasNewMineTip |= downloaded;
        refreshTabBadges();
    }

    /** The user's ring show was published (released true): the "mine" tab shows the new work. */
    public final void onRingShowReleased(boolean released)
    {
        // As in refreshPlayBar, these flags are only raised by this method, never cleared.
        LikeStateHelper helper = LikeStateHelper.getInstance();
        helper.hasNewRingShow |= released;
        helper.hasNewMineTip |= released;
        refreshTabBadges();
    }


    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        sIsAlive = true;

        // An intent carrying DESTROY_STACK finishes at once, before any views, fragments or
        // handler messages are set up. sIsAlive has already been set to true just above; onDestroy
        // clears it.
        if (getIntent().getBooleanExtra("com.iflytek.extra.DESTROY_STACK", false))
        {
            finish();
            return;
        }

        AdManager.getInstance();

        isForeground = true;

        setContentView(R.layout.home_tab_activity_layout);
        tabIconSize = DensityUtils.dip2px(26, this);
        viewPager = (ViewPager) findViewById(R.id.home_tab_viewpager);
        adLayout = (ViewGroup) findViewById(R.id.ad_layout);
        viewPager.addOnPageChangeListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        // 初始化标签的颜色
        for (int i = 0; i < tabTextIds.length; i++)
        {
            tabViews[i] = (TextView) findViewById(tabTextIds[i]);
            tabViews[i].setOnClickListener(this);
            tabViews[i].setOnLongClickListener(this);
        }
        newMsgDot = findViewById(R.id.tab_5_newmsg);
        bottomLine = findViewById(R.id.bottom_line);
        // Schedules the first-launch coupon (message 11) one second after creation. It needs
        // rootLayout, which is found above.
        Message message = handler.obtainMessage();
        message.what = 11;
        handler.sendMessageDelayed(message, 1 * 1000);


        fragmentManager = getSupportFragmentManager();

        Intent intent = getIntent();
        String pushPageId = "";
        boolean unLoginSendMvTalent = false;
        boolean showCouponFragment = false;
        if (intent != null)
        {
            if (StringUtils.isNotEmpty(intent.getStringExtra("tag_loc")))
            {
                mLoc = intent.getStringExtra("tag_loc");
            }
            pushPageId = intent.getStringExtra("key_push_pageid");
            // 无帐号推送
            unLoginSendMvTalent = intent.getBooleanExtra("key_push_pageid_mvtalent", false);
            showCouponFragment = intent.getBooleanExtra("key_push_mv_coupon", false);

            if (showCouponFragment)
            {
                handler.sendEmptyMessageDelayed(12, 2000L);
            }
            // A push page id is kept only when it is non-empty and accepted by
            // QueryConfigsResult.isPageIdValid. Anything else is blanked, so the configured first
            // page id is used below.
            if (StringUtils.isNotEmpty(pushPageId)&& QueryConfigsResult.isPageIdValid(pushPageId))
            {
            }
            else
            {
                pushPageId = "";
            }
        }

        authorizeManager = new ShareHelper();
        HomePageTabFragment tabFragment = new HomePageTabFragment();
        tabFragment.setFragmentSwitchListener(this);
        tabFragment.setAuthorizeManager(authorizeManager);
        fragments.add(0, tabFragment);

        QueryConfigsResult loadConfig = MyApplication.getInstance().getQueryConfigsResult();
        // Tab 1 becomes the AdsFragment only when ads are not disabled and the config has an
        // mTabFuli whose link is a valid URL. In that case tab 1 is also relabelled, and
        // updateTabIcons uses the tab_6 icons for it.
        if (!AdManager.isAdDisabled() && loadConfig != null && loadConfig.mTabFuli != null && UrlUtils.isValidUrl(loadConfig.mTabFuli.link)) {
            // 打开福利开关
            useFuliTab = true;
            tabViews[1].setText(StringUtils.isEmpty(loadConfig.mTabFuli.text) ? getString(R.string.home_tab_6_text) : loadConfig.mTabFuli.text);
            fragments.add(1, new AdsFragment());
        } else {
            EditorRecommendFragment recommendFragment = EditorRecommendFragment.newInstance();
            recommendFragment.setAuthorizeManager(authorizeManager);
            recommendFragment.setFragmentSwitchListener(this);
            fragments.add(1, recommendFragment);
        }
        
        CreateSquareFragment createSquare = CreateSquareFragment.newInstance(unLoginSendMvTalent, showCouponFragment, mLoc);
        createSquare.setAuthorizeManager(authorizeManager);
        createSquare.setFragmentSwitchListener(this);
        fragments.add(2, createSquare);

        DiscoveryFragment discoverFragment = DiscoveryFragment.getInstance();
        discoverFragment.setAuthorizeManager(authorizeManager);
        discoverFragment.setFragmentSwitchListener(this);
        fragments.add(3, discoverFragment);

        MineTabFragmentV3 mineFragment = MineTabFragmentV3.newInstance();
        mineFragment.setAuthorizeManager(authorizeManager);
        mineFragment.setFragmentSwitchListener(this);
        fragments.add(4, mineFragment);

        fragmentManager = getSupportFragmentManager();
        // With five pages, an offscreen limit of getTabCount() - 1 = 4 keeps every page attached
        // in the ViewPager, so switching tabs does not tear down fragment views.
        viewPager.setAdapter(new HomeTabAdapter(fragmentManager, fragments));
        viewPager.setOffscreenPageLimit(getTabCount() - 1);

        QueryConfigsResult configResult = MyApplication.getInstance().getQueryConfigsResult();
        if (StringUtils.isEmpty(pushPageId))
        {
            if (configResult != null)
            {
                pushPageId = configResult.mFirstPageId;
            }
            else
            {
                pushPageId = "";
            }
        }

        if (StringUtils.isEmpty(pushPageId))
        {
            pushPageId = "";
        }

        // The first character of the page id picks the tab. For example, "42" gives tab 4 and logs
        // the shortcut event, while "60" matches none of 0–4, keeps tab 0 and opens
        // DayRegisterActivity below. An empty id keeps tab 0.
        if (pushPageId.startsWith("0"))
        {
            currentTab = 0;
        }
        if (pushPageId.startsWith("1"))
        {
            currentTab = 1;
        }
        if (pushPageId.startsWith("2"))
        {
            currentTab = 2;
        }
        if (pushPageId.startsWith("3"))
        {
            currentTab = 3;
        }
        if (pushPageId.startsWith("4"))
        {
            currentTab = 4;
            // 进入“我的铃声”次数统计
            EventStatUtils.onEvent(HomeTabFragmentActivity.this, "click_myring_shrotcut");
        }
        if ("60".equals(pushPageId))
        {
            Intent signIntent = new Intent(this, DayRegisterActivity.class);
            signIntent.putExtra("requestmainurl", true);
            signIntent.putExtra("tag_loc", mLoc);
            startActivity(signIntent, R.anim.alpha_in, R.anim.alpha_out);
        }

        // Icons are set explicitly because the pager reports onPageSelected only when the item
        // changes, so starting on tab 0 produces no callback.
        updateTabIcons(currentTab);
        viewPager.setCurrentItem(currentTab);

        lastSelectedTab = currentTab;

        handler.sendEmptyMessageDelayed(4, 500);// 报送首页tab统计点

        // Starts the bottom_line position polling that is handled as message 100.
        handler.sendEmptyMessageDelayed(100, 500);

        // ThreadHelper must be initialised before ThreadHelper.execute runs at the end of
        // onCreate.
        ThreadHelper.init(this);
        if (com.iflytek.smartcall.helper.ContactPermissionHelper.hasPermission(this))
        {
            BroadcastHelper.send(this, "kyls.action.verify.contact.permission.success");
        }

        refreshAdState();

        // Message 9 sends the startup broadcast one second after creation.
        handler.sendEmptyMessageDelayed(9, 1000L);
        // 延后的启动工作（广播、通知栏播放、未读数、热词）在后台线程执行
        ThreadHelper.execute(this);
    }

    /**
     * For ad-free users this requests no ad and hides one that is already showing. Otherwise it
     * marks adState 1 once; repeated calls while adState is 1 or an ad is showing return early.
     * The login, logout and member-state broadcasts call it again. An IllegalArgumentException
     * from AdManager or OptNodeCache leads to hideAd.
     */
    private void refreshAdState()
    {
        try {
            if (adHelper == null)
            {
                adHelper = AdManager.getInstance();
            }
            if (adHelper == null || OptNodeCache.getInstance().isAdFree())
            {
                if (adShowing)
                {
                    hideAd();
                }
                return;
            }
            if (adState == 1 || adShowing)
            {
                return;
            }
            adState = 1;
        }catch (IllegalArgumentException e){
            hideAd();
        }
    }

    /**
     * Callback for a loaded ad. The ad-free check is repeated because membership can change
     * between the request and the load. Otherwise the ad area is shown and adState becomes 2.
     */
    public void onADLoadSuccess(View adView)
    {
        if (OptNodeCache.getInstance().isAdFree())
        {
            hideAd();
            return;
        }
        adLayout.setVisibility(View.VISIBLE);
        adShowing = true;
        adState = 2;
    }

    /**
     * Acts only when an ad helper exists, an ad is showing and OptNodeCache reports ad-free. In
     * that case the ad area is hidden and adState is reset to -1; in any other case nothing
     * changes.
     */
    private void hideAd()
    {
        if (adHelper == null || !adShowing || !OptNodeCache.getInstance().isAdFree())
        {
            return;
        }
        adLayout.setVisibility(View.GONE);
        adShowing = false;
        adState = -1;
    }

    /**
     * A null or empty list gives 0; otherwise the result is the list size, which is 5 after
     * onCreate.
     */
    private int getTabCount()
    {
        if (fragments == null || fragments.isEmpty())
        {
            return 0;
        }
        return fragments.size();
    }

    /**
     * 获取发现Fragment的位置
     *
     * @return int
     */
    public static int discoveryTabIndex()
    {
        return 3;
    }

    /**
     * Matches the MineTabFragmentV3 position set in onCreate and the index-4 checks in selectTab
     * and updateNewMsgDot.
     */
    public static int mineTabIndex()
    {
        return 4;
    }

    /**
     * 获取广场Fragment的位置
     *
     * @return int
     */
    public static int squareTabIndex()
    {
        return 2;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        if (intent != null)
        {
            // A new intent that arrives while the notification player has an item is treated as a
            // notification click and flagged on RingPlayAtNotificationManager.
            if (RingPlayAtNotificationManager.getInstance().currentItem != null)
            {
                RingPlayAtNotificationManager.getInstance().notificationClicked = true;
            }
            // 切换到对应的tab
            String pushPageId = intent.getStringExtra("local_push_pageid");
            if (StringUtils.isNotEmpty(pushPageId))
            {
                // Uses the same first-character mapping as onCreate, but reads the
                // local_push_pageid key. For example, "3" selects discovery, while an id starting
                // with any other character leaves tab at -1, and nothing changes.
                int tab = -1;
                if (pushPageId.startsWith("0"))
                {
                    tab = 0;
                }
                if (pushPageId.startsWith("1"))
                {
                    tab = 1;
                }
                if (pushPageId.startsWith("2"))
                {
                    tab = 2;
                }
                if (pushPageId.startsWith("3"))
                {
                    tab = 3;
                }
                if (pushPageId.startsWith("4"))
                {
                    tab = 4;
                }
                if (tab != -1)
                {
                    selectTab(tab);
                }
            }
            else
            {
                // Without a page id, the mv-talent push flag opens the square tab and its talent
                // entry. It uses the intent's tag_loc, or the previous mLoc when that extra is
                // empty.
                boolean unLoginSendMvTalent = intent.getBooleanExtra("key_push_pageid_mvtalent", false);
                if (unLoginSendMvTalent)
                {
                    if (StringUtils.isNotEmpty(intent.getStringExtra("tag_loc")))
                    {
                        mLoc = intent.getStringExtra("tag_loc");
                    }
                    selectTab(2);
                    ((CreateSquareFragment) fragments.get(2)).openMvTalent(mLoc);
                }
            }
        }
    }

    /**
     * Swaps each tab's top compound drawable and text colour so that only the selected tab shows
     * its _select icon and the tab_text_color_sel colour. Values other than 0–4 return before any
     * view is touched.
     */
    private void updateTabIcons(int selected)
    {
        if (selected < 0 || selected > getTabCount())
        {
            return;
        }

        int selectedIndex;
        switch (selected)
        {
            case 0:
                selectedIndex = 0;
                break;
            case 1:
                selectedIndex = 1;
                break;
            case 2:
                selectedIndex = 2;
                break;
            case 3:
                selectedIndex = 3;
                break;
            case 4:
                selectedIndex = 4;
                break;
            default:
                return;
        }
        // Colours and drawables are loaded lazily and cached in fields, so the first call decides
        // which icon set is cached for index 1 (tab_2 or tab_6). useFuliTab is set in onCreate
        // before that first call.
        if (selectedTextColor == 0)
        {
            selectedTextColor = getResources().getColor(R.color.tab_text_color_sel);
        }

        int[] unIconDrawableId = new int[]{R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3, R.drawable.tab_4, R.drawable.tab_5};
        if (this.useFuliTab)
        {// 替换福利的图标
            unIconDrawableId[1] = R.drawable.tab_6;
        }
        int[] selIconDrawableId = new int[]{R.drawable.tab_1_select, R.drawable.tab_2_select, R.drawable.tab_3_select, R.drawable.tab_4_select, R.drawable.tab_5_select};
        if (this.useFuliTab)
        {// 替换福利的图标
            selIconDrawableId[1] = R.drawable.tab_6_select;
        }
        if(tabTextColor == null)
        {
            tabTextColor = getResources().getColorStateList(R.color.tab_text_color);
        }

        for (int i = 0; i < 5; i++)
        {
            if (selectedIndex == i)
            {
                if (selectedIcons[i] == null)
                {
                    selectedIcons[i] = getResources().getDrawable(selIconDrawableId[i]);
                }
                if (selectedIcons[i] != null)
                {
                    // Bounds must be set before setCompoundDrawables can draw the icon; each icon
                    // is a square of tabIconSize (26 dp).
                    selectedIcons[i].setBounds(0, 0, tabIconSize, tabIconSize);
                    tabViews[i].setCompoundDrawables(null, selectedIcons[i], null, null);
                }

                tabViews[i].setTextColor(selectedTextColor);
            }
            else
            {
                if (unselectedIcons[i] == null)
                {
                    unselectedIcons[i] = getResources().getDrawable(unIconDrawableId[i]);
                }

                if (unselectedIcons[i] != null)
                {
                    unselectedIcons[i].setBounds(0, 0, tabIconSize, tabIconSize);
                    tabViews[i].setCompoundDrawables(null, unselectedIcons[i], null, null);
                }

                tabViews[i].setTextColor(tabTextColor);
            }
        }

        // Landing on the square tab records that its tip was seen; tapping the square tab in
        // onClick does the same.
        if (2 == selected)
        {
            markMvSetPhoneShowTipShown();
        }
    }

    /**
     * Writes true under click_maintab_mvsetphoneshow_tip the first time only. The read and the
     * write each open ring_config and release the ConfigManager instance afterwards.
     */
    private static void markMvSetPhoneShowTipShown()
    {
        boolean mvSetPhoneShowTipShown = false;

        ConfigManager configManager = ConfigManager.getInstance();
        configManager.open("ring_config");
        mvSetPhoneShowTipShown = configManager.getBoolean("click_maintab_mvsetphoneshow_tip", false);
        ConfigManager.releaseInstance();

        if (!mvSetPhoneShowTipShown)
        {
            configManager = ConfigManager.getInstance();
            configManager.open("ring_config");
            configManager.putBoolean("click_maintab_mvsetphoneshow_tip", true);
            ConfigManager.releaseInstance();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        isForeground = true;

        refreshTabBadges();

        // The update check (message 8) is rescheduled only when the network is available. Removing
        // any pending message 8 first keeps a single check queued when resumes come in quick
        // succession. Message 10 is sent on every resume.
        if (DeviceUtils.isNetworkAvailable())
        {
            final int defaultDelay = 1 * 1000;
            handler.removeMessages(8);
            handler.sendEmptyMessageDelayed(8, defaultDelay);
        }
        handler.sendEmptyMessageDelayed(10, 1500);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Forwards onPause only to the visible page, after checking currentTab against the list
        // bounds.
        if (currentTab >= 0 && currentTab < fragments.size() && fragments.get(currentTab) != null)
        {
            fragments.get(currentTab).onPause();
        }

    }

    /**
     * 主动释放内存
     *
     */
    @Override
    protected void onDestroy()
    {
        // Pending messages are dropped first, so no delayed handler work (coupon, update dialog,
        // position polling) runs during teardown.
        handler.removeCallbacksAndMessages(null);
        sIsAlive = false;

        MyApplication.getInstance().onMainExit(false);
        stopService(new Intent(this, KuRingManagerService.class));

        // tabReceiver is registered inside run(), so this flag tells whether registration actually
        // happened before unregistering.
        if (this.receiverRegistered)
        {
            unregisterReceiver(tabReceiver);
        }

        // Only requests sent directly through HttpRequestInvoker are kept in these fields;
        // requests that went to the background queue are not cancelled here.
        if (keywordsRequest != null)
        {
            keywordsRequest.cancel();
            keywordsRequest = null;
        }

        if (this.searchTipRequest != null)
        {
            this.searchTipRequest.cancel();
            this.searchTipRequest = null;
        }

        hideAd();

        // The release folder is deleted, and a media scan broadcast is sent for it, only when
        // ReleaseTaskManager has no task. The temp folder below is deleted every time.
        if (!ReleaseTaskManager.getInstance().hasTask())
        {
            // 如果不在发布铃声，将缓存删除
            RingDirHelper.getInstance();
            FileUtils.deleteDir(RingDirHelper.getReleaseDir());
            // 通知扫描
            Context ctx = MyApplication.getInstance().getApplicationContext();
            RingDirHelper.getInstance();
            String path = RingDirHelper.getReleaseDir();
            try
            {
                // KitKat and later receive a scan request for this path; older versions receive
                // ACTION_MEDIA_MOUNTED for it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(path)));
                    ctx.sendBroadcast(intent);
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    intent.setData(Uri.fromFile(new File(path)));
                    ctx.sendBroadcast(intent);
                }
            }
            catch (Exception e)
            {
                // 添加保护，防止扫描时出现问题而导致应用崩溃
            }
        }

        RingDirHelper.getInstance();
        FileUtils.deleteDir(RingDirHelper.getTempDir());

        ImageLoader.clearCache();

        DownloadManager2.getInstance().cancel();

        CacheForEverHelper.saveDownloadRecords(new com.iflytek.ringitemdownload.RingDownloadRecords());

        // Unregisters the controller's receiver from the LocalBroadcastManager of the application
        // context, then clears both the receiver field and the static instance.
        if (PlayerController2.instance != null)
        {
            PlayerController2 controller = PlayerController2.instance;
            if (controller.receiver != null)
            {
                LocalBroadcastManager.getInstance(MyApplication.getInstance().getApplicationContext()).unregisterReceiver(controller.receiver);
                controller.receiver = null;
            }
            PlayerController2.instance = null;
        }

        {
            // After the false call at the top of onDestroy, onMainExit is called again: with true
            // unless the activity was started with key_short_cut_mine.
            if (!getIntent().getBooleanExtra("key_short_cut_mine", false))
            {
                MyApplication.getInstance().onMainExit(true);
            }
            else
            {
                MyApplication.getInstance().onMainExit(false);
            }
        }

        PreloadManager.getInstance().destroy();

        cm.pass.sdk.utils.j.a(cm.pass.sdk.a.a_2.a(this).b);
        
        OptNodeCache.getInstance().release();

        // super.onDestroy runs last, after every release above.
        super.onDestroy();

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int pos)
    {
        // previousTab changes only on a real change. When selectTab has already set currentTab,
        // pos equals it and the value that selectTab saved is kept.
        if (pos != currentTab)
        {
            previousTab = currentTab;
        }
        currentTab = pos;
        updateTabIcons(currentTab);
        lastSelectedTab = currentTab;

        refreshTabBadges();

        reportTabEnter(false);
        // Selecting any page other than the square clears the square keyword, so a keyword set by
        // openSquareWithKeyword lasts only while tab 2 is showing.
        if (pos != 2)
        {
            CreateSquareFragment createSquare = (CreateSquareFragment) fragments.get(2);
            createSquare.setKeyword("");
        }
        // The home fragment is notified only when its current-tab state flips. For example, moving
        // from 0 to 3 sets false and calls onCurrentTabChanged, while moving from 3 to 4 does
        // nothing.
        HomePageTabFragment homeFragment = ((HomePageTabFragment) fragments.get(0));
        boolean isHomePage = (pos == 0);
        if (homeFragment.isCurrentTab != isHomePage)
        {
            homeFragment.isCurrentTab = isHomePage;
            homeFragment.onCurrentTabChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onClick(View v)
    {
        if (v == tabViews[0])
        {
            selectTab(0);
        }
        else if (v == tabViews[1])
        {
            selectTab(1);
        }
        else if (v == tabViews[2] || v == couponImage)
        {
            // The coupon image shares the square tab's handling: the tip flag is set and, if the
            // coupon was added, its animation is stopped and the view removed before the switch.
            markMvSetPhoneShowTipShown();
            if (couponShown && couponImage != null)
            {
                couponImage.clearAnimation();
                rootLayout.removeView(couponImage);
            }
            selectTab(2);
        }
        else if (v == tabViews[3])
        {
            selectTab(3);
        }
        else if (v == tabViews[4])
        {
            selectTab(4);
            // Once the mine tab has been tapped, hasNewMineTip on its own no longer shows the dot
            // in refreshTabBadges.
            mineTabClicked = true;
        }
    }

    @Override
    public boolean onLongClick(View v)
    {
        // A long press behaves like a tap and returns true to consume the event.
        onClick(v);
        return true;
    }

    /**
     * 打开广场页并设置指定的关键字
     *
     * @param keyword
     */
    public final void openSquareWithKeyword(String keyword)
    {
        selectTab(2);// 跳到我创建的页面
        CreateSquareFragment createSquareFragment = (CreateSquareFragment) fragments.get(2);
        createSquareFragment.setKeyword(keyword);
        // Columns are chosen only when the square fragment has built its pager; otherwise only the
        // tab switch and the keyword apply.
        if (createSquareFragment.viewPager != null)
        {
            // 定位到类型为"2"的栏目，找不到时定位到第二个栏目
            if (createSquareFragment.columnResult != null && !CollectionUtils.isEmpty(createSquareFragment.columnResult.mList))
            {
                // Example: column types ["1","2","3"] select index 1 through indexOf. With no
                // column of type "2", or no columns at all, the second column (index 1) is chosen.
                boolean found = false;
                for (RingShowColumn column : createSquareFragment.columnResult.mList)
                {
                    if (column != null && "2".equals(column.type))
                    {
                        createSquareFragment.selectedTab = createSquareFragment.columnResult.mList.indexOf(column);
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    createSquareFragment.selectedTab = 1;
                }
            }
            else
            {
                createSquareFragment.selectedTab = 1;
            }
            // The chosen child is reloaded. When it is column 1 and a pending release item is
            // flagged, the flag is cleared first and the item is then passed to ringShowFragment.
            if (createSquareFragment.fragments != null && createSquareFragment.fragments.size() > createSquareFragment.selectedTab)
            {
                BaseFragment childFragment = createSquareFragment.fragments.get(createSquareFragment.selectedTab);
                if (childFragment != null)
                {
                    childFragment.reLoadData();
                    if (createSquareFragment.selectedTab == 1 && createSquareFragment.pendingItem != null
                            && createSquareFragment.pendingReleaseShow && createSquareFragment.ringShowFragment != null)
                    {
                        createSquareFragment.pendingReleaseShow = false;
                        createSquareFragment.ringShowFragment.updateReleaseItem(createSquareFragment.pendingItem, null);
                    }
                }
            }
            createSquareFragment.viewPager.setCurrentItem(createSquareFragment.selectedTab);
        }
    }

    /**
     * 切换主页面上的选项卡
     *
     * @param index 选项卡的索引
     * @return 如果当前已选中该选项卡，则返回false
     */
    public final boolean selectTab(int index)
    {
        // Returns true only when the index differs and the pager exists. setCurrentItem without
        // smooth scrolling makes the pager report onPageSelected, which updates icons, badges and
        // statistics. Choosing tab 4 also hides the mine dot.
        boolean success = false;
        if (currentTab != index)
        {
            previousTab = currentTab;
            currentTab = index;

            if (viewPager != null)
            {
                viewPager.setCurrentItem(currentTab, false);
                if (index == 4)
                {
                    updateNewMsgDot(false);
                }
                success = true;
            }
        }
        return success;
    }

    /**
     * Kept so onDestroy can cancel them. They are set only when run() sends the request directly
     * because no background queue exists.
     */
    private BaseRequestHandler keywordsRequest;
    private BaseRequestHandler searchTipRequest;

    private BroadcastReceiver tabReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // On login, state is requested again for the new user: ring status, download status,
            // unread count and the ask list. The cached first ask becomes the baseline for the
            // later ask comparison.
            if (SettingsActivity.loginAction.equals(action))
            {
                KuRingManagerService.queryBliStatus(HomeTabFragmentActivity.this);
                KuRingManagerService.queryUserDownloadStatus(HomeTabFragmentActivity.this);
                loadUnreadCount();

                // 切换用户之后，要重新查询 我该和谁答
                loadUserAsk();

                boolean hasStartPush = false;

                // 没有百度推送的绑定信息时，重新启动推送
                BaiduUserInfo dstUserInfo = CacheForEverHelper.getBaiduUserInfo();

                // With no cached push binding, or with a missing user or channel id, push is
                // restarted and message 1 is scheduled a minute later. Only in the other case is
                // the channel bound to the user.
                if (dstUserInfo == null || StringUtils.isEmpty(dstUserInfo.mBaiduUserID) || StringUtils.isEmpty(dstUserInfo.mBaiduChannelID))
                {
                    hasStartPush = true;

                    PushManager.startWork(HomeTabFragmentActivity.this.getApplicationContext(),
                            0,
                            PushConfigHelper.getMetaValue(HomeTabFragmentActivity.this, "api_key"));

                    PushManager.enableLbs(HomeTabFragmentActivity.this.getApplicationContext());

                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 1000 * 60);
                }

                if (!hasStartPush)
                {
                    // Reaching this point means dstUserInfo is non-null with both ids set. For a
                    // logged-out user needAddUserChannel stays true. For a logged-in user it is
                    // false only when the stored account equals the current one, ignoring case,
                    // and the stored user id equals the SDK user id.
                    boolean needAddUserChannel = true;

                    PushConfigHelper.setWorkStatus(HomeTabFragmentActivity.this, 3);
                    EventStatUtils.onEvent(MyApplication.getInstance(), "add_userchannel");

                    ConfigInfo currUserConfig = AppSession.getInstance().getConfigInfo();

                    if (currUserConfig != null && currUserConfig.isLogin())
                    {
                        String sdkUserId = AppSession.getInstance().getSdkUserId();
                        String lastSdkUserId = PushConfigHelper.getBoundUserId(HomeTabFragmentActivity.this);

                        String sdkLoginAccount = AppSession.getInstance().loginAccount;
                        String lastSdkLoginAccount = PushConfigHelper.getBoundAccount(HomeTabFragmentActivity.this);
                        // 账号与上次绑定的一致时不再绑定
                        if (!StringUtils.isNotEmpty(lastSdkLoginAccount)
                                || !lastSdkLoginAccount.equalsIgnoreCase(sdkLoginAccount)
                                || !sdkUserId.equals(lastSdkUserId))
                        {
                            needAddUserChannel = true;
                        }
                        else
                        {
                            needAddUserChannel = false;
                        }
                    }

                    if (needAddUserChannel)
                    {
                        AddUserChannelRequest request = new AddUserChannelRequest(dstUserInfo.mBaiduUserID, dstUserInfo.mBaiduChannelID);

                        // 保存状态
                        PushConfigHelper.setBindTime(HomeTabFragmentActivity.this, System.currentTimeMillis());
                        // Request id 111 sends a successful result to the bound-user save branch
                        // and an error to updateBaiduPushAccount.
                        request.setRequestId(111);

                        HttpRequestInvoker.execute(request, HomeTabFragmentActivity.this);
                    }

                }

                ConfigInfo info = AppSession.getInstance().getConfigInfo();
                // Member status is queried for users who have a caller. The discount query also
                // requires no ringback on OptNodeCache and DiscountActRuntime.discountEnabled.
                if (info != null && info.hasCaller())
                {
                    KuRingManagerService.queryMvMemberStatus(HomeTabFragmentActivity.this);
                    //查询会员活动
                    if(!OptNodeCache.getInstance().hasRingback() && DiscountActRuntime.getInstance().discountEnabled)
                    {
                        KuRingManagerService.queryMvMemberDiscountAct(HomeTabFragmentActivity.this);
                    }
                }
            }
            else if (SettingsActivity.logoutAction.equals(action))
            {
                // Logout clears the unread count and the new-answer flag; this branch does not
                // call refreshTabBadges itself.
                LikeStateHelper.getInstance().unreadCount = 0;
                LikeStateHelper.getInstance().isNewAnswer = false;

                refreshAdState();

            }
            else if (MyPushMessageReceiver.ACTION_NEW_MESSAGE.equals(action))
            {
                refreshTabBadges();
            }
            else if (MyPushMessageReceiver.ACTION_NEW_NOTICE.equals(action))
            {
                refreshTabBadges();
            }
            else if (RingPlayNotificationReceiver.ACTION_EXIT_APP.equals(action))
            {
                // The exit action from the playback notification runs the same exit as a second
                // back press.
                exitApp();
            }
            else if (broadcastUpdateAction.equals(action))
            {
                handler.removeMessages(8);
                handler.sendEmptyMessageDelayed(8, 1000);
            }
            else if (KuRingManagerService.diyStatusAction.equals(action)
                    || "mv_member_state_changed".equals(action))
            {
                // Diy-status and member-state broadcasts retry the first-launch dialog and
                // recompute the ad state; these read isVipMember and isAdFree respectively.
                showStartupDialog("首次启动");
                refreshAdState();
            }
        }
    };

    /**
     * Shared by the notification exit action and a second back press within three seconds. It
     * stops downloads and playback, records the end event, clears cookies and finishes.
     */
    private void exitApp()
    {
        // 退出的时候停止当前正在下载的任务
        KuRingManagerService.stopDownloadTask(HomeTabFragmentActivity.this);

        {
            PlayerService playerService = MyApplication.getPlayerService();
            if (playerService != null)
            {
                playerService.stop();
            }
        }

        StatHelper.getInstance();
        // 通知客户端结束了
        ClientEndStat endStat = new ClientEndStat();
        // The end event is appended to the cached event list, or to a new list if none is cached,
        // and the whole list is written back under key_event_data.
        ArrayList<AnalyseEventManager.BaseEvtData> eventData = CacheForEverHelper.getEventData();
        if (eventData == null)
        {
            eventData = new ArrayList<AnalyseEventManager.BaseEvtData>();
        }
        eventData.add(endStat);
        // 写到缓存
        CacheForEverHelper.putToDisk("key_event_data", new CacheForEverHelper.EvtDataListHelper(eventData), -1);
        RingPlayAtNotificationManager.cancelNotification();

        // CookieSyncManager.createInstance has to run before getInstance().sync() is used; WebView
        // cookies are removed and the removal is synced before the activity finishes.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();

        finish();

    }

    /**
     * Set by run() right after registerReceiver; onDestroy unregisters only when it is true.
     */
    private boolean receiverRegistered = false;// 标记是否注册过广播

    /**
     * Deferred startup handed to ThreadHelper.execute in onCreate. It registers tabReceiver,
     * creates the notification manager, queues the keyword and search-tip requests, queries user
     * state, handles push binding and finally posts the webview setup to the UI thread.
     */
    @Override
    public void run()
    {
        long lastCancelTime = 0;
        ConfigManager configManager = ConfigManager.getInstance();
        configManager.open("ring_config");
        lastCancelTime = configManager.getLong("yaoyiyao_cancel_tiems");
        ConfigManager.releaseInstance();
        // The recommendation query runs while the stored yaoyiyao_cancel_tiems value is below 3;
        // for example, 2 runs the query and 3 does not.
        if (lastCancelTime < 3)
        {
            KuRingManagerService.queryRecommendRingres(this);
        }

        // 注册广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(SettingsActivity.loginAction);
        filter.addAction(SettingsActivity.logoutAction);
        filter.addAction(RingPlayNotificationReceiver.ACTION_EXIT_APP);
        filter.addAction(broadcastUpdateAction);
        filter.addAction(KuRingManagerService.diyStatusAction);
        filter.addAction("mv_member_state_changed");
        registerReceiver(tabReceiver, filter);
        receiverRegistered = true;

        RingPlayAtNotificationManager.instance = new RingPlayAtNotificationManager(HomeTabFragmentActivity.this);

        loadUnreadCount();

        {
            // With a background queue, the result arrives through onBackgroundPoolRequestCompleted
            // and no handle is kept. Without one, the request is invoked directly and stored so
            // that onDestroy can cancel it.
            QueryKeywordsRequest request = new QueryKeywordsRequest();
            request.setListId("100");
            HttpRequestQueue queue = MyApplication.getInstance().getBackgroundQueue();
            if (queue != null)
            {
                queue.addRequest(request, null, null, this);
            }
            else
            {
                request.setListId("100");
                keywordsRequest = HttpRequestInvoker.execute(request, this);
            }
        }

        {
            QuerySearchTipsRequest request2 = new QuerySearchTipsRequest();
            request2.setListId("100");
            HttpRequestQueue queue = MyApplication.getInstance().getBackgroundQueue();
            if (queue != null)
            {
                queue.addRequest(request2, null, null, this);
            }
            else
            {
                request2.setListId("100");
                searchTipRequest = HttpRequestInvoker.execute(request2, this);
            }
        }

        // For logged-in users, download status and the net-show config are queried; ring and
        // member status are queried only when the user also has a caller.
        ConfigInfo currUserConfig = AppSession.getInstance().getConfigInfo();
        if (currUserConfig != null && currUserConfig.isLogin())
        {
            if (currUserConfig.hasCaller())
            {
                // 查询用户彩铃ID列表
                KuRingManagerService.queryBliStatus(this);
                KuRingManagerService.queryMvMemberStatus(this);
            }

            // 查询历史漫步下载状态
            KuRingManagerService.queryUserDownloadStatus(this);
            KuRingManagerService.startQueryUserNetShowCfg(this);
        }

        KuRingManagerService.queryOptInfo(this);
        KuRingManagerService.queryIp(this);

        loadUserAsk();

        ConfigInfo userInfo = AppSession.getInstance().getConfigInfo();

        boolean isBaiduPushRun = false;

        // Push counts as running only when PushConfigHelper reports it working and the push
        // service process is running. Otherwise push work is started and LBS enabled.
        if (!PushConfigHelper.isPushWorking(getApplicationContext()))
        {
            isBaiduPushRun = false;
        }
        else
        {
            isBaiduPushRun = ProcessHelper.isServiceRunning(this, "com.baidu.android.pushservice.PushService");
        }

        if (isBaiduPushRun)
        {
            if (userInfo == null || !userInfo.isLogin())
            {
            }
            else
            {
                String sdkUserId = AppSession.getInstance().getSdkUserId();
                String lastSdkUserId = PushConfigHelper.getBoundUserId(this);

                String sdkLoginAccount = AppSession.getInstance().loginAccount;
                String lastSdkLoginAccount = PushConfigHelper.getBoundAccount(this);

                // Same rebind rule as in the login broadcast: no stored account, a different
                // account ignoring case, or a different user id. Example: stored "A", current "a"
                // and the same id send no request.
                if (!StringUtils.isNotEmpty(lastSdkLoginAccount)
                        || !lastSdkLoginAccount.equalsIgnoreCase(sdkLoginAccount)
                        || !sdkUserId.equals(lastSdkUserId))
                {
                    BaiduUserInfo baiduUserInfo = CacheForEverHelper.getBaiduUserInfo();
                    if (baiduUserInfo != null && StringUtils.isNotEmpty(baiduUserInfo.mBaiduChannelID) && StringUtils.isNotEmpty(baiduUserInfo.mBaiduUserID))
                    {
                        EventStatUtils.onEvent(MyApplication.getInstance(), "add_userchannel");
                        // 登录状态中
                        PushConfigHelper.setWorkStatus(this, 2);
                        AddUserChannelRequest request = new AddUserChannelRequest(baiduUserInfo.mBaiduUserID, baiduUserInfo.mBaiduChannelID);

                        // 保存状态
                        PushConfigHelper.setBindTime(this, System.currentTimeMillis());
                        // No request id is set here, unlike the 111 used on the login path.
                        HttpRequestInvoker.execute(request, this);
                    }
                }
            }
        }
        else
        {
            LogUtil.info("YYY", "before start work at " + Calendar.getInstance().getTimeInMillis());
            // 启动推送服务
            PushManager.startWork(getApplicationContext(), 0, PushConfigHelper.getMetaValue(this, "api_key"));

            LogUtil.info("YYY", "after start work at " + Calendar.getInstance().getTimeInMillis());
            PushManager.enableLbs(getApplicationContext());

            LogUtil.info("YYY", "after enableLbs at " + Calendar.getInstance().getTimeInMillis());
        }

        // Message 3 runs the startup cache helper ten seconds after this point.
        handler.sendEmptyMessageDelayed(3, 10000);
        KuRingManagerService.recordExamples(this);

        // webview相关的初始化只能放在主线程里运行
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                Context context = HomeTabFragmentActivity.this;
                PreloadManager.getInstance().initWebView(HomeTabFragmentActivity.this);
                ConfigInfo config = AppSession.getInstance().getConfigInfo();
                // Preloading needs a logged-in user with a caller. Message 10 repeats this on
                // later resumes when the webview has been destroyed.
                if (config.isLogin() && config.hasCaller())
                {
                    PreloadManager.getInstance().preload(config.getCaller());
                }
            }
        });
    }

    /**
     * Logged out: only clears isNewAnswer, on the UI thread. Logged in: the cached first ask for
     * the user becomes currentAsk, the baseline that the fresh result is compared with, and then
     * the request is queued. With no background queue, no request is sent.
     */
    private void loadUserAsk()
    {
        if (!isLogin())
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    LikeStateHelper.getInstance().isNewAnswer = false;
                }
            });

            return;
        }

        MyAsk dstAsk = null;

        currentUserId = getUserID();

        currentAsk = null;

        dstAsk = null;

        SeekRingAboutMeResult cacheResult = CacheForEverHelper.getAskRingAboutMe(currentUserId);

        if (cacheResult != null)
        {
            List<MyAsk> asks = cacheResult.myAsks;

            if (asks != null && asks.size() > 0)
            {
                dstAsk = asks.get(0);
            }

            currentAsk = dstAsk;
        }

        String userId = currentUserId;

        SeekRingAboutMeRequest request = new SeekRingAboutMeRequest();

        ProtocolParams params = new ProtocolParams();
        params.addStringParam("userid", userId);
        request.params = params;

        HttpRequestQueue backgroundQueue = MyApplication.getInstance().getBackgroundQueue();

        if (backgroundQueue != null)
        {
            backgroundQueue.addRequest(request, null, null, this);
        }
    }

    /**
     * Logged in: queues an unread-count request for all message types and records the user id, so
     * a late result for a different user is ignored. Logged out: the count is set to zero.
     */
    private void loadUnreadCount()
    {
        if (isLogin())
        {
            currentUserId = getUserID();

            UnreadMsgTypeCountRequest request = new UnreadMsgTypeCountRequest(currentUserId,
                    new Q_unread_msgtype_count_Result().getAllTypeList());
            MyApplication ringDiyApp = MyApplication.getInstance();
            HttpRequestQueue backgroundQueue = ringDiyApp.getBackgroundQueue();
            backgroundQueue.addRequest(request, null, null, this);
        }
        else
        {
            LikeStateHelper.getInstance().unreadCount = 0;
        }
    }

    /**
     * A null result is handled as error -1. Each request id selects its branch and its cast; a
     * result with an id not listed here is ignored.
     */
    @Override
    public void onHttpRequestCompleted(BaseResult result, int requestId, ServerInfo serverInfo)
    {
        if (result == null)
        {
            onHttpRequestError(-1, requestId, null, null);
        }
        else if (requestId == 228)
        {
            if (result.requestSuccess())
            {
                CacheForEverHelper.saveVoiceKeywords((SearchTipResult) result);
            }
        }
        else if (requestId == 159)
        {
            if (result.requestSuccess())
            {
                CacheForEverHelper.saveKeywords((QueryKeywordsResult) result);
            }
        }
        else if (requestId == 292)
        {
            // The count is accepted only for the user who made the request; for example, if the
            // account switched before the reply, currentUserId differs and nothing is stored. A
            // positive total is posted as message 0, so badges are refreshed on the handler's
            // thread.
            if (isLogin())
            {
                String currentUserId = getUserID();
                if (this.currentUserId != null && this.currentUserId.equals(currentUserId))
                {
                    if (result.requestSuccess())
                    {
                        Q_unread_msgtype_count_Result dataResult = (Q_unread_msgtype_count_Result) result;

                        if (dataResult.getAllTypeUnReadCount() > 0)
                        {
                            handler.obtainMessage(0, dataResult.getAllTypeUnReadCount(), 0).sendToTarget();
                        }

                        CacheForEverHelper.saveUnreadMsgCount(dataResult, this.currentUserId);
                    }
                }
            }

        }
        else if (requestId == 179)
        {
            // The comparison runs on the UI thread. It saves the result for the current user and
            // sets isNewAnswer to true when no ask was known and one now exists, or when the first
            // ask's item id or answer id differs. It sets false when they match or when there is
            // no new ask.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // 和当前该和谁答的数据比较，一致则不需要提醒；不一致且有效，则需要提醒
                    ConfigInfo info = AppSession.getInstance().getConfigInfo();

                    if (!info.isLogin())
                    {
                        return;
                    }

                    SeekRingAboutMeResult requestResult = (SeekRingAboutMeResult) result;

                    CacheForEverHelper.saveAskRingAboutMe(getUserID(), requestResult);

                    List<MyAsk> asks = requestResult.myAsks;

                    MyAsk dstAsk = null;

                    if (asks != null && asks.size() > 0)
                    {
                        dstAsk = asks.get(0);
                    }

                    MyAsk lastAsk = currentAsk;
                    MyAsk newAsk = dstAsk;

                    if (lastAsk == null && newAsk != null)
                    {
                        // 以前null，现在有
                        LikeStateHelper.getInstance().isNewAnswer = true;
                    }
                    else if (lastAsk != null && newAsk != null)
                    {
                        // The ask counts as the same when both ring items exist with equal ids and
                        // the answers either have equal ids or are both null. Example: old item
                        // "a" with no answer and new item "a" with answer "x" counts as new.
                        if ((lastAsk.mAskRingItem != null && newAsk.mAskRingItem != null)
                                && (lastAsk.mAskRingItem.mId != null && lastAsk.mAskRingItem.mId
                                .equals(newAsk.mAskRingItem.mId))
                                && ((lastAsk.mAnswerInfo != null && newAsk.mAnswerInfo != null
                                && lastAsk.mAnswerInfo.mId != null && lastAsk.mAnswerInfo.mId
                                .equals(newAsk.mAnswerInfo.mId)) || (lastAsk.mAnswerInfo == null && newAsk.mAnswerInfo == null)))
                        {
                            // 还是原来的
                            LikeStateHelper.getInstance().isNewAnswer = false;
                        }
                        else
                        {
                            // 新的
                            LikeStateHelper.getInstance().isNewAnswer = true;
                        }
                    }
                    else
                    {
                        // 都为null 或者 有，null
                        LikeStateHelper.getInstance().isNewAnswer = false;
                    }
                }
            });
        }
        else if (requestId == 172)
        {
            // A successful binding stores the bound user id (only when logged in) and the account;
            // the rebind checks compare against these next time.
            if (result.requestSuccess())
            {
                ConfigInfo userInfo = AppSession.getInstance().getConfigInfo();
                if (userInfo != null && userInfo.isLogin())
                {
                    PushConfigHelper.saveBoundUserId(HomeTabFragmentActivity.this, userInfo.getUserId());
                }

                PushConfigHelper.saveBoundAccount(this, AppSession.getInstance().loginAccount);
            }
        }
        else if (requestId == 111)
        {
            if (result.requestSuccess())
            {
                ConfigInfo userInfo = AppSession.getInstance().getConfigInfo();
                if (userInfo != null && userInfo.isLogin())
                {
                    PushConfigHelper.saveBoundUserId(HomeTabFragmentActivity.this, userInfo.getUserId());
                }

                PushConfigHelper.saveBoundAccount(this, AppSession.getInstance().loginAccount);

            }
        }
    }

    @Override
    public void onBackgroundPoolRequestCompleted(BaseResult result, int requestId, String action, Object tag)
    {
        onHttpRequestCompleted(result, requestId, null);// 代码逻辑用主线程代码就行
    }

    @Override
    public void onBackgroundPoolRequestError(int errorCode, int requestId, String action, Object tag)
    {
        onHttpRequestError(errorCode, requestId, action, null);
    }

    /**
     * Only the push-binding requests react to errors, by asking the service to update the push
     * account; other failures are ignored.
     */
    @Override
    public void onHttpRequestError(int errorCode, int requestId, String action, ServerInfo serverInfo)
    {
        if (requestId == 172
                || requestId == 111)
        {
            KuRingManagerService.updateBaiduPushAccount(HomeTabFragmentActivity.this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // ShareHelper receives every result first. The square fragment receives it only while tab
        // 2 is current, and code 2001 goes to the VIP login callback when both the helper and the
        // callback exist.
        if (authorizeManager != null)
        {
            authorizeManager.onActivityResult(requestCode, resultCode, data);
        }

        // 当前选中广场页时，把onActivityResult透传给它
        if (currentTab == 2 && fragments.get(2) != null)
        {
            fragments.get(2).onActivityResult(requestCode, resultCode, data);
        }

        switch (requestCode)
        {
            case 2001:
                if (vipGuideHelper != null)
                {
                    VipGuideHelper helper = vipGuideHelper;
                    if (helper.loginCallback != null)
                    {
                        helper.loginCallback.onActivityResult(requestCode, data);
                    }
                }
                break;
        }
    }

    /**
     * 更新“我的”选项卡上的小红点
     *
     * @param isShow 是否显示小红点，当前为“我的”选项卡时不显示
     */
    public final void updateNewMsgDot(boolean isShow)
    {
        // Requires the mine page at index 4. The dot stays hidden while tab 4 is showing even when
        // isShow is true, but the fragment's badge is still refreshed whenever isShow is true.
        if (fragments.size() > 4)
        {
            boolean display = false;

            // 当前界面为“我的”Tab时不显示红点
            if (currentTab != 4)
            {
                display = isShow;
            }

            MineTabFragmentV3 fragment = (MineTabFragmentV3) fragments.get(4);
            if (isShow)
            {
                fragment.refreshMsgBadge();
            }

            newMsgDot.setVisibility(display ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新选项卡上小红点
     */
    public final void refreshTabBadges()
    {
        // unreadCount is checked both inside the logged-in block and outside it, so a positive
        // count shows the dot either way; hasNewShake also applies to logged-out users. Example:
        // logged out, no counts, hasNewMineTip true and the mine tab never tapped shows the dot.
        boolean shouldShow = false;

        LikeStateHelper helper = LikeStateHelper.getInstance();

        ConfigInfo currUserConfig = AppSession.getInstance().getConfigInfo();

        if (currUserConfig != null && currUserConfig.isLogin())
        {
            shouldShow |= helper.hasNewLeaveMessage;// 留言
            shouldShow |= helper.hasNewReply;// 回复我的
            shouldShow |= helper.hasNewAskRing;// 求铃声
            shouldShow |= helper.hasBeenSurpassed;// 别人超越我了
            shouldShow |= helper.hasNewLike;// 有人点赞了
            shouldShow |= helper.unreadCount > 0;// im消息
        }

        shouldShow |= helper.hasNewShake;// 挥动手机
        shouldShow |= helper.unreadCount > 0;// 消息公告

        if (!shouldShow)
        {
            if (helper.hasNewMineTip && !mineTabClicked)
            {
                updateNewMsgDot(true);
            }
            else
            {
                updateNewMsgDot(false);
            }
        }
        else
        {
            updateNewMsgDot(true);
        }
    }

    @Override
    public void onSwitchStart(BaseFragment oldFragment)
    {

    }

    @Override
    public void onSwitchEnd(BaseFragment newFragment)
    {
        // lastSelectedTab catches up with currentTab 200 ms after a fragment switch ends.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                lastSelectedTab = currentTab;
            }
        }, 200);

    }

    /**
     * 上报当前选项卡的进入/切走统计
     *
     * @param action true---进入 false---切走
     */
    public final void reportTabEnter(boolean action)
    {
        // State "0" means entering and "1" means leaving. Each tab reports its own name, and tab 1
        // uses the home_tab_6_text label when the ads page has replaced it.
        String state = action ? "0" : "1";

        switch (currentTab)
        {
            case 0:
                ((HomePageTabFragment) fragments.get(0)).reportStat(action);
                break;
            case 1:
                EventStatUtils.onEvent(HomeTabFragmentActivity.this, "enter_hot_tab");
                String type = "每日热门";
                if (useFuliTab)
                {
                    type = getString(R.string.home_tab_6_text);
                }
                StatHelper.getInstance().report(type, "", type, state, type, "", "1", 0, null);
                break;
            case 2:
                StatHelper.getInstance().report("秀吧", "", "秀吧", state, "秀吧", "", "1", 0, null);
                if (fragments.get(2) instanceof CreateSquareFragment)
                {
                    ((CreateSquareFragment) fragments.get(2)).onEnterTab();
                }
                break;
            case 3:
                EventStatUtils.onEvent(HomeTabFragmentActivity.this, "enter_discover_tab");
                StatHelper.getInstance().report("发现", "", "发现", state, "发现", "", "1", 0, null);
                break;
            case 4:
                EventStatUtils.onEvent(HomeTabFragmentActivity.this, "enter_mypage_tab");
                StatHelper.getInstance().report("我的", "", "我的", state, "我的", "", "1", 0, null);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            AdManager.getInstance();
            long time = System.currentTimeMillis();
            // Example: a press at 10000 ms, with the previous one at -1, shows the toast; another
            // press at 11500 ms is within 3000 ms and exits. Returning true stops the default back
            // handling from finishing the activity.
            if ((time - lastBackPressTime) > 3 * 1000)
            {
                lastBackPressTime = time;
                toast(R.string.press_back_exit);
            }
            else
            {
                exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drawable caches indexed by tab, filled lazily by updateTabIcons.
     */
    private Drawable[] unselectedIcons = new Drawable[5];
    private Drawable[] selectedIcons = new Drawable[5];

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 3 with the first permission granted (0 is
        // PackageManager.PERMISSION_GRANTED) sends the same contact-permission broadcast that
        // onCreate sends when permission is already held.
        if((grantResults.length > 0) && (grantResults[0] == 0) && (requestCode == 3))
        {
            Log.d("appdev", "申请权限成功");
            BroadcastHelper.send(this, "kyls.action.verify.contact.permission.success");
        }
    }

    /**
     * A tab page showed a dialog over the home: the soft keyboard, if open, does not cover it.
     */
    public void onDialogShown() {
        // Hides the soft keyboard using the decor view's window token; this is skipped when the
        // input service or the window is missing.
        android.view.inputmethod.InputMethodManager imm =
                (android.view.inputmethod.InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null && getWindow() != null) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
        {
            // Runs on every focus gain; the config flag inside showStartupDialog limits the dialog
            // to a single showing.
            showStartupDialog("首次启动");
        }
    }

    /**
     * 首次启动应用时弹出登录引导
     */
    private void showStartupDialog(String loc) {
        // Does nothing when ads are disabled. The first-start flag is cleared before the VIP
        // check, so VIP members skip the dialog permanently. The login type passed is 1 when
        // logged out, 0 when logged in with a caller, and 2 when logged in without one.
        if (AdManager.isAdDisabled()) return;

        // Created once and reused, so the 2001 branch in onActivityResult can reach the same
        // helper's loginCallback.
        if (vipGuideHelper == null) vipGuideHelper = new VipGuideHelper(this);

        ConfigManager configManager = ConfigManager.getInstance();
        configManager.open("ring_config");
        boolean isFirstStartApp = configManager.getBoolean("isfirst_start_app", true);
        ConfigManager.releaseInstance();

        // 首次启动应用
        if (isFirstStartApp) {
            vipGuideHelper.loc = loc;

            configManager = ConfigManager.getInstance();
            configManager.open("ring_config");
            configManager.putBoolean("isfirst_start_app", false);
            ConfigManager.releaseInstance();

            if (OptNodeCache.getInstance().isVipMember()) {
                return;
            }

            StatInfo statInfo = new StatInfo(loc, "", "", "", "", "", 0);
            int success = 1;
            boolean isLogin = false;
            ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
            if (configInfo != null && configInfo.isLogin()) {
                if (configInfo.hasCaller()) {
                    success = 0;
                    isLogin = true;
                } else {
                    success = 2;
                }
            }
            VipLoginDialogListener mListener = new VipLoginDialogListener(vipGuideHelper.context, isLogin);
            mListener.guideHelper = vipGuideHelper;
            LoginContract.Presenter mLoginDialog = new LoginPresenter(vipGuideHelper.context, mListener, new VipGuideLoginCallback(vipGuideHelper));
            mLoginDialog.setStatInfo(statInfo);
            mLoginDialog.setLoginType(success);
            mLoginDialog.start();
        }

    }
}
