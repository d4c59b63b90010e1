/*
 * Base adapter that stores the playing row index, -1 for none, and redraws the list whenever it
 * changes.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.widget.BaseAdapter;

public abstract class SupportPlayerViewAdapter extends BaseAdapter
{
	/**
	 * 当前正在播放的位置
	 */
	protected int mPlayIndex = -1;
	
	public void setPlayIndex(int index)
	{
		if(index != mPlayIndex)
		{
			mPlayIndex = index;
			notifyDataSetChanged();
		}
	}
}
