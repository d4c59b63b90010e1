/*
 * A WebView with two changes: software layer rendering can be switched on, and exceptions thrown
 * while setting the over-scroll mode are swallowed.
 */
package com.iflytek.lib.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

public final class StableWebView extends WebView {

    /**
     * Checked on every draw; once it is true, the layer type is set to software after the frame is
     * drawn, and setting it back to false does not restore the earlier layer type here.
     */
    public boolean useSoftWare;

    public StableWebView(Context context) {
        super(context);
    }

    public StableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void setUseSoftWare(boolean useSoftWare) {
        this.useSoftWare = useSoftWare;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // switch to software rendering when requested
        if (this.useSoftWare) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void setOverScrollMode(int mode) {
        // View's constructor itself calls setOverScrollMode, so this can run before WebView's own
        // construction has finished.
        try {
            super.setOverScrollMode(mode);
        } catch (Exception e) {
            // failures from the underlying WebView are ignored
        }

    }
}
