/*
 * An abstract base activity that shows a list of scripts held in mDataList, which subclasses fill
 * through initView and initData. Each row callback from the adapter becomes an action on that
 * list: vote up or down, collect, copy, share, play a preview, choose an anchor, set the phone
 * ringtone or order a color ring. Playback runs on the shared PlayerService taken from
 * VoiceShowFrameworkActivityGroup, and a broadcast receiver reports its state back so the
 * adapter's play index can be updated and a streamed temp file can be promoted to the cache file.
 * An action that needs login or registration stores mCmd and mSaveCondition, and
 * handleActivityResult replays it once the config allows. Network work shows one progress dialog,
 * and cancelling that dialog stops the player and every tracked request.
 */
package com.iflytek.ringdiyclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.iflytek.control.AutoLoadListener;
import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.DropDownToRefreshListView;
import com.iflytek.control.dialog.ListSelectedDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.MultiInputStream;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.diyringbytts2.DiyRingTTSRequestV2;
import com.iflytek.http.protocol.loadconfig.BaseUserInfo;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListRequestV2;
import com.iflytek.http.protocol.scriptlistv2.QueryScriptListResultV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptInfoV2;
import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;
import com.iflytek.http.protocol.setcolorringbyidv2.SetColorringByIDV2Request;
import com.iflytek.http.protocol.setringringbyidv2.SetRingringByIDV2Request;
import com.iflytek.http.protocol.setringringbyidv2.SetRingringByIDV2Result;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.TTSPlayItemV2;
import com.iflytek.ringdiyclient.bussness.AnchorListDialogHelper;
import com.iflytek.ringdiyclient.bussness.BussnessFactory;
import com.iflytek.ringdiyclient.bussness.RegisterBussnessJumpHelper;
import com.iflytek.ringdiyclient.bussness.RingringBussness;
import com.iflytek.ringdiyclient.bussness.RingtoneBussness;
import com.iflytek.ringdiyclient.collect.ScriptCollectManager;
import com.iflytek.ringdiyclient.data.ScriptActSelectedItem;
import com.iflytek.ringdiyclient.data.ScrpitContextMenuListParser;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.DownloadHelper;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.LoginHelper;
import com.iflytek.ringdiyclient.helper.ScriptOptSyncManager;
import com.iflytek.ringdiyclient.opt.ScriptOptList;
import com.iflytek.ringdiyclient.opt.ScriptOptRecord;
import com.iflytek.tabframework.TabContentActivity;
import com.iflytek.util.imagefetcher.ImageCache;
import com.iflytek.util.imagefetcher.ImageFetcher;
import com.iflytek.util.imagefetcher.InputStreamProvider;
import com.iflytek.util.imagefetcher.InputStreamWithOpen;
import com.iflytek.lib.utility.ClipboardHelper;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.TimeUtil;
import com.iflytek.utility.UrlHelper;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity implements every listener it uses, so this same instance is passed to the business
 * objects, the adapter, the image loader, the progress dialog and the sync manager. Subclasses
 * must supply initView, initData, initPullList, saveResult and cancelRequest, and must create
 * mListView and mAdapter.
 */
public abstract class BaseScriptListActivity extends TabContentActivity implements RingtoneBussness.OnRingtoneBussnessListener, RingringBussness.OnRingringBussnessListener, RingringBussness.OnDownloadRingringListener, ScriptInfoBaseAdapter.OnRingItemClickListener, DropDownToRefreshListView.OnRefreshListener, ImageLoader.OnImageLoaderListener, DialogInterface.OnCancelListener, ScriptOptSyncManager.OnScriptListSyncListener, AutoLoadListener.AutoLoadCallback {
	public static final String TAG = "BaseScriptListActivity";
	public static final int DEFAULT_WIDTH = 480;
	public static final int DEFAULT_HEIGHT = 800;
	/**
	 * Static placeholder bitmaps shared by every instance of this class. startImageLoader attaches
	 * them to clips, and recycleBitmap releases them and resets them to null.
	 */
	public static Bitmap mRecordBitmap = null;
	public static Bitmap mAudioBitamp = null;
	/**
	 * Command codes stored in mCmd so that handleActivityResult can replay the action after login
	 * or registration.
	 */
	public static final int CMD_DOWNLOAD_RINGRING = 1;
	public static final int CMD_ORDER_COLOR_RING = 2;
	/**
	 * Handle of the author-works request, kept so that onCancel can abort it.
	 */
	private BaseRequestHandler mReqWorkHandler;
	// 分享的处理Handler
	private BaseRequestHandler mTTSHandler;
	/**
	 * Created lazily by onDownloadRingring the first time a ringtone download starts.
	 */
	private DownloadHelper mDownloadHelper;
	private String mLastUpdate;
	/**
	 * Final cache path and temp path of the preview being streamed. playOrStop sets them only on a
	 * cache miss, and the streamdata_end broadcast uses them and then clears them.
	 */
	private String mAudioFilePath;
	private String mTempFilePath;
	/**
	 * Pending command, or -1 when there is none. The matching condition is -1 when only login is
	 * needed, 1 when a ringtone user is needed, 2 when a diy user is needed and 3 when both are
	 * needed, as checked in handleActivityResult.
	 */
	protected int mCmd = -1;
	protected int mSaveCondition = -1;
	/**
	 * Script targeted by the latest share, order, set or anchor action. The share callback and the
	 * post-login replay read it from here.
	 */
	protected ScriptInfoV2 mCurScript = null;
	protected AutoLoadListener mAutoLoadListener = new AutoLoadListener(this);

