/*
 * Keeps local script operation records and favourite changes in step with the server, one request
 * at a time. Each change made through addRecord, addCollectItem or removeCollectItem is stored in
 * ScriptOptList or ScriptCollectManager and then calls sync, which gathers the pending items of
 * both into one ScriptOptRequest. The HTTP result is handled on the handler's thread:
 * setCommitStatus marks each sent item done or failed, the busy flag is cleared, and sync runs
 * again to pick up anything added meanwhile. Syncing pauses while a favourites refresh is flagged.
 */
package com.iflytek.ringdiyclient.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.opt.ScriptOptRequest;
import com.iflytek.http.protocol.opt.ScriptOptRequest.ScriptOptItem;
import com.iflytek.http.protocol.opt.ScriptOptResult;
import com.iflytek.http.protocol.pic.YouTuScriptInfo;
import com.iflytek.http.protocol.scriptlist.ScriptInfo;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.collect.ScriptCollectManager;
import com.iflytek.ringdiyclient.opt.ScriptOptList;
import com.iflytek.ringdiyclient.opt.ScriptOptRecord;
import com.iflytek.utility.IFlytekLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScriptOptSyncManager implements HttpRequestListener {

	
	/**
	 * Ids for notifyScriptListSync callers; this class only passes SYNC_ID_UPDATE, and the id does
	 * not change what that method does.
	 */
	public final static int SYNC_ID_NEW = 0;
	public final static int SYNC_ID_UPDATE = -1;
	public final static int SYNC_ID_COLLECT = 1;
	public final static int SYNC_ID_CATEGORY_SCRIPTLIST = 2;
	public final static int SYNC_ID_MYWORK = 3;
	
	// 提交状态
	private final static int UPLOAD_FAIL = 0;
	/**
	 * Status values handed to both managers' setCommitStatus; UPLOAD_DONE is used only when the
	 * server returns a non-empty script list.
	 */
	private final static int UPLOAD_DONE = 2;
	
	private static ScriptOptSyncManager mInstance;
	
	public interface OnScriptListSyncListener {
		public void onScriptListSync(List<ScriptInfoV2> list, Context context);
	}
	
	public interface OnImageListSyncListener {
		 void onScriptListSync(List<YouTuScriptInfo> list, Context context);
	}
	
	
	private List<OnScriptListSyncListener> mListenerList = new ArrayList<OnScriptListSyncListener>();
	

	/**
	 * Bound to the looper of the thread that first calls getInstance, so HTTP callbacks and
	 * notifyScriptListSync do their work there.
	 */
	private Handler mUIHandler = new Handler();
	private BaseRequestHandler mReqHandler = null;
	
	private ScriptOptList mOptManager;
	private ScriptCollectManager mColManager;
	private Context mContext;
	private ScriptOptRequest mRequest = null;
	
	/**
	 * mIsRequesting allows one request in flight; mIsRefreshingCollect holds back all syncing
	 * until it is cleared.
	 */
	private boolean mIsRequesting = false;
	private boolean mIsRefreshingCollect = false;
	
	private ScriptOptSyncManager() {
	}
	
	public static ScriptOptSyncManager getInstance(Context c) {
		if (mInstance == null) {
			mInstance = new ScriptOptSyncManager();
			mInstance.init(c);
		}
		
		return mInstance;
	}
	
	
	/**
	 * Only drops the static reference; the next getInstance builds a new instance with fresh
	 * state.
	 */
	public void unInit() {
		mInstance = null;
	}
	
	private void init(Context c) {
		this.mContext = c;
		mOptManager = ScriptOptList.getInstance(c);
		mColManager = ScriptCollectManager.getInstance(c);
	}
	
	public int getNeedCommitCount() {
		return mOptManager.getNeedCommitCount() + mColManager.getNeedCommitCount();
	}
	
	
	public void addListener(OnScriptListSyncListener l) {
		if (mListenerList.indexOf(l) < 0)
			mListenerList.add(l);
	}
	
	
	public void removeListener(OnScriptListSyncListener l) { 
		mListenerList.remove(l);
	}
	
	/**
	 * Marks every item of the last request done when the server returned at least one script; a
	 * null or empty list marks nothing. Runs at once on the handler's thread and is posted there
	 * otherwise, so it is serialised with the HTTP callbacks.
	 */
	public void notifyScriptListSync(List<ScriptInfo> list, int id, Context c) {
		final List<ScriptInfo> li = list;
		Runnable r = new Runnable(){
			public void run() {
				if (li != null && li.size() > 0) {
					setCommitStatus(UPLOAD_DONE);
				}
			}
		};
		if (Looper.myLooper() == mUIHandler.getLooper())
			r.run();
		else
			mUIHandler.post(r);
	}
	
	
	/**
	 * 添加一条记录
	 */
	public void addRecord(ScriptOptRecord record) {
		mOptManager.addRecord(record);	
		sync();
	}
	
	
	/**
	 * 添加收藏
	 */
	public void addCollectItem(ScriptInfoV2 item) {
		mColManager.addItem(item);
		sync();
	}
	
	
	/**
	 * 取消收藏
	 */
	public void removeCollectItem(ScriptInfoV2 item) {
		mColManager.removeItem(item);
		sync();
	}
	
	
	
	
	public void cancelRequest() {
		if (mReqHandler != null) {
			mReqHandler.cancel();
			mReqHandler = null;
		}
	}
	
	public void save(Context c) {
		try {
			mOptManager.save(c);
			mColManager.save(c);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void setIsRefreshingCollect(boolean b) {
		mIsRefreshingCollect = b;
		
		// Clearing the flag sends whatever was queued while the refresh held syncing back.
		if (!mIsRefreshingCollect)
			sync();
	}

	
	private void sync() {
		if (mIsRefreshingCollect)
			return;
		
		// A call while busy is not queued; the completion callback calls sync again, which sends
		// items added in the meantime.
		if (!mIsRequesting) {
			commitReqeust();
		}else {
			IFlytekLog.e("sync", "正在同步，请耐心等待");
		}
	}
	
	
	private void commitReqeust() {
		// Both managers are given the same empty list; if it is still empty afterwards, nothing is
		// sent and mIsRequesting stays false.
		List<ScriptOptItem> list = new ArrayList<ScriptOptItem>();
		mOptManager.setCommitItems(list);
		mColManager.setCommitItems(list);
		

		
		if (list.size() <= 0) {
			IFlytekLog.e("sync", "列表为空，不需要进行同步");
			return;
		}
		
		IFlytekLog.e("sync", "开始同步了: " + "同步个数为" + list.size());
		
		mIsRequesting = true;
		mRequest = new ScriptOptRequest();
		ConfigInfo config = App.getInstance().getConfig();
		mRequest.setCaller(config.getCaller());
		mRequest.setOptList(list);
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(
				null);
		mReqHandler = invoker.execute(mRequest, this, mRequest.getPostContent(), mContext);
		
	}


	@Override
	public void onHttpRequestCompleted(final BaseResult result,
			int requestTypeId) {	
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if (result != null && result.requestSuccess()) {
					ScriptOptResult r = (ScriptOptResult) result;
					List<ScriptInfo> list = r.getScriptList();
					
					notifyScriptListSync(list, SYNC_ID_UPDATE, mContext);

				} else {
					setCommitStatus(UPLOAD_FAIL);
				}
				
				// Cleared only after the statuses are set; sync then chains the next batch.
				mIsRequesting = false;
				IFlytekLog.e("sync", "同步完成，进行下一次同步");
				sync();
			}
		});

	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, String err) {
		mUIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				setCommitStatus(UPLOAD_FAIL);
				mIsRequesting = false;
				IFlytekLog.e("sync", "同步完成，进行下一次同步");
				sync();
			}
		});

	}
	
	
	/**
	 * Routes each sent item to its owner by opt code: 1 or 2 to the record list, 3 or 4 to
	 * favourites, others ignored. E.g. items (opt 1, id 5) and (opt 4, id 8) call
	 * mOptManager.setCommitStatus(5, status) and mColManager.setCommitStatus(8, status). mRequest
	 * is nulled first, so a second call for the same request does nothing.
	 */
	private void setCommitStatus(int status) {
		if (mRequest != null) {
			List<ScriptOptItem> list = mRequest.getOptList();
			mRequest = null;
			int size = list.size();
			for (int i=0; i<size; i++) {
				ScriptOptItem optItem = list.get(i);
				switch (optItem.mOpt) {
				case 1:
				case 2:
					mOptManager.setCommitStatus(optItem.mId, status);
					break;
				case 3:
				case 4:
					mColManager.setCommitStatus(optItem.mId, status);
					break;
					
				}
			}
		}
	}
	

	
	
}
