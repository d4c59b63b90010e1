/*
 * Builds, and usually creates, the app's storage directories under a configurable root, which by
 * default is a diyring_download folder on external storage. Most directory getters call ensureDir
 * before returning, so callers get a directory that exists; getSplashDir and getAudioCacheDir only
 * build the string. It also derives cache file names for ringtones, audio, themes and smart-call
 * images. Each get*CacheEntry method checks a primary location and then a fallback, and tags the
 * hit as type 1 or 2 in a CacheEntry. The recursive delete and size helpers that need an instance
 * are reached through getInstance.
 */
package com.iflytek.ui.helper;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.iflytek.common.util.CollectionUtils;
import com.iflytek.utility.FileNameUtils;
import com.iflytek.utility.FileSuffixUtils;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.util.List;

public final class StoragePaths {

    /** -- 缓存文件的root目录 -- **/
    private static final String defaultRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "diyring_download" + File.separator;


    /**
     * Created lazily on the first getInstance call.
     */
    private static StoragePaths instance = null;
    /**
     * Read on every call, so setRootDir affects paths built afterwards, while paths already
     * returned keep the old root.
     */
    public static String rootDir = defaultRootDir;

    /**
     * 私有方法不能使用
     */
    private StoragePaths() {
    }

    public static StoragePaths getInstance() {
        if(instance == null) {
            instance = new StoragePaths();
        }
        return instance;
    }

    /**
     * Child names are appended directly, so dir must end with a separator: "/x/" gives "/x/ring/",
     * but "/x" would give "/xring/".
     */
    public static void setRootDir(String dir) {
        rootDir = dir;
    }

    public static String getRootDir() {
        return rootDir;
    }

    public static String getMvPhoneShowDir() {
        String mvPhoneShowPath = rootDir + "mvphoneshow" + File.separator;
        ensureDir(mvPhoneShowPath);
        return mvPhoneShowPath;
    }

    public static String getMvPhoneShowDirFor(String childName) {
        String parentPath = rootDir + "mvphoneshow" + File.separator;
        // A blank childName returns the mvphoneshow directory itself.
        if(StringUtils.isNotBlank(childName)) {
            parentPath += childName + File.separator;
        }
        ensureDir(parentPath);
        return parentPath;
    }

    public static String getConfigDir() {
        String dir = rootDir + "config" + File.separator;
        // The only getter that reports failure: it returns null when the directory cannot be
        // created, whereas the others return the path either way.
        if (!ensureDir(dir)) {
            return null;
        }
        return dir;
    }

    public static String getRingDir() {
        String ringDirPath = rootDir + "ring/";
        ensureDir(ringDirPath);
        return ringDirPath;
    }

    public static String getPicDir() {
        String appSplashDirPath = rootDir + "pic/";
        ensureDir(appSplashDirPath);
        return appSplashDirPath;

    }

    public static String getSplashDir() {
        // Does not create the directory.
        return rootDir + "splash/";
    }

    /**
     * A regular file at the path is deleted so a directory can take its place. mkdirs then creates
     * any missing parents, and false means creation failed.
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        if(dir.exists()) {
            if(dir.isDirectory()) {
                return true;
            } else {
                dir.delete();
            }
        }
        return dir.mkdirs();
    }

    public static boolean isExternalStorageAvailable() {
        // Requires both a mounted state and positive free space; the -1 error value counts as
        // unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && getAvailableStorageSize() > 0;
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableStorageSize() {  // bytes
        try {
            // API 18 and later use the long getters; the older branch uses the int ones,
            // multiplied as long.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSizeLong();
                long availableBlocks = stat.getAvailableBlocksLong();
                return availableBlocks * blockSize;
            } else {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getAvailableBlocks();
                return availableBlocks * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // -1 signals that StatFs could not be queried.
        return -1;
    }

    public static String getUserImgDir() {
        String imgDir = rootDir + "userimg/";
        ensureDir(imgDir);
        return imgDir;
    }

    public static String getAudioCachePath(String audioname, String audiotag) {
        String cacheDirPath = rootDir + "audio_cache/";
        ensureDir(cacheDirPath);
        // The name comes from buildFileName; a name "song" with tag "mp3" gives audio_cache/ plus
        // the safe name and ".mp3".
        return cacheDirPath + buildFileName(audioname, audiotag);
    }

    public static String getAudioCacheDir() {
        // Unlike getAudioCachePath, this does not create the directory.
        return rootDir + "audio_cache/";
    }

    /**
     * type is 1 when found at the primary location and 2 at the fallback, as set by the
     * get*CacheEntry methods.
     */
    public static final class CacheEntry {
        public int type;
        public File file;
        public Object tag;

