package com.iflytek.ui;

import android.widget.Toast;

import com.iflytek.ringdiyclient.R;

/** The free short DIY ring request failed: the wait ends and the network error is shown. */
final class FreeDiyringErrorTask implements Runnable
{
	private final TakeShortFreeDiyringActivity mActivity;

	FreeDiyringErrorTask(TakeShortFreeDiyringActivity activity)
	{
		mActivity = activity;
	}

	@Override
	public void run()
	{
		TakeShortFreeDiyringActivity.dismissProgressDialog(mActivity);
		Toast.makeText(mActivity, R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
	}
}
