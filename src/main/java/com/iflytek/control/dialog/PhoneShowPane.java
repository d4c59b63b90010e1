/*
 * Share-pane extension that supplies only the share_pane_phoneshow layout, with no click handling
 * and no extra views.
 */
package com.iflytek.control.dialog;

import android.view.View;

import com.iflytek.ringdiyclient.R;

import java.util.List;

public final class PhoneShowPane implements BaseShareDialog.ShareExtend
{
	@Override
	public int getLayoutId()
	{
		return R.layout.share_pane_phoneshow;
	}
	
	@Override
	public void onSetClickEvent(View view, String shareChannel, String tag)
	{
		
	}

	@Override
	public List<View> getExtraViews()
	{
		return null;
	}
}
