package com.iflytek.lib.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that tells when the soft keyboard, through the window resizing, makes it shorter
 * (keyboard shown) or taller again (keyboard hidden).
 */
public class ResizeLayout extends LinearLayout {

    public interface OnSizeChangedListener {
        /**
         * The new and old size, the keyboard's height as the height lost, and whether the keyboard
         * is now shown.
         */
        void onSizeChanged(int width, int height, int oldWidth, int oldHeight, int keyboardHeight, boolean show);
    }

    private OnSizeChangedListener mListener;
    private int mKeyboardHeight;

    public ResizeLayout(Context context) {
        super(context);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 || oldh == 0 || w != oldw) {
            return;
        }
        boolean show = h < oldh;
        if (show) {
            mKeyboardHeight = oldh - h;
        }
        if (mListener != null) {
            mListener.onSizeChanged(w, h, oldw, oldh, mKeyboardHeight, show);
        }
    }
}
