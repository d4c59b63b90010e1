/*
 * Receives the results of the app's background network requests and turns them into saved
 * settings, caches, broadcasts and follow-up requests. BackgroundRequestTask starts the requests
 * and stores their handles in this manager's package-private fields. The manager's listener
 * interfaces then receive the answers. onRequestResponse matches a response by comparing its
 * request with those fields, while onVolleyResponse and the onHttpRequest callbacks switch on
 * numeric request ids. Some answers trigger more work here, such as retrying the MV member query,
 * querying ring status again when the caller changed, or downloading splash images. release
 * cancels every stored request and clears the queues.
 */
package com.iflytek.ui;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.bli.DeviceInfo;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.cache.runtime.DiscountActRuntime;
import com.iflytek.framework.http.HttpListener;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.HttpResponse;
import com.iflytek.http.MultiFileDownloader;
import com.iflytek.http.MultiFileDownloader.DownloadFileItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.RequestTask;
import com.iflytek.http.protocol.attribution.AttributionResult;
import com.iflytek.http.protocol.discountact.DiscountActResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusRequest;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberStatusResult;
import com.iflytek.http.protocol.querycolumnres.QueryColumnResResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querymobilecaller.QueryMobileCallerResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.queryuid.QueryUidResult;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusRequest;
import com.iflytek.http.protocol.queryuserringstatusv5.QueryUserRingStatusResultV5;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.ringshow.response.Q_rw_ranklist_Result;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.http.protocol.updateuserdownloadringstatus.UpdateUserDownloadRingStatusResult;
import com.iflytek.phoneshow.model.KuyinGetRequest;
import com.iflytek.phoneshow.model.KuyinPostRequest;
import com.iflytek.phoneshow.model.KuyinReqParamsUtils;
import com.iflytek.phoneshow.module.res.SmartCallSysCfg;
import com.iflytek.phoneshow.netshow.UserManager;
import com.iflytek.phoneshow.settings.PhoneShowSettings;
import com.iflytek.config.ConfigEditor;
import com.iflytek.push.PushManager;
import com.iflytek.ringdiyclient.common.location.LocationClient;
import com.iflytek.smartcall.detail.model.SmartCallSysCfgResult;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.helper.FreeFlowHelper;
import com.iflytek.ui.helper.SplashImageManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NumberParser;
import com.iflytek.utility.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * One instance is the listener for all three request styles that BackgroundRequestTask uses, so
 * every answer arrives in this object.
 */
public final class BackgroundRequestManager implements HttpListener, HttpRequestListener, ProtocolCallbacks.ResponseListener {

    Context context;
    private AlarmManager alarmManager;
    /**
     * Each Kuyin request field holds the latest request of its kind. onRequestResponse recognises
     * an answer by reference against these fields, so once a new request of the same kind is
     * stored, a late answer to the older one matches nothing and is ignored.
     */
    KuyinGetRequest discountActRequest;
    KuyinPostRequest mvMemberStatusRequest;
    KuyinGetRequest checkVersionRequest;
    KuyinGetRequest attributionRequest;
    KuyinPostRequest openNetShowRequest;
    KuyinGetRequest userNetShowCfgRequest;
    LocationClient locationClient;
    Thread ipThread;
    RequestTask ringStatusRequest;
    /**
     * These handles are kept so release can cancel them, and each new request of the same kind
     * overwrites its handle.
     */
    RequestHandle splashRequest;
    RequestHandle recommendRingRequest;
    RequestHandle userDownloadRequest;
    RequestHandle configRequest;
    RequestHandle pendingRequest;
    /**
     * The splash paths set this before a download starts, and release stops and clears it.
     */
    MultiFileDownloader fileDownloader = null;
    Thread cleanCacheThread;
    /** The request that reports the push channel of this client, while it runs. */
    RequestHandle addUserChannelTask;
    /**
     * The HTTP completion and error callbacks post their handling here, so that handling runs on
     * the thread that built the manager rather than on the caller's thread.
     */
    private Handler uiHandler = new Handler();

