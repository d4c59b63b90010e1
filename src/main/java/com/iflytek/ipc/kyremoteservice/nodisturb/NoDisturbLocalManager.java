package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.iflytek.config.ConfigContext;

/**
 * Holds the one do-not-disturb setting of this process and keeps it in the app's preferences, so
 * it outlives the process.
 */
public class NoDisturbLocalManager {

    private static final String PREFS = "no_disturb";
    private static final String KEY = "phone_no_disturb";

    private static NoDisturbLocalManager sInstance;

    private PhoneNoDisturb mPhoneNoDisturb;

    public static synchronized NoDisturbLocalManager getInstance() {
        if (sInstance == null) {
            sInstance = new NoDisturbLocalManager();
        }
        return sInstance;
    }

    /** The setting: the stored one, or the default (off, 23:00 to 07:00, empty whitelist). */
    public synchronized PhoneNoDisturb getPhoneNoDisturb() {
        if (mPhoneNoDisturb == null) {
            SharedPreferences prefs = prefs();
            String json = prefs != null ? prefs.getString(KEY, null) : null;
            if (json != null) {
                try {
                    mPhoneNoDisturb = JSON.parseObject(json, PhoneNoDisturb.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mPhoneNoDisturb == null) {
                mPhoneNoDisturb = new PhoneNoDisturb();
            }
            if (mPhoneNoDisturb.mWhiteMap == null) {
                mPhoneNoDisturb.setWhiteMap(null);
            }
        }
        return mPhoneNoDisturb;
    }

    /** Makes the given setting the current one and stores it. */
    public synchronized void setPhoneNoDisturb(PhoneNoDisturb noDisturb) {
        if (noDisturb == null) {
            return;
        }
        mPhoneNoDisturb = noDisturb;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(KEY, JSON.toJSONString(noDisturb)).commit();
        }
    }

    private static SharedPreferences prefs() {
        Context context = ConfigContext.get();
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }
}
