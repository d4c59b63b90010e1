/*
 * Builds and shows an AlertDialog whose positive button hands the kept FreeTips to the listener.
 * showDialog returns the dialog so the caller can close it.
 */
package com.iflytek.control.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.http.protocol.takefreeusediyring.FreeTips;
import com.iflytek.ringdiyclient.R;

/**
 * Offers the user the free short DIY ring (FreeTips): "take" tells the listener, "later" closes.
 */
public class FreeTipDialog
{
	public interface FreeTipListener
	{
		void onTakeFree(FreeTips tips);
	}

	private final Context mContext;
	private final FreeTips mTips;
	private final FreeTipListener mListener;

	public FreeTipDialog(Context context, FreeTips tips, FreeTipListener listener)
	{
		mContext = context;
		mTips = tips;
		mListener = listener;
	}

	public AlertDialog showDialog()
	{
		AlertDialog dialog = new AlertDialog.Builder(mContext)
				.setMessage(R.string.free_diyring_tip_msg)
				.setPositiveButton(R.string.free_diyring_tip_take, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface d, int which)
					{
						// With no listener, taking only closes the dialog. AlertDialog buttons
						// dismiss it themselves, which is also why the negative button needs no
						// listener.
						if (mListener != null)
						{
							mListener.onTakeFree(mTips);
						}
					}
				})
				.setNegativeButton(R.string.free_diyring_tip_later, null)
				.create();
		dialog.show();
		return dialog;
	}
}