    ManagerHandler handler = new ManagerHandler(this);
    /**
     * Splash downloads are started through this handler, and release drops any start that is still
     * queued.
     */
    Handler downloadHandler = new Handler();

    private String clientVersion;
    private String clientId;

    /**
     * This is the caller number used by the latest ring status query. handleRingStatus compares it
     * with the current caller to decide whether an answer still applies.
     */
    private String lastCaller = null;
    /**
     * This counter is only ever incremented, so the MV member query is retried at most five times
     * over this manager's life, not five times per query.
     */
    private int mvStatusRetryCount = 0;
    private int fetchCount = 0;
    /**
     * IpErrorListener increments this on every failed IP lookup, and retries stop once it passes
     * 10.
     */
    int ipRetryCount = 0;

    /**
     * The manager is held only weakly, so a queued message never keeps it alive, and messages that
     * arrive after it has been collected are dropped.
     */
    public static final class ManagerHandler extends Handler {

        private WeakReference<BackgroundRequestManager> managerRef;
        public ManagerHandler(BackgroundRequestManager manager) {
            managerRef = new WeakReference<BackgroundRequestManager>(manager);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BackgroundRequestManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            // Message 172 registers for push again unless PushManager already reports a
            // registration for this context.
            switch (msg.what) {
                case 172: {
                    if (!PushManager.isRegistered(manager.context)) {
                        manager.updateBaiduPushAccount();
                    }
                }break;
                default:break;
            }
        }
    }

    /**
     * The field initialisers create three Handlers with the no-argument constructor, so the
     * manager must be built on a thread that has a Looper. The other arguments are only stored,
     * and no request starts until a task runs.
     */
    public BackgroundRequestManager(Context ctx, String clientId,
                                    String clientVersion, AlarmManager alarmManager) {
        this.context = ctx;
        this.clientId = clientId;
        this.clientVersion = clientVersion;
        this.alarmManager = alarmManager;
    }