	/**
	 * Item this activity last gave to the shared player, together with its row index (-1 when
	 * none). The broadcast receiver compares against it so it ignores playback started by other
	 * screens.
	 */
	private PlayableItem mCurPlayItem = null;
	protected int mCurPlayIndex = -1;
	private CustomProgressDialog mBufDialog = null;
	/**
	 * Row positions from the adapter index directly into this list, which is why every handler
	 * checks the range first.
	 */
	protected List<ScriptInfoV2> mDataList = new ArrayList<ScriptInfoV2>();
	protected DropDownToRefreshListView mListView;
	protected ScriptOptList mOptCollectManager = null;
	private ScriptCollectManager mCollectMgr = null;
	protected ScriptInfoBaseAdapter mAdapter = null;
	protected ImageLoader mScriptIconLoader = null;
	protected ImageFetcher mIconFetcher = null;
	private ArrayList<ScriptActSelectedItem> mContextMenuItemList = null;
	protected ScriptPlayerEventReceiver mPlayerEventListener;
	protected boolean mIsGetMore = false;
	private LinearLayout mLoadingLayout;
	private AnchorListDialogHelper mAnchorListHelper;

	/**
	 * Supplies icon streams as MultiInputStream with fragment download off and one retry. A
	 * malformed URL is logged and yields null.
	 */
	private InputStreamProvider mIsProvider = new InputStreamProvider() {
		@Override
		public InputStreamWithOpen getInputStream(String url) {
			MultiInputStream stream;
			try {
				stream = new MultiInputStream(url, getContext());
				stream.setUseFragmentDownload(false);
				stream.setRetryCount(1);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				stream = null;
			}
			return stream;
		}
	};

