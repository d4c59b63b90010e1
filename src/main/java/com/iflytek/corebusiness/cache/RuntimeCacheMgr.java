package com.iflytek.corebusiness.cache;

/**
 * 进程内运行时缓存，退出首页时清空
 */
public class RuntimeCacheMgr {

    private static volatile RuntimeCacheMgr sInstance;

    /**
     * 上次加载闪屏广告的时间（毫秒）
     */
    public long mLastLoadAdTime;

    private RuntimeCacheMgr() {
    }

    public static RuntimeCacheMgr getInstance() {
        if (sInstance == null) {
            synchronized (RuntimeCacheMgr.class) {
                if (sInstance == null) {
                    sInstance = new RuntimeCacheMgr();
                }
            }
        }
        return sInstance;
    }

    public void clear() {
        mLastLoadAdTime = 0;
    }
}
