/*
 * Sets up the application differently in each process, choosing by ProcessHelper.getProcessType.
 * attachBaseContext attaches a daemon client, either always or depending on a stored preference,
 * and onCreate then branches on the type. In process type 1 the heavy setup in onMainProcessCreate
 * runs only once the "use_clause_dialog_315" preference is true. Until then it returns early, and
 * onUseClauseAccepted starts it again, with mMainProcessInited keeping it from running twice.
 * Process types 3 and 4 run a small subset of setup, and only when that preference is set and both
 * external storage permissions are granted.
 */
package com.iflytek.ringdiyclient;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.iflytek.corebusiness.SettingMgr;
import com.iflytek.corebusiness.UserMgr;
import com.iflytek.corebusiness.audioPlayer.OldPlayerHelper;
import com.iflytek.corebusiness.audioPlayer.PlayerController;
import com.iflytek.corebusiness.audioPlayer.PlayerHelper;
import com.iflytek.corebusiness.cache.DiskCacheMgr;
import com.iflytek.corebusiness.cache.RuntimeCacheMgr;
import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.config.GlobalConfigCenter;
import com.iflytek.corebusiness.http.KuyinRequestProtocol;
import com.iflytek.corebusiness.http.log.KuyinJsonLogFormatter;
import com.iflytek.kuyin.bizmvbase.PhoneShowAPI;
import com.iflytek.kuyin.bizmvbase.detail.MvDetailPresenter;
import com.iflytek.kuyin.bizmvbase.filter.GetMVTagMgr;
import com.iflytek.kuyin.bizringbase.colorring.GetRingTagMgr;
import com.iflytek.kuyin.bizringbase.share.ShareCountMgr;
import com.iflytek.lib.basefunction.application.AppForegroundPresenter;
import com.iflytek.lib.basefunction.daemon.CoreService;
import com.iflytek.lib.basefunction.daemon.RepeatAlarmReceiver;
import com.iflytek.lib.basefunction.daemon.empty.GuardReceiver;
import com.iflytek.lib.basefunction.daemon.empty.GuardService;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.lib.http.debug.RequestDebugManager;
import com.iflytek.lib.http.request.KuYinRequestAPI;
import com.iflytek.lib.http.stats.HttpStats;
import com.iflytek.lib.http.stats.IHttpStatsCallback;
import com.iflytek.lib.permission.EasyPermissions;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.NumberUtil;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.logprinter.CrashHandler;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.ringdiyclient.splash.SplashAdActivity;
import com.iflytek.ringdiyclient.ui.UseClauseDialog;
import com.iflytek.ringdiyclient.ui.helper.RouterRegisterMgr;
import com.marswin89.marsdaemon.DaemonClient;
import com.marswin89.marsdaemon.DaemonConfigurations;
import com.mcxiaoke.packer.helper.PackerNg;

import h.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import me.weishu.reflection.Reflection;

public class KuRingApplication extends Application implements UseClauseDialog.ClauseAcceptedHandler {

    /**
     * 模块Tag
     */
    public static final String TAG = KuRingApplication.class.getSimpleName();

    /**
     * 保存进程创建时间的文件名前缀
     */
    public static final String PROCESS_CREATETIMME = "procs_crtime_";

