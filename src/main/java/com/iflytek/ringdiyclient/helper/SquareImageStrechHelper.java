/*
 * Image processor for the image loader that stretches each loaded bitmap to one of two targets:
 * the intrinsic size of a background drawable or, when that size can't be read, a single screen
 * scaling factor. The constructor settles both values once, and processImage only applies them.
 */
package com.iflytek.ringdiyclient.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.iflytek.http.ImageLoader;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.ScreenDisplayHelper;

/**
 * 图片按屏幕比例自适应拉伸
 */
public class SquareImageStrechHelper implements ImageLoader.ImageProcessor {

    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 800;

    private float mRatio = -1.0f;
    private int mWidth;
    private int mHeight;

    /**
     * Non-positive window sizes fall back to 480x800. mRatio is the larger of the screen/window
     * width and height ratios: a 720x1280 screen against 480x800 gives 1.5 and 1.6, so 1.6.
     */
    public SquareImageStrechHelper(Activity activity, int windowWidth, int windowHeight, int bg){
        if(windowWidth <= 0 || windowHeight <= 0) {
            windowWidth = DEFAULT_WIDTH;
            windowHeight = DEFAULT_HEIGHT;
        }
        try {
            Drawable d = activity.getResources().getDrawable(bg);
            mWidth = d.getIntrinsicWidth();
            mHeight = d.getIntrinsicHeight();
        }
        catch(Exception e) {
            mWidth = 0;
            mHeight = 0;
        }
        ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo(activity);
        int width = sp.mWidth;
        int height = sp.mHeight;

        float xRatio = (float) width / windowWidth;
        float yRatio = (float) height / windowHeight;
        if (width < windowWidth) {
            mRatio = xRatio >= yRatio ? xRatio : yRatio;
        }
        else {
            mRatio = xRatio >= yRatio ? xRatio : yRatio;
        }
    }

    @Override
    public Bitmap processImage(Bitmap src) {
        return 0 < mWidth && 0 < mHeight ? BitmapStretcher.getStretchBitmap(src, mWidth, mHeight)
                : BitmapStretcher.getStretchBitmap(src, mRatio, mRatio);
    }

}
