/*
 * Builds and runs the app's settings screen: it inflates the layout, wires every row to one click
 * dispatcher, and keeps the switch images in sync with values stored through ClientSettings.
 * initView and initSettings run once in createView, and initSettings runs again after resume,
 * toggles and account changes. onAsyncAction shows the cached recommended-app list, requests a
 * fresh one, sizes the cache on a background executor and sends a version check. HTTP callbacks
 * arrive through onHttpRequestCompleted and onHttpRequestError and are posted to the UI handler
 * before they touch views. Logout clears tokens, cookies, session account data and helper flags,
 * then finishes the activity.
 */
package com.iflytek.ui.viewentity;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.bli.BliConfig;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.config.AppConfig;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.PhoneBindStatusListener;
import com.iflytek.control.dialog.CouponShareDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestSender;
import com.iflytek.http.protocol.HttpResponseListener;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.deluserchannel.DelUserChannelRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.update.CheckVersionRequest;
import com.iflytek.http.protocol.update.ClientVersionResult;
import com.iflytek.http.releaseringshow.ReleaseTaskManager;
import com.iflytek.player.PlayableItem;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.cordova.plugin.UserInfoHelper;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.AboutContentActivity;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.FeedbackActivity;
import com.iflytek.ui.GoodAppActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.OpenUnicomFreeFlowDiyRingActivity;
import com.iflytek.ui.ReadColorringRuleActivity;
import com.iflytek.ui.WebViewActivity;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.helper.AccountHelper;
import com.iflytek.ui.helper.AppRecommendHelper;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.ui.helper.DownloadPathHelper;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.NetworkChecker;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.UrlUtils;
import com.iflytek.utility.WebUtils;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.IOException;

/**
 * 设置ViewEntity
 */
