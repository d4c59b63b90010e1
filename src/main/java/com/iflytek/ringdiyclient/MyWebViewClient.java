/*
 * Intercepts WebView page loads and turns three kinds of link into native actions. Links ending in
 * action=play are streamed through the PlayerService with a player dialog. Links ending in
 * action=download are confirmed, then fetched on a worker thread into the ring folder. Links
 * ending in action=login are decoded into login settings that are saved and announced. Player
 * broadcasts and the worker's download callbacks both end up in this client: broadcasts drive the
 * wait dialog and a 500 ms tick loop, and download callbacks are posted as message codes to one
 * Handler so dialog work runs on the thread that built the client. Other URLs load normally while
 * the parent group's refresh animation spins, and unRegister must be called when the client is
 * done to release the receiver.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.control.dialog.PlayerProgressDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.helper.AuthHelper;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.LoginStatusNotifier;
import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.UrlEncode;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * WebViewClient
 */
public class MyWebViewClient extends WebViewClient implements DialogInterface.OnCancelListener, PlayerProgressDialog.PlayControlListener, WebMusicDownload.DownloadInfoListener, DownloadProgressDialog.OnDownProgressDialogListener{
	
	
	public static final String TAG = "MyWebViewClient";
	
	private OnWebViewLoginListener mListener = null;
	/**
	 * URL of the last page loaded normally, meaning not a play, download or login link; returned
	 * by getCurUrl.
	 */
	private String mCurUrl = null;
	private TipDialog mTipDlg = null; 
	/**
	 * When false, showTipDlg builds the tip but does not show it, and the message stays pending
	 * through mAskShowDlg until handleDlg(true).
	 */
	private boolean mShowDlg = true;
	/**
	 * True while a tip message waits to be shown; cleared only when showTipDlg actually shows it.
	 */
	private boolean mAskShowDlg = false;
	private String mTipMsg = null;
	/**
	 * The activity two levels above the holder; it owns the rotating refresh indicator used as the
	 * load animation.
	 */
	private RingFrameActivityGroup mParent = null;
	private CustomProgressDialog mWaitDlg = null;
	private PlayerEventReceiver mReceiver = new PlayerEventReceiver();
	private boolean mIsRegReceiver = false;
	private PlayerProgressDialog mPlayerDialog = null;
	
	private Context mContext;
	/**
	 * The item this client last started playing; broadcasts are acted on only when the player's
	 * current item matches it.
	 */
	private PlayableItem mPlayableItem;
	private Activity mHolder;
	private PlayerService mPlayer;
	
	
	/**
	 * 回调接口，当登录返回信息可用时调用
	 */
	public interface OnWebViewLoginListener{
		void login();
	}
	
