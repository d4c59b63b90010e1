/*
 * Background Android service that carries out commands sent to it as start intents, where a
 * METHOD_KEY extra picks the branch in onStart and the static helpers build those intents. It
 * covers four jobs: looking up the account by IMSI with timed retries, querying and updating
 * per-user system messages whose XML is cached in private files, polling push info on a repeating
 * alarm inside a daily time window, and uploading exception logs. Log upload uses two alarms: a
 * repeating one whose receiver picks a random delay, then a one-shot one that sends the logs. HTTP
 * replies arrive through the HttpRequestListener callbacks, which post to mUIHandler and switch on
 * the request type id. Results go out as broadcasts, and the alarm PendingIntents, request
 * handlers and config loaded from ConfigInfo or App make up the shared state.
 */
package com.iflytek.ringdiyclient;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querypushinfo.QueryPushInfoRequest;
import com.iflytek.http.protocol.querypushinfo.QueryPushInfoResult;
import com.iflytek.http.protocol.querysysmessage.QuerySystemMessageParser;
import com.iflytek.http.protocol.querysysmessage.QuerySystemMessageRequest;
import com.iflytek.http.protocol.querysysmessage.QuerySystemMessageResult;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoRequest;
import com.iflytek.http.protocol.queryuserinfo.QueryUserInfoResult;
import com.iflytek.http.protocol.updatesysmessage.UpdateSystemMessageRequest;
import com.iflytek.http.protocol.uploadexceptionlog.UploadExceptionlogRequest;
import com.iflytek.ringdiyclient.data.ExceptionlogManager;
import com.iflytek.ringdiyclient.data.MoreFuncListManager;
import com.iflytek.ringdiyclient.data.NotifyManager;
import com.iflytek.ringdiyclient.data.PushInfoListCache;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.TimeUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 处理用户帐号、以及推送消息、用户消息等
 */
