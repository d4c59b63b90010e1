/*
 * Supplies the color-ring setting page to the shared H5 preloading base as one lazily created
 * instance. It uses the same string resource that ColorRingSetActivity loads.
 */
package com.iflytek.kuyin.bizringbase.colorring;

import android.content.Context;

import com.iflytek.corebusiness.webview.H5PagePreloader;
import com.iflytek.kuyin.bizringbase.R;

/**
 * 设置彩铃的H5页面（ColorRingSetActivity 打开的页面），首页启动时预加载
 */
public class ColorRingSetMgr extends H5PagePreloader {

    private static volatile ColorRingSetMgr sInstance;

    private ColorRingSetMgr() {
    }

    /**
     * Double-checked locking on the class. The volatile field makes the finished instance visible
     * to other threads.
     */
    public static ColorRingSetMgr getInstance() {
        if (sInstance == null) {
            synchronized (ColorRingSetMgr.class) {
                if (sInstance == null) {
                    sInstance = new ColorRingSetMgr();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getUrl(Context context) {
        return context.getString(R.string.biz_rb_colorring_set_url);
    }
}