        /** 将该文件中的数据拷贝到另一个文件中 **/
        public void copyTo(File dest) {
            FileUtils2.copyFile(file, dest, true, false);//将缓存的文件拷贝为真正的文件
        }

        private CacheEntry(int type, File file) {
            this.type = type;
            this.file = file;
        }
    }

    /**
     * Builds the name with buildCacheFileName inside the ring directory, which this call creates;
     * the file itself is not created.
     */
    public static File getRingFile(String audiopath, String audiotag, String audioname, String cSource) {
        String ringDirPath = getRingDir();
        String extName = buildCacheFileName(audiotag, audioname, cSource, audiopath);
        File cacheFile = new File(ringDirPath, extName);
        return cacheFile;
    }

    /**
     * Tag "mp3" and tag ".mp3" both give the ".mp3" suffix. A null tag returns the safe base name
     * alone, and a null name, or a null safe name, returns null.
     */
    public static String buildFileName(String audioname, String audiotag) {
        if (audioname == null) {
            return null;
        }
        String base = FileNameUtils.toFileName(audioname);
        if (base == null) {
            return null;
        }
        if (audiotag == null) {
            return base;
        }
        String extName = audiotag;
        if (!audiotag.startsWith(".")) {
            extName = "." + audiotag;
        }
        base += extName;
        return base;
    }

    /**
     * "a.mp3" becomes "a.mp3.temp"; null stays null.
     */
    public static String getTempFileName(String fname) {
        if (fname == null) {
            return null;
        }
        return fname + ".temp";
    }

    /**
     * The name is derived from the path alone; the directory is not created here.
     */
    public static File getAudioCacheFile(String audiopath) {
        String cacheDirPath = getInstance().getAudioCacheDir();
        String fileName = FileNameUtils.toFileName(audiopath);
        File cacheFile = new File(cacheDirPath, fileName);
        return cacheFile;
    }

    /**
     * Deletes files whose absolute path is not in exceptFileList. Directories are walked but never
     * removed, and even an excluded directory is still descended into.
     */
    public final void deleteExcept(File file, List<String> exceptFileList) {
        boolean isExced = CollectionUtils.isNotEmpty(exceptFileList) && exceptFileList.contains(file.getAbsolutePath());
        if(!isExced && file.isFile()) {
            file.delete();
        } else if(file.isDirectory()) {
            File[] files = file.listFiles();
            if(files != null && files.length != 0) {
                for(File childFile : files) {
                    this.deleteExcept(childFile, exceptFileList);
                }
            }
        }
    }

    /**
     * Removes files only, so the directory tree remains, emptied.
     */
    public static void deleteRecursively(File file) {
        if(file.isFile()) {
            file.delete();
        } else if(file.isDirectory()) {
            File[] files = file.listFiles();
            if(files != null && files.length != 0) {
                for(File childFile : files) {
                    deleteRecursively(childFile);
                }
            }
        }
    }

