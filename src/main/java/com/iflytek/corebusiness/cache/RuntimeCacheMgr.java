/*
 * Holds values that should last only for this process run, as a lazily created singleton: the last
 * splash ad load time, the search hot words and the video VIP discount activity. clear() resets
 * all three to empty, so the next reader sees no cached value and has to load it again.
 */
package com.iflytek.corebusiness.cache;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.biz.MVVipDiscountAct;

import java.util.ArrayList;

/**
 * 进程内运行时缓存，退出首页时清空
 */
public class RuntimeCacheMgr {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RuntimeCacheMgr sInstance;

    /**
     * 上次加载闪屏广告的时间（毫秒）
     */
    public long mLastLoadAdTime;

    /**
     * 搜索热词（本次运行内只请求一次）
     */
    private ArrayList<Word> mSearchHotWords;

    /**
     * 视频会员优惠活动
     */
    private MVVipDiscountAct mMVVipAct;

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

    public ArrayList<Word> getSearchHotWords() {
        // Returns the held list itself, not a copy, so changes a caller makes show up for every
        // later reader.
        return mSearchHotWords;
    }

    public void setSearchHotWords(ArrayList<Word> words) {
        mSearchHotWords = words;
    }

    public MVVipDiscountAct getMVVipAct() {
        return mMVVipAct;
    }

    public void setMVVipAct(MVVipDiscountAct act) {
        mMVVipAct = act;
    }

    public void clear() {
        // Zero means no splash ad load time is recorded for this run.
        mLastLoadAdTime = 0;
        mSearchHotWords = null;
        mMVVipAct = null;
    }
}
