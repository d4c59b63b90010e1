package com.iflytek.lib.view.flipper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper of a multi-picture show; it stops flipping when it leaves the window.
 */
public class EnViewFlipper extends ViewFlipper {

    public EnViewFlipper(Context context) {
        super(context);
    }

    public EnViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopFlipping();
        super.onDetachedFromWindow();
    }
}
