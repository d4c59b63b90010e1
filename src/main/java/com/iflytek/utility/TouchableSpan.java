/*
 * A clickable piece of text whose background switches between two parsed colours by a pressed flag
 * that TouchableMovementMethod sets, and whose click goes to the listener.
 */
package com.iflytek.utility;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/**
 * 可点的一段文字：按下时底色换成 pressedBgColor，松开恢复 normalBgColor（"#AARRGGBB"），
 * 文字颜色与下划线不变；点击交给 listener，传入所在的 TextView。
 * 需要 TouchableMovementMethod 传递按下状态。
 */
public class TouchableSpan extends ClickableSpan {

	private final View.OnClickListener mListener;
	private final TextView mView;
	private final int mNormalBgColor;
	private final int mPressedBgColor;
	private boolean mPressed;

	public TouchableSpan(View.OnClickListener listener, TextView view, String normalBgColor, String pressedBgColor) {
		mListener = listener;
		mView = view;
		mNormalBgColor = parse(normalBgColor);
		mPressedBgColor = parse(pressedBgColor);
	}

	/**
	 * A null or malformed colour string, such as "#FF00", gives transparent instead of throwing.
	 */
	private static int parse(String color) {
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
	public void updateDrawState(TextPaint ds) {
		// Only the background is set, so the base class's link colour and underline are not
		// applied here.
		ds.bgColor = mPressed ? mPressedBgColor : mNormalBgColor;
	}

	@Override
	public void onClick(View widget) {
		if (mListener != null) {
			// The listener gets the stored TextView when one was given, else the view that was
			// clicked.
			mListener.onClick(mView != null ? mView : widget);
		}
	}
}
