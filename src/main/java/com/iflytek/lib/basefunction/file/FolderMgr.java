/*
 * Builds the file-system paths the app stores its content under: themes, voice clips, rings,
 * images, videos, caches, temp and crop files, plugins and call recordings. Directories are
 * created on demand through ensureDirExist. It refuses unless the privacy consent flag is set,
 * and, for paths outside app-private storage, unless write permission is granted. Most paths hang
 * off obtainBaseDir, whose result is cached in a static field only after consent, so paths
 * resolved before and after consent can differ. The *IfExists lookups check a download location
 * first, then a cache location, and wrap the hit in a FilePos tagged INDEX_DOWNLOAD or
 * INDEX_CACHE. Recursive size and delete helpers work on the resulting trees.
 */
package com.iflytek.lib.basefunction.file;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.os.StatFs;
import android.text.TextUtils;

import com.iflytek.lib.utility.BaseUtils;
import com.iflytek.lib.utility.DefaultRingNameBuilder;
import com.iflytek.lib.utility.FileHelper;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.MD5Helper;
import com.iflytek.lib.utility.SharedPreferencesUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.TimeUtil;
import com.iflytek.lib.utility.UrlHelper;
import com.iflytek.lib.utility.system.SDCardHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * ClassName： FolderMgr
 * 文件路径管理
 */
public class FolderMgr {  
	/**
	 * 缓存目录Index
	 * */
	public final static int INDEX_CACHE         = 2;
	/**
	 * 下载目录Index
	 * */
	public final static int INDEX_DOWNLOAD      = 1;
	
	/**
	 * 文件后缀
	 * */
	public final static String TEMP_SUF = ".temp";

	/**
	 * 单例对象
	 * */
    private static FolderMgr mInstance;
    
    /**
     * 基目录
     * */
    private static String mBaseDir;
    
    /**
     * 铃声目录
     * */
    private static String mRingDir;
    
    /**
     * Private so instances come only from getInstance; all path state lives in static fields, not
     * in the instance.
     */
    private FolderMgr() {

    }

    /**
     * Lazily creates the shared instance on first use; after unInit clears it, the next call
     * builds a fresh one, but the static base and ring directories survive that.
     */
    public static FolderMgr getInstance() {
        if (mInstance == null) {
            mInstance = new FolderMgr();
        }
        return mInstance;
    }

    /**
     * ensureDirExist(保证目录存在)
     * 
     * @param dirPath
     * @return 目录已存在 或者创建成功 true
     */
    public static boolean ensureDirExist(String dirPath) {
    	// 隐私协议没同意，或者没存储权限，禁止创建目录。
    	if (notAgreePrivacy() || notHasSdPermission(dirPath)) {
    		// Refuses without touching the disk. Callers such as getCurrentThemeDir ignore the
    		// result and still return the path, so a returned path may not exist yet.
    		return false;
    	}
    	
        File dir = new File(dirPath);
        if (dir.exists()) {
            if (dir.isDirectory()) {
                return true;
            }
            // A plain file sitting at the directory path is removed so mkdirs can create the
            // directory in its place; if the delete fails, mkdirs returns false.
            dir.delete();
        }
        // mkdirs also creates any missing parent directories.
        return dir.mkdirs();
    }
    
    /**
     * getCurrentThemeDir(获取当前主题目录)
     * 
     * @return 当前主题目录
     */
    public String getCurrentThemeDir() {
        // obtainBaseDir ends with a separator, so the relative name is appended directly.
        String path = obtainBaseDir() + "currenttheme/";
        ensureDirExist(path);
        return path;
    }
    
    /**
     * getVoiceClipDir(录音目录)
     * 
     * @return
     */
    public String getVoiceClipDir() {
        // Without a trailing slash this names a possible plain file called my_works. It is deleted
        // here even when ensureDirExist would later refuse for lack of consent or permission.
        String orgPath = obtainBaseDir() + "my_works";
        File oldFile = new File(orgPath);
        if(oldFile.exists() && oldFile.isFile()) {
            oldFile.delete();
        }
        String path = obtainBaseDir() + "my_works/";
        ensureDirExist(path);
        return path;
    }

    /**
     * getVoiceClipPcmFilePath(录音pcm文件路径)
     */
    public String getVoiceClipPcmFilePath(String titleName) {
        // Each call goes through getVoiceClipDir again, so the stale-file cleanup and directory
        // check repeat for every path built.
        return (getVoiceClipDir() + titleName + ".pcm");
    }

    public String getVoiceClipAACFilePath(String titleName) {
        return (getVoiceClipDir() + titleName + ".aac");

    }

