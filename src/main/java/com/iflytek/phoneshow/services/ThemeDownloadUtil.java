/*
 * Process-wide singleton that downloads a theme zip into the cache download folder, named by the
 * theme uuid, which also serves as the task id. On success it unzips into CacheUtil.getThemePath
 * for that uuid before the caller's callback runs; for example uuid abc downloads to abc.zip
 * there.
 */
package com.iflytek.phoneshow.services;

import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.iflytek.phoneshow.utils.ZipUtils;
import com.lidroid.xutils.http.a.d;

import java.io.File;

/**
 * 下载主题包（以主题 uuid 为任务 id），下载完成后先解压到主题目录，再交给回调。
 */
public class ThemeDownloadUtil extends DownloadUtil {

    private static ThemeDownloadUtil sInstance;

    public static synchronized ThemeDownloadUtil getInstance() {
        if (sInstance == null) {
            sInstance = new ThemeDownloadUtil();
        }
        return sInstance;
    }

    public DownloadTask download(ThemeDetailInfo info, d<File> callBack) {
        new File(CacheUtil.getCacheDownloadPath()).mkdirs();
        String target = CacheUtil.getCacheDownloadPath() + File.separator + info.uuid + ".zip";
        return addTask(info.uuid, info.zipUrl, target, callBack);
    }

    @Override
    protected void onTaskSuccess(DownloadTask task, File file) {
        ZipUtils.unzip(file.getAbsolutePath(), CacheUtil.getThemePath(task.getTaskId()));
    }
}
