package com.iflytek.control.dialog;

import android.widget.LinearLayout;

public final class ExpandableTextHelper$1 implements Runnable
{
	final ExpandableTextHelper helper;
	
	public ExpandableTextHelper$1(ExpandableTextHelper expandabletexthelper)
	{
		helper = expandabletexthelper;
	}

	@Override
	public final void run()
	{
		LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams)helper.contentView.getLayoutParams();
		// The container takes whatever height is left after the text view, e.g. 600 - 200 = 400
		// px. It must run after layout, or getHeight() returns 0.
		layoutparams.height = helper.collapsedHeight - helper.textView.getHeight();
	    helper.contentView.setLayoutParams(layoutparams);
	}
}
