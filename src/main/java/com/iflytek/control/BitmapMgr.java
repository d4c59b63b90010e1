/*
 * Opens an image from the app's assets and decodes it with the pixel format chosen by the EBitmap
 * value; for example, RGB_565 uses two bytes per pixel where ARGB_8888 uses four. A read error or
 * running out of memory yields null, and the stream is closed on every path.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 assets 读取图片（如 "drawable/splash_bg.jpg"），按给定像素格式解码；读不到或解码失败返回 null。
 */
public final class BitmapMgr {

    public enum EBitmap {
        ARGB_8888(Bitmap.Config.ARGB_8888),
        RGB_565(Bitmap.Config.RGB_565);

        final Bitmap.Config config;

        EBitmap(Bitmap.Config config) {
            this.config = config;
        }
    }

    private BitmapMgr() {
    }

    public static Bitmap loadBitmap(Context context, String assetPath, EBitmap type) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // type must not be null, because its config is read before the asset is opened.
        options.inPreferredConfig = type.config;
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | OutOfMemoryError e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
