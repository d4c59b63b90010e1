/*
 * Shows the signed-in user's own scripts and lets the user publish or delete them. Publishing goes
 * through a lazily created PostScriptHelper, which reports back through the onPost* callbacks. If
 * a business registration is needed, the pending command is stored in mCmd, and doAtActivityResult
 * repeats the post for mCurrentIndex. A long press asks for confirmation and then sends a delete
 * request. The row is removed from the list only when the type 101 completion reports success.
 * Removing a row also keeps the player's current index in line with the shorter list.
 */
package com.iflytek.ringdiyclient;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.iflytek.control.dialog.AskDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.deletework.DeleteWorkRequest;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.releaseid.ReleaseScriptByIDResult;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.ringdiyclient.bussness.PostScriptHelper;
import com.iflytek.ringdiyclient.bussness.RegisterBussnessJumpHelper;
import com.iflytek.ringdiyclient.helper.ClientVersion;

/**
 * 我的作品列表Activity
 */
public class ScriptMyWorkActivity extends ScriptWorkActivity implements PostScriptHelper.OnPostScriptEventListener,  AdapterView.OnItemLongClickListener
{
	/**
	 * Stored in mCmd when a business registration is started, so that doAtActivityResult replays
	 * the post; that method handles command values 1 and 2 for ring setting and ordering.
	 */
	public static final int CMD_POST_TEXT = 3;
	
	/**
	 * 当前要发布的Index
	 */
	private int mCurrentIndex = -1;
	
	/**
	 * 当前要删除的Index
	 */
	private int mRemoveIndex = -1;
	
    /**
     * 发布帮助类
     */
    private PostScriptHelper mPostHelper = null;

