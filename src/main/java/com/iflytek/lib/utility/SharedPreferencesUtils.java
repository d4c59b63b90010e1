/*
 * Wraps the app's default preferences file (the package name plus "_preferences", the same name
 * Android's default preferences use) with typed setters and getters. Each put opens its own
 * editor. Most puts save with apply, so a value can be read at once while the disk write happens
 * in the background; one boolean setter can commit synchronously instead. Getters called without a
 * default return null, false or 0.
 */
package com.iflytek.lib.utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's default preferences, with typed put/get.
 */
public class SharedPreferencesUtils {

    /**
     * The three getters below all return this same instance.
     */
    private final SharedPreferences mSp;

    public SharedPreferencesUtils(Context context) {
        // In an Application's attachBaseContext there is no application context yet.
        Context app = context.getApplicationContext();
        // The context must not be null, and the file name comes from the given context's package
        // either way.
        mSp = (app != null ? app : context).getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public SharedPreferences getSp() {
        return mSp;
    }

    public SharedPreferences getPreferences() {
        return mSp;
    }

    public SharedPreferences getSharedPreferences() {
        return mSp;
    }

    public void put(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        mSp.edit().putBoolean(key, value).apply();
    }

    /**
     * @param commitNow true writes to disk before returning (commit), false in the background (apply)
     */
    public void put(String key, boolean value, boolean commitNow) {
        if (commitNow) {
            // commit blocks the calling thread until the write to disk finishes.
            mSp.edit().putBoolean(key, value).commit();
        } else {
            put(key, value);
        }
    }

    public void put(String key, int value) {
        mSp.edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        mSp.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        mSp.edit().putFloat(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public String getString(String key) {
        return mSp.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public boolean getBoolean(String key) {
        return mSp.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mSp.getBoolean(key, defValue);
    }

    public int getInt(String key) {
        return mSp.getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return mSp.getInt(key, defValue);
    }

    public long getLong(String key) {
        return mSp.getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return mSp.getLong(key, defValue);
    }
}
