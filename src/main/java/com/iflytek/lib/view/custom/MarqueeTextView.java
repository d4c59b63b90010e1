/*
 * Reports itself as always focused, so a marquee ellipsize setting keeps scrolling even while
 * another view really holds focus; the constructors only pass their arguments on.
 */
package com.iflytek.lib.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 重写此方法实现跑马灯效果
 *
 */
public final class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