	/**
	 * Any message posted here hides the footer on the UI thread. Because hideLoadingLayout also
	 * calls cancelRequest, this cancels the subclass request too.
	 */
	public Handler mRemoveLoadingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideLoadingLayout();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "get more" footer starts out hidden. addLoadingLayout attaches it and
		// showLoadingLayout reveals it.
		mLoadingLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.getmore_progressbar, null);
		mLoadingLayout.setVisibility(View.GONE);
		// The vote-status list and the collect manager are singletons shared with other screens.
		mOptCollectManager = ScriptOptList.getInstance(this);
		mCollectMgr = ScriptCollectManager.getInstance(this);
		// 初始化
		initImageFetcher();
		// 子类完成
		initView();
		initData();
		// 注册播放状态监听的广播
		registerBroadcast();
		// Registers for count syncs. onDestroy removes this listener again.
		ScriptOptSyncManager.getInstance(getContext()).addListener(this);
		mAnchorListHelper = new AnchorListDialogHelper();
	}
	
	/**
	 * 添加加载更多的提示布局
	 */
	public void addLoadingLayout(){
		// Does nothing until a subclass has created mListView, so call it after initView.
		if(mLoadingLayout!= null && mListView!=null){
			mListView.addFooterView(mLoadingLayout);
		}
	}
	/**
	 * 显示加载更多的控件
	 */
	public void showLoadingLayout(){
		if(mLoadingLayout!= null){
			mLoadingLayout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 隐藏加载更多的控件
	 */
	public void hideLoadingLayout(){
		// Hiding the footer also aborts the subclass's pending request. The visibility change is
		// posted to the UI thread so the method can be called from any thread.
		cancelRequest();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(mLoadingLayout!= null){
					mLoadingLayout.setVisibility(View.GONE);
				}
			}
		});
	}
	private void initImageFetcher() {
		// Icons are cached on disk under the "icon/" cache folder. The loading image is shown
		// until a fetch finishes, and streams come from mIsProvider.
		mIconFetcher = new ImageFetcher(getContext(), 48);
		//实例化imageCache 
		final ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getContext(), "icon/");
		// 设置默认的图片,当图片没有加载出来的时候使用
		mIconFetcher.setLoadingImage(R.drawable.auther_img);
		mIconFetcher.setInputStreamProvider(mIsProvider);
		mIconFetcher.setHttpCacheSize(0); // 不使用网络缓存
		mIconFetcher.addImageCache(cacheParams);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the icon loader paused in onPause and redraws the rows each time the screen
		// returns.
		resumeImageLoader();
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
		if(mAnchorListHelper!=null){
			mAnchorListHelper.update();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseImageLoader();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The sync listener and the receiver are removed first so that no callback reaches this
		// activity while it is being torn down.
		ScriptOptSyncManager.getInstance(getContext()).removeListener(this);
		unRegisterBroadcast();
		// 取消请求
		cancelRequest();
		destroyImageLoader();
		
		// The shared player is stopped only when its current item is the one this activity
		// started, so playback owned by another screen keeps running.
		PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
		if (player != null) {
			PlayableItem item = player.getCurrentItem();
			if (mCurPlayItem != null && mCurPlayItem.isTheSameItem(item)) {
				player.stop();
				onPlayerStopped();
			}
		}
		// Clears both the disk cache and the memory cache of the icon fetcher, then drops the
		// fetcher.
		if(mIconFetcher!=null){
			mIconFetcher.clearCache();
			mIconFetcher.clearMemoryCache();
			mIconFetcher = null;
		}
	}
	/**
	 * Static, so it affects every instance. It must not run while any list still draws these
	 * bitmaps.
	 */
	public static void recycleBitmap(){
		if(mRecordBitmap!=null){
			mRecordBitmap.recycle();
			mRecordBitmap = null;
		}
		if(mAudioBitamp!=null){
			mAudioBitamp.recycle();
			mAudioBitamp = null;
		}
	}
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK return before super.handleActivityResult is called.
		if (resultCode != RESULT_OK) {
			return;
		}
		super.handleActivityResult(requestCode, resultCode, data);
		/**************** 登录后自动执行下载和设置彩铃 *************/
		if (mCmd != -1) {
			// The command and condition are copied and reset before the replay. The replayed
			// action can then store a new pending command, for example through
			// onNeedRegRingtoneUser, without it being overwritten. For example, mCmd=2 with
			// condition 3 replays the color-ring order only if the user is both a diy user and a
			// ringtone user. A condition outside -1..3 drops the command silently.
			int cmd = mCmd;
			int condition = mSaveCondition;
			mCmd = -1;
			mSaveCondition = -1;
			boolean can = false;
			boolean isTip = false;
			ConfigInfo config = App.getInstance().getConfig();
			if (condition == -1) {
				can = config.isLogin();
			} else if (condition == 3) {
				can = config.isDiyRingUser() && config.isRingtoneUser();
				isTip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
			} else if (condition == 2) {
				can = config.isDiyRingUser();
			} else if (condition == 1) {
				can = config.isRingtoneUser();
				isTip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
			} else {
				return;
			}
			if (can) {
				if (mCurScript != null) {
					switch (cmd) {
					case CMD_DOWNLOAD_RINGRING:
						setRingringByID(mCurScript);
						break;
					case CMD_ORDER_COLOR_RING:
						orderColorRingByID(mCurScript);
						break;
					default:
						break;
					}

				}
			} else {
				// The tip appears only when the ringtone service must be opened on the website and
				// the user is not a ringtone user yet.
				if (isTip) {
					Toast.makeText(getContext(), config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	protected abstract void initView();

	protected abstract void initData();

	public void setPullEnabled(boolean is) {
		if (mListView != null) {
			mListView.setPullEnabled(is);
		} else {
			IFlytekLog.e(TAG, "列表尚未创建");
		}
	}

	/**
	 * Called after onScriptListSync changes counters so that the subclass can persist its list.
	 */
	public abstract void saveResult();

	protected abstract void initPullList();

	/**
	 * Called from hideLoadingLayout, onCancel and onDestroy, so it must tolerate having no request
	 * in flight.
	 */
	public abstract void cancelRequest();

	/**
	 * Status 0 means the user has not voted and 2 means a down-vote. Any other status is treated
	 * as an existing up-vote. A new up-vote is queued as a record of type 1 for syncing, the list
	 * is saved, and the row plays its animation.
	 */
	@Override
	public void onEavlGood(int position) {
		if (position < 0 || position >= mDataList.size()) {
			return;
		}
		ScriptInfoV2 info = mDataList.get(position);
		String id = info.getId();
		int status = mOptCollectManager.getOptStatus(id);
		if (status == 0) {
			ScriptOptRecord record = new ScriptOptRecord(id, 1);
			// 添加记录
			ScriptOptSyncManager.getInstance(getContext()).addRecord(record);
			// 保存记录
			mOptCollectManager.save(this);
			mAdapter.setEvalGoodAnim(position);
			mAdapter.notifyDataSetChanged();
		} else if (status == 2) {
			Toast.makeText(this, R.string.you_have_down_cannot_up, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, R.string.you_have_up_cannot_up_again, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onEvalBad(int position) {
		if (position < 0 || position >= mDataList.size()) {
			return;
		}
		ScriptInfoV2 info = mDataList.get(position);
		String id = info.getId();
		int status = mOptCollectManager.getOptStatus(id);
		if (status == 0) {
			ScriptOptRecord record = new ScriptOptRecord(id, 2);
			// 添加记录
			ScriptOptSyncManager.getInstance(getContext()).addRecord(record);
			// 保存记录
			mOptCollectManager.save(BaseScriptListActivity.this);
			mAdapter.setEvalBadAnim(position);
			mAdapter.notifyDataSetChanged();
		} else if (status == 2) {
			Toast.makeText(this, R.string.you_have_down_cannot_down_again, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, R.string.you_have_up_cannot_down, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onCollectRing(int position) {
		if (position < 0 || position >= mDataList.size()) {
			return;
		}
		ScriptInfoV2 info = mDataList.get(position);
		if (!mCollectMgr.isCollected(info)) {
			ScriptInfoV2 tempInfo = new ScriptInfoV2(info);
			ScriptOptSyncManager.getInstance(getContext()).addCollectItem(tempInfo);
		} else {
			ScriptOptSyncManager.getInstance(getContext()).removeCollectItem(info);
		}
		mAdapter.notifyDataSetChanged();
		try {
			mCollectMgr.save(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClickContent(final int position) {
		try {
			if (mContextMenuItemList == null) {
				mContextMenuItemList = (ArrayList) ScrpitContextMenuListParser.parse(R.xml.script_context_items, BaseScriptListActivity.this);
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		ListSelectedDialog dlg = new ListSelectedDialog(BaseScriptListActivity.this, null, mContextMenuItemList);
		dlg.setListener(new ListSelectedDialog.OnSelectedItemListener() {

			@Override
			public void onItemSelected(int location) {
				// Menu id 0 shares and id 1 copies. For example, clip text "abc" is copied as "abc
				// @" followed by the app name, and blank text copies nothing.
				ScriptActSelectedItem item = mContextMenuItemList.get(location);
				int id = item.getId();
				switch (id) {
				// 分享
				case 0:
					BaseScriptListActivity.this.onShare(position);
					break;
				// 复制
				case 1:
					ScriptInfoV2 info = mDataList.get(position);
					String allText = info.getAllClipText();
					if (allText != null && !"".equals(allText.trim())) {
						String appName = getString(R.string.app_name);
						String text = allText + " @" + appName;
						ClipboardHelper.copyText(getContext(), text);
						Toast.makeText(getContext(), R.string.copy_script_success_tip, Toast.LENGTH_LONG).show();
					}
					break;
				default:
					break;
				}
			}
		});
		dlg.show();
	}

	@Override
	public void onClickAuthor(final int position) {
		if (mDataList != null && position >= 0 && position < mDataList.size()) {
			String caller = null;
			String nickName = null;
			ScriptInfoV2 info = mDataList.get(position);
			if (info != null) {
				if (info.getAuthorInfo() != null) {
					BaseUserInfo userInfo = info.getAuthorInfo();
					caller = userInfo.getCaller();
					nickName = userInfo.getNickName();
				}
				if (caller != null) {
					requestAuthorWork(caller, nickName);
				}
			}
		}
	}

	/**
	 * 请求作者的作品
	 * 
	 * @param authorID
	 *            作者的号码
	 */
	private void requestAuthorWork(String authorID, String userName) {
		// The returned handle is stored so that cancelling the progress dialog can abort this
		// query.
		final QueryScriptListRequestV2 request = QueryScriptListRequestV2.getMyWorkRequest(authorID, userName, 2);
		IFlytekHttpRequestInvoker rt = new IFlytekHttpRequestInvoker(null);
		mReqWorkHandler = rt.execute(request, mReqWorkListener, request.getPostContent(), getContext());
		showBufDialog();
	}

	// 请求作者作品的回调
	private HttpRequestListener mReqWorkListener = new HttpRequestListener() {
		@Override
		public void onHttpRequestError(int errCode, int requestID, String errDesc) {
			runOnUiThread(new Runnable() {
				public void run() {
					dismissBufDialog();
					Toast.makeText(getContext(), R.string.network_exception_retry_later, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onHttpRequestCompleted(final BaseResult result, int requestID) {
			runOnUiThread(new Runnable() {
				public void run() {
					dismissBufDialog();
					if (result.requestSuccess()) {
						QueryScriptListResultV2 s = (QueryScriptListResultV2) result;
						// 判断结果是否为空
						if (s.getScriptListSize() <= 0) {
							Toast.makeText(getContext(), R.string.my_work_empty_tip, Toast.LENGTH_SHORT).show();
							return;
						}
						Intent i = new Intent(getContext(), OtherWorkActivityGroup.class);
						i.putExtra("intent_id_script_work_query_result", result);
						getContext().startActivity(i);
						stopPlayer();
					} else {
						Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	};

	@Override
	public void onOrderRing(final int position) {
		if (position < 0 || position >= mDataList.size()) {
			return;
		}
		ScriptInfoV2 info = mDataList.get(position);
		mCmd = CMD_ORDER_COLOR_RING;
		mCurScript = info;
		ConfigInfo config = App.getInstance().getConfig();
		if (config.isNotLogin()) {
			login();
		} else {
			orderColorRingByID(info);
		}
	}

	@Override
	public void onSetPhoneRing(final int position) {
		if (!SDCardHelper.isExternalStorageAvailableWithTip(this)) {
			return;
		}
		if (position < 0 || position >= mDataList.size()) {
			return;
		}
		ScriptInfoV2 info = mDataList.get(position);
		mCmd = CMD_DOWNLOAD_RINGRING;
		mCurScript = info;
		ConfigInfo config = App.getInstance().getConfig();
		if (config.isNotLogin()) {
			login();
		} else {
			setRingringByID(info);
		}
	}

	@Override
	public void onPlayRingAudio(int position) {
		if (position < 0 || position >= mDataList.size()) {
			return;
		}
		ScriptInfoV2 info = mDataList.get(position);
		if (info != null) {
			playOrStop(info, position);
		}
	}

	@Override
	public void onShare(int position) {
		if (mDataList == null || position < 0 || position >= mDataList.size()) {
			return;
		}
		ScriptInfoV2 info = mDataList.get(position);
		if (info != null) {
			mCurScript = info;
			if (info.hasPlayAnchor()) {
				requestShareUrl(info.getPlayAnchor().mId, info.getId());
			} else if (info.getAudioUrl() != null) {
				goToShareListActivity(info, null);
			} else if (info.hasAnhorItem()) {
				requestShareUrl(info.getAnchor().mId, info.getId());
			}
		}
	}

	@Override
	public void onPost(int position) {
	}

	@Override
	public boolean onLongClick(int position) {
		return false;
	}

	/**
	 * 请求分享链接
	 * 
	 * @param anchorId
	 * @param infoId
	 */
	private void requestShareUrl(String anchorId, String infoId) {
		// Missing ids return quietly, before the progress dialog is shown.
		if (anchorId == null || infoId == null) {
			return;

		}
		// The request's handle is kept in mTTSHandler so that onCancel can abort it. The reply is
		// matched to mCurScript, which onShare set.
		final DiyRingTTSRequestV2 mTTSRequest = new DiyRingTTSRequestV2();
		mTTSRequest.setHandleUpgrate(false);
		mTTSRequest.setAnchorId(anchorId);
		mTTSRequest.setId(infoId);
		mTTSHandler = HttpRequestInvoker.execute(mTTSRequest, mTTSRequestListener, mTTSRequest.getPostContent(), this);
		showBufDialog();

	}

	/**
	 * Shares a new ScriptInfoV2 built from the script, with the server URL replacing the audio
	 * URL, so the list row itself is not changed. Preview playback is stopped before leaving.
	 */
	private void goToShareListActivity(ScriptInfoV2 i, String shareUrl) {
		if (i != null) {
			Intent intent = new Intent(this, ShareListActivity.class);
			ScriptInfoV2 info = new ScriptInfoV2(i);
			if (shareUrl != null) {
				info.setAudioUrl(shareUrl);
			}
			Bundle b = new Bundle();
			b.putString("share_content_type", "script");
			b.putSerializable("key_share_script", info);
			intent.putExtras(b);
			getContext().startActivity(intent);
			// 停止播放
			stopPlayer();
		}
	}

	/**
	 * A success that carries no URL shows the system-busy tip, a failed request shows the server's
	 * description, and a null result is treated like a network error.
	 */
	private HttpRequestListener mTTSRequestListener = new HttpRequestListener() {

		@Override
		public void onHttpRequestError(int errCode, int requestID, String errDesc) {
			runOnUiThread(new Runnable() {
				public void run() {
					dismissBufDialog();
					Toast.makeText(getContext(), getContext().getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

		@Override
		public void onHttpRequestCompleted(final BaseResult result, int requestID) {
			runOnUiThread(new Runnable() {
				public void run() {
					dismissBufDialog();
					if (result != null) {
						if (result.requestSuccess()) {
							DiyRingTTSResult rst = (DiyRingTTSResult) result;
							String url = rst.getAudioUrl();
							if (url != null) {
								goToShareListActivity(mCurScript, url);
							} else {
								Toast.makeText(getContext(), getContext().getString(R.string.system_busy), Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(getContext(), getContext().getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT)
								.show();
					}

				}
			});
		}
	};

	@Override
	public void onSelectAnchor(final int position) {
		if (position < 0 || position >= mDataList.size()) {
			return;
		}
		// 如果正在播放跳过不响应
		if (mCurPlayIndex != -1) {
			PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
			if (player != null && player.getPlayState() == PlayState.PLAYING) {
				return;
			}
		}
		ScriptInfoV2 info = mDataList.get(position);
		if(info != null && !info.isOnlyAudio()){
			mCurScript = info;
			mAnchorListHelper.show(getRootActivity(), mCurScript,new AnchorListDialogHelper.SelectAnchorListener() {
				
				@Override
				public void onSelectAnchor(QueryAnchorListResult.AnchorItem anchor) {
					// The chosen anchor is stored on mCurScript as it stands when the dialog
					// reports back. The new anchor then drives play, share, set and order for that
					// script.
					mCurScript.setPlayAnchor(anchor);
					mAdapter.notifyDataSetChanged();
				}
			});
		}else{
			Toast.makeText(getContext(), "抱歉，该段子不能更换主播", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public void onEditContent(int position) {
	}

	/**
	 * Toggle logic: the call counts as the same preview only when the player's current item is the
	 * very object stored in mCurPlayItem and the index matches. In that case a PREPARE or PLAYING
	 * state stops playback, and every other case starts a new preview at this index.
	 */
	private void playOrStop(final ScriptInfoV2 info, int index) {
		final int oldIndex = mCurPlayIndex;
		PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
		if (player == null) {
			return;
		}
		final PlayState playState = player.getPlayState();
		final PlayableItem oldItem = player.getCurrentItem();
		boolean same = oldItem != null && mCurPlayItem == oldItem && index == oldIndex;
		if (same && (playState == PlayState.PREPARE || playState == PlayState.PLAYING)) {
			player.stop();
		} else {
			mCurPlayIndex = index;
			// 试听缓存
			mAudioFilePath = null;
			mTempFilePath = null;

			// A cached .mp3 plays locally. On a miss, any stale .tmp file is deleted and the
			// stream is written to the temp path. The streamdata_end broadcast later renames that
			// temp file to the cache path.
			boolean exist = false;
			String file = formatCacheListenFileName(info, false);
			if (file != null) {
				File f = new File(file);
				exist = f.exists();
			}
			if (exist) {
				mCurPlayItem = new LocalMusicItem(file);
				player.play(mCurPlayItem);
			} else {
				String tempFile = formatCacheListenFileName(info, true);
				mAudioFilePath = file;
				mTempFilePath = tempFile;
				if (mTempFilePath != null) {
					File tmpFile = new File(mTempFilePath);
					if (tmpFile.exists()) {
						tmpFile.delete();
					}
				}
				mCurPlayItem = createPlayableItem(info, tempFile);
				// createPlayableItem returns null when the script has no source, so nothing plays
				// and no dialog is shown.
				if (mCurPlayItem != null) {
					player.play(mCurPlayItem);
					showBufDialog();
				}
			}
		}
	}
	
	/**
	 * Same source priority as onShare: chosen play anchor, then audio URL, then default anchor. A
	 * URL item also writes its stream to filePath.
	 */
	protected PlayableItem createPlayableItem(ScriptInfoV2 info, String filePath) {
		PlayableItem playItem = null;
		if (info != null) {
			if (info.hasPlayAnchor()) {
				playItem = new TTSPlayItemV2(info.mPlayAnchor.mId, info.getId(), filePath);
			} else if (info.getAudioUrl() != null) {
				playItem = new NetUrlItem(info.getAudioUrl(), this);
				((NetUrlItem)playItem).setCacheFile(filePath);
			} else if (info.hasAnhorItem()) {
				playItem = new TTSPlayItemV2(info.getAnchor().mId, info.getId(), filePath);
			}
		}
		return playItem;
	}
	/**
	 * The cache key is the script name, then the release time, then the chosen anchor id. For
	 * example, name "Joke", release time "T1" and anchor "7" give "JokeT17" with ".mp3" or
	 * ".mp3.tmp". Without a chosen anchor the key has no anchor part.
	 */
	protected String formatCacheListenFileName(ScriptInfoV2 script, boolean isTempFile) {
		String file = null;
		if (script != null) {
			String anchor = "";
			if (script.hasPlayAnchor()) {
				anchor = script.mPlayAnchor.mId;
			}
			if (isTempFile) {
				file = FolderMgr.getInstance().getAudioCacheFilePath(
						script.getScriptName() + script.getReleaseTime() + anchor, ".mp3.tmp");
			} else {
				file = FolderMgr.getInstance().getAudioCacheFilePath(script.getScriptName() + script.getReleaseTime() + anchor, ".mp3");
			}
		}
		return file;
	}

	/**
	 * Clears the chosen anchor of every row, so later play, share, set and order fall back to the
	 * audio URL or the default anchor.
	 */
	public void reStorePlayAchor() {
		if (mDataList != null) {
			for (ScriptInfoV2 info : mDataList) {
				if (info != null) {
					info.setPlayAnchor(null);
				}
			}
		}
	}

	public void showBufDialog() {
		// A new dialog is created only when none is showing, so repeated calls never stack
		// dialogs. Its cancel goes to onCancel.
		if (mBufDialog == null || (mBufDialog != null && !mBufDialog.isShowing())) {
			mBufDialog = new CustomProgressDialog(this, 60000);
			mBufDialog.setOnCancelListener(this);
			mBufDialog.show();
		}
	}

	public void dismissBufDialog() {
		// The field is set to null so that the next showBufDialog builds a fresh dialog.
		if (mBufDialog != null) {
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (dialog.equals(mBufDialog)) {
			PlayerService player = getPlayer();
			if (player != null) {
				player.stop();
			}

		}
		if (mReqWorkHandler != null) {
			mReqWorkHandler.cancel();
			mReqWorkHandler = null;
		}
		if (mTTSHandler != null) {
			mTTSHandler.cancel();
			mTTSHandler = null;
		}
		cancelRequest();
	}

	/**
	 * Same shared instance that every other method here reads.
	 */
	public PlayerService getPlayer() {
		return VoiceShowFrameworkActivityGroup.getStaticPlayer();
	}

	/**
	 * Passes the current mCurPlayIndex to the adapter unchanged. Only onPlayerError and stopPlayer
	 * reset the index to -1.
	 */
	public void onPlayerStopped() {
		if (mAdapter != null) {
			mAdapter.setPlayIndex(mCurPlayIndex);
		}
		dismissBufDialog();
	}

	public void onPlayerError() {
		mCurPlayIndex = -1;
		if (mAdapter != null) {
			mAdapter.setPlayIndex(mCurPlayIndex);
		}
		dismissBufDialog();
	}

	public void onPlayerStarted() {
		if (mAdapter != null) {
			mAdapter.setPlayIndex(mCurPlayIndex);
		}
		dismissBufDialog();
	}

	/**
	 * Handles the player's broadcasts. A missing player or action takes the error path, and a
	 * missing current item takes the stopped path. PLAYING or prepare for this activity's item
	 * counts as started. The volume and buffering actions are registered but match no branch.
	 */
	private class ScriptPlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// 取得当前播放器
			PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
			if (player == null || action == null) {
				onPlayerError();
				return;
			}
			final PlayableItem item = player.getCurrentItem();
			if (mCurPlayItem == null || item == null) {
				onPlayerStopped();
				return;
			}
			if ("com.iflytek.ringdiy.requesturl.start".equals(action) || "com.iflytek.ringdiy.requesturl.end".equals(action)) {
				// 请求地址的开始和结束不做处理
			} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
				PlayState playState = player.getPlayState();
				if (playState == null) {
					onPlayerStopped();
					return;
				}
				switch (playState) {
				case PLAYING:
					if (mCurPlayItem.isTheSameItem(item)) {
						onPlayerStarted();
					}
					break;
				default:
					break;
				}
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				onPlayerStopped();
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				if (mCurPlayItem.isTheSameItem(item)) {
					onPlayerStarted();
				}
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				IFlytekLog.e("liangma", "播放出错");
				if (mCurPlayItem.isTheSameItem(item)) {
					// Shows the player's own error text unless it is blank. mCurPlayItem is
					// cleared only when the error belongs to this activity's item, but the index
					// is reset either way.
					String err = intent.getStringExtra("playerrordesc");
					if(err!= null && err.trim().length()>0){
						
					}else{
						err = "播放出错";
					}
					Toast.makeText(BaseScriptListActivity.this, err, Toast.LENGTH_SHORT).show();
					mCurPlayItem = null;
				}
				onPlayerError();
			} else if ("com.iflytek.ringdiy.streamdata_end".equals(action)) {
				// 数据接收完毕后把临时文件改为缓存文件
				if (mAudioFilePath != null && mTempFilePath != null) {
					File recFile = new File(mAudioFilePath);
					if (recFile.exists()) {
						recFile.delete();
					}
					File tmpFile = new File(mTempFilePath);
					if (tmpFile.exists()) {
						tmpFile.renameTo(recFile);
					}
					mAudioFilePath = null;
					mTempFilePath = null;
				}
			}
		}
	}

	private void registerBroadcast() {
		// Guarded so the receiver is registered once. onDestroy unregisters it.
		if (mPlayerEventListener == null) {
			mPlayerEventListener = new ScriptPlayerEventReceiver();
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
			registerReceiver(mPlayerEventListener, filter);
		}
	}

	private void unRegisterBroadcast() {
		if (mPlayerEventListener != null) {
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	private void login() {
		// Resetting the condition makes the post-login replay check only isLogin. Both login
		// intents carry request code 1.
		mSaveCondition = -1;
		Intent i1 = new Intent(getContext(), ClientLoginActivity.class);
		i1.putExtra("tag_request_code", 1);
		Intent i2 = new Intent(getContext(), MOLoginActivity.class);
		i2.putExtra("tag_request_code", 1);
		new LoginHelper().login((Activity) getContext(), i1, i2, 1);
	}

	public void setRingringByID(ScriptInfoV2 script){
			// The listeners are set again on each call because the business object comes from a
			// factory. The request carries the chosen anchor id if there is one, otherwise the
			// audio URL. A blank name becomes a fixed prefix plus the current milliseconds, and
			// the uncheck flag is true when the script is either unchecked or passed.
			RingringBussness bussness = BussnessFactory.getInstance().getRingringBussness();
			bussness.setListener(this);
			bussness.setOnDownloadListener(this);
			ConfigInfo config = App.getInstance().getConfig();
			final SetRingringByIDV2Request mReq = new SetRingringByIDV2Request();
			mReq.setId(script.getId());
			String name = script.getScriptName();
			if (name == null || "".equalsIgnoreCase(name.trim())) {
				name = "我的手机铃音" + System.currentTimeMillis();
			}
			mReq.setName(name);
			if (script.hasPlayAnchor()) {
				mReq.setAnchorId(script.getPlayAnchor().mId);
			} else {
				mReq.setAudioUrl(script.getAudioUrl());
			}
			mReq.setCaller(config.getCaller());
			mReq.setUnCheck(script.isUnCheck()||script.isCheckPass());
			
			mReq.setIsPreset(script.getIsPreset());
			bussness.setUrlParser(new RingringBussness.OnParseUrlFromResult() {

				@Override
				public String parseUrlFromResult(BaseResult result) {
					// Casts the business result to SetRingringByIDV2Result and returns its
					// download URL.
					SetRingringByIDV2Result t = (SetRingringByIDV2Result)result;
					return t.getUrl();
				}
			});
			bussness.download(this, mReq);
		}
		private void createDownloadHelper(){
		    // Downloads go into the ringring base directory. On completion the file must exist.
		    // Its title drops the last extension, for example "ring.mp3" becomes "ring", while a
		    // name like ".mp3" is kept because pos must be greater than 0. A toast then reports
		    // whether the ringtone was set.
		    mDownloadHelper = new DownloadHelper(this,FolderMgr.getInstance().getRingringBaseDir());
		    mDownloadHelper.setOnDownloadCompleteCmd(new DownloadHelper.OnDownloadCompleteCommand() {
				@Override
				public void execute(WebMusicItem item) {
					String fileName = item.getFileName();
					File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
						if (file.exists()) {
							downloadRingComplete();
							int pos = fileName.lastIndexOf('.');
							if (pos > 0) {
								fileName = fileName.substring(0, pos);
							}
							boolean b=RingtoneManagerEnhanced.setRingtone(BaseScriptListActivity.this, file.getAbsolutePath(), fileName);
							if(b){
								Toast.makeText(BaseScriptListActivity.this, getString(R.string.set_ringring_success), Toast.LENGTH_LONG).show();
							}else{
								Toast.makeText(BaseScriptListActivity.this, getString(R.string.set_ringring_failed), Toast.LENGTH_LONG).show();
							}
					}
				}
			});}
		private void downloadRingComplete(){
		}

		public void orderColorRingByID(ScriptInfoV2 script){
			// Builds the color-ring order with the same anchor or URL choice, uncheck flag and
			// name fallback as setRingringByID, using the caller from the current config.
			RingtoneBussness bussness = BussnessFactory.getInstance().getRingtoneBussness(null);
			bussness.setListener(this);
			final SetColorringByIDV2Request mReq = new SetColorringByIDV2Request();
			mReq.setCaller(App.getInstance().getConfig().getCaller());
			mReq.setId(script.getId());
			mReq.setUnCheck(script.isUnCheck()||script.isCheckPass());
			
			if (script.hasPlayAnchor()) {
				mReq.setAnchorId(script.getPlayAnchor().mId);
			} else {
				mReq.setAudioUrl(script.getAudioUrl());
			}
			String name = script.getScriptName();
			if (name == null || "".equalsIgnoreCase(name.trim())) {
				name = "我的彩铃" + System.currentTimeMillis();
			}
			mReq.setName(name);
			mReq.setIsPreset(script.getIsPreset());
			bussness.order(this, mReq);
	    }
	
		@Override
		public void onOpenRingtoneSuccess(BaseResult result) {
		}
		
		@Override
		public void onOrderRingtoneSuccess(final BaseResult result) {
			// 彩铃已开通，订购成功
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), result.getReturnDesc(), Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onNoCaller() {
		}

		@Override
		public void onNeedRegRingtoneUser(final int condition) {
			//去引导注册
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A return of 0 means the register screen was opened. The order command and
					// condition are then kept so handleActivityResult can retry it, and any other
					// return clears both.
					int result = RegisterBussnessJumpHelper.gotoRegisterActivity((Activity) getContext(),condition);
					if (result == 0) {
						//已跳转
						mCmd = CMD_ORDER_COLOR_RING;
						mSaveCondition = condition;
					} else {
						mSaveCondition = -1;
						mCmd = -1;
					}
				}
			});
		}

		@Override
		public void onRingTipError(final String err) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onDownloadTipError(final String err) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), err, Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onDownloadLogin() {
			login();
		}

		@Override
		public void onNeedRegRingtone(final int condition) {
			runOnUiThread(new Runnable() {
				public void run() {
					mSaveCondition = condition;
					if(condition == 3){
						ConfigInfo config = App.getInstance().getConfig();
						if(config.isNeedOpenOnOfficeWebsite()){
							if(ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()){
								RegisterBussnessJumpHelper.gotoRegisterDiyActivity(getRootActivity(), 2);
							}else{
								mSaveCondition = -1;
								Toast.makeText(getContext(),config.getOpenRingTypeDesc(), Toast.LENGTH_LONG).show();
							}
						}else{
							RegisterBussnessJumpHelper.gotoRegisterDiyActivity(getRootActivity(), 3);
						}
					}else if(condition == 2){
						RegisterBussnessJumpHelper.gotoRegisterDiyActivity(getRootActivity(), 2);
					} else {
						RegisterBussnessJumpHelper.gotoRegisterRingtoneActivity(getRootActivity());
					}
				}
			});
		}

		@Override
		public void onDownloadRingring(final String url) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A network type of -1 is treated as no connection. The download helper is
					// created on first use, and the file name is taken from the URL.
					if (-1 == ConnectionMgr.getInstance(BaseScriptListActivity.this).getCurrentNetworkType()) {
						Toast.makeText(BaseScriptListActivity.this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();
                    } else {
                        if (url == null || "".equals(url.trim())) {
                        	Toast.makeText(BaseScriptListActivity.this,"设置失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            //先检测sd卡
                        	if(SDCardHelper.isExternalStorageAvailableWithTip(BaseScriptListActivity.this)){
                        			if(mDownloadHelper==null){
                        				createDownloadHelper();
                        			}
                          		  String fileName = UrlHelper.getFileNameFromUrl(url);
                          		  final WebMusicItem mItem = new WebMusicItem();
                          		  mItem.setFileDownloadUrl(url);
                          		  mItem.setFileName(fileName);
                          		  mDownloadHelper.start(mItem);
                        		}
                        	}
						}
					}
			
				});
		}

		@Override
		public void onScriptListSync(List<ScriptInfoV2> list, Context c) {
			// 同步列表中的计数并保存
			if(list!=null && list.size()>0 && mDataList != null && mDataList.size()>0){
				int s1 = list.size();
				int s2 = mDataList.size();
				boolean needSave = false;
				for(int i=0;i<s1;i++){
					ScriptInfoV2 info1 = list.get(i);
					String id1 = info1.getId();
					if(id1 != null){
						for(int j=0;j<s2;j++){
							ScriptInfoV2 info2 = mDataList.get(j);
							String id2 = info2.getId();
							if(id1.equalsIgnoreCase(id2)){
								needSave = true;
								info2.setUpCount(info1.getUpCount());
								info2.setDownCount(info1.getDownCount());
								info2.setStoreCount(info1.getStoreCount());
								info2.setShareCount(info1.getShareCount());
							}
						}
					}
				}
				if(needSave){
					saveResult();
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			
		}

		@Override
		public void onSwitchOut() {
			stopPlayer();
		}

		/**
		 * Lowers the up count by one for each script this user has up-voted (status 1), so a count
		 * of 10 becomes 9. Every element and its id must be non-null.
		 */
		public void restoreUpCount(List<ScriptInfoV2> newList) {
			for (ScriptInfoV2 newInfo : newList) {
				if (mOptCollectManager.getOptStatus(newInfo.getId()) == 1) {
					newInfo.setUpCount(newInfo.getUpCount() - 1);
				}
			}
		}
		
		protected void startImageLoader() {
			// Each call throws away the previous loader and builds a new one. Type 3 clips queue
			// their picture URL under the id "scriptId&clipId" and show the shared audio
			// placeholder until it loads. Type 2 clips get the record placeholder. Every script
			// must have a non-null clip list.
			if(mScriptIconLoader != null){
				mScriptIconLoader.clear();
				mScriptIconLoader = null;
			}
			mScriptIconLoader = new ImageLoader(getContext());
			mScriptIconLoader.addOnImageLoaderListener(this);
			List<ScriptInfoV2> list = mDataList;

			int size = list.size();
			for (int i = 0; i < size; i++) {
				ScriptInfoV2 item = list.get(i);
				List<ScriptItemV2> itemList = item.getClipList();
				for (ScriptItemV2 itemV2 : itemList) {
					if (itemV2 != null) {
						String picName = "";
						if (itemV2.getItemType() == 3) {
								picName = FolderMgr.getInstance().getImageName(itemV2.getItemPicUrl(), picName);
								mScriptIconLoader.addUrl(itemV2.getItemPicUrl(), item.mId + "&" + itemV2.getItemId(), picName);
								if (mAudioBitamp == null) {
								}
								itemV2.setItemBitmap(mAudioBitamp);
						} else if (itemV2.getItemType() == 2) {
							if (mRecordBitmap == null) {
							
							}
							itemV2.setItemBitmap(mRecordBitmap);
						}
					}
				}
			}
			mScriptIconLoader.load();
		}

		protected void pauseImageLoader() {
			if (mScriptIconLoader != null) {
				mScriptIconLoader.cancel();
			}

		}

		protected void resumeImageLoader() {
			if (mScriptIconLoader != null) {
				mScriptIconLoader.resume();
			}
		}
		protected void destroyImageLoader() {
			if (mScriptIconLoader != null) {
				mScriptIconLoader.clear();
			}
		}
		@Override
		public void onItemComplete(ImageLoader loader, String id, Bitmap bmp) {
			if (loader == mScriptIconLoader) {
				int size = mDataList.size();
				if (id == null || "".equals(id.trim())) {
					return;
				}
				// id 由 剧本id&片段id 组成
				String[] ids = id.split("&");
				if (ids.length < 2) {
					return;
				}
				for (int i = 0; i < size; i++) {
					ScriptInfoV2 item = mDataList.get(i);
					if (item != null) {
						if (ids[0].equalsIgnoreCase(item.mId)) {
							List<ScriptItemV2> itemList = item.getClipList();
							for (ScriptItemV2 itemV2 : itemList) {
								if (itemV2 != null) {
									if (ids[1].equalsIgnoreCase(itemV2.getItemId())) {
										itemV2.setItemBitmap(bmp);
										break;
									}
								}
							}
							break;
						}
					}
				}
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mAdapter.notifyDataSetChanged();
				}
			});
		}

		@Override
		public void onComplete(ImageLoader loader) {

		}

		@Override
		public void onCancel(ImageLoader loader) {

		}

		@Override
		public void onError(ImageLoader loader, String id, int error) {

		}

		/**
		 * Subclasses turn this on by returning a preferences file name from getLastUpdateFileName.
		 * The stored text is read only once per instance and falls back to "updated on" plus
		 * today's date.
		 */
		protected void loadLastUpdate() {
			String lastUpdateFile = getLastUpdateFileName();
			if (lastUpdateFile != null) {
				if (mLastUpdate == null) {
					mLastUpdate = getContext().getSharedPreferences(lastUpdateFile, MODE_PRIVATE).getString("lastupdate", null);
				}

				if (mLastUpdate == null) {
					mLastUpdate = "内容更新于" + TimeUtil.getCurrentYMD();
				}
				if (mListView != null) {
					mListView.setLastUpdated(mLastUpdate);
				}
			}

		}

		/**
		 * A null argument stores today's date text. The label is shown on the list and written to
		 * preferences with commit.
		 */
		protected void updateRefreshTime(String lastUpdate) {
			String lastUpdateFile = getLastUpdateFileName();
			if (lastUpdateFile != null) {

				if (lastUpdate == null) {
					mLastUpdate = "内容更新于" + TimeUtil.getCurrentYMD();
				} else {
					mLastUpdate = lastUpdate;
				}

				if (mListView != null) {
					mListView.setLastUpdated(mLastUpdate);
				}

				SharedPreferences sp = getContext().getSharedPreferences(lastUpdateFile, MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("lastupdate", mLastUpdate);

				editor.commit();
			}
		}

		/**
		 * The default null disables loadLastUpdate and updateRefreshTime.
		 */
		protected String getLastUpdateFileName() {
			return null;
		}

		/**
		 * Acts only when this activity has started an item. It then resets the play index to -1 so
		 * the adapter shows no row playing.
		 */
		public void stopPlayer() {
			PlayerService player = VoiceShowFrameworkActivityGroup.getStaticPlayer();
			if (player != null && mCurPlayItem != null) {
				player.stop();
				mCurPlayIndex = -1;
				onPlayerStopped();
			}
		}

}
