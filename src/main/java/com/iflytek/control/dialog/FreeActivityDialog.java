package com.iflytek.control.dialog;

import android.content.Context;
import android.widget.TextView;

/**
 * Shows the text of a free activity the user got; a tap outside closes it.
 */
public class FreeActivityDialog extends BaseDialog
{
	public FreeActivityDialog(Context context, String text)
	{
		super(context, 26, 0);
		TextView view = new TextView(context);
		int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setBackgroundColor(0xFFFFFFFF);
		view.setTextColor(0xFF333333);
		view.setText(text);
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}
}
