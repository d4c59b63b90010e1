/*
 * Stops flipping on detach; stopFlipping clears ViewFlipper's started flag, so unless auto-start
 * is on, the flipper stays still after a later reattach until startFlipping is called again.
 */
package com.iflytek.phoneshow.views.flipper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * 来电秀多图轮播的 ViewFlipper；从窗口移除时停止轮播
 */
public class PhoneShowEnViewFlipper extends ViewFlipper {

    public PhoneShowEnViewFlipper(Context context) {
        super(context);
    }

    public PhoneShowEnViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlipping();
        super.onDetachedFromWindow();
    }
}