    @Override
    public void onRequestResponse(HttpResponse response, int resultCode) {
        ConfigInfo info = SdkManager.getInstance().getConfigInfo();
        if (resultCode == 0 && response != null) {
            HttpRequest httpRequest = response.getHttpRequest();
            // Once the config is saved for the matrix user, the net-show switch follows opennet:
            // "0" in any letter case turns it off, and any other value, null included, turns it
            // on. A broadcast then tells receivers the user config has arrived.
            if (httpRequest == userNetShowCfgRequest) {
                SmartCallSysCfgResult result = (SmartCallSysCfgResult) response;
                if (result.data != null && info != null && info.matrixUser != null) {
                    SmartCallSysCfg data = result.data;
                    UserManager.getInstance(context).saveUserSysCfg(result.data, info.matrixUser.userid);
                    PhoneShowSettings.getInstance(context)
                            .setMyNetShowSwitch(!"0".equalsIgnoreCase(data.opennet), info.matrixUser.userid);
                    Intent intent = new Intent("user_config_success");
                    context.sendBroadcast(intent);
                }
            } else if (httpRequest == openNetShowRequest) {
                // The open request succeeded, so the switch is recorded as on without waiting for
                // a fresh config query.
                if (info != null && info.matrixUser != null) {
                    PhoneShowSettings.getInstance(context).setMyNetShowSwitch(true,
                            info.matrixUser.userid);
                }
            } else if (httpRequest == attributionRequest) {
                // IpResponseListener starts this request after it gets a valid IP. The province
                // and a loaded flag are stored on the application object.
                if (response instanceof AttributionResult) {
                    AttributionResult result = (AttributionResult) response;
                    Log.e("KuringBgHttpRequestMana", result.toString());
                    MyApplication application = MyApplication.getInstance();
                    String province = result.province;
                    application.attributionLoaded = true;
                    application.province = province;
                    MyApplication app = MyApplication.getInstance();
                    String provider = result.provider;
                    // 运营商：1 移动，2 联通，3 电信，0 其他
                    if ("移动".equals(provider)) {
                        app.operatorType = "1";
                    } else if ("联通".equals(provider)) {
                        app.operatorType = "2";
                    } else if ("电信".equals(provider)) {
                        app.operatorType = "3";
                    } else {
                        app.operatorType = "0";
                    }
                }
            } else if (response.getHttpRequest() == mvMemberStatusRequest) {
                MVMemberStatusResult result = (MVMemberStatusResult) response;
                if (result.requestSuc()) {
                    OptAndRingStatusManager.getInstance().saveMemberInfo(result.memberInfo);
                } else if (mvStatusRetryCount < 5) {
                    mvStatusRetryCount++;
                    queryMvMemberStatus();
                }
            } else if (response.getHttpRequest() == discountActRequest) {
                DiscountActResult result = (DiscountActResult) response;
                // Only a successful result replaces the runtime discount state, so a failed answer
                // keeps whatever was there.
                if (result != null && result.requestSuc()) {
                    DiscountActRuntime.getInstance().discountAct = result;
                }
            } else if (httpRequest == checkVersionRequest) {
                CheckVersionResult result = (CheckVersionResult) response;
                if (result != null) {
                    // needUpdate is parsed with default 0, so a missing or non-numeric value means
                    // no update. The values 1 and 2 both store the result and send the update
                    // broadcast; for example "2" parses to 2 and the result is stored.
                    int needUpdate = NumberParser.parseInt(result.getNeedUpdate(), 0);
                    if (needUpdate == 2 || needUpdate == 1) {
                        MyApplication.getInstance().checkVersionResult = result;
                        if (context != null) {
                            Intent intent = new Intent(HomeTabFragmentActivity.broadcastUpdateAction);
                            context.sendBroadcast(intent);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onVolleyResponse(BaseResult response, int requestType, boolean isError, ServerInfo info) {
        switch (requestType) {
            case 105:{
                if (!isError && response != null){
                    if (response == null) {
                        return;
                    }
                    if (response.requestSuccess()) {
                        if (response instanceof LoginResult) {
                            LoginResult r = (LoginResult)response;
                            // Coins are updated only for a positive count, so a zero or negative
                            // mCoin leaves the balance unchanged.
                            if (r.mCoin > 0) {
                                MyApplication.getInstance().updateCoins(r.mCoin);
                            }
                        }
                    }
                }
            }
            break;
            case 157:{
                if (!isError && response != null) handleRingStatus((QueryUserRingStatusResultV5) response);
                else handleRingStatus(null);
            }break;
            case 293:{
                        if (!isError && response != null){
                                QueryMobileCallerResult r = (QueryMobileCallerResult) response;
                                // The caller is saved in "ring_config" under the value of
                                // getSubscriberId2 and also kept in memory. open must come before
                                // putString, and the static close ends the edit.
                                if (StringUtils.isNotBlank(r.caller)) {
                                        String bsi = DeviceInfo.getInstance()
                                                        .getSubscriberId2();
                                        String caller = r.caller;
                                        ConfigEditor ed = ConfigEditor.getInstance();
                                        ed.open("ring_config");
                                        ed.putString(bsi, caller);
                                        ConfigEditor.close();
                                        MyApplication.getInstance().mobileCaller = r.caller;
                                }
                        }
            }break;
            case 288:{
                        if (!isError && response != null && response.requestSuccess()) {
                                Q_rw_ranklist_Result r = (Q_rw_ranklist_Result) response;
                                // An empty rank list is not saved, so a column cached earlier
                                // survives an empty answer.
                                if (r.size() > 0) {
                                        CacheForEverHelper.saveRingShowColumn(r);
                                }
                        }
            }break;
            case 249:{
                if (!isError && response != null) {
                    if (response.requestSuccess()) {
                        QueryRevbsResult r = (QueryRevbsResult) response;
                        if (r.size() > 0) {
                            // The answer is cached for 7 days under "key_revbs", and an empty
                            // answer leaves the cache untouched.
                            CacheForEverHelper.putForDays(
                                    "key_revbs", r, 7);
                        }
                    }
                }
            }break;
            case 245:{
                if (!isError && response != null) {
                    QueryConfigsResult result = (QueryConfigsResult) response;
                    if (result != null && result.requestSuccess()) {
                        // The configs are saved before the broadcast goes out, and the broadcast
                        // also carries the result itself as an extra.
                        CacheForEverHelper.saveServerConfigs(result);
                        if (context != null) {
                            Intent sendCfg = new Intent(
                                    "kyls.cfg.changed");
                            sendCfg.putExtra(
                                    "key_query_configs_result",
                                    result);
                            context.sendBroadcast(sendCfg);
                        }
                    }
                }
            }break;
                case 268:{
                    if (!isError && response != null && response.requestSuccess()) {
                        try {
                            QueryUidResult r = (QueryUidResult) response;
                            String uid = r.uid;
                            SdkManager sdkManager = SdkManager.getInstance();
                            ConfigInfo configInfo = sdkManager.getConfigInfo();
                            // A missing config or a blank uid ends the case through break without
                            // saving. Any exception from the cast or the save is printed and
                            // swallowed.
                            if (configInfo == null)
                                break;
                            if (!StringUtils.isNotBlank(uid)) {
                                break;
                            }
                            configInfo.setUid(uid);
                            ConfigInfo.save(configInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
                case 312:
                    // Only return code "0000" counts. The purchase count in the cached biz info
                    // then goes up by one locally, for example from 3 to 4, with no read from the
                    // server.
                    if (!isError && response != null && response.requestSuccess() && "0000".equals(response.returnCode)) {
                        if (SdkManager.getInstance().getConfigInfo() != null
                                && SdkManager.getInstance().getConfigInfo().matrixUserBizInfo != null) {
                            int buycnt = SdkManager.getInstance().getConfigInfo().matrixUserBizInfo.mvbuycnt;
                            SdkManager.getInstance().getConfigInfo().matrixUserBizInfo.mvbuycnt = buycnt + 1;
                        }
                    }
                    break;
            default:
                break;
        }

    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result,
                                       final int requestId, ServerInfo info) {
        if (result == null) {
            this.onHttpRequestError(-1, requestId, null, null);
            return;
        }
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (requestId) {
                    case 143: {
                        final QuerySplashImagesResult r = (QuerySplashImagesResult) result;
                        // On success the method reports a success event, persists the raw XML and
                        // downloads any images the SplashImageManager lists. A failed answer falls
                        // back to startSplashDownload.
                        if (r != null && r.requestSuccess()) {
                            StatHelper.getInstance().reportEvent("闪屏", "", "", "", "闪屏", "", "19", "1","成功", null, null, 0, null);
                            SplashImageManager mgr = new SplashImageManager(context);
                            if (r != null) {
                                mgr.result = r;
                                String xml = r.getXML();
                                if (xml != null) {
                                    // The raw XML is written under
                                    // "content", and commit() writes synchronously on this thread.
                                    SharedPreferences.Editor editor = context.getSharedPreferences("splash.xml", Context.MODE_PRIVATE)
                                            .edit();
                                    editor.putString("content", xml);
                                    editor.commit();
                                }
                            }
                            // resolveDownloadPaths rewrites the URLs in place, so it must run
                            // before the list is handed to the downloader.
                            final List<DownloadFileItem> downloadItems = mgr.getDownloadItems();
                            resolveDownloadPaths(downloadItems);
                            if (downloadItems != null
                                    && !downloadItems.isEmpty()) // 如果有需要下载的图片
                            {
                                // 开始下载图片
                                downloadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        fileDownloader = new MultiFileDownloader(
                                                context);
                                        fileDownloader
                                                .setFileItems(downloadItems);
                                        fileDownloader.start();
                                    }
                                });
                            }
                        } else {
                            // The failure event carries the server's description and code when a
                            // result exists.
                            StatHelper.getInstance()
                                    .reportEvent("闪屏", "", "", "", "闪屏", "",
                                            "19", "0",
                                            r != null ? r.getReturnDesc() : null, r != null ? r.getReturnCode() : null,
                                            null, 0, null);
                            startSplashDownload();
                        }
                    }

                    break;
                    case 150: {
                        QueryRecordExamplesResult recordResult = (QueryRecordExamplesResult) result;
                        // Only a successful result replaces the cached record examples.
                        if (recordResult != null && recordResult.requestSuccess() && recordResult != null) {
                            CacheForEverHelper.putWithMemory(
                                    "record_examples",
                                    recordResult, -1, false);
                        }
                        break;
                    }
                    case 167: {
                        UpdateUserDownloadRingStatusResult daResult = (UpdateUserDownloadRingStatusResult) result;
                        if (daResult != null && daResult.requestSuccess()) {
                            MyApplication.getInstance().isSetColorRingRecent = daResult
                                    .mIsSetColorRingRecent;
                        }
                        break;
                    }
                    case 243: {
                        QueryColumnResResult colResult = (QueryColumnResResult) result;
                        if (colResult != null && colResult.requestSuccess()) {
                            // An answer with no works keeps the recommendation saved earlier
                            // instead of overwriting it with nothing.
                            if (colResult.wks != null && colResult.wks.size() > 0) {
                                CacheForEverHelper
                                        .saveRecommendRingRes(colResult);
                            }
                        }
                        break;
                    }
                    case 172: {
                        if (result != null && result.requestSuccess()) {
                            SdkManager sdk = SdkManager.getInstance();
                            ConfigInfo info = sdk.getConfigInfo();
                            // The push service is bound to the user id only when the user is
                            // logged in, but the version is bound either way.
                            if (info != null && info.isLogin()) {
                                final String user = info.getUserId();
                                PushManager.bindUser(context, user);
                            }
                            String category = SdkManager.getInstance().version;
                            PushManager.bindVersion(context, category);
                        }
                    }
                    break;
                }
            }
        });

    }

    @Override
    public void onHttpRequestError(int errorCode, final int requestId,
                                   String errorMsg, ServerInfo info) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (requestId) {
                    case 143: {
                        StatHelper.getInstance().reportEvent("闪屏", "", "", "", "闪屏", "", "19", "0", "失败", null, null, 0, null);
                        startSplashDownload();
                    }
                        break;
                    case 172: {
                        updateBaiduPushAccount();
                    }
                        break;

                }
            }
        });
    }

