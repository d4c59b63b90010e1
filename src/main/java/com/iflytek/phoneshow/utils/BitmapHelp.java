package com.iflytek.phoneshow.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

import java.io.File;

/**
 * 来电秀共用的图片加载器：首次使用时创建，磁盘缓存在应用缓存目录的 "phoneshow_bitmap" 下；首页关闭时释放
 */
public class BitmapHelp {

    private static BitmapUtils bitmapUtils = null;

    public static synchronized BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            Context app = context.getApplicationContext();
            bitmapUtils = new BitmapUtils(app,
                    new File(app.getCacheDir(), "phoneshow_bitmap").getAbsolutePath(), (byte) 0);
        }
        return bitmapUtils;
    }

    public static synchronized void releaseBitmapUtils() {
        bitmapUtils = null;
    }
}
