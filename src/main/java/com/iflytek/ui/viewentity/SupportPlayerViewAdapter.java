package com.iflytek.ui.viewentity;

/**
 * Base for ring list adapters that mark the row being played (mPlayIndex, from the older base) and
 * the row being downloaded, with its download state:
 * 0 select menu, 1 downloading, 2 download paused, 3 download done.
 * -1 as an index means no row.
 */
public abstract class SupportPlayerViewAdapter extends com.iflytek.ringdiyclient.viewentity.SupportPlayerViewAdapter
{
	/**
	 * 当前正在下载的位置
	 */
	protected int mDownLoadingIndex = -1;

	/**
	 * 下载状态 0：选择菜单，1：下载中，2：下载暂停，3：下载完成
	 */
	protected int mDownLoadingState = 0;

	public void setDownLoadingIndex(int index)
	{
		if(index != mDownLoadingIndex)
		{
			mDownLoadingIndex = index;
			notifyDataSetChanged();
		}
	}

	public int getDownloadIndex()
	{
		return mDownLoadingIndex;
	}

	public void setDownloadState(int state)
	{
		if(state != mDownLoadingState)
		{
			mDownLoadingState = state;
			notifyDataSetChanged();
		}
	}

	public int getDownloadState()
	{
		return mDownLoadingState;
	}

	/**
	 * Shows the download progress of the row at mDownLoadingIndex. This base redraws the rows;
	 * adapters whose rows hold a progress bar write into the visible row instead.
	 */
	public void updateDownloadProgress(int progress, int max)
	{
		if(mDownLoadingIndex >= 0)
		{
			notifyDataSetChanged();
		}
	}
}