    /**
     * Does nothing without config info or a caller number. The new request is stored in
     * mvMemberStatusRequest before it starts, which is how onRequestResponse recognises its answer
     * and its retries.
     */
    void queryMvMemberStatus() {
        ConfigInfo info = SdkManager.getInstance().getConfigInfo();
        if (info == null) {
            return;
        }
        String caller = info.getCaller();
        if (caller == null) {
            return;
        }
        MVMemberStatusRequest mvRequest = new MVMemberStatusRequest();
        KuyinReqParamsUtils.setCommonParams(mvRequest, context);
        mvRequest.usid = info.getUserExtId();// 用户扩展id
        mvRequest.phone = caller;// 手机号码
        mvMemberStatusRequest = new KuyinPostRequest<>(DeviceInfo.getInstance().uuid, this, mvRequest);
        mvMemberStatusRequest.startRequest(context);
    }

    /**
     * Downloads from a SplashImageManager built without a fresh result. Unlike the success path,
     * the downloader is created and assigned right away and only start is posted. The runnable
     * checks the field again before it starts the download.
     */
    void startSplashDownload() {
        SplashImageManager mgr = new SplashImageManager(context);
        final List<DownloadFileItem> downloadItems = mgr.getDownloadItems();
        // 如果有需要下载的图片
        if (downloadItems != null && !downloadItems.isEmpty()) {
            resolveDownloadPaths(downloadItems);
            fileDownloader = new MultiFileDownloader(context);
            fileDownloader.setFileItems(downloadItems);
            downloadHandler.post(new Runnable() {
                public void run() {
                    if (fileDownloader != null) {
                        fileDownloader.start();
                    }
                }
            });
        }
    }

