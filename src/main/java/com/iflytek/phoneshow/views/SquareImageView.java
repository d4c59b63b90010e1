/*
 * ImageView measured as a square: the width spec is passed as the height spec too, so the height
 * follows the width's size and mode.
 */
package com.iflytek.phoneshow.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

	public SquareImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareImageView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 指定正方形的宽和高一致
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

}
