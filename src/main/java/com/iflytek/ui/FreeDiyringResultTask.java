package com.iflytek.ui;

import android.content.Intent;
import android.widget.Toast;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;

/**
 * The answer to the free short DIY ring offer, on the UI thread: taken, the offer is gone from the
 * config and the success dialog shows the server's text; else its text is shown.
 */
final class FreeDiyringResultTask implements Runnable
{
	private final TakeShortFreeDiyringActivity mActivity;
	private final BaseResult mResult;

	FreeDiyringResultTask(TakeShortFreeDiyringActivity activity, BaseResult result)
	{
		mActivity = activity;
		mResult = result;
	}

	@Override
	public void run()
	{
		TakeShortFreeDiyringActivity.dismissProgressDialog(mActivity);
		if (mResult.requestSuccess())
		{
			ConfigInfo config = AppSession.getInstance().getConfigInfo();
			if (config != null)
			{
				config.setFreeTips(null);
			}
			Intent intent = new Intent(mActivity, TakeShortFreeSuccessDialog.class);
			intent.putExtra("tip", mResult.getReturnDesc());
			mActivity.startActivity(intent);
			mActivity.finish();
		}
		else
		{
			Toast.makeText(mActivity, mResult.getReturnDesc(), Toast.LENGTH_SHORT).show();
		}
	}
}
