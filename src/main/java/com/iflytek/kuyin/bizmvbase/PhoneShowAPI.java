/*
 * Keeps one instance per process, created by init. It reads and writes the phone-show switches and
 * the local show id in shared preferences, and builds show entries from cached video files. Each
 * getter and setter opens a fresh SharedPreferencesUtils, so no switch value is held in memory
 * between calls. getInstance throws until init has run. clearPhoneShowCache walks the cache
 * directory and deletes every file not named after the stored local show id.
 */
package com.iflytek.kuyin.bizmvbase;

import android.content.Context;

import android.text.TextUtils;

import com.iflytek.kuyin.bizmvbase.detail.VideoFileInfo;
import com.iflytek.kuyin.bizmvbase.model.MvDetail;
import com.iflytek.lib.basefunction.file.FolderMgr;
import com.iflytek.lib.utility.SharedPreferencesUtils;

import java.io.File;

/**
 * 视频来电秀的入口：各进程启动时 init，来电秀开关（别人的网络秀、我的网络秀、本地秀、壁纸声音）
 * 保存在偏好设置里，视频缓存在 FolderMgr 的 mvphoneshow 目录下。
 */
public class PhoneShowAPI {

    public static final int PROCESS_TYPE_MAIN = 1;

    private static final String KEY_SHOW_OTHER_NET_SHOW = "key_mv_show_other_net_show";
    private static final String KEY_SHOW_MY_NET_SHOW = "key_mv_show_my_net_show";
    private static final String KEY_LOCAL_SHOW_ON = "key_mv_local_show_on";
    private static final String KEY_LOCAL_SHOW_ID = "key_mv_local_show_id";
    private static final String KEY_WALLPAPER_VOICE_ON = "key_mv_wallpaper_voice_on";

    /**
     * Volatile, so a getInstance call on another thread sees the instance set in init.
     */
    private static volatile PhoneShowAPI sInstance;

    private Context mContext;

    private PhoneShowAPI(Context context) {
        // Only the application context is kept, never the Context passed in.
        mContext = context.getApplicationContext();
    }

    /**
     * @param processType 1主进程，3后台服务进程，4来电悬浮窗进程
     */
    public static void init(Context context, int processType) {
        // Every init call replaces the instance with a new one.
        synchronized (PhoneShowAPI.class) {
            sInstance = new PhoneShowAPI(context);
        }
        if (processType == PROCESS_TYPE_MAIN) {
            // Only the main process asks FolderMgr for the cache root during init; other process
            // types skip the call.
            FolderMgr.getInstance().getMvphoneshowRootDir();
        }
    }

