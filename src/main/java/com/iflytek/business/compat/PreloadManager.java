/*
 * Preloads an operation's web page in a Cordova web view so a later screen can show it already
 * loaded. initWebView builds the engine, view and plugins once and sets state.enabled.
 * preload(optId) then resets the state and gets the operation info from a cache or an async
 * request. handleOptInfo decides whether the ring status is needed, and handleRingStatus decides
 * whether startPreload loads the page. The page-finished message, the background timeout task and
 * destroy all move state.status, and that field is read and written across the UI thread and the
 * worker thread.
 */
package com.iflytek.business.compat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.business.model.DataRequestHelper;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.q_opinfo.OptNodeV5;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.common.utils.AsyncTaskUtils;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemChromeClient;
import org.apache.cordova.engine.SystemWebView;

/**
 * Singleton that preloads a Cordova web view for one operation id. Status runs IDLE, then LOADING,
 * then READY, TIMEOUT or DESTROYED; NOT_NEEDED and FAILED end a request early. It receives the
 * async results of the operation-info and ring-status queries.
 */
public final class PreloadManager implements com.iflytek.business.contract.QueryOptContracts.RingStatusListener,
        com.iflytek.business.contract.QueryOptContracts.OptInfoListener {

    private static PreloadManager instance;

    /**
     * A weak reference keeps the long-lived static manager from holding the activity alive, so
     * every get() here may return null once the activity has been collected.
     */
    WeakReference<Activity> activityRef;

    public PreloadState state = new PreloadState();

    public CordovaInterfaceImpl cordovaInterface;
    public CordovaWebView webView;
    public CordovaWebViewEngine webViewEngine;
    public ConfigXmlParser configParser;

    /**
     * Parsed from config.xml in initWebView, passed to webView.init, and cleared by destroy.
     */
    private CordovaPreferences preferences;
    private ArrayList<PluginEntry> pluginEntries;

    public static PreloadManager getInstance() {
        if (instance == null) {
            instance = new PreloadManager();
        }
        return instance;
    }

    public final void initWebView(Activity activity) {

        activityRef = new WeakReference<Activity>(activity);

        configParser = new ConfigXmlParser();
        configParser.parse(MyApplication.getInstance().getApplicationContext());
        preferences = configParser.getPreferences();
        pluginEntries = configParser.getPluginEntries();
        cordovaInterface = new CordovaInterfaceImpl(activityRef.get()) {
            @Override
            public Object onMessage(String id, Object data) {
                // A page that finishes loading while a preload runs makes the view ready.
                if ("onPageFinished".equals(id) && state.status == PreloadState.STATUS_LOADING) {
                    state.status = PreloadState.STATUS_READY;
                }
                return super.onMessage(id, data);
            }
        };
        // Setting this before the engine is created makes the contains check below always true,
        // and "#00000000" has alpha 00, so the preloaded view draws with a transparent background.
        preferences.set("BackgroundColor", Color.parseColor("#00000000"));

        // createEngine returns null instead of throwing, and that null sends the code to the
        // disabled branch below.
        webViewEngine = createEngine();

        if (webViewEngine != null) {
            ((SystemWebView) webViewEngine.getView()).setForceCanGoBack(false);
            webViewEngine.setKeyBackFinish(false);
        }

        // goBack is overridden to only log, so a back request never navigates the preloaded page's
        // history.
        webView = webViewEngine != null ? new CordovaWebViewImpl(webViewEngine) {
            @Override
            protected void goBack() {
                LogUtils.log("CordovaWebViewImpl", "goBack: ");
            }
        } : null;

        if (webView != null) {
            webView.getView().setId(R.id.def_app_view_id);

            if (this.preferences.contains("BackgroundColor")) {
                int backgroundColor = preferences.getInteger("BackgroundColor", Color.BLACK);
                webView.getView().setBackgroundColor(backgroundColor);
            }

            webView.getView().requestFocusFromTouch();
            // Listens for detach so the view's Cordova context is pointed back at the init
            // activity whenever a host removes it.
            webView.getView().addOnAttachStateChangeListener(attachListener);
            if (!webView.isInitialized()) {
                webView.init(cordovaInterface, pluginEntries, preferences);
            }
            // This must follow webView.init, because the Cordova web view only creates its plugin
            // manager during init.
            cordovaInterface.onCordovaInit(webView.getPluginManager());

            // preload checks this flag before every request, so no preload runs until this line is
            // reached.
            state.enabled = true;

            LogUtils.log("JSPreloadManager", "预加载控件已初始化完成: ");
        } else {
            state.enabled = false;
            LogUtils.log("JSPreloadManager", "预加载控件初始化失败: ");
        }
    }

    /**
     * Incremented by each startPreload. A timeout task acts only if the value it read at start is
     * unchanged, e.g. load A runs at 1, load B at 2, and A's task waking later sees 2 and just
     * logs.
     */
    private volatile int timeoutSeq;

    /**
     * Runs off the UI thread and blocks up to 40000 ms (40 s) on its own monitor. If the status is
     * still LOADING after that and no later preload has started, the view is torn down. An
     * interrupt skips the check.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public final void run() {
            final int seq = timeoutSeq;
            try {
                synchronized (this) {
                    this.wait(40000);
                }
                if (seq == timeoutSeq && state.status == PreloadState.STATUS_LOADING) {
                    state.status = PreloadState.STATUS_TIMEOUT;
                    LogUtils.log("JSPreloadManager", "超时检查: 加载超时了");

                    Runnable destroyTask = new Runnable() {
                        @Override
                        public final void run() {
                            destroy();
                        }
                    };

                    // destroy touches the WebView, so it is posted to the UI thread through the
                    // view's activity, or else the weakly held one. If neither exists, the status
                    // stays TIMEOUT and nothing is destroyed.
                    if (webView != null) {
                        Context context = webView.getContext();
                        if (context != null && context instanceof Activity) {
                            ((Activity) context).runOnUiThread(destroyTask);
                            return;
                        }
                    }

                    if (activityRef != null && activityRef.get() != null) {
                        activityRef.get().runOnUiThread(destroyTask);
                    }

                } else {
                    LogUtils.log("JSPreloadManager", "超时检查: 正常加载完成");
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    private PreloadManager() {
    }

    public boolean isLoading() {
        return state.status == PreloadState.STATUS_LOADING;
    }

    /**
     * Also requires the Cordova objects, so it is false after destroy, which nulls the view and
     * interface.
     */
    public boolean isReady() {
        return state.status == PreloadState.STATUS_READY && webView != null && cordovaInterface != null
                && configParser != null;
    }

    public final void preload(String optId) {
        // TextUtils.equals also treats two nulls as equal, so a repeated call for the same id
        // while loading or ready does nothing.
        if (TextUtils.equals(state.optId, optId)
                && (state.status == PreloadState.STATUS_LOADING || state.status == PreloadState.STATUS_READY)) {
            LogUtils.log("JSPreloadManager", "已经预加载完成或正在预加载,不用预加载了...");
            return;
        }

        if (!state.enabled) {
            LogUtils.log("JSPreloadManager", "没有初始化或者已经反初始化,不能预加载了...");
            return;
        }

        // Clears the id and charge type of any previous request. The web view and a running
        // timeout task are left alone, and the newer timeoutSeq stops that old task from acting.
        cancelPreload(false);

        state.status = PreloadState.STATUS_IDLE;
        state.optId = optId;

        // A cached node is handled right away. Otherwise onQueryOptInfoSuccess continues the flow
        // once the async request returns.
        OptNodeV5 cacheOptNodeV5 = OptAndRingStatusManager.getInstance().getOptNode(optId);
        if (cacheOptNodeV5 == null) {
            DataRequestHelper.getInstance().requestOptInfo(optId, this);
        } else {
            handleOptInfo(cacheOptNodeV5, optId);
        }
    }

    private void handleOptInfo(OptNodeV5 optNodeV5, String optId) {
        // Only type 1 goes on. When mSetOn is not "1", the status stays IDLE and is only logged,
        // not marked NOT_NEEDED.
        if (optNodeV5.mOptType == 1) {
            if (TextUtils.equals(optNodeV5.mSetOn, "1")) {

                QueryUserRingStatusResultV5 cacheRingStatus = OptAndRingStatusManager.getInstance()
                        .getRingStatusByTag(optId);
                // A cached status is used only if it has a charge type. Otherwise the query goes
                // to onUserRingStatus or onNetworkError.
                if (cacheRingStatus != null && !TextUtils.isEmpty(cacheRingStatus.mChargeType)) {
                    handleRingStatus(cacheRingStatus);
                } else {
                    DataRequestHelper.getInstance().requestBizStatus(state.optId, this);
                }
            } else {
                LogUtils.log("JSPreloadManager", "不能设置彩铃，不需要预加载: ");
            }
        } else {
            state.status = PreloadState.STATUS_NOT_NEEDED;
            LogUtils.log("JSPreloadManager", "非中国移动用户,不需要预加载...");
        }
    }

    private void handleRingStatus(QueryUserRingStatusResultV5 result) {
        // The charge type must be non-empty and all digits, and the DIY status must be non-empty.
        // Anything else, null included, ends as FAILED.
        if (result != null && !TextUtils.isEmpty(result.mChargeType) && TextUtils.isDigitsOnly(result.mChargeType)
                && !TextUtils.isEmpty(result.mDiyRingStatus)) {

            if (!result.hasOpenRing() && !result.hasOpenDiy()) {
                startPreload(result.mChargeType);

            } else if (!result.hasOpenRing()) {
                startPreload(result.mChargeType);

            } else if (!result.hasOpenDiy()) {
                // With the ring open but DIY closed, only charge types "8" and "1" preload, e.g.
                // "3" ends as NOT_NEEDED.
                if (TextUtils.equals("8", result.mChargeType) || TextUtils.equals("1", result.mChargeType)) {
                    startPreload(result.mChargeType);
                } else {
                    LogUtils.log("JSPreloadManager", "彩铃 非个彩:chargeType = " + result.mChargeType + " 不预加载");
                    state.status = PreloadState.STATUS_NOT_NEEDED;
                    return;
                }

            } else {
                state.status = PreloadState.STATUS_NOT_NEEDED;
                LogUtils.log("JSPreloadManager", "彩铃 个彩用户: 不要用预加载");
            }

        } else {
            state.status = PreloadState.STATUS_FAILED;
            LogUtils.log("JSPreloadManager", "用户状态查询异常，预加载失败...");
        }
    }

    /**
     * Only resets fields. A page already loading keeps loading, but with the status now IDLE, its
     * finish no longer promotes it to READY.
     */
    public final void cancelPreload(boolean log) {
        state.status = PreloadState.STATUS_IDLE;
        state.optId = "";
        state.chargeType = "";
        if (log) {
            LogUtils.log("JSPreloadManager", "取消js预加载:... ");
        }
    }

    private void startPreload(String chargeType) {
        if (isReady() && TextUtils.equals(state.chargeType, chargeType)) {
            LogUtils.log("JSPreloadManager", "已经预加载过了,不再执行预加载...");
            return;
        }

        // enabled is checked only in preload, so an async result arriving after destroy reaches
        // here with a null interface and ends as FAILED.
        if (cordovaInterface != null) {
            // The charge type goes in the ct parameter, so each charge type loads its own page.
            String url = "http://preload.example/app?ct=" + chargeType;
            LogUtils.log("JSPreloadManager", "preload: 开始预加载...url:" + url);
            webView.loadUrl(url);

            // The counter is bumped before the task is scheduled, which retires any earlier
            // timeout task.
            timeoutSeq++;
            AsyncTaskUtils.execute(timeoutTask);

            // onMessage promotes to READY only from LOADING, so a page finish seen before this
            // assignment would not count.
            state.status = PreloadState.STATUS_LOADING;
            state.chargeType = chargeType;
        } else {
            state.status = PreloadState.STATUS_FAILED;
            LogUtils.log("JSPreloadManager", "cordovaInterface == null 预加载出错！！！bug！");
        }
    }

    /**
     * Any RuntimeException from engine creation is swallowed and reported as a null engine.
     */
    private CordovaWebViewEngine createEngine() {
        CordovaWebViewEngine result = null;
        try {
            result = CordovaWebViewImpl.createEngine(activityRef.get(), preferences);
        } catch (RuntimeException e) {
        }
        return result;
    }

    /**
     * Clearing enabled makes preload refuse every request until initWebView runs again. Both the
     * timeout path and callers may reach this method.
     */
    public final void destroy() {
        if (webView != null) {
            webView.handleDestroy();
        }
        webViewEngine = null;
        cordovaInterface = null;
        pluginEntries = null;
        preferences = null;
        webView = null;
        state.enabled = false;
        state.status = PreloadState.STATUS_DESTROYED;
        LogUtils.log("JSPreloadManager", "销毁预加载出来的cordova webView: ");
    }

    /**
     * An inner class, so its one instance lives in the manager's state field and is shared by all
     * callbacks.
     */
    public final class PreloadState {

        private static final int STATUS_FAILED = -1;
        private static final int STATUS_TIMEOUT = -2;
        private static final int STATUS_IDLE = -3;
        private static final int STATUS_DESTROYED = -4;
        public static final int STATUS_INIT = -5;
        private static final int STATUS_READY = 1;
        private static final int STATUS_LOADING = 0;
        // the user does not need the preloaded page
        private static final int STATUS_NOT_NEEDED = 2;

        boolean enabled = false;

        /**
         * Volatile because the timeout task writes it on a worker thread while UI-thread callbacks
         * read and write it.
         */
        public volatile int status = STATUS_INIT;

        public String optId;

        /**
         * startPreload compares this with a new charge type to skip reloading a page that is
         * already ready.
         */
        public String chargeType;
    }


    @Override
    public void onUserRingStatus(QueryUserRingStatusResultV5 result) {
        LogUtils.log("JSPreloadManager", "查询用户业务状态成功: ");
        handleRingStatus(result);
    }

    @Override
    public void onNetworkError(boolean arg0) {
        state.status = PreloadState.STATUS_FAILED;
        LogUtils.log("JSPreloadManager", "查询用户业务状态失败:预加载失败... ");
    }

    @Override
    public void onQueryOptInfoFailed(boolean isCancelRequest) {
        state.status = PreloadState.STATUS_FAILED;
        LogUtils.log("JSPreloadManager", "查询用户运营点失败: 预加载失败... ");
    }

    @Override
    public void onQueryOptInfoSuccess(OptNodeV5 optNodeV5, String optID) {
        // Drops a late response for an earlier id, e.g. one that arrives after preload has moved
        // to another operation.
        if (!TextUtils.equals(optID, state.optId)) {
            return;
        }
        handleOptInfo(optNodeV5, optID);
    }

    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            LogUtils.log("JSPreloadManager", "cordova webView从界面移除...");

            if (cordovaInterface != null) {
                cordovaInterface.setActivity(activityRef.get());
            }

            if (webViewEngine != null) {
                SystemChromeClient systemChromeClient = ((SystemWebView) webViewEngine.getView()).getChromeClient();
                systemChromeClient.getDialogsHelper().setContext(activityRef.get());
            }

        }
    };
}