    /**
     * Rewrites each item's URL in place through FreeFlowHelper.replaceHost. A null or empty list
     * is skipped, and so are null items.
     */
    void resolveDownloadPaths(List<DownloadFileItem> downloadItems) {
        if (downloadItems != null && downloadItems.size() > 0) {
            for (DownloadFileItem dfi : downloadItems) {
                if (dfi != null) {
                    dfi.mUrl = FreeFlowHelper.replaceHost(context, dfi.mUrl);
                }
            }
        }
    }

    /**
     * Skips silently when the config or the caller is missing. lastCaller is set before the
     * request starts, so handleRingStatus can tell whether the number changed while the request
     * ran. The answer comes back through onVolleyResponse as type 157, the id set here.
     */
    void queryUserRingStatus() {
        ConfigInfo mConfigInfo = SdkManager.getInstance().getConfigInfo();
        LogUtils.log("ringdev", "正在查询用户业务状态1");
        if (mConfigInfo != null) {
            String caller = mConfigInfo.getCaller();
            LogUtils.log("ringdev", "正在查询用户业务状态2");
            if (caller != null) {
                LogUtils.log("ringdev", "正在查询用户业务状态3");
                lastCaller = caller;
                QueryUserRingStatusRequest r = new QueryUserRingStatusRequest(
                    caller, "3");
                r.setRequestId(157);
                ringStatusRequest = new RequestTask(r, this).start(null);
            }
        }
    }

