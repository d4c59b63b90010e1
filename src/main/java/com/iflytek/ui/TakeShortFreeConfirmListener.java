package com.iflytek.ui;

import android.app.Activity;
import android.view.View;

/**
 * The confirm button of the free-trial success dialog: closes the dialog.
 */
public class TakeShortFreeConfirmListener implements View.OnClickListener
{
	private final Activity mActivity;

	public TakeShortFreeConfirmListener(Activity activity)
	{
		mActivity = activity;
	}

	@Override
	public void onClick(View v)
	{
		mActivity.finish();
	}
}
