/*
 * Runs the app's launch screen: it clears leftover audio and temporary files, loads the saved
 * ConfigInfo (dropping user business info when the SIM's IMSI changed), and asks the server for
 * run-time configuration while a slideshow cycles the splash images. Depending on the merged
 * config, it then shows either the login buttons or the operation buttons, and it may prompt an
 * update through UpdateMgr. Sina or Tencent weibo sign-in and the phone login dialog all end in
 * LoginManager or direct callbacks. Success, skip or a button then starts MenuActivity with an
 * "enter_type" extra. mRequestHandler tracks the single request in flight and is cancelled on
 * timeout, dialog cancel or destroy. mTimeoutHandler and mTimer drive the 15-second config timeout
 * and the image rotation.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import androidx.viewpager.widget.ViewPager;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.bli.ApnHelper;
import com.iflytek.bli.ApplicationConfig;
import com.iflytek.bli.DebugLog;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.HttpDownload;
import com.iflytek.http.HttpProxyServer;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.loadconfig.LoadConfigInfoRequest;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListRequest;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.ringdiyclient.data.ShareAccountManager;
import com.iflytek.ringdiyclient.finering.FineRingCache;
import com.iflytek.ringdiyclient.helper.ApnSupportConfig;
import com.iflytek.ringdiyclient.helper.AuthHelper;
import com.iflytek.ringdiyclient.helper.ChangeTextColorTouchListener;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.DefaultValues;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.SMSInterceptManager;
import com.iflytek.ringdiyclient.login.LoginManager;
import com.iflytek.ringdiyclient.sharehelper.ChangeApnToShareHelper;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager;
import com.iflytek.share.ShareAccountInfo;
import com.iflytek.share.ShareInvoker;
import com.iflytek.share.sina.SsoHandler;
import com.iflytek.share.tencent.TencentWeibo;
import com.iflytek.upgrade.UpdateMgr;
import com.iflytek.utility.DeviceInformation;
import com.iflytek.utility.DisplayUtil;
import com.iflytek.utility.FileLogger;
import com.iflytek.utility.HttpProxyManager;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.utility.UmengManager;
import com.tencent.weibo.oauthv2.OAuthV2;

import dalvik.system.VMRuntime;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 启动界面
 */
