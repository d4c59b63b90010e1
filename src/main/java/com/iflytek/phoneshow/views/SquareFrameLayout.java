/*
 * Measures itself as a square by reusing the width constraint for the height.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height always follows its width, like SquareImageView.
 */
public class SquareFrameLayout extends FrameLayout {

	public SquareFrameLayout(Context context) {
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The parent's height constraint is dropped, so with an exact width of 300 px the layout and
	 * its children are measured as if the height were also exactly 300.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 指定正方形的宽和高一致
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}
}