    public String getCutFilePath(String titleName, String format) {
        // format is appended as given, so the caller supplies the dot. The millisecond clock makes
        // names differ between calls, e.g. title "song", time 1234, format ".mp3" gives
        // "song1234.mp3".
        return (getVoiceClipDir() + titleName + System.currentTimeMillis() + format);
    }

    public String getRecordPcmFilePath(String titleName) {
        return (getVoiceClipDir() + titleName + System.currentTimeMillis() + ".pcm");
    }

    /**
     * 根据URL的MD5算法生成个缓存文件
     */
    private File getFileByMD5(final String baseDir, final String url, String forcedExt, boolean isForced) {
        // The URL's own extension is used with a leading dot unless it is blank or isForced is
        // set, in which case forcedExt is used. For example, a URL ending "a.mp4" with isForced
        // true and ".dat" gives md5 + ".dat".
        String urlFileExt = FileHelper.getExtension(url);
        String ext = (StringUtil.isEmptyOrWhiteBlack(urlFileExt) || isForced) ? forcedExt : "." + urlFileExt;
        String fileName = MD5Helper.md5Encode(url) + ext;
        return new File(baseDir, fileName);
    }

    /*
     * 获取音频下载目录
     */
    public String getRingringBaseDir() {
    	// The ring directory comes from external storage root or internal files dir, not from the
    	// base dir.
    	String path = obtainRingDir();
        ensureDirExist(path);
        return path;
    }

    /*
     * 确保铃音下载目录存在
     */
    public boolean ensureRingringDirExist() {
        // getRingringBaseDir has already tried to create the directory; this second call reports
        // whether it exists now.
        return ensureDirExist(getRingringBaseDir());
    }

    public File getAudioDownloadFile(String url, String ringname, String singername, String musicid) {
        String downloaddir = getRingringBaseDir();
        // When both ring name and singer name are blank, the title is "", so the returned File is
        // the ring directory itself.
        String ringTitle = getRingTitle(ringname, singername, musicid, url);
        return new File(downloaddir, ringTitle);
    }
    
    /**
     * 获取格式化的音频名字
     * ringname_musicid_singername
     * 
     * @param ringname
     * @param singername
     * @param musicid
     * @param url
     * @return
     */
    public static final String getRingTitle(String ringname, String singername, String musicid, String url) {
        // Both names blank means no usable title, signalled by an empty string.
        if(StringUtil.isEmptyOrWhiteBlack(ringname) && StringUtil.isEmptyOrWhiteBlack(singername)){
            return "";
        }    
    	if (StringUtil.isNotEmpty(ringname)) {
    		// replaceAll takes a regex, so the star is escaped; every '*' becomes 'x' before the
    		// name filter runs.
    		ringname = ringname.replaceAll("\\*", "x");
		}
    	if (StringUtil.isNotEmpty(singername)) {
    		singername = singername.replaceAll("\\*", "x");
		}
        // Parts are joined as ringname_musicid_singername; a null part becomes the text "null".
        // For example, "A*B", "12", "C" becomes "AxB_12_C" before ringNameFilter, and the
        // URL-derived suffix is appended with no separator.
        String filename = ringname + "_" + musicid + "_" + singername;
        filename = DefaultRingNameBuilder.ringNameFilter(filename);
        String suffix = UrlHelper.getFileNameFromUrl(url);
        return filename + suffix;
    }


    /**
     * 根据URL的MD5算法生成个音频音频缓存文件
     */
    public File getAudioCacheFile(final String url) {
        // Unlike the download name, the cache name is the bare MD5 with no extension, and the
        // audio_cache directory is not created here.
        String baseDir = FolderMgr.getInstance().getAudioCacheDir();
        String fileName = MD5Helper.md5Encode(url);
        return new File(baseDir, fileName);
    }

    /**
     * ClassName： FolderMgr.FilePos Function： 查找到的文件信息类
     */
    public static final class FilePos {
        /**
         * 文件路径类型（下载或缓存）
         */
        public int index;
        /**
         * 指向文件指针
         */
        public File file;

        /**
         * 附加标记
         * */
        public Object tag;

        /**
         * 文件拷贝
         * 
         * @param targetPath
         */
        public void copyTo(String targetPath) {
            // Wraps the path and delegates to the File overload.
            copyTo(new File(targetPath));
        }

        /**
         * 文件拷贝
         * 
         * @param targetFile
         */
        public void copyTo(File targetFile) {
            // Delegates to FileHelper.copyfile with the held file as the source.
            FileHelper.copyfile(file, targetFile, true, false);
        }

