package com.iflytek.control.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.bussness.BusinessOpenFlow;
import com.iflytek.ui.bussness.OpenDiyRingCallback;

/**
 * Offers to open the DIY ring (type 2: the number has the colour ring, 3: the colour ring is
 * opened with it). On yes the opening is sent through {@link BusinessOpenFlow}, and the listener
 * hears each step.
 */
public class OpenDiyRingOption implements OpenDiyRingCallback
{
	private final Activity mActivity;
	private final int mType;
	private final String mPackageType;
	private final String mLoc;
	private final String mTip;
	private final OnOpenDiyRingListener mListener;

	/**
	 * @param packageType the package asked for (null: the default one)
	 * @param loc where the offer was made, for statistics (null: the default)
	 * @param tip the offer's text (null: the default one of the type)
	 */
	public OpenDiyRingOption(Activity activity, int type, String packageType, String loc, String tip,
			OnOpenDiyRingListener listener)
	{
		mActivity = activity;
		mType = type;
		mPackageType = packageType;
		mLoc = loc;
		mTip = tip;
		mListener = listener;
	}

	public void show()
	{
		if (mActivity == null || mActivity.isFinishing())
		{
			return;
		}
		String tip = mTip != null ? mTip : mActivity.getString(mType == 3
				? R.string.open_diy_ring_with_ring_option_tip : R.string.open_diy_ring_option_tip);
		new AlertDialog.Builder(mActivity)
				.setMessage(tip)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (mListener != null)
						{
							mListener.onOpenDiyRingClickOK(mType);
						}
						new BusinessOpenFlow().open(mActivity, mType, mPackageType, true, mLoc, OpenDiyRingOption.this);
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (mListener != null)
						{
							mListener.onOpenDiyRingClickCancel(mType);
						}
					}
				})
				.show();
		if (mListener != null)
		{
			mListener.onOpenDiyRingEnter(mType);
		}
	}

	@Override
	public void onOpenDiyRingByCodeSuccess()
	{
		if (mListener != null)
		{
			mListener.onOpenDiyRingSuccess(mType);
		}
	}

	@Override
	public void onOpenDiyRingByCodeHasOpen()
	{
		onOpenDiyRingByCodeSuccess();
	}

	@Override
	public void onOpenDiyRingByCodeChangeCaller()
	{
	}
}