    public static PhoneShowAPI getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("PhoneShowAPI.init has not been called");
        }
        return sInstance;
    }

    private SharedPreferencesUtils prefs() {
        return new SharedPreferencesUtils(mContext);
    }

    public boolean showOtherNetShow() {
        // Both network-show switches default to on, while the local-show and wallpaper-voice
        // switches default to off.
        return prefs().getBoolean(KEY_SHOW_OTHER_NET_SHOW, true);
    }

    public boolean showMyNetShow() {
        return prefs().getBoolean(KEY_SHOW_MY_NET_SHOW, true);
    }

    /**
     * @param showId 本地秀的id，为空时只看开关
     */
    public boolean isLocalShowOn(String showId) {
        boolean on = prefs().getBoolean(KEY_LOCAL_SHOW_ON, false);
        // For example, with the switch on and stored id "a", asking about "b" gives false. Asking
        // with null returns the switch alone.
        return showId == null ? on : on && showId.equals(getLocalShowId(mContext));
    }

    public boolean isWallpaperVoiceOn() {
        return prefs().getBoolean(KEY_WALLPAPER_VOICE_ON, false);
    }

    /**
     * @return {别人的网络秀, 我的网络秀, 本地秀}
     */
    public boolean[] getShowSwitchsOn() {
        // The order is fixed, so callers read the switches by index 0, 1 and 2.
        return new boolean[]{showOtherNetShow(), showMyNetShow(), isLocalShowOn(null)};
    }

    public void setOtherNetShowSwitch(boolean isShow) {
        prefs().putBoolean(KEY_SHOW_OTHER_NET_SHOW, isShow);
    }

    public void setMyNetShowSwitch(boolean isShow) {
        prefs().putBoolean(KEY_SHOW_MY_NET_SHOW, isShow);
    }

    public void setLocalShowOn(boolean isShow) {
        prefs().putBoolean(KEY_LOCAL_SHOW_ON, isShow);
    }

    public void setLocalShowId(Context context, String showId) {
        // Unlike the switch setters, this uses the caller's context instead of mContext.
        new SharedPreferencesUtils(context).put(KEY_LOCAL_SHOW_ID, showId);
    }

    public void setWallpaperVoiceOn(boolean isOn) {
        prefs().putBoolean(KEY_WALLPAPER_VOICE_ON, isOn);
    }

    public String getLocalShowId(Context context) {
        return new SharedPreferencesUtils(context).getString(KEY_LOCAL_SHOW_ID, null);
    }

    public long getCacheFileSize(Context context) {
        // Measures the whole mvphoneshow directory, including the local show's video.
        return FolderMgr.getInstance().calcFileSize(new File(FolderMgr.getInstance().getMvphoneshowRootDir()), null);
    }

    /**
     * 本地来电秀：偏好设置里记下的秀id，视频在 mvphoneshow 目录下以id为文件名；
     * 没有设置本地秀时为null
     */
    public MvDetail getLocalShow(Context context) {
        String showId = getLocalShowId(context);
        // TextUtils.isEmpty covers both a missing id and an empty one.
        if (TextUtils.isEmpty(showId)) {
            return null;
        }
        return createShow(showId);
    }

    /**
     * 网络来电秀（id为resId）：视频已缓存时带本地路径；resId为空时为null
     */
    public MvDetail getNetShow(Context context, String resId) {
        if (TextUtils.isEmpty(resId)) {
            return null;
        }
        return createShow(resId);
    }

    private MvDetail createShow(String showId) {
        MvDetail show = new MvDetail();
        show.id = showId;
        VideoFileInfo videoFileInfo = new VideoFileInfo(showId, null);
        // The file location comes from VideoFileInfo for that id.
        File videoFile = new File(videoFileInfo.getDestFileSavePath(), videoFileInfo.getDestFileSaveName());
        // isFile leaves localPath null when the file is missing or the path is a directory, and
        // the show is still returned.
        if (videoFile.isFile()) {
            show.localPath = videoFile.getAbsolutePath();
        }
        return show;
    }

    /**
     * 清理来电秀缓存：删除 mvphoneshow 目录下除本地秀视频以外的文件
     *
     * @return 删除的字节数
     */
    public long clearPhoneShowCache(Context context) {
        File root = new File(FolderMgr.getInstance().getMvphoneshowRootDir());
        // Files are matched by name against the local show id. With no id stored, keepName is
        // null, no name equals it, and every file is deleted.
        return deleteExcept(root, getLocalShowId(context));
    }

    private static long deleteExcept(File dir, String keepName) {
        File[] files = dir.listFiles();
        // listFiles gives null when the path is not a readable directory, so nothing is freed.
        if (files == null) {
            return 0;
        }
        long freed = 0;
        for (File file : files) {
            if (file.isDirectory()) {
                // Subdirectories are searched too; the directories themselves are kept, and so is
                // a file matching keepName at any depth.
                freed += deleteExcept(file, keepName);
            } else if (!file.getName().equals(keepName)) {
                // The length is read before deleting, and it counts only if the delete succeeds.
                // For example, three 100-byte files with one failed delete report 200.
                long length = file.length();
                if (file.delete()) {
                    freed += length;
                }
            }
        }
        return freed;
    }
}
