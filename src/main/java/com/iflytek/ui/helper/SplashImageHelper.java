package com.iflytek.ui.helper;

import android.content.Context;

import com.iflytek.http.protocol.querysplashimages.QuerySplashImagesResult;
import com.iflytek.http.protocol.querysplashimages.SplashImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 闪屏图片：读出缓存的闪屏配置（见 SplashImageManager），并挑出下一张需要下载的图片。
 */
public final class SplashImageHelper {

    /** A set of splash images; the first one is the one shown or fetched. */
    public static final class SplashImageSet {
        private final List<SplashImageItem> mItems;

        public SplashImageSet(List<SplashImageItem> items) {
            mItems = items == null ? Collections.<SplashImageItem>emptyList() : items;
        }

        public SplashImageItem getCurrentItem() {
            return mItems.isEmpty() ? null : mItems.get(0);
        }

        /** The local file of the current image, or null. */
        public String getLocalPath() {
            SplashImageItem item = getCurrentItem();
            return item == null ? null : item.getFilePath();
        }

        public String getLinkUrl() {
            SplashImageItem item = getCurrentItem();
            return item == null ? null : item.mLinkUrl;
        }
    }

    /** The cached splash configuration; null when none is cached. */
    public final QuerySplashImagesResult splashImagesResult;

    public SplashImageHelper(Context context) {
        splashImagesResult = new SplashImageManager(context).result;
    }

    /** The first valid image that has not timed out and is not on disk yet, or null. */
    public SplashImageSet getImageToDownload() {
        if (splashImagesResult == null || splashImagesResult.isEmpty()) {
            return null;
        }
        for (SplashImageItem item : splashImagesResult.getImageList()) {
            if (item == null || !item.isValid() || item.isTimeout()) {
                continue;
            }
            String path = item.getFilePath();
            if (path == null || !new File(path).exists()) {
                List<SplashImageItem> one = new ArrayList<SplashImageItem>();
                one.add(item);
                return new SplashImageSet(one);
            }
        }
        return null;
    }
}
