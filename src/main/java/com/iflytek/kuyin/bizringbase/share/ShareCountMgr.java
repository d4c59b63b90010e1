/*
 * Keeps a per-day share counter in a private SharedPreferences file, stored as a day string plus a
 * count. The single instance needs init before anything is saved. load then replaces a count saved
 * under another day with 0, and addShareCount reloads before it increments, so a day change is
 * caught at that point.
 */
package com.iflytek.kuyin.bizringbase.share;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 分享次数：记录当天的分享次数，跨天清零
 */
public class ShareCountMgr {

    private static final String SP_NAME = "share_count";
    private static final String KEY_DAY = "day";
    private static final String KEY_COUNT = "count";

    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile ShareCountMgr sInstance;

    private SharedPreferences mSp;
    private int mTodayCount;

    private ShareCountMgr() {
    }

    public static ShareCountMgr getInstance() {
        if (sInstance == null) {
            synchronized (ShareCountMgr.class) {
                if (sInstance == null) {
                    sInstance = new ShareCountMgr();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mSp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        load();
    }

    /**
     * 首页启动后：客户端可能跨天常驻，重新按当天读取
     */
    public void initH5() {
        if (mSp != null) {
            load();
        }
    }

    public int getTodayShareCount() {
        // Returns the cached value without re-reading it, so a day change shows only after the
        // next init, initH5 or addShareCount.
        return mTodayCount;
    }

    public void addShareCount() {
        if (mSp != null) {
            load();
        }
        // Without init the count still rises, but only in memory. Example: with a stored count of
        // 4 for today, load reads 4, this line makes it 5, and 5 is written back.
        mTodayCount++;
        if (mSp != null) {
            mSp.edit().putString(KEY_DAY, today()).putInt(KEY_COUNT, mTodayCount).apply();
        }
    }

    private void load() {
        String day = mSp.getString(KEY_DAY, null);
        // A missing day on first run also compares false, so counting starts from 0.
        if (today().equals(day)) {
            mTodayCount = mSp.getInt(KEY_COUNT, 0);
        } else {
            mTodayCount = 0;
            mSp.edit().putString(KEY_DAY, today()).putInt(KEY_COUNT, 0).apply();
        }
    }

    private static String today() {
        // Locale.US keeps the digits ASCII. The date uses the device's default time zone, which
        // decides when the count resets.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