public class SMSHelperService extends Service implements
        HttpRequestListener {

    /**
     * Returned from onBind so that components in the same process can call the service's public
     * methods, such as queryUserInfoDelay, cancelReqUserInfo, isReqeusting and getIMSI, directly.
     */
    public class LocalSMSServiceBinder extends Binder {

        public SMSHelperService getSMSService() {
            return SMSHelperService.this;
        }
    }

    /**
     * Every static helper below sets this extra, and onStart compares its value against the
     * METHOD_ constants to choose one branch.
     */
    public static final String METHOD_KEY = "method"; // 指定服务要执行的操作

    /**
     * Extra on both the login success and login failure broadcasts; on failure it holds the code
     * passed to queryUserInfoDelayCheck, which is "" after a network error.
     */
    public static final String SMS_LOGIN_RETURN_CODE = "com.iflytek.ringdiyclient.login.returncode";

    public static final String SMS_LOGIN_RETURN_DESC = "com.iflytek.ringdiyclient.login.returndesc";

    public static final String SMS_LOGIN_RETURN_BUSSNESS_INFO = "com.iflytek.ringdiyclient.login.return_info";

    /**
     * Action broadcast once a user info query succeeds and the account and business info have been
     * written into the saved config.
     */
    public static final String SMS_EVENT_LOGIN = "com.iflytek.ringdiyclient.login.success";

    /**
     * Action broadcast when the user info query has failed and the retry budget in
     * MAX_QUERY_USERINFO_BY_SIM_COUNT is used up.
     */
    public static final String SMS_EVENT_LOGIN_FAILED = "com.iflytek.ringdiyclient.login.failed";

    public static final String METHOD_OPEN_BROWSER = "open_browser"; // 打开推送浏览器

    public static final String METHOD_QUERY_SYS_MESSAGE = "query_sys_msg"; // 查询系统消息

    public static final String METHOD_UPDATE_SYS_MESSAGE = "update_sys_msg"; // 更新系统消息

    /**
     * 保存用户消息（来自系统）到文件中
     * 
     * @param context 上下文
     * @param result 消息返回结果
     * @param userId 用户标识
     */
    public static void saveSysResult(Context context,
            QuerySystemMessageResult result, String userId) {
        // The raw response XML is stored unchanged, so loadSysResult can parse it again later with
        // QuerySystemMessageParser.
        String xml = result.mXml;
        try {
            // Each user gets a separate file named SYS_MSG_SAVE_FILE + "." + userId, so user "u1"
            // gets SYS_MSG_SAVE_FILE + ".u1"; MODE_PRIVATE replaces any earlier content of that
            // file.
            FileOutputStream os = context.openFileOutput(SYS_MSG_SAVE_FILE
                    + "." + userId, Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, and the parser reads the file back with
            // that same charset.
            os.write(xml.getBytes());
            os.close();
        } catch (FileNotFoundException e) {
            // I/O failures are only printed, so the caller gets no sign that the cache was not
            // written.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存待查询的参数
     * 
     * @param context 上下文
     * @param loginType
     */
    public static final void startLogin(Context context, String loginType) {
        // onStart stores loginType in mSmsLoginype and sends the first query after
        // DEFAULT_QUERY_USERINFO_DELAY1, which is 5 seconds.
        Intent intent = new Intent(context, SMSHelperService.class);
        intent.putExtra(SMSHelperService.METHOD_KEY,
                SMSHelperService.METHOD_QUERY_USERINFO);
        intent.putExtra(SMSHelperService.LOGIN_OR_BIND, loginType);
        context.startService(intent);
    }

    /**
     * 开始推送消息
     * 
     * @param context 上下文
     */
    public static final void startPushInfo(Context context) {
        // This has no effect if the last METHOD_START_SERVICE call turned mIsSupportPushInfo off.
        Intent intent = new Intent(context, SMSHelperService.class);
        intent.putExtra(SMSHelperService.METHOD_KEY,
                SMSHelperService.METHOD_START_PUSHINFO);
        context.startService(intent);
    }

    /**
     * 添加异常日志
     * 
     * @param context 上下文
     * @param log
     */
    public static final void addLog(Context context,
            ExceptionlogManager.Exceptionlog log) {
        // onStart reads the log back with getSerializableExtra, adds it to ExceptionlogManager and
        // saves the list at once.
        Intent intent = new Intent(context, SMSHelperService.class);
        intent.putExtra(SMSHelperService.METHOD_KEY,
                SMSHelperService.METHOD_ADD_LOG);
        intent.putExtra(SMSHelperService.PARAM_ADD_LOG, log);
        context.startService(intent);
    }

    /**
     * 查询系统消息
     * 
     * @param context
     * @param cfg
     */
    public static final void querySystemMessage(Context context, ConfigInfo cfg) {
        // A null context does nothing. A null cfg is allowed, because querySysMsg then loads the
        // config from storage.
        if (context != null) {
            Intent intent = new Intent(context, SMSHelperService.class);
            intent.putExtra(SMSHelperService.METHOD_KEY,
                    SMSHelperService.METHOD_QUERY_SYS_MESSAGE);
            intent.putExtra(SMSHelperService.PARAM_CONFIGINFO, cfg);
            context.startService(intent);
        }
    }

    /**
     * 更新系统消息
     * 
     * @param context
     * @param cfg
     * @param pageId 要更新的消息标识
     */
    public static final void updateSystemMessage(Context context,
            ConfigInfo cfg, String pageId) {
        // A null pageId is dropped here, and onStart checks it again before updating.
        if (context != null && pageId != null) {
            Intent intent = new Intent(context, SMSHelperService.class);
            intent.putExtra(SMSHelperService.METHOD_KEY,
                    SMSHelperService.METHOD_UPDATE_SYS_MESSAGE);
            intent.putExtra(SMSHelperService.PARAM_CONFIGINFO, cfg);
            intent.putExtra(SMSHelperService.PARAM_PAGEID, pageId);
            context.startService(intent);
        }
    }

    /**
     * 
     * 启动服务
     * 
     * @param context 上下文
     */
    public static final void startService(Context context, Bundle b) {

        // onStart reads the interval and the push flag straight from b, so b is expected to be a
        // non-null bundle with both keys set.
        Intent intent = new Intent(context, SMSHelperService.class);
        intent.putExtra(SMSHelperService.METHOD_KEY,
                SMSHelperService.METHOD_START_SERVICE);
        intent.putExtra(SMSHelperService.PARAM_SERVICE_CONFIG, b);
        context.startService(intent);

    }

    public static final String METHOD_START_SERVICE = "start_service";

    public static final String PARAM_SERVICE_CONFIG = "service_config";

    public static final String METHOD_QUERY_USERINFO = "query_user_info";

    public static final String BROADCAST_USER_MESSAGE = "user_msg";

    public static final String BROADCAST_MSG_INFO = "msg_info";

    /**
     * Delay in milliseconds before the first user info request of a login.
     */
    public static final int DEFAULT_QUERY_USERINFO_DELAY1 = 5 * 1000;

    /**
     * Delay in milliseconds before each retry after a failed user info request.
     */
    public static final int DEFAULT_QUERY_USERINFO_DELAY2 = 3 * 1000;

    /**
     * mReqIndex goes up after each request and a retry is made only while it is below this value,
     * so at most 5 requests are sent per login. Example: after the 5th request fails, 5 < 5 is
     * false and the failure broadcast goes out.
     */
    public static final int MAX_QUERY_USERINFO_BY_SIM_COUNT = 5;

    /**
     * Default login type; only BIND_FORCE changes how reqNext builds the request.
     */
    public static final String LOGIN = "login";

    /**
     * Extra key that carries the login type from startLogin to onStart.
     */
    public static final String LOGIN_OR_BIND = "loginorbind";

    public static final String BIND_SUGGEST = "bind_suggest";

    public static final String BIND_FORCE = "bind_force";

    /**
     * Action of the one-shot alarm that triggers an actual log upload.
     */
    public static final String START_UPLOADLOG_TASK = "start_uploadlog_task";

    /**
     * Action of the repeating alarm whose receiver picks a random upload delay.
     */
    public static final String CREATE_UPLOADLOG_DELAY_TIME = "create_delay_time";

    /**
     * Action of the repeating alarm that polls for push info.
     */
    public static final String HANDLE_PUSHINFO_TASK = "handle_pushinfo_task";

    /**
     * Extra keys on the push alarm intent that carry the daily window, in HH:mm:ss, checked on
     * each tick.
     */
    private static final String PUSHINFO_STARTTIME = "pushinfo_starttime";

    private static final String PUSHINFO_ENDTIME = "pushinfo_endtime";

    public static final String METHOD_ADD_LOG = "add_log";

    public static final String METHOD_START_PUSHINFO = "start_pushinfo";

    public static final String PARAM_PUSHINFO = "pushinfo";
    
    public static final String PARAM_ISSUPPORT_PUSHINFO = "issupport_pushinfo";

    public static final String PARAM_CONFIGINFO = "config";

    public static final String PARAM_PAGEID = "pgid";

    public static final String PARAM_UPLOADLOG_INTERVAL = "uploadlog_interval";

    public static final String PARAM_ADD_LOG = "log";

    public static final String UPDATE_PUSHINFO_UI = "update_pushinfo_ui";

    /**
     * Action broadcast together with SMS_EVENT_LOGIN after a successful login, with no extras.
     */
    private static final String BROADCAST_LOGIN = "broadcast_login";

    /**
     * 1440 minutes; the default upload interval and the threshold at which the delay is spread
     * over what remains of the current day.
     */
    private static int DAY_MINUTE = 24 * 60;

    /**
     * 60 * 1000, the factor that turns a count of minutes into milliseconds when alarms are armed.
     */
    private static long DAY_MINUTE_MILLIS = 60 * 1000;

    /**
     * Static slot read and cleared by the METHOD_OPEN_BROWSER branch; when it is null that branch
     * opens PushInfoActivity.
     */
    public static QueryPushInfoResult.PushInfo mNewPushInfo = null;

    /**
     * Base name of the per-user system message file; saveSysResult and loadSysResult append "." +
     * userId to it.
     */
    public static final String SYS_MSG_SAVE_FILE = "com.iflytek.msg";

    /**
     * Handle of the system message query in flight, so cancelSysMsgReq can cancel it before a new
     * one starts.
     */
    private BaseRequestHandler mReqHandler;

    // 采用广播机制进行自定义的上传日志周期
    private PendingIntent mCreateDelayPdIntent;

    // 采用广播机制进行任务式定时上传日志
    private PendingIntent mUploadlogPdIntent;

    // 采用广播机制进行推送消息
    private PendingIntent mHandleInfoPdIntent;

    /**
     * Runs on each tick of the repeating upload alarm and picks a random delay in minutes before
     * the actual upload. With an interval of a day or more at 22:30, time is 1350 and leftTime is
     * 1440 - 1350 - 1 = 89, so the delay is drawn from [0, 89) and the upload lands before
     * midnight. With a 60 minute interval the delay is drawn from [0, 57).
     */
    private BroadcastReceiver mCreateUplogDelayReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            long delayTime = 0;
            if (mUploadlogIntervalTime >= DAY_MINUTE) {
                Calendar calendar = Calendar.getInstance();
                int time = calendar.get(Calendar.HOUR_OF_DAY);
                int minute = calendar.get(calendar.MINUTE);
                time = time * 60 + minute;
                int leftTime = DAY_MINUTE - time - 1;// 当前时间到24:00剩余的分钟数
                // At 23:59 leftTime is 0, and Random.nextInt(0) would throw, so the upload is
                // scheduled with no delay.
                if (leftTime <= 0) {
                    delayTime = 0;
                } else {
                    delayTime = new Random().nextInt(leftTime);
                }
            } else {
                delayTime = new Random()
                        .nextInt(mUploadlogIntervalTime - 3);
            }
            IFlytekLog.e("svc_dev", "uploadExceptionlog delayTime>>"
                    + delayTime);
            // This replaces any upload that is still pending, so one tick leads to at most one
            // upload.
            startUploadExplogTask(delayTime);
        }
    };

    /**
     * Fires when the one-shot alarm armed by startUploadExplogTask expires.
     */
    private BroadcastReceiver mUploadlogTaskReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            IFlytekLog.e("svc_dev", "start uploadExpLog");
            uploadExceptionlog();
        }
    };

    /**
     * Runs on each tick of the repeating push alarm, and a request is sent only when the current
     * time lies inside the window carried by the intent.
     */
    private BroadcastReceiver mHandlePushInfoTaskReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String startTime = intent.getStringExtra(PUSHINFO_STARTTIME);
            String endTime = intent.getStringExtra(PUSHINFO_ENDTIME);
            if (TimeUtil.atSpecialTimeRange("HH:mm:ss",
                    TimeUtil.getCurrentHms(), startTime, endTime)) {
                requestPushInfo(getTypeIdStr());
            }

        }
    };

    /**
     * Non-null while a delayed user info request is waiting, which is what isReqeusting reports.
     */
    private Timer mSIMTimer;

    private TimerTask mSIMTask;

    /**
     * Handle of the user info request in flight; it is cleared on success, on final failure and by
     * cancelReqUserInfo.
     */
    private BaseRequestHandler mSIMReqHandler = null;

    /**
     * Created on the thread that builds the service, the main thread, so Timer and HTTP callbacks
     * are moved back onto that one thread before they touch the fields.
     */
    private Handler mUIHandler = new Handler();

    // 已经查询帐号信息的次数
    private int mReqIndex = 0;

    /**
     * The pending system message request; onQuerySysMsgComplete reads its user id and clears it,
     * so the same result is not broadcast twice.
     */
    private QuerySystemMessageRequest mSysMsgReq;

    private LocalSMSServiceBinder mLocalBinder = new LocalSMSServiceBinder();

    @Override
    public IBinder onBind(Intent arg0) {
        return mLocalBinder;
    }

    private String mIMSI;

    private String mDeviceID;

    /**
     * Replaced on every startLogin with the LOGIN_OR_BIND extra; it is compared case-insensitively
     * against BIND_FORCE.
     */
    private String mSmsLoginype = LOGIN;

    // 上传异常日志间隔时间（分钟）
    private int mUploadlogIntervalTime = DAY_MINUTE;

    /**
     * True from onCreate until the first METHOD_START_SERVICE, so the upload alarms are armed once
     * per service instance and not on every start call.
     */
    private boolean mServiceOnCreate = false;

    //标记是否支持接受推送信息服务
    private boolean mIsSupportPushInfo = true;

    /**
     * Shared by every alarm the service arms or cancels.
     */
    private AlarmManager mAlarmManager;

    @Override
    public void onCreate() {
        super.onCreate();
        IFlytekLog.e("svc_dev", "SMSHelperService oncreate");
        // 获取IMSI和设备ID
        TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Read once when the service is created. The IMSI goes into every user info request and is
        // null when no SIM is available.
        mIMSI = telMgr.getSubscriberId();
        mDeviceID = telMgr.getDeviceId();
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The receivers must be registered before any alarm armed by this service can fire;
        // onDestroy unregisters them.
        register();
        mServiceOnCreate = true;
    }

    private void register() {
        registerReceiver(mCreateUplogDelayReceiver, new IntentFilter(
                CREATE_UPLOADLOG_DELAY_TIME));// 注册定时上传日志
        registerReceiver(mHandlePushInfoTaskReceiver, new IntentFilter(
                HANDLE_PUSHINFO_TASK));// 注册定时推送消息

        registerReceiver(mUploadlogTaskReceiver, new IntentFilter(
                START_UPLOADLOG_TASK));// 开始上传日志任务
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        IFlytekLog.i("somusic", "SMSHelperService Started");
        if (intent != null) {
            String method = intent.getStringExtra(METHOD_KEY);
            if (method != null) {
                if (METHOD_START_SERVICE.equals(method)) {
                    Bundle extra = intent
                            .getBundleExtra(SMSHelperService.PARAM_SERVICE_CONFIG);
                    // Minutes between upload cycles; Bundle.getInt yields 0 when the key is
                    // missing.
                    mUploadlogIntervalTime = extra
                            .getInt(SMSHelperService.PARAM_UPLOADLOG_INTERVAL);
                    mIsSupportPushInfo = extra
                    .getBoolean(SMSHelperService.PARAM_ISSUPPORT_PUSHINFO); 
                    // Later start calls still update the interval, which the delay receiver reads
                    // on its next tick, but the repeating alarm keeps the period it was armed
                    // with.
                    if (mServiceOnCreate) {// 是否是服务首次启动，采用mServiceOnCreate来进行限制
                        startUploadExceptionlog();
                        mServiceOnCreate = false;
                    }

                } else if (METHOD_QUERY_USERINFO.equals(method)) {
                    mSmsLoginype = intent.getStringExtra(LOGIN_OR_BIND);
                    queryUserInfoDelay(DEFAULT_QUERY_USERINFO_DELAY1);
                } else if (METHOD_START_PUSHINFO.equals(method)) {
                    startPushInfo();// 开始推送消息
                } else if (METHOD_ADD_LOG.equals(method)) {
                    ExceptionlogManager.Exceptionlog log = (ExceptionlogManager.Exceptionlog) intent
                            .getSerializableExtra(SMSHelperService.PARAM_ADD_LOG);
                    // Added to the in-memory manager and written out straight away, so the log
                    // survives if the service is killed.
                    ExceptionlogManager.getInstance(this).addExceptionlog(log);
                    saveExceptionList();
                } else if (METHOD_OPEN_BROWSER.equals(method)) {
                    // The static is taken and cleared, so a second open without a new push falls
                    // through to PushInfoActivity.
                    QueryPushInfoResult.PushInfo pushInfo = mNewPushInfo;
                    mNewPushInfo = null;

                    Intent findIntent = new Intent();
                    findIntent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With no usable download URL the push list screen opens. Otherwise the URL is
                    // viewed and the matching cached item is marked read.
                    if (pushInfo == null || pushInfo.getDownloadUrl() == null|| "".equals(pushInfo.getDownloadUrl().trim())) {
                        findIntent.setClass(this, PushInfoActivity.class);
                    } else {
                        findIntent.setAction("android.intent.action.VIEW");
                        findIntent.setData(Uri.parse(pushInfo.getDownloadUrl()));
                        List<QueryPushInfoResult.PushInfo> pushInfoList = PushInfoListCache
                                .getInstance(this).getPushInfoList(this);
                        // Matches on id and stops at the first hit; the cache is saved and the UI
                        // is told to refresh even if nothing matched.
                        for (QueryPushInfoResult.PushInfo info : pushInfoList) {
                            if (info.getId().equals(pushInfo.getId())) {
                                info.setReadState(1);
                                break;
                            }
                        }
                        PushInfoListCache.getInstance(this).save(this);
                        sendBroadcast(new Intent(UPDATE_PUSHINFO_UI));
                    }
                    startActivity(findIntent);
                } else if (METHOD_QUERY_SYS_MESSAGE.equals(method)) {
                    ConfigInfo cfg = (ConfigInfo) intent
                            .getSerializableExtra(PARAM_CONFIGINFO);
                    querySysMsg(cfg);
                } else if (METHOD_UPDATE_SYS_MESSAGE.equals(method)) {
                    ConfigInfo cfg = (ConfigInfo) intent
                            .getSerializableExtra(PARAM_CONFIGINFO);
                    String pageId = intent.getStringExtra(PARAM_PAGEID);
                    if (pageId != null) {
                        // updateSysMsg falls back to App's config when cfg is null.
                        updateSysMsg(cfg, pageId);
                    }

                }
            }
        }
    }

    /**
     * 查询系统消息
     * 
     * @param cfg
     */
    public void querySysMsg(ConfigInfo cfg) {
        // Cancelling first keeps at most one query in flight, so mReqHandler and mSysMsgReq always
        // describe the latest one.
        cancelSysMsgReq();
        IFlytekLog.i("somusic", "querySysMsg Started");
        if (cfg == null) {
            try {
                // Falls back to the stored config; load errors are only printed and end in the
                // null check below.
                cfg = ConfigInfo.load(this);
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (cfg == null) {
            IFlytekLog.i("somusic", "querySysMsg config is null");
            return;
        }
        String userId = cfg.getUserId();
        if (userId == null) {
            IFlytekLog.i("somusic", "querySysMsg userId is null");
            return;
        }

        // The page id of the last cached result, if any, is sent with the new request; with no
        // cache the page id is null.
        QuerySystemMessageResult oldResult = loadSysResult(userId);
        String oldPageId = null;
        if (oldResult != null) oldPageId = oldResult.getPageId();
        mSysMsgReq = new QuerySystemMessageRequest(userId, true);
        mSysMsgReq.setPageId(oldPageId);
        String postContent = mSysMsgReq.getPostContent(this, cfg);
        // When no post body can be built, no request is sent.
        if (postContent != null) {
            // The reply comes back through onHttpRequestCompleted with request type 153.
            mReqHandler = HttpRequestInvoker.execute(mSysMsgReq, this,
                    postContent, this);
        }
    }

    /**
     * Sends the update without keeping its handle and with no context, so it can't be cancelled
     * later. It falls back to App's config, whereas querySysMsg falls back to ConfigInfo.load.
     */
    private void updateSysMsg(ConfigInfo cfg, String pageId) {
        if (cfg == null) {
            cfg = App.getInstance().getConfig();
        }
        if (cfg == null) return;
        String userId = cfg.getUserId();
        if (userId == null) return;
        UpdateSystemMessageRequest updateReq = new UpdateSystemMessageRequest(userId, pageId);
        HttpRequestInvoker.execute(updateReq, null, updateReq.getPostContent(), this);
    }

    /**
     * 查询已存在的用户消息
     * 
     * @param userId 用户标识
     * @return 用户消息查询返回结果实例，如果失败，则返回null
     */
    private QuerySystemMessageResult loadSysResult(String userId) {
        // Returns null when the file is missing or can't be parsed; every exception is printed and
        // then swallowed.
        FileInputStream is = null;
        try {
            is = openFileInput(SYS_MSG_SAVE_FILE + "." + userId);
            QuerySystemMessageParser parser = new QuerySystemMessageParser();
            QuerySystemMessageResult result = (QuerySystemMessageResult)parser.parse(is);
            is.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Safe to call when nothing is pending; it only acts on a stored handle.
     */
    private void cancelSysMsgReq() {
        if (mReqHandler != null) {
            mReqHandler.cancel();
            mReqHandler = null;
        }
    }

    /**
     * Failed or empty results, and results that arrive after mSysMsgReq was cleared, are ignored.
     * The result is broadcast only if the stored config still belongs to the user the request was
     * made for.
     */
    private void onQuerySysMsgComplete(QuerySystemMessageResult result) {
        QuerySystemMessageRequest req = mSysMsgReq;
        if (result == null || result.requestFailed() || result.size() <= 0 || mSysMsgReq == null) {
            return;
        }
        // Cleared before the user check, so a result for a user who has since switched is dropped
        // for good.
        mSysMsgReq = null;
        // 发送广播
        ConfigInfo cfg = null;
        try {
            cfg = ConfigInfo.load(this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cfg == null) {
            return;
        }
        String userId = cfg.getUserId();
        if (userId == null)
            return;
        String oldUserId = req.mUserId;
        // The user changed while the request was in flight, so the result is discarded without a
        // broadcast.
        if (oldUserId == null || !oldUserId.equals(userId))
            return; // 当前用户不一致不通知
        Intent intent = new Intent(BROADCAST_USER_MESSAGE);
        intent.putExtra(BROADCAST_MSG_INFO, result);
        sendBroadcast(intent);
    }

    public void queryUserInfoDelay(int delay) {
        // Public entry point that always starts a new login cycle, with the attempt counter reset
        // to 0.
        queryUserInfoDelay(delay, true);
    }

    /**
     * Retries pass resetIndex false so that attempts add up toward
     * MAX_QUERY_USERINFO_BY_SIM_COUNT; any pending request or timer is cancelled first.
     */
    private void queryUserInfoDelay(int delay, final boolean resetIndex) {
        cancelReqUserInfo();
        if (resetIndex) {
            mReqIndex = 0;
        }
        // A delay of zero or less sends the request at once on the calling thread.
        if (delay <= 0) {
            reqNext();
        } else {
            mSIMTimer = new Timer();
            mSIMTask = new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the request is posted to the
                    // main thread.
                    mUIHandler.post(new Runnable() {
                        public void run() {
                            reqNext();
                            // reqNext has usually cleared the timer already through
                            // cancelReqUserInfo; this check covers the case where it did not.
                            if (mSIMTimer != null) {
                                mSIMTimer.cancel();
                                mSIMTimer = null;
                            }
                        }
                    });
                }
            };
            mSIMTimer.schedule(mSIMTask, delay);
        }
    }

    /**
     * Cancels both the HTTP request and the waiting timer; afterwards isReqeusting returns false.
     */
    public void cancelReqUserInfo() {
        if (mSIMReqHandler != null) {
            mSIMReqHandler.cancel();
            mSIMReqHandler = null;
        }
        if (mSIMTimer != null) {
            mSIMTimer.cancel();
            mSIMTimer = null;
        }
    }

    public boolean isReqeusting() {
        // True both while waiting on the timer and while the HTTP request is outstanding.
        return mSIMReqHandler != null || mSIMTimer != null;
    }

    public String getIMSI() {
        return mIMSI;
    }

    public String getDeviceID() {
        return mDeviceID;
    }

    /**
     * Without an App config no request is sent and nothing is left pending, so no success or
     * failure broadcast follows for this attempt.
     */
    private void reqNext() {
        cancelReqUserInfo();
        ConfigInfo config = App.getInstance().getConfig();
        if (config != null) {
            QueryUserInfoRequest queryRequest = new QueryUserInfoRequest();
            if (mIMSI == null) {
                IFlytekLog.e("login_dev", "不应该到这里");
            }
            queryRequest.setIMSI(mIMSI);
            // Forced binding also sends the current user id and bind type "2"; every other login
            // type sends only the IMSI.
            if (BIND_FORCE.equalsIgnoreCase(mSmsLoginype)) {
                queryRequest.setUserId(config.getUserId());
                queryRequest.setBindType("2");
            }
            mSIMReqHandler = HttpRequestInvoker.execute(queryRequest, this,
                    queryRequest.getPostContent(this, config), this);
            // Counted only after a request was actually sent, which is what
            // queryUserInfoDelayCheck compares against the limit.
            mReqIndex++;
        }
    }

    @Override
    public void onDestroy() {
        // Tears down the receivers, the pending user info work and the push and upload alarms this
        // instance armed.
        super.onDestroy();
        unRegister();
        cancelReqUserInfo();
        cancelHandlePushInfo();
        cancelUploadExceptionlog();
    }

    private void unRegister() {
        unregisterReceiver(mCreateUplogDelayReceiver);
        unregisterReceiver(mHandlePushInfoTaskReceiver);
        unregisterReceiver(mUploadlogTaskReceiver);
    }

    @Override
    public void onHttpRequestCompleted(final BaseResult result,
            final int requestTypeId) {
        // HTTP callbacks may arrive off the main thread, so handling is posted to mUIHandler.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (requestTypeId) {
                case 95: // 查询用户信息
                    // A null result is treated like a network error and goes into the retry count.
                    if (result == null) {
                        queryUserInfoDelayCheck(
                                getString(R.string.network_exception_retry_later),
                                "");
                        return;
                    }
                    if (result.requestSuccess()) {
                        // Stops any retry timer before the account data is saved.
                        cancelReqUserInfo();
                        QueryUserInfoResult r = (QueryUserInfoResult)result;
                        ConfigInfo config = App.getInstance().getConfig();
                        if (config != null) {
                            config.setAccountInfo(r.getAccountInfo());
                            config.setUserBussnessInfo(r
                                    .getUserBussnessInfo());
                            try {
                                // A failed save is only printed, and the login broadcasts are
                                // still sent.
                                ConfigInfo.save(SMSHelperService.this, config);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            // Cleared so isReqeusting reports false after a successful login.
                            mSIMReqHandler = null;
                            Intent i = new Intent(SMS_EVENT_LOGIN);
                            i.putExtra(SMS_LOGIN_RETURN_CODE,
                                    r.getReturnCode());
                            i.putExtra(SMS_LOGIN_RETURN_BUSSNESS_INFO,
                                    r.getUserBussnessInfo());
                            sendBroadcast(i);

                            Intent broadcastLoinIntent = new Intent(BROADCAST_LOGIN);
                            sendBroadcast(broadcastLoinIntent);
                        }
                    } else {
                        queryUserInfoDelayCheck(result.getReturnDesc(),
                                result.getReturnCode());
                    }

                    break;
                case 153: // 查询系统消息
                    // Null, failed and empty results are filtered inside onQuerySysMsgComplete.
                    onQuerySysMsgComplete((QuerySystemMessageResult)result);
                    break;
                case 100: // 查询推送消息
                    if (result != null && !result.requestFailed()) {
                        QueryPushInfoResult queryPushInfoResult = (QueryPushInfoResult)result;
                        if (queryPushInfoResult.getPushInfoList() != null
                                && queryPushInfoResult.getPushInfoList().size() > 0) {

                            // 之前保存的推送消息列表
                            List<QueryPushInfoResult.PushInfo> mPushInfoList = PushInfoListCache
                                    .getInstance(SMSHelperService.this)
                                    .getPushInfoList(SMSHelperService.this);

                            // 服务器返回的推送消息列表
                            List<QueryPushInfoResult.PushInfo> resultPushInfoList = queryPushInfoResult
                                    .getPushInfoList();
                            int size = queryPushInfoResult.getPushInfoList()
                                    .size();
                            // Walking the server list from last to first and inserting each item
                            // at index 0 keeps the server order at the front. Example: cache [C]
                            // and server [A, B] give [B, C] and then [A, B, C].
                            for (int i = size - 1; i >= 0; i--) {
                                QueryPushInfoResult.PushInfo info = resultPushInfoList
                                        .get(i);
                                mPushInfoList.add(0, info);
                            }

                            // The notification depends on the user's setting, but the cache is
                            // saved and the UI refreshed either way.
                            if (MoreFuncListManager
                                    .readPushInfoControlState(SMSHelperService.this)) {
                                NotifyManager.startNotify(SMSHelperService.this,
                                        resultPushInfoList);
                            }
                            PushInfoListCache
                                    .getInstance(SMSHelperService.this)
                                    .save(SMSHelperService.this);
                            // Records the newest received id, which requestPushInfo sends as
                            // lastPushInfoId next time.
                            PushInfoListCache.getInstance(SMSHelperService.this)
                            .saveLastRecInfoId(SMSHelperService.this);

                            sendBroadcast(new Intent(UPDATE_PUSHINFO_UI));
                        }
                    }
                    break;
                case 102: // 上传异常日志
                    // On failure the pending upload list is reset so the logs are kept for a later
                    // cycle; on success it is cleared.
                    if (result == null || result.requestFailed()) {
                        IFlytekLog.e("svc_dev", "上传异常日志失败");
                        onUploadExceptionFailed();
                    } else {
                        IFlytekLog.e("svc_dev", "上传异常日志成功");
                        onUploadExceptionSuccess();
                    }
                    break;
                default:
                    break;
                }
            }
        });
    }

    @Override
    public void onHttpRequestError(int errorCode, final int requestTypeId, String err) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (requestTypeId) {
                case 95: // 查询用户信息
                    queryUserInfoDelayCheck(
                            getString(R.string.network_exception_retry_later),
                            "");
                    break;
                case 100: // 查询推送消息
                    IFlytekLog.e("svc_dev", "推送消息请求失败");
                    break;
                case 102: // 上传异常日志
                    IFlytekLog.e("svc_dev", "上传异常日志失败");
                    onUploadExceptionFailed();
                    break;
                default:
                    break;
                }

            }
        });
    }

    /**
     * Schedules another attempt while the budget lasts. Otherwise it shows info as a toast and
     * broadcasts the failure with code and description.
     */
    private void queryUserInfoDelayCheck(String info, String code) {
        if (mReqIndex < MAX_QUERY_USERINFO_BY_SIM_COUNT) {
            queryUserInfoDelay(DEFAULT_QUERY_USERINFO_DELAY2, false);
        } else {
            mSIMReqHandler = null;
            Toast.makeText(SMSHelperService.this, info, Toast.LENGTH_LONG)
                    .show();

            Intent i = new Intent(SMS_EVENT_LOGIN_FAILED);
            i.putExtra(SMS_LOGIN_RETURN_CODE, code);
            i.putExtra(SMS_LOGIN_RETURN_DESC, info);
            sendBroadcast(i);
        }
    }

    /**
     * Does nothing when the last start config turned push support off.
     */
    private void startPushInfo() {
        if (mIsSupportPushInfo) {
            startHandlePushInfo();
        }
    }

    /**
     * Arms a repeating alarm that fires now and then every interval minutes; each tick checks the
     * window. Missing config values default to 08:00:00–22:00:00 and 60 minutes. The interval is
     * parsed as a double, so "1.5" gives 90,000 ms.
     */
    private void startHandlePushInfo() {
        cancelHandlePushInfo();
        ConfigInfo cfg = null;
        try {
            cfg = ConfigInfo.load(this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cfg != null) {
            // The freshly loaded config is handed to App before its push settings are read.
            App.getInstance().saveConfig(cfg, true);
            String pushInfoStartTime = cfg.getPushInfoStartTime();
            String pushInfoEndTime = cfg.getPushInfoEndTime();
            String pushInfoInterval = cfg.getPushInfoInterval();

            if (pushInfoStartTime == null) {
                pushInfoStartTime = "08:00:00";
            }
            if (pushInfoEndTime == null) {
                pushInfoEndTime = "22:00:00";
            }
            if (pushInfoInterval == null) {
                pushInfoInterval = "60";
            }
            Intent intent = new Intent();
            intent.setAction(HANDLE_PUSHINFO_TASK);
            intent.putExtra(PUSHINFO_STARTTIME, pushInfoStartTime);
            intent.putExtra(PUSHINFO_ENDTIME, pushInfoEndTime);
            // FLAG_UPDATE_CURRENT puts the new window extras onto a matching PendingIntent that
            // already exists.
            mHandleInfoPdIntent = PendingIntent.getBroadcast(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            double pushInfoDoubleInterval = Double
                    .parseDouble(pushInfoInterval) * 60 * 1000;

            mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System
                    .currentTimeMillis(),
                    (long)pushInfoDoubleInterval,
                    mHandleInfoPdIntent);
        }

    }

    private void cancelHandlePushInfo() {
        // Only an alarm armed by this instance is cancelled.
        if (mHandleInfoPdIntent != null) {
            mAlarmManager.cancel(mHandleInfoPdIntent);
            mHandleInfoPdIntent = null;
        }
    }

    /**
     * Loads the config, attaches the last received push id and the caller, and sends the query;
     * the reply is handled as type 100.
     */
    private void requestPushInfo(String typeId) {
        ConfigInfo cfg = null;
        try {
            cfg = ConfigInfo.load(this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cfg != null) {
            App.getInstance().saveConfig(cfg, true);
            QueryPushInfoRequest request = new QueryPushInfoRequest();
            String lastPushInfoId = PushInfoListCache.getInstance(this).getLastRecInfoId(this);
            if (lastPushInfoId != null) {
                request.setLastPushInfoId(lastPushInfoId);
            }
            request.setTypeId(typeId);
            request.setCaller(cfg.getCaller());
            HttpRequestInvoker.execute(request, this,
                    request.getPostContent(this, cfg), this);
        }
    }

    private String getTypeIdStr() {
        // Supplies the type id set on every push info request.
        return "";
    }

    /**
     * Arms a repeating alarm that fires now and then every mUploadlogIntervalTime minutes. With
     * 1440 that is every 86,400,000 ms, and each tick picks a random upload delay.
     */
    private void startUploadExceptionlog() {
        cancelUploadExceptionlog();
        Intent intent = new Intent();
        intent.setAction(CREATE_UPLOADLOG_DELAY_TIME);
        mCreateDelayPdIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        // The int interval is multiplied by a long, so the period is computed in long and does not
        // overflow.
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System
                .currentTimeMillis(),
                mUploadlogIntervalTime * DAY_MINUTE_MILLIS,
                mCreateDelayPdIntent);

    }

    /**
     * Cancels both the repeating delay alarm and any pending one-shot upload.
     */
    private void cancelUploadExceptionlog() {

        if (mCreateDelayPdIntent != null) {
            mAlarmManager.cancel(mCreateDelayPdIntent);
            mCreateDelayPdIntent = null;
        }

        cancelUploadExplogTask();
    }

    /**
     * delayTime is in minutes; 30 gives an upload 1,800,000 ms from now. Any earlier pending
     * upload is replaced.
     */
    private void startUploadExplogTask(long delayTime) {
        cancelUploadExplogTask();
        Intent intent = new Intent();
        intent.setAction(START_UPLOADLOG_TASK);
        // Uses request code 0 like the other alarms; the distinct actions keep the PendingIntents
        // apart.
        mUploadlogPdIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + delayTime * DAY_MINUTE_MILLIS,
                mUploadlogPdIntent);
    }

    private void cancelUploadExplogTask() {
        if (mUploadlogPdIntent != null) {
            mAlarmManager.cancel(mUploadlogPdIntent);
            mUploadlogPdIntent = null;
        }
    }

    /**
     * Sends only the logs that ExceptionlogManager returns as new for upload; when there are none,
     * nothing is sent and nothing is pending.
     */
    private void uploadExceptionlog() {
        ConfigInfo cfg = null;
        try {
            cfg = ConfigInfo.load(this);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (cfg != null) {
            App.getInstance().saveConfig(cfg, true);
            List<ExceptionlogManager.Exceptionlog> list = ExceptionlogManager.getInstance(this)
                    .getNewUploadExceptionLogList();
            if (list != null && list.size() > 0) {
                UploadExceptionlogRequest request = new UploadExceptionlogRequest();
                request.setExceptionlogList(list);
                request.setCaller(cfg.getCaller());
                HttpRequestInvoker.execute(request, this,
                        request.getPostContent(this, cfg), this);
            } else {
                IFlytekLog.e("svc_dev", "暂无异常日志，无需上传");
            }

        }

    }

    /**
     * Failure resets the upload list in the manager and saves it, so those logs can be picked up
     * again.
     */
    private void onUploadExceptionFailed() {
        cancelUploadExplogTask();
        ExceptionlogManager.getInstance(this).resetUploadList();
        saveExceptionList();
    }

    /**
     * Success clears the uploaded entries and saves the list.
     */
    private void onUploadExceptionSuccess() {
        cancelUploadExplogTask();
        ExceptionlogManager.getInstance(this).clearUploadList();
        saveExceptionList();
    }

    /**
     * Writes the manager's current log list to storage; it is called after every add, success or
     * failure.
     */
    private void saveExceptionList() {
        ExceptionlogManager.getInstance(this).save(this);
    }

}
