package com.iflytek.phoneshow.utils;

import android.net.Uri;

import com.iflytek.phoneshow.constant.FileConstant;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;

import java.io.File;

/**
 * 来电秀主题的缓存路径（都在 FileConstant 的根目录下）
 */
public class CacheUtil {

    /** 主题下载和解压目录 */
    public static String getCacheDownloadPath() {
        return FileConstant.getThemeListPath();
    }

    /** 主题 uuid 解压后的目录 */
    public static String getThemePath(String uuid) {
        return getCacheDownloadPath() + File.separator + uuid;
    }

    /** 旧版本保存主题的目录（主题构建工作目录下） */
    public static String getOldThemePath(String uuid) {
        return FileConstant.getThemeBuilderWorkFilePath() + File.separator + uuid;
    }

    /** 主题已下载并解压时返回其目录，否则为 null */
    public static String checkResourceIsExist(String uuid) {
        File dir = new File(getThemePath(uuid));
        if (dir.isDirectory()) {
            String[] names = dir.list();
            if (names != null && names.length > 0) {
                return dir.getAbsolutePath();
            }
        }
        return null;
    }

    /** 主题已下载并解压时返回其目录；当前目录没有时再找旧版本目录；都没有时为 null */
    public static String checkResourceIsExist(ThemeDetailInfo info) {
        String path = checkResourceIsExist(info.uuid);
        if (path == null) {
            File old = new File(getOldThemePath(info.uuid));
            String[] names = old.list();
            if (old.isDirectory() && names != null && names.length > 0) {
                path = old.getAbsolutePath();
            }
        }
        return path;
    }

    /** 用户自选图片 / 视频的保存目录，以分隔符结尾 */
    public static String getFilesPath() {
        String path = FileConstant.getThemeBuilderWorkFilePath() + File.separator + "files" + File.separator;
        new File(path).mkdirs();
        return path;
    }

    /** 由 uri 生成唯一的文件名：路径的哈希加原扩展名 */
    public static String getUriUniqueName(Uri uri) {
        String s = uri.toString();
        String last = uri.getLastPathSegment();
        String ext = "";
        if (last != null) {
            int dot = last.lastIndexOf('.');
            if (dot >= 0) {
                ext = last.substring(dot);
            }
        }
        return AppTools.MD5(s) + ext;
    }
}
