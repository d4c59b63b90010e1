package com.iflytek.control.dialog;

/**
 * A share dialog's listener that only needs to know which channel a share went out on
 * (onShareSuccess); failures and cancels change nothing for it.
 */
public interface ShareResultListener extends BaseShareDialog.ShareListener
{
	@Override
	default void onShareFailed(int aShareType)
	{
	}

	@Override
	default void onShareCancel()
	{
	}
}