    /**
     * 是否初始化StatsSDK
     */
    public boolean mStatssdkInited;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (ProcessHelper.getProcessType() == 1) {
            Reflection.unseal(base);
        }
        // Runs before the daemon branches below, which pick their path by getProcessType.
        ProcessHelper.initProcessInfo(base);
        // 开启双进程, 优先开启doomService进程
        if(ProcessHelper.getProcessType() == 2){
            // Process type 2 attaches the daemon client without checking any preference.
            DaemonClient daemonClient = new DaemonClient(createDaemonConfigurations());
            daemonClient.onAttachBaseContext(base);
        }else{
            // The preference defaults to false, so types 1 and 3 attach the daemon only after it
            // has been stored as true; type 4 and any other type never attach it here.
            boolean isDaemon = new SharedPreferencesUtils(this).getBoolean(MvDetailPresenter.KEY_OPEN_DAEMON_SERVICE, false);
            if (isDaemon && (ProcessHelper.getProcessType() == 3 ||
                    ProcessHelper.getProcessType() == 1)){
                DaemonClient daemonClient = new DaemonClient(createDaemonConfigurations());
                daemonClient.onAttachBaseContext(base);
            }
        }
    }

    /**
     * 创建守护进程
     *
     * @return daemon配置
     */
    private DaemonConfigurations createDaemonConfigurations() {
        // Both processes are named by appending a suffix to the package name, e.g. ":kybg_service"
        // paired with CoreService and ":daemon" paired with GuardService, each with its receiver
        // class.
        String packageName = getPackageName();
        // 需要保活的进程
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                packageName + ":kybg_service", // 需要保活的进程的包名
                CoreService.class.getCanonicalName(), // 需要保活的服务全称
                RepeatAlarmReceiver.class.getCanonicalName() //当一个进程挂了，负责拉起该进程的广播接收器全称
        );
        // 用来守护保活配置进程的进程
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                packageName + ":daemon",
                GuardService.class.getCanonicalName(),
                GuardReceiver.class.getCanonicalName()
        );
        return new DaemonConfigurations(configuration1, configuration2, null); // listener
    }

    /**
     * 非主进程和浮窗进程创建超过6秒后才允许加载网络资源
     */
    private boolean canLaodNetRes() {
        // Process types 1 and 4 return true at once, without reading any file.
        int processType = ProcessHelper.getProcessType();
        if (processType == 1 || ProcessHelper.getProcessType() == 4) {
            return true;
        }
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            // The file name is the prefix plus the process type, e.g. "procs_crtime_3", and its
            // whole content is read as one millisecond timestamp string.
            inputStream = openFileInput(PROCESS_CREATETIMME + ProcessHelper.getProcessType());
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            String content = outputStream.toString();
            // An empty file means no start time was recorded, so loading is allowed.
            if (TextUtils.isEmpty(content)) {
                return true;
            }
            long createTime = NumberUtil.parseLong(content);
            // Example: a stored time of 1000 gives false until currentTimeMillis passes 7000, that
            // is, six seconds after the recorded creation.
            return System.currentTimeMillis() > createTime + 6000L;
        } catch (FileNotFoundException e) {
            // A missing file is only logged and then falls through to return true, so it never
            // blocks loading.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing runs on every exit path, including the early returns inside the try block.
            FileHelper.closeObjectSilent(inputStream);
            FileHelper.closeObjectSilent(outputStream);
        }
        // Reached only after a caught exception, so read failures count as permission to load.
        return true;
    }

    private void installHotFix() {
    }

    /**
     * 当前Activity个数
     */
    public int mAppCount;

    /**
     * 初始化Activity回调
     */
    private void initActivityCallback() {
        // Seeding the last ad time with now keeps the foreground check below from opening an ad as
        // soon as the callbacks are registered.
        RuntimeCacheMgr.getInstance().mLastLoadAdTime = System.currentTimeMillis();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The count changes before the splash check, so starts and stops stay balanced for
                // every activity, SplashAdActivity included.
                mAppCount++;
                if (activity instanceof SplashAdActivity) {
                    return;
                }
                // A count of 1 means this is the only started activity, so the app has just come
                // back from the background.
                if (mAppCount == 1) {
                    Logger.log().i(TAG, "应用回到前台：" + activity.getClass().getSimpleName());
                    long foregroundAdInterval = GlobalConfigCenter.getInstance().getForegroundAdInterval();
                    // The interval is multiplied up from minutes: with an interval of 5, the ad
                    // opens only if more than 300000 ms have passed since mLastLoadAdTime.
                    if (System.currentTimeMillis() - RuntimeCacheMgr.getInstance().mLastLoadAdTime > foregroundAdInterval * 60 * 1000) {
                        //启动广告页
                        Logger.log().i(TAG, "启动闪屏广告页");
                        Intent intent = new Intent(KuRingApplication.this, SplashAdActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on
                        // the Application, not from an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mAppCount--;
                if (activity instanceof SplashAdActivity) {
                    return;
                }
                // Zero started activities means the app has gone to the background; this is only
                // logged.
                if (mAppCount == 0) {
                    Logger.log().i(TAG, "应用进入后台：" + activity.getClass().getSimpleName());
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * 按打包渠道初始化AppConfig及全局组件
     */
    private void onApplicationCreate() {
        //获取打包的渠道、平台、应用市场名称
        String walle = PackerNg.getChannel(this);
        // With no channel string the resource defaults are used and the last AppConfig flag is
        // false.
        if (TextUtils.isEmpty(walle)) {
            AppConfig.init(this, getString(R.string.cn), getString(R.string.app_name), "com.iflytek.ringdiyclient", getString(R.string.an), "release", false);
        } else {
            // A channel such as "a b_1_c" splits into three parts: the first part with all
            // whitespace removed becomes the channel, and the flag is true only when the second
            // part trims to "1"; any other number of parts passes a null channel.
            String[] strings = walle.split("_");
            if (strings.length == 3) {
                AppConfig.init(this, strings[0].replaceAll("\\s", ""), getString(R.string.app_name), "com.iflytek.ringdiyclient", getString(R.string.an), "release", TextUtils.equals(strings[1].trim(), "1"));
            } else {
                AppConfig.init(this, null, this.getString(R.string.app_name), "com.iflytek.ringdiyclient", getString(R.string.an), "release", false);
            }
        }


        Logger.init(this, false);
        // 初始文件夹
        FolderMgr.getInstance().init(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + getString(R.string.folder_base_dir) + File.separator);
        CrashHandler.getInstance().init();

        // 请求拦截分析器
        File cacheDir = getExternalCacheDir();
        // Falls back to the external storage root when the app's external cache directory is null
        // or does not exist.
        String directory = null;
        if (cacheDir != null && cacheDir.exists()) {
            directory = cacheDir.getAbsolutePath();
        } else {
            directory = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        RequestDebugManager.init(getApplicationContext(), directory);

        // 请求库初始化
        String makeId = getString(R.string.app_id);
        KuYinRequestAPI.init(getApplicationContext(), getCacheDir().getAbsolutePath(), new KuyinRequestProtocol(getApplicationContext(), makeId,
                "release"), RequestParams.DEFAULT_PARAMS,
                new IHttpStatsCallback() {
                    @Override
                    public void onHttpStats(HttpStats httpStats) {

                    }
                });
        KuYinRequestAPI.getInstance().setJsonLogFormatter(new KuyinJsonLogFormatter());
        DiskCacheMgr.getInstance().init(getApplicationContext());
        SettingMgr.getInstance().init(this.getApplicationContext());
        // 通知其他模块执行各自的application
        Intent intent = new Intent("action_lazy_init");
        sendBroadcast(intent);
    }

    /**
     * 只在主进程启动时调此方法
     */
    private void onMainProcessCreate() {
        // The preference defaults to false, so before the user accepts the clause dialog the whole
        // main-process setup is skipped; onUseClauseAccepted calls this method again later.
        if(!new SharedPreferencesUtils(this).getBoolean("use_clause_dialog_315", false)){
            Logger.log().e(TAG,"onCreate:协议没有允许");
            return;
        }
        // Set before any setup runs, so onUseClauseAccepted will not start this sequence a second
        // time.
        mMainProcessInited = true;
        onApplicationCreate();
        Logger.log().e(TAG, "screen size:" + AppConfig.SCREEN_HEIGHT + "*" + AppConfig.SCREEN_WIDTH);
        UserMgr.getInstance().loadUserInfo(this);
        UserMgr.getInstance().loadTokenResult(this);

        // PhoneShowAPI receives the process type number, here 1; the other processes pass 3 and 4.
        PhoneShowAPI.init(this, 1);
        FrescoHelper.initialize(this);
        OldPlayerHelper.getInstance().bindPlayerService(this);
        PlayerHelper.getInstance().init(this);
        PlayerController.getInstance().init(this);

        GetRingTagMgr ringFilterMgr = GetRingTagMgr.getInstance();
        // The null checks let the remaining setup continue when a manager instance is not
        // available.
        if (null != ringFilterMgr) {
            ringFilterMgr.init(this);
        }
        GetMVTagMgr mvFilterMgr = GetMVTagMgr.getInstance();
        if (null != mvFilterMgr) {
            mvFilterMgr.init(this);
        }

        ShareCountMgr shareCountMgr = ShareCountMgr.getInstance();
        if(null != shareCountMgr){
            shareCountMgr.init(this);
        }

        ProcessHelper.startCoreService(this);

        RouterRegisterMgr.registerRouter(this);
    }

    /**
     * 主进程的初始化是否已做（用户同意条款之后才做）
     */
    private boolean mMainProcessInited;

    /**
     * 用户在条款弹框里点了同意：主进程补做同意前跳过的初始化，只做一次
     */
    @Override
    public void onUseClauseAccepted() {
        // Only process type 1 reacts, and only if setup has not already run; onMainProcessCreate
        // re-reads the preference, so it must already be stored as true when this is called.
        if (ProcessHelper.getProcessType() == 1 && !mMainProcessInited) {
            onMainProcessCreate();
        }
    }

    private void initStatsSdk() {
    }

    private void saveProcsCrTime() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in every process with the resource defaults; in process type 1 onApplicationCreate
        // calls AppConfig.init again with values taken from the channel once the clause is
        // accepted.
        AppConfig.init(this, getString(R.string.cn), getString(R.string.app_name), "com.iflytek.ringdiyclient", getString(R.string.an), "release", false);

        //Activity前后台状态控制
        AppForegroundPresenter.getInstance().init(this);

        // Process type 2 and any unlisted value match no case, so only the shared setup above runs
        // there.
        int processType = ProcessHelper.getProcessType();
        switch (processType) {
            case 1:
                Logger.log().e(TAG, "onCreate: main进程启动");
                onMainProcessCreate();
                break;
            case 3:
                Logger.log().e(TAG, "onCreate: kybg_service启动");
                // Type 3 needs both the accepted clause and the read and write external storage
                // permissions; if either is missing, nothing more is set up.
                if(new SharedPreferencesUtils(this).getBoolean("use_clause_dialog_315", false)
                        && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    //模拟手机
                    PhoneShowAPI.init(this, 3);
                    //fresco初始化
                    FrescoHelper.initialize(this);
                    //启动core进程
                    ProcessHelper.startCoreService(this);
                }
                break;
            case 4:
                Logger.log().e(TAG, "onCreate: floating启动");
                // Same gate as type 3, but Fresco is set up before PhoneShowAPI and the core
                // service is not started.
                if(new SharedPreferencesUtils(this).getBoolean("use_clause_dialog_315", false)
                        && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    //fres初始化
                    FrescoHelper.initialize(this);
                    //模拟手机
                    PhoneShowAPI.init(this, 4);
                }
                break;
        }
    }
}
