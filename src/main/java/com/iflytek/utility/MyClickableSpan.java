package com.iflytek.utility;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span drawn like the surrounding text: same colour, no underline.
 */
public abstract class MyClickableSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setUnderlineText(false);
	}
}
