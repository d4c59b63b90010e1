/*
 * Keeps only the handler of the latest download; each download call replaces it and uses a new
 * HttpUtils.
 */
package com.iflytek.phoneshow.services;

import com.iflytek.phoneshow.domain.ThemeDetailInfo;
import com.iflytek.phoneshow.utils.CacheUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.a.d;

import java.io.File;

/**
 * 重新下载一个已有主题的资源包（到下载目录的 uuid_res.zip），解压由回调完成；cancel() 停止下载。
 */
public class ThemeResDownload {

    private HttpHandler<File> mHandler;

    public void download(ThemeDetailInfo info, d<File> callBack) {
        new File(CacheUtil.getCacheDownloadPath()).mkdirs();
        // The _res suffix keeps this file apart from the uuid.zip that ThemeDownloadUtil writes.
        String target = CacheUtil.getCacheDownloadPath() + File.separator + info.uuid + "_res.zip";
        mHandler = new HttpUtils().download(info.zipUrl, target, callBack);
    }

    public void cancel() {
        if (mHandler != null) {
            // Calls a() on the latest handler only; does nothing before the first download.
            mHandler.a();
        }
    }
}
