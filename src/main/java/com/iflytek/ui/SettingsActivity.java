/*
 * Runs the settings screen: it reads stored preferences into on/off switch images, flips and saves
 * them on click, and drives network requests for a recommended-app list, a client version check
 * and a server-side phone-show user config. onCreate binds the views and loads the phone-show
 * switches from PhoneShowSettings, keyed by the logged-in matrix user id. It shows any cached app
 * list before requesting a fresh one, and measures cache size on a background task that posts the
 * text back to the UI thread. ProtocolRequester results come back through onHttpRequestCompleted
 * and onHttpRequestError, moved onto the UI thread; Kuyin request results come through
 * onRequestResponse, matched to the stored request objects by reference. Logout clears tokens,
 * cookies, saved config and cached user state, then finishes the activity.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.bli.DeviceInfo;
import com.iflytek.business.compat.PreloadManager;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.config.AppConfig;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.control.dialog.CouponShareDialog;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolRequester;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.deluserchannel.DelUserChannelRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.UserBussnessInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryapplist.QueryAppListRequest;
import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.updateclient.UpdateClientRequest;
import com.iflytek.http.releaseringshow.ReleaseTaskManager;
import com.iflytek.phoneshow.model.BaseSmartCallResult;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.phoneshow.netshow.NetShowBean;
import com.iflytek.phoneshow.netshow.NetShowDao;
import com.iflytek.phoneshow.netshow.UserManager;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.player.autonextcompat.PlayerController2;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.cordova.plugin.UserInfoHelper;
import com.iflytek.smartcall.SmartCallLauncher;
import com.iflytek.smartcall.detail.model.OpenNet;
import com.iflytek.smartcall.detail.model.cfg;
import com.iflytek.smartcall.detail.model.m_userconfig;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.ServerInfo;
import com.iflytek.stat.StatInfo;
import com.iflytek.ui.data.ClientSettings;
import com.iflytek.ui.fragment.BaseBLIVFragment;
import com.iflytek.ui.helper.LikeStatManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseTitleFragmentActivity implements View.OnClickListener,
        HttpListener, HttpRequestListener
{
    /**
     * The broadcast action names end with the app channel from DeviceInfo, so a receiver must
     * build the same string; for a channel value "abc" this gives "broadcast_login_abc". logout()
     * sends logoutAction.
     */
    public static final String loginAction = "broadcast_login"
            + "_" + DeviceInfo.getInstance().appChannel;
    
    public static final String logoutAction = "broadcast_logout"
            + "_" + DeviceInfo.getInstance().appChannel;

    /** Sent when a setting that changes what the pages show was changed. */
    public static final String settingsChangedAction = "broadcast_settings_changed"
            + "_" + DeviceInfo.getInstance().appChannel;
    
    /**
     * Indexes 0 to 3 are the four recommended-app slots and index 4 is the "more" entry;
     * appLayouts uses the same indexing, while appImages only has the four slot icons.
     */
    private TextView[] appNameViews = new TextView[5];
    
    private View[] appLayouts = new View[5];
    
    private SimpleDraweeView[] appImages = new SimpleDraweeView[4];
    
    private View handsetSettingLayout;
    
    private ImageView handsetImage;
    
    /**
     * Mirrors the handset switch image. refreshViews sets it from ClientSettings and onClick flips
     * it; handsetModeRunnable reads it later on a background task, so it holds the latest click,
     * not the value at posting time.
     */
    private boolean handsetOn = false;
    
    private View shareAppLayout;
    
    private ConfirmDialog logoutDialog;
    
    private View aboutLayout;
    
    private View recommendLayout;
    
    private TextView appRecommendTip;
    
    private View pushInfoLayout;
    
    private ImageView pushInfoImage;
    
    /**
     * The last known app list, taken from the cache in onCreate and replaced by the server result
     * in handleAppListResult. refreshAppList and handleAppItemClick index into it by slot
     * position.
     */
    private QueryAppListResult appListResult;
    
    private View autoNextLayout;
    
    private ImageView autoNextSwitch;

    private View psSwitchLayout;
    
    private ImageView phoneShowSwitch;
    
    /**
     * localShowOn and taNetShowOn flip as soon as they are clicked; myNetShowOn flips only after
     * the server accepts the user config request in onRequestResponse.
     */
    private boolean localShowOn;
    
    private boolean myNetShowOn;
    
    private boolean taNetShowOn;
    
    private View netShowSwitchLayout;

    private View otherShowSwitchLayout;

    private ImageView netShowSwitch;

    private ImageView otherShowSwitch;
    
    private View logoutLayout;
    
    /**
     * Non-null only while registered, so unregisterLoginReceiver can tell whether there is
     * anything to unregister; Android throws IllegalArgumentException when unregistering a
     * receiver that is not registered.
     */
    private LoginSuccessReceiver loginReceiver;
    
    TextView clearCacheText;
    
    /**
     * Cancelled and cleared by cancelUserInfoRequest, which runs on destroy, on dialog cancel and
     * on a wait-dialog timeout for any code other than 164.
     */
    private RequestHandle userInfoRequest;
    
    /**
     * Kept so onRequestResponse can tell, by comparing references, that a response is the version
     * check; userConfigRequest below serves the same purpose for the net-show switch.
     */
    private KuyinGetRequest versionRequest;
    
    private RequestHandle appListRequest;
    
    private KuyinPostRequest userConfigRequest;
    
    /**
     * Matrix user id from the saved config. It is the key for the per-user net-show switch, and a
     * blank value makes the net-show click start a login instead of a server request.
     */
    private String matrixUserId;
    
    /**
     * Cancelled and cleared in onTimeout when the timeout's request code is 164.
     */
    private RequestHandle timeoutRequest;
    
    @Override
    protected int getInitMode()
    {
        return 2;
    }
    
    /**
     * Holds the activity through a WeakReference so that a registered receiver does not keep a
     * destroyed activity alive; if the activity has been collected, the broadcast is ignored. It
     * works one time only: on "login.success" it unregisters itself, then shows the logout entry
     * if the config now holds a non-blank matrix user id.
     */
    private static final class LoginSuccessReceiver extends BroadcastReceiver
    {
        private WeakReference<SettingsActivity> activityRef;
        
        public LoginSuccessReceiver(SettingsActivity activity)
        {
            activityRef = new WeakReference<SettingsActivity>(activity);
        }
        
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            SettingsActivity activity = activityRef.get();
            if (activity != null)
            {
                if ("login.success".equals(intent.getAction()))
                {
                    activity.unregisterLoginReceiver();
                    ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
                    String userId = null;
                    if (configInfo.matrixUser != null)
                    {
                        userId = configInfo.matrixUser.userid;
                    }
                    if (StringUtils.isNotBlank(userId))
                    {
                        activity.showLogoutLayout();
                    }
                }
            }
        }
    }
    
    /**
     * Nulling the field after unregistering makes later calls do nothing, so onDestroy can call
     * this safely even after the receiver already removed itself.
     */
    private void unregisterLoginReceiver()
    {
        if (loginReceiver != null)
        {
            unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }
    
    /**
     * Also reloads matrixUserId, so the next net-show click sends the server request instead of
     * launching login again.
     */
    private void showLogoutLayout()
    {
        logoutLayout.setVisibility(View.VISIBLE);
        logoutLayout.setOnClickListener(this);
        if (AppSession.getInstance().getConfigInfo().matrixUser != null)
        {
            matrixUserId = AppSession.getInstance().getConfigInfo().matrixUser.userid;
        }
    }
    
    /**
     * Steps run in this order: cancel the pending release task, clear token, expiry and user info,
     * wipe WebView cookies, broadcast logoutAction, clear and save the config, drop cached user
     * entries and service state, remove the push channel, reset like statistics, stop preloading,
     * and finish the activity.
     */
    private void logout()
    {
        ReleaseTaskManager.getInstance().cancelTask();
        
        UserInfoHelper.saveToken(this, null);
        UserInfoHelper.saveExpireTime(this, 0L);
        UserManager.getInstance(this).clearUserInfo();
        // createInstance must come before CookieSyncManager.getInstance, which throws
        // IllegalStateException if no instance was created.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        sendBroadcast(new Intent(logoutAction));
        
        String userId = null;
        // 清理配置信息
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (null != configInfo)
        {
            // The user id is read before the account fields are cleared, because the
            // channel-removal request further down still needs it.
            userId = configInfo.getUserId();
            configInfo.setAccountInfo(null);
            configInfo.setUserBussnessInfo(null);
            configInfo.matrixUser = null;
            configInfo.matrixUserBizInfo = null;
            configInfo.token = null;
            
            try
            {
                // A failed save is only logged; the in-memory config stays cleared either way.
                ConfigInfo.save(configInfo);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        
        CacheForEverHelper.removeEntry("key_haibao_user_info");
        CacheForEverHelper.removeEntry("key_haibao_user_bizinfo");
        
        KuRingManagerService.resetUserState(this);
        KuRingManagerService.clearUserCache(this);
        MyApplication application = MyApplication.getInstance();
        if (application.userDataCache != null)
        {
            application.userDataCache.clear();
            application.userDataCache = null;
        }
        
        // The channel-removal request is queued only when there was a user and a cached push
        // account exists; its result is not awaited.
        if (!StringUtils.isBlank(userId))
        {
            HttpRequestQueue requestQueue = MyApplication.getInstance().getRequestQueue();
            BaiduUserInfo account = CacheForEverHelper.getBaiduAccount();
            if (account != null)
            {
                requestQueue.add(new DelUserChannelRequest(account.mBaiduUserID,
                        account.mBaiduChannelID, userId));
            }
        }
        
        // Resets the shared like-statistics singleton so that the next user starts from zero
        // counts and false flags.
        LikeStatManager.getInstance().heartCount = 0;
        LikeStatManager likeStatManager = LikeStatManager.getInstance();
        likeStatManager.hasLiked = false;
        likeStatManager.hasSentHeart = false;
        likeStatManager.hasShared = false;
        likeStatManager.hasCommented = false;
        likeStatManager.likeCount = 0;
        likeStatManager.shareCount = 0;
        
        PreloadManager.getInstance().cancelPreload(true);
        OptAndRingStatusManager.getInstance().clear();
        
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        
        // The caller's "tag_loc" extra is prefixed to the page name; if the extra is absent,
        // getStringExtra returns null and the location becomes "null|设置".
        mLoc = getIntent().getStringExtra("tag_loc") + "|设置";
        mLocName = "设置";
        mLocType = NewStat.LOCTYPE_SETTING;
        
        handsetSettingLayout = findViewById(R.id.handeset_setting_layout);
        handsetImage = (ImageView)findViewById(R.id.handset_image);

        aboutLayout = findViewById(R.id.about_layout);
        recommendLayout = findViewById(R.id.app_recommend_layout);
        appRecommendTip = (TextView)findViewById(R.id.apprecommend_tip);
        
        pushInfoLayout = findViewById(R.id.pushinfo_setting_layout);
        pushInfoImage = (ImageView)findViewById(R.id.pushinfo_image);
        
        // 连续播放
        autoNextLayout = findViewById(R.id.auto_next_layout);
        autoNextLayout.setOnClickListener(this);
        autoNextSwitch = (ImageView)findViewById(R.id.auto_next_switch);
        autoNextSwitch.setOnClickListener(this);
        
        //来电秀开关
        psSwitchLayout = findViewById(R.id.ps_switch_layout);
        phoneShowSwitch = (ImageView)findViewById(R.id.phoneshow_switch);
        psSwitchLayout.setOnClickListener(this);
        phoneShowSwitch.setOnClickListener(this);

        netShowSwitchLayout = findViewById(R.id.netshow_switch_layout);
        otherShowSwitchLayout = findViewById(R.id.othershow_switch_layout);
        netShowSwitch = (ImageView) findViewById(R.id.netshow_switch);
        otherShowSwitch = (ImageView) findViewById(R.id.othershow_switch);
        PhoneShowSettings settings = PhoneShowSettings.getInstance(this);
        // matrixUserId must be loaded before isMyNetShowOn, which is keyed by it; it stays null
        // when no matrix user is logged in.
        if (AppSession.getInstance().getConfigInfo().matrixUser != null)
        {
            matrixUserId = AppSession.getInstance().getConfigInfo().matrixUser.userid;
        }
        myNetShowOn = settings.isMyNetShowOn(matrixUserId);
        taNetShowOn = settings.isTaNetShowOn();
        localShowOn = settings.isLocalShowOn();

        // The local-show image is set inline here, while the other two switches use their refresh
        // helpers.
        if (localShowOn)
        {
            phoneShowSwitch.setImageResource(R.drawable.handset_open);
        }
        else
        {
            phoneShowSwitch.setImageResource(R.drawable.handset_close);
        }

        refreshNetShowSwitch();
        refreshOtherShowSwitch();

        netShowSwitchLayout.setOnClickListener(this);
        otherShowSwitchLayout.setOnClickListener(this);
        netShowSwitch.setOnClickListener(this);
        otherShowSwitch.setOnClickListener(this);
        
        clearCacheText = (TextView)findViewById(R.id.clean_cache_layout);
        
        appNameViews[0] = (TextView)findViewById(R.id.app0);
        appNameViews[1] = (TextView)findViewById(R.id.app1);
        appNameViews[2] = (TextView)findViewById(R.id.app2);
        appNameViews[3] = (TextView)findViewById(R.id.app3);
        appNameViews[4] = (TextView)findViewById(R.id.app_more);
        
        appLayouts[0] = findViewById(R.id.app0_layout);
        appLayouts[1] = findViewById(R.id.app1_layout);
        appLayouts[2] = findViewById(R.id.app2_layout);
        appLayouts[3] = findViewById(R.id.app3_layout);
        appLayouts[4] = findViewById(R.id.app_more_layout);

        appImages[0] = (SimpleDraweeView)findViewById(R.id.app0_image);
        appImages[1] = (SimpleDraweeView)findViewById(R.id.app1_image);
        appImages[2] = (SimpleDraweeView)findViewById(R.id.app2_image);
        appImages[3] = (SimpleDraweeView)findViewById(R.id.app3_image);
        
        // All five layouts, including the "more" entry, use this activity as listener; onClick
        // routes them through handleAppItemClick.
        for (int i = 0; i < appLayouts.length; i++)
        {
            appLayouts[i].setOnClickListener(this);
        }
        
        shareAppLayout = findViewById(R.id.shareapp_layout);
        shareAppLayout.setOnClickListener(this);
        
        // The recommend section depends on the feature flag; refreshAppList can still hide it
        // later when there is no non-empty list.
        if (AppConfig.appRecommendEnabled)
        {
            recommendLayout.setVisibility(View.VISIBLE);
            appRecommendTip.setText(getString(R.string.app_recommend_tip));
        }
        else
        {
            recommendLayout.setVisibility(View.GONE);
        }
        
        ConfigInfo info = AppSession.getInstance().getConfigInfo();
        logoutLayout = findViewById(R.id.log_out);
        // The logout entry is bound only for a logged-in user; otherwise it stays hidden until
        // LoginSuccessReceiver calls showLogoutLayout.
        if (info.isLogin())
        {
            logoutLayout.setOnClickListener(this);
        }
        else
        {
            logoutLayout.setVisibility(View.GONE);
        }
        
        // appListResult is still null at this point, so the refreshAppList call inside
        // refreshViews hides the recommend section. It appears again below if a cached list
        // exists, or later when the server list arrives.
        refreshViews();
        
        if (AppConfig.appRecommendEnabled)
        {
            // The cached list is drawn first so the section has content at once; the fresh result
            // arrives in onHttpRequestCompleted and goes to handleAppListResult.
            appListResult = CacheForEverHelper.getAppList();
            if (appListResult != null)
            {
                refreshAppList();
            }
            
            if (AppConfig.appRecommendEnabled)
            {
                QueryAppListRequest queryAppListRequest = new QueryAppListRequest();
                appListRequest = ProtocolRequester.sendRequest(queryAppListRequest, this,
                        queryAppListRequest.getRequestType());
            }
        }
        
        // Measures cache size off the UI thread: the audio cache directory, the image cache, and
        // the smart-call download directory minus files still named by net-show records. Any
        // exception is swallowed, and the cache text then keeps its layout value.
        CacheForEverHelper.postTask(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    StoragePaths storagePaths = StoragePaths.getInstance();
                    File dir = new File(StoragePaths.getAudioCacheDir());
                    long total = storagePaths.getSize(dir);
                    total += ImageLoader.getCacheSize();
                    final float cacheSize;
                    List<NetShowBean> allBean = NetShowDao.getInstance(SettingsActivity.this).queryAll();
                    List<String> noNetFile = new ArrayList<String>();
                    if (CollectionUtils.isNotEmpty(allBean))
                    {
                        for (NetShowBean showBean: allBean)
                        {
                            if (StringUtils.isNotBlank(showBean.fileName))
                            {
                                // splitFileName1 turns one record's fileName field into a list of
                                // names; the names from every record go into one exclusion list.
                                List<String> fileList = NetShowBean.splitFileName1(showBean.fileName);
                                if (CollectionUtils.isNotEmpty(fileList))
                                {
                                    noNetFile.addAll(fileList);
                                }
                            }
                        }
                    }
                    // The total is in bytes, held as a float for the unit conversion below.
                    cacheSize = storagePaths.getSizeExcept(new File(StoragePaths.getSmartCallDownloadDir()), noNetFile) + total;
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String sizeDesc;
                            // Below 100 bytes counts as empty, below 1 MiB is shown in K, and
                            // anything larger in M. For example, 524288 bytes gives 512.0 in the K
                            // format, 3145728 gives 3.0 in the M format, and 80 gives the empty
                            // text.
                            if (cacheSize < 100)
                            {
                                sizeDesc = getString(R.string.clear_cache_empty_format);
                            }
                            else if (cacheSize < 1024 * 1024)
                            {
                                float k = cacheSize / 1024f;
                                sizeDesc = getString(R.string.clear_cache_in_k_format, k);
                            }
                            else
                            {
                                float m = cacheSize / (1024f * 1024f);
                                sizeDesc = getString(R.string.clear_cache_in_m_format, m);
                            }
                            clearCacheText.setText(sizeDesc);
                        }
                    });
                }
                catch (Exception e)
                {
                }
            }
        });
        
        // The version check sends the common parameters plus the caller's phone number, and, when
        // an operator node is known for that number, its province, city and operator type. The
        // response is handled in onRequestResponse.
        UpdateClientRequest request = new UpdateClientRequest();
        KuyinReqParamsUtils.setCommonParams(request, this);
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (configInfo != null)
        {
            request.phone = configInfo.getCaller();
            OptNodeV5 optNode = OptAndRingStatusManager.getInstance()
                    .getOptNode(configInfo.getCaller());
            if (optNode != null)
            {
                request.p = optNode.mProvince;
                request.ct = optNode.city;
                request.tt = String.valueOf(optNode.mOptType);
            }
        }
        versionRequest = new KuyinGetRequest<CheckVersionResult>(DeviceInfo
                .getInstance().uuid, this, request);
        versionRequest.startRequest(this);

        // Records the page view with operation code "1".
        analyseUserOptStat(mLoc, "设置", "", "1", 0, null);
    }
    
    @Override
    public final int getContentLayoutId()
    {
        return R.layout.settings;
    }
    
    @Override
    public final String getTitleText()
    {
        return "设置";
    }

    /**
     * Maps taNetShowOn to the open or close drawable; refreshNetShowSwitch does the same for
     * myNetShowOn.
     */
    private void refreshOtherShowSwitch()
    {
        if (taNetShowOn)
        {
            otherShowSwitch.setImageResource(R.drawable.handset_open);
        }
        else
        {
            otherShowSwitch.setImageResource(R.drawable.handset_close);
        }
    }

    private void refreshNetShowSwitch()
    {
        if (myNetShowOn)
        {
            netShowSwitch.setImageResource(R.drawable.handset_open);
        }
        else
        {
            netShowSwitch.setImageResource(R.drawable.handset_close);
        }
    }
    
    /**
     * Redraws the switches from saved settings, so changes made on other screens show up on
     * return.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        refreshViews();
    }
    
    /**
     * Cancels the app-list request and the user-info request and removes any login receiver, so
     * that no callback or broadcast reaches this destroyed activity through them.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (appListRequest != null)
        {
            appListRequest.cancel();
            appListRequest = null;
        }
        cancelUserInfoRequest();
        unregisterLoginReceiver();
    }

    /**
     * Called when a wait dialog times out: request code 164 cancels timeoutRequest, and any other
     * code cancels the user-info request.
     */
    @Override
    public void onTimeout(WaitDialog dialog, int requestCode)
    {
        if (requestCode == 164)
        {
            if (timeoutRequest != null)
            {
                timeoutRequest.cancel();
                timeoutRequest = null;
            }
        }
        else
        {
            cancelUserInfoRequest();
        }
        
    }

    /**
     * Cancelling the wait dialog also cancels the user-info request.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        cancelUserInfoRequest();
    }
    
    /**
     * Reloads ClientSettings on each call and redraws the handset, push and auto-next switches
     * from it. It then binds click listeners again, which repeats harmlessly on each call, and
     * ends by rendering the app list.
     */
    private void refreshViews()
    {
        
        ClientSettings settings = ClientSettings.loadSettings(this);
        // Build.MODEL must match one of these two model strings exactly for the handset row to be
        // hidden; every other model shows it.
        if ("HUAWEI P6-T00".equals(Build.MODEL) || "GT-B9120".equals(Build.MODEL))
        {
            handsetSettingLayout.setVisibility(View.GONE);
        }
        else
        {
            handsetSettingLayout.setVisibility(View.VISIBLE);
            if (settings.isHandsetOpen())
            {
                handsetOn = true;
                handsetImage.setImageResource(R.drawable.handset_open);
            }
            else
            {
                handsetImage.setImageResource(R.drawable.handset_close);
                handsetOn = false;
            }
        }
        if (settings.isPushInfoOpen())
        {
            pushInfoImage.setImageResource(R.drawable.handset_open);
        }
        else
        {
            pushInfoImage.setImageResource(R.drawable.handset_close);
        }
        
        // 连续播放
        autoNextSwitch
                .setImageResource(settings.isAutoPlayNext() ? R.drawable.handset_open
                        : R.drawable.handset_close);
        
        handsetSettingLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        recommendLayout.setOnClickListener(this);
        pushInfoLayout.setOnClickListener(this);
        clearCacheText.setOnClickListener(this);
        
        refreshAppList();
    }
    
    /**
     * Clicks are dispatched by comparing the view reference with the stored views.
     * handleAppItemClick is consulted before the later branches and returns true for any of the
     * five app layouts, so those clicks stop there.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if (v == handsetSettingLayout)
        {
            // The new value is the inverse of handsetOn. The image changes at once, while the
            // audio mode change and the save happen on a background task.
            boolean handset = false;
            if (!handsetOn)
            {
                handset = true;
            }
            if (handset)
            {
                handsetImage.setImageResource(R.drawable.handset_open);
                
            }
            else
            {
                handsetImage.setImageResource(R.drawable.handset_close);
            }
            handsetOn = handset;
            CacheForEverHelper.postTask(handsetModeRunnable);
        }
        else if (v == recommendLayout)
        {
            openGoodAppList();
        }
        else if (v == aboutLayout)
        {
            Intent intent = new Intent(this, AboutContentActivity.class);
            intent.putExtra("tag_loc", mLoc);
            startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
        }
        else if (v == pushInfoLayout)
        {
            // Loads, inverts, saves, then redraws through refreshViews; the image is set again in
            // the branch below together with the stat record, code 31 when enabled and 32 when
            // disabled.
            ClientSettings settings = ClientSettings.loadSettings(this);
            boolean pushInfoOn = !settings.isPushInfoOpen();
            settings.setPushInfoStatus(pushInfoOn);
            settings.save(this);
            
            refreshViews();
            
            if (pushInfoOn)
            {
                EventLogger.onEvent(this, "open_pushinfo");
                pushInfoImage.setImageResource(R.drawable.handset_open);
                analyseUserOptStat(mLoc, "开启系统消息推送", "", "31", 0, null);
            }
            else
            {
                EventLogger.onEvent(this, "close_pushinfo");
                pushInfoImage.setImageResource(R.drawable.handset_close);
                analyseUserOptStat(mLoc, "开启系统消息推送", "", "32", 0, null);
            }
        }
        else if (handleAppItemClick(v))
        {
            // the click was on a recommended app item
        }
        else if (v == autoNextLayout || v == autoNextSwitch)
        {
            // Inverts the saved flag and, when a player instance exists, copies it into
            // PlayerController2.instance.autoPlayNext so that current playback follows the new
            // value before it is saved.
            ClientSettings settings = ClientSettings.loadSettings(this);
            
            boolean isOpen = !settings.isAutoPlayNext();
            settings.setAutoPlayNext(isOpen);
            if (PlayerController2.instance != null)
            {
                PlayerController2.instance.autoPlayNext = isOpen;
            }
            settings.save(this);
            if (settings.isAutoPlayNext())
            {
                autoNextSwitch.setImageResource(R.drawable.handset_open);
                analyseUserOptStat(mLoc, "铃声连续播放", "", "31", 0, null);
            }
            else
            {
                autoNextSwitch.setImageResource(R.drawable.handset_close);
                analyseUserOptStat(mLoc, "铃声连续播放", "", "32", 0, null);
            }
        }
        else if (v == clearCacheText)
        {
            // After the service cleans the cache, the text is set straight to the empty format
            // without measuring again.
            KuRingManagerService.cleanCache(this);
            analyseUserOptStat(mLoc, "清理缓存", "", "501", 0, null);
            Toast.makeText(SettingsActivity.this, R.string.clear_cache_complete, Toast.LENGTH_SHORT).show();
            clearCacheText.setText(R.string.clear_cache_empty_format);
        }
        else if (v == logoutLayout)
        {
            //退出登录
            StatHelper.getInstance().logEvent("9", "点击退出登录", "设置");
            
            // 还有来电MV正在发布时先询问是否退出
            boolean dialogShown = false;
            // While a release task is pending, a two-button dialog is shown instead: its ok
            // callback starts the release task and its cancel callback logs out. dialogShown then
            // skips the plain logout confirmation.
            if(ReleaseTaskManager.getInstance().hasTask())
            {
                ConfirmDialog dlg = new ConfirmDialog(this, "您还有来电MV正在发布，是否退出", null,"取消", "确定", false);
                dlg.setListener(new ConfirmDialog.ConfirmDialogListener()
                {
                    @Override
                    public void onClickOk()
                    {
                        ReleaseTaskManager.getInstance().startTask();
                    }
                    
                    @Override
                    public void onClickCancel()
                    {
                        logout();
                    }
                });
                dlg.show();
                dialogShown = true;
            }
            if (!dialogShown)
            {
                // The confirmation dialog is created once and reused; its listener is set again on
                // each click, and the isShowing check stops a second show on repeated clicks.
                if (logoutDialog == null)
                {
                    logoutDialog = new ConfirmDialog(this, "你确定要退出登录吗？", null, "退出", null, false);
                }
                logoutDialog.setListener(new ConfirmDialog.ConfirmDialogListener()
                {
                    @Override
                    public void onClickOk()
                    {
                        logout();
                    }
                    
                    @Override
                    public void onClickCancel()
                    {
                    }
                });
                if (!logoutDialog.isShowing())
                {
                    logoutDialog.show();
                }
            }
        }
        else if (v == shareAppLayout)
        {
            // Share texts and URLs come from the server's share-app info when present, otherwise
            // from string resources.
            QueryConfigsResult queryConfigsResult = MyApplication.getInstance().getQueryConfigsResult();
            String shareTitle;
            String shareDesc;
            String thumbImgUrl;
            String linkUrl;
            String sinaContent;
            if (queryConfigsResult.mShareAppInfo == null)
            {
                shareTitle = MyApplication.getInstance().getString(R.string.share_app_to_friend_title);
                shareDesc = MyApplication.getInstance().getString(R.string.share_app_to_friend_desc);
                thumbImgUrl = MyApplication.getInstance().getString(R.string.share_app_to_friend_thumbpic);
                linkUrl = MyApplication.getInstance().getString(R.string.share_app_to_friend_shareurl);
                sinaContent = MyApplication.getInstance().getString(R.string.share_app_to_friend_sinacontent);
            }
            else
            {
                shareTitle = queryConfigsResult.mShareAppInfo.mTitle;
                shareDesc = queryConfigsResult.mShareAppInfo.mDesc;
                thumbImgUrl = queryConfigsResult.mShareAppInfo.mThumbPic;
                linkUrl = queryConfigsResult.mShareAppInfo.mLinkUrl;
                sinaContent = queryConfigsResult.mShareAppInfo.mSinaContent;
            }
            CouponShareDialog couponShareDialog = new CouponShareDialog(this, null, linkUrl,
                    shareTitle, shareDesc, thumbImgUrl, (byte) 0);
            couponShareDialog.setCenterTitle(false);
            couponShareDialog.customText = sinaContent;
            couponShareDialog.setAnalyseParam(new StatInfo(mLoc + "|推荐给朋友", "", "推荐给朋友",
                    NewStat.LOCTYPE_SHARE_APP, "", NewStat.OBJTYPE_SHARE_APP, 0));
            couponShareDialog.show();
        }
        //来电秀开关
        else if (v == psSwitchLayout || v == phoneShowSwitch)
        {
            // The local phone-show switch is saved at once, recorded with code 31 for on or 32 for
            // off, then redrawn.
            boolean isOpen = !localShowOn;
            localShowOn = isOpen;
            PhoneShowSettings.getInstance(SettingsActivity.this).setLocalShowSwitch(localShowOn);

            if (isOpen)
            {
                analyseUserOptStat(mLoc, "来电秀开关", "", "31", 0, null);
            }
            else
            {
                analyseUserOptStat(mLoc, "来电秀开关", "", "32", 0, null);
            }
            if (localShowOn)
            {
                phoneShowSwitch.setImageResource(R.drawable.handset_open);
            }
            else
            {
                phoneShowSwitch.setImageResource(R.drawable.handset_close);
            }
        }
        else if (v == netShowSwitchLayout || v == netShowSwitch)
        {
            // When a matrix user is known, this sends a user config entry with key
            // "smartcall:userconfig" and the new opennet value "1" or "0", then waits for
            // onRequestResponse to flip the switch. Otherwise it registers a login receiver and
            // launches the smart-call login flow, leaving the switch unchanged.
            boolean isOpen = !myNetShowOn;
            if (StringUtils.isNotBlank(matrixUserId))
            {
                m_userconfig userConfig = new m_userconfig();
                KuyinReqParamsUtils.setCommonParams(userConfig, this);
                userConfig.cfgs = new ArrayList<cfg>();
                cfg userConfigItem = new cfg();
                userConfigItem.k = "smartcall:userconfig";
                OpenNet openNet = new OpenNet();
                openNet.opennet = isOpen ? "1" : "0";
                // fastjson serializes the OpenNet object into the string value of the config
                // entry.
                userConfigItem.v = JSONObject.toJSONString(openNet);
                userConfig.cfgs.add(userConfigItem);
                userConfigRequest = new KuyinPostRequest(DeviceInfo.getInstance().uuid, this,
                        userConfig);
                userConfigRequest.startRequest(this);
                // The wait dialog opened here is dismissed in onRequestResponse when the
                // userConfigRequest response arrives.
                showWaitDialog(-1, true, 0);
            }
            else
            {
                // Any earlier receiver is removed first, so repeated clicks keep at most one
                // receiver registered.
                unregisterLoginReceiver();
                IntentFilter loginFilter = new IntentFilter("login.success");
                loginReceiver = new LoginSuccessReceiver(this);
                this.registerReceiver(loginReceiver, loginFilter);

                SmartCallLauncher helper = new SmartCallLauncher(this, mLoc);
                helper.launch();
            }
        }
        else if (v == otherShowSwitchLayout || v == otherShowSwitch)
        {
            // The other-show switch is purely local: it is flipped, redrawn and saved with no
            // server call.
            boolean isOpen = !taNetShowOn;
            taNetShowOn = isOpen;
            refreshOtherShowSwitch();
            PhoneShowSettings.getInstance(SettingsActivity.this).setTaNetShowSwitch(isOpen);
        }
    }
    
    /**
     * Returns true whenever v is one of the five app layouts, even if nothing happens. Slots 0 to
     * 3 open a download confirmation only when the list has an item at that index, storage is
     * available and the item has a link; slot 4 opens the full list. For example, with two apps
     * listed, a click on slot 2 does nothing but still returns true.
     */
    private boolean handleAppItemClick(View v)
    {
        boolean handled = false;
        for (int i = 0; i < appLayouts.length; i++)
        {
            if (v == appLayouts[i])
            {
                if (i < 4)
                {
                    if (appListResult != null && appListResult.getAppList() != null
                            && appListResult.getAppList().size() > 0
                            && i < appListResult.getAppList().size()
                            && StorageUtils.isAvailable(this))
                    {
                        final AppItem item = appListResult.getAppList().get(i);
                        // The index is copied into a final local so the anonymous listener can use
                        // it as the stat position.
                        final int position = i;
                        if (item != null && !StringUtils.isBlank(item.mLinkUrl))
                        {
                            ConfirmDialog dialog = new ConfirmDialog(this, item.mAppName, "是否确定下载？", false);
                            dialog.setListener(new ConfirmDialog.ConfirmDialogListener()
                            {
                                @Override
                                public void onClickOk()
                                {
                                    downloadApp(item);
                                    analyseUserOptStat(mLoc + "|精彩APP推荐", item.mAppName,
                                            NewStat.OBJTYPE_GOODAPP, "121", position, null);
                                }
                                
                                @Override
                                public void onClickCancel()
                                {
                                    analyseUserOptStat(mLoc + "|精彩APP推荐", item.mAppName,
                                            NewStat.OBJTYPE_GOODAPP, "114", position, null);
                                }
                            });
                            dialog.show();
                            
                            // Stat codes: 110 when the dialog is shown, 121 when confirmed and 114
                            // when cancelled, each with the slot position.
                            analyseUserOptStat(mLoc + "|精彩APP推荐", item.mAppName,
                                    NewStat.OBJTYPE_GOODAPP, "110", i, null);
                        }
                    }
                }
                else
                {
                    openGoodAppList();
                }
                handled = true;
                break;
            }
        }
        return handled;
    }
    
    /**
     * Opens the full recommended-app screen with a location tag extended by the recommend and
     * "more" segments; both the recommend row and app slot 4 lead here.
     */
    private void openGoodAppList()
    {
        Intent intent = new Intent(this, GoodAppActivity.class);
        intent.putExtra("tag_loc", mLoc + "|精彩APP推荐|更多");
        startActivity(intent, R.anim.push_left_in, R.anim.push_right_out);
    }
    
    /**
     * Safe to call repeatedly; the field is null after the first cancel.
     */
    private void cancelUserInfoRequest()
    {
        if (userInfoRequest != null)
        {
            userInfoRequest.cancel();
            userInfoRequest = null;
        }
    }

    /**
     * Hands the item to KuRingManagerService for download and tells the user by toast.
     */
    private void downloadApp(final AppItem item)
    {
        KuRingManagerService.downloadApp(SettingsActivity.this, item);
        toast(getString(R.string.app_download_tips));
    }
    
    /**
     * Posted through CacheForEverHelper.postTask so the audio mode change and settings save run
     * off the click handler. It reads handsetOn when it runs, then applies and saves the mode and
     * records stat code 31 for on or 32 for off.
     */
    private Runnable handsetModeRunnable = new Runnable()
    {
        
        @Override
        public final void run()
        {
            ClientSettings settings = ClientSettings.loadSettings(SettingsActivity.this);

            SettingsActivity.applyHandsetMode(SettingsActivity.this, settings, handsetOn);
            settings.save(SettingsActivity.this);
            analyseUserOptStat(SettingsActivity.this.mLoc, "听筒模式", "",
                            handsetOn ? "31" : "32", 0, null);
        }
    };
    
    /**
     * Static, so other code can apply the saved choice with any Context. It sets MODE_IN_CALL when
     * open and MODE_NORMAL otherwise, then stores the choice. A null context or settings, or a
     * missing AudioManager, changes nothing and saves nothing.
     */
    public static void applyHandsetMode(Context context, ClientSettings settings, boolean open)
    {
        if (context != null && settings != null)
        {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null)
            {
                int targetMode;
                if (open)
                {
                    targetMode = AudioManager.MODE_IN_CALL;
                    
                }
                else
                {
                    targetMode = AudioManager.MODE_NORMAL;
                }
                audioManager.setMode(targetMode);
                settings.setHandsetMode(open);
                settings.save(context);
            }
        }
    }

    /**
     * The callback may arrive off the UI thread, so all handling is posted to it. A null result
     * only shows a retry toast. On success, the login request codes dismiss the wait dialog and
     * store the login result.
     */
    @Override
    public void onHttpRequestCompleted(final BaseResult result, final int requestCode,
            ServerInfo serverInfo)
    {
        SettingsActivity.this.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                if (result == null)
                {
                    Toast.makeText(SettingsActivity.this,
                            R.string.network_exception_retry_later,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                
                if (result.requestSuccess())
                {
                    switch (requestCode)
                    {
                        case -4:
                            SettingsActivity.this.dismissWaitDialog();
                            handleLoginResult((LoginResult)result, requestCode);
                            break;
                        case -3:
                            SettingsActivity.this.dismissWaitDialog();
                            handleLoginResult((LoginResult)result, requestCode);
                            break;
                        case -2:
                            SettingsActivity.this.dismissWaitDialog();
                            handleLoginResult((LoginResult)result, requestCode);
                            break;
                        case -1:
                            SettingsActivity.this.dismissWaitDialog();
                            handleLoginResult((LoginResult)result, requestCode);
                            break;
                        case 138:
                            SettingsActivity.this.dismissWaitDialog();
                            handleLoginResult((LoginResult)result, requestCode);
                            break;
                        default:
                            break;
                    }
                }
                
                // This check runs whether or not requestSuccess was true, so an app-list result is
                // always handed to handleAppListResult.
                switch (requestCode)
                {
                    case 163:
                        handleAppListResult((QueryAppListResult)result);
                        break;
                }
            }
        });
    }
    
    /**
     * Copies account and business info into the saved config. Request code -1 also resets user
     * state and clears cached like data. After saving, preloading is restarted for the caller, or
     * cancelled with operator data cleared when there is no caller; the switches are then redrawn.
     */
    private void handleLoginResult(LoginResult loginResult, int requestCode)
    {
        AccountInfo accountInfo = loginResult.mAccountInfo;
        UserBussnessInfo userBussinessInfo = loginResult.mUserBussnessInfo;
        ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
        if (null != configInfo)
        {
            configInfo.setAccountInfo(accountInfo);
            configInfo.setUserBussnessInfo(userBussinessInfo);
            if (requestCode == -1)
            {
                KuRingManagerService.resetUserState(this);
                LikeStatManager.getInstance().cachedLikeData = null;
            }
            try
            {
                ConfigInfo.save(configInfo);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            
            if (!configInfo.hasCaller())
            {
                PreloadManager.getInstance().cancelPreload(true);
                OptAndRingStatusManager.getInstance().clear();
            }
            else
            {
                PreloadManager.getInstance().preload(configInfo.getCaller());
            }
        }
        refreshViews();
    }
    
    /**
     * Always dismisses the wait dialog. For request codes other than 163, the recommend section is
     * hidden when there is no non-empty app list to show.
     */
    @Override
    public void onHttpRequestError(final int exceptionType, final int requestCode,
            final String errorInfo, ServerInfo serverInfo)
    {
        SettingsActivity.this.runOnUiThread(new Runnable()
        {
            @Override
            public final void run()
            {
                dismissWaitDialog();
                if (requestCode != 163)
                {
                    if (appListResult == null || appListResult.isEmpty())
                    {
                        recommendLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
    
    /**
     * With fewer than four apps, only the first size name views are shown and the rest, "more"
     * included, are hidden; with four or more, all five are shown and the first four get names.
     * Icons load for the first min(size, 4) items with a non-blank URL: size 2 shows slots 0 and
     * 1, size 6 shows all five views and four icons.
     */
    private void refreshAppList()
    {
        if (appListResult != null && !appListResult.isEmpty())
        {
            recommendLayout.setVisibility(View.VISIBLE);
            int size = appListResult.getAppList().size();
            if (size < 4)
            {
                for (int i = 0; i < appNameViews.length; i++)
                {
                    if (i < size)
                    {
                        appNameViews[i].setVisibility(View.VISIBLE);
                        appNameViews[i].setText(appListResult.getAppList().get(i).mAppName);
                    }
                    else
                    {
                        appNameViews[i].setVisibility(View.GONE);
                    }
                }
            }
            else
            {
                for (int i = 0; i < appNameViews.length; i++)
                {
                    appNameViews[i].setVisibility(View.VISIBLE);
                    if (i < 4)
                    {
                        appNameViews[i].setText(appListResult.getAppList().get(i).mAppName);
                    }
                }
            }
            
            size = size > 4 ? 4 : size;
            for (int i = 0; i < size; i++)
            {
                String url = appListResult.getAppList().get(i).mAppIcon;
                if (!StringUtils.isBlank(url))
                {
                    ImageLoader.displayImage(appImages[i], url);
                }
            }
        }
        else
        {
            recommendLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Handles Kuyin request responses, told apart by request reference. For the user config, code
     * 0 means a response arrived: on success myNetShowOn flips, is redrawn, saved under
     * matrixUserId and reported by toast; otherwise the server's retdesc is shown. Code 1 shows
     * the network-error text and code 2 the timeout text.
     */
    @Override
    public void onRequestResponse(HttpResponse response, int code)
    {
        if (response != null)
        {
            com.iflytek.framework.http.HttpRequest request = response.getHttpRequest();
            if (request == userConfigRequest)
            {
                dismissWaitDialog();
                if (code == 0)
                {
                    if (response.requestSuc())
                    {
                        myNetShowOn = !myNetShowOn;
                        refreshNetShowSwitch();
                        PhoneShowSettings.getInstance(SettingsActivity.this).setMyNetShowSwitch(myNetShowOn, matrixUserId);
                        if (myNetShowOn)
                        {
                            toast("网络去电秀已开启");
                        }
                        else
                        {
                            toast("网络去电秀已关闭");
                        }
                    }
                    else
                    {
                        toast(((BaseSmartCallResult)response).retdesc);
                    }
                }
                else if (1 == code)
                {
                    toast(R.string.network_exception_retry_later, Toast.LENGTH_LONG);
                }
                else if (2 == code)
                {
                    toast(R.string.network_timeout, Toast.LENGTH_LONG);
                }
            }
            else if (request == versionRequest)
            {
                // From the version response, only the need-update flag is kept, stored in the
                // config.
                CheckVersionResult result = (CheckVersionResult)response;
                ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
                if (configInfo != null)
                {
                    configInfo.setNeedupdate(result.getNeedUpdate());
                }
            }
        }
    }
    
    /**
     * A non-null result replaces the current list, is drawn, and is cached with a refresh time so
     * the next onCreate can show it at once; a null result hides the section.
     */
    private void handleAppListResult(QueryAppListResult result)
    {
        if (result != null)
        {
            appListResult = result;
            refreshAppList();
            CacheForEverHelper.saveAppList(appListResult);
            CacheForEverHelper.saveAppsRef(BaseBLIVFragment.formatRefreshTime());
        }
        else
        {
            recommendLayout.setVisibility(View.GONE);
        }
    }
}