    /**
     * Saves the status only if the caller is still the one that was queried. For example, if
     * lastCaller is "A" and the config now holds "B", a new query runs for "B" and the answer for
     * "A" is dropped.
     */
    private void handleRingStatus(QueryUserRingStatusResultV5 result) {
        if (result == null || !result.requestSuccess()) {
            return;
        }
        SdkManager sdkManager = SdkManager.getInstance();
        ConfigInfo configInfo = sdkManager.getConfigInfo();
        if (configInfo == null || lastCaller == null) {
            return;
        }
        String newCaller = configInfo.getCaller();
        if (newCaller == null) {
            return;
        }
        // 号码已变化时重新查询
        if (!newCaller.equals(lastCaller)){
            queryUserRingStatus();
        } else {
            OptAndRingStatusManager.getInstance().saveRingStatus(lastCaller, result);
        }
    }

    /** Everything the manager has running stops: requests, location, downloads and threads. */
    void release() {
        // The queues are cleared first, so no posted callback or download start runs after the
        // requests below are cancelled.
        handler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        downloadHandler.removeCallbacksAndMessages(null);
        cancel(discountActRequest);
        cancel(mvMemberStatusRequest);
        cancel(checkVersionRequest);
        cancel(attributionRequest);
        cancel(openNetShowRequest);
        cancel(userNetShowCfgRequest);
        if (ringStatusRequest != null) {
            ringStatusRequest.cancel();
            ringStatusRequest = null;
        }
        // Null handles are skipped. Every handle field is then cleared, so a later release finds
        // nothing left to cancel.
        RequestHandle[] handles = {splashRequest, recommendRingRequest, userDownloadRequest, configRequest,
                pendingRequest, addUserChannelTask};
        for (RequestHandle h : handles) {
            if (h != null) {
                h.cancel();
            }
        }
        splashRequest = recommendRingRequest = userDownloadRequest = configRequest = pendingRequest = null;
        addUserChannelTask = null;
        if (locationClient != null) {
            locationClient.stopLocation(context);
            locationClient = null;
        }
        if (fileDownloader != null) {
            fileDownloader.stop();
            fileDownloader = null;
        }
        // interrupt only sets each thread's interrupt flag and does not wait for the thread to
        // end.
        if (ipThread != null) {
            ipThread.interrupt();
            ipThread = null;
        }
        if (cleanCacheThread != null) {
            cleanCacheThread.interrupt();
            cleanCacheThread = null;
        }
    }

    /**
     * Skips null requests and requests already cancelled, so release can be called more than once.
     */
    private static void cancel(com.iflytek.framework.http.HttpRequest request) {
        if (request != null && !request.isCanceled()) {
            request.cancelReq();
        }
    }

    /**
     * Called from handler message 172, from the failure path of request 172 and by the
     * update_baidu_push_account task.
     */
    void updateBaiduPushAccount() {
        PushManager.register(context, 4);

    }

}
