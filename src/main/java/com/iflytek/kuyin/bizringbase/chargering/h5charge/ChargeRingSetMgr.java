/*
 * Supplies the monthly charge-ring purchase page to the shared H5 preloading base as one lazily
 * created instance. The URL is read from a string resource through whichever context the caller
 * passes.
 */
package com.iflytek.kuyin.bizringbase.chargering.h5charge;

import android.content.Context;

import com.iflytek.corebusiness.webview.H5PagePreloader;
import com.iflytek.kuyin.bizringbase.R;

/**
 * 包月铃声购买的H5页面，首页启动时预加载
 */
public class ChargeRingSetMgr extends H5PagePreloader {

    private static volatile ChargeRingSetMgr sInstance;

    private ChargeRingSetMgr() {
    }

    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both passed the outer one from each building an instance.
     */
    public static ChargeRingSetMgr getInstance() {
        if (sInstance == null) {
            synchronized (ChargeRingSetMgr.class) {
                if (sInstance == null) {
                    sInstance = new ChargeRingSetMgr();
                }
            }
        }
        return sInstance;
    }

    @Override
    public String getUrl(Context context) {
        return context.getString(R.string.biz_rb_charge_ring_url);
    }
}
