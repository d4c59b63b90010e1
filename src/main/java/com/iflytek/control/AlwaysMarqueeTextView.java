/*
 * Keeps a marquee running on demand. isFocused returns the flag set through setFocus instead of
 * real focus, and setSelected turns the scrolling on or off to match.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯文字：只要设为有焦点（setFocus(true)），不真正获得焦点也一直滚动。
 */
public class AlwaysMarqueeTextView extends TextView {

    private boolean mFocus;

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Scrolling on (true) or off. */
    public void setFocus(boolean focus) {
        if (mFocus != focus) {
            // Only an actual change updates the flag and the selected state.
            mFocus = focus;
            setSelected(focus);
        }
    }

    @Override
    public boolean isFocused() {
        return mFocus;
    }
}
