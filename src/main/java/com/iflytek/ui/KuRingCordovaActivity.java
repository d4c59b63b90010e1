/*
 * Hosts a Cordova web page in an activity with a title bar, a share button and a load progress
 * bar. onCreate builds the layout and appView, then initData reads the intent or a launching URI
 * to pick the page URL, title and share data, loads the page and records statistics. Lifecycle
 * callbacks and two broadcast receivers forward resume, pause, destroy, login and player events to
 * the page's KuYin.ine JavaScript functions, but only once loadSuccess reports a finished,
 * error-free load. onMessage and onWebProgressChanged keep that load state, and the share button
 * and back handling read it.
 */
package com.iflytek.ui;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.control.dialog.CouponShareDialog;
import com.iflytek.control.dialog.SharePaneDialog;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.cordova.plugin.UserInfoHelper;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.StatInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.sharehelper.ShareHelper;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.util.Locale;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebViewImpl;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可以使个性化设置标题 带下标页面 使用封装的的Cordova类 必传加载的链接
 */

public class KuRingCordovaActivity extends CordovaActivity implements View.OnClickListener, SharePaneDialog.ShareDialogListener {
    /**
     * Intent boolean extra; when true, initData sets the whole title bar to GONE.
     */
    public static final String HIDE_TITLE = "hide_title";

    /**
     * Intent boolean extra; when true, the share button is made INVISIBLE, so it keeps its space.
     * initData also sets this extra itself whenever a url_ad extra is present.
     */
    public static final String HIDE_TITLE_SHARE = "hide_title_share";
    /**
     * 是否back推出，标为boolean类型，false为推出标题添加close字段
     */
    public static final String BACK_CLOSE = "back_close";

    /**
     * Intent boolean extra; when true, the back arrow steps back through the web history while
     * appView can go back, instead of closing the activity.
     */
    public static final String IS_BACK_TO_UP_PAGE = "is_back_to_up_page";
    public static final String LINK_URL = "link_url";
    public static final String SUB_TITLE = "sub_title";
    public static final String TITLE = "title";
    public static final String ACTID = "actid";
    public static final String SHARE_IMG = "share_img_url";//分享图片链接
    /**
     * Intent boolean extra; when true, the share button shares the URL currently shown in appView
     * rather than the launch URL, and the soft keyboard resizes the window instead of panning it.
     */
    public static final String SHARE_URL_ISCURRENT = "share_url_iscurrent";
    private String mLinkUrl;
    private String mSubTitle;
    private String mTitle;
    private String mActId;
    private String mImgUrl;//分享图片链接
    /**
     * Statistics location, built from the tag_loc extra, a '|' and the title, e.g. 'home' and
     * 'Sale' give 'home|Sale'.
     */
    private String mLoc;
    private boolean mShareUrlIsCurrent;
    private TextView mRightTv;

    private ImageView mBackIV;
    private TextView mTitleTV;
    private ProgressBar mProgress;
    private RelativeLayout mRootLayout;
    private View mTitleLayout;

    /**
     * Null whenever the receiver is not registered, which lets registerReceiver and
     * unRegisterReceiver run more than once without registering or unregistering twice.
     */
    private PlayerEventReceiver mPlayerEventListener = null;
    /**
     * Set only when appView's view is a WebView; otherwise the WebView-level onResume and onPause
     * calls are skipped.
     */
    private WebView webView;

