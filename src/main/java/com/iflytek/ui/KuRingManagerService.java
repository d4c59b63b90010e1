/*
 * Runs as a long-lived background service that takes work as start intents: static helpers put a
 * "method" string or a "task_type" number into an intent, and onStartCommand routes it to
 * ring-show upload control, app download control, or, for named methods, a BackgroundRequestTask
 * run on ThreadHelper with the shared BackgroundRequestManager. The "init_config" method loads the
 * session and then starts the service again with a chain of further methods. On creation the
 * service registers a push receiver, which either sends a user-channel request or starts push
 * work. It also registers a media-mount receiver, which keeps a directory watcher and a scan
 * thread feeding MP3 files to MediaScanner. The watcher, scan thread, downloader and scheduler are
 * fields shared by these paths, and onDestroy unregisters both receivers and stops them.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.telephony.TelephonyManager;

import com.baidu.android.pushservice.PushManager;
import com.iflytek.bli.BliManager;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.appdownload.AppDownloadManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.adduserchannel.AddUserChannelRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.http.releaseringshow.ReleaseTaskManager;
import com.iflytek.http.releaseringshow.RingShowUploadTask;
import com.iflytek.player.PlayerService;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.push.PushHelper;
import com.iflytek.ringdiyclient.common.utils.ThreadHelper;
import com.iflytek.stat.ClientStartStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.login.LoginHelper;
import com.iflytek.utility.DirWatcher;
import com.iflytek.utility.DeviceUtils;
import com.iflytek.utility.EventStatUtils;
import com.iflytek.utility.LogUtil;
import com.iflytek.utility.MediaScanner;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Work arrives mostly through startService, so each helper call becomes one onStartCommand call on
 * the main thread; the fields below are read and replaced from those calls and from the two
 * receivers, which also run on the main thread.
 */
public class KuRingManagerService extends Service {
    /**
     * Has no members: a client that binds gets only this Binder object and no methods to call on
     * the service.
     */
    public final class LocalBinder extends Binder {

    }

    /**
     * Created lazily by the upgrade_app and add_downloadtask branches; until one of them runs it
     * is null, so the task_type 2 cancel branch and cancelDownloads do nothing.
     */
    private AppDownloadManager appDownloader;
    /**
     * Built once in onCreate from the subscriber and device IDs and the alarm manager; the push
     * receiver and every named method's BackgroundRequestTask use this same instance, and
     * onDestroy releases it.
     */
    private BackgroundRequestManager taskScheduler;
    /**
     * The thread of the latest scan; scanMusicDirs, the eject branch and onDestroy interrupt it
     * before replacing or dropping it.
     */
    private Thread scanThread;

