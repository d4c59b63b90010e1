/*
 * Handles taps on ClickableSpans without needing a movement method. On touch down over a span it
 * selects the span's text range, and on touch up it calls that span's onClick; both events are
 * consumed. Any other event, a touch outside spans, or text that is not Spannable goes to normal
 * TextView handling.
 */
package com.iflytek.lib.view.custom;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 提供局部点击事件监听
 *
 * 局部的点击事件可以使用ClickableSpan实现，但是需要处理点击事件回调
 * 该类可实现兼容
 *
 */
public class TextViewWithClickSpan extends AppCompatTextView {

    public TextViewWithClickSpan(Context context) {
        super(context);
    }

    public TextViewWithClickSpan(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewWithClickSpan(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CharSequence text = this.getText();
        if (!(text instanceof Spannable))
            return super.onTouchEvent(event);
        Spannable buffer = (Spannable) text;
        ClickableSpan[] link;
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // Turns view coordinates into layout coordinates: total padding includes compound
            // drawables, and the scroll offset is added for scrolled text.
            x -= this.getTotalPaddingLeft();
            y -= this.getTotalPaddingTop();
            x += this.getScrollX();
            y += this.getScrollY();
            Layout layout = this.getLayout();
            int line = layout.getLineForVertical(y);
            // 获取到当前点击的位置
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns the spans that touch this character offset; when several
            // overlap, only the first returned one is used.
            link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length != 0) {
                // Because up events over a span are consumed here, the view's own click listener
                // does not run for taps on a span.
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(this);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