    public class PlayerEventReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            KuRingCordovaActivity.this.onReceivePlayerEvent(context, intent);
        }
    }

    private SyncInfoReceiver mSyncInfoReceiver;
    /**
     * mLoadFinish is set by the first onPageFinished message and mLoadError when the launch URL
     * fails; loadSuccess needs the first true and the second false.
     */
    private boolean mLoadFinish = false;
    private boolean mLoadError = false;
    /**
     * Last progress value from onWebProgressChanged; a page-finished event is counted for
     * statistics only when this is 100.
     */
    private int mNewProgress;
    private ShareHelper mAuthorizeManager;// 鉴权
    private boolean isBackToUpPage = false;
    /**
     * Handles the player actions registered in registerReceiver. A PLAYING state change or a
     * playback-prepare event runs onJsPause, an error is logged, and every other action changes
     * nothing. Nothing happens without a player service, an action or a current item.
     */
    protected void onReceivePlayerEvent(Context context, Intent intent) {
        String action = intent.getAction();
        PlayerService player = getPlayer();

        if (player == null || action == null || player.currentItem == null)
            return;
        if ("com.iflytek.ringdiy.requesturl.start".equals(action))
            return;

        // 不处理上下首状态
        if ("com.iflytek.ringdiy.requesturl.end".equals(action))
            return;

        // Only the PLAYING state reacts; every other state falls to the default branch.
        if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
            PlayState state = player.playerCore.getPlayState();
            if (state == null)
                return;

            switch (state) {
                case PLAYING:
                    onJsPause();
                    break;

                default:
                    break;
            }
        } else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {// 播放完成
        } else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {// 播放准备
            onJsPause();
        } else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {// 播放出错
            LogUtils.log("jdoe", "播放出错");
        } else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {// 播放结束
        }
    }

    /**
     * Builds the views before reading the intent: the title widgets come first, then the user
     * agent suffix and appView, and only then initData, which needs mTitleLayout, mRightTv and
     * appView to exist.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.huodong_title_layout);
        mRootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        mTitleLayout = findViewById(R.id.mp_title_layout);
        mBackIV = (ImageView) findViewById(R.id.mp_back);
        mTitleTV = (TextView) findViewById(R.id.mp_title);
        mRightTv = (TextView) findViewById(R.id.diy);
        mProgress = (ProgressBar) findViewById(R.id.progress);

        // Appends the app channel under the label appcode and the device id under the label
        // kyversion to the web view user agent. It is set before init() creates appView.
        preferences.set("AppendUserAgent", getString(R.string.h5_useragent) + " appcode:"
                + DeviceInfo.getInstance().appChannel + " kyversion:" + DeviceInfo.getInstance().getDeviceId()); // 在webview的user-agent追加字段
        // init() runs only if the superclass has not already created appView.
        if (appView == null) {
            init();
        }

        RelativeLayout.LayoutParams lpp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lpp.addRule(RelativeLayout.BELOW, R.id.progress);

        View view = appView.getView();
        if (view != null && view instanceof WebView) {
            webView = (WebView) view;
        }

        // The web view is laid out below the progress bar and fills the rest of the root layout.
        mRootLayout.addView(view, lpp);

        mBackIV.setOnClickListener(this);
        mRightTv.setOnClickListener(this);

        // Kept for the life of the activity; onActivityResult forwards results to it and
        // getAuthorizeManager exposes it.
        mAuthorizeManager = new ShareHelper();

        initData();
        // Runs even after initData has called finish(); onDestroy unregisters both receivers.
        registerReceiver();
    }

    /**
     * Resolves the page URL in priority order: the url_ad extra, then the LINK_URL extra, then the
     * launching URI. A URI whose text starts with kyactwebpage, in any case, is read for its
     * pageurl query parameter first.
     */
    private void initData() {
        Intent intent = getIntent();
        String adUrl = intent.getStringExtra("url_ad");
        isBackToUpPage = intent.getBooleanExtra(IS_BACK_TO_UP_PAGE, false);

        if (!TextUtils.isEmpty(adUrl)) {
            intent.putExtra(HIDE_TITLE_SHARE, true);
        } else {
            adUrl = intent.getStringExtra(LINK_URL);
        }
        if (intent.getBooleanExtra(BACK_CLOSE, false)) {
            mBackIV.setImageResource(R.drawable.btn_cordova_close);
        }
        if (StringUtils.isBlank(adUrl)) {
            Uri data = intent.getData();
            if (data != null) {// 从scheme启动
                if (data.toString().toLowerCase(Locale.getDefault()).startsWith("kyactwebpage")) {
                    adUrl = data.getQueryParameter("pageurl");
                }

                if (StringUtils.isBlank(adUrl)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(data.getScheme() + "://");
                    sb.append("query?");
                    sb.append(data.toString().substring((data.getScheme() + "://").length()));
                    Uri exParams = Uri.parse(sb.toString());
                    adUrl = exParams.getQueryParameter("pageurl");
                }
                // A launching URI that yields no page URL closes the activity without loading
                // anything.
                if (StringUtils.isBlank(adUrl)) {
                    finish();
                    return;
                }
            }
        }
        if (!adUrl.startsWith("http://") && !adUrl.startsWith("https://")) {
            adUrl = "http://" + adUrl;
        }
        mLinkUrl = adUrl;
        mTitle = intent.getStringExtra(TITLE);
        mActId = intent.getStringExtra(ACTID);
        mImgUrl = intent.getStringExtra(SHARE_IMG);//分享图片链接
        mShareUrlIsCurrent = intent.getBooleanExtra(SHARE_URL_ISCURRENT, false);
        if (mShareUrlIsCurrent) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        //分享图片链接
        if (StringUtils.isNotBlank(mImgUrl) && !mImgUrl.startsWith("http://") && !mImgUrl.startsWith("https://")) {
            mImgUrl = "http://" + mImgUrl;
        }

        // A blank title falls back to the app name for both the title bar and the statistics.
        if (StringUtils.isBlank(mTitle)) {
            mTitle = getString(R.string.app_name);
        }

        if (intent.getBooleanExtra(HIDE_TITLE, false)) {
            mTitleLayout.setVisibility(View.GONE);
        }

        if (intent.getBooleanExtra(HIDE_TITLE_SHARE, false)) {
            mRightTv.setVisibility(View.INVISIBLE);
        }

        mSubTitle = intent.getStringExtra(SUB_TITLE);
        if (StringUtils.isBlank(mTitle)) {
            mTitle = getString(R.string.app_name);
        }
        mTitleTV.setText(mTitle);
        // Loading starts here, before analyse and parserUrl run.
        loadUrl(mLinkUrl);

        // A missing tag_loc extra is concatenated as the text 'null'.
        String loc = intent.getStringExtra("tag_loc");
        mLoc = loc + "|" + mTitle;
        // Records action code 1 for the opened page, using mLoc, mActId and mTitle set just above.
        analyse("1");
        parserUrl();

    }

    /**
     * For launch URLs containing webtype=cdv, calls setKeyBackFinish(false) on the Cordova web
     * view; this cast requires appView to be a CordovaWebViewImpl.
     */
    private void parserUrl() {
        if (StringUtils.isNotBlank(mLinkUrl) && mLinkUrl.contains("webtype=cdv")) {
            CordovaWebViewImpl cdvWebView = (CordovaWebViewImpl) appView;
            cdvWebView.setKeyBackFinish(false);
        }
    }

    /**
     * Player events arrive through LocalBroadcastManager, while login broadcasts use the
     * activity's own registerReceiver. unRegisterReceiver must undo each with the matching
     * manager.
     */
    private void registerReceiver() {
        if (mPlayerEventListener == null) {
            mPlayerEventListener = new PlayerEventReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.iflytek.ringdiy.requesturl.start");
            filter.addAction("com.iflytek.ringdiy.requesturl.end");
            filter.addAction("com.iflytek.ringdiy.playstatechanged");
            filter.addAction("com.iflytek.ringdiy.playbackcomplete");
            filter.addAction("com.iflytek.ringdiy.playbackprepare");
            filter.addAction("com.iflytek.ringdiy.playbackerror");
            filter.addAction("com.iflytek.ringdiy.volchenged");
            filter.addAction("com.iflytek.ringdiy.buffering");
            filter.addAction("com.iflytek.ringdiy.streamdata_end");
            LocalBroadcastManager.getInstance(this).registerReceiver(mPlayerEventListener, filter);
        }

        if (mSyncInfoReceiver == null) {
            mSyncInfoReceiver = new SyncInfoReceiver();
            IntentFilter syncFilter = new IntentFilter();
            syncFilter.addAction(SettingsActivity.loginAction);
            registerReceiver(mSyncInfoReceiver, syncFilter);
        }
    }

    private void unRegisterReceiver() {
        if (mPlayerEventListener != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayerEventListener);
            mPlayerEventListener = null;
        }

        if (mSyncInfoReceiver != null) {
            unregisterReceiver(mSyncInfoReceiver);
            mSyncInfoReceiver = null;
        }
    }

    /**
     * Starts page statistics, then tells the page to resume. Exceptions from the JavaScript call
     * are swallowed so they cannot break the lifecycle callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        flowerCollectorPageStart();
        try {
            onJsResume();
        } catch (Exception e) {

        }
        notifyJSLogin();
    }

    /**
     * The page's onResume is called only after a successful load, while the WebView itself is
     * resumed regardless.
     */
    private void onJsResume() {
        if (appView != null && loadSuccess()) {
            appView.loadUrl("javascript:KuYin.ine.onResume()");
        }
        if (webView != null) {
            webView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        flowerCollectorPageEnd();
        try {
            onJsPause();
        } catch (Exception e) {

        }
    }

    /**
     * Shared by onPause and the player receiver. The page's onPause needs a successful load; the
     * WebView is paused either way.
     */
    private void onJsPause() {
        if (appView != null && loadSuccess()) {
            appView.loadUrl("javascript:KuYin.ine.onPause()");
        }

        if (webView != null) {
            webView.onPause();
        }
    }

    /**
     * True only after onPageFinished has arrived and no error for the launch URL was recorded.
     */
    public boolean loadSuccess() {
        return !mLoadError && mLoadFinish ? true : false;
    }

    /**
     * Records action code 15, then tells the page it is being destroyed, then drops both
     * receivers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        analyse("15");
        onJsDestroy();
        unRegisterReceiver();
    }

    private void onJsDestroy() {
        if (appView != null && loadSuccess()) {
            try {
                appView.loadUrl("javascript:KuYin.ine.onDestory()");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Once the page has loaded, back handling goes to the page's onBack function and the activity
     * stays open. Before that, or after a load error, the activity closes.
     */
    @Override
    protected void goWebBack() {
        if (appView != null && loadSuccess()) {
            appView.loadUrl("javascript:KuYin.ine.onBack()");
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackIV) {
            onMyBackPressed();
        } else if (v == mRightTv) {
            if (mShareUrlIsCurrent) {
                if (loadSuccess()) {
                    String url = appView.getUrl();
                    if (StringUtils.isBlank(url)) {
                        return;
                    }
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = "http://" + url;
                    }
                    CouponShareDialog dialog = new CouponShareDialog(this, null, url, mTitle, mSubTitle, mImgUrl, (byte)0);
                    dialog.setAnalyseParam(new com.iflytek.stat.StatInfo(mLoc, mActId, mTitle, NewStat.LOCTYPE_ACT, mActId, NewStat.OBJTYPE_ACT, 0));
                    dialog.show();
                } else {
                    Toast.makeText(this, R.string.webviewloading, Toast.LENGTH_SHORT).show();
                }
            } else {
                CouponShareDialog dialog = new CouponShareDialog(this, null, mLinkUrl, mTitle, mSubTitle, mImgUrl, (byte)0);
                dialog.setAnalyseParam(new com.iflytek.stat.StatInfo(mLoc, mActId, mTitle, NewStat.LOCTYPE_ACT, mActId, NewStat.OBJTYPE_ACT, 0));
                dialog.show();
            }
        }
    }

    @Override
    public void onShareSuccess(int type) {

    }

    /**
     * Records an activity event whose object id is mActId, or mTitle when mActId is blank. For
     * example, no actid and the title 'Sale' record 'Sale'.
     */
    public void analyse(String action) {
        String tag = StringUtils.isNotBlank(mActId) ? mActId : mTitle;
        StatHelper.getInstance().recordEvent(mLoc, mActId, mTitle, NewStat.LOCTYPE_ACT, tag, NewStat.OBJTYPE_ACT, action, 0, null);
    }

    /**
     * Same event, but with the ring object type and the given ring id as the object.
     */
    public void analyseRing(String action, String objectId) {
        StatHelper.getInstance().recordEvent(mLoc, mActId, mTitle, NewStat.LOCTYPE_ACT, objectId, NewStat.OBJTYPE_RING, action, 0, null);
    }

    public String getActId() {
        return mActId;
    }

    public String getActTitle() {
        return mTitle;
    }

    /**
     * Passes activity results on to the ShareHelper after Cordova's own handling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (mAuthorizeManager != null) {
            mAuthorizeManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public ShareHelper getAuthorizeManager() {
        return mAuthorizeManager;
    }

    /**
     * Tracks load state from Cordova messages and passes every message on to the superclass.
     * onPageStarted shows the progress bar; onPageFinished hides it and marks the load finished
     * even if an error was seen.
     */
    @Override
    public Object onMessage(String id, Object data) {
        if ("onPageStarted".equals(id)) {
            mProgress.setVisibility(View.VISIBLE);
        } else if ("onPageFinished".equals(id)) {
            mProgress.setVisibility(View.GONE);
            mLoadFinish = true;
            // 重定向导致页面加载多次，统计的时候应该根据完全加载的来统计
            if (!mLoadError && (mNewProgress == 100) && data != null && data.equals(mLinkUrl)) {
                analyse("37");
            }
        } else if ("onReceivedError".equals(id)) {
            // With a launch URL set, only an error whose JSON url equals it marks the load failed,
            // and errors for other URLs leave the state unchanged. Without a launch URL, any error
            // counts.
            if (StringUtils.isNotBlank(mLinkUrl)) {
                try {
                    JSONObject json = (JSONObject) data;
                    if (data != null) {
                        String failUrl = json.getString("url");
                        if (mLinkUrl.equals(failUrl)) {
                            mLoadError = true;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                mLoadError = true;
            }
            mProgress.setVisibility(View.GONE);
        }
        return super.onMessage(id, data);
    }

    /**
     * Stores the progress for the onPageFinished check and mirrors it in the progress bar.
     */
    @Override
    protected void onWebProgressChanged(int newProgress) {
        this.mNewProgress = newProgress;
        mProgress.setProgress(newProgress);
    }

    /**
     * Resumes the collector and opens a page named by this class's full name;
     * flowerCollectorPageEnd closes the same page in reverse order.
     */
    public void flowerCollectorPageStart() {
        FlowerCollector.onResume(this);
        FlowerCollector.onPageStart(this.getClass().getName());
    }

    public void flowerCollectorPageEnd() {
        FlowerCollector.onPageEnd(this.getClass().getName());
        FlowerCollector.onPause(this);
    }

    private void notifyJSLogin() {

    }

    /**
     * Comes from the application singleton and may be null, which onReceivePlayerEvent checks.
     */
    private final PlayerService getPlayer() {
        return MyApplication.getInstance().getPlayerService();
    }

    /**
     * Landscape switches the window to full screen with no layout limits; any other orientation
     * removes both flags.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen();
        } else {
            exitFullScreen();
        }
    }

    private void fullScreen() {

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    private void exitFullScreen() {

        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    public String getLoc() {
        return mLoc;
    }

    /**
     * After the superclass handles the download, a non-blank URL is also handed to whatever
     * activity handles ACTION_VIEW for it.
     */
    @Override
    protected void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                   long contentLength) {
        super.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
        if (!StringUtils.isBlank(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

    }

    /**
     * On a login broadcast whose uncheck extra is not true, sends the user token to the page's
     * onLogin function. This happens only after a successful load and when a token exists, with
     * the token placed between single quotes in the JavaScript call.
     */
    private class SyncInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();

            if (SettingsActivity.loginAction.equals(action)
                    && !intent.getBooleanExtra("uncheck", false)) {
                if (appView != null && loadSuccess()) {
                    String token = UserInfoHelper.getToken(KuRingCordovaActivity.this);
                    if (token != null) {
                        appView.loadUrl("javascript:KuYin.ine.onLogin('" + token
                                + "')");
                    }
                }

            }
        }
    }
    /**
     * Steps back in the web history only when IS_BACK_TO_UP_PAGE was set and appView has history.
     * Otherwise it closes the activity, bypassing the page's onBack handler.
     */
    private void onMyBackPressed() {
        if(isBackToUpPage && appView.canGoBack()) {
            appView.backHistory();
        } else {
            finish();
        }
    }
}
