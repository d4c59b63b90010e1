package com.iflytek.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;

import com.iflytek.cache.AppCacheHelper;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.callshow.CallShowApplication;
import com.iflytek.config.AppConfig;
import com.iflytek.config.ConfigContext;
import com.iflytek.config.ConfigEditor;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.diysquare.DiyActResult;
import com.iflytek.http.protocol.diysquare.DiyThemeResult;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryexclusivedetail.QueryExclusiveDetailResult;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.queryreccolres.QueryColResResult;
import com.iflytek.http.protocol.queryuserringstatus.QueryUserRingStatusResult;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.update.CheckVersionResult;
import com.iflytek.ipc.kyremoteservice.nodisturb.NoDisturbLocalManager;
import com.iflytek.ipc.kyremoteservice.nodisturb.PhoneNoDisturb;
import com.iflytek.lib.basefunction.process.ProcessHelper;
import com.iflytek.phoneshow.api.PhoneShowAPI;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.KuRingApplication;
import com.iflytek.smartcall.service.UpdatePhoneShowService;
import com.iflytek.smartcall.task.LocalWakeUpTask;
import com.iflytek.smartcall.task.RemindDayRegisterTask;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.helper.StatParams;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.BackgroundRequestPool;
import com.iflytek.utility.HttpRequestQueue;
import com.iflytek.utility.LikeRequestSender;
import com.iflytek.utility.ScreenInfo;
import com.iflytek.utility.ScreenSize;
import com.iflytek.utility.SettingsHelper;
import com.iflytek.utility.SilentModeSmsObserver;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * The Application of the app. The newer version's start-up runs in KuRingApplication; this class
 * keeps the state the larger version shares between its screens: the bound player service, the
 * request queues, the server results held for the session, the screen geometry, the users the
 * user likes or follows, and the login and pay values of the session.
 */
public class MyApplication extends KuRingApplication {

    /** Process start time in ms, set when the Application is attached. */
    public static long launchTime;

    private static MyApplication sInstance;
    private static PlayerService sPlayerService;
    private static int sPlayListFrom;

    private static final String PREFS_RELATIONS = "user_relations";
    private static final String KEY_LIKED_USERS = "liked_users";
    private static final String KEY_ENJOYED_USERS = "enjoyed_users";
    private static final String KEY_DIY_ACT_CLICK_TIME = "diy_act_click_time";
    private static final AtomicReferenceFieldUpdater<MyApplication, QueryConfigsResult> CONFIGS_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(MyApplication.class, QueryConfigsResult.class, "configsResult");

    /** The app to download when an upgrade is accepted. */
    public static class AppInfo {
        public static String appName;
        public static String apkUrl;
        public static String appId;
    }

    /** The patch download in progress. */
    public static class PatchDownloadInfo {
        public static String appName;
        public static long downloadId;
        public static int notifyId;
    }

    /** Size of the display in pixels. */
    public static class DisplayInfo {
        public int screenWidth;
        public int screenHeight;
    }

    /** How the player's button shows a ring that is playing. */
    public static class PlayConfig {
        public static final int BUTTON_STYLE_PLAIN = 0;
        public static final int BUTTON_STYLE_PROGRESS = 1;

        /** The progress style while the player knows the length of the ring, else the plain one. */
        public int getButtonStyle() {
            PlayerService player = getPlayerService();
            return player != null && player.getDuration() > 0 ? BUTTON_STYLE_PROGRESS : BUTTON_STYLE_PLAIN;
        }
    }

    // server results held for the session
    public volatile QueryConfigsResult configsResult;
    public CheckVersionResult checkVersionResult;
    public QueryColResResult colResResult;
    public DiyActResult diyActResult;
    public DiyThemeResult diyThemeResult;
    public DiyActResult mCachedDiyActResult;
    public DiyThemeResult mCachedDiyThemeResult;
    public LoginResult mAutoLoginResult;
    public QueryUserRingStatusResult mAutoLoginRingStatus;
    public List<QueryExclusiveDetailResult> mExclusiveDetailCache;
    public QueryHomeResResult mHomeResResult;
    public RankTopResult rankTopResult;
    public RankTopResult cachedRankTop;
    public StatParams statParams;