    /**
     * Handles the "update_baidu_push_account" broadcast registered in onCreate; it does nothing
     * until taskScheduler exists.
     */
    private BroadcastReceiver pushAccountReceiver = new BroadcastReceiver() {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (taskScheduler != null) {
                // A final local copy so the response listener below can reach the scheduler and
                // clear its task handle.
                final BackgroundRequestManager scheduler = taskScheduler;
                BaiduUserInfo info = CacheForEverHelper.getBaiduUserInfo();
                // Both cached IDs must be non-empty to register the channel; a null info or either
                // empty ID takes the else branch and starts push work instead.
                if (info != null && !StringUtils.isEmpty(info.mBaiduUserID)
                        && !StringUtils.isEmpty(info.mBaiduChannelID)) {
                    if (PushHelper.canAddUserChannel(MyApplication.getInstance())) {
                        EventStatUtils.onEvent(MyApplication.getInstance(), "add_userchannel");
                        AddUserChannelRequest request = new AddUserChannelRequest(info.mBaiduUserID,
                                info.mBaiduChannelID);
                        // The send time is stored before the request goes out, so it is recorded
                        // whether or not the reply succeeds; the listener below does not touch it.
                        PushHelper.setAddUserChannelTime(scheduler.context, System.currentTimeMillis());
                        String body = request.getPostBody();
                        MyApplication.getInstance();
                        // The handle is kept on the scheduler while the request is in flight, and
                        // the listener clears it on any reply, failed or not.
                        scheduler.addUserChannelTask = RequestSender.send(request, new VolleyResponseListener() {
                            @Override
                            public void onVolleyResponse(BaseResult result, int requestId, boolean failed, RequestStat stat) {
                                // The reply ends the request; its handle is let go.
                                scheduler.addUserChannelTask = null;
                            }
                        }, body);
                    }
                } else {
                    // Push work is started with the "api_key" meta value read from the scheduler's
                    // context.
                    PushManager.startWork(scheduler.context, 0, PushHelper.getMetaValue(scheduler.context, "api_key"));
                    PushManager.enableLbs(scheduler.context);
                    // Removing message 172 before queueing it again leaves at most one pending, so
                    // repeated broadcasts push the follow-up back to 60000 ms (60 s) after the
                    // latest one.
                    scheduler.handler.removeMessages(172);
                    scheduler.handler.sendEmptyMessageDelayed(172, 60000L);
                }
            }
        }

    };
    /**
     * Evaluated when the class loads, so BliManager.getInstance() runs then and the suffix is its
     * statusKey at that moment; the aliases below copy this same string.
     */
    public static final String diyStatusAction = "diy_status_changed_" + BliManager.getInstance().statusKey;

    /**
     * The ring and DIY status of the user changed (sent with "key_user_diy_status"); the same
     * broadcast as diyStatusAction, under the names its senders and receivers use.
     */
    public static final String ACTION_RING_STATUS_CHANGED = diyStatusAction;
    public static final String ACTION_USER_DIY_STATUS = diyStatusAction;

    /** Broadcast when a ring was set or unset, so lists showing set states refresh. */
    public static final String ACTION_RING_SET_CHANGED = "com.iflytek.ringdiyclient.action.RING_SET_CHANGED";

    /** Broadcast after a login, so screens reload what depends on the account. */
    public static final String ACTION = "com.iflytek.ringdiyclient.action.KURING_MANAGER";

    /** The same broadcast, under the name the older "mine" tab listens for. */
    public static final String ACTION_SERVICE_RESULT = ACTION;

    /** Starts the service at launch, so that its watchers and scheduler are up. */
    public static void startOnLaunch(Context context) {
        // The intent has no extras, so onStartCommand finds no method and does nothing more for
        // it; only the first start of the service runs onCreate's setup.
        context.startService(new Intent(context, KuRingManagerService.class));
    }

    /** Loads the session and config ("init_config"), which chains the start-up queries. */
    public static void initialize(Context context) {
        // Same intent as initConfig; each call reruns the whole init_config chain.
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "init_config");
        context.startService(intent);
    }

    /** Reads the local audio library. */
    public static void prepareLocalData(Context context) {
        openAudio(context);
    }

    /** Work that needs the SIM type: the business status of the current card. */
    public static void startBackgroundWork(Context context) {
        queryBliStatus(context);
    }

    /**
     * The method string is handed on to BackgroundRequestTask by the default branch of
     * onStartCommand, as with the other method helpers.
     */
    public static void openNetShow(Context context) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "method_open_netshow");
        context.startService(intent);
    }

    /**
     * Used by prepareLocalData; a null context makes it a no-op.
     */
    public static final void openAudio(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, KuRingManagerService.class);
            intent.putExtra("method", "method_open_audio");
            context.startService(intent);
        }
    }

    /**
     * A null context is a no-op, and any exception from building or starting the intent is
     * dropped, so callers never see it.
     */
    public static void cleanCache(Context context) {
        if (context != null) {
            try {
                Intent intent = new Intent(context, KuRingManagerService.class);
                intent.putExtra("method", "method_clean_cache");
                context.startService(intent);
            } catch (Exception e) {

            }
        }
    }

    /**
     * One binder per service instance, returned for every bind.
     */
    private LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    /**
     * Null until scanMusicDirs runs, and null again after a media eject or onDestroy.
     */
    private DirWatcher dirWatcher = null;
    /**
     * Folders under external storage, resolved when the service object is constructed; the first
     * entry is the storage root itself. Only files directly inside each folder are checked, as
     * scanDirForMp3 does not descend into subfolders.
     */
    @SuppressLint("SdCardPath")
    private String[] musicDirs = new String[]{
            Environment.getExternalStorageDirectory().getAbsolutePath(),
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/qqmusic/song",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/ttpod/song",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/DUOMI/down",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/kgmusic/download",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Baidu_music/download",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/netease/cloudmusic/Music",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/KuwoMusic/music",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/shoujiduoduo/Ring/cache",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/xiami/audios",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/Data/com.ximalaya.ting.android/files/download",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/iting/shared",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/Data/com.tencent.radio/files/cache/",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/12530",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Android/Data/com.qingting/files/cache",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/KugouRing",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/shoujiduoduo/CailingDD/cache",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/iMusicBox/shared",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/ydpod/music",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/download_ring",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Download",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/DOUMI_RING/rings_download",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/djbox/download/dj64k",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/cnwav_download",
            Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/y2002dj/musics",
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.log("yudeng", "SMSHelperService oncreate");
        // The subscriber and device IDs are read once here and passed to the scheduler; they are
        // not refreshed later.
        final TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        final String iccid = tm.getSubscriberId();
        final String imei = tm.getDeviceId();
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The null check means a scheduler is built only once per service instance.
        if (taskScheduler == null) {
            taskScheduler = new BackgroundRequestManager(this, iccid, imei, am);
        }

        // register push account
        registerReceiver(pushAccountReceiver, new IntentFilter("update_baidu_push_account"));

        // for scanning media file
        IntentFilter f = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        f.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Media broadcasts carry a file: URI as data, and an IntentFilter with no data scheme
        // would not match them, so the scheme is added.
        f.addDataScheme("file");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, as
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(mediaReceiver, f);

        // The first scan starts as soon as the service is created, before any start intent is
        // handled.
        scanMusicDirs();
    }

    private void scanMusicDirs() {
        try {
            // A fresh list per call, seeded with the fixed folders, so server-sent folders added
            // below never change musicDirs.
            final ArrayList<String> dirs = new ArrayList<String>();
            Collections.addAll(dirs, musicDirs);

            // Server-configured folders come from the cached QueryConfigsResult, which may still
            // be null; then only the fixed folders are used.
            QueryConfigsResult result = MyApplication.getInstance().getQueryConfigsResult();

            if (result != null && result.mObservDirs != null && result.mObservDirs.size() > 0) {
                for (String obDir : result.mObservDirs) {
                    // Each configured name is taken relative to the storage root: an entry "rings"
                    // becomes root + "/rings". The contains check compares exact strings, so
                    // "rings/" would be added as a separate entry.
                    final String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                            + obDir;
                    if (!dirs.contains(dir)) {
                        dirs.add(dir);
                    }
                }
            }

            // The old watcher and scan thread are stopped before new ones are built, so a remount
            // during a scan hands the work to the new pair while the old thread stops at its next
            // interrupt check.
            if (dirWatcher != null) {
                dirWatcher.stopWatching();
            }
            if (scanThread != null) {
                scanThread.interrupt();
            }
            dirWatcher = new DirWatcher(dirs);
            dirWatcher.startWatching();

            // Scanning runs on its own thread. Interruption is polled between directories and
            // between files, and the checks leave the interrupt flag set.
            scanThread = new Thread(new Runnable() {
                @Override
                public final void run() {
                    for (String dir : dirs) {
                        // An interrupted thread still walks the remaining names but calls
                        // scanDirForMp3 for none of them.
                        if (!Thread.currentThread().isInterrupted()) {
                            scanDirForMp3(dir);
                        }
                    }
                }
            });

            scanThread.start();
        } catch (Exception e) {

        }
    }

    /**
     * Returns true on every path and the caller does not read the result; a missing path, a plain
     * file or a folder whose listFiles gives null ends the call with nothing scanned.
     */
    private static boolean scanDirForMp3(String dir) {
        File f = new File(dir);
        if (!f.exists() || !f.isDirectory())
            return true;
        File[] files = f.listFiles();
        if (files == null)
            return true;

        // The model name is lowercased, so the comparison ignores the case Build.MODEL reports.
        String model = Build.MODEL.toLowerCase();
        if ("w808".equals(model) || "a788t".equals(model)) {
            // these models get a single storage-wide rescan broadcast instead of per-file scans
            Intent i = new Intent(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory().getAbsolutePath())));
            // The intent is first built with ACTION_MEDIA_MOUNTED and the storage-root URI, then
            // its action is replaced, so what goes out is ACTION_MEDIA_SCANNER_FINISHED carrying
            // that URI; it is sent once per existing folder, whether or not the folder holds MP3
            // files.
            i.setAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
            MyApplication.getInstance().sendBroadcast(i);
        } else {
            for (File sf : files) {
                if (!Thread.currentThread().isInterrupted()) {
                    final String file = sf.getAbsolutePath();
                    // Only names ending in ".mp3" after trimming and lowercasing pass, so
                    // "Song.MP3" is scanned and "song.m4a" is not.
                    if (StringUtils.isNotEmpty(file) && file.trim().toLowerCase().endsWith(".mp3")) {
                        MediaScanner.scanFile(file);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Runs on the main thread for each eject or mount of storage matching the filter built in
     * onCreate.
     */
    private final BroadcastReceiver mediaReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            LogUtil.log("liangma", "PlayerService SD card action: " + intent.getAction());
            String action = intent.getAction();
            // The filter admits only the two actions, so action is never null here.
            if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                if (dirWatcher != null) {
                    dirWatcher.stopWatching();
                    // Nulling the fields after stopping means onDestroy and the next scanMusicDirs
                    // skip them.
                    dirWatcher = null;
                }

                if (scanThread != null) {
                    scanThread.interrupt();
                    scanThread = null;
                }
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                // A mount rebuilds the watcher and starts a new scan, picking up any server
                // folders cached since the last one.
                scanMusicDirs();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log().i("KuRingManagerService onStartCommand");
        // The service is sticky, so after the system restarts it onStartCommand can be called with
        // a null intent, which is ignored.
        if (intent != null) {
            // Intents from the method helpers carry no task_type, so they get -1 and fall through
            // to the default branch.
            int taskType = intent.getIntExtra("task_type", -1);
            switch (taskType) {
                case 1:
                    // The extras are tested in this order, so an intent carrying several of them
                    // takes only the first match; the uuid values themselves are not read.
                    if (intent.hasExtra("rm_ringshow_uuid")) {
                        ReleaseTaskManager.getInstance().cancelTask();
                    } else if (intent.hasExtra("retry_ringshow_uuid")) {//retry
                        ReleaseTaskManager.getInstance().startTask();
                    } else if (intent.hasExtra("release_ringshow")) {
                        RingShowReleaseItem item =
                                (RingShowReleaseItem) intent.getSerializableExtra("release_ringshow");
                        ReleaseTaskManager rm = ReleaseTaskManager.getInstance();
                        // Only one upload runs at a time: with a task already present the new item
                        // is logged and dropped.
                        if (rm.hasTask()) {
                            Logger.log().e(
                                    "RingShow 当前有任务 不可能添加啊，有bug");
                        } else {
                            RingShowUploadTask uploadTask =
                                    new RingShowUploadTask(rm.context, item,
                                            rm, ReleaseTaskManager.notifyId);
                            // The item is saved to the persistent cache first, then the task is
                            // stored on the manager and started.
                            CacheForEverHelper.saveReleaseRingShow(item);
                            rm.task = uploadTask;
                            rm.task.start();
                        }
                    }
                    break;

                case 2:
                    // Cancelling needs a non-null app id and an existing downloader; the other
                    // extras fall back to -1 or false when absent and are passed through
                    // unchanged.
                    String appId = intent.getStringExtra("rm_appid");
                    long appDownloadId = intent.getLongExtra("rm_appdownloadid", -1);
                    boolean force = intent.getBooleanExtra("rm_appdownload_forceupdate", false);
                    boolean force2 = intent.getBooleanExtra("rm_download_app_download_update", false);
                    int notifyId = intent.getIntExtra("rm_appnotifyid", -1);
                    String downloadName = intent.getStringExtra("rm_appdownloadname");
                    if (appId != null && appDownloader != null) {
                        appDownloader.cancelDownload(appDownloadId, notifyId, downloadName, force, force2);
                    }
                    break;

                default:
                    String method = intent.getStringExtra("method");
                    if (method != null) {
                        // init_config is matched case-sensitively, unlike the methods below, which
                        // use equalsIgnoreCase.
                        if (method.equals("init_config")) {
                            AppSession session = AppSession.getInstance();
                            // The session gets the application context and version before
                            // loadConfig and BliManager.init run with it.
                            Context context = session.context = getApplicationContext();
                            session.version = "6.4.05";
                            session.loadConfig();
                            BliManager.getInstance().init(context, session, session, true);
                            Intent splashIntent = new Intent(this, KuRingManagerService.class);
                            splashIntent.putExtra("method", "splash");
                            // Each startService here queues a further onStartCommand for this
                            // service, so the follow-up methods run after this call returns, each
                            // handed to its own BackgroundRequestTask.
                            startService(splashIntent);
                            Intent configsIntent = new Intent(this, KuRingManagerService.class);
                            configsIntent.putExtra("method", "query_server_configs");
                            startService(configsIntent);
                            ConfigInfo configInfo = AppSession.getInstance().getConfigInfo();
                            // The uid query is started only when the loaded config has no uid yet.
                            if (StringUtils.isEmpty(configInfo.getUid())) {
                                Intent uidIntent = new Intent(this, KuRingManagerService.class);
                                uidIntent.putExtra("method", "query_uid");
                                startService(uidIntent);
                            }
                            if (DeviceUtils.needCheckUpdate()) {
                                // query update
                                Intent updateIntent = new Intent(this, KuRingManagerService.class);
                                updateIntent.putExtra("method", "query_update_info");
                                startService(updateIntent);
                            }
                            Intent barrageIntent = new Intent(this, KuRingManagerService.class);
                            barrageIntent.putExtra("method", "query_phoneshow_barrage");
                            startService(barrageIntent);
                            // A saved login is replayed as an automatic login with the cached
                            // account type, account, nickname and avatar URL.
                            if (configInfo.isLogin()) {
                                AccountInfo accountInfo = configInfo.getAccountInfo();
                                final LoginHelper loginHelper = new LoginHelper();
                                loginHelper.autoLogin = true;
                                loginHelper.login(this, accountInfo.mAccType,
                                        accountInfo.mAccount, accountInfo.mNickName, accountInfo.mHeadPicUrl, null,
                                        null);
                            }
                            StatHelper.getInstance().addStat(new ClientStartStat());
                            Intent themesIntent = new Intent(this, KuRingManagerService.class);
                            themesIntent.putExtra("method", "freesend_themes");
                            startService(themesIntent);
                            Intent ttsIntent = new Intent(this, KuRingManagerService.class);
                            ttsIntent.putExtra("method", "query_ttstemplate");
                            startService(ttsIntent);
                            String imsi = BliManager.getInstance().getImsi();
                            if (StringUtils.isNotEmpty(imsi)) {
                                // Only an IMSI starting with one of these three prefixes starts
                                // OperatorCacheTask; an empty IMSI skips the check.
                                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                                    MyApplication application = MyApplication.getInstance();
                                    CacheForEverHelper.execute(new OperatorCacheTask(application));
                                }
                            }
                        } else if (method.equalsIgnoreCase("upgrade_app")) {
                            String appUrl = intent.getStringExtra("upgrade_url");
                            String needUpdate = intent.getStringExtra("need_update");
                            // An empty URL breaks out of the switch, so no BackgroundRequestTask
                            // runs for this intent.
                            if (StringUtils.isEmpty(appUrl)) {
                                break;
                            }
                            // The downloader is created on first use with the application context
                            // and reused for later downloads.
                            if (appDownloader == null) {
                                appDownloader = new AppDownloadManager(MyApplication.getInstance().getApplicationContext());
                            }
                            appDownloader.downloadKuringApp(appUrl, needUpdate);

                        } else if (method.equalsIgnoreCase("add_downloadtask")) {
                            AppItem appitem = (AppItem) intent.getSerializableExtra("add_appitem");
                            if (appDownloader == null) {
                                appDownloader = new AppDownloadManager(MyApplication.getInstance().getApplicationContext());
                            }
                            appDownloader.download(appitem);
                        } else if (method.equalsIgnoreCase("stop_downloadtask")) {
                            // stop_downloadtask removes the queued downloads here and is still
                            // passed on to BackgroundRequestTask below.
                            cancelDownloads();
                        }
                        // Every method string reaches here, whether handled above or not, except
                        // upgrade_app with an empty URL, and runs on a ThreadHelper thread with
                        // the shared scheduler.
                        BackgroundRequestManager taskScheduler = this.taskScheduler;
                        ThreadHelper.execute(new BackgroundRequestTask(taskScheduler, method));
                    }
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, without
        // redelivering the last intent.
        return START_STICKY;
    }

    /**
     * Removes every id in the downloader's pending map from its downloadManager, leaving the map
     * itself as it is; with no downloader yet, or either member null, nothing happens.
     */
    private void cancelDownloads() {
        if (appDownloader != null) {
            AppDownloadManager downloader = appDownloader;
            if (downloader.pendingDownloads != null && downloader.downloadManager != null) {
                for (Long id : downloader.pendingDownloads.keySet()) {
                    long downloadId = id;
                    downloader.downloadManager.remove(downloadId);
                }
            }
        }
    }

    /**
     * The helpers below each send one method string to the default branch of onStartCommand; those
     * that check ctx for null do nothing without one.
     */
    public static void startQueryUserNetShowCfg(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, KuRingManagerService.class);
            intent.putExtra("method", "method_start_query_user_netshow_cfg");
            ctx.startService(intent);
        }
    }

    public static void queryMvMemberDiscountAct(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, KuRingManagerService.class);
            intent.putExtra("method", "query_mv_member_DISCOUNT_ACT");
            ctx.startService(intent);
        }
    }

    public static void queryMvMemberStatus(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, KuRingManagerService.class);
            intent.putExtra("method", "query_mv_member_status");
            ctx.startService(intent);
        }
    }

    public static void queryBliStatus(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, KuRingManagerService.class);
            intent.putExtra("method", "query_bli_status");
            ctx.startService(intent);
        }
    }

    public static void queryOptInfo(Context ctx) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, KuRingManagerService.class);
            intent.putExtra("method", "query_opt_info");
            ctx.startService(intent);
        }
    }

    /**
     * Used together with cancelUserDownloadStatus by resetUserState.
     */
    public static void cancelQueryBusinessStatus(Context ctx) {
        Intent intent = new Intent(ctx, KuRingManagerService.class);
        intent.putExtra("method", "cancel_query_business_status");
        ctx.startService(intent);
    }

    public static void queryRecommendRingres(Context ctx) {
        Intent intent = new Intent(ctx, KuRingManagerService.class);
        intent.putExtra("method", "query_recommend_ringres");
        ctx.startService(intent);
    }

    public static void queryUserDownloadStatus(Context ctx) {
        Intent intent = new Intent(ctx, KuRingManagerService.class);
        intent.putExtra("method", "query_user_download_status");
        ctx.startService(intent);
    }

    /**
     * Only the presence of retry_ringshow_uuid matters to onStartCommand: it restarts the
     * manager's task whatever uuid is passed.
     */
    public static void retryRingShow(Context context, String uuid) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("retry_ringshow_uuid", uuid);
        intent.putExtra("task_type", 1);
        context.startService(intent);
    }

    public static void cancelUserDownloadStatus(Context ctx) {
        Intent intent = new Intent(ctx, KuRingManagerService.class);
        intent.putExtra("method", "cancel_user_download_status");
        ctx.startService(intent);
    }

    /**
     * Sends a start intent with this method name, which goes to BackgroundRequestTask; it is not
     * the broadcast that pushAccountReceiver listens for.
     */
    public static void updateBaiduPushAccount(Context ctx) {
        Intent intent = new Intent(ctx, KuRingManagerService.class);
        intent.putExtra("method", "update_baidu_push_account");
        ctx.startService(intent);
    }


    /**
     * 升级
     */

    public static void upgradeApp(Context context, String upgradeUrl, String needUpdate) {
        // upgrade_url must be non-empty for the service to download anything; need_update is
        // passed to downloadKuringApp unchanged.
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "upgrade_app");
        intent.putExtra("upgrade_url", upgradeUrl);
        intent.putExtra("need_update", needUpdate);
        context.startService(intent);
    }

    public static void recordExamples(Context ctx) {
        Intent intent = new Intent(ctx, KuRingManagerService.class);
        intent.putExtra("method", "record_examples");
        ctx.startService(intent);
    }

    public static void submitNobizUsercaller(Context ctx) {
        Intent intent = new Intent(ctx, KuRingManagerService.class);
        intent.putExtra("method", "submit_nobiz_usercaller");
        ctx.startService(intent);
    }

    public static void queryMobileCaller(Context ctx) {
        Intent intent = new Intent(ctx, KuRingManagerService.class);
        intent.putExtra("method", "query_mobile_caller");
        ctx.startService(intent);
    }

    /**
     * The item travels as a Serializable extra, and the service drops it if an upload is already
     * running.
     */
    public static void release(Context context, RingShowReleaseItem item) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("release_ringshow", item);
        intent.putExtra("task_type", 1);
        context.startService(intent);
    }

    /**
     * The AppItem travels as a Serializable extra; the service creates its downloader on first use
     * and then downloads the item.
     */
    public static void addDownloadTask(Context ctx, AppItem appItem) {
        Intent intent = new Intent(ctx, KuRingManagerService.class);
        intent.putExtra("method", "add_downloadtask");
        intent.putExtra("add_appitem", appItem);
        ctx.startService(intent);
    }

    /** Downloads the app of a recommended-apps entry (see addDownloadTask). */
    public static void downloadApp(Context ctx, AppItem appItem) {
        addDownloadTask(ctx, appItem);
    }

    /**
     * Another name for addDownloadTask.
     */
    public static void addTask(Context ctx, AppItem appItem) {
        addDownloadTask(ctx, appItem);
    }

    /** Retries the ring-show upload that failed (see retryRingShow). */
    public static void retryRelease(Context context, String uuid) {
        retryRingShow(context, uuid);
    }

    /**
     * Another name for retryRingShow.
     */
    public static void retryReleaseRingShow(Context context, String uuid) {
        retryRingShow(context, uuid);
    }

    /** Uploads a ring show to publish (see release). */
    public static void uploadRingShow(Context context, RingShowReleaseItem item) {
        release(context, item);
    }

    /** Finds where the user is, for the ring show to publish (see queryLocation). */
    public static void startLocationService(Context context) {
        queryLocation(context);
    }

    /** The user logged out or unbound the phone: the queries running for that user stop. */
    public static void resetUserState(Context ctx) {
        cancelQueryBusinessStatus(ctx);
        cancelUserDownloadStatus(ctx);
    }

    /** The values of the user's session kept by the application are dropped. */
    public static void clearUserCache(Context ctx) {
        // Acts directly in the caller rather than through a start intent, and does nothing if the
        // application instance is null.
        MyApplication application = MyApplication.getInstance();
        if (application != null) {
            application.resetSession();
        }
    }

    /** The user logged out: the user's queries stop and the session's values are dropped. */
    public static void onLogout(Context ctx) {
        // The cancel intents are only queued, while the session reset happens at once, so the
        // session is cleared before the service handles them.
        resetUserState(ctx);
        clearUserCache(ctx);
    }

    /**
     * Another name for onLogout.
     */
    public static void clearUserData(Context ctx) {
        onLogout(ctx);
    }

    /** Stops the ring that is playing. */
    public static void stopPlaying(Context context) {
        // Acts directly on the player service held by the application; with none running it does
        // nothing.
        PlayerService player = MyApplication.getPlayerService();
        if (player != null) {
            player.stop();
        }
    }

    /**
     * Handled in onStartCommand by cancelDownloads before the method also goes to
     * BackgroundRequestTask.
     */
    public static void stopDownloadTask(Context context) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "stop_downloadtask");
        context.startService(intent);
    }

    public static void queryIp(Context context) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "query_ip");
        context.startService(intent);
    }

    public static void queryLocation(Context context) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "query_location");
        context.startService(intent);
    }

    /**
     * Same intent as initialize.
     */
    public static void initConfig(Context context) {
        Intent intent = new Intent(context, KuRingManagerService.class);
        intent.putExtra("method", "init_config");
        context.startService(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, so each is unregistered once here.
        unregisterReceiver(pushAccountReceiver);

        unregisterReceiver(mediaReceiver);

        // Queued downloads are removed first, then the scheduler stops its own work.
        cancelDownloads();
        // The manager's requests, location, downloads and threads stop.
        if (taskScheduler != null) {
            taskScheduler.release();
        }
        // Pending HTTP requests of the listed request types are cancelled as well.
        HttpRequestManager.cancelRequests(245, 249, 266, 105, 241, 268, 106, 293, 157);
        // The watcher and scan thread are stopped and dropped last, as on a media eject.
        if (dirWatcher != null) {
            dirWatcher.stopWatching();
            dirWatcher = null;
        }
        if (scanThread != null) {
            scanThread.interrupt();
            scanThread = null;
        }
    }
}
