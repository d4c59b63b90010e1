/*
 * Lets the user browse sound-effect categories and their effects, preview an effect by playing it,
 * and on save turn the chosen effect into an AudioVoiceClip whose samples go to a listener. Both
 * lists start from SoundEffectCache, and more pages are fetched over HTTP as a list scrolls;
 * replies are applied on mHandler's thread and sorted by request type. Preview goes through
 * PlayerService, and a broadcast receiver registered in the constructor closes the buffering
 * dialog and renames the streamed .tmp cache file. Saving runs: local mp3 or download, then clip
 * creation, then SampleThread, then onSampleComplete, then the listener, then dismiss.
 */
package com.iflytek.ringdiyclient.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.MyDialog;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.querysoundcategory.QuerySoundCategoryRequest;
import com.iflytek.http.protocol.querysoundcategory.QuerySoundCategoryResult;
import com.iflytek.http.protocol.querysoundcategory.SoundCategory;
import com.iflytek.http.protocol.querysoundlist.QuerySoundListRequest;
import com.iflytek.http.protocol.querysoundlist.QuerySoundListResult;
import com.iflytek.http.protocol.querysoundlist.SoundEffectItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.data.SoundEffectCache;
import com.iflytek.ringdiyclient.helper.DownloadHelper;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.ScreenDisplayHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建音效对话框
 */
