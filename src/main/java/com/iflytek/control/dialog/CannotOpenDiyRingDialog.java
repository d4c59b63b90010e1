/*
 * A TipDialog with no title whose message is the cannot_open_diy_ring_tip string, with true as its
 * last argument.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.R;

/**
 * 当前号码不能开通DIY彩铃（酷音VIP）的提示框。
 */
public class CannotOpenDiyRingDialog extends TipDialog
{
	public CannotOpenDiyRingDialog(Context context)
	{
		super(context, null, context.getString(R.string.cannot_open_diy_ring_tip), true);
	}
}
