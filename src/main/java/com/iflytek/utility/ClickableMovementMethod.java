package com.iflytek.utility;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Hands a tap on a {@link ClickableSpan} of the text to that span. A touch outside every span is
 * not taken, so the view (or the list row holding it) still gets its own click.
 */
public class ClickableMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        ClickableSpan span = findSpan(widget, buffer, event);
        if (action == MotionEvent.ACTION_DOWN) {
            onSpanPressed(widget, span, true);
            return span != null;
        }
        if (action == MotionEvent.ACTION_UP) {
            onSpanPressed(widget, span, false);
            if (span != null) {
                span.onClick(widget);
                return true;
            }
            return false;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            onSpanPressed(widget, span, false);
        }
        return span != null;
    }

    /** Told when a span is pressed or released; nothing to show here. */
    protected void onSpanPressed(TextView widget, ClickableSpan span, boolean pressed) {
    }

    /** The clickable span under the touch point, or null. */
    protected static ClickableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