    /**
     * Exclusions are checked only against the direct children of file, and deeper levels are
     * summed by getSize without the list. An exception is swallowed, and the total reached so far
     * is returned.
     */
    public final long getSizeExcept(File file, List<String> exceptFileList) {
        long size = 0;
        try {
            if(file.isFile()) {
                size = file.length();
            } else if(file.isDirectory()) {
                File[] files = file.listFiles();
                if(files != null && files.length != 0) {
                    for(File childFile : files) {
                        if(CollectionUtils.isEmpty(exceptFileList) || !exceptFileList.contains(childFile.getAbsolutePath())) {
                            size += this.getSize(childFile);
                        }
                    }
                }
            }
        } catch(Exception e) {
        }
        return size;
    }

    /**
     * A missing path adds 0, since it is neither a file nor a directory.
     */
    public final long getSize(File file) {
        long size = 0L;
        if(file.isFile()) {
            size = file.length();
        } else if(file.isDirectory()) {
            File[] files = file.listFiles();
            if(files != null && files.length != 0) {
                for(File childFile : files) {
                    size += this.getSize(childFile);
                }
            }
        }
        return size;
    }

    public static String getMyWorksDir() {
        File file = new File(rootDir + "my_works");
        // A plain file named my_works is removed so the directory can be created.
        if(file.exists() && file.isFile()) {
            file.delete();
        }

        String dir = rootDir + "my_works/";
        ensureDir(dir);
        return dir;
    }


    public static String getSmartCallDownloadDir() {
        String tag = "smartcall";
        // Lives directly under external storage, outside rootDir, so setRootDir does not move it.
        String firstLevelDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + tag + File.separator;
        String cachePath = firstLevelDir + "download/";
        ensureDir(cachePath);
        return cachePath;
    }

    public static String getDownloadDir() {
        String tag = "download";
        String cachePath = rootDir + tag + "/";
        ensureDir(cachePath);
        return cachePath;
    }

    public static String getCurrentThemeDir() {
        String tag = "currenttheme";
        String cachePath = rootDir + tag + "/";
        ensureDir(cachePath);
        return cachePath;
    }

    public static File getFileWithSuffix(String parentDir, String name, String ext) {
        StringUtils.isBlank(FileUtils2.getExtension(name));
        // ext is appended as given, so it must include its dot.
        String fileName = FileNameUtils.toFileName(name) + ext;

        File datFilePath = new File(parentDir, fileName);
        return datFilePath;
    }

    public static File getSmartCallDatFile(String datUrl) {
        return getFileWithSuffix(getSmartCallDownloadDir(), datUrl, ".dat");
    }

    public static File getSmartCallFile(String smartCallIconUrl) {
        File cacheDir = new File(getSmartCallDownloadDir());

        String ext = FileUtils2.getExtension(smartCallIconUrl);
        // The url's extension gets a leading dot; a blank extension falls back to ".jpg".
        if (StringUtils.isBlank(ext)) {
            ext = ".jpg";
        } else {
            ext = "." + ext;
        }

        String fileName = FileNameUtils.toFileName(smartCallIconUrl);
        fileName += ext;
        File cacheFile = new File(cacheDir, fileName);
        return cacheFile;
    }

    /**
     * Checks the current theme directory first (type 1), then the smart-call directory (type 2). A
     * blank url, or no existing file, returns null, and both directories are created along the
     * way.
     */
    public static CacheEntry getThemeCacheEntry(String datUrl) {
        CacheEntry entry = null;
        if (!StringUtils.isBlank(datUrl)) {
            File themeFile = getFileWithSuffix(getCurrentThemeDir(), datUrl, ".dat");
            if (themeFile.exists()) {
                entry = new CacheEntry(1, themeFile);
            } else {
                File smartcallFile = getSmartCallDatFile(datUrl);
                if (smartcallFile != null && smartcallFile.exists()) {
                    entry = new CacheEntry(2, smartcallFile);
                }
            }
        }
        return entry;
    }