    /**
     * 请求处理handler
     */
    private BaseRequestHandler mReqForeHandler = null;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
      
    }
    
    @Override
	protected void initPullList()
	{
		super.initPullList();
		// A long press on a row reaches onLongClick through onItemLongClick, with the adapter
		// position as the index.
		mListView.setOnItemLongClickListener(this);
	}
    
	

	/**
	 * 创建脚本信息列表适配器
	 */
	public void createAdapter()
	{
		if(mDataList != null)
		{
			// With no data list, no adapter is built and mAdapter keeps its earlier value.
			mAdapter = new ScriptInfoMyWorkAdapter(this, mDataList, mIconFetcher);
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
		
		// The caller and nickname from the config choose whose list is loaded; the other-works
		// screen passes 2 in this position instead of 1.
		refreshMyScript(windows[0], windows[1], 1);
	}

	/**
	 * 更多
	 */
	public void execute(boolean isForegroud)
	{
		// Returns early while mIsGetMore is set, so a second "more" request is never started on
		// top of a running one.
		if(mIsGetMore)
		{
			return;
		}
		
		String[] windows = getUserInfo();
		if(null == windows)
		{
			return ;
		}
		getMoreScript(windows[0], windows[1], 1);
	}

	/**
	 * 获取用户信息
	 */
	@Override
	public String[] getUserInfo()
	{
		// Slot 0 holds the caller and slot 1 the nickname, both read from the app config; the
		// array itself is never null.
		String[] windows = new String[2];
		ConfigInfo aConf = App.getInstance().getConfig();
		windows[0] = aConf.getCaller();
		windows[1] = aConf.getNickName();
		return windows;
	}

	@Override
	public void onEavlGood(int index)
	{
		
	}

	@Override
	public void onCollectRing(int index)
	{

	}

	@Override
	public boolean onLongClick(int index)
	{
		if(! ClientVersion.getInstance().isSupportDelWork())
		{
			// Returning false leaves the long press unconsumed when the client version does not
			// support deleting works.
			return false;
		}        
        // The row is captured by the dialog. mRemoveIndex is set only when the delete request is
        // sent, and the delete completion reads it.
        final int removeIndex = index;
        final AskDialog dlg = new AskDialog(ScriptMyWorkActivity.this, "删除", "确定删除此作品信息");
        dlg.setListener(new AskDialog.OnAskDialogClickListener()
        {        	
			@Override
			public void onAskDialogConfirm()
			{
				doDelete(removeIndex);		
			}
			
			@Override
			public void onAskDialogCancel(){}
        });
        dlg.show();
        // The long press is consumed at once, before the user answers the dialog.
        return true;
	}

	@Override
	public void onPost(int index)
	{
		ScriptInfoV2 item = null;		
		try
		{
			// An index outside the script list is caught here, and the method then does nothing.
			item = mResult.getScriptList().get(index);
		}
		catch(IndexOutOfBoundsException e)
		{
			e.printStackTrace();
			return ;
		}
		
		// Only scripts that passed the check or were never submitted can be posted; a failed
		// script shows its check description instead, and any other status is ignored.
		if(item.isCheckPass() || item.isNotCommitToCheck())
		{
			mCurrentIndex = index;
			// The helper is created once and reused for all later posts.
			if(null == mPostHelper)
	        {
	        	mPostHelper = new PostScriptHelper(this);
	        	mPostHelper.setPostListener(this);
	        }
			
			doPost(index);
		}
		else if(item.isCheckFailed())
		{
			String title = "信息提示";
			String aContent = item.getCheckStatusDesc();
			TipDialog aDlg = new TipDialog(this, title, aContent);
			aDlg.show();
		}
	
	}
	
	/**
	 * 取消请求
	 */
	public void cancelRequest()
	{
		super.cancelRequest();
		if(null != mReqForeHandler)
        {
        	mReqForeHandler.cancel();
        	mReqForeHandler = null;
        }
	}
	
	
	private void doPost(int index)
	{
		// Needed because doAtActivityResult also calls this with mCurrentIndex, which may still be
		// -1.
		if(index < 0 || index >= mResult.getScriptListSize())
		{
			return ;
		}

		ScriptInfoV2 aItem = mResult.getScriptList().get(index);
		// The index is boxed as the tag and comes back to onPostSuccess, which unboxes it to find
		// the row.
		mPostHelper.postId(aItem, Integer.valueOf(index));
	}


    
	/**
	 * 发布，需要登录
	 */
	@Override
	public void onPostLogin(Object tag)
	{
	
	}

	/**
	 * 发布，需要注册业务
	 */
    @Override
	public void onPostRegBussness(int bussnessId, Object tag)
	{
		int nRet = RegisterBussnessJumpHelper.gotoRegisterActivity(this, bussnessId);
		// On a zero return, the post command and business id are saved so that the post is retried
		// on return; any other value resets both to -1.
		if(nRet == 0)
		{
			mCmd = CMD_POST_TEXT;
			this.mSaveCondition = bussnessId;
		}
		else
		{
			mCmd = -1;
			this.mSaveCondition = -1;
		}

	}

    /**
     * 发布，操作合法性不满足
     */
	@Override
	public void onPostTipError(String msg, Object tag)
	{
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	

	/**
	 * 发布成功
	 */
	@Override
	public void onPostSuccess(BaseResult result, Object tag)
	{
		Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
		int pos = (Integer)tag;
		if(null == mResult)
		{
			return ;
		}
		if(pos >= 0 && pos < mResult.getScriptListSize())
		{
			// The cast assumes that the helper's success result is a release-by-ID result.
			ReleaseScriptByIDResult r = (ReleaseScriptByIDResult)result;
			ScriptInfo script = r.getScriptInfo();
			if(script != null)
			{
				// Release and check fields are copied into the existing list item in place, so the
				// row updates without a reload.
				mResult.getScriptList().get(pos).setRelease(script.isRelease());	
				mResult.getScriptList().get(pos).setCheckStatus(script.getCheckStatus());
				mResult.getScriptList().get(pos).setCheckStatusDesc(script.getCheckStatusDesc());
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除我的作品信息
	 * @param index
	 */
	private void doDelete(int index)
	{
		if(null == mDataList || index < 0 || index >= mDataList.size())
		{
			return ;
		}
		
		ScriptInfoV2 item = mDataList.get(index);
		if(null == item)
		{
			return ;
		}
		String scriptId = item.getId();
		if(null == scriptId)
		{
			return ;
		}	
		
		DeleteWorkRequest req = new DeleteWorkRequest();
		req.setCaller(App.getInstance().getConfig().getCaller());
		req.setScriptId(scriptId);
		
		final String postContent = req.getPostContent();
		// Stored before the request starts, so the type 101 completion removes this exact row.
		mRemoveIndex = index;
        // The activity is the listener, so the result arrives in onHttpRequestCompleted. The
        // buffer dialog shown next is dismissed there.
        mReqForeHandler = HttpRequestInvoker.execute(req, this, postContent, this);
        showBufDialog();
	
	}


	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		return onLongClick(position);
	}


	/**
	 * HTTP请求完成
	 */
	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId)
	{
		super.onHttpRequestCompleted(result, requestTypeId);
		
		// The list change and the dialog are posted to the UI thread because the completion may
		// arrive on another thread.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				// 101: 删除作品请求
				if(requestTypeId == 101)
				{
					dismissBufDialog();
					// The row leaves the list only after the delete request (type 101) succeeds,
					// and always at the stored mRemoveIndex.
					if(result != null && result.requestSuccess())
					{
						removeItem(mRemoveIndex);
					}
				}
				
			}
		});
		
	}
	
	/**
	 * 移除某一项
	 * @param index
	 */
	private void removeItem(int index)
	{
		if(null == mResult 
		   || index < 0 
		   || index >= mResult.getScriptListSize()) 
		{
			return ;
		}
		
		mResult.getScriptList().remove(index);
		// Keeps the play index on the same song: removing the playing row stops the player.
		// Removing an earlier row shifts the index down, so with row 5 playing, deleting row 2
		// makes it 4.
		if(index == mCurPlayIndex) 
		{
			stopPlayer();
		}
		else if(index < mCurPlayIndex)
		{
			mCurPlayIndex --;
			mAdapter.setPlayIndex(mCurPlayIndex);
		}
		if(null != mAdapter)
		{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void doAtActivityResult(int cmd)
	{
		// Switches on the stored mCmd, not on the cmd argument; CMD_POST_TEXT replays the post for
		// mCurrentIndex.
		switch(mCmd)
		{
			case CMD_POST_TEXT:
				doPost(mCurrentIndex);
				break;
				
			case 1:
				setRingringByID(mCurScript);
				break;
			case 2:
				orderColorRingByID(mCurScript);
				break;

		}
	
		
	}

}