	/**
	 * playerservice的broadcast接收器
	 */
	public class PlayerEventReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Player broadcasts are global, so each one is first matched against the item this
			// client started.
			PlayableItem item = mPlayer.getCurrentItem();
			if(mPlayableItem != null && mPlayableItem.isTheSameItem(item)){
				String action = intent.getAction();
				//开始请求URL
				if("com.iflytek.ringdiy.requesturl.start".equals(action)){
					Log.e(TAG, "开始请求URL");
					// Resolving the stream URL can take a while, so the wait dialog covers it;
					// cancelling that dialog stops the player through onCancel.
					showWaitDlg();
				}
				//请求URL结束
				else if("com.iflytek.ringdiy.requesturl.end".equals(action)){
					Log.e(TAG, "请求URL结束");
				}
				// 播放状态改变
				else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
					Log.e(TAG, "播放状态改变");
					if(mPlayerDialog != null){					
						mPlayerDialog.onPlayerState(mPlayer.getPlayState());
					}
				}
				// 播放完成
				else if("com.iflytek.ringdiy.playbackcomplete".equals(action)){
					Log.e(TAG, "播放完成");
					// Ends the 500 ms tick loop so the dialog gets no further onTick calls after
					// completion.
					stopTimer();
					if(mPlayerDialog != null){
						mPlayerDialog.onComplete();
					}
				}
				// 播放器开始准备播放，也就是真正开始播放
				else if ( "com.iflytek.ringdiy.playbackprepare".equals(action) ) {
					Log.e(TAG, "播放准备");
					// Preparation means audio is about to start, so the wait dialog gives way to
					// the progress ticks.
					dismissWaitDlg();
					startTimer();
				}
				// 播放错误——播放URL文件出错后，播放器发出的广播
				else if("com.iflytek.ringdiy.playbackerror".equals(action)){
					Log.e(TAG, "播放错误");
					stopTimer();
					String error = null;
					try {
						error = intent.getStringExtra("playerrordesc");
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissWaitDlg();
					// The extra may be absent, in which case the localized playback_error text is
					// shown instead.
					if (error == null) {
						error = mContext.getString(R.string.playback_error);
					}
					Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
				}
				// 音量改变
				else if("com.iflytek.ringdiy.volchenged".equals(action)){
					Log.e(TAG, "音量改变");
				}
				// 缓冲
				else if ( "com.iflytek.ringdiy.buffering".equals(action) ) {
					
					// Defaults to 0 when the extra is missing; the value is only logged.
					int percent = intent.getIntExtra("buffervalue", 0);
					Log.e(TAG, "正在缓冲：" + percent + "%");
				}
			}else{
				// Events for another item, or arriving before this client started any item, just
				// close a wait dialog left showing.
				dismissWaitDlg();
			}
		}
	}
	
	/**
	 * The activity must sit two levels below a RingFrameActivityGroup, otherwise the cast throws
	 * ClassCastException.
	 */
	public MyWebViewClient(Context context, PlayerService player, WebViewActivity activity){
		mContext = context;
		// Set before registering so that unRegister unregisters exactly once.
		mIsRegReceiver = true;
		mHolder = activity;
		mParent = ((RingFrameActivityGroup)mHolder.getParent().getParent());
		
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("com.iflytek.ringdiy.requesturl.start");
		filter.addAction("com.iflytek.ringdiy.requesturl.end");
		filter.addAction("com.iflytek.ringdiy.playstatechanged");
		filter.addAction("com.iflytek.ringdiy.playbackcomplete");
		filter.addAction("com.iflytek.ringdiy.playbackprepare");
		filter.addAction("com.iflytek.ringdiy.playbackerror");
		filter.addAction("com.iflytek.ringdiy.volchenged");
		filter.addAction("com.iflytek.ringdiy.buffering");
		mContext.registerReceiver(mReceiver, filter);
		
		try {
			initExt();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}		
		mPlayer = player;
	}
	
	
	/**
	 * A second call does nothing because the flag is cleared on the first.
	 */
	public void unRegister(){
		if(mIsRegReceiver){
			mIsRegReceiver = false;
			mContext.unregisterReceiver(mReceiver);
		}
	}
	
	private void initExt() throws XmlPullParserException, IOException{
	}

	/**
	 * 检查url是否可播放
	 */
	private boolean isAudioUrl(String url) {
		// Suffix match after lowercasing: "a.mp3?Action=Play" qualifies, but a URL with more
		// parameters after action=play does not.
		return url != null ? url.toLowerCase().endsWith("action=play") : false;
	}
	
	/**
	 * 检查url是否可下载
	 */
	private boolean isDownloadUrl(String url) {
		return url != null ? url.toLowerCase().endsWith("action=download") : false;
	}

	/**
	 * 检验当前登录状态即检查当前请求调用是否为登录操作处理
	 */
	private boolean isLoginRedirectUrl(String url) {
		return url != null ? url.toLowerCase().endsWith("action=login") : false;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Starts the animation and returns the default result, so the WebView still loads the URL
		// itself.
		startLoadAnim();
		return super.shouldOverrideUrlLoading(view, url);
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		Log.e(TAG, "url = " + url);
		
		// Order matters: play and download links are checked before login, and anything unmatched
		// loads as a normal page.
		if (isAudioUrl(url)) {	
			handlePlayUrl(url);
			stopLoadAnim();
		} 
		else if(isDownloadUrl(url)){
			// Halts the WebView's navigation so that WebMusicDownload fetches the file instead.
			view.stopLoading();
			handleDownloadUrl(url);
			stopLoadAnim();
		}
		else if (isLoginRedirectUrl(url) && handleLogin(url)) {
			stopLoadAnim();
		}
		else{
			mCurUrl = url;
			startLoadAnim();
			System.out.println("当前加载地址" + mCurUrl);
			// 其他页面的加载交给父类处理
			super.onPageStarted(view, url, favicon);
		}
		
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		stopLoadAnim();
		super.onPageFinished(view, url);
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	
	/**
	 * 显示等待对话框
	 */
	protected void showWaitDlg(){
		// A new dialog is created only when none is showing, so repeated calls from play, prepare
		// and broadcast events do not stack dialogs.
		if(mWaitDlg == null || !mWaitDlg.isShowing()){
			mWaitDlg = new CustomProgressDialog(mContext);
			mWaitDlg.setOnCancelListener(this);
			mWaitDlg.show();
		}		
	}
	
	/**
	 * 关闭等待对话框
	 */
	protected void dismissWaitDlg(){
		if(mWaitDlg != null){
			// Nulling the field lets showWaitDlg create a fresh dialog next time.
			mWaitDlg.dismiss();
			mWaitDlg = null;
		}
	}
	
	//当等待对话框取消时回调函数
	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the wait dialog stops whatever the player is loading or playing.
		mPlayer.stop();
	}
	
	/**
	 * 显示播放器对话框
	 */
	private void showPlayerDialog(String songName, PlayableItem item) {
		if (mPlayerDialog == null || (mPlayerDialog != null && !mPlayerDialog.isShow())) {
			mPlayerDialog = new PlayerProgressDialog(mContext, songName, mPlayer, item, this);
			mPlayerDialog.show();			
		}
	}
	
	/**
	 * 取得要下载的歌曲名
	 */
	private String getDownloadSongNameByUrl(String url){
		String action = ".mp3";
		String flag = "/";
		url = url.toLowerCase();

		int end = url.lastIndexOf(action);
		if (end >= 0) {
			end += action.length();
			url = url.substring(0, end);
		}
		
		int start = url.lastIndexOf(flag);
		String name = url.substring(start + 1);
		name = UrlEncode.decode(name);
		if (name != null) {
			// Decoding can produce path separators, so everything up to the last '/' or '\\' is
			// dropped again; a null decode result is returned as it is.
			int sep = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
			name = name.substring(sep + 1);
		}
		
		return name;
	}
	
	/**
	 * 根据url取得当前歌名
	 */
	private String getSongNameByUrl(String url) {
		String action = "?action";
		url = url.toLowerCase();
		int pos = url.indexOf(action);
		if (pos < 0) {
			pos = url.length();
		}
		url = url.substring(0, pos);
		int index = url.lastIndexOf("/");
		int index2 = url.lastIndexOf('&');
		int index3 = url.lastIndexOf('?');
		if (index < index2) {
			index = index2;
		}
		if (index < index3) {
			index = index3;
		}
		return UrlEncode.decode(url.substring(index + 1));
	}

	/**
	 * Prevents a second tick chain from starting; cleared by stopTimer.
	 */
	private boolean mTimerIsRunning = false;
	/**
	 * One Handler serves two jobs: what=0 is the player tick, and codes 1 to 5 are posted by
	 * download callbacks from the worker thread.
	 */
	private Handler mTickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//播放器计时器
			case 0:
				if(mPlayerDialog != null){
					mPlayerDialog.onTick(
						mPlayer.getCurrentTime(),
						mPlayer.getDuration()
					);
				}
				// Re-arms itself every 500 ms until stopTimer removes the pending message.
				queueNext();
				break;
			//下载出错	
			case DOWNLOAD_ERROR:
				System.out.println("下载出错");
				// The partial file is deleted from the ring folder so a failed download leaves no
				// truncated file behind.
				if(mItem != null){
					String path = FolderMgr.getInstance().getRingringBaseDir()
							+ mItem.getFileName();
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
					mItem = null;
					System.out.println("置空mItem");
				} 
				dismissWaitDlg();
				if(mDownProgressDlg != null){
					mDownProgressDlg.dismiss();
				}
				mTipMsg = "下载出错";
				mAskShowDlg = true;
				showTipDlg();
				break;
			//下载完成
			case DOWNLOAD_COMPLETED:
				System.out.println("下载完成");
				// The success tip appears only if the progress dialog exists, which happens once
				// ON_PROGRESS_MAX has been handled.
				if(mDownProgressDlg != null){
					mDownProgressDlg.dismiss();
					mTipMsg = "下载成功";
					mAskShowDlg = true;
					showTipDlg();
				}
				if(mItem != null){
					mItem = null;
				}
				break;
			//下载进度刷新
			case ON_PROGRESS_UPDATE:
				if(mDownProgressDlg != null && mItem != null){
					System.out.println("下载进度刷新" + mItem.getCurrentDownloadingSize()+"，" + mItem.getFileLength());
					mDownProgressDlg.onProgressChanged(mItem.getCurrentDownloadingSize(), mItem.getFileLength());
				}
				break;
				//下载文件总大小刷新
			case ON_PROGRESS_MAX:
				// The total size is now known, so the wait dialog is replaced by a fresh progress
				// dialog; showDownloadProgressDlg makes mDownProgressDlg non-null before
				// setProgressDialogMax.
				dismissWaitDlg();
				showDownloadProgressDlg();
				if(mItem != null){
					System.out.println("下载文件总大小更新" + mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
				}
				break;
			// Reached from both onSdcardSpaceError and onSdcardInvalid.
			case SDCARD_SPACE_OVER:
				if(mItem != null){
					mItem = null;					
				}
				if(mDownProgressDlg != null){
					mDownProgressDlg.dismiss();
				}
				Toast.makeText(mContext, mContext.getString(R.string.please_check_sd), Toast.LENGTH_SHORT).show();
				break;
			}
			
		}
	};
	
	/**
	 * 设置计时器
	 */
	private void startTimer() {
		if (!mTimerIsRunning) {
			mTimerIsRunning = true;
			mTickHandler.sendEmptyMessage(0);
		}
	}
	
	/**
	 * 停止计时器
	 */
	private void stopTimer() {
		// Removing the pending what=0 message breaks the self-rescheduling chain started by
		// startTimer.
		mTickHandler.removeMessages(0);
		mTimerIsRunning = false;
	}

	/**
	 * 延时发送下一次计时消息
	 */
	private void queueNext() {
		mTickHandler.sendEmptyMessageDelayed(0, 500);
	}
	
	/**
	 * 播放
	 */
	@Override
	public void onPlay(PlayableItem item) {
		// Called from the player dialog to replay an item.
		mPlayer.play(item);
		showWaitDlg();
	}

	@Override
	public void onStopPlayer(){
		mPlayer.stop();
	}
	
	/**
	 * 处理可播放url
	 */
	private void handlePlayUrl(String url) {
		// Playback starts before the dialog so that broadcasts for this item match mPlayableItem.
		mPlayableItem = new NetUrlItem(url, mContext);
		mPlayer.play(mPlayableItem);
				
		String songName = getSongNameByUrl(url);
		showPlayerDialog(songName, mPlayableItem);
		showWaitDlg();
	}
	
	/**
	 * 处理可下载url
	 */
	private void handleDownloadUrl(String url){
		
		CustomAskDialog dlg = new CustomAskDialog(mContext, null);
		dlg.setListner(new CustomAskDialog.OnCustomAskDialogListener() {
			
			@Override
			public void onAskDlgConfirm() {
				// The download starts only on confirm; cancelling the question does nothing.
				download(url);
			}
			@Override
			public void onAskDlgCancel() {
				
			}
		});
		dlg.show();
	}
	
	/** 下载任务及状态 */
	private WebMusicDownload mWebDownload;
	private WebMusicItem mItem;
	private Thread mDownloadThread;
	private DownloadProgressDialog mDownProgressDlg;
	/**
	 * Message codes for mTickHandler; they must differ from 0, which is the player tick.
	 */
	private static final int ON_PROGRESS_UPDATE = 4;
	private static final int ON_PROGRESS_MAX = 5;
	private static final int SDCARD_SPACE_OVER = 1;
	private static final int DOWNLOAD_ERROR = 2;
	private static final int DOWNLOAD_COMPLETED =3;
	
	private void download(String url){
		// A network type of -1 is treated as no connection, and the tip is queued rather than
		// shown when mShowDlg is false.
		if(-1 == ConnectionMgr.getInstance(mContext).getCurrentNetworkType()){
			mTipMsg = mContext.getString(R.string.network_exception_retry_later);
			mAskShowDlg = true;
			showTipDlg();
		}else{				
			if (isExternalStorageAvailabl()) {// 如果sd卡可用
				showWaitDlg();
				String fileName = getDownloadSongNameByUrl(url);
				mItem = new WebMusicItem();
				mItem.setFileDownloadUrl(url);
				mItem.setFileName(fileName);
				mWebDownload = new WebMusicDownload(mItem, mContext, FolderMgr.getInstance().getRingringBaseDir());		
				mDownloadThread = new Thread(mWebDownload);
				// The listener is set before the thread starts so that no callback is missed.
				mWebDownload.setDownloadInfoListener(this);
				mDownloadThread.setDaemon(false);
				mDownloadThread.start();
			} else {
				Toast.makeText(mContext, mContext.getString(R.string.please_insert_sdcard), Toast.LENGTH_SHORT)
						.show();	
			}
		}
	}
	
	/**
	 * 显示下载进度对话框
	 */
	private void showDownloadProgressDlg(){
		mDownProgressDlg = new DownloadProgressDialog(mContext);
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		mDownProgressDlg.show();
	}
	
	/**
	 * 检查sd卡是否可用
	 */
	private boolean isExternalStorageAvailabl(){
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	
	@Override
	public void onProgress(WebMusicItem mDownloadItemInfo) {
		// Runs on the download thread and only posts a code; the Handler then reads sizes from
		// mItem on its own thread.
		mTickHandler.sendEmptyMessage(ON_PROGRESS_UPDATE);
	}

	@Override
	public void onError() {
		mTickHandler.sendEmptyMessage(DOWNLOAD_ERROR);
	}

	@Override
	public void onSdcardSpaceError() {
		mTickHandler.sendEmptyMessage(SDCARD_SPACE_OVER);
	}

	@Override
	public void onSdcardInvalid() {
		mTickHandler.sendEmptyMessage(SDCARD_SPACE_OVER);
	}

	@Override
	public void onProgressMax() {
		mTickHandler.sendEmptyMessage(ON_PROGRESS_MAX);
	}

	@Override
	public void onDownloadCompleted() {
		mTickHandler.sendEmptyMessage(DOWNLOAD_COMPLETED);
		
	}

	@Override
	public void onDownProgressDialogCancel() {
		// Stops the transfer first, then interrupts and drops the thread, then removes the partial
		// file.
		if(mWebDownload != null){
			mWebDownload.stopDownload();
		}
		if(mDownloadThread != null){
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}
		if(mItem != null){
			String name = mItem.getFileName();
			Log.e(TAG, "要删除的文件名：" + name);
			// A file at 100% progress is kept, so cancelling after completion does not delete a
			// finished download.
			if(mItem.getDownloadProgress() < 100){
				File f = new File(FolderMgr.getInstance().getRingringBaseDir() + name);
				if(f.exists()){
					f.delete();
				}
			}
			mItem = null;
		}
	}
	/**
	 * 处理登录url
	 */
	private boolean handleLogin(String url) {
		// Expects "...check=<c>&curtime=<t>[&action=...]", with check= before &curtime=, or
		// substring throws. For example, "...check=abc&curtime=123&action=login" gives check "abc"
		// and time "123".
		boolean isLogin = true;
		int checkPos = url.toLowerCase().lastIndexOf("check=");
		int timePos = url.toLowerCase().lastIndexOf("&curtime=");
		int actionPos = url.toLowerCase().lastIndexOf("&action=");
		String check = url.substring(checkPos + "check=".length(), timePos);
		String time = "";
		if(actionPos > 0){
			time = url.substring(timePos + "&curtime=".length(), actionPos);
		}
		else{
			time = url.substring(timePos + "&curtime=".length());
		}
		// The decoded check text carries its own curtime; the login is accepted only if it equals
		// the URL's time and portal is "w" in any case.
		check = AuthHelper.getDecodedString(mContext, check, time);
		String caller = AuthHelper.getParams(check, "userno=");
		String curTiem = AuthHelper.getParams(check, "curtime=");
		String optType = AuthHelper.getParams(check, "optype=");
		String portal = AuthHelper.getParams(check, "portal=");
		String keyLogin = AuthHelper.getParams(check, "keeplogin=");
		ConfigInfo config = App.getInstance().getConfig();
		if (time.equals(curTiem) && "w".equalsIgnoreCase(portal)) {
			if (config != null) {
				config.setCaller(caller);
				// A keeplogin value of "1" turns on auto-login; any other value turns it off.
				config.setAutoLogin("1".equals(keyLogin) ? true : false);
				
				String status = "0";
				// An optype of "s" marks the user as logged in and records the auth time; any
				// other optype stores status "0".
				if("s".equals(optType)){
					status = "1";
					ConfigInfo.saveAuthTime(mContext);	//采集登录时间点
				}
				config.setLoginStatus(status);
				
				try {
					// A save failure is only printed, and the login change is still announced.
					ConfigInfo.save(mContext, config);
				} catch (IOException e) {
					e.printStackTrace();
				}
				LoginStatusNotifier.getInstance().notifyLoginStatusChanged(config.isLogin(), caller);
				// Any holder that is not a LoginActivity is cast to WebViewActivity and reloaded.
				if (config.isLogin()) {//要是登陆的话激活
					if( null != mHolder && mHolder instanceof LoginActivity){
						LoginActivity act = (LoginActivity)mHolder;
						TabContentActivityGroup parent = (TabContentActivityGroup)(act.getParent());
					}else{
						WebViewActivity act = (WebViewActivity)mHolder;
						act.reload();
					}
				}
			} else {
				// A missing config shows a toast only in debug builds, and the method still
				// returns true.
				if (ClientVersion.getInstance().isDebug()) {
					Toast.makeText(mContext, "逻辑出错，请通知开发人员修复", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			isLogin = false;
		}
		return isLogin;
	}
	
	public String getCurUrl(){
		return mCurUrl;
	}
	
	/**
	 * 设置登录回调监听器
	 */
	public void setListener(OnWebViewLoginListener l) {
		// A null argument is ignored and the previous listener is kept.
		if (l != null) {
			mListener = l;
		}
	}
	
	/**
	 * 外部是否要显示对话框
	 */
	public void handleDlg(boolean showDlg) {
		// Turning dialogs back on flushes a tip that was queued while they were off.
		mShowDlg = showDlg;
		if(showDlg && mAskShowDlg){
			showTipDlg();
		}
	}

	private void showTipDlg() {
		if (mTipDlg != null) {
			mTipDlg = null;
		}
		mTipDlg = new TipDialog(mContext, "下载", mTipMsg);
		// The tip is always built, but it is shown and cleared only while dialogs are allowed.
		if (mShowDlg) {
			mTipDlg.show();
			mAskShowDlg = false;
		}
	}
	
	private void startLoadAnim(){	
		mParent.startRotateRefresh();
	}
	
	private void stopLoadAnim(){
		mParent.stopRotateRefresh();
	}
	
}