        /**
         * @param index
         * @param file
         */
        private FilePos(int index, File file) {
            // Private, so only FolderMgr's lookup methods create positions, always with one of the
            // two index constants.
            super();
            this.index = index;
            this.file = file;
        }

        /**
         * isCache(判断是否是缓存文件)
         * 
         * @return
         */
        public boolean isCache() {
            // True only for hits from the cache location; download hits carry INDEX_DOWNLOAD.
            return INDEX_CACHE == index;
        }
    }

    /**
     * 
     * ClassName：CompatThirdImageLoaderCache
     * 
     * 
     */
    public interface CompatThirdImageLoaderCache {

        /**
         * @param url 地址
         * @return 文件或者null
         */
        File getThirdImageCacheFile(String url);
    }

    /**
     * getImageFileIfExists(优先检查下载文件，然后查找缓存文件并返回)
     * 
     * @param imageLink
     * @param thirdImageCache
     * @return
     */
    public FilePos getImageFileIfExists(String imageLink, CompatThirdImageLoaderCache thirdImageCache) {
        // Blank links return null before any directory is resolved or created.
        if (StringUtil.isEmptyOrWhiteBlack(imageLink)) {
            return null;
        }

        // The download copy lives in the phone-show download directory and is preferred over any
        // third-party cache.
        File downloadfile = getImageDownloadFile(imageLink);
        if (downloadfile != null && downloadfile.exists()) {
            return new FilePos(INDEX_DOWNLOAD, downloadfile);
        }

        // The cache lookup is optional; with a null thirdImageCache, only the download file is
        // checked.
        if (thirdImageCache != null) {
            File cacheFile = thirdImageCache.getThirdImageCacheFile(imageLink);
            if (cacheFile != null && cacheFile.exists()) {
                return new FilePos(INDEX_CACHE, cacheFile);
            }
        }
        return null;
    }

    /**
     * 
     * @param imageLink
     * @return
     */
    public File getImageDownloadFile(String imageLink) {
        File dir = getImageDirFile();
        String fileName = MD5Helper.md5Encode(imageLink);
        String ext = FileHelper.getExtension(imageLink);
        ext = StringUtil.isEmptyOrWhiteBlack(ext) ? ".jpg" : "." + ext;
        fileName += ext;
        return new File(dir, fileName);
    }

    /**
     * getVideoFileIfExists(优先检查下载文件，然后查找缓存文件并返回)
     * 
     * @param videoLink
     * @return
     */
    public FilePos getVideoFileIfExists(String videoLink) {
        // Blank links return null without resolving any directory.
        if (StringUtil.isEmptyOrWhiteBlack(videoLink)) {
            return null;
        }
        // The download copy sits in the current-theme directory and the cache copy in the
        // phone-show download directory. Both use the forced ".dat" suffix, so the URL's extension
        // never matters.
        File downloadfile = getVideoFile(videoLink);
        if (downloadfile != null && downloadfile.exists()) {
            return new FilePos(INDEX_DOWNLOAD, downloadfile);
        }
        File cacheFile = getVideoCacheFile(videoLink);
        if (cacheFile != null && cacheFile.exists()) {
            return new FilePos(INDEX_CACHE, cacheFile);
        }
        return null;
    }

    /**
     * getVideoCacheFile(获取视频文件缓存文件路径)
     * 
     * @param url
     * @return
     */
    public File getVideoCacheFile(String url) {
        // isForced is true, so every video cache name is md5 + ".dat".
        return getFileByMD5(getPhoneShowDownloadDir(), url, ".dat", true);
    }

    /**
     * getVideoFile(获取主题视频文件路径)
     * 
     * @param url
     * @return
     */
    public File getVideoFile(String url) {
        // The theme copy uses the same md5 + ".dat" name as the cache copy, only in a different
        // directory.
        return getFileByMD5(getCurrentThemeDir(), url, ".dat", true);
    }

    /**
     * 根据URL的MD5生成文件名，可带扩展名
     * 
     * @param url
     * @return
     */
    public String getFileNameByMD5(String url, String ext) {
        // A null URL, or an MD5 that cannot be computed, yields null rather than a partial name.
        if (url == null) {
            return null;
        }
        String md5 = MD5Helper.md5Encode(url);
        if (md5 == null) {
            return null;
        }
        if (StringUtil.isNotEmpty(ext)) {
        	// ext is given a leading dot, so "mp3" and ".mp3" both produce md5 + ".mp3"; an empty
        	// ext leaves the bare MD5.
        	if (!ext.startsWith(".")) {
        		ext = "." + ext;
        	}
            md5 += ext;
        }
        return md5;
    }