    /**
     * Returns the cached smart-call file as type 1, otherwise the resolver's file as type 2 if it
     * exists; a null resolver skips the fallback.
     */
    public static CacheEntry getCacheEntry(String smartCallIconUrl, FileResolver resolver) {
        CacheEntry entry = null;
        if (!StringUtils.isBlank(smartCallIconUrl)) {
            File cacheFile = getSmartCallFile(smartCallIconUrl);
            if (cacheFile.exists()) {
                entry = new CacheEntry(1, cacheFile);
            } else if (resolver != null) {
                File resolvedFile = resolver.resolve(smartCallIconUrl);
                if (resolvedFile != null && resolvedFile.exists()) {
                    entry = new CacheEntry(2, resolvedFile);
                }
            }
        }
        return entry;
    }

    /**
     * Checks the ring directory file first (type 1), then the audio cache file keyed on audiopath
     * (type 2); a blank path returns null.
     */
    public static CacheEntry getAudioCacheEntry(String audiopath, String audiotag, String audioname, String cSource) {
        CacheEntry entry = null;
        if (!StringUtils.isBlank(audiopath)) {
            File ringFile = getRingFile(audiopath, audiotag, audioname, cSource);
            if (ringFile.exists()) {
                entry = new CacheEntry(1, ringFile);
            } else {
                File cachefile = getAudioCacheFile(audiopath);
                if (cachefile.exists()) {
                    entry = new CacheEntry(2, cachefile);
                }
            }
        }
        return entry;
    }

    /**
     * Returns null only when both tag and name are blank. '*' is replaced with 'x' in both. The
     * name is "tag_source_name" made safe for a file name, followed by the suffix taken from
     * audiopath.
     */
    public static final String buildCacheFileName(String audiotag, String audioname, String cSource, String audiopath) {
        String base = null;
        if (StringUtils.isBlank(audiotag) && StringUtils.isBlank(audioname)) {
            return base;
        }
        if (StringUtils.isNotBlank(audiotag)) {
            audiotag = audiotag.replaceAll("[*]", "x");
        }
        if (StringUtils.isNotBlank(audioname)) {
            audioname = audioname.replaceAll("[*]", "x");
        }
        // A null tag or source shows up as "null" in the joined text; tag null, source "s" and
        // name "n" give "null_s_n" before sanitising.
        base = audiotag + "_" + cSource + "_" + audioname;
        base = FileNameUtils.toFileName(base);
        base += FileSuffixUtils.getSuffix(audiopath);

        return base;
    }

    /**
     * Supplies the fallback file that getCacheEntry checks when no cached smart-call file exists.
     */
    public interface FileResolver {
        File resolve(String url);
    }

    /** 我的作品 **/
    public static String getMyWorksPcmPath(String name) {
        // Current millis follow the name directly, so each call yields a new path such as "rec" +
        // millis + ".pcm"; the directory is created first.
        return getMyWorksDir() + name + java.lang.System.currentTimeMillis() + ".pcm";
    }

    public static String getMyWorksFilePath(String name, String extName) {
        // extName is appended as given, so it needs its own dot.
        return getMyWorksDir() + name + java.lang.System.currentTimeMillis() + extName;
    }

    /** 裁剪相关 **/

    public static String getCropImgDir() {
        // Like the other directory getters, this creates the directory and returns it with a
        // trailing separator.
        final String dir = StoragePaths.getRootDir() + "cropimg" + File.separator;
        ensureDir(dir);
        return dir;
    }

    public static String getTmpCropDir() {
        final String tmpDir = StoragePaths.getRootDir() + "tmp_crop" + File.separator;
        ensureDir(tmpDir);
        return tmpDir;
    }

    /** 选图界面返回的照片（裁剪处理后）所在的目录 */
    public static String getSelectedPhotoDir() {
        final String dir = StoragePaths.getRootDir() + "selected_photo" + File.separator;
        ensureDir(dir);
        return dir;
    }

    public static String getAppDir() {
        // Built from getRootDir, so it follows any earlier setRootDir call.
        final String file = StoragePaths.getRootDir() + "app" + File.separator;
        ensureDir(file);
        return file;
    }
}
