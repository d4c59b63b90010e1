/*
 * Shows another user's script list with the title bar hidden. That user's caller and nickname are
 * taken from the author info of the loaded items, and refresh and "more" requests pass list kind
 * 2. Activity results apply command 1 or 2 to the current script.
 */
package com.iflytek.ringdiyclient;

import android.os.Bundle;
import android.view.View;

import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;

/**
 * 他人作品列表Activity
 */
public class ScriptOtherWorkActivity extends ScriptWorkActivity
{

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // The title bar is hidden for other users' lists.
        mTitleLayout.setVisibility(View.GONE);
    }
    
	

	/**
	 * 创建脚本信息列表适配器
	 */
	public void createAdapter()
	{
		if(mDataList != null)
		{
			mAdapter = new ScriptInfoListAdapter(this, mDataList, mIconFetcher);
		}
		
	}

	/**
	 * 刷新
	 */
	public void onRefresh()
	{
		String[] windows = getUserInfo();
		if(null == windows)
		{
			return ;
		}
		
		refreshScript(windows[0], windows[1], 2);
	}

	/**
	 * 更多
	 */
	public void execute(boolean isForegroud)
	{
		if(mIsGetMore)
		{
			return;
		}
		
		String[] windows = getUserInfo();
		if(null == windows)
		{
			return ;
		}
		getMoreScript(windows[0], windows[1], 2);
	}

	/**
	 * 获取用户信息
	 */
	@Override
	public String[] getUserInfo()
	{
		String[] windows = new String[2];
		// Takes the first author with a non-null caller. If none is found, the slots hold the last
		// author seen or stay null; an empty list gives two nulls.
		if(null != mDataList && mDataList.size() > 0)
		{
			for(ScriptInfoV2 script : mDataList)
			{
				BaseUserInfo authorInfo = script.getAuthorInfo();
				if(null !=  authorInfo)
				{
					windows[0] =   authorInfo.mCaller;
					windows[1]  = authorInfo.mNickName;
					if(windows[0] != null)
					{
						break;
					}					
				}
			}
		}
		
		return windows;
	}


	@Override
	public void doAtActivityResult(int cmd)
	{
		// Does nothing without a current script; command 1 sets it as the ring and command 2
		// orders it as a color ring.
		if(null != mCurScript)
		{
			switch(cmd)
			{
				case 1:
					setRingringByID(mCurScript);
					break;
				case 2:
					orderColorRingByID(mCurScript);
					break;

			}
		}
		
	
		
	}

}