    // screen geometry
    public ScreenInfo screenInfo;
    public ScreenInfo mScreenInfo;
    public ScreenSize screenSize;
    public DisplayInfo displayInfo;
    public int bottomLineY;
    public int playerTopY;

    // login, phone and pay values of the session
    public String accountInfo;
    public String lastResumedPage;
    public String callerPhone;
    public String channelId;
    public String clientIp;
    public String ip;
    public String ipAddress;
    public String lastPhone;
    public String loginCaller;
    public String mobileCaller;
    public String orderId;
    public String pendingPhone;
    public String randomCodeCaller;
    public long randomCodeRequestTime;
    public String randomCodeSentPhone;
    public long randomCodeTime;
    public String s;
    public String signPlatform;
    /** The user's coins, as the server last told. */
    public int mCoins;

    // other runtime state
    public boolean attributionLoaded;
    public List<Integer> downloadNotifyIds;
    public String dymOptType;
    public Set<String> enjoyedUserIds;
    public Collection<String> mEnjoyUserIds;
    public boolean handleResumeFromBackground;
    public Object imeRecommendRing;
    public boolean isSetColorRingRecent;
    public ArrayList<String> localAudioInfo;
    public ArrayList<String> localRecmIds;
    public String mCategoryTag;
    public boolean mFirstAdShowed;
    public Map<String, Object> mRingListCache;
    /** The sound file the local music screen decoded, handed on to the edit screen. */
    public CheapSoundFile mSoundFile;
    public boolean needRefreshHome;
    public boolean needReloadHome;
    public long openAudioTime;
    public String operatorType;
    public String optType;
    public String province;
    public long recmStartTime;
    public String simType;
    public boolean trackBackgroundState;
    public Map<String, Object> userDataCache;

    /** Users the user likes (follows). */
    private final Set<String> mLikedUserIds = Collections.synchronizedSet(new HashSet<String>());
    private final ExecutorService mInitExecutor = Executors.newSingleThreadExecutor();
    private final PlayConfig mPlayConfig = new PlayConfig();
    private HttpRequestQueue mRequestQueue;
    private BackgroundRequestPool mRequestPool;
    private LikeRequestSender mRequestSender;
    private edu.mit.mobile.android.imagecache.f mImageCache;
    private boolean mPlayerBound;

