package com.iflytek.phoneshow.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸（像素）
 */
public class ScreenAdapter {
    private static ScreenAdapter sInstance;

    private final Context mContext;

    private ScreenAdapter(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ScreenAdapter getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenAdapter(context);
        }
        return sInstance;
    }

    public int getWidth() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public int getHeight() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
