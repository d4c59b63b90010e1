package com.iflytek.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that lets its listener act on a touch before the children see it: a tap on the splash
 * screen skips it.
 */
public class InterceptTouchFramLayout extends FrameLayout {

    public interface TouchInterceptListener {
        void skipSplash();
    }

    private TouchInterceptListener mListener;

    public InterceptTouchFramLayout(Context context) {
        super(context);
    }

    public InterceptTouchFramLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchInterceptListener(TouchInterceptListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mListener != null && ev.getAction() == MotionEvent.ACTION_DOWN) {
            mListener.skipSplash();
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