public class SettingsViewEntity extends BaseBLIViewEntity implements View.OnClickListener, PhoneBindStatusListener,
        HttpResponseListener, ShareHelper.ShareCallback {

    private boolean mShowCallin = false;
    private boolean mShowCallout = false;

    private View mHandsetLayout;
    private ImageView mHandsetIV;
    private View mFeedBackLayout;
    private View mAboutLayout;
    private View mUnicomFree;

    private ImageView mPushInfoSetIv;
    private ImageView mPlasyStatAudioSetIv;
    private View mPushInfoSetLayout;

    private View mPlayStartAuidoLayout;
    TextView mCleanCache;
    private View mReadColorringRuleLayout;
    private View mLogout;
    private View mShareAppLayout;

    private RequestHandle mReqHandler;
    /**
     * Holds the version-check request sent by requestUpdateClient; onTimeout cancels it and clears
     * it when the request type is 164.
     */
    private RequestHandle mUpdaetHandler;

    /**
     * Last app list shown. It is filled from the persistent cache in onAsyncAction or from a
     * successful server reply in onQueryAppListResult, and read by initAppsLayout and onClickApp.
     */
    QueryAppListResult mResult;
    /**
     * There are five name labels and five tappable slots but only four icons. Slot index 4 is the
     * "more" entry that opens the recommendation page, so it never shows an app icon.
     */
    private TextView[] mAppTVArr = new TextView[5];
    private View[] mAppLayoutArr = new View[5];
    private SimpleDraweeView[] mAppIVArr = new SimpleDraweeView[4];
    View mAppRecomLayout;
    private TextView mAppRecommendTv;

    /**
     * Handle for the app-list request; cancelQueryAppList cancels it and clears it in onDestroy.
     */
    private RequestHandle mAppReqHandler;

    /**
     * Compared case-insensitively with AppConfig.getChannelId() in initView; only a match makes
     * the tieba row visible and clickable.
     */
    private static final String YINGYONGBAO_APPID = "0100009978MSC";
    private View mTieBa;
    /**
     * Created lazily on the first tieba tap in gotoAppBar and reused for later taps.
     */
    private Tencent mTencent;
    private View mSurveyLine;
    private TextView mSurveyTv;

    public SettingsViewEntity(final Context ctx, final Application app, AnimationActivity activity) {
        super(ctx, app, activity);
    }

    @Override
    public void onDestroy() {
        // Both pending requests are cancelled after the base teardown so that their callbacks are
        // abandoned once the screen is gone.
        super.onDestroy();
        cancelQueryAppList();
        cancelReq();
    }

    @Override
    public void onTimeout(WaitDialog dialog, int requestType) {
        // The timer for the version check is started in requestUpdateClient with the request's own
        // type id, so only that request's handle is dropped here. Any other type falls through to
        // cancelReq.
        if (requestType == 164) { // 检查更新
            if (mUpdaetHandler != null) {
                mUpdaetHandler.cancel();
                mUpdaetHandler = null;
            }
        } else {
            cancelReq();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cancelReq();
    }

    @Override
    protected View createView() {
        // The layout is inflated with the application instance rather than the activity. initView
        // must run before initSettings, because initSettings sets images and listeners on views
        // that initView looks up.
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        View rootView = inflater.inflate(R.layout.mainpage_setting, null);
        initView(rootView);
        initSettings();
        // These location values feed statistics; goToShareApp builds its StatInfo location from
        // mLoc, for example "我的|设置|推荐给朋友".
        mLoc = "我的|设置";
        mLocName = "设置";
        mLocType = NewStat.LOCTYPE_SETTING;
        return rootView;
    }

    @Override
    protected void handleOtherUIMessage(Message msg) {
        super.handleOtherUIMessage(msg);
        switch (msg.what) {
            // Message 100 comes from setHandsetMode after a 100 ms delay. The audio-mode change
            // and settings save run on the CacheForEverHelper executor instead of the UI thread.
            case 100:
                CacheForEverHelper.execute(mHeadsetRun);
                break;
        }
    }

    private void initView(View rootView) {
        mHandsetLayout = rootView.findViewById(R.id.settings_sound_headset);
        mHandsetIV = (ImageView) rootView.findViewById(R.id.settings_sound_headset_image);
        mFeedBackLayout = rootView.findViewById(R.id.feed_back_setting);
        mAboutLayout = rootView.findViewById(R.id.help_about);
        mReadColorringRuleLayout = rootView.findViewById(R.id.rl_check_colorring_rule);
        mAppRecomLayout = rootView.findViewById(R.id.app_recommend);
        mAppRecommendTv = (TextView) rootView.findViewById(R.id.app_recommend_txt);
        mPushInfoSetLayout = rootView.findViewById(R.id.settings_push_info);
        mPushInfoSetIv = (ImageView) rootView.findViewById(R.id.settings_push_info_image);
        mPlayStartAuidoLayout = rootView.findViewById(R.id.settings_play_start_audio);
        mPlasyStatAudioSetIv = (ImageView) rootView.findViewById(R.id.settings_play_start_audio_image);
        mCleanCache = (TextView) rootView.findViewById(R.id.settings_clean_cache);
        mAppTVArr[0] = (TextView) rootView.findViewById(R.id.app1_name);
        mAppTVArr[1] = (TextView) rootView.findViewById(R.id.app2_name);
        mAppTVArr[2] = (TextView) rootView.findViewById(R.id.app3_name);
        mAppTVArr[3] = (TextView) rootView.findViewById(R.id.app4_name);
        mAppTVArr[4] = (TextView) rootView.findViewById(R.id.app5_name);
        mAppLayoutArr[0] = rootView.findViewById(R.id.app1_layout);
        mAppLayoutArr[1] = rootView.findViewById(R.id.app2_layout);
        mAppLayoutArr[2] = rootView.findViewById(R.id.app3_layout);
        mAppLayoutArr[3] = rootView.findViewById(R.id.app4_layout);
        mAppLayoutArr[4] = rootView.findViewById(R.id.app5_layout);
        mAppIVArr[0] = (SimpleDraweeView) rootView.findViewById(R.id.app1_icon);
        mAppIVArr[1] = (SimpleDraweeView) rootView.findViewById(R.id.app2_icon);
        mAppIVArr[2] = (SimpleDraweeView) rootView.findViewById(R.id.app3_icon);
        mAppIVArr[3] = (SimpleDraweeView) rootView.findViewById(R.id.app4_icon);
        // All five slots, including the fifth "more" slot, share this listener; onClickApps tells
        // them apart by index.
        for (int i = 0; i < mAppLayoutArr.length; i++) {
            mAppLayoutArr[i].setOnClickListener(this);
        }

        mSurveyTv = (TextView) rootView.findViewById(R.id.setting_survey_tv);
        mSurveyTv.setOnClickListener(this);
        mSurveyLine = rootView.findViewById(R.id.settings_survey_divider);

        mShareAppLayout = rootView.findViewById(R.id.settings_share_app);
        mShareAppLayout.setOnClickListener(this);

        QueryConfigsResult config = MyApplication.getInstance().getQueryConfigsResult();
        // The survey entry and its divider are shown only when the config, its feedback section, a
        // valid URL and a non-empty title are all present. In every other case both stay hidden,
        // so gotoSurvey can only be reached when mFeedBackConfig has been set.
        if (config != null) {
            if (config.mFeedBackConfig != null) {
                mFeedBackConfig = config.mFeedBackConfig;
                mSurveyTitle = mFeedBackConfig.text;
                mSurveyUrl = mFeedBackConfig.texturl;
                mSurveyTv.setText(mSurveyTitle);

                if (UrlUtils.isValid(mSurveyUrl) && StringUtils.isNotEmpty(mSurveyTitle)) {
                    mSurveyTv.setVisibility(View.VISIBLE);
                    mSurveyLine.setVisibility(View.VISIBLE);
                } else {
                    mSurveyTv.setVisibility(View.GONE);
                    mSurveyLine.setVisibility(View.GONE);
                }
            } else {
                mSurveyTv.setVisibility(View.GONE);
                mSurveyLine.setVisibility(View.GONE);
            }
        } else {
            mSurveyTv.setVisibility(View.GONE);
            mSurveyLine.setVisibility(View.GONE);
        }

        initAppRecommend();

        mTieBa = rootView.findViewById(R.id.settings_my_tieba);
        // Channel check: on a match the row gets a listener and becomes visible; otherwise it is
        // hidden and never clicked.
        if (YINGYONGBAO_APPID.equalsIgnoreCase(AppConfig.getChannelId())) {
            mTieBa.setOnClickListener(this);
            mTieBa.setVisibility(View.VISIBLE);
        } else {
            mTieBa.setVisibility(View.GONE);
        }
        mUnicomFree = rootView.findViewById(R.id.settings_unicom_fee);

        // getUserOperatorInfo returns 0 for a null info, so the && chain stops before any method
        // is called on it. The entry needs operator 2, permission to open, a valid status, the
        // second DIY flag unset and free-flow support.
        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        // 运营商为联通(2)
        if (getUserOperatorInfo(info) == 2 && info.isCanOpenDiyRing()
                && info.isUserDiyRingStatusValid() && !info.isDiyRingUser2() && info.isSupportFreeFlowFee()) {
            mUnicomFree.setVisibility(View.VISIBLE);
            mUnicomFree.setOnClickListener(this);
        } else {
            mUnicomFree.setVisibility(View.GONE);
        }

        mLogout = rootView.findViewById(R.id.btn_logout);
        // The logout button gets a listener only for a logged-in user; otherwise it is hidden so
        // onClick never sees it.
        if (info.isLogin()) {
            mLogout.setOnClickListener(this);
        } else {
            mLogout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the operator code only when info exists, the user is logged in and a caller number
     * is present. In all other cases it returns 0, which never matches the value 2 tested by
     * callers.
     */
    private int getUserOperatorInfo(ConfigInfo info) {
        int operatorinfo = 0;
        if (info != null && !info.isNotLogin() && info.hasCaller()) {
            operatorinfo = info.getOperator();
        }

        return operatorinfo;
    }

    /**
     * 初始化应用推荐
     */
    private void initAppRecommend() {
        // When the feature is on, the label reads gold-app text if such an app exists and plain
        // recommendation text otherwise. When the feature is off, the whole section is hidden.
        if (AppRecommendHelper.isEnabled()) {
            mAppRecomLayout.setVisibility(View.VISIBLE);
            if (AppRecommendHelper.hasGoldApp(mContext)) {
                // Converts 14 dp to pixels with rounding. For example, a density of 3.0 gives 14 *
                // 3.0 + 0.5 = 42.5, which truncates to 42 px.
                int defaultSize = (int) (14 * ScreenUtil.getDensity(mContext) + 0.5f);
                SpannableString spStr = new SpannableString(mContext.getString(R.string.myringshow_menu_item_gold_app));
                AbsoluteSizeSpan abs = new AbsoluteSizeSpan(defaultSize);
                // Characters from index 7 to the end get the fixed size, and the first seven keep
                // the TextView's own size. The string resource must be at least seven characters
                // long, or setSpan throws IndexOutOfBoundsException.
                spStr.setSpan(abs, 7, spStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mAppRecommendTv.setText(spStr);
            } else {
                mAppRecommendTv.setText(mContext.getString(R.string.myringshow_menu_item_app_recommend));
            }
        } else {
            mAppRecomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads ClientSettings on every call, so the switch images always reflect stored values. It
     * re-registers listeners and ends with initAppsLayout. That means the recommendation section
     * is hidden again whenever mResult is still null.
     */
    final void initSettings() {
        ClientSettings settings = ClientSettings.loadSettings(mContext);
        // On these two device models the handset row is hidden. mIsHeadSet is not touched in this
        // branch and keeps its previous value.
        if ("HUAWEI P6-T00".equals(android.os.Build.MODEL)||"GT-B9120".equals(Build.MODEL)) {
            mHandsetLayout.setVisibility(View.GONE);
        } else {
            mHandsetLayout.setVisibility(View.VISIBLE);
            if (settings.isHandsetOpen()) {
                mIsHeadSet = true;
                mHandsetIV.setImageResource(R.drawable.round_nav_switch_on);
            } else {
                mHandsetIV.setImageResource(R.drawable.round_nav_switch_off);
                mIsHeadSet = false;
            }
        }
        if (settings.isPushInfoOpen()) {
            mPushInfoSetIv.setImageResource(R.drawable.round_nav_switch_on);
        } else {
            mPushInfoSetIv.setImageResource(R.drawable.round_nav_switch_off);
        }
        if (settings.isPlayStartAudio()) {
            mPlasyStatAudioSetIv.setImageResource(R.drawable.round_nav_switch_on);
        } else {
            mPlasyStatAudioSetIv.setImageResource(R.drawable.round_nav_switch_off);
        }
        mHandsetLayout.setOnClickListener(this);
        mFeedBackLayout.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mReadColorringRuleLayout.setOnClickListener(this);
        mAppRecomLayout.setOnClickListener(this);
        mPushInfoSetLayout.setOnClickListener(this);
        mPlayStartAuidoLayout.setOnClickListener(this);
        mCleanCache.setOnClickListener(this);
        initAppsLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The config may have changed while the screen was away, for example after opening the
        // unicom page. The unicom entry is therefore re-evaluated with the same five conditions
        // used in initView.
        initSettings();
        // 刷新联通免流入口
        if (mUnicomFree != null) {
            ConfigInfo info = AppSession.getInstance().getConfigInfo();
            if (getUserOperatorInfo(info) == 2 && info.isCanOpenDiyRing()
                    && info.isUserDiyRingStatusValid() && !info.isDiyRingUser2() && info.isSupportFreeFlowFee()) {
                mUnicomFree.setVisibility(View.VISIBLE);
                mUnicomFree.setOnClickListener(this);
            } else {
                mUnicomFree.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public CharSequence getTitle() {
        return "设置";
    }

    @Override
    public String getMenuTip() {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results only when the inherited mAuthorizeManager exists; otherwise the result
        // is dropped.
        if (mAuthorizeManager != null) {
            mAuthorizeManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity. onClickApps runs before the remaining branches and returns
        // true for any of the five app slots, which ends dispatch there.
        if (view == mHandsetLayout) {
            setHandsetMode();
        } else if (view == mFeedBackLayout) {
            feedback();
        } else if (view == mAppRecomLayout) {
            goToAppRecommend();
        } else if (view == mAboutLayout) {
            about();
        } else if (view == mPushInfoSetLayout) {
            setPushInfo();
        } else if (onClickApps(view)) {
            return;
        } else if (view == mPlayStartAuidoLayout) {
            setIsplayStartAudio();
        } else if (view == mCleanCache) {
            cleanCache();
        } else if (view == mReadColorringRuleLayout) {
            ReadColorringRule();
        } else if (view == mSurveyTv) {
            gotoSurvey();
        } else if (view == mTieBa) {
            gotoAppBar();
            FlowerCollector.onEvent(mActivity, "click_appbar_atmytab");
        } else if (view == mUnicomFree) {
            gotoUnicomFreeFeePage();
            FlowerCollector.onEvent(mActivity, "click_unicomfreefee_atmytab");
        } else if (view == mLogout) {
            onClickLogout();
        } else if (view == mShareAppLayout) {
            goToShareApp();
        }
    }

    /**
     * 到分享应用
     */
    private void goToShareApp() {
        QueryConfigsResult config = MyApplication.getInstance().getQueryConfigsResult();
        String title = null;
        String desc = null;
        String thumbPic = null;
        String linkUrl = null;
        String sinaContent = null;

        // If the server config or its share info is missing, all five fields come from string
        // resources. Otherwise all five come from the server, so the two sources are never mixed.
        if (config == null || config.mShareAppInfo == null) {
            title = MyApplication.getInstance().getString(R.string.share_app_title);
            desc = MyApplication.getInstance().getString(R.string.share_app_desc);
            thumbPic = MyApplication.getInstance().getString(R.string.share_app_thum_pic);
            linkUrl = MyApplication.getInstance().getString(R.string.share_script_header);
            sinaContent = MyApplication.getInstance().getString(R.string.share_sina_content);
        } else {
            title = config.mShareAppInfo.mTitle;
            desc = config.mShareAppInfo.mDesc;
            thumbPic = config.mShareAppInfo.mThumbPic;
            linkUrl = config.mShareAppInfo.mLinkUrl;
            sinaContent = config.mShareAppInfo.mSinaContent;
        }

        // create() is called before customText and the analysis parameters are assigned, and
        // show() comes last.
        CouponShareDialog dialog = new CouponShareDialog(mActivity, null, linkUrl, title, desc, thumbPic, (byte) 0);
        dialog.create();
        dialog.customText = sinaContent;
        dialog.setAnalyseParam(new StatInfo(mLoc + "|" + "推荐给朋友",
                "", "推荐给朋友", NewStat.LOCTYPE_SHARE_APP, "",
                NewStat.OBJTYPE_SHARE_APP, 0));
        dialog.show();
    }

    /**
     * 进入调查页面
     */
    private void gotoSurvey() {
        // The config decides whether the survey URL opens in the in-app WebViewActivity with the
        // survey title or is handed to WebUtils.openUrl.
        if (mFeedBackConfig.isOpenInnerWeb()) {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("url", mSurveyUrl);
            intent.putExtra("key_title", mSurveyTitle);
            mActivity.startActivity(intent);
        } else {
            WebUtils.openUrl(mActivity, mSurveyUrl);
        }
    }

    private void ReadColorringRule() {
        Intent intent = new Intent(mActivity, ReadColorringRuleActivity.class);
        // Uses the slide animations only when mActivity is an AnimationActivity; otherwise it
        // falls back to a plain start.
        if (mActivity instanceof AnimationActivity) {
            mActivity.startActivity(intent, R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            mActivity.startActivity(intent);
        }
    }

    /**
     * 点击应用图标
     */
    private boolean onClickApps(View view) {
        boolean onClickApps = false;
        for (int i = 0; i < mAppLayoutArr.length; i++) {
            if (view == mAppLayoutArr[i]) {
                // 点击到图标
                if (i < 4) {
                    onClickApp(i);
                } else {
                    onClickMoreApp();
                }
                onClickApps = true;
                break;
            }
        }
        return onClickApps;
    }

    private void onClickApp(int index) {
        // The index must fall inside the current list. With two apps, tapping slot 3 does nothing.
        // Without a network the method returns silently and records no statistic.
        if (mResult != null && mResult.getAppList() != null && mResult.getAppList().size() > 0
                && index < mResult.getAppList().size()) {
            if (NetworkChecker.isNetworkAvailable(mContext)) {
                StatisticsHelper.getInstance().addEvent("9", "点击一个推荐app下载", "设置");
            } else {
                return;
            }
            final AppItem item = mResult.getAppList().get(index);
            // Items with an empty link are ignored. Otherwise a confirm dialog titled with the app
            // name asks before addDownloadTask runs; cancel does nothing.
            if (item != null && !StringUtils.isEmpty(item.mLinkUrl)) {
                ConfirmDialog dlg = new ConfirmDialog(mContext, item.mAppName, "是否确定下载？",
                        false);
                dlg.setListener(new ConfirmDialog.ConfirmDialogListener() {

                    @Override
                    public void onClickOk() {
                        addDownloadTask(item);
                    }

                    @Override
                    public void onClickCancel() {
                    }
                });
                dlg.show();
            }
        }
    }

    final void addDownloadTask(AppItem item) {
        // Download work is handed to KuRingManagerService; this screen only shows a toast and
        // keeps no record of the task.
        KuRingManagerService.downloadApp(mContext, item);
        toast("该应用已加入下载队列");
    }

    /**
     * 点击更多应用
     */
    private void onClickMoreApp() {
        goToAppRecommend();
    }

    private void goToAppRecommend() {
        // Reached both from the recommendation row and from the fifth "more" slot, so both record
        // the same statistic.
        StatisticsHelper.getInstance().addEvent("9", "点击应用推荐", "设置");
        Intent intent = new Intent(mContext, GoodAppActivity.class);
        mActivity.startActivity(intent, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /***
     * 取消请求网络操作
     */
    private void cancelReq() {
        // Cancels only the general request handle; the version-check and app-list handles are
        // cancelled elsewhere.
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    private Runnable mHeadsetRun = new Runnable() {
        @Override
        public void run() {
            // Reads mIsHeadSet when it runs rather than when it was queued, so the last toggle
            // before the delayed message fires is the one that gets applied.
            setHandset(mContext, ClientSettings.loadSettings(mContext), mIsHeadSet);
        }
    };

    /**
     * UI-side state of the handset switch. initSettings sets it from stored settings, and
     * setHandsetMode flips it.
     */
    boolean mIsHeadSet = false;

    /**
     * The image and flag change at once, but the audio work is debounced. Any pending message 100
     * is removed and a new one is queued for 100 ms later. For example, three taps within 100 ms
     * leave one message, and the final state is the opposite of the starting one.
     */
    private void setHandsetMode() {
        // 取反
        boolean isOpen = !mIsHeadSet;
        if (isOpen) {
            mHandsetIV.setImageResource(R.drawable.round_nav_switch_on);
        } else {
            mHandsetIV.setImageResource(R.drawable.round_nav_switch_off);
        }
        mIsHeadSet = isOpen;
        mUIHandler.removeMessages(100);
        mUIHandler.sendEmptyMessageDelayed(100, 100);
    }

    /**
     * Static, so it can be called without an instance. A null context or settings object returns
     * with no change. If no AudioManager is available, the mode is not changed and the choice is
     * not saved.
     */
    public static void setHandset(final Context ctx, ClientSettings setting, boolean isHeadSet) {
        if (ctx == null || setting == null) {
            return;
        }
        AudioManager manager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            if (isHeadSet) {
                // 听筒
                manager.setMode(AudioManager.MODE_IN_CALL);
            } else {
                // 外放
                manager.setMode(AudioManager.MODE_NORMAL);
            }
            // Saved only after the mode has been set, so the stored flag follows the last mode
            // applied.
            setting.setHandsetMode(isHeadSet);
            setting.save(ctx);
        }
    }

    /**
     * 设置推送消息
     */
    private void setPushInfo() {
        // Flips the stored push flag and saves it before initSettings reloads from storage, so the
        // reloaded switch already shows the new value. The statistic then records the direction of
        // the change.
        ClientSettings settings = ClientSettings.loadSettings(mContext);
        settings.setPushInfoStatus(!settings.isPushInfoOpen());
        settings.save(mContext);
        initSettings();
        if (settings.isPushInfoOpen()) {
            FlowerCollector.onEvent(mContext, "open_pushinfo");
            mPushInfoSetIv.setImageResource(R.drawable.round_nav_switch_on);
        } else {
            FlowerCollector.onEvent(mContext, "close_pushinfo");
            mPushInfoSetIv.setImageResource(R.drawable.round_nav_switch_off);
        }
    }

    /**
     * 启动音效
     */
    private void setIsplayStartAudio() {
        // Flips and saves the startup-sound flag, then updates only this switch's image instead of
        // calling initSettings.
        ClientSettings settings = ClientSettings.loadSettings(mContext);
        settings.setIsPlayStartAudio(!settings.isPlayStartAudio());
        settings.save(mContext);
        if (settings.isPlayStartAudio()) {
            StatisticsHelper.getInstance().addEvent("9", "打开启动音效", "设置");
            mPlasyStatAudioSetIv.setImageResource(R.drawable.round_nav_switch_on);
        } else {
            StatisticsHelper.getInstance().addEvent("9", "关闭启动音效", "设置");
            mPlasyStatAudioSetIv.setImageResource(R.drawable.round_nav_switch_off);
        }
    }

    private void feedback() {
        StatisticsHelper.getInstance().addEvent("9", "点击意见反馈", "设置");
        Intent intent = new Intent(mContext, FeedbackActivity.class);
        mActivity.startActivity(intent, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void about() {
        StatisticsHelper.getInstance().addEvent("9", "点击关于", "设置");
        Intent intent = new Intent(mContext, AboutContentActivity.class);
        mActivity.startActivity(intent, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public static void clearTencentData() {
    }

    public static void clearSinaData() {
    }

    public static void clearQQData() {
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId,
            RequestStat requestStat) {
        // The listener may be called off the UI thread, so all handling is posted to mUIHandler. A
        // null result only shows a retry toast.
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    toast(R.string.request_fail_retry, "SettingsViewEntity::1");
                } else {
                    if (result.requestSuccess()) {
                        switch (requestTypeId) {
                        // Each unbind reply carries account data, so it is cast to LoginResult and
                        // applied through onBindOrUnBindOK after the wait dialog closes.
                        case REQUEST_UNBIND_TENCENT: // 解除绑定腾讯
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            // 解除绑定 清空腾讯数据
                            clearTencentData();
                            break;
                        case REQUEST_UNBIND_SINA: // 解除绑定新浪微博
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            // 解除绑定 清空新浪数据
                            clearSinaData();
                            break;
                        case REQUEST_UNBIND_QQ: // 解除绑定QQ
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            // 解除绑定 清空qq数据
                            clearQQData();
                            break;
                        case REQUEST_UNBIND_CALLER:
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            break;
                        case 138: // 绑定ok
                            dismissWaitDialog();
                            onBindOrUnBindOK((LoginResult) result, requestTypeId);
                            break;
                        case 164: // 检查更新
                            // The version check only stores the needs-update flag in the session
                            // config; no dialog is dismissed and nothing is redrawn.
                            ClientVersionResult versionResult = (ClientVersionResult) result;
                            ConfigInfo info = AppSession.getInstance().getConfigInfo();
                            if (info != null) {
                                info.setNeedupdate(versionResult.getNeedUpdate());
                            }
                            break;
                        }
                    } else {
                        // For a failed reply the wait dialog is closed for every type except 163,
                        // the app-list request.
                        if (requestTypeId != 163) {
                            dismissWaitDialog();
                        }
                    }
                    // 查询应用列表
                    if (requestTypeId == 163) {
                        onQueryAppListResult((QueryAppListResult) result);
                    }
                }
            }
        });
    }

    /**
     * 绑定或解除绑定ok
     */
    final void onBindOrUnBindOK(LoginResult loginResult, int type) {
        // Copies the reply's account and business info into the session config. For the caller
        // unbind it also stops playback and resets the account helper's state and cached user.
        AccountInfo uinfo = loginResult.mAccountInfo;
        UserBussnessInfo bussnessInfo = loginResult.mUserBussnessInfo;
        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        if (info != null) {
            info.setAccountInfo(uinfo);
            info.setUserBussnessInfo(bussnessInfo);
            if (type == REQUEST_UNBIND_CALLER) {
                // 取消放音
                KuRingManagerService.stopPlaying(mContext);
                AccountHelper.getInstance();
                AccountHelper.resetState();
                AccountHelper.getInstance().mCachedUser = null;
            }

            // Saves the config to storage. An IOException is only printed, so the in-memory config
            // may differ from what is stored.
            try {
                ConfigInfo.save(info);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs even when no session config exists, so the switches are always re-read after a bind
        // or unbind.
        initSettings();
    }

    @Override
    public void onHttpRequestError(final int errorCode, int requestTypeId, final String message,
            RequestStat requestStat) {
        // Errors of every request type are handled the same way. No message is shown, and after an
        // app-list error the previously displayed list stays on screen.
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                dismissWaitDialog();
            }
        });
    }

    @Override
    public void onSuccess() {
        // Posted to the UI thread because this callback, like the HTTP ones, may arrive off it. It
        // shows a toast and re-reads the settings.
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                toast(R.string.hint_play_ring_sucess, "SettingsViewEntity::3");
                initSettings();
            }
        });
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onCancel() {

    }

    public void onCallerChanged() {
        // Only re-reads the settings, posted to the UI thread.
        mUIHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                initSettings();
            }
        });
    }

    @Override
    protected String formatAudioCacheFileName(Object data) {
        return null;
    }

    @Override
    protected final PlayableItem createPlayableItem(Object data, String catid) {
        return null;
    }

    @Override
    protected final boolean isTheSamePlayableItem(PlayableItem old, PlayableItem n, int type, int reqtype) {
        return false;
    }

    @Override
    public void onWbLoginSuccess(String info) {
        // Unlike the other callbacks, this one runs on the calling thread and is not posted.
        toast(R.string.wb_login_success, "SettingsViewEntity::6");
        initSettings();
    }

    @Override
    public void onWbBindSuccess(String info) {
        toast(R.string.hint_play_ring_sucess, "SettingsViewEntity::7");
        initSettings();
    }

    @Override
    protected void onAsyncAction() {
        // When recommendations are enabled, any cached list is drawn first so the section is not
        // empty while the fresh request runs. The cache size and version check are started each
        // time regardless.
        super.onAsyncAction();
        // 请求应用列表
        if (AppRecommendHelper.isEnabled()) {
            mResult = CacheForEverHelper.getAppList();
            if (mResult != null) {
                initAppsLayout();
            }
            requestAppList();
        }

        calcCacheSizeinBg();

        requestUpdateClient();
    }

    /**
     * 检查更新
     */
    private void requestUpdateClient() {
        // 构造检查更新请求
        CheckVersionRequest request = new CheckVersionRequest(AppConfig.getVersionName());
        // The reply returns as type 164. startTimer uses the same id, so a timeout reaches the
        // matching branch in onTimeout.
        mUpdaetHandler = HttpRequestSender.send(request, this, request.getPostContent());
        startTimer(request.getRequestTypeId(), 0);
    }

    private void initAppsLayout() {
        // A null or empty result hides the section, overriding the visibility set by
        // initAppRecommend.
        if (mResult != null && !mResult.isEmpty()) {
            mAppRecomLayout.setVisibility(View.VISIBLE);
            int len = mResult.getAppList().size();
            // With fewer than four apps, labels past the list length are hidden, including the
            // fifth "more" label. For example, with two apps, labels 0 and 1 show names and labels
            // 2 to 4 are hidden.
            if (len < 4) {
                // 不足4个应用
                for (int i = 0; i < mAppTVArr.length; i++) {
                    if (i < len) {
                        mAppTVArr[i].setVisibility(View.VISIBLE);
                        mAppTVArr[i].setText(mResult.getAppList().get(i).mAppName);
                    } else {
                        mAppTVArr[i].setVisibility(View.GONE);
                    }
                }
            } else {
                // 4个及以上应用
                for (int i = 0; i < mAppTVArr.length; i++) {
                    mAppTVArr[i].setVisibility(View.VISIBLE);
                    if (i < 4) {
                        mAppTVArr[i].setText(mResult.getAppList().get(i).mAppName);
                    }
                }
            }
            // 应用图标
            if (len > 4) {
                len = 4;
            }
            for (int i = 0; i < len; i++) {
                String url = mResult.getAppList().get(i).mAppIcon;
                if (!StringUtils.isEmpty(url)) {
                    ImageLoader.loadImage(mAppIVArr[i], url);
                }
            }
        } else {
            mAppRecomLayout.setVisibility(View.GONE);
        }
    }

    private void requestAppList() {
        // The feature flag is checked again, so a direct call with the feature off sends nothing.
        // The reply arrives as type 163 in onHttpRequestCompleted.
        if (AppRecommendHelper.isEnabled()) {
            // 构造查询应用列表请求
            QueryAppListRequest request = new QueryAppListRequest();
            mAppReqHandler = HttpRequestSender.send(request, this, request.getPostContent());
        }

    }

    private void cancelQueryAppList() {
        if (mAppReqHandler != null) {
            mAppReqHandler.cancel();
            mAppReqHandler = null;
        }
    }

    final void onQueryAppListResult(QueryAppListResult result) {
        // A successful reply replaces mResult, redraws the section, and persists both the list and
        // a refresh timestamp for the next onAsyncAction. A failure hides the section even if a
        // cached list was on screen.
        if (result != null && result.requestSuccess()) {
            mResult = result;
            initAppsLayout();
            CacheForEverHelper.saveAppList(mResult);
            CacheForEverHelper.saveAppsRef(BaseBLIViewEntity.formatRefreshTime());
        } else {
            mAppRecomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifySetColorRingAdapter() {

    }

    /**
     * Set from the feedback config in initView and passed as the web page title in gotoSurvey.
     */
    private String mSurveyTitle = "";

    /**
     * Survey address checked with UrlUtils.isValid in initView before the entry is shown.
     */
    private String mSurveyUrl = "";

    /**
     * Stays null when the config has no feedback section; in that case the survey entry is hidden.
     */
    private QueryConfigsResult.FeedBackConfig mFeedBackConfig;

    private void cleanCache() {
        StatisticsHelper.getInstance().addEvent("9", "清理缓存", "设置");
        // Deletion runs on the background executor. Afterwards the label is set to the zero-size
        // text directly rather than by measuring the directories again.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                ImageLoader.clearCache();
                DownloadPathHelper.getInstance().deleteDir(new File(DownloadPathHelper.getCacheDirPath()));
                mUIHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        toast(R.string.settings_clean_cache_success, "");
                        mCleanCache.setText(R.string.settings_clean_cache_zero);
                    }
                });
            }
        });
    }

    private void calcCacheSizeinBg() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                // Adds the download cache directory size to the image cache size, on the
                // background executor.
                final float total = DownloadPathHelper.getInstance().getDirSize(
                        new File(DownloadPathHelper.getCacheDirPath()))
                        + ImageLoader.getCacheSize();
                mUIHandler.postEvent(new Runnable() {
                    @Override
                    public void run() {
                        String showTxt = "";
                        // Below 100 the zero text is shown. Below 1024 * 1024 the value is divided
                        // by 1024, and above that by 1024 * 1024. For example, 512000 gives 500.0
                        // for the KB string and 3145728 gives 3.0 for the MB string.
                        if (total < 100) {
                            showTxt = mContext.getString(R.string.settings_clean_cache_zero);
                        } else if (total < 1024 * 1024) {
                            float size = total / (1024 * 1.0f);
                            showTxt = mContext.getString(R.string.settings_clean_cache_kb, size);
                        } else {
                            float size = total / (1024 * 1024.0f);
                            showTxt = mContext.getString(R.string.settings_clean_cache_mb, size);
                        }
                        mCleanCache.setText(showTxt);
                    }
                });
            }
        });
    }

    /**
     * The unbind request ids are negative, so they cannot collide with the positive type ids (138,
     * 163, 164) handled in the same switch.
     */
    private static final int REQUEST_UNBIND_CALLER = -1; // 解除绑定
    private static final int REQUEST_UNBIND_TENCENT = -2;
    private static final int REQUEST_UNBIND_SINA = -3;
    private static final int REQUEST_UNBIND_QQ = -4;

    /**
     * Built once on the first logout tap and reused; its listener is assigned again on every tap.
     */
    private ConfirmDialog mLogoutDlg;

    final void logout() {

        // 把释放使用铃声秀的通道也退出
        ReleaseTaskManager.getInstance().cancelTask();

        clearUserData();

        // 切换帐号后旧用户信息也清掉
        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        // Read before the account info is set to null below, then passed to onBaiduLogout.
        String mOldAccountId = info != null ? info.getUserId() : null;
        if (info != null) {
            info.setAccountInfo(null);
            info.setUserBussnessInfo(null);
            try {
                ConfigInfo.save(info);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        KuRingManagerService.stopPlaying(mActivity);
        KuRingManagerService.onLogout(mActivity);
        MyApplication application = MyApplication.getInstance();
        // 清空当前用户的铃声列表数据
        if (application.mRingListCache != null) {
            application.mRingListCache.clear();
            application.mRingListCache = null;
        }

        // 清除百度的推送用户和频道信息，以及服务端相关数据
        onBaiduLogout(mOldAccountId);

        // Resets the account helper's login state, loading and sync flags, and message and notice
        // counters so the next user starts from scratch.
        AccountHelper.getInstance().mLoginState = 0;
        AccountHelper accountHelper = AccountHelper.getInstance();
        accountHelper.mHasChecked = false;
        accountHelper.mHasLoaded = false;
        accountHelper.mHasSynced = false;

        accountHelper.mHasNotified = false;
        accountHelper.mMessageCount = 0;
        accountHelper.mNoticeCount = 0;

        // Finishing the activity is the last step, after all state has been reset.
        mActivity.finish();
    }

    private void onClickLogout() {
        StatisticsHelper.getInstance().addEvent("9", "点击退出登录", "设置");
        // If a release task is running, showHasTaskDialog asks instead and handles the logout
        // itself. Otherwise the plain confirm dialog is used, and the isShowing check prevents
        // showing it twice.
        if (!showHasTaskDialog()) {
            if (mLogoutDlg == null) {
                mLogoutDlg = new ConfirmDialog(mActivity, "你确定要退出登录吗？", null,
                        "退出", null, false);
            }
            mLogoutDlg.setListener(new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onClickOk() {
                    logout();
                }

                @Override
                public void onClickCancel() {
                }
            });
            if (!mLogoutDlg.isShowing()) {
                mLogoutDlg.show();
            }
        }
    }

    /**
     * 清除百度的推送用户和频道信息，以及服务端相关数据
     */
    private void onBaiduLogout(final String oldUserId) {
        BackgroundRequestPool mBgrp = MyApplication.getInstance().getBackgroundRequestPool();
        BaiduUserInfo currentUserInfo = CacheForEverHelper.getBaiduAccount();
        // Only runs when push account data is cached. The deletion is queued on the shared
        // background pool with null callbacks, so its outcome is not observed.
        if (currentUserInfo != null) {
            mBgrp.addRequest(new DelUserChannelRequest(
                    currentUserInfo.mBaiduUserID, currentUserInfo.mBaiduChannelID, oldUserId), null, null, null);
        }
    }

    private void clearUserData() {
        clearTencentData();
        clearSinaData();
        // The token is set to null and the expiry time to 0.
        UserInfoHelper.saveToken(mContext, null);
        UserInfoHelper.saveExpireTime(mContext, 0L);
        // 清Cookie
        clearCookies();

        // 通知登出状态已改变
        Intent intent = new Intent(BROADCAST_LOGOUT);
        mActivity.sendBroadcast(intent);
    }

    private void clearCookies() {
        // createInstance must come before CookieSyncManager.getInstance, which throws
        // IllegalStateException if no instance has been created.
        CookieSyncManager.createInstance(mContext);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    private void gotoAppBar() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", mActivity);
        }
        mTencent.startAppbar(mActivity, "siteIndex");
    }

    /**
     * Both action strings end with the configured package name, so each package gets its own
     * action. They are built when the class loads, so BliConfig must be ready by then.
     */
    public static final String BROADCAST_LOGIN = "broadcast_login_" + BliConfig.getInstance().mPackageName;
    public static final String BROADCAST_LOGOUT = "broadcast_logout_" + BliConfig.getInstance().mPackageName;

    private void gotoUnicomFreeFeePage() {
        Intent intent = new Intent(mActivity, OpenUnicomFreeFlowDiyRingActivity.class);
        mActivity.startActivity(intent, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 是否显示有铃声MV正在发布
     */
    private boolean showHasTaskDialog() {
        if (ReleaseTaskManager.getInstance().hasTask()) {
            ConfirmDialog dialog = new ConfirmDialog(mContext, "您还有铃声MV正在发布，是否退出", null,
                    "确定", "取消", false);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {

                @Override
                public void onClickOk() {
                    ReleaseTaskManager.getInstance().cancelTask();

                    logout();
                }

                @Override
                public void onClickCancel() {
                    // 取消退出登陆
                }

            });
            dialog.show();
            return true;
        } else {
            return false;
        }
    }

}
