/*
 * Only holds the callback used to stretch each frame bitmap.
 */
package com.iflytek.control;

import android.graphics.Bitmap;

/**
 * 动图显示控件的配套接口：按屏幕拉伸每一帧图片。
 */
public class GifView {

    /**
     * 图片拉伸器：返回拉伸后的图片
     */
    public interface ImageStrecher {
        Bitmap strechImage(Bitmap src);
    }
}