public class SplashActivity extends Activity implements HttpRequestListener,
        HttpDownload.DownloadListener, DialogInterface.OnClickListener, View.OnClickListener,
        ShareInvoker.AuthorizeResultListener, ShareInvoker.GetUserNameListener, ViewPager.OnPageChangeListener,
        DialogInterface.OnCancelListener, CustomProgressDialog.OnTimeoutListener {

    public static final String TAG = "SplashActivity";

    /** 启动时是否弹出了对话框 */
    public static boolean mShowDlgInSplash = false;

    /**
     * Static, so it lives for the whole process: the minimum-heap raise in onCreate runs only on
     * the first launch in a process, not for every new activity instance.
     */
    public static boolean mHasAdd = false;

    /**
     * Handle of the most recent request; starting another request overwrites it, and
     * cancelRequest, onTimeout, onCancel and the dialog timeout each cancel it and set it to null.
     */
    private BaseRequestHandler mRequestHandler = null;

    // 首次使用启动界面
    private MyPagerAdapter mAdapter;

    private ViewPager mViewPager;

    private ImageView mImageView;

    private LinearLayout mLoadLayout;

    private LinearLayout mOperateLayout;

    private ProgressBar mLoadingBar;

    private ImageView mSinaLoadBtn;

    private ImageView mTencentLoadBtn;

    private ImageView mPhoneLoadBtn;

    private TextView mSkipLoadBtn;

    private ImageView mWatchBtn;

    private ImageView mCreateBtn;

    private ShareInvoker mShareInvoker;

    private ImageView mTaoBtn;

    /**
     * Guards enterHomepage so MenuActivity is started at most once even if the method is reached
     * twice.
     */
    private boolean mEnterToHome = false;

    private HttpDownload mHttpDownload;

    /**
     * Buffers the whole auth response in memory; handleAuth reads it as a string after onComplete,
     * and each requestAuth call replaces it with a fresh buffer.
     */
    private ByteArrayOutputStream mOutputStream = null;

    /**
     * Set when an advisory update (needupdate 1) is due together with authentication, so that
     * onComplete shows the update prompt instead of going straight to the home screen.
     */
    private boolean mNeedUpdateWhenAuthComplete = false;

    private AlertDialog mNetDlg = null;

    /**
     * Created by update(); the lifecycle methods switch its ask-dialog display on and off through
     * setDlgToShow.
     */
    private UpdateMgr mUpdateMgr = null;

    /**
     * Caller number from the local config, captured in onCreate before any server config is
     * merged; handleAuth falls back to it when a WAP-obtained number fails.
     */
    private String mCacheCaller = null;

    /**
     * Kept so that onResume can show it again when it was built while the activity was not in the
     * foreground.
     */
    private AskDialog mAskDlg = null;

    /**
     * Cleared by every requestRunConfig call; handleAuth only tries the cached-caller retry while
     * it is true and clears it on that retry.
     */
    private boolean mWapReq = false;

    /**
     * True only between onResume and the next onPause/onStop; dialogs created while it is false
     * stay hidden until onResume shows them.
     */
    private boolean mIsShowDlg = true;

    private boolean mAuthComplete = false;

    /**
     * Counts run-config requests; on the first request a missing reply shows the login layout,
     * while on later ones (after an address change) a failure falls back to the old URL in
     * onSupportAuth.
     */
    private int mReqConfigIndex = 0;

    /**
     * Three indicator dots, one per splash image in mSplashImageRes.
     */
    private ImageView[] mPoints = new ImageView[3];

    /**
     * Index 0 is the unselected dot drawable and index 1 the selected one, as used by
     * updatePointStatus.
     */
    private int[] mPointRes = { R.drawable.splash_point_normal,
            R.drawable.splash_point_select };

    private int[] mSplashImageRes = { R.drawable.splash_image0,
            R.drawable.splash_image1, R.drawable.splash_image2, };

    private ImageView mFirstReleaseLogo;

    private CustomProgressDialog mWaitDlg = null;

    /**
     * Created on the first Sina button click and kept so onActivityResult can hand the SSO result
     * back to it.
     */
    private SsoHandler mSsoHandler;

    private GestureDetector mGesDetor;

    private List<View> mViewList;

    private int mImageSize;

    /**
     * Keeps increasing with each slideshow step; readers take it modulo mImageSize to get the page
     * shown.
     */
    private int mCurPage;

    private Bitmap mPhoneLoginBg;

    private long mStartTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFlytekLog.e("LaunchTag", "客户端启动");
        // Empties the voice-clip working directory on every launch, so clips from an earlier
        // session are gone before any new work starts.
        FolderMgr mgr = FolderMgr.getInstance();
        File workDir = new File(mgr.getVoiceClipDir());
        mgr.recursionDeleteFile(workDir);
        // Raises the VM minimum heap by half once per process; for example a reported 8 MB becomes
        // 12 MB, and the value is read back afterwards for the log.
        if (!mHasAdd) {
            VMRuntime vm = VMRuntime.getRuntime();
            long size = vm.getMinimumHeapSize();
            IFlytekLog.e("DevTag", "1最新堆大小：" + size);
            size = (long) (1.5 * size);
            vm.setMinimumHeapSize(size);
            size = vm.getMinimumHeapSize();
            IFlytekLog.e("DevTag", "2最新堆大小：" + size);
            mHasAdd = true;
        }

        ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(this);
        IFlytekLog.e("model", "手机分辨率=" + sp.mHeight + "X" + sp.mWidth);
        System.gc();
        // Reset here and set to true by update() whenever an update prompt is started from this
        // screen.
        mShowDlgInSplash = false;
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        IFlytekLog.e("DevTag", "宽高" + width + "," + height);
        IFlytekLog.e("DevTag", "Model=" + Build.MODEL);
        // 初始化客户端版本配置信息
        ClientVersion.getInstance().init(this);
        // 初始化分享账号配置
        ShareAccountManager.initAppShareConfig(this);
        // 初始化保存文件夹名
        String saveFolderName = ClientVersion.getInstance().getSaveFolderName();
        // Depends on ClientVersion.init above, which has to run first for getSaveFolderName and
        // the proxy port read below to be meaningful.
        FolderMgr.getInstance().setSaveFolder(saveFolderName);
        DefaultValues.getInstance().init(this);
        // 初始化apn支持信息
        ApnSupportConfig.getInstance().init(this);
        App.getInstance().init(getApplicationContext());

        // Set before any request is issued so the local proxy uses the port from the client
        // version configuration.
        HttpProxyServer.LOCAL_HTTP_PROXY_PORT = ClientVersion.getInstance()
                .getHttpProxyPort();
        if (ClientVersion.getInstance().isSupportLog()) {
            DebugLog.openLog();
            IFlytekLog.openLog();
        } else {
            DebugLog.closeLog();
            IFlytekLog.closeLog();
        }

        // 初始化日志组件
        FileLogger.setIsSupportOuputLog(ClientVersion.getInstance()
                .isOutputLog());
        FileLogger.delete();

        // The layout must be set before initView, which looks up every view by id.
        setContentView(R.layout.splash_layout);
        mEnterToHome = false;
        // 界面初始化
        initView();
        // This activity receives both the authorize result and the user-name callbacks for Sina
        // and Tencent sign-in.
        mShareInvoker = new ShareInvoker(this);
        mShareInvoker.setAuthorizeResultListener(this);
        mShareInvoker.setGetUserNameListener(this);

        // 加载本地配置文件，SIM卡变更时清除用户业务信息
        try {
            // isSIMChanged also stores the current IMSI, so it must be called once per launch
            // here. If loading throws, App's config is not replaced here, which is why the lines
            // below check getConfig for null.
            ConfigInfo config = ConfigInfo.load(this);
            if (isSIMChanged()) {
                config.setUserBussnessInfo(null);
            }
            App.getInstance().saveConfig(config, false);
            ConfigInfo.save(this, config);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            IFlytekLog.e("RingDiy", "加载本地配置失败");
        } catch (IOException e) {
            e.printStackTrace();
            IFlytekLog.e("RingDiy", "加载本地配置失败");
        }

        if (null != App.getInstance().getConfig()) {
            mCacheCaller = App.getInstance().getConfig().getCaller();
        }

        // An unsupported access point ends the activity with a toast, before any proxy setup,
        // request or timeout is started.
        if (!checkNetwork()) {
            Toast.makeText(SplashActivity.this, "接入点不支持", Toast.LENGTH_LONG)
                    .show();
            finish();
        } else {
            // The proxy is configured before the first request so the run-config call goes through
            // it.
            configureNetwork();
            requestRunConfig();
            IFlytekLog.e("model", "" + Build.MODEL);

            // If onSupportAuth has not cancelled this within 15 seconds, onTimeout hides the
            // progress bar, shows the login layout and cancels the config request.
            mTimeoutHandler.sendEmptyMessageDelayed(0, 15000);
            // The TTS cache is cleared on a background thread, while temporary ring files are
            // deleted synchronously right after.
            clearTTSCache();
            cleanTmpRingFiles();
            // 更新在线参数
            UmengManager.updateOnlineConfig(this);
            // session时长设为5分钟（300 * 1000）
            UmengManager.setSessionContinueMillis(300 * 1000);

            // The SMS service and interception start only on the supported-network path;
            // enterMenuActivity and enterHomepage call unInit before leaving.
            Intent intent = new Intent(SplashActivity.this,
                    SMSHelperService.class);
            // 启动监听短信服务
            startService(intent);

            // 初始化短信拦截
            SMSInterceptManager.getInstance().init(SplashActivity.this);
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        /******************* 首次使用引导启动页 ********************/
        mImageView = (ImageView) findViewById(R.id.splash_image_view);
        mViewPager = (ViewPager) findViewById(R.id.splash_viewpager);
        mPoints[0] = (ImageView) findViewById(R.id.splash_point_0);
        mPoints[1] = (ImageView) findViewById(R.id.splash_point_1);
        mPoints[2] = (ImageView) findViewById(R.id.splash_point_2);
        mSinaLoadBtn = (ImageView) findViewById(R.id.splash_sina_load);
        mTencentLoadBtn = (ImageView) findViewById(R.id.splash_tencent_load);
        mPhoneLoadBtn = (ImageView) findViewById(R.id.splash_phone_load);
        mSkipLoadBtn = (TextView) findViewById(R.id.splash_skip_load);
        mCreateBtn = (ImageView) findViewById(R.id.splash_create);
        mTaoBtn = (ImageView) findViewById(R.id.splash_tao);
        mWatchBtn = (ImageView) findViewById(R.id.splash_watch);

        mLoadLayout = (LinearLayout) findViewById(R.id.splash_load_layout);
        mOperateLayout = (LinearLayout) findViewById(R.id.splash_operate_layout);
        mLoadingBar = (ProgressBar) findViewById(R.id.splash_loading);
        mFirstReleaseLogo = (ImageView) findViewById(R.id.first_release_logo);

        mSinaLoadBtn.setOnClickListener(this);
        mTencentLoadBtn.setOnClickListener(this);
        mPhoneLoadBtn.setOnClickListener(this);
        mSkipLoadBtn.setOnClickListener(this);
        // The underline span covers the whole label, and the touch listener swaps the text colour
        // between the normal and yellow resources while pressed.
        String str = "跳过登录";
        SpannableString ss = new SpannableString(str);// 原始文本
        ss.setSpan(new UnderlineSpan(), 0, str.length(), 0);
        mSkipLoadBtn.setText(ss);
        // 改变textView的字体颜色
        mSkipLoadBtn.setOnTouchListener(new ChangeTextColorTouchListener(this,
                mSkipLoadBtn, R.color.splash_skip_normal, R.color.solid_yellow));
        mCreateBtn.setOnClickListener(this);
        mTaoBtn.setOnClickListener(this);
        mImageView.setOnClickListener(this);
        mWatchBtn.setOnClickListener(this);

        // Equals 3 with the current image table, matching the three indicator dots.
        mImageSize = mSplashImageRes.length;
        mViewPager.setOnPageChangeListener(this);
        mViewPager.removeAllViews();
        mViewList = new ArrayList<View>();
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each page inflates a wrapper layout only to get the configured ImageView, then
        // removeAllViews detaches it because a view can have only one parent before the pager adds
        // it.
        for (int i = 0; i < mImageSize; i++) {
            LinearLayout layout = (LinearLayout) inflater.inflate(
                    R.layout.splash_imageview_layout, null);
            ImageView imageview = (ImageView) layout
                    .findViewById(R.id.splash_image);
            imageview.setImageResource(mSplashImageRes[i]);
            layout.removeAllViews();
            mViewList.add(imageview);
        }
        mAdapter = new MyPagerAdapter(mViewList);
        mViewPager.setAdapter(mAdapter);
        mCurPage = 0;
        // Until the first click, the slideshow runs on this single ImageView while the pager stays
        // hidden; both start at page 0.
        mImageView.setImageResource(mSplashImageRes[mCurPage]);
        updatePointStatus(mCurPage);

        // The first rotation step comes after 1.5 seconds, and mTimer then reschedules itself
        // every 2 seconds.
        mTimer.sendEmptyMessageDelayed(0, 1500);

        // Initial state shows only the progress bar; onSupportAuth, onHttpRequestError and
        // onTimeout later switch to the login or operation layout.
        mLoadLayout.setVisibility(View.GONE);
        mOperateLayout.setVisibility(View.GONE);
        mLoadingBar.setVisibility(View.VISIBLE);
        // 阿里云系统下按dip重新设置加载进度条大小
        if (android.os.Build.ID.startsWith("AliyunOs")) {
            float scale = DeviceInformation.getFontScale(this);
            int pixels = DisplayUtil.dip2px(65f, scale);
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                    pixels, pixels);
            p.addRule(RelativeLayout.CENTER_IN_PARENT);
            mLoadingBar.setLayoutParams(p);
        }
        // 首发版在首界面底部显示首发图标
        if ("1".equals(this.getString(R.string.is_first_release))) {
            mFirstReleaseLogo.setVisibility(View.VISIBLE);
        } else {
            mFirstReleaseLogo.setVisibility(View.GONE);
        }

    }

    /**
     * 更新指示点状态
     * 
     * @param selectIndex
     *            当前选择页面index
     */
    private void updatePointStatus(int selectIndex) {
        // Indexes outside 0..2 leave all dots unchanged; for index 1, dot 1 gets the selected
        // image and dots 0 and 2 the normal one.
        int size = mPoints.length;
        if (selectIndex >= 0 && selectIndex < size) {
            int index = selectIndex % size;
            for (int i = 0; i < size; i++) {
                if (i == index) {
                    mPoints[i].setImageResource(mPointRes[1]);
                } else {
                    mPoints[i].setImageResource(mPointRes[0]);
                }
            }
        }
    }

    /**
     * 保存SIM卡信息，并返回sim卡是否切换过
     * 
     * @return
     */
    private boolean isSIMChanged() {
        // A missing saved value counts as a change, so the first launch reports true. The current
        // IMSI is saved in every case; for example saved X with current Y returns true and stores
        // Y. A null IMSI is stored as "" and compares unequal to null on the next launch.
        boolean changed = true;
        String imsi = ApplicationConfig.getInstance().getIMSI();

        String old = getSavedIMSI();
        if (null == old) {
            changed = true;
        } else if (!old.equals(imsi)) {
            changed = true;
        } else {
            changed = false;
        }
        saveIMSI(imsi);
        return changed;
    }

    private void saveIMSI(String imsi) {
        String s = (null == imsi) ? "" : imsi;
        SharedPreferences sp = getSharedPreferences(
                "com.iflytek.ringdiyclient.save_imsi.xml", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("IMSI", s);
        editor.commit();
    }

    private String getSavedIMSI() {
        SharedPreferences sp = getSharedPreferences(
                "com.iflytek.ringdiyclient.save_imsi.xml", Context.MODE_PRIVATE);
        // A null default means no IMSI was ever saved, which isSIMChanged treats as changed.
        return sp.getString("IMSI", null);
    }

    /**
     * 判断网络是否已连接
     * 
     * @return boolean 网络连接成功时为true, 否则false.
     */
    private boolean isConnect() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null) {
                NetworkInfo info = manager.getActiveNetworkInfo();
                if (info != null && info.isConnected()
                        && info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        } catch (Exception e) {
            IFlytekLog.v("error", e.toString());
        }
        return false;
    }

    @Override
    protected void onResume() {
        // The flag is set before the pending ask and update dialogs are shown again, because those
        // dialogs check it.
        setDlgToShow(true);

        if (null != mAskDlg) {
            mAskDlg.show();
        }

        if (null != mUpdateMgr) {
            mUpdateMgr.showUpdateAskDlg();
        }

        super.onResume();
        // umeng
        UmengManager.onResume(this);
    }

    @Override
    protected void onStop() {
        // While the activity is not visible, new dialogs are only created, not shown; onResume
        // displays them.
        setDlgToShow(false);
        super.onStop();
    }

    @Override
    protected void onPause() {
        setDlgToShow(false);
        super.onPause();
        // UMeng
        UmengManager.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued timeout and slideshow messages stops both handlers from touching views
        // after destroy; the request and wait dialog are released too.
        mTimeoutHandler.removeMessages(0);
        cancelRequest();
        mTimer.removeMessages(0);
        if (null != mWaitDlg) {
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
    }

    private void cancelRequest() {
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }

    // 请求运行时配置信息
    private void requestRunConfig() {
        // Each call raises the counter used to tell the first config request from address-change
        // retries. It reads App's config directly, so the config loaded in onCreate must be
        // present. A null handler is only logged; the 15-second timeout still brings up the login
        // layout.
        mReqConfigIndex++;
        mWapReq = false;
        LoadConfigInfoRequest request = new LoadConfigInfoRequest();
        ConfigInfo config = App.getInstance().getConfig();
        request.setDownfrom(getString(R.string.downfrom));
        request.setLoginCaller(config.getCaller());
        request.setLoginPwd(config.getLoginPwd());
        request.setUserId(config.getUserId());
        String postContent = request.getPostContent();
        Log.e("ConfigTag", "request config");
        mRequestHandler = HttpRequestInvoker.execute(request, this,
                postContent, this);
        if (mRequestHandler == null) {
            IFlytekLog.e(TAG, "请求运行时配置失败");
        }
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result,
            final int requestTypeId) {
        // Work is posted to the UI thread because both branches change views or show toasts.
        runOnUiThread(new Runnable() {
            public void run() {
                // Type 105 is the featured ring list started by recommendRings, as the cast to
                // QueryRingResListResult shows; success caches it and opens the menu on the
                // recommend tab.
                if (requestTypeId == 105) {
                    dismissWaitDlg();
                    if (null != result) {
                        QueryRingResListResult r = (QueryRingResListResult) result;
                        if (r.requestSuccess()) {
                            FineRingCache.getInstance().saveFeaturedResult(r);
                            enterMenuActivity("enter_type_recommend");
                        } else {
                            Toast.makeText(SplashActivity.this,
                                    r.getReturnDesc(), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    } else {
                        Toast.makeText(SplashActivity.this,
                                R.string.network_exception_retry_later,
                                Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // A null reply to the first config request shows the error layout; on a later
                    // request it goes to onSupportAuth, which falls back to the old address. For
                    // example, index 1 with null shows login, and index 2 with null resets the
                    // URL.
                    if (result == null) {
                        if (mReqConfigIndex <= 1) {
                            onHttpRequestError(-1, 0, "");
                        } else {
                            onSupportAuth(result);
                        }
                    } else {
                        onSupportAuth(result);
                    }

                }
            }
        });

    }

    @Override
    public void onHttpRequestError(final int errorCode,
            final int requestTypeId, final String err) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (requestTypeId == 105) {
                    dismissWaitDlg();
                    Toast.makeText(SplashActivity.this,
                            R.string.network_exception_retry_later,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Failure of the config request shows the login layout at once and drops the
                    // pending 15-second timeout so onTimeout does not run later.
                    mLoadingBar.setVisibility(View.GONE);
                    mLoadLayout.setVisibility(View.VISIBLE);
                    mOperateLayout.setVisibility(View.GONE);
                    mTimeoutHandler.removeCallbacksAndMessages(null);
                }
            }
        });
    }

    // 进入主界面
    private void enterHomepage() {
        if (App.getInstance().isConfigIsNew()) {
            IFlytekLog.e("DevTag", "新的Config");
        } else {
            IFlytekLog.e("DevTag", "老的Config");
        }

        // The request is cancelled and the update prompt suppressed before leaving; finish runs
        // even when the home screen was already started.
        cancelRequest();
        if (null != mUpdateMgr) {
            mUpdateMgr.setToShowAskDlg(false);
        }
        if (!mEnterToHome) {
            mEnterToHome = true;
            SMSInterceptManager.getInstance().unInit(); // 进入MenuActivity之前做一下反初始化
            Intent i = new Intent();
            i.setClass(SplashActivity.this, MenuActivity.class);
            startActivity(i);
        }
        finish();
    }

    // 建议更新
    private void askAdviceUpdate() {
        // Every outcome of the advisory update turns off the ask dialog so onResume does not show
        // it again.
        update().setOnUpdateEvent(new UpdateMgr.OnUpdateEvent() {
            public void onDownloadFailEvent() {
                if (null != mUpdateMgr) {
                    mUpdateMgr.setToShowAskDlg(false);
                }
            }

            public void onCancelUpdate() {
                if (null != mUpdateMgr) {
                    mUpdateMgr.setToShowAskDlg(false);
                }
            }

            public void onInstallApk() {
                if (null != mUpdateMgr) {
                    mUpdateMgr.setToShowAskDlg(false);
                }
            }
        });
    }

    // 强制更新
    private void askForceUpdate() {
        // No event listener is attached, so the update ask dialog stays enabled and is shown again
        // by onResume after the user returns.
        update();
    }

    // 检查当前网络环境是否支持
    private boolean checkNetwork() {
        // When the client version does not require an APN check, every network counts as
        // supported.
        boolean apnSupport = true;
        if (ClientVersion.getInstance().checkApn()) {
            String apn = ApnHelper.getApn(this);
            apnSupport = ApnSupportConfig.getInstance().apnSupport(apn);
        }
        return apnSupport;
    }

    // 设置网络代理
    private void configureNetwork() {
        HttpProxyManager.getInstance(this).setNetworkProxy();
    }

    /**
     * Builds the version info from the current config and stores the manager before calling
     * update, so lifecycle changes can toggle its dialog; the dialog is shown now only when the
     * activity is in the foreground.
     */
    private UpdateMgr update() {
        ConfigInfo config = App.getInstance().getConfig();
        CheckVersionResult updateInfo = new CheckVersionResult();
        updateInfo.setDownloadUrl(config.getDownloadUrl());
        updateInfo.setNeedUpdate(config.getNeedupdate());
        updateInfo.setUpdateInfo(config.getUpdateInfo());
        updateInfo.setUpdateVersion(config.getUpdateVersion());

        UpdateMgr updateMgr = new UpdateMgr(this, getString(R.string.apk_name),
                config.getUpdateVersion());
        mUpdateMgr = updateMgr;
        mUpdateMgr.setToShowAskDlg(mIsShowDlg);
        updateMgr.update(updateInfo, true);
        mShowDlgInSplash = true;
        return updateMgr;
    }

    /**
     * With exception false, confirm opens the system date settings in a new task before finishing;
     * with exception true, confirm and cancel both only finish the activity. The dialog is shown
     * immediately only when mIsShowDlg is true, otherwise from onResume.
     */
    private void onAuthFailed(String msg, final boolean exception) {
        mAskDlg = new AskDialog(this, getString(R.string.app_name), msg,
                exception);
        mAskDlg.setListener(new AskDialog.OnAskDialogClickListener() {
            public void onAskDialogConfirm() {
                if (!exception) {
                    Intent i = new Intent(Settings.ACTION_DATE_SETTINGS);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
                finish();
            }

            public void onAskDialogCancel() {
                finish();
            }
        });

        if (mIsShowDlg) {
            mAskDlg.show();
        }
    }

    private Handler mTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                onTimeout();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Reached only from mTimeoutHandler; it switches from the progress bar to the login layout and
     * cancels the config request.
     */
    private void onTimeout() {
        IFlytekLog.e(TAG, "超时了...");
        mLoadingBar.setVisibility(View.GONE);
        mLoadLayout.setVisibility(View.VISIBLE);
        mOperateLayout.setVisibility(View.GONE);

        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }

    /**
     * Advances the slideshow; for example mCurPage 4 gives index 4 % 3 = 1, showing the second
     * image and dot. Each step schedules the next after 2 seconds until a click or a page swipe
     * removes the messages.
     */
    private Handler mTimer = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                mCurPage++;
                int index = mCurPage % mImageSize;
                if (index >= 0 && index < mImageSize) {
                    mImageView.setImageResource(mSplashImageRes[index]);
                    if (index < mPoints.length) {
                        updatePointStatus(index);
                    }
                    mTimer.sendEmptyMessageDelayed(0, 2000);
                }
                break;

            default:
                break;
            }
        }
    };

    private void onNetExceptionWhenAuth() {
        String msg = getString(R.string.network_exception_retry_later);
        onAuthFailed(msg, true);
    }

    /**
     * Returns false when there is no config or the caller is null or only whitespace.
     */
    private boolean hasCaller() {
        boolean flag = false;
        ConfigInfo config = App.getInstance().getConfig();
        if (null != config) {
            String caller = config.getCaller();
            if (null == caller || caller.trim().length() <= 0) {
                flag = false;
            } else {
                flag = true;
            }
        }

        return flag;
    }

    // 处理运行时配置请求结果：成功时合并配置，失败时还原旧地址；
    // 地址改变时重新请求配置，否则保存配置并检查更新与鉴权
    private void onSupportAuth(BaseResult result) {

        // On the first request, any unsuccessful reply returns here; a non-null failure therefore
        // leaves the progress bar up until the 15-second timeout shows the login layout.
        if (mReqConfigIndex == 1) {
            if (result == null || !result.requestSuccess()) {
                return;
            }
        }

        ConfigInfo appConfig = App.getInstance().getConfig();
        ConfigInfo config = (ConfigInfo) result;
        // A failed reply after an address change restores the old URL and continues with the
        // existing app config.
        if (result == null || !result.requestSuccess()) {
            appConfig.resetToOldUrl();// 如果更换地址失败则还原旧的地址
            appConfig.setUrlChanged(false);
            config = appConfig;
        } else {
            // On success the server values are merged into the app config, the timeout is
            // cancelled, and logged-in users see the operation buttons while others see the login
            // buttons.
            App.getInstance().getConfig().mergeConfig(config);
            App.getInstance().setNewConfigFlag(true);
            config = App.getInstance().getConfig();
            mTimeoutHandler.removeCallbacksAndMessages(null);
            mLoadingBar.setVisibility(View.GONE);
            if (config.isLogin()) {
                mLoadLayout.setVisibility(View.GONE);
                mOperateLayout.setVisibility(View.VISIBLE);
            } else {
                mLoadLayout.setVisibility(View.VISIBLE);
                mOperateLayout.setVisibility(View.GONE);
            }
        }

        // A changed address triggers a new config request, which reads the config before the flag
        // is cleared; that second request raises mReqConfigIndex, so its failure falls back to the
        // old URL.
        if (config.isUrlChanged()) {
            requestRunConfig();
            config.setUrlChanged(false);
        } else {
            try {
                ConfigInfo.save(this, config);
            } catch (IOException e) {
                e.printStackTrace();
            }
            boolean loginOnClient = ClientVersion.getInstance()
                    .isLoginOnClient();
            // needupdate "1" offers an update (after auth when auth applies), "2" forces one, and
            // any other number or an empty value only decides on authentication.
            String updateFlag = config.getNeedupdate();
            if (null != updateFlag && updateFlag.trim().length() > 0) {
                int need = Integer.parseInt(updateFlag);
                if (need == 1) {
                    if (hasCaller() && needAuth() && !loginOnClient) {
                        mNeedUpdateWhenAuthComplete = true;
                        requestAuth();
                    } else {
                        askAdviceUpdate();
                    }
                } else if (need == 2) {
                    askForceUpdate();
                } else {
                    if (hasCaller() && needAuth() && !loginOnClient) {
                        requestAuth();
                    }
                }
            } else {
                if (hasCaller() && needAuth() && !loginOnClient) {
                    requestAuth();
                }
            }
        }
    }

    /** 用于获取推荐歌手列表 */
    private void requestAnchorLIst() {
        // 获取推荐歌手列表
        QueryAnchorListRequest request = new QueryAnchorListRequest();
        request.setStart(0);
        mRequestHandler = HttpRequestInvoker.execute(request, this,
                request.getPostContent(), this);
    }

    private void requestAuth() {
        // The auth URL is built from the resource URL, the caller and the auto-login flag; the
        // response streams into a fresh in-memory buffer, and onStart, onComplete and onError
        // receive the download callbacks.
        mHttpDownload = new HttpDownload(this);

        String url = getString(R.string.ring_url_auth);
        url = AuthHelper.getAuthReqUrl(
                url,
                this,
                App.getInstance().getConfig().getCaller(),
                App.getInstance().getConfig().getAutoLogin(), true);

        mOutputStream = new ByteArrayOutputStream();
        mHttpDownload.start(url, mOutputStream, this);
    }

    // 开始鉴权请求
    @Override
    public void onStart(String type, long totalLength, String url) {
        IFlytekLog.e(TAG, "开始鉴权请求......");
    }

    @Override
    public void onComplete() {
        // handleAuth may start a cached-caller retry and leave mAuthComplete false; then nothing
        // more happens until that retry completes.
        runOnUiThread(new Runnable() {
            public void run() {
                handleAuth();
                if (mAuthComplete) {
                    if (mNeedUpdateWhenAuthComplete) {
                        askAdviceUpdate();
                    } else {
                        enterHomepage();
                    }
                }
            }
        });
    }

    private void handleAuth() {
        IFlytekLog.e("AuthTag", "登陆信息操作");
        // The response carries check= and curtime=; check is decoded with that time, and its
        // fields are accepted only when its curtime equals the outer one, portal is "w" and a
        // config exists. If they do not match, nothing is set or saved, and mAuthComplete keeps
        // its value.
        String checkAndTime = mOutputStream.toString();
        String check = AuthHelper.getParams(checkAndTime, "check=");
        String time = AuthHelper.getParams(checkAndTime, "curtime=");

        check = AuthHelper.getDecodedString(this, check, time);
        String caller = AuthHelper.getParams(check, "userno=");
        String curTiem = AuthHelper.getParams(check, "curtime=");
        String optType = AuthHelper.getParams(check, "optype=");
        String portal = AuthHelper.getParams(check, "portal=");
        AuthHelper.getParams(check, "keeplogin=");
        ConfigInfo config = App.getInstance().getConfig();

        if (time.equals(curTiem) && "w".equalsIgnoreCase(portal)
                && null != config) {

            // Optype "s" stores the returned number as caller with login status "1"; any other
            // optype either retries with the cached caller or clears the caller and sets status
            // "0".
            if ("s".equalsIgnoreCase(optType)) {
                IFlytekLog.e("AuthTag", "登陆成功");
                config.setCaller(caller);
                config.setLoginStatus("1");
                mAuthComplete = true;
            } else {
                if (config.getAutoLogin() && true == mWapReq
                        && null != mCacheCaller && "" != mCacheCaller.trim()) {// wap方式获取的手机号码后台验证登录失败后，尝试下能不能采用缓存号码进行登录
                    IFlytekLog.e("AuthTag", "wap获取手机号登陆失败，尝试采用缓存号码登陆");
                    // Clearing mWapReq lets the retry happen only once; a second failure takes the
                    // failure branch.
                    mWapReq = false;
                    config.setCaller(mCacheCaller);
                    requestAuth();
                } else {
                    IFlytekLog.e("AuthTag", "登陆失败");
                    config.setCaller("");
                    config.setLoginStatus("0");
                    mAuthComplete = true;
                }
            }

            try {
                ConfigInfo.save(this, config);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(int errorCode, String errorContent) {
        // Any download error clears the caller before going to the home screen.
        App.getInstance().getConfig().setCaller("");
        enterHomepage();
    }

    private boolean needAuth() {
        return false;
    }

    private long calcDt(long sysTime) {
        long sec = sysTime % 100;
        sysTime /= 100;

        long min = sysTime % 100;
        sysTime /= 100;

        long h = sysTime % 100;
        sysTime /= 100;

        long day = sysTime % 100;
        sysTime /= 100;

        long mon = sysTime % 100;
        sysTime /= 100;

        long year = sysTime;
        Time t = new Time();
        t.setToNow();

        long dt = -1;
        if (year == t.year && mon == t.month + 1) {
            dt = t.second - sec + 60 * (t.minute - min) + 3600
                    * (t.hour - h) + 86400 * (t.monthDay - day);
            IFlytekLog.e(TAG, "时间差：" + dt);
            dt = Math.abs(dt);
        } else {
            dt = -1;
        }

        return dt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (dialog == mNetDlg) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                finish();
            }
        }
    }

    /**
     * Keeps the update manager's dialog display in step with the activity's foreground state.
     */
    private void setDlgToShow(boolean isShow) {
        mIsShowDlg = isShow;
        if (null != mUpdateMgr) {
            mUpdateMgr.setToShowAskDlg(isShow);
        }
    }

    /**
     * 清理本机合成文件
     */
    private void clearTTSCache() {
        // The cache directory is cleared on a background thread; passing false keeps the directory
        // itself while its files and subdirectories are removed.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String dir = FolderMgr.getInstance().getAudioCacheDir();
                if (null != dir) {
                    File f = new File(dir);
                    removeFile(f, false);
                }
            }
        });

        thread.start();
    }

    /**
     * Children are always removed with removeDir true, so only the top-level directory can
     * survive; plain files are deleted whatever the flag.
     */
    private void removeFile(File f, boolean removeDir) {
        if (null != f && f.exists()) {
            if (f.isDirectory()) {
                File[] list = f.listFiles();
                for (File file : list) {
                    removeFile(file, true);
                }

                if (removeDir) {
                    f.delete();
                }
            } else {
                f.delete();
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Any click stops the slideshow and swaps to the pager at the same image; for example
        // mCurPage 5 selects page 5 % 3 = 2.
        mTimer.removeCallbacksAndMessages(null);
        mImageView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        int index = mCurPage % mImageSize;
        mViewPager.setCurrentItem(index);
        if (v == mSinaLoadBtn) {
            if (!ChangeApnToShareHelper.checkApn(this)) {
            } else {
                // The handler is kept for onActivityResult, which hands the SSO result back to it.
                if (mSsoHandler == null) {
                    mSsoHandler = new SsoHandler(this);
                }
                ShareAccountManager.initAppShareConfig(this);
                mShareInvoker.setGetUserNameListener(this);
                mShareInvoker.authorizeSinaWeiboWithSso(mSsoHandler);
            }
        } else if (v == mTencentLoadBtn) {
            if (!ChangeApnToShareHelper.checkApn(this)) {
            } else {
                ShareAccountManager.initAppShareConfig(this);
                mShareInvoker.setGetUserNameListener(this);
                mShareInvoker.authorizeTencentWeibo();
            }
        } else if (v == mPhoneLoadBtn) {
            // Type 0 is the default dialog mode; type 3 is used when the config supports SMS
            // uplink for this IMSI.
            int type = 0;
            String IMSI = PhoneInfoMgr.getInstance(this).getIMSI();
            if (App.getInstance().getConfig().isSupportSMSUpLink(IMSI)) {
                // 支持短信上行与后台验证登录
                type = 3;
            }
            PhoneLoginDialog dialog = new PhoneLoginDialog(this, type,
                    new PhoneLoginDialog.PhoneLoginStatusListener() {
                        @Override
                        public void onSuccess() {
                            loadSuccess();
                        }

                        @Override
                        public void onFailed(LoginResult result) {
                            loadFailed(result);

                        }

                        @Override
                        public void onCancel() {
                        }
                        @Override
                        public void onSkip() {
                            enterMenuActivity("enter_type_dym");
                        }
                    });
            dialog.show();
        } else if (v == mSkipLoadBtn) {
            // 跳过登录
            enterMenuActivity("enter_type_dym");
        } else if (v == mCreateBtn) {
            enterMenuActivity("enter_type_create");
        } else if (v == mTaoBtn) {
            recommendRings();
        } else if (v == mWatchBtn) {
            enterMenuActivity("enter_type_dym");
        }
    }

    /** 请求精选铃声列表 */
    private void recommendRings() {
        // The wait dialog uses the invoker's own timeout; the reply arrives in the type-105 branch
        // of onHttpRequestCompleted.
        QueryRingResListRequest request = new QueryRingResListRequest();
        request.setCategoryId("support_featured_ring_id");
        IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
        mRequestHandler = invoker.execute(request, this,
                request.getPostContent(), this);
        showWaitDlg(invoker.getTimeout(), true);
    }

    @Override
    public void onAuthorizeComplete(String weiboType) {
        // Only Sina continues to a user-name query here; Tencent reaches getTencentUserName
        // through onActivityResult.
        if ("sina_weibo".equalsIgnoreCase(weiboType.trim())) {
            mShareInvoker.getSinaUserName();
        }
    }

    @Override
    public void onAuthorizeError(String weiboType) {
        loadFailed(null);
    }

    @Override
    public void onGetUserNameFailed(String weiboType) {
        loadFailed(null);
    }

    @Override
    public void onGetUserNameStart(String weiboType) {
        // Allows twice the default dialog timeout for the name lookup and login that follow.
        showWaitDlg(CustomProgressDialog.getDefaultTimeout() * 2, true);
    }

    // 获取用户信息成功，根据微博类型，断定是新浪还是腾讯
    @Override
    public void onGetUserNameSuccess(final ShareAccountInfo accountInfo,
            final String weiboType) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty or null nickname falls back to the account name. For non-Sina accounts
                // "/100" is appended to a non-empty head URL, while Sina replaces it with the
                // large image URL. Without a uid the login fails.
                String name = accountInfo.getNickName();
                if (null == name || "".equals(name.trim())) {
                    name = accountInfo.getName();
                }
                if (null != accountInfo.getUid()) {
                    String headUrl = accountInfo.getHeadImageUrl();
                    if (null != headUrl
                            && !"".equals(headUrl.trim())) {
                        headUrl += "/100";
                    }
                    if ("sina_weibo".equalsIgnoreCase(weiboType)) {
                        headUrl = accountInfo.getHeadLargeImageUrl();
                    }
                    login(weiboType, accountInfo.getUid(), name, headUrl,
                            accountInfo.getAccessToken());
                } else {
                    loadFailed(null);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // This request code is handed to the SSO handler. Otherwise resultCode 2 carries the
        // Tencent OAuthV2 under "oauth"; it is saved, and the user name is fetched when the
        // request code is 1.
        if (requestCode == 32973) {
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        } else {
            if (resultCode == 2) {
                OAuthV2 oAuth = (OAuthV2) data.getExtras().getSerializable(
                        "oauth");
                TencentWeibo tencentWeibo = new TencentWeibo();
                if (null != oAuth
                        && tencentWeibo.saveTencentWeiboUserInfo(this, oAuth)) {
                    if (requestCode == 1) {
                        mShareInvoker.getTencentUserName();
                    }
                } else {
                    // 授权失败，则弹出吐司
                    loadFailed(null);
                }
            }
        }
    }

    /**
     * Records which weibo account is bound from the account-type code that login passes ("2" for
     * Tencent, "3" for Sina); onError only closes the wait dialog.
     */
    private LoginManager.LoginListener mLoginListener = new LoginManager.LoginListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(LoginResult result, String acctype) {
            if (acctype == "2") {
                WeiboManager.saveTencentWeiboStatus(SplashActivity.this, true);
            } else if (acctype == "3") {
                WeiboManager.saveSinaWeiboStatus(SplashActivity.this, true);
            }
            loadSuccess();
        }

        @Override
        public void onFailed(LoginResult result) {
            loadFailed(result);

        }

        @Override
        public void onError() {
            dismissWaitDlg();
        }

    };

    /**
     * 通过第三方账号登录账号
     * 
     * @param weiboType
     * @param uid
     * @param nickName
     * @param picUrl
     * @param token
     */
    private void login(String weiboType, String uid, String nickName,
            String picUrl, String token) {
        String accType;
        // Only "sina_weibo" maps to account type "3"; every other weibo type, including Tencent,
        // is sent as "2".
        if ("sina_weibo".equalsIgnoreCase(weiboType)) {
            accType = "3";
        } else {
            accType = "2";
        }
        LoginManager.getInstance().login(this, accType, uid, nickName, picUrl,
                token, mLoginListener);
    }

    private void loadSuccess() {
        Toast.makeText(this, R.string.login_success, Toast.LENGTH_SHORT).show();
        enterMenuActivity("enter_type_dym");
    }

    private void loadFailed(final LoginResult result) {
        // The wait dialog is closed first; a null result shows a generic failure toast, otherwise
        // the server's description.
        dismissWaitDlg();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    Toast.makeText(SplashActivity.this, "登录失败", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Toast.makeText(SplashActivity.this, result.getReturnDesc(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void enterMenuActivity(String enterType) {
        // SMS interception is released before MenuActivity starts, and the enter type tells that
        // screen which page to open.
        SMSInterceptManager.getInstance().unInit(); // 进入MenuActivity之前做一下反初始化
        Intent i = new Intent(SplashActivity.this, MenuActivity.class);
        i.putExtra("enter_type", enterType);
        startActivity(i);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int index) {
    }

    @Override
    public void onPageScrolled(int index, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // A swipe by the user stops the automatic rotation as well as moving the dots.
        updatePointStatus(index);
        mTimer.removeCallbacksAndMessages(null);
    }

    private void showWaitDlg(int timeout, boolean cancelable) {
        // A new dialog is created only when none is showing; while one is visible it is kept, and
        // the timeout argument is ignored.
        if (null == mWaitDlg || null != mWaitDlg && !mWaitDlg.isShowing()) {
            mWaitDlg = new CustomProgressDialog(this, timeout);
            mWaitDlg.setCancelable(cancelable);
            mWaitDlg.setOnCancelListener(this);
            mWaitDlg.setOnTimeoutListener(this);
            mWaitDlg.show();
        }
    }

    private void dismissWaitDlg() {
        if (null != mWaitDlg) {
            mWaitDlg.dismiss();
            mWaitDlg = null;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the wait dialog aborts whichever step is in progress: weibo binding,
        // LoginManager login and the tracked request.
        if (null != mShareInvoker) {
            mShareInvoker.cancelBind();
        }
        LoginManager.getInstance().cancelLogin();
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }

    @Override
    public void onTimeout(CustomProgressDialog dlg, int id) {
        // Same clean-up as onCancel, plus a timeout toast.
        if (null != mShareInvoker) {
            mShareInvoker.cancelBind();
        }
        LoginManager.getInstance().cancelLogin();
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT)
                .show();
        if (mRequestHandler != null) {
            mRequestHandler.cancel();
            mRequestHandler = null;
        }
    }

    private void cleanTmpRingFiles() {
        // Only direct children ending in ".temp" are deleted; subdirectories are not searched.
        String dir = FolderMgr.getInstance().getRingringBaseDir();
        File downFolder = new File(dir);
        if (downFolder.isDirectory()) {
            File[] childFile = downFolder.listFiles();

            for (File f : childFile) {
                if (f.getAbsolutePath().endsWith(".temp")) {
                    f.delete();
                }
            }
        }
    }
}
