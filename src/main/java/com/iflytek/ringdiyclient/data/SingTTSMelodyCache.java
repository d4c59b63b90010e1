/*
 * Lazily creates one shared instance; unInit clears the static reference so the next getInstance
 * builds a new one, and the context argument is not used.
 */
package com.iflytek.ringdiyclient.data;

import android.content.Context;

/**
 * 唱歌合成旋律的缓存：进程内单例，框架退出时由unInit释放，下次getInstance重新建立
 */
public class SingTTSMelodyCache
{
    private static SingTTSMelodyCache mInstance = null;

    public static synchronized SingTTSMelodyCache getInstance(Context c)
    {
        if (mInstance == null)
        {
            mInstance = new SingTTSMelodyCache();
        }
        return mInstance;
    }

    /**
     * 释放共享的实例
     */
    public synchronized void unInit()
    {
        mInstance = null;
    }
}
