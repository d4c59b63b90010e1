package com.iflytek.utility;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * A clickable part of a text that runs a {@link View.OnClickListener}. It keeps the text's own
 * colour, has no underline, and is drawn on its normal or pressed background colour
 * ("#AARRGGBB"; a colour that does not parse is transparent). Used with {@link LinkMovementHelper}.
 */
public class LinkSpan extends ClickableSpan {

    private final View.OnClickListener mListener;
    private final TextView mTextView;
    private final int mNormalBgColor;
    private final int mPressedBgColor;
    private boolean mPressed;

    public LinkSpan(View.OnClickListener listener, TextView textView, String normalBgColor, String pressedBgColor) {
        mListener = listener;
        mTextView = textView;
        mNormalBgColor = parseColor(normalBgColor);
        mPressedBgColor = parseColor(pressedBgColor);
    }

    private static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }

    public void setPressed(boolean pressed) {
        mPressed = pressed;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(widget != null ? widget : mTextView);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
        ds.bgColor = mPressed ? mPressedBgColor : mNormalBgColor;
    }
}
