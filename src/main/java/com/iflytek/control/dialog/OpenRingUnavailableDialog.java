/*
 * A TipDialog with no title and the fixed unavailable-tip text, built with the same true flag as
 * DiyRingOpenDialog.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.R;

/**
 * 当前号码不能在客户端开通彩铃（也就不能开通DIY彩铃）的提示框。
 */
public class OpenRingUnavailableDialog extends TipDialog
{
	public OpenRingUnavailableDialog(Context context)
	{
		super(context, null, context.getString(R.string.open_ring_unavailable_tip), true);
	}
}
