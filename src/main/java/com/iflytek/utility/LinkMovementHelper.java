package com.iflytek.utility;

import android.text.style.ClickableSpan;
import android.widget.TextView;

/**
 * Movement method of a text with {@link LinkSpan}s: a tap on a span runs its listener, and the
 * span shows its pressed background while the finger is down.
 */
public class LinkMovementHelper extends ClickableMovementMethod {

    @Override
    protected void onSpanPressed(TextView widget, ClickableSpan span, boolean pressed) {
        if (span instanceof LinkSpan) {
            ((LinkSpan) span).setPressed(pressed);
            widget.invalidate();
        }
    }
}
