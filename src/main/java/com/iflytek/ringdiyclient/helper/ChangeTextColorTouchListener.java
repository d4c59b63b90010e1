/*
 * Touch listener that shows a TextView in its pressed color from ACTION_DOWN until up, cancel or
 * outside. Both colors are resolved once from resources.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 按下时把文字换成选中颜色，抬起或取消时换回常态颜色；不消费触摸事件，点击照常触发
 */
public class ChangeTextColorTouchListener implements View.OnTouchListener {

	private final TextView mTextView;
	private final int mNormalColor;
	private final int mSelectColor;

	/**
	 * @param normalColorRes 常态颜色的资源id
	 * @param selectColorRes 按下时颜色的资源id
	 */
	public ChangeTextColorTouchListener(Context context, TextView textView, int normalColorRes, int selectColorRes) {
		mTextView = textView;
		mNormalColor = context.getResources().getColor(normalColorRes);
		mSelectColor = context.getResources().getColor(selectColorRes);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MOVE and other actions leave the current color unchanged.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTextView.setTextColor(mSelectColor);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			mTextView.setTextColor(mNormalColor);
			break;
		default:
			break;
		}
		// Returning false lets the view go on handling the event, so clicks still fire.
		return false;
	}
}