    private final ServiceConnection mPlayerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof PlayerService.LocalPlayerServiceBinder) {
                sPlayerService = ((PlayerService.LocalPlayerServiceBinder) service).getPlayerService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sPlayerService = null;
        }
    };

    public MyApplication() {
        enjoyedUserIds = Collections.synchronizedSet(new HashSet<String>());
        mEnjoyUserIds = enjoyedUserIds;
    }

    public static MyApplication getInstance() {
        return sInstance;
    }

    public static MyApplication getAppContext() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sInstance = this;
        launchTime = System.currentTimeMillis();
        ConfigContext.set(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.init(this);
        if (ProcessHelper.getProcessType() == ProcessHelper.PROCESS_TYPE_MAIN) {
            // 渠道（appChannel）与设备号（getDeviceId）：网页 user agent 与请求用
            SdkManager.getInstance().init(this);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            screenSize = new ScreenSize(dm.widthPixels, dm.heightPixels);
            mScreenInfo = new ScreenInfo(dm.widthPixels, dm.heightPixels, dm.density);
            displayInfo = new DisplayInfo();
            displayInfo.screenWidth = dm.widthPixels;
            displayInfo.screenHeight = dm.heightPixels;
            bindPlayerService();
            AppCacheHelper.instance = new AppCacheHelper(this);
            RequestManager.initialize(this);
            CallShowApplication.getInstance().initApplication(this);
            PhoneShowAPI.init(this, PhoneShowAPI.PROCESS_TYPE_MAIN, StoragePaths.getCurrentThemeDir());
            // 周期任务：沉睡唤醒与连续签到提醒（客户端启动广播与闹钟驱动）
            UpdatePhoneShowService.addTask(this, new LocalWakeUpTask());
            UpdatePhoneShowService.addTask(this, new RemindDayRegisterTask());
            // 免打扰时段内来短信时静音，稍后恢复
            SilentModeSmsObserver smsObserver = new SilentModeSmsObserver(new Handler(), this);
            smsObserver.noDisturb = getNoDisturbSettings();
            try {
                getContentResolver().registerContentObserver(SilentModeSmsObserver.SMS_URI, true, smsObserver);
            } catch (SecurityException e) {
                // 没有读短信的权限时收不到短信变化
                e.printStackTrace();
            }
        }
    }

    private void bindPlayerService() {
        if (!mPlayerBound) {
            Intent intent = new Intent(this, PlayerService.class);
            mPlayerBound = bindService(intent, mPlayerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindPlayerService() {
        if (mPlayerBound) {
            mPlayerBound = false;
            unbindService(mPlayerConnection);
            sPlayerService = null;
        }
    }

    /** The player service, once bound (null before). */
    public static PlayerService getPlayerService() {
        return sPlayerService;
    }

    public PlayerService getPlayer() {
        return getPlayerService();
    }

    public PlayerService getPlayController() {
        return getPlayerService();
    }

    public PlayConfig getPlayConfig() {
        return mPlayConfig;
    }

    /** Which list the play list dialog was opened from (one of PlayListDialog's TYPE_ values). */
    public static void setPlayListFrom(Context context, int from) {
        sPlayListFrom = from;
    }

    // ---- server configs: every name gives the configs result of the session (null before) ----

    public QueryConfigsResult getQueryConfigs() {
        return configsResult;
    }

    public QueryConfigsResult getQueryConfigsResult() {
        return configsResult;
    }

    public QueryConfigsResult getConfigsResult() {
        return configsResult;
    }

    public QueryConfigsResult getAppConfig() {
        return configsResult;
    }

    public QueryConfigsResult getConfig() {
        return configsResult;
    }

    public QueryConfigsResult getRingConfig() {
        return configsResult;
    }

    public QueryConfigsResult getServerConfig() {
        return configsResult;
    }

    public QueryConfigsResult getSettings() {
        return configsResult;
    }

    public QueryConfigsResult getClientConfig() {
        return configsResult;
    }

    public QueryConfigsResult getLoginConfig() {
        return configsResult;
    }

    public PhoneNoDisturb getNoDisturbSettings() {
        return NoDisturbLocalManager.getInstance().getPhoneNoDisturb();
    }

    // ---- request queues: one queue and one background pool for the whole app ----

    public synchronized HttpRequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = new HttpRequestQueue();
        }
        return mRequestQueue;
    }

    public HttpRequestQueue getBackgroundQueue() {
        return getRequestQueue();
    }

    public HttpRequestQueue getHttpQueue() {
        return getRequestQueue();
    }

    public synchronized BackgroundRequestPool getRequestPool() {
        if (mRequestPool == null) {
            mRequestPool = new BackgroundRequestPool();
        }
        return mRequestPool;
    }

    public BackgroundRequestPool getBackgroundRequestPool() {
        return getRequestPool();
    }

    public BackgroundRequestPool getBackgroundPool() {
        return getRequestPool();
    }

    public synchronized LikeRequestSender getRequestSender() {
        if (mRequestSender == null) {
            mRequestSender = new LikeRequestSender();
        }
        return mRequestSender;
    }

    public synchronized edu.mit.mobile.android.imagecache.f getImageCache() {
        if (mImageCache == null) {
            mImageCache = new edu.mit.mobile.android.imagecache.f(this);
        }
        return mImageCache;
    }

    // ---- screen ----

    public ScreenInfo getScreenInfo(Activity activity) {
        if (screenInfo == null || screenInfo.width == 0) {
            screenInfo = ScreenInfo.create(activity);
        }
        return screenInfo;
    }

    public ScreenSize getScreenSize(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return new ScreenSize(dm.widthPixels, dm.heightPixels);
    }

    public SettingsHelper.ScreenSize getScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        return new SettingsHelper.ScreenSize(dm.widthPixels, dm.heightPixels);
    }

    /** Height of the system status bar in pixels, 0 when the system names none. */
    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether lists may offer to download a ring to the phone: only where the download folder
     * can be written (storage mounted and, before Android 10, the storage permission granted).
     */
    public static boolean isDownloadVisible(Activity activity) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || activity == null
                || activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean getAdapterConfig(Activity activity) {
        return isDownloadVisible(activity);
    }

    public static boolean getAppState(Activity activity) {
        return isDownloadVisible(activity);
    }

    public static boolean getDisplayMode(Activity activity) {
        return isDownloadVisible(activity);
    }

    public boolean getSource(Activity activity) {
        return isDownloadVisible(activity);
    }

    /** The MAC address of the Wi-Fi interface, or "" when the system gives none. */
    public String getMacAddress() {
        String mac = null;
        try {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi != null ? wifi.getConnectionInfo() : null;
            mac = info != null ? info.getMacAddress() : null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mac == null || "02:00:00:00:00:00".equals(mac)) {
            try {
                NetworkInterface nif = NetworkInterface.getByName("wlan0");
                byte[] hw = nif != null ? nif.getHardwareAddress() : null;
                if (hw != null && hw.length > 0) {
                    StringBuilder sb = new StringBuilder();
                    for (byte x : hw) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02x", x));
                    }
                    mac = sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mac != null ? mac : "";
    }

    // ---- liked (followed) and enjoyed users, kept across launches ----

    public void addLikedUser(String userId) {
        if (userId != null) {
            mLikedUserIds.add(userId);
            saveRelations();
        }
    }

    public void removeLikedUser(String userId) {
        if (userId != null) {
            mLikedUserIds.remove(userId);
            saveRelations();
        }
    }

    public boolean isLikedUser(String userId) {
        return userId != null && mLikedUserIds.contains(userId);
    }

    public boolean isUserLiked(String userId) {
        return isLikedUser(userId);
    }

    public void followUser(String userId) {
        addLikedUser(userId);
    }

    public void unfollowUser(String userId) {
        removeLikedUser(userId);
    }

    public boolean isFollowing(String userId) {
        return isLikedUser(userId);
    }

    public void addEnjoyUser(String userId) {
        if (userId != null) {
            enjoyedUserIds().add(userId);
            saveRelations();
        }
    }

    public void saveEnjoyUser(String userId) {
        addEnjoyUser(userId);
    }

    public void removeEnjoyUser(String userId) {
        if (userId != null) {
            enjoyedUserIds().remove(userId);
            saveRelations();
        }
    }

    public void deleteEnjoyUser(String userId) {
        removeEnjoyUser(userId);
    }

    public boolean isEnjoyUser(String userId) {
        return userId != null && enjoyedUserIds().contains(userId);
    }

    /** The enjoyed-user set, shared by enjoyedUserIds and mEnjoyUserIds. */
    private Set<String> enjoyedUserIds() {
        if (enjoyedUserIds == null) {
            enjoyedUserIds = Collections.synchronizedSet(new HashSet<String>());
        }
        mEnjoyUserIds = enjoyedUserIds;
        return enjoyedUserIds;
    }

    private void saveRelations() {
        SharedPreferences prefs = getSharedPreferences(PREFS_RELATIONS, Context.MODE_PRIVATE);
        Set<String> liked;
        Set<String> enjoyed;
        synchronized (mLikedUserIds) {
            liked = new HashSet<String>(mLikedUserIds);
        }
        Set<String> set = enjoyedUserIds();
        synchronized (set) {
            enjoyed = new HashSet<String>(set);
        }
        prefs.edit().putStringSet(KEY_LIKED_USERS, liked).putStringSet(KEY_ENJOYED_USERS, enjoyed).apply();
    }

    private void loadRelations() {
        SharedPreferences prefs = getSharedPreferences(PREFS_RELATIONS, Context.MODE_PRIVATE);
        mLikedUserIds.addAll(prefs.getStringSet(KEY_LIKED_USERS, Collections.<String>emptySet()));
        enjoyedUserIds().addAll(prefs.getStringSet(KEY_ENJOYED_USERS, Collections.<String>emptySet()));
    }

    // ---- start-up, run off the main thread after the splash shows ----

    /** Restores the users the user likes and enjoys. */
    public void initAccountAsync() {
        mInitExecutor.execute(new Runnable() {
            @Override
            public void run() {
                loadRelations();
            }
        });
    }

    /** Restores the last ranking from the cache, when none was loaded yet. */
    public void initRingDataAsync() {
        mInitExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (cachedRankTop == null) {
                    cachedRankTop = CacheForEverHelper.getRankTop();
                }
                if (rankTopResult == null) {
                    rankTopResult = cachedRankTop;
                }
            }
        });
    }

    /** Restores the last server configs from the cache, when none was loaded yet. */
    public void initConfigAsync() {
        mInitExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (configsResult == null) {
                    QueryConfigsResult cached = CacheForEverHelper.getServerConfigs();
                    CONFIGS_UPDATER.compareAndSet(MyApplication.this, null, cached);
                }
            }
        });
    }

    /** Opens the lasting cache. */
    public void initCacheAsync() {
        mInitExecutor.execute(new Runnable() {
            @Override
            public void run() {
                CacheForEverHelper.init(MyApplication.this);
            }
        });
    }

    // ---- session events ----

    /** The auto login of this launch answered with success. */
    public boolean isAutoLoginSuccess() {
        return mAutoLoginResult != null && mAutoLoginResult.requestSuccess();
    }

    /** The ring status of the auto-logged-in user has been fetched. */
    public boolean isRingStatusQueried() {
        return mAutoLoginRingStatus != null;
    }

    /** A coin count came from the server: it is the user's count from now on. */
    public void updateCoins(int coins) {
        mCoins = coins;
    }

    /** The DIY activity was opened: its time is kept in the settings. */
    public void onDiyActClicked() {
        ConfigEditor editor = ConfigEditor.getInstance();
        editor.open("ring_config");
        editor.putLong(KEY_DIY_ACT_CLICK_TIME, System.currentTimeMillis());
        ConfigEditor.commit();
    }

    /** A stream starts playing: the app takes the audio focus for music. */
    public void onStreamPlaybackStart() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /** A voice recording starts: playback stops so the ring is not recorded. */
    public void onVoiceRecordStart() {
        PlayerService player = getPlayerService();
        if (player != null) {
            player.stop();
        }
    }

    /** The create screens let go of the sound file they decoded. */
    public void clearCreateCache() {
        mSoundFile = null;
    }

    /** The user logged out: the values of the session and the user's relations are dropped. */
    public void resetSession() {
        mAutoLoginResult = null;
        mAutoLoginRingStatus = null;
        accountInfo = null;
        callerPhone = null;
        loginCaller = null;
        mobileCaller = null;
        pendingPhone = null;
        lastPhone = null;
        randomCodeCaller = null;
        randomCodeRequestTime = 0L;
        randomCodeSentPhone = null;
        randomCodeTime = 0L;
        orderId = null;
        mCoins = 0;
        mLikedUserIds.clear();
        enjoyedUserIds().clear();
        saveRelations();
        if (userDataCache != null) {
            userDataCache.clear();
            userDataCache = null;
        }
    }

    /**
     * The home screen closes: the lists cached for it are dropped; when it is the app closing
     * (not a shortcut page), playback stops too.
     */
    public void onMainExit(boolean stopPlayer) {
        mHomeResResult = null;
        mExclusiveDetailCache = null;
        rankTopResult = null;
        localRecmIds = null;
        recmStartTime = 0L;
        if (mRingListCache != null) {
            mRingListCache.clear();
            mRingListCache = null;
        }
        if (stopPlayer) {
            PlayerService player = getPlayerService();
            if (player != null) {
                player.stop();
            }
        }
    }

    /**
     * The process is about to end: pending settings are stored and the player is let go,
     * stopped first unless keepPlaying.
     */
    public void prepareExit(boolean keepPlaying) {
        ConfigEditor.commit();
        if (!keepPlaying) {
            PlayerService player = getPlayerService();
            if (player != null) {
                player.stop();
            }
        }
        unbindPlayerService();
    }
}
