/*
 * Passes clicks on clickable spans to LinkMovementMethod and drives the pressed colour of
 * TouchableSpan. A down marks the TouchableSpan under the touch as pressed; moving off it, lifting
 * or cancelling unmarks it, and each change invalidates the view so the colour is redrawn.
 * mPressedSpan is the only state and holds at most one span between events.
 */
package com.iflytek.utility;

import android.text.Layout;
import android.text.style.ClickableSpan;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 让 TextView 里的可点文字响应点击，并在按下期间显示 TouchableSpan 的按下底色。
 * 点在可点文字之外时不消费事件，TextView 自己的点击照常触发。
 */
public class TouchableMovementMethod extends LinkMovementMethod {

	private TouchableSpan mPressedSpan;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Looked up fresh on every down, replacing any span left from an earlier gesture.
			mPressedSpan = findSpan(widget, buffer, event);
			if (mPressedSpan != null) {
				mPressedSpan.setPressed(true);
				widget.invalidate();
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			// Moving onto other text or off the text releases the span; it stays released if the
			// finger comes back.
			if (mPressedSpan != null && findSpan(widget, buffer, event) != mPressedSpan) {
				release(widget);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			release(widget);
		}
		// A down or up outside every clickable span returns false, so the TextView's own click
		// handling still gets the event; moves always reach the base class.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			ClickableSpan[] links = findLinks(widget, buffer, event);
			if (links.length == 0) {
				return false;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}

	private void release(TextView widget) {
		if (mPressedSpan != null) {
			mPressedSpan.setPressed(false);
			mPressedSpan = null;
			widget.invalidate();
		}
	}

	private static TouchableSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
		int off = offsetAt(widget, event);
		if (off < 0) {
			return null;
		}
		TouchableSpan[] spans = buffer.getSpans(off, off, TouchableSpan.class);
		// Where spans overlap, only the first one returned is pressed.
		return spans.length > 0 ? spans[0] : null;
	}

	private static ClickableSpan[] findLinks(TextView widget, Spannable buffer, MotionEvent event) {
		int off = offsetAt(widget, event);
		if (off < 0) {
			return new ClickableSpan[0];
		}
		return buffer.getSpans(off, off, ClickableSpan.class);
	}

	/** 触点处的字符位置；在文字之外返回 -1 */
	private static int offsetAt(TextView widget, MotionEvent event) {
		Layout layout = widget.getLayout();
		if (layout == null) {
			return -1;
		}
		// The touch point is moved into layout coordinates by removing the padding and adding the
		// scroll.
		int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
		int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
		int line = layout.getLineForVertical(y);
		// getOffsetForHorizontal snaps to the nearest character even beyond the line's ends, so
		// this bounds check makes a touch in the blank space beside a short line count as outside
		// the text.
		if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
			return -1;
		}
		return layout.getOffsetForHorizontal(line, x);
	}
}