public class CreateSoundDialog extends BaseCreateDialog implements
	AdapterView.OnItemClickListener,HttpRequestListener,VoiceClip.OnVoiceClipCreateListener,DownloadHelper.OnDownloadCompleteCommand,SampleThread.OnSampleListener {
	/**
	 * Created on the constructing thread; every callback below posts its UI work here.
	 */
	private Handler mHandler = new Handler();
	private String mTitle;	
	private ListView mCategoryListView;
	private ListView mSoundListView;
	private SoundCategoryAdapter mCategoryAdapter;
	private SoundEffectAdapter mEffectAdapter;
	private QuerySoundCategoryResult mCategoryResult;
	private SoundEffectCache mCache;
	/**
	 * The list backing mEffectAdapter; it is refilled in place when the category changes or a page
	 * arrives.
	 */
	private List<SoundEffectItem> mEffecttems;
	/**
	 * The effect last tapped; saveClip refuses to save while it is null.
	 */
	private SoundEffectItem mCurEffcet;
	private OnSoundClipCreateListener mListener;
	private String mFileName;
	/**
	 * Index of the category whose first page (type 121) is pending; it becomes mCurPos only when
	 * the reply arrives.
	 */
	private int mRequestPos = 0;
	/**
	 * Index of the category whose effects are shown; next-page requests and their merged results
	 * both look it up.
	 */
	private int mCurPos = 0;
	private CustomProgressDialog mBufDialog = null;
	/**
	 * Set by requestMoreCat and requestMoreSound and cleared on their result, error or timeout, so
	 * scroll callbacks do not start a second page request meanwhile.
	 */
	private boolean mIsRequest = false;
	private QuerySoundListResult mSoundListResult = null;
	/**
	 * Set only while an effect streams from the network: the final .mp3 path and its .tmp cache
	 * file, renamed on stream end and then cleared.
	 */
	private String mSrcFilePath,mFileTMPPath;
	/**
	 * The item last handed to the player; the receiver compares it with the player's current item
	 * to ignore other playback.
	 */
	private PlayableItem mPlayItem;
	private SoundPlayerEventReceiver mPlayerEventListener;
	private String mPcmFilePath,mMp3FilePath;
	
	/**
	 * Called after sampling succeeds with the created clip and the sample bytes from SampleThread.
	 */
	public interface OnSoundClipCreateListener{
		void onSaveSoundClip(AudioVoiceClip clip,byte[] points);
	}
	
	/**
	 * The receiver is registered here, before the dialog is shown; it is unregistered when the
	 * main dialog is dismissed.
	 */
	public CreateSoundDialog(Context c,String title,String fileName) {
		mContext = c;
		mTitle = title;		
		mLayoutInf = LayoutInflater.from(c);
		mFileName = fileName;

		registerPlayerEvent(c); 
	}
	
	public void setListener(OnSoundClipCreateListener l){
		mListener = l;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Only cancelling the wait dialog aborts the pending HTTP request; other dialogs
		// cancelling do nothing here.
		if(dialog == mWaitDlg){
			if(mRequestHandler != null){
				mRequestHandler.cancel();
			}		
		}

	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		// Cancels the request and clears mIsRequest so a later scroll can retry the same page.
		if(dlg == mWaitDlg){
			mHandler.post(new Runnable(){
				@Override
				public void run() {
					if(mRequestHandler != null){
						mRequestHandler.cancel();
					}		
					mIsRequest = false;
					Toast.makeText(mContext,mContext.getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
				}});
			
		}

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissing the main dialog ends preview and broadcast handling; dismissing a progress
		// dialog aborts any HTTP request and any clip creation.
		if(dialog instanceof MyDialog){
			unRegisterPlayerEvent();
			stopPlay();
			
		}else if(dialog instanceof  CustomProgressDialog){
			cancelReuqest();
			cancelCreate();
		}		
	}
	
	@Override
	protected View initContentView() {
		setDialogTitle(mTitle);
		
		View v = mLayoutInf.inflate(R.layout.create_sound_select, null);
		mCache = SoundEffectCache.getInstance();
		mCategoryListView = (ListView)v.findViewById(R.id.sound_category_listview);
		mCategoryListView.setOnItemClickListener(this);
		// Assumes the cached category list holds at least one entry, since catList.get(0) below
		// reads the first.
		mCategoryResult = mCache.getSoundCategoryListResult();
		List<SoundCategory> catList = mCategoryResult.getCategoryList();
		AutoLoadListener.AutoLoadCallback catCallBack = new AutoLoadListener.AutoLoadCallback() {
			@Override
			public void execute(boolean isFirst) {
				// Example: total 25 with 10 categories loaded asks for the next page; once all 25
				// are loaded, scrolling asks nothing.
				if(!mIsRequest && mCategoryResult.getTotal() > mCategoryResult.getCategoryList().size()){//需要请求更多一次
					requestMoreCat();
				}
			}
		};
		mCategoryListView.setOnScrollListener(new AutoLoadListener(catCallBack));
		
		mCategoryAdapter = new SoundCategoryAdapter(mContext,catList);
		mCategoryListView.setAdapter(mCategoryAdapter);
		
		mEffecttems = new ArrayList<SoundEffectItem>();
		// Starts with category 0's cached effects, matching the initial mCurPos of 0.
		mEffecttems.addAll(mCache.getContentListResult(catList.get(0).mId).getCategoryList());
		
		mEffectAdapter = new SoundEffectAdapter(mContext,mEffecttems,-1);
		mSoundListView = (ListView)v.findViewById(R.id.sound_info_listview);
		mSoundListView.setOnItemClickListener(this);
		mSoundListView.setAdapter(mEffectAdapter);
		AutoLoadListener.AutoLoadCallback soundCallback = new AutoLoadListener.AutoLoadCallback() {
			@Override
			public void execute(boolean isFirst) {
				if(mIsRequest == false){//不需要重复请求时
					List<SoundCategory> catList = mCategoryResult.getCategoryList();
					// Checks the cached result of the shown category, e.g. total 40 with 20 loaded
					// requests the next page.
					QuerySoundListResult curResult = mCache.getContentListResult(catList.get(mCurPos).mId);
					if(curResult.getTotal() > curResult.getCategoryList().size()){//还有剩余的内容未被请求
						requestMoreSound();
					}					
				}
			}
		};
		mSoundListView.setOnScrollListener(new AutoLoadListener(soundCallback));
		return v;
	}
	
	/**
	 * Asks for the page after the last one loaded, echoing its pageId; pageIndex 1 becomes page
	 * "2". The reply is merged under case 120.
	 */
	private void requestMoreCat(){
		mIsRequest = true;
		QuerySoundCategoryRequest request = new QuerySoundCategoryRequest();
		request.setPageId(mCategoryResult.getPageId());
		request.setPage(String.valueOf(mCategoryResult.getPageIndex() + 1));
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), mContext);
		showWaitDlg(invoker.getTimeout(), true, 0);
	}
	
	/**
	 * Same paging for the shown category's effects; type -1 makes the reply be appended to that
	 * category's cached result.
	 */
	private void requestMoreSound(){
		mIsRequest = true;
		SoundCategory cat  = mCategoryResult.getCategoryList().get(mCurPos);
		QuerySoundListResult r = SoundEffectCache.getInstance().getContentListResult(cat.mId);
		QuerySoundListRequest request = new QuerySoundListRequest();
		request.setRequestTypeId(-1);
		request.setCategoryId(cat.mId);
		request.setPage(String.valueOf(r.getPageIndex() + 1));
		request.setPageId(r.getPageId());
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), mContext);
		showWaitDlg(invoker.getTimeout(), true, 0);
	}

	@Override
	protected void onCancelClicked() {
		dismiss();
	}

	@Override
	protected void onSaveClicked() {
		saveClip();
	}

	@Override
	protected void handleExitCreate() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// A tap on an effect selects and previews it; a tap on a category switches the effect
		// list.
		if(arg0 == mSoundListView){
			SoundEffectItem item = mEffecttems.get(arg2);
			mEffectAdapter.setSelected(arg2);
			mCurEffcet = item;
			doPlayItem(mCurEffcet);
		}else if(arg0 == mCategoryListView){
			handleOnCategorySelect(arg2);
		}

	}

	private void cancelReuqest(){
		if(mRequestHandler !=null){
			mRequestHandler.cancel();
		}		
	}
	
	/**
	 * Plays the local mp3 when it exists and is non-empty; otherwise streams the URL while the
	 * player caches to path + ".tmp", and shows the buffering dialog until playback starts.
	 */
	private void doPlayItem(SoundEffectItem item){
		final PlayerService player = getPlayer();
		if(player!=null){
			boolean exist = false;
			String path = formatFilePath(item.mAudioUrl);
			if(path!= null){
				File f = new File(path);
				if(f.exists() && f.length() > 0){
					exist = true;
				}else{
					exist = false;
				}
			}
			// Cleared first so the paths stay set only for a network play, which is the only case
			// where the receiver renames a file.
			mSrcFilePath = null;
			mFileTMPPath = null;
			if(exist){
				mPlayItem =  new LocalMusicItem(path);
				if(player!=null){
					player.play(mPlayItem);
				}							
			}else{
				mSrcFilePath = path;
				mFileTMPPath = path + ".tmp";
				mPlayItem = new NetUrlItem(item.mAudioUrl,mContext);
				mPlayItem.setCacheFile(mFileTMPPath);
				if(player != null){
					player.play(mPlayItem);	
					showBufDialog();
				}
			}
		}		
	}	
	
	private void stopPlay(){
		final PlayerService player = getPlayer();
		if(player!=null){
			player.stop();
		}	
	}
	
	/**
	 * Reselecting the shown category does nothing. A cached non-empty list is shown at once;
	 * otherwise the first page is requested as type 121 and the switch waits for the reply.
	 */
	private void handleOnCategorySelect(int pos){
		if(pos != mCurPos){
			SoundCategory cat = mCategoryResult.getCategoryList().get(pos);
			QuerySoundListResult result = mCache.getContentListResult(cat.mId);
			if(result !=null 
					&& result.getCategoryList()!=null
					&& result.getCategoryList().size() > 0){
				mEffecttems.clear();
				mEffecttems.addAll(result.getCategoryList());
				// A fresh adapter with -1 replaces the old one, so the previous category's row
				// selection is not carried over.
				mEffectAdapter = new SoundEffectAdapter(mContext,mEffecttems,-1);
				mSoundListView.setAdapter(mEffectAdapter);
				mCategoryAdapter.setSelectPos(pos);
				mCurPos = pos;
			}else{//需要重新请求列表
				mRequestPos = pos;
				QuerySoundListRequest request = new QuerySoundListRequest();
				request.setRequestTypeId(121);
				request.setCategoryId(cat.mId);
				IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
				mRequestHandler = invoker.execute(request, this, request.getPostContent(), mContext);
				showWaitDlg();
			}	
		}		
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result,final int requestTypeId) {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				dismissWaitDlg();
				if(result.requestSuccess()){	
					switch (requestTypeId) {
						case 120: {//更多一次分类列表请求
							mIsRequest = false;
							QuerySoundCategoryResult catResult = (QuerySoundCategoryResult)result;
							// Appends the new categories and advances pageId and pageIndex, so the
							// next requestMoreCat asks for the page after this one.
							mCategoryResult.getCategoryList().addAll(catResult.getCategoryList());
							mCategoryResult.setPageId(catResult.getPageId());
							mCategoryResult.setPageIndex(catResult.getPageIndex());
							mCategoryAdapter.notifyDataSetChanged();
						} break;
						case 121: {
							QuerySoundListResult r = (QuerySoundListResult)result;
							// Uses mRequestPos as saved when the request went out, not the current
							// position.
							SoundCategory item = mCategoryResult.getCategoryList().get(mRequestPos);
							List<SoundEffectItem> list = r.getCategoryList();
							// Caching the first page lets a later reselect of this category skip
							// the request.
							SoundEffectCache.getInstance().put(item.mId, r);//缓存
							mEffecttems.clear();
							mEffecttems.addAll(list);
							mCategoryAdapter.setSelectPos(mRequestPos);
							mEffectAdapter = new SoundEffectAdapter(mContext,mEffecttems,-1);
							mSoundListView.setAdapter(mEffectAdapter);
							mCurPos = mRequestPos;
						}break;
						
						case -1: {//音效列表详情
							mIsRequest = false;
							QuerySoundListResult soundResult = (QuerySoundListResult)result;
							SoundCategory cat  = mCategoryResult.getCategoryList().get(mCurPos);
							QuerySoundListResult prevResult = SoundEffectCache.getInstance().getContentListResult(cat.mId);
							// New effects are appended to the cached result, then the whole list
							// is copied into mEffecttems; the adapter keeps the same list object,
							// so notifyDataSetChanged is enough.
							prevResult.getCategoryList().addAll(soundResult.getCategoryList());
							prevResult.setPageId(soundResult.getPageId());
							prevResult.setPageIndex(soundResult.getPageIndex());
							
							mEffecttems.clear();
							mEffecttems.addAll(prevResult.getCategoryList());
							mEffectAdapter.notifyDataSetChanged();
						} break;

					}
				}else{
					// A failed reply also clears the flag so paging can be retried.
					mIsRequest = false;
					Toast.makeText(mContext, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
				}
			}});
	}

	@Override
	public void onHttpRequestError(int errorCode,int requestTypeId,String err) {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				dismissWaitDlg();
				mIsRequest = false;
				Toast.makeText(mContext,mContext.getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
			}});
	}
	
	/**
	 * With no selection it shows a toast; if the effect's mp3 exists locally a clip is built from
	 * it, otherwise the file is downloaded first and the clip is built in execute.
	 */
	private void saveClip(){
		if(mCurEffcet == null){
			Toast.makeText(mContext, "请选择一个音效", Toast.LENGTH_SHORT).show();
		}else{
			String path = formatFilePath(mCurEffcet.mAudioUrl);
			File f = new File(path);
			if(f.exists()){
				showWaitDlg(-1, true, -1);
				creatAudioVoiceClip(path,mCurEffcet.mId);
			}else{
				downloadMP3();
			}			
		}
	}

	/**
	 * Builds a new clip named mFileName for the effect id and starts it; create() reports back
	 * through onCreateComplete or onCreateError.
	 */
	private synchronized void creatAudioVoiceClip(String srcFilePath,String id){
		IFlytekLog.e("SoundDialog","生成clip");
		mAudioVoiceClip = new AudioVoiceClip(mContext,mFileName, 3);
		mAudioVoiceClip.setEffectId(id);
		mAudioVoiceClip.setListener(this);
		mAudioVoiceClip.setCopySrcFilePath(srcFilePath);
		mAudioVoiceClip.create();
	}

	private void cancelCreate(){
		if(mAudioVoiceClip != null){
			mAudioVoiceClip.cancel();
		}
	}
	
	/**
	 * Maps an effect URL to its local .mp3 path, so preview caching and saving look at the same
	 * file.
	 */
	private String formatFilePath(String url){ 
		return FolderMgr.getInstance().getSoundEffcetFilePath(url, ".mp3");
	}
	
	/**
	 * Opens a new buffering dialog only when none is showing; its cancel and timeout both stop the
	 * player.
	 */
	private void showBufDialog(){

		if(mBufDialog == null || !mBufDialog.isShowing()){
			mBufDialog = null;
			mBufDialog = new CustomProgressDialog(mContext,30000);
			mBufDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface arg0) {
					final PlayerService player = getPlayer();
					if(player!=null){
						player.stop();
						// Dropping mPlayItem makes the receiver ignore later broadcasts for this
						// cancelled item.
						mPlayItem = null;
					}
				}});
	
			mBufDialog.setOnTimeoutListener(new CustomProgressDialog.OnTimeoutListener(){
				@Override
				public void onTimeout(CustomProgressDialog dlg, int id) {
					final PlayerService player = getPlayer();
					if(player!=null){
						player.stop();
						Toast.makeText(mContext,mContext.getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();					
					}
				}});
			
			mBufDialog.show();
		}
	}
	
	private void dismissBufDialog(){
		if(mBufDialog != null){
		    mBufDialog.dismiss();
		    mBufDialog = null;
		}			
	}	
	
	public class SoundPlayerEventReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			IFlytekLog.e("SoundDialog","播放通知");
			PlayerService player = getPlayer();
			// Acts only when both this dialog's item and the player's current item exist;
			// request-start and request-end broadcasts are ignored.
			if(player != null && action != null){
				PlayableItem item = player.getCurrentItem();
				if(mPlayItem != null && item !=null){
					if(!"com.iflytek.ringdiy.requesturl.start".equals(action)
							&& ! "com.iflytek.ringdiy.requesturl.end".equals(action)){
						
						if("com.iflytek.ringdiy.playstatechanged".equals(action)){//处理缓冲对话框
							PlayState state = player.getPlayState();
							if(state != null){
								if(item.isTheSameItem(mPlayItem)){
									// The buffering dialog closes only once this dialog's item is
									// actually playing.
									if(state == PlayState.PLAYING){							
										dismissBufDialog();
									}
								}
							}
				
						}else if("com.iflytek.ringdiy.playbackcomplete".equals(action)){//播放结束
							;
						}else if("com.iflytek.ringdiy.streamdata_end".equals(action)){
							// Identity check against mPlayItem; the rename happens only for a
							// non-empty .tmp file, after any old file at the target path is
							// deleted.
							if(item == mPlayItem
									&&mSrcFilePath != null
									&& mFileTMPPath != null){// 下载完成,修改名字
								File tmpFile = new File(mFileTMPPath);
								File file = new File(mSrcFilePath);
								if(file.exists()){
									file.delete();
								}
								if(tmpFile.exists() && tmpFile.length() >0){
									tmpFile.renameTo(file);
								}
								mSrcFilePath = null;
								mFileTMPPath = null;
							}
						
						}else if("com.iflytek.ringdiy.playbackprepare".equals(action)){
							
						}else if("com.iflytek.ringdiy.playbackerror".equals(action)){
							// On an error for this dialog's item, buffering closes and mPlayItem
							// is dropped so later broadcasts are ignored.
							if(mPlayItem.isTheSameItem(item)){
								dismissBufDialog();
								Toast.makeText(mContext, "播放出错",Toast.LENGTH_SHORT).show();
								mPlayItem = null;
							}
						}				
					}
				}
			}
		}		
	}
	
	/**
	 * Registers at most once; the volchenged and buffering actions are received but fall through
	 * without effect.
	 */
	private void registerPlayerEvent(Context c){
		if(mPlayerEventListener == null){			
			mPlayerEventListener = new SoundPlayerEventReceiver();
			IntentFilter filter = new IntentFilter();			
			filter.addAction("com.iflytek.ringdiy.requesturl.start");
			filter.addAction("com.iflytek.ringdiy.requesturl.end");
			filter.addAction("com.iflytek.ringdiy.playstatechanged");
			filter.addAction("com.iflytek.ringdiy.playbackcomplete");
			filter.addAction("com.iflytek.ringdiy.playbackprepare");
			filter.addAction("com.iflytek.ringdiy.playbackerror");
			filter.addAction("com.iflytek.ringdiy.volchenged");
			filter.addAction("com.iflytek.ringdiy.buffering");
			filter.addAction("com.iflytek.ringdiy.streamdata_end");
			c.registerReceiver(mPlayerEventListener, filter);			
		}		
	}

	/**
	 * Sets the field to null so a second call does nothing.
	 */
	public void unRegisterPlayerEvent(){
		if(mPlayerEventListener != null){
			mContext.unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	/**
	 * The clip being built; each save replaces it.
	 */
	private AudioVoiceClip mAudioVoiceClip;
	private SampleThread mSampleThread;
	
	/**
	 * Samples the clip's PCM file over its duration at the screen width; mContext is cast to
	 * Activity, so this needs an Activity context.
	 */
	@Override
	public void onCreateComplete() {
		mSampleThread = new SampleThread();
		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo((Activity) mContext);
		mSampleThread.setListener(this);
		mSampleThread.start(mAudioVoiceClip.getPCMFilePath(), mAudioVoiceClip.getDuration(), sp.mWidth);	
	}

	/**
	 * -1 reports a general failure and -2 a storage problem; any other code only closes the wait
	 * dialog.
	 */
	@Override
	public void onCreateError(final int err) {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				dismissWaitDlg();
				switch (err) {
					case -1:{
						Toast.makeText(mContext, "作品创建失败", Toast.LENGTH_SHORT).show();
					} break;
					case -2:{
						Toast.makeText(mContext, R.string.sd_no_storage_tips, Toast.LENGTH_SHORT).show();
					} break;

					default:
						break;
				}
				
			}});
	}
	
	private void downloadMP3(){
		String url = mCurEffcet.mAudioUrl;
		startDownloadFile(url);
	}
	
	/**
	 * Downloads into the voice clip folder as mFileName + ".mp3"; on completion the helper calls
	 * execute.
	 */
	private void startDownloadFile(final String url){
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				WebMusicItem item = new WebMusicItem();
				item.setFileDownloadUrl(url);
				item.setFileName(mFileName + ".mp3");
				String dir = FolderMgr.getInstance().getVoiceClipDir();
				DownloadHelper helper = new DownloadHelper(mContext,dir);
				helper.start(item);	
				helper.setOnDownloadCompleteCmd(CreateSoundDialog.this);
			}});
	}

	/**
	 * Called when the download finishes; builds the clip with a null source path and the selected
	 * effect's id, or null if none is selected.
	 */
	@Override
	public void execute(WebMusicItem item) {
		showWaitDlg(-1, true, -1);
		String id = null;
		if(mCurEffcet != null){
			id = mCurEffcet.mId;
		}
		creatAudioVoiceClip(null,id);//从网络下载
	}
	
	/**
	 * Returning false leaves every key event to the default handling.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	
		return false;
	}

	@Override
	public void onSampleComplete(final byte[] buf) {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				dismissWaitDlg();
				if(mListener != null){
					mListener.onSaveSoundClip(mAudioVoiceClip, buf);
				}
				dismiss();
			}});
		
	}

	@Override
	public void onSampleError() {
		mHandler.post(new Runnable(){
			@Override
			public void run() {
				dismissWaitDlg();
				Toast.makeText(mContext, "采样出错", Toast.LENGTH_SHORT).show();
				dismiss();
			}});
	}
	
}