    public String getThemeFregroundDir() {
        // Only builds the path; use getThemeFregroundDirAndEnsureExist when the directory must
        // exist.
        return obtainBaseDir() + "theme/freground/";
    }

    /**
     * getThemeForegroundDirAndEnsureExist(确保前景主题图片目录存在)
     * 
     * @return
     */
    public String getThemeFregroundDirAndEnsureExist() {
        String themefreground = getThemeFregroundDir();
        ensureDirExist(themefreground);
        return themefreground;
    }

    /**
     * 获得图片资源目录
     */
    public String getImageDir() {
        String path = obtainBaseDir() + "pic/";
        ensureDirExist(path);
        return path;
    }

    /**
     * 获得图片临时缓存目录
     */
    public String getImageTempDir() {
        // Only pic/ is ensured; the tmp/ subdirectory is not created here.
        return (getImageDir() + "tmp/");
    }

    public File getImageDirFile() {
        // Images share the phone-show download directory rather than pic/.
        return new File(getPhoneShowDownloadDir());
    }

    public String getImageNameByMD5(String url, String realFile, String ext) {
        String fileName = MD5Helper.md5Encode(url);
        if (fileName == null) {
            return null;
        }
        // The result is the MD5 of the URL followed by ".png", or null when the MD5 is null.
        return fileName + ".png";
    }

    /**
     * 获得splash资源目录
     */
    public String getSplashDir() {
        // Path only; getSplashDirAndEnsureExist creates it.
        return obtainBaseDir() + "splash/";
    }

    /**
     * 获取默认铃音分享图片路径
     * 
     * @return
     */
    public String getSendSongImgPath() {
        // A fixed name, so every share overwrites or reuses the same image.
        String defaultPath = getUserImgDir() + "free_send.jpg";
        return defaultPath;
    }

    /**
     * 获取评论图片路径，名字为空时使用默认名
     */
    public String getCommentImgPath(String imgName) {
        if (StringUtil.isEmptyOrWhiteBlack(imgName)) {
            // Blank names fall back to one fixed file, so successive blank-named comments share
            // comment_img.jpg.
            return getUserImgDir() + "comment_img.jpg";
        }
        return getUserImgDir() + imgName + ".jpg";
    }

    /**
     * 获取配置目录，创建失败返回null
     */
    public String getConfigDir() {
        String path = obtainBaseDir() + "config" + File.separator;
        // Unlike most getters here, failure yields null, so callers must check before use.
        if (ensureDirExist(path)) {
            return path;
        }
        return null;
    }

    /**
     * 加载目录，如果没有，创建该目录，返回改目录地址
     */
    public String getUserImgDir() {
        String path = obtainBaseDir() + "userimg/";
        ensureDirExist(path);
        return path;
    }

    /**
     * getUserImgPath(根据图片名和地址，获取文件路径)
     */
    public String getUserImgPath(String picName, String picLinkAddress) {
        String path = "";
        // A null or whitespace link gives picName.jpg. Otherwise the name is picName plus "_" plus
        // the MD5 name, e.g. "avatar_" + md5 + ".png", falling back to picName.jpg when the MD5 is
        // null.
        if (picLinkAddress == null || "".equals(picLinkAddress.trim())) {
            path = getUserImgDir() + picName + ".jpg";
        } else {
            String fileName = getImageNameByMD5(picLinkAddress, "", "");
            if (fileName == null) {
                path = getUserImgDir() + picName + ".jpg";
            } else {
                path = getUserImgDir() + picName + "_" + fileName;
            }
        }
        return path;
    }

    /**
     * 获取应用安装包路径
     * 
     * @return
     */
    public String getAppSaveDir() {
        String path = obtainBaseDir() + "app/";
        ensureDirExist(path);
        return path;
    }

    /**
     * getSplashDirAndEnsureExist(确保资源目录存在)
     * 
     * @return
     */
    public String getSplashDirAndEnsureExist() {
        String theme = getSplashDir();
        ensureDirExist(theme);
        return theme;
    }

    public String getPhoneShowDownloadDir() {
        StringBuilder dest = new StringBuilder();
        String dir = "";
        // Uses the external storage root after consent, and the internal files dir before it. The
        // same image or video can therefore resolve to different locations across the consent
        // change.
        String externalStorageDir = externalStorageDir();
        if (externalStorageDir != null) {
            dir = externalStorageDir;
        } else {
            dir = internalStorageDir();
        }
        String smartcall = dir + File.separator + "smartcall" + File.separator;
        dest.append(smartcall);
        dest.append("download/");
        ensureDirExist(dest.toString());
        return dest.toString();
    }

