/*
 * Success tip built on TipDialog. Only a null message is replaced by the default text; an empty
 * message and the title pass through unchanged.
 */
package com.iflytek.control.dialog;

import android.content.Context;

import com.iflytek.ringdiyclient.R;

/**
 * 开通DIY彩铃成功的提示框；标题、内容为空时用默认文字。
 */
public class DiyRingOpenDialog extends TipDialog
{
	public DiyRingOpenDialog(Context context, String title, String message)
	{
		super(context, title, message != null ? message : context.getString(R.string.diy_ring_open_success), true);
	}

	public void showDialog()
	{
		show();
	}
}