    /**
     * 老的到私有目录下
     * */
    public String getOldPhoneShowDownloadDir() {
        // The older location under the base dir, kept alongside the shared smartcall/download
        // path.
        StringBuilder dest = new StringBuilder();
        dest.append(obtainBaseDir());
        dest.append("download/");
        ensureDirExist(dest.toString());
        return dest.toString();
    }

    /**
     * getBaseDir(获取手机基础路径)
     * 
     * @return
     */
    public String getBaseDir() {
        return obtainBaseDir();
    }

    public boolean isExternalStorageAvailabl() {
        // Needs both a mounted state and a positive free size; the size is -1 without consent or
        // on error, so both of those cases report false.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && getSdCardAvailableSize() > 0;
    }

    public long getSdCardAvailableSize() {
        long total = 0L;
        try {
            String sdcard = externalStorageDir();
            if (sdcard == null) {
                // -1 marks "unknown" when the privacy consent is missing.
                return -1;
            }
            // From API 18 the long getters are used. Older APIs cast the int values to long before
            // multiplying, because 4096 bytes times 1,000,000 blocks is 4,096,000,000, which is
            // beyond int range.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                StatFs stat = new StatFs(sdcard);
                total = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            } else {
                StatFs stat = new StatFs(sdcard);
                total = ((long) stat.getBlockSize()) * ((long) stat.getAvailableBlocks());
            }
            return total;
        } catch (Exception e) {
            e.printStackTrace();
            // Any StatFs failure is reported as -1 instead of being thrown.
            return -1;
        }
    }

    public String getPluginBaseDir() {
        String dir = obtainBaseDir() + "plugin/";
        ensureDirExist(dir);
        return dir;
    }

    /** 获取通话录音目录 */
    public static String getCallRecordDir() {
        // Static, so it can be used without the singleton; the directory is ensured but the result
        // is not checked.
        String callrecorddir = obtainBaseDir() + "callrecord" + File.separator;
        ensureDirExist(callrecorddir);
        return callrecorddir;
    }

    /** 获取通话录音文件 */
    public static File getCallRecordFile(String number) {
        File callrecordfile = new File(getCallRecordDir());
        try {
            // createTempFile creates an empty file whose name inserts generated digits between the
            // prefix and ".amr". It throws IOException, turned into null here, when the directory
            // is missing, for example after ensureDirExist refused.
            return File.createTempFile("CallRecord_" + number + "_" + TimeUtil.getYMDHms(System.currentTimeMillis()), ".amr", callrecordfile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public File getWallpaperConfigFile(Context context) {
        // App-private files dir, so no consent or permission check applies.
        return new File(context.getFilesDir(), "wallpaper_config");
    }
    
    /**
     * 设置基础根路径
     * */
    public void init(String mBaseDir) {
        // Although written through this, mBaseDir is static, so it overrides obtainBaseDir for
        // every caller. Callers append names directly, so the value needs a trailing separator;
        // null restores lazy resolution.
        this.mBaseDir = mBaseDir;
    }

    /**
     * 释放单例
     * */
    public void unInit() {
        // Only the instance is cleared; the static base and ring directories keep their values.
        mInstance = null;
    }

    /**
     * recursionDeleteFile(递归删除文件)
     * 
     * @param file
     * @param exlude 被排除的文件路径
     */
    public void recursionDeleteFile(File file, List<String> exlude) {
        // An entry is excluded when its absolute path is in the list; an excluded directory
        // protects its whole subtree.
        boolean path = ((ListUtils.isNotEmpty(exlude) && exlude.contains(file.getAbsolutePath())) ? true : false);
        // 未被排除的文件直接删除
        if (!path && file.isFile()) {
            file.delete();
            return;
        }

        // 目录则递归删除
         if (!path && file.isDirectory()) {
        // An empty or unreadable directory (null listing) stops here. Directories themselves are
        // never deleted, only the files inside them.
        File[] fileList = file.listFiles();
        if (fileList == null || fileList.length == 0) {
        return;
        }
        int len = fileList.length;
         for (int i = 0; i < len; i++) {
         recursionDeleteFile(fileList[i], exlude);
         }
         }
    }

    
    /**
     * 获取天气语音缓存文件路径
     * */
    public String getLocalWeratherTTSCacheDir(String url, String ext) {
        String path = obtainBaseDir() + "weather/tts/";
        ensureDirExist(path);
        // The file name is the URL's MD5 with ext normalised to a leading dot.
        return path + getFileNameByMD5(url, ext);
    }

    /**
     * 获得崩溃收集目录
     */
    public String getCrashCollectDir() {
        // Crash logs go under the storage root, not the base dir, and follow the same
        // consent-based choice.
        String sdcard = externalStorageDir();
        if (sdcard == null) {
            sdcard = internalStorageDir();
        }
        String rootPath = sdcard + File.separator + "kycrash" + File.separator;
        ensureDirExist(rootPath);
        return rootPath;
    }

    /**
     * 获取日志文件
     */
    public File getLogFile(String timeSeries) {
        // The file is not created; timeSeries becomes its name directly under the base dir.
        File file = new File(obtainBaseDir(), timeSeries);
        return file;
    }

    /**
     * getDiskCacheDir(获取缓存路径)
     * 
     * @param context
     * @param uniqueName
     * @return
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // External cache is used when storage is mounted or not removable, and the internal cache
        // when getExternalCacheDir returns null or neither condition holds.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !SDCardHelper.isExternalStorageRemovable()) {
            File extalCacheDir = SDCardHelper.getExternalCacheDir(context);
            if (extalCacheDir == null) {
                cachePath = context.getCacheDir().getPath();
            } else {
                cachePath = extalCacheDir.getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        // uniqueName is appended, but the directory is not created.
        return new File(cachePath + File.separator + uniqueName);
    }

    /** 内部存储目录 */
    private static String internalStorageDir() {
        // Depends on BaseUtils having been given a context before any path method runs.
        return BaseUtils.getContext().getFilesDir().getAbsolutePath();
    }
    
    /**
     * 外部存储根目录，隐私协议没同意时返回null。
     * */
    private static String externalStorageDir() {
        // External storage is never touched before consent; callers fall back to internal storage
        // on null.
        if (notAgreePrivacy()) {    // 隐私协议没同意，直接返回null。
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    private static String obtainBaseDir() {
        // Once set by init or by a resolution after consent, the cached value is returned as is.
        if (mBaseDir != null) {
            return mBaseDir;
        }
        // 隐私政策没同意直接使用内部存储。
        if (notAgreePrivacy()) {    
            // Before consent, the internal path is rebuilt on every call and not cached. The first
            // call after consent therefore switches to the external files dir and caches it.
            return BaseUtils.getContext().getFilesDir().getAbsolutePath() + File.separator + "Download" + File.separator;
        }
        // getExternalFilesDir("") is app-specific external storage, which ensureDirExist treats as
        // app-private through the Android/data check.
        mBaseDir = BaseUtils.getContext().getExternalFilesDir("").getAbsolutePath() + File.separator + "Download" + File.separator;
        return mBaseDir;
    }

    /** 不同步铃声路径，使用旧路径。 */
    private static String obtainRingDir() {
        // A cached ring dir is reused only when it was resolved on external storage.
        if (mRingDir != null) {
            return mRingDir;
        }
        String externalStorageDir = externalStorageDir();
        String dir = (externalStorageDir != null ? externalStorageDir : internalStorageDir());
        dir += File.separator + "Download" + File.separator;
        if (externalStorageDir != null) {
            // Only the external result is cached, so an internal fallback is re-evaluated once
            // consent is given.
            mRingDir = dir;
        }
        return dir;
    }
    
    /** 用户是否同意隐私政策，true不同意，false同意。 */
    public static boolean notAgreePrivacy() {
        SharedPreferencesUtils sp = new SharedPreferencesUtils(BaseUtils.getContext());
        // A missing key reads as false, so until the flag is stored as true the user counts as not
        // having agreed.
        return !sp.getBoolean("use_clause_dialog_315", false);
    }
    
    /** 没有sd读写权限。 */
    private static boolean notHasSdPermission(String dirPath) {
        // 目录是否为内部存储目录
        if (dirPath != null && (dirPath.startsWith("/data/") || dirPath.contains("Android/data/" + BaseUtils.getContext().getPackageName()))) {
            // Paths under /data/ or this app's Android/data folder need no runtime permission.
            return false;
        }
        // Any other path counts as shared storage and is allowed only when this process holds
        // WRITE_EXTERNAL_STORAGE.
        return (BaseUtils.getContext().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED);
    }
    
    public String getAudioCacheDir() {
        // Path only; getAudioCacheFilePath ensures the same directory exists.
        return obtainBaseDir() + "audio_cache/";
    }
    
    /**
     * 获取播放音频的缓存路径
     */
    public String getAudioCacheFilePath(String url) {
        // An empty extension gives the bare MD5 name, matching getAudioCacheFile.
        return getAudioCacheFilePath(url, "");
    }

    /**
     * 获取播放音频的缓存路径
     */
    public String getAudioCacheFilePath(String url, String filename) {
        String path = obtainBaseDir() + "audio_cache/";
        ensureDirExist(path);
        // filename is used as the extension: "mp3" gives md5 + ".mp3".
        String fileName = getFileNameByMD5(url, filename);
        return path + fileName;
    }

    /**
     * 获取歌词文件路径
     * 
     * @return
     */
    public String getLrcCacheDir() {
        // The lrc/ directory is not created here.
        String path = obtainBaseDir() + "lrc/";
        return path;
    }

    /**
     * 根据URL获取歌词文件
     * 
     * @param url
     * @return
     */
    public File getLrcFile(String url) {
        String lrcCacheDir = FolderMgr.getInstance().getLrcCacheDir();
        // md5 + ".lrc" in the lrc directory; the directory may not exist yet.
        String fileName = MD5Helper.md5Encode(url) + ".lrc";
        return new File(lrcCacheDir, fileName);
    }

    /**
     * 获取背景目录
     */
    public String getThemeBackgroundDir() {
        String path = obtainBaseDir() + "theme/background/";
        // Path only; use the EnsureExist variant when writing.
        return path;
    }
    
    /**
     * 获取背景目录,存在创建并存在
     */
    public String getThemeBackgroundDirAndEnsureExist() {
        String path = getThemeBackgroundDir();
        ensureDirExist(path);
        return path;

    }

    public FilePos getAudioFileIfExists(String url, String ringname, String singername, String musicid) {
        // Blank URLs return null before any directory work.
        if (StringUtil.isEmptyOrWhiteBlack(url)) {
            return null;
        }
        // The named download copy in the ring directory wins over the MD5-named copy in
        // audio_cache.
        File downloadFile = getAudioDownloadFile(url, ringname, singername, musicid);
        if (downloadFile != null && downloadFile.exists()) {
            return new FilePos(INDEX_DOWNLOAD, downloadFile);
        }
        File cacheFile = getAudioCacheFile(url);
        if (cacheFile != null && cacheFile.exists()) {
            return new FilePos(INDEX_CACHE, cacheFile);
        }        
        return null;
    }

    /**
     * 获得裁剪临时目录
     * */
    public String getCropTmpDir() {
        // The crop temp directory is kept apart from tmp/ used by the video helpers.
        String path = obtainBaseDir() + "tmp_crop/";
        ensureDirExist(path);
        return path;
    }

    /**
     * 获得临时目录
     * */
    public String getTmpDir() {
        String path = obtainBaseDir() + "tmp/";
        ensureDirExist(path);
        return path;
    }

    /**
     * 获得裁剪图片保存目录
     */
    public String getCropImgDir() {
        String path = obtainBaseDir() + "cropimg/";
        ensureDirExist(path);
        return path;
    }

    /**
     * 获得视频背景音乐文件目录，
     * 
     */
    public String getVideoBgmDir() {
        String path = obtainBaseDir() + "bgm" + File.separator;
        ensureDirExist(path);
        return path;
    }

    /**
     * 获得视频文件路径
     * */
    public String getMvDiyVideoPath(String bgmName) {
        String path = obtainBaseDir() + "video/";
        ensureDirExist(path);
        // The formatted timestamp keeps successive outputs for the same bgmName apart.
        String time = TimeUtil.getYMDHms(System.currentTimeMillis());
        return path + bgmName + "_" + time + ".mp4";
    }

    /**
     * 获得临时文件路径
     * */
    public String getMvDiyTmpVideoPath() {
        // These video helpers share tmp/; names differ only by the millisecond clock and suffix.
        String path = obtainBaseDir() + "tmp/";
        ensureDirExist(path);
        long curTime = System.currentTimeMillis();
        return path + curTime + ".mp4";
    }

    /**
     * 获得封面图片路径
     * */
    public String getMvDiyThumbPath() {
        String path = obtainBaseDir() + "tmp/";
        ensureDirExist(path);
        // A fixed name, so each new thumbnail replaces the previous one at the same path.
        return path + "thumb.jpg";
    }

    /**
     * 获得音乐与视频合成之后的路径
     * */
    public String getMvDiyMuxedVideoPath() {
        String path = obtainBaseDir() + "tmp/";
        ensureDirExist(path);
        long curTime = System.currentTimeMillis();
        // The "_recordfinal" suffix separates this output from "_compose" files made in the same
        // millisecond.
        return path + curTime + "_recordfinal.mp4";
    }

    /**
     * 获得音乐与视频合成之后的临时路径
     * */
    public String getMvDiyComposedVideoPath() {
        String path = obtainBaseDir() + "tmp/";
        ensureDirExist(path);
        long curTime = System.currentTimeMillis();
        return path + curTime + "_compose.mp4";
    }

    /**
     * 获取视频临时文件夹
     * */
    public String getMvFileSavePath(String tmpMvPrefix) {
        // Rooted like getPhoneShowDownloadDir. The result has no trailing separator, so callers
        // must add one before appending names.
        String sdcard = externalStorageDir();
        if (sdcard == null) {
            sdcard = internalStorageDir();
        }
        String mvPath = sdcard + File.separator + "smartcall" + File.separator + "download" + File.separator + tmpMvPrefix;
        ensureDirExist(mvPath);
        return mvPath;
    }

    /**
     * 获得和加背景音乐临时路径
     * */
    public String getAddBgmTmpDir() {
        String path = obtainBaseDir() + "tmp/addbgm/";
        ensureDirExist(path);
        return path;
    }

    /**
     * 获得mvphoneshow目录，可带子目录
     * */
    public String getMvphoneshowDir(String sub) {
        String path = obtainBaseDir() + "mvphoneshow" + File.separator;
        if (StringUtil.isNotEmpty(sub)) {
            // The optional sub level is appended with a separator, so the result always ends in
            // one.
            path += sub + File.separator;
        }
        ensureDirExist(path);
        return path;
    }

    /**
     * 获得和加视频根目录
     * */
    public String getMvphoneshowRootDir() {
        String path = obtainBaseDir() + "mvphoneshow" + File.separator;
        ensureDirExist(path);
        return path;
    }

    /**
     * 获取要删除的文件空间大小
     */
    public long calcFileSize(File path, List<String> excludePaths) {
        try {
            // The root itself is never checked against the exclusions; a plain file returns its
            // length.
            if (path.isFile()) {
                return path.length();
            } else if (path.isDirectory()) {
                long length = 0;
                File[] f = path.listFiles();

                if (f == null || f.length == 0) {
                    return length;
                }

                int len = f.length;
                for (int i = 0; i < len; i++) {
                    // Exclusions apply only to direct children. Deeper levels use the
                    // single-argument overload, so excluded paths further down are still counted.
                    if (ListUtils.isEmpty(excludePaths) || !excludePaths.contains(f[i].getAbsolutePath())) {
                        length += calcFileSize(f[i]);
                    }
                }

                return length;
            }
        } catch (Exception e) {
        }
        // Any exception, or a path that is neither file nor directory, gives 0, and partial sums
        // are lost.
        return 0;
    }

    /**
     * 获取要删除的文件空间大小
     */
    public long calcFileSize(File path) {
        // No exception handling here, unlike the overload with exclusions.
        if (path.isFile()) {
            return path.length();
        } else if (path.isDirectory()) {
            long length = 0;
            File[] f = path.listFiles();

            if (f == null || f.length == 0) {
                return length;
            }

            int len = f.length;
            for (int i = 0; i < len; i++) {
                // A long accumulator, so large trees do not overflow int range.
                length += calcFileSize(f[i]);
            }

            return length;
        }
        return 0;
    }

    /**
     * 删除一个目录下所有文件夹
     */
    public static void recursionDeleteFile(File file) {
        // Only files are deleted; the directory tree stays in place, emptied.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] fileList = file.listFiles();
            if (fileList == null || fileList.length == 0) {
                return;
            }
            int len = fileList.length;
            for (int i = 0; i < len; i++) {
                recursionDeleteFile(fileList[i]);
            }
        }
    }

    public static void deleteTempFile(String path) {
        if(TextUtils.isEmpty(path)) {
            return ;
        }
        
        File fileDest = new File(path);
        // Only direct children ending in TEMP_SUF are removed; subdirectories are not searched,
        // and a plain-file path is ignored.
        if(fileDest.isDirectory()) {
           File[] fileList = fileDest.listFiles();    
           if(fileList == null || fileList.length == 0) {
               return ;
           }
           for(File file : fileList) {
              String fileName = file.getAbsolutePath();
              if(fileName != null && fileName.endsWith(TEMP_SUF)) {
                  file.delete();
              }
           }
        }       
    }
    
    /**
     * 获取临时下载文件名字
     * @param fileName
     * @return
     */
    public String getTempFileName(String fileName) {
        if(fileName != null) {
            // Pairs with deleteTempFile, which removes names ending in this suffix; null passes
            // through as null.
            return fileName + TEMP_SUF;
        }
        return fileName;
    }
    
}
