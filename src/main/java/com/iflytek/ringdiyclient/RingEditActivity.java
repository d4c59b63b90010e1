/*
 * Drives the screen where the user types ringtone text, picks a voice anchor and an optional
 * background music track, previews the result, and saves or downloads it. Anchor,
 * background-music, example-category and example-text lists come from paged HTTP requests. Their
 * replies arrive in onHttpRequestCompleted or onHttpRequestError and are routed by request type
 * id, with negative ids marking get-more and background fetches. Previews go through the
 * PlayerService owned by the grandparent RingFrameActivityGroup, and PlayerEventReceiver compares
 * the player's current item with the three preview items held here to decide what to refresh.
 * Text, anchor, music and example categories persist in one SharedPreferences file, and login or
 * registration detours resume a save through onResume and handleActivityResult.
 */
package com.iflytek.ringdiyclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.AnchorAdapter;
import com.iflytek.control.dialog.AnchorAdapter.onAnchorItemClick;
import com.iflytek.control.dialog.BgmAdapter;
import com.iflytek.control.dialog.BgmAdapter.onBgmItemClick;
import com.iflytek.control.dialog.ContentAdapter;
import com.iflytek.control.dialog.ContentAdapter.onContentItemSelect;
import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.CustomAskDialog.OnCustomAskDialogListener;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.control.dialog.DownloadProgressDialog.OnDownProgressDialogListener;
import com.iflytek.control.dialog.ExampleAdapter;
import com.iflytek.control.dialog.ListDialog;
import com.iflytek.control.dialog.ListDialog.OnListDialogClickListener;
import com.iflytek.control.dialog.ListDialog.OnMyDismissListener;
import com.iflytek.control.dialog.SaveDialog;
import com.iflytek.http.ImageLoader;
import com.iflytek.http.ImageLoader.ImageProcessor;
import com.iflytek.http.ImageLoader.OnImageLoaderListener;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicDownload.DownloadInfoListener;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseOrderRingRequest;
import com.iflytek.http.protocol.BaseRequest;
import com.iflytek.http.protocol.BaseRequestHandler;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSRequest;
import com.iflytek.http.protocol.diyringbytts.DiyRingTTSResult;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult.AnchorItem;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListRequest;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult;
import com.iflytek.http.protocol.querybgmusiclist.QueryBGMusicListResult.BgMusicItem;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingRequest;
import com.iflytek.http.protocol.querydefaultring.QueryDefRingResult;
import com.iflytek.http.protocol.querydefaulttext.QueryDefTextListRequest;
import com.iflytek.http.protocol.querydefaulttext.QueryDefTextListResult;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListRequest;
import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListRequest;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult;
import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult.TextContentItem;
import com.iflytek.http.protocol.saveuserdiyring.SaveUserDiyRingRequest;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.player.item.TTSPlayItem;
import com.iflytek.ringdiyclient.bussness.BussnessFactory;
import com.iflytek.ringdiyclient.bussness.DiyRingtoneBussness;
import com.iflytek.ringdiyclient.bussness.DiyRingtoneBussness.OnDiyRingtoneBussnessListener;
import com.iflytek.ringdiyclient.bussness.RingringBussness;
import com.iflytek.ringdiyclient.bussness.RingringBussness.OnDownloadRingringListener;
import com.iflytek.ringdiyclient.bussness.RingringBussness.OnParseUrlFromResult;
import com.iflytek.ringdiyclient.bussness.RingringBussness.OnRingringBussnessListener;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.ClientVersion.VersionEnum;
import com.iflytek.ringdiyclient.helper.DefaultValues;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.LoginStatusNotifier;
import com.iflytek.ringdiyclient.helper.LoginStatusNotifier.LoginStatusChangedListener;
import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.utility.BitmapStretcher;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.TextCounter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * The activity registers itself as the callback for its dialogs, list adapters, HTTP requests,
 * image loader, business-layer objects and file download. Many of those callbacks can fire off the
 * UI thread, which is why most handlers below wrap their work in runOnUiThread.
 */
public class RingEditActivity extends RingBaseActivity implements
		TextWatcher, View.OnClickListener, SaveDialog.onSaveRingDlgListener,
		OnListDialogClickListener, onContentItemSelect, onAnchorItemClick,
		onBgmItemClick, OnCancelListener, HttpRequestListener, OnItemClickListener,
		OnMyDismissListener, OnImageLoaderListener, LoginStatusChangedListener, 
		OnDiyRingtoneBussnessListener, OnRingringBussnessListener, OnDownloadRingringListener, DownloadInfoListener,
		OnDownProgressDialogListener {

	public static final String TAG = "RingEditActivity";
	
	/**
	 * Reference screen size handed to MyImageProcessor; anchor pictures are scaled by the
	 * screen-to-reference ratio. For example, a 720x1280 screen gives 720/480 = 1.5 and 1280/854 ≈
	 * 1.5.
	 */
	public static final int IMAGE_STRETCH_BASE_WIDTH = 480;
	public static final int IMAGE_STRETCH_BASE_HEIGHT = 854;

	public static final int MENU_FEEDBACK = 0;
	public static final int MENU_UPGRATE = 1;
	public static final int MENU_HELP = 2;
	public static final int MENU_SWITCHUSER = 3;
	public static final int MENU_ABOUT = 4;
	public static final int MENU_EXIT = 5;

	/**
	 * Each request builder calls setRequestTypeId only when the id passed is greater than this
	 * value. Passing it therefore keeps the request's own type id (71–75), while -1 to -5 replace
	 * it.
	 */
	public static final int MINIMUM_REQUEST_ID = -100;
	/**
	 * These negative ids tag background and get-more replies, so onHttpRequestSucc can tell them
	 * apart from first-page replies. A page of anchors fetched with -3 is appended to the existing
	 * list instead of opening a new dialog.
	 */
	public static final int BACK_EXAMPLE_REQUEST_ID = -1;
	public final static int EXAMPLE_REQUEST_GETMORE_ID = -2;
	public final static int ANCHOR_LIST_GETMORE_ID = -3;
	public final static int BGMUSIC_LIST_GETMORE_ID = -4;
	public final static int TEXT_CONTENT_GETMORE_ID = -5;

	/**
	 * Hard cap in initData's loop on how many category cells the example grid can show, applied in
	 * addition to mShowExampleAmount.
	 */
	public static final int MAX_EXAMPLE_COUNT = 6;

	/**
	 * ListDialog ids, compared in onListDialogitemClick, getMoreItems and onDismiss to work out
	 * which list a tap or dismissal came from.
	 */
	public static final String DIALOG_ID_EXAMPLE_CONTENT_LIST = "example_content_list";
	public static final String DIALOG_ID_EXAMPLE_CATEGORY_LIST = "example_category_list";
	public static final String DIALOG_ID_BGMUSIC_LIST = "music_list";
	public static final String DIALOG_ID_ANCHOR_LIST = "anchor_list";

	/**
	 * A single private preferences file holds the last ring text, the chosen anchor and background
	 * music, the example categories and the first-start flag.
	 */
	public static final String SP_FILE_NAME = "com.iflytek.ringdiy_ringedit";

	public static final String RING_CONTENT = "ring_content";
	public static final String BGM_URL = "background_music_url";
	public static final String BGM_NAME = "background_music_name";

	public static final String ANCHOR_ID = "anchor_id";
	public static final String ANCHOR_NAME = "anchor_name";
	public static final String ANCHOR_SEX = "anchor_sex";
	public static final String ANCHOR_AGE = "anchor_age";
	public static final String ANCHOR_LANGUAGE = "anchor_language";
	public static final String ANCHOR_SPECIALTY = "anchor_specialty";
	public static final String ANCHOR_PICURL = "anchor_picurl";
	public static final String ANCHOR_AUDIO_URL = "anchor_audio_url";

	/**
	 * Prefix for indexed keys: category i is stored under "example_id_" + i and "example_name_" +
	 * i, so 0 gives "example_id_0".
	 */
	public static final String EXAMPLE_ID = "example_id_";
	public static final String EXAMPLE_NAME = "example_name_";

	public static final String FIRST_START_APP = "first_start_app";

	private EditText mEditText;
	private TextView mEditTextForView;

	private ImageView mExampleTitle;
	private GridView mExampleGrid;
	private ImageButton mListenAnchor;
	private ImageButton mSaveBtn;
	private ImageButton mChangeAnchor;
	private ImageButton mAddBgm;
	private TextView mInputTip;

	private TextView mCurAnchorTv;
	private TextView mCurBgmTv;

	/**
	 * Name typed into the save dialog. The system-time chain (type 78) reuses it, and
	 * handleActivityResult reopens the dialog with it. onDownloadRing overwrites it with ".mp3"
	 * appended, for use as the download file name.
	 */
	private String mRingName;
	private QueryTextCategoryListResult mExampleResult = null;
	private QueryBGMusicListResult mBGMusicResult = null;

	/**
	 * Null means no background music. getCurBGMusicUrl then returns null, and that null flows into
	 * the cache-file key and every save request.
	 */
	private BgMusicItem mCurBGMusic = null;

	private QueryAnchorListResult.AnchorItem mCurAnchor = null;

	private ListDialog  mBgmDlg = null;
	private ListDialog  mAnchorDlg = null;
	private ListDialog  mExampleDlg = null;

	private ImageLoader mImageLoader = null;

	private ListDialog mContentDlg = null;
	
	private SaveDialog mSaveDlg = null;

	private String mCurRingText = null;
	
	/**
	 * Handle of a background category request made by requestExample(false, …). getMoreItems
	 * copies it into mRequestHandler so that dismissal and timeout paths can cancel it too.
	 */
	private BaseRequestHandler mBackReqHandler = null;

	/**
	 * Handle of the default-info request sent from onCreate. It is kept apart from
	 * mRequestHandler, which list dialogs cancel on dismiss, so only onDestroy cancels it.
	 */
	private BaseRequestHandler mDefBackReqHandler = null;

	private BaseRequestHandler mDefRingReqHandler = null;
	
	private QueryDefTextListResult mDefaultResult;

	private EditTextFilter mEditFilter = new EditTextFilter();
	private ScrollView mScrollView;
	
	/**
	 * Keyed by category id. Get-more pages are appended into the stored result in place, and
	 * isTextUnCheck scans every cached entry.
	 */
	private Map<String, QueryTextContentListResult> mTextListMap = new HashMap<String, QueryTextContentListResult>();// 每项内容成可点击继续文本展示页面
																				// 所以需要保存args;

	private String mCurCategoryId = null;

	private String mCurCategoryName = null;

	private PlayerEventReceiver mPlayerEventListener;

	/**
	 * initData fills the example grid only while this flag is false.
	 */
	private boolean mIsInitedExampleByFirstStartApp = false;

	/**
	 * The order the anchor dialog displays, with the current anchor placed first. Dialog positions
	 * index this list, not mAnchorResult's list.
	 */
	private List<QueryAnchorListResult.AnchorItem> mShowAnchorList = null;

	private List<BgMusicItem> mShowBgmList = null;

	/**
	 * True only while setDefaultRingTxt writes text, so EditTextFilter measures the incoming text
	 * alone instead of merging it into the current content.
	 */
	private boolean mNotInput = true;
	
	private CustomProgressDialog mBufDialog;

	private boolean mSetDef = false;

	/**
	 * Set and cleared within a single initData call; it only decides whether a "more" cell is
	 * appended.
	 */
	private boolean mHasMore = false;

	/**
	 * Number of category cells in the example grid: 3, or 6 for the Telecom client. The grid
	 * position equal to this value is the "more" cell handled in onItemClick.
	 */
	private int mShowExampleAmount = 3;
	
	private boolean mIsFirstStartApp;

	/**
	 * Remembers that a save was interrupted for login, so onResume can reopen the save dialog once
	 * the user is logged in.
	 */
	private boolean mSaveWork = false;
	
	private AnchorAdapter mAnchorAdapter;
	private BgmAdapter mBgmAdapter;
	
	/**
	 * List positions of the anchor and music rows being previewed; -1 means none. A second tap on
	 * the same position stops the preview instead of restarting it.
	 */
	private int mPlayingAnchorPos;
	private int mPlayingBgmPos;
	
	/**
	 * Captured by onGetMoreClick and read by getMoreItems after the 200 ms delay, so the delayed
	 * message knows which dialog asked for more.
	 */
	private String mDlgId = null;
	private ListDialog mCurDlg = null;
	
	private QueryAnchorListResult mAnchorResult;
	
	/**
	 * Preview items for an anchor sample, a music sample and the typed text. PlayerEventReceiver
	 * matches the player's current item against each one to pick which UI to update.
	 */
	private NetUrlItem mAnchorPlayItem;
	private NetUrlItem mBGMusicPlayItem;
	private PlayableItem mCurPlayeItem;
	
	/**
	 * Registration requirement returned by the business layer (3 both, 2 DIY ring, 1 ringtone). It
	 * is -1 when nothing is pending, and handleActivityResult resets it to -1 after every result.
	 */
	private int mSaveCondition = -1;
	
	/**
	 * False between onPause and onResume; playback-error toasts are suppressed while the screen is
	 * not in front.
	 */
	private boolean mActive = true;
	
	/**
	 * Download state for the ringtone file: the item being fetched, its runnable, the progress
	 * dialog and the worker thread. Cancel and error paths null them and delete the partial file.
	 */
	private WebMusicItem mItem;
	private WebMusicDownload mWebDownload;
	private DownloadProgressDialog mDownProgressDlg;
	private Thread mDownloadThread;
	
	/**
	 * Delays preview and get-more work. what 0 plays music, 1 plays an anchor, 2 fetches more
	 * rows, and arg1 carries the list position. Senders clear all pending messages first, so of
	 * rapid taps only the last one runs: tapping anchor 2 and then anchor 5 within 500 ms plays
	 * only anchor 5.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				playBgm(msg.arg1);
				break;
			case 1:
				playAnchor(msg.arg1);
				break;
			case 2:
				getMoreItems();
				break;
			default:
				break;

			}
		};

	};
	
	/**
	 * Result of the most recent isTextUnCheck call. onDiyRingtoneSuccess reads it to choose the
	 * no-audit success message.
	 */
	private boolean mUnCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Call order matters here. The first-start flag and the saved anchor must be set before
		// formatCurAnchor and getDefaultRing read them, and the default text is written before the
		// text watcher and input filter are attached.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ring_tts_editer);

		VersionEnum version = ClientVersion.getInstance().getClientVersionInfo();
		
		// The Telecom client shows six example cells instead of three; loadExample also reads this
		// many saved categories.
		if (VersionEnum.Telecom == version) {
			mShowExampleAmount = 6;
		}
		
		mIsFirstStartApp = isFirstStartApp();

		// On first start, the flag in preferences is cleared and empty music is written, so
		// loadBGMusic returns null and no music is selected.
		if (mIsFirstStartApp) {
			saveFirstStartApp();
			saveBGMusic(null);
		}

		// 获取屏幕的宽
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// 获取屏幕的高
		int h = getWindowManager().getDefaultDisplay().getHeight();
		Log.e("somusic", "宽高：" + width + ":" + h);

		// A saved anchor goes into DefaultValues, because getCurAnchorID and formatCurAnchor both
		// read from there.
		QueryAnchorListResult.AnchorItem curItem = loadAnchor();
		if (null != curItem) {
			DefaultValues.getInstance().setAnchorItem(curItem);
		}
		
		mShowAnchorList = new ArrayList<QueryAnchorListResult.AnchorItem>();
		mShowBgmList = new ArrayList<BgMusicItem>();

		mCurAnchorTv = (TextView) findViewById(R.id.tts_curanchor);
		mCurBgmTv = (TextView) findViewById(R.id.tts_curbgm);
		// The dimension resource is already in pixels, so the text size is set with
		// COMPLEX_UNIT_PX to avoid scaling it a second time.
		int textsize = this.getResources().getDimensionPixelSize(R.dimen.curanchortextsize);
		mCurAnchorTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		mCurBgmTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
		

		mInputTip = (TextView) findViewById(R.id.tts_content_editer_words_tip);

		mExampleTitle = (ImageView) findViewById(R.id.tts_example_title);
		mListenAnchor = (ImageButton) findViewById(R.id.tts_listenanchor);
		mSaveBtn = (ImageButton) findViewById(R.id.tts_save);
		mChangeAnchor = (ImageButton) findViewById(R.id.tts_choseanchor);
		mAddBgm = (ImageButton) findViewById(R.id.tts_chosebgm);

		mExampleGrid = (GridView) findViewById(R.id.tts_example_grid);

		// On first start, init=true shows the bare anchor label with no name.
		mCurAnchorTv.setText(formatCurAnchor(true));

		mCurBGMusic = loadBGMusic();
		mCurBgmTv.setText(formatCurBGMusic());
		
		mEditText = (EditText) findViewById(R.id.tts_edittext);
		
		
		setDefaultRingTxt(true);
		

		mEditText.clearFocus();

		// The watcher is not attached yet, so the remaining-word tip is computed once by hand for
		// the default text.
		onTextChanged(mEditText.getText().toString());

		mEditText.addTextChangedListener(this);
		
		// The filter is installed only after the default text is in place;
		// setRingContentInEditText trims text to the limit itself.
		mEditText.setFilters(new InputFilter[] { mEditFilter });
		
		mScrollView = (ScrollView) findViewById(R.id.tts_edittext_scrollview);
		mEditTextForView = (TextView) findViewById(R.id.tts_edittext_for_view);
		mEditTextForView.clearFocus();
		

		mExampleTitle.setOnClickListener(this);
		mListenAnchor.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		mChangeAnchor.setOnClickListener(this);
		mAddBgm.setOnClickListener(this);

		registerBroadcast();

		// Categories cached by an earlier reply fill the grid at once. The type 75 reply from
		// requestDefaultInfos later refreshes it.
		mDefaultResult = loadExample();
		if (null != mDefaultResult) {
			initData(mDefaultResult.getCategoryList());
		}

		requestDefaultInfos();
		
		// Listener registered here and removed at the start of onDestroy.
		LoginStatusNotifier.getInstance().addListener(this);
	}

	@Override
	protected void onResume() {
		// Marks the screen active and restores the frame's title bar, which other tabs may have
		// changed.
		mActive = true;
		// The frame activity group sits two levels up: this activity is hosted in a tab group that
		// lives inside RingFrameActivityGroup.
		RingFrameActivityGroup parent = (RingFrameActivityGroup) getParent().getParent();

		String title = String.format(getString(R.string.ringediter), 
				getString(R.string.ring));

		parent.setPageTitle(title);

		parent.stopRotateRefresh();

		// 屏蔽刷新按钮
		parent.hideRefresh();

		// 显示用户中心
		parent.showUserCenter();
		
		// Resumes a save that onSave or onDownloadLogin deferred for login, once the user returns
		// logged in.
		if (isLogin() && mSaveWork) {
			mSaveWork = false;
			showSaveDlg(null);
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		mActive = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LoginStatusNotifier.getInstance().removeListener(this);
		
		super.onDestroy();
		// The text is persisted even after super.onDestroy, because mEditText still holds it at
		// this point.
		saveRingContent(mEditText.getText().toString());

		// Every outstanding request handle is cancelled and cleared, so replies cannot reach this
		// destroyed activity.
		if (null != mDefBackReqHandler) {
			mDefBackReqHandler.cancel();
			mDefBackReqHandler = null;
		}

		if (null != mBackReqHandler) {
			mBackReqHandler.cancel();
			mBackReqHandler = null;
		}

		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}

		if (mDefRingReqHandler != null) {
			mDefRingReqHandler.cancel();
			mDefRingReqHandler = null;
		}

		if (null != mImageLoader) {
			mImageLoader.clear();
		}
		unRegisterBroadcast();
	}

	@Override
	protected void startMyActivity(String id, Intent i) {

		((TabContentActivityGroup) getParent()).addActivity(id, i, -1, -1);

	}

	/**
	 * The guard prevents double registration. The actions listed are the player broadcasts handled
	 * in PlayerEventReceiver.
	 */
	private void registerBroadcast() {
		if (null == mPlayerEventListener) {
			mPlayerEventListener = new PlayerEventReceiver();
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
		if (null != mPlayerEventListener) {
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	/**
	 * Builds the example grid labels. With mShowExampleAmount 3: a list of 8 categories gives the
	 * first 3 names plus "more" (4 cells), exactly 3 also gets "more" because the test is >=, and
	 * 2 gives two cells with no "more".
	 */
	private void initData(
			List<QueryTextCategoryListResult.TextCategoryItem> exams) {

		if (!mIsInitedExampleByFirstStartApp) {

			ArrayList<String> l = new ArrayList<String>();

			List<QueryTextCategoryListResult.TextCategoryItem> list = exams;

			// A null argument means the server category list in mExampleResult is used instead.
			if (null == exams && null != mExampleResult) {
				list = mExampleResult.getTextList();
			}

			int size = (null == list) ? 0 : list.size();

			if (size >= mShowExampleAmount) {
				size = mShowExampleAmount;
				mHasMore = true;
			}

			if (null != list) {
				for (int i = 0; i < size && i < MAX_EXAMPLE_COUNT; i++) {
					l.add(list.get(i).mName);
				}
			}

			// 添加 “更多”
			if (mHasMore) {
				String more = getString(R.string.more);
				l.add(more);
				mHasMore = false;
			}

			StringAdpter adapter = new StringAdpter(this, l);
			mExampleGrid.setAdapter(adapter);
			mExampleGrid.setOnItemClickListener(this);
		}
	}

	private void login() {
		RingFrameActivityGroup framework = (RingFrameActivityGroup) getParent().getParent();
		framework.login();


	}

	/**
	 * Previews the typed text. The cache path is derived from anchor id, music URL and text. If
	 * that file exists it plays locally without a buffer dialog. Otherwise a TTSPlayItem writes to
	 * path + ".tmp", and the paths are remembered so the streamdata_end broadcast can rename the
	 * finished temp file into the cache.
	 */
	private void playTTS(PlayerService player) {
		if (null != player) {
			// Paths are cleared first so a cached-file play leaves no stale temp target for the
			// receiver to rename.
			mFilePath = null;
			mFileTMPPath = null;
			
			String content = mEditText.getText().toString();
			if (content != null && content.trim().length()>0) {
				
				String path = formatFileName(content, getCurAnchorID(), getCurBGMusicUrl(), false);
				String tmpPath = path + ".tmp";
				if (null == path) {
					tmpPath = null;
				}
				boolean exists = false;
				if (null != path) {
					File file = new File(path);
					exists = file.exists();
				}
				
				PlayableItem item;
				boolean showDlg = true;
				
				if (exists) {
					item = new LocalMusicItem(path);
					showDlg = false;
				} else {
					mFilePath = path;
					mFileTMPPath = tmpPath;
					item = new TTSPlayItem(content, getCurAnchorID(), getCurBGMusicUrl(), tmpPath);
				}
				
				if (null != player) {
					// 播放状态切换后会收到播放状态变化的广播，
					// 在收到广播后，根据 playState = PlayState.PLAYING 切换按钮资源
					playItem(item, showDlg);
					
					// Editing is locked while the preview runs; the receiver re-enables the
					// controls on completion, error or a change of item.
					setControlEnable(false);
				}
			} else {
				String err = getString(R.string.please_input_ring_content);
				Toast toast = Toast.makeText(this, err, Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
	
	/**
	 * Cache key is "anchorId@musicUrl@text". With anchor 7, no music and text "Hi", the key is
	 * "7@null@Hi", which FolderMgr maps to an .mp3 path; tmp=true would add ".tmp".
	 */
	private String formatFileName(String content, String aid, String bgUrl, boolean tmp) {
		String text = aid + "@" + bgUrl + "@" + content;
		String path = FolderMgr.getInstance().getAudioCacheFilePath(text, ".mp3");
		return tmp ? (path + ".tmp") : path;
	}

	private String mFilePath = null;
	private String mFileTMPPath = null;

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Only this TextWatcher callback is used; it refreshes the remaining-word tip on every edit.
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		onTextChanged(s.toString());
	}

	public void afterTextChanged(Editable s) {
	}

	public void onClick(View v) {
		// The save button persists the text after starting the save flow; the listen button
		// persists it before playing.
		if (v == mSaveBtn) {// 如果点击了保存按钮
			onSave();
			saveRingContent(mEditText.getText().toString());

			System.out.println("保存的文本：" + mEditText.getText().toString());
		} else if (v == mListenAnchor) {// 播放试听
			saveRingContent(mEditText.getText().toString());
			playTTS();
		} else if (v == mExampleTitle) {// 点击范例
			// MINIMUM_REQUEST_ID keeps the category request's own type id, so its reply (type 73)
			// opens the category dialog.
			onExample(true, MINIMUM_REQUEST_ID);
		} else if (v == mChangeAnchor) {
			// 选择主播
			onChangeAnchor();
		} else if (v == mAddBgm) {
			// 选背景音乐
			onChangeBGMusic();
		} 
	}

	/**
	 * Save-dialog confirm, which orders the ring (request flag true). With client-side login it
	 * goes through the business layer. Otherwise it first fetches server time (type 78), and
	 * onHttpRequestSucc chains into saveRingWorkRequest with that time.
	 */
	public void onConfirm(String input) {
		// A blank name only shows a toast; the dialog stays open.
		if ("".equalsIgnoreCase(input.trim())) {
			String str = String.format(getString(R.string.inputnameagain), 
					getString(R.string.colorring));
			Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			toast.show();
		} else {

			if (null != mSaveDlg) {
				mSaveDlg.dismiss();
			}

			mRingName = input;
			
			// 彩铃SDK登陆
			if (ClientVersion.getInstance().isLoginOnClient()) {
				String text = mEditText.getText().toString();
				
				DiyRingtoneBussness bussness = BussnessFactory.getInstance().getDiyRingtoneBussness(ClientVersion.getInstance().getClientVersionInfo());
				bussness.setListener(this);
				
				SaveUserDiyRingRequest request = new SaveUserDiyRingRequest(true);
				request.setAnchorId(getCurAnchorID());
				request.setBGMusicUrl(getCurBGMusicUrl());
				request.setTextContent(text);
				// isTextUnCheck also records its answer in mUnCheck, which picks the success toast
				// later.
				request.setUncheck(isTextUnCheck(text.trim()));
				request.setRingName(input);
				
				bussness.saveDiyRing(getContext(), request);
				
			} else {
				requestSystemTime();
			}
		}
	}
	
	/**
	 * Same flow as onConfirm, but it only stores the work (request flag false) and needs no server
	 * time, so the fallback path calls saveRingWorkRequest directly.
	 */
	@Override
	public void onSave(String input) {
		if ("".equalsIgnoreCase(input.trim())) {
			String str = String.format(getString(R.string.inputnameagain), 
					getString(R.string.colorring));
			Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			toast.show();
		} else {

			if (null != mSaveDlg) {
				mSaveDlg.dismiss();
			}
			
			mRingName = input;
			
			if (ClientVersion.getInstance().isLoginOnClient()) {
				String text = mEditText.getText().toString();
				
				DiyRingtoneBussness bussness = BussnessFactory.getInstance().getDiyRingtoneBussness(ClientVersion.getInstance().getClientVersionInfo());
				bussness.setListener(this);
				
				SaveUserDiyRingRequest request = new SaveUserDiyRingRequest(false);
				request.setAnchorId(getCurAnchorID());
				request.setBGMusicUrl(getCurBGMusicUrl());
				request.setTextContent(text);
				request.setRingName(input);
				
				request.setUncheck(isTextUnCheck(text.trim()));
				
				bussness.saveDiyRing(getContext(), request);
			} else {
				saveRingWorkRequest(input, null, false);
			}
		}
	}

	public void onCancel(String input) {
		if (null != mSaveDlg) {
			mSaveDlg.dismiss();
		}
	}

	/**
	 * Routes a row tap by dialog id. Category rows index mExampleResult, anchor rows index
	 * mShowAnchorList, and content rows index the cached page list of the current category.
	 */
	public void onListDialogitemClick(int position, String id) {

		if (id.equalsIgnoreCase(DIALOG_ID_EXAMPLE_CATEGORY_LIST)) {

			onExampleItem(mExampleResult.getTextList().get(position).mId,
					mExampleResult.getTextList().get(position).mName);

		} else if (id.equalsIgnoreCase(DIALOG_ID_ANCHOR_LIST)) {

			onSelectAnchor(position);

		} else if (id.equalsIgnoreCase(DIALOG_ID_BGMUSIC_LIST)) {

			onSelectBgm(position);

		} else if (id.equalsIgnoreCase(DIALOG_ID_EXAMPLE_CONTENT_LIST)) {

			String content = mTextListMap.get(mCurCategoryId)
					.getTextContentList().get(position).mContent;

			onContentSelect(mCurCategoryId, content, position);
		}

	}

	/**
	 * Closes the content dialog and the category dialog beneath it, then loads the chosen text
	 * into the editor, trimmed to the word limit.
	 */
	public void onContentSelect(String name, String content, int pos) {
		mContentDlg.dismiss();
		if (null != mExampleDlg) {
			mExampleDlg.dismiss();
		}
		setRingContentInEditText(content);
	}

	/**
	 * The buffer dialog appears unless this tap is on the anchor already playing, since that tap
	 * will stop it. The actual play or stop is deferred 500 ms through mHandler.
	 */
	public void onPlayAnchor(int pos) {

		PlayerService player = getPlayer();
		if (null != player) {

			PlayableItem curItem = player.getCurrentItem();
			if ((null == curItem || !curItem.isTheSameItem(mAnchorPlayItem))
					|| pos != mPlayingAnchorPos) {
				showBufDialog();
			}
		}

		mHandler.removeCallbacksAndMessages(null);
		Message msg = mHandler.obtainMessage(1, pos, 0);
		mHandler.sendMessageDelayed(msg, 500);

	}

	/**
	 * Toggles an anchor sample. The same item at the same position is stopped and its row reset to
	 * READY; otherwise a NetUrlItem for the anchor's audio URL is started and the receiver updates
	 * the row.
	 */
	private void playAnchor(int pos) {
		PlayerService player = getPlayer();
		if (null != player) {

			PlayableItem curItem = player.getCurrentItem();
			if (null != curItem && curItem.isTheSameItem(mAnchorPlayItem)
					&& pos == mPlayingAnchorPos) {
				player.stop();
				mAnchorAdapter.refreshUI(pos, PlayState.READY);

			} else {
				AnchorItem item = mShowAnchorList.get(pos);
				mPlayingAnchorPos = pos;
				NetUrlItem it = new NetUrlItem(item.mAudioUrl, getContext());
				mAnchorPlayItem = it;
				getPlayer().play(mAnchorPlayItem);
			}
		}
	}

	/**
	 * Makes the tapped anchor current. It is saved to preferences and to DefaultValues, which
	 * getCurAnchorID reads, and only its row is flagged as selected.
	 */
	public void onSelectAnchor(int pos) {

		mAnchorDlg.dismiss();

		mCurAnchorTv.setText(getString(R.string.curanchor)
				+ mShowAnchorList.get(pos).mName);

		mCurAnchor = mShowAnchorList.get(pos);

		saveAnchor(mCurAnchor);
		DefaultValues.getInstance().setAnchorItem(mCurAnchor);

		saveAnchor(mShowAnchorList.get(pos));

		int size = mShowAnchorList.size();
		for (int i = 0; i < size; i++) {
			mShowAnchorList.get(i).setSelect(i==pos);
		}
	}

	/**
	 * Same debounce as onPlayAnchor, using message what 0.
	 */
	public void onPlayBgm(int pos) {
		PlayerService player = getPlayer();
		if (null != player) {
			PlayableItem curItem = player.getCurrentItem();
			if ((null == curItem || !curItem.isTheSameItem(mBGMusicPlayItem))
					|| pos != mPlayingBgmPos) {
				showBufDialog();
			}
		}
		mHandler.removeCallbacksAndMessages(null);
		Message msg = mHandler.obtainMessage(0, pos, 0);
		mHandler.sendMessageDelayed(msg, 500);


	}

	/**
	 * Toggles a music sample. Starting one clears mCurPlayeItem and mAnchorPlayItem, so the
	 * receiver treats the player's item as the music preview only.
	 */
	private void playBgm(int pos) {

		PlayerService player = getPlayer();
		if (null != player) {

			PlayableItem curItem = player.getCurrentItem();
			if (null != curItem && curItem.isTheSameItem(mBGMusicPlayItem)
					&& pos == mPlayingBgmPos) {

				dismissBufDialog();
				player.stop();
				mBgmAdapter.refreshUI(pos, PlayState.READY);

			} else {
				BgMusicItem item = mShowBgmList.get(pos);
				NetUrlItem ui = new NetUrlItem(item.mAudioUrl, getContext());
				mBGMusicPlayItem = ui;
				mCurPlayeItem = null;
				mAnchorPlayItem = null;
				mPlayingBgmPos = pos;
				getPlayer().play(mBGMusicPlayItem);
			}

		}
	}

	/**
	 * Tapping the current track deselects it and leaves no music; tapping another selects only
	 * that row. In both cases the choice is saved (null is written as empty strings), the dialog
	 * title and label are updated, and the dialog closes.
	 */
	public void onSelectBgm(int pos) {
		BgMusicItem item = mShowBgmList.get(pos);
		int size = mShowBgmList.size();
		if (item.isTheSame(mCurBGMusic)) {
			mCurBGMusic = null;
			
			for (int i = 0; i < size; i++) {
				mShowBgmList.get(i).setSelected(false);
			}
			
			mBgmDlg.setTitle(formatCurBGMusic());
			
			mBgmDlg.update(-1, -1);
			
			mBgmDlg.dismiss();
			
		} else {
			for (int i = 0; i < size; i++) {
				mShowBgmList.get(i).setSelected(pos==i);
			}
			mCurBGMusic = item;
			
			mBgmDlg.setTitle(formatCurBGMusic());
			
			mBgmDlg.update(-1, -1);
			
			mBgmDlg.dismiss();
			
		}
		saveBGMusic(mCurBGMusic);
		mCurBgmTv.setText(formatCurBGMusic());
	}
	
	public void onCancel(DialogInterface dialog) {
		// Cancelling the buffer dialog stops playback and unlocks editing. Any cancel also aborts
		// the pending request and a running download.
		super.onCancel(dialog);

		if (dialog == mBufDialog) {
			PlayerService player = getPlayer();
			if (null != player) {
				player.stop();
			}
			setControlEnable(true);
		}

		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
		
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
		if(mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}
		
		if(mItem != null) {
			String name = mItem.getFileName();
			Log.e(TAG, "要删除的文件名：" + name);
			// A download that has not reached 100 percent leaves a partial file, which is deleted
			// so it is not mistaken for a complete ringtone.
			if (mItem.getDownloadProgress() < 100.0) {
				String path = FolderMgr.getInstance().getRingringBaseDir() + name;
				File f = new File(path);
				if(f.exists()) {
					f.delete();
				}
				
			}
			mItem = null;
		}
	}

	/**
	 * Falls back to a fixed anchor id when no anchor has been chosen or loaded.
	 */
	private String getCurAnchorID() {
		AnchorItem item = DefaultValues.getInstance().getAnchorItem();

		return null != item ? item.mId : "10015";
	}

	private String getCurBGMusicUrl() {
		return (null == mCurBGMusic) ? null : mCurBGMusic.mAudioUrl;
	}

	/**
	 * Tip shows max minus the length as counted by TextCounter: with a limit of 50 and a count of
	 * 12, it shows 38. The result can go negative only if text got past the filter.
	 */
	private void onTextChanged(String text) {
		
		int max = ClientVersion.getInstance().getMaxInputWords(RingEditActivity.this);

		int count = TextCounter.countTextLength(text);
		
		int left = max - count;

		String str = String.format(getString(R.string.input_ring_content_format), left);
		
		mInputTip.setText(str);
	}

	/**
	 * Does nothing when the example title already has the requested state. Disabling hides the
	 * EditText and shows a read-only copy of its text in the scroll view; the listen and save
	 * buttons stay enabled.
	 */
	private void setControlEnable(boolean enabled) {
		boolean e = mExampleTitle.isEnabled();
		if (e != enabled) {
			
			if(enabled == false) {
				mEditText.setVisibility(View.GONE);
				mScrollView.setVisibility(View.VISIBLE);
				String content = mEditText.getText().toString();
				mEditTextForView.setText(content);
			}else {
				mEditText.setVisibility(View.VISIBLE);
				mScrollView.setVisibility(View.GONE);
			}
			
			mExampleTitle.setEnabled(enabled);
			mChangeAnchor.setEnabled(enabled);
			mAddBgm.setEnabled(enabled);
			mExampleGrid.setEnabled(enabled);

		}
	}
	
	
	private PlayerService getPlayer() {
		return ((RingFrameActivityGroup) getParent().getParent()).getPlayer();
	}

	/**
	 * The stop icon appears only while the player is PLAYING and not requesting a URL. flg=false
	 * forces the start icon regardless of player state.
	 */
	private void setPlayerButtonState(boolean flg) {

		if (flg) {
			PlayerService player = getPlayer();

			if (null == player || player.isRequestingUrl()) {
				mListenAnchor.setImageResource(R.drawable.btn_listenanchor_start);

			} else {
				PlayState state = player.getPlayState();
				switch (state) {
				case UNINIT:
				case READY: {
					mListenAnchor.setImageResource(R.drawable.btn_listenanchor_start);
				}
					break;
				case PREPARE: {
					mListenAnchor.setImageResource(R.drawable.btn_listenanchor_start);
				}
					break;
				case OPENING: {
					mListenAnchor.setImageResource(R.drawable.btn_listenanchor_start);
				}
					break;
				case PLAYING: {
					mListenAnchor.setImageResource(R.drawable.btn_listenanchor_stop);
				}
					break;
				case PAUSED: {
					mListenAnchor.setImageResource(R.drawable.btn_listenanchor_start);
				}
					break;
				}
			}

		} else {
			mListenAnchor.setImageResource(R.drawable.btn_listenanchor_start);
		}

	}
	

	/**
	 * start is the paging offset (0 for the first page, the current count for more). The reply's
	 * type id routes it to the first-page or get-more branch. It overwrites mRequestHandler, so
	 * only the latest such request can be cancelled.
	 */
	private void requestAnchorList(boolean show, int id, int start) {
		QueryAnchorListRequest request = new QueryAnchorListRequest();
		request.setStart(start);

		if (id > MINIMUM_REQUEST_ID) {
			request.setRequestTypeId(id);
		}

		mRequestHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);

		if (show) {
			showWaitDlg();
		}

	}

	private void requestDefaultInfos() {

		QueryDefTextListRequest request = new QueryDefTextListRequest();
		mDefBackReqHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);

	}

	/**
	 * Grid positions below mShowExampleAmount map to categories, read from mDefaultResult first
	 * and mExampleResult otherwise. The position equal to it is the "more" cell: with 3 shown,
	 * position 3 opens the full category dialog.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

		List<QueryTextCategoryListResult.TextCategoryItem> expList = null;

		if (null != mDefaultResult) {
			expList = mDefaultResult.getCategoryList();
		}

		if (null == expList && null != mExampleResult) {
			expList = mExampleResult.getTextList();
		}

		int s = (null == expList) ? 0 : expList.size();

		if ((pos >= 0) && (pos < mShowExampleAmount)) {
			onExampleItem(expList.get(pos).mId, expList.get(pos).mName);
		} else if (pos == mShowExampleAmount) {
			onExample(true, MINIMUM_REQUEST_ID);
		}
	}

	/**
	 * Failure toasts depend on the type. For 75 the UI falls back to local anchor and text. For 77
	 * a non-ring user is logged out. Other positive ids show the server's description, and
	 * negative paging ids fail silently. Success is handed to onHttpRequestSucc on the UI thread.
	 */
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {
		if (result != null) {
			if (!result.requestSuccess()) {
				// The wait dialog is dismissed here directly, outside the runOnUiThread block that
				// follows.
				dismissWaitDlg();

				// 如果有错误提示，就做提示
				runOnUiThread(new Runnable() {
					public void run() {
						// 75: 默认文本请求
						if (75 == requestTypeId) {
							mCurAnchorTv.setText(formatCurAnchor(false));

							setDefaultRingTxt(false);
						} else if (77 == requestTypeId) {

							// 判断是否是非彩铃用户，是非彩铃用户就执行自动注销
							if (result.isNotIflytekRingUser()) {
								Toast toast = Toast.makeText(
										RingEditActivity.this,
										result.getReturnDesc(),
										Toast.LENGTH_SHORT);
								toast.show();

								// 执行注销
								requestLogout();
							} else {
								Toast toast = Toast
										.makeText(
												RingEditActivity.this,
												getString(R.string.system_busy),
												Toast.LENGTH_SHORT);
								toast.show();
							}

						} else {
							if (requestTypeId > 0) {
								Toast toast = Toast.makeText(
										RingEditActivity.this,
										result.getReturnDesc(),
										Toast.LENGTH_SHORT);
								toast.show();
							}
						}
					}
				});

			} else {
				// 表示请求成功
				runOnUiThread(new Runnable() {
					public void run() {
						onHttpRequestSucc(result, requestTypeId);
					}
				});

			}
		} else {
			// 没有返回结果，提示网络异常
			runOnUiThread(new Runnable() {
				public void run() {
					Toast toast = Toast.makeText(RingEditActivity.this,
							getString(R.string.network_exception_retry_later),
							Toast.LENGTH_SHORT);
					toast.show();
				}
			});

		}
	}

	public void onHttpRequestError(final int errorCode, final int requestTypeId) {

		// Transport errors toast for every request except the default-info one (75), which instead
		// falls back to the locally stored anchor and text.
		super.onHttpRequestError(errorCode, requestTypeId);

		runOnUiThread(new Runnable() {

			public void run() {

				dismissWaitDlg();

				if (75 != requestTypeId) {
					// 提示网络错误, 请稍后再试
					Toast toast = Toast
							.makeText(
									RingEditActivity.this,
									getString(R.string.network_exception_retry_later),
									Toast.LENGTH_SHORT);
					toast.show();
				} else {
					mCurAnchorTv.setText(formatCurAnchor(false));

					setDefaultRingTxt(false);
				}
			}
		});

	}

	@Override
	protected void onHttpRequestSucc(BaseResult result, int requestTypeId) {
		super.onHttpRequestSucc(result, requestTypeId);

		// 78: 获取系统时间，之后还要继续发保存请求
		if (requestTypeId != 78) {
			// Type 78 leaves the wait dialog up because the save request follows immediately; that
			// request's reply dismisses it.
			dismissWaitDlg();
		}

		switch (requestTypeId) {
		// Appends the new page into the cached category result. update gets the new total and the
		// previous count: 10 held plus 10 fetched gives update(20, 10). Style 0 returns the
		// get-more button to idle.
		case TEXT_CONTENT_GETMORE_ID: {
			QueryTextContentListResult save = mTextListMap.get(mCurCategoryId);
			QueryTextContentListResult qtResult = (QueryTextContentListResult) result;

			List<TextContentItem> list = qtResult.getTextContentList();

			int prevCnt = save.getTextContentList().size();

			save.getTextContentList().addAll(list);

			mContentDlg.setGetMoreButtonStyle(0);

			mContentDlg.update(save.getTextContentList().size(), prevCnt);

		}
			break;
		// The music display list is rebuilt from the grown server list and re-sorted, so the
		// selected track moves back to the top.
		case BGMUSIC_LIST_GETMORE_ID: {

			QueryBGMusicListResult qbResult = (QueryBGMusicListResult) result;

			List<BgMusicItem> list = qbResult.getBGMusicList();

			int prevCnt = mBGMusicResult.getBGMusicList().size();

			mBGMusicResult.getBGMusicList().addAll(list);
			
			mShowBgmList.clear();
			mShowBgmList.addAll(mBGMusicResult.getBGMusicList());
			
			handleBgmListToShow();
			mBgmAdapter.notifyDataSetChanged();
			mBgmDlg.setGetMoreButtonStyle(0);

			mBgmDlg.update(mBGMusicResult.getBGMusicList().size(), prevCnt);

		}
			break;
		case ANCHOR_LIST_GETMORE_ID: {
			// The current anchor is skipped when appending to the display list because it already
			// sits at row 0; the raw page still goes into mAnchorResult, whose size is the next
			// paging offset.
			int prevCnt = mShowAnchorList.size();

			QueryAnchorListResult qaResult = (QueryAnchorListResult) result;

			List<AnchorItem> list = qaResult.getAnchorList();
			for (int i = 0; i < list.size(); i++) {
				AnchorItem item = list.get(i);
				if (!item.isTheSame(mCurAnchor)) {
					mShowAnchorList.add(item);
				}
			}

			mAnchorResult.getAnchorList().addAll(list);
			mAnchorAdapter.notifyDataSetChanged();
			mAnchorDlg.setGetMoreButtonStyle(0);

			mAnchorDlg
					.update(mAnchorResult.getAnchorList().size(), prevCnt);

			if (null != mImageLoader) {

				// Queued downloads are cancelled, then only the new page's pictures are queued and
				// loading resumes.
				mImageLoader.cancel();

				for (int i = 0; i < list.size(); i++) {
					AnchorItem item = list.get(i);
					mImageLoader.addUrl(item.mPicUrl, item.mId, FolderMgr
							.getInstance().getImageName(item.mPicUrl, "anchor",
									item.mId));
				}
				mImageLoader.resume();
			}
		}

			break;
		case EXAMPLE_REQUEST_GETMORE_ID: {

			QueryTextCategoryListResult er = (QueryTextCategoryListResult) result;

			int prevCnt = mExampleResult.getTextList().size();

			mExampleResult.getTextList().addAll(er.getTextList());

			mExampleDlg.setGetMoreButtonStyle(0);

			mExampleDlg.update(mExampleResult.getTextList().size(), prevCnt);

			// Refreshes the grid from the enlarged category list.
			initData(null);
		}
			break;
		case BACK_EXAMPLE_REQUEST_ID: {
			// A background category fetch fills the grid only when no list is loaded yet;
			// otherwise its reply is ignored.
			if (null == mExampleResult) {
				mExampleResult = (QueryTextCategoryListResult) result;
				initData(null);
			}
		}
			break;
		case 72: {
			// 背景音乐列表
			mBGMusicResult = (QueryBGMusicListResult) result;

			showBGMusicListDialog();
		}
			break;
		case 73: {
			// 范例分类列表
			mExampleResult = (QueryTextCategoryListResult) result;

			List<QueryTextCategoryListResult.TextCategoryItem> list = mExampleResult
					.getTextList();

			ExampleAdapter adapter = new ExampleAdapter(this, list);

			mExampleDlg = new ListDialog(getParent().getParent(), adapter,
					DIALOG_ID_EXAMPLE_CATEGORY_LIST, mExampleResult.getTotal(),
					list.size());
			mExampleDlg.setListener(this);
			mExampleDlg.show();

			initData(null);

		}

			break;
		case 74: {
			// 范例文本列表
			QueryTextContentListResult qtResult = (QueryTextContentListResult) result;

			// The page is cached under the current category id, so reopening the category skips
			// the request.
			mTextListMap.put(mCurCategoryId, qtResult);

			List<QueryTextContentListResult.TextContentItem> list = qtResult
					.getTextContentList();
			ContentAdapter adapter = new ContentAdapter(this, mCurCategoryId,
					list);
			adapter.setListener(this);

			String title = getString(R.string.cur_example_category)
					+ mCurCategoryName;

			mContentDlg = new ListDialog(getParent().getParent(), title,
					adapter, DIALOG_ID_EXAMPLE_CONTENT_LIST,
					qtResult.getTotal(), list.size());

			mContentDlg.setListener(this);
			mContentDlg.show();

		}
			break;
			
		case 71: {
			// 主播列表
			QueryAnchorListResult castResult = (QueryAnchorListResult) result;

			mAnchorResult = castResult;
			// Reloads the saved anchor so showAnchorListDialog can place it first and mark it
			// selected.
			mCurAnchor = loadAnchor();

			showAnchorListDialog();
		}
			break;
		case 77:
			// 保存作品
			if (mSetDef) {
				// mSetDef was set by saveRingWorkRequest and tells an order-and-set save from a
				// plain stored work.
				String text = String.format(getString(R.string.set_diyring_success), 
						getString(R.string.ring), getString(R.string.ring));
				Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
				toast.show();
			} else {
				Toast toast = Toast.makeText(this,
						getString(R.string.save_work_success), Toast.LENGTH_SHORT);
				toast.show();
			}

			break;
		case 70: {
			// 暂时未用到
			QueryDefRingResult qdResult = (QueryDefRingResult) result;
			App.getInstance().getConfig().getUserInfo()
					.setDefRingName(qdResult.getRingName());
			App.getInstance().getConfig().getUserInfo()
					.setDefRingID(qdResult.getRingId());

		}
			break;
		case 75: {
			// 默认文本、默认主播及范例
			QueryDefTextListResult castResult = (QueryDefTextListResult) result;
			mDefaultResult = castResult;
			
			// Persists the categories (only when there are at least six) before the grid is
			// refreshed.
			saveExample();
			
			String content = mDefaultResult.getTextContent().mContent.trim();
			
			// The server text replaces the editor only when it differs from the stored default. On
			// first start getDefaultRing(true) is null, so the server text is always applied.
			if (!content.equalsIgnoreCase(getDefaultRing(true))) {
				setRingContentInEditText(content);
			}
			
			// The server's default anchor becomes the current one and is persisted, replacing any
			// local choice.
			mCurAnchor = mDefaultResult.getDefaultAnchor();
			
			saveAnchor(mCurAnchor);
			DefaultValues.getInstance().setAnchorItem(mCurAnchor);
			
			mCurAnchorTv.setText(formatCurAnchor(false));

			List<QueryTextCategoryListResult.TextCategoryItem> examples = mDefaultResult
					.getCategoryList();

			initData(examples);

		}
			break;
		case 78: {
			GetSysTimeResult gsr = (GetSysTimeResult) result;
			// The server time just fetched completes the order request started in onConfirm.
			saveRingWorkRequest(mRingName, gsr.getSysTime(), true);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * On first start with init=true only the bare label is shown; otherwise the name from
	 * DefaultValues, or the no-anchor text when there is no name.
	 */
	private String formatCurAnchor(boolean init) {

		String str;
		if (mIsFirstStartApp && init) {
			str = getString(R.string.curanchor);
		} else {
			AnchorItem item = DefaultValues.getInstance().getAnchorItem();

			if (null == item || null == item.mName) {
				str = getString(R.string.nocuranchor);
			} else {
				str = getString(R.string.curanchor) + item.mName;
			}
		}

		return str;
	}

	private void requestBGMusicList(boolean show, int id, int start) {
		QueryBGMusicListRequest request = new QueryBGMusicListRequest();
		request.setStart(start);

		if (id > MINIMUM_REQUEST_ID) {
			request.setRequestTypeId(id);
		}

		mRequestHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);

		if (show) {
			showWaitDlg();
		}
	}

	private String formatCurBGMusic() {
		return (null == mCurBGMusic) ? 
				(getString(R.string.cur_bgmusic_format) + getString(R.string.ring_donot_have_ring))
				: (getString(R.string.cur_bgmusic_format) + mCurBGMusic.mName);

	}

	/**
	 * A foreground request shows the wait dialog and uses mRequestHandler. A background one uses
	 * mBackReqHandler, so closing a list dialog does not cancel it.
	 */
	private void requestExample(boolean showDlg, int id, int start) {

		QueryTextCategoryListRequest request = new QueryTextCategoryListRequest();
		request.setStart(start);

		if (id > MINIMUM_REQUEST_ID) {
			request.setRequestTypeId(id);
		}

		if (showDlg) {
			showWaitDlg();

			mRequestHandler = HttpRequestInvoker.execute(request, this,
					request.getPostContent(), this);
		} else {
			mBackReqHandler = HttpRequestInvoker.execute(request, this,
					request.getPostContent(), this);
		}
	}

	/**
	 * The category id is what gets sent as the request's name.
	 */
	private void requestTextContextList(boolean show, int id, String expName,
			int start) {
		QueryTextContentListRequest request = new QueryTextContentListRequest();
		request.setName(expName);
		request.setStart(start);

		if (id > MINIMUM_REQUEST_ID) {
			request.setRequestTypeId(id);
		}

		mRequestHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);

		if (show) {
			showWaitDlg();
		}

	}

	/**
	 * Reloads the saved track from preferences, marks the matching row and moves it to the top. A
	 * match at index 4 is removed and reinserted at 0; a match at 0 stays put. With no match and a
	 * saved track, the saved item is put first and the last row dropped, so the row count is
	 * unchanged.
	 */
	private void handleBgmListToShow() {

		int index = -1;

		mCurBGMusic = loadBGMusic();

		for (int i = 0; i < mShowBgmList.size(); i++) {
			BgMusicItem item = mShowBgmList.get(i);
			if (item.isTheSame(mCurBGMusic)) {
				mCurBGMusic = item;

				item.setSelected(true);
				index = i;
			} else {
				item.setSelected(false);
			}

		}

		if (index > 0) {
			mShowBgmList.remove(index);
			mShowBgmList.add(0, mCurBGMusic);
		} else if (null != mCurBGMusic && index == -1) {
			if (null == mCurBGMusic) {
				System.out.println("取已选背景音乐出现异常");
			} else {
				mCurBGMusic.setSelected(true);
				mShowBgmList.remove(mShowBgmList.size() - 1);
				mShowBgmList.add(0, mCurBGMusic);
			}
		}

	}

	/**
	 * Blank text only shows a toast. A user who is not logged in is sent to login with mSaveWork
	 * set, and onResume reopens the save dialog afterward.
	 */
	private void onSave() {
		
		String content = mEditText.getText().toString();
		if (content != null && content.trim().length()>0) {
			ConfigInfo config =  App.getInstance().getConfig();
			
			// 用户没有登陆, 要先进行登陆操作
			if (null == config|| !config.isLogin()) {
				
				mSaveWork = true;
				login();
				
			} else {
				showSaveDlg(null);
			}
		} else {
			String err = getString(R.string.please_input_ring_content2);
			Toast toast = Toast.makeText(this, err, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
	
	private void showSaveDlg(String name) {
		// Only one save dialog at a time; a blank or null name is replaced by a name generated
		// from the text.
		if (null == mSaveDlg || (null != mSaveDlg && !mSaveDlg.isShowing())) {

			String ringName = name;
			if (null == ringName  || "".equals(name.trim())) {
				ringName = defaultRingNameBulider();
			}
			mSaveDlg = new SaveDialog(getParent().getParent(),ringName, 
					16);
			mSaveDlg.setListener(this);
			mSaveDlg.show();
		}
	}

	/**
	 * Toggle for the listen button. When the player holds this screen's text item: READY or UNINIT
	 * plays again, PLAYING or PAUSED stops and unlocks editing, and other states or URL requests
	 * are ignored. Any other current item starts a fresh text preview.
	 */
	private void playTTS() {

		PlayerService player = getPlayer();
		if (null != player) {
			PlayableItem item = getPlayer().getCurrentItem();

			if (null != mCurPlayeItem && mCurPlayeItem.isTheSameItem(item)) {
				if (!player.isRequestingUrl()) {
					PlayState state = player.getPlayState();
					switch (state) {
					case READY:
					case UNINIT: {
						playTTS(player);
					}
						break;
					case PLAYING:
					case PAUSED: {
						player.stop();
						
						setControlEnable(true);
					}
						break;
					default:
						break;
					}
				}
			} else {
				playTTS(player);
			}
		}
	}

	/**
	 * The first call fetches categories; later calls reuse the loaded list. The MINIMUM_REQUEST_ID
	 * call from onClick returns as type 73, which opens the dialog.
	 */
	private void onExample(boolean showDlg, int id) {

		if (null == mExampleResult) {
			requestExample(showDlg, id, 0);
		} else {
			List<QueryTextCategoryListResult.TextCategoryItem> list = mExampleResult
					.getTextList();

			ExampleAdapter adapter = new ExampleAdapter(this, list);
			mExampleDlg = new ListDialog(getParent().getParent(), adapter,
					DIALOG_ID_EXAMPLE_CATEGORY_LIST,
					mExampleResult.getTotal(), list.size());
			mExampleDlg.setListener(this);
			mExampleDlg.show();
		}
	}

	/**
	 * The anchor list is fetched once; later taps rebuild the dialog from the cached result.
	 */
	private void onChangeAnchor() {
		if (null == mAnchorResult) {
			requestAnchorList(true, MINIMUM_REQUEST_ID, 0);
		} else {
			showAnchorListDialog();
		}
	}

	private void onChangeBGMusic() {
		if (null == mBGMusicResult) {
			requestBGMusicList(true, MINIMUM_REQUEST_ID, 0);
		} else {
			showBGMusicListDialog();

		}
	}

	/**
	 * Records the category as current, because the type 74 reply, content taps and get-more paging
	 * all key mTextListMap by mCurCategoryId.
	 */
	private void onExampleItem(String id, String name) {
		mCurCategoryId = id;
		mCurCategoryName = name;

		String title = getString(R.string.cur_example_category) + name;

		QueryTextContentListResult result = mTextListMap.get(mCurCategoryId);

		if (null != result) {
			List<QueryTextContentListResult.TextContentItem> list = result
					.getTextContentList();
			ContentAdapter adapter = new ContentAdapter(this, mCurCategoryId,
					list);

			adapter.setListener(this);
			mContentDlg = new ListDialog(getParent().getParent(), title,
					adapter, DIALOG_ID_EXAMPLE_CONTENT_LIST,
					result.getTotal(), list.size());

			mContentDlg.setListener(this);
			mContentDlg.show();
		} else {
			requestTextContextList(true, MINIMUM_REQUEST_ID, mCurCategoryId, 0);
		}
	}

	/////////////////////// Preference Management ///////////////////////
	
	private QueryAnchorListResult.AnchorItem loadAnchor() {

		// The anchor id acts as the presence key: with no saved id the method returns null and the
		// other fields are not read.
		QueryAnchorListResult.AnchorItem item = new QueryAnchorListResult.AnchorItem();

		SharedPreferences settings = getSharedPreferences(SP_FILE_NAME,
				MODE_PRIVATE);

		item.mId = settings.getString(ANCHOR_ID, null);
		if (null == item.mId) {
			item = null;
		} else {
			item.mName = settings.getString(ANCHOR_NAME, null);
			item.mSex = settings.getString(ANCHOR_SEX, null);
			item.mAge = settings.getString(ANCHOR_AGE, null);
			item.mLanguage = settings.getString(ANCHOR_LANGUAGE, null);
			item.mSpecialty = settings.getString(ANCHOR_SPECIALTY, null);
			item.mPicUrl = settings.getString(ANCHOR_PICURL, null);
			item.mAudioUrl = settings.getString(ANCHOR_AUDIO_URL, null);
		}

		return item;
	}

	private void saveAnchor(QueryAnchorListResult.AnchorItem item) {
		// A null anchor is ignored, so earlier values stay. commit writes synchronously before
		// returning.
		if (item != null) {
			SharedPreferences settings = getSharedPreferences(SP_FILE_NAME,
					MODE_PRIVATE);
			Editor editor = settings.edit();
			editor.putString(ANCHOR_ID, item.mId);
			editor.putString(ANCHOR_NAME, item.mName);
			editor.putString(ANCHOR_SEX, item.mSex);
			editor.putString(ANCHOR_AGE, item.mAge);
			editor.putString(ANCHOR_LANGUAGE, item.mLanguage);
			editor.putString(ANCHOR_SPECIALTY, item.mSpecialty);
			editor.putString(ANCHOR_PICURL, item.mPicUrl);
			editor.putString(ANCHOR_AUDIO_URL, item.mAudioUrl);

			editor.commit();
		}
	}

	private BgMusicItem loadBGMusic() {
		BgMusicItem item = new BgMusicItem();

		SharedPreferences settings = getSharedPreferences(SP_FILE_NAME,
				MODE_PRIVATE);

		item.mName = settings.getString(BGM_NAME, null);

		// A blank saved name means no music; saveBGMusic(null) writes empty strings precisely so
		// this check returns null.
		if (null == item.mName || item.mName.trim().length() <= 0) {
			item = null;
		} else {
			item.mAudioUrl = settings.getString(BGM_URL, null);
		}
		return item;
	}

	private void saveBGMusic(BgMusicItem item) {

		if (null == item) {
			item = new BgMusicItem();
			item.mAudioUrl = "";
			item.mName = "";
		}

		SharedPreferences settings = getSharedPreferences(SP_FILE_NAME,
				MODE_PRIVATE);
		Editor editor = settings.edit();
		editor.putString(BGM_NAME, item.mName);
		editor.putString(BGM_URL, item.mAudioUrl);

		editor.commit();
	}

	private String loadRingContent() {
		SharedPreferences settings = getSharedPreferences(SP_FILE_NAME,
				MODE_PRIVATE);
		return settings.getString(RING_CONTENT, null);
	}

	private void saveRingContent(String ring) {
		// Blank text is never stored, so clearing the editor keeps the previously saved text for
		// the next launch.
		if (ring == null || "".equalsIgnoreCase(ring.trim())) {
			return;
		}
		SharedPreferences settings = getSharedPreferences(SP_FILE_NAME,
				MODE_PRIVATE);
		Editor editor = settings.edit();

		editor.putString(RING_CONTENT, ring);
		editor.commit();

	}
	
	
	////////////////////// End of Preference Management //////////////////////

	private void saveRingWorkRequest(String name, String time, boolean setDef) {
		
		// setDef=true sends the server time and shows no wait dialog here, because
		// requestSystemTime already showed one and onHttpRequestSucc kept it open for type 78.
		// setDef=false shows its own 30-second dialog.
		mSetDef = setDef;

		String text = mEditText.getText().toString();
		
		SaveUserDiyRingRequest request = new SaveUserDiyRingRequest(setDef);
		request.setAnchorId(getCurAnchorID());
		request.setBGMusicUrl(getCurBGMusicUrl());
		request.setTextContent(text);
		request.setUncheck(isTextUnCheck(text.trim()));
		request.setRingName(name);

		if (setDef) {
			request.setTime(time);
		}

		mRequestHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);

		if (!setDef) {
			// 半分钟
			showWaitDlg(30 * 1000);
		}

	}

	/**
	 * The 30-second wait dialog stays open across the save that follows the type 78 reply.
	 */
	private void requestSystemTime() {
		GetSysTimeRequest request = new GetSysTimeRequest();
		mRequestHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);

		showWaitDlg(30 * 1000);

	}

	private void showAnchorListDialog() {
		// Rebuilds the dialog from scratch: the current anchor is marked selected and placed
		// first, then every other server anchor follows unselected. index records where the
		// current anchor sat, so its picture is not queued twice.
		if (null != mAnchorDlg) {
			mAnchorDlg.dismiss();
			mAnchorDlg = null;
		}

		int amount = mAnchorResult.getAnchorList().size(), index = -1;
		mShowAnchorList.clear();
		
		if (null != mCurAnchor) {
			mCurAnchor.setSelect(true);
			mShowAnchorList.add(mCurAnchor);
		}

		List<AnchorItem> list = mAnchorResult.getAnchorList();
		for (int i = 0; i < amount; i++) {
			AnchorItem item = list.get(i);

			if (!item.isTheSame(mCurAnchor)) {
				item.setSelect(false);
				mShowAnchorList.add(item);
			} else {
				index = i;
			}
		}
		// The image loader is created and filled only once; later openings resume its queue.
		if (mImageLoader == null) {
			mImageLoader = new ImageLoader(getContext());
			mImageLoader.addOnImageLoaderListener(this);

			mImageLoader.setImageProcessor(new MyImageProcessor(
					IMAGE_STRETCH_BASE_WIDTH, IMAGE_STRETCH_BASE_HEIGHT));

			if (null != mCurAnchor) {
				mImageLoader.addUrl(mCurAnchor.mPicUrl, mCurAnchor.mId,
						FolderMgr.getInstance().getImageName(mCurAnchor.mPicUrl, "anchor",
								mCurAnchor.mId));
			}

			for (int i = 0; i < mAnchorResult.getAnchorList().size(); i++) {
				// 当前主播是已经选定的上一个主播，不用再去加载
				if (i != index) {
					AnchorItem item = mAnchorResult.getAnchorList().get(i);
					mImageLoader.addUrl(item.mPicUrl, item.mId, FolderMgr
							.getInstance().getImageName(item.mPicUrl, "anchor",
									item.mId));
				}

			}
			mImageLoader.load();
		} else {
			mImageLoader.resume();
		}

		// If the saved anchor is missing from the server list, the display list is one longer than
		// that list and its last rows are trimmed: 10 server anchors plus an outside current
		// anchor gives 11, and one row is removed.
		int delta = mShowAnchorList.size() - mAnchorResult.getAnchorList().size();

		for (int i = 0; i < delta; i++) {
			System.out.println("执行主播展示列表修正");
			mShowAnchorList.remove(mShowAnchorList.size() - 1);
		}

		mAnchorAdapter = new AnchorAdapter(this, mShowAnchorList);

		mAnchorAdapter.setListener(this);

		mAnchorDlg = new ListDialog(
				getParent().getParent(), formatCurAnchor(false), mAnchorAdapter,
				DIALOG_ID_ANCHOR_LIST,
				mAnchorResult.getTotal(), mShowAnchorList.size());
		

		mAnchorDlg.setOnDismissListener(RingEditActivity.this);

		mAnchorDlg.setListener(this);
		
		// On close, a running anchor sample is stopped and forgotten, and any pending request
		// (such as a get-more) is cancelled.
		mAnchorDlg.setOnDismissListener(new OnMyDismissListener() {
			
			public void onDismiss(String id) {
				
				PlayerService player = getPlayer();
				if(null != player) {
					
					PlayableItem item = player.getCurrentItem();
					if(null != item && item.isTheSameItem(mAnchorPlayItem)) {
						player.stop();
						mPlayingAnchorPos = -1;
						mAnchorPlayItem = null;
					}
				}
				
				
				if (mRequestHandler != null) {
					mRequestHandler.cancel();
					mRequestHandler = null;
				}
			}
		});

		mAnchorDlg.show();
	}

	private void showBGMusicListDialog() {

		if (null != mBgmDlg) {
			mBgmDlg.dismiss();
			mBgmDlg = null;
		}

		// 展示列表数据初始化
		mShowBgmList.clear();
		// The display list is a copy of the server list, so reordering it leaves mBGMusicResult's
		// order untouched.
		mShowBgmList.addAll(mBGMusicResult.getBGMusicList());
		// 处理背景音乐展示列表中
		handleBgmListToShow();

		// 背景音乐列表适配器初始化
		mBgmAdapter = new BgmAdapter(this, mShowBgmList);

		mBgmAdapter.setListener(RingEditActivity.this);

		mBgmDlg = new ListDialog(getParent().getParent(),
				formatCurBGMusic(), mBgmAdapter, DIALOG_ID_BGMUSIC_LIST,
				mBGMusicResult.getTotal(), mShowBgmList.size());

		mBgmDlg.setListener(this);
		
		// On close, a running music sample is stopped and forgotten, and any pending request is
		// cancelled.
		mBgmDlg.setOnDismissListener(new OnMyDismissListener() {
			
			public void onDismiss(String id) {
				
				PlayerService player = getPlayer();
				if(null != player) {
					
					PlayableItem item = player.getCurrentItem();
					if(null != item && item.isTheSameItem(mBGMusicPlayItem)) {
						player.stop();
						mPlayingBgmPos = -1;
						mBGMusicPlayItem = null;
					}
				}
				
				
				if (mRequestHandler != null) {
					mRequestHandler.cancel();
					mRequestHandler = null;
				}
			}
		});
		
		mBgmDlg.show();
	}

	/**
	 * Debounces get-more taps by 200 ms; clearing the handler also drops pending preview plays.
	 */
	public void onGetMoreClick(ListDialog dlg, String id) {
		
		mCurDlg = dlg;
		mDlgId = id;
		
		mHandler.removeCallbacksAndMessages(null);
		mHandler.sendEmptyMessageDelayed(2, 200);

	}
	
	/**
	 * Offsets equal the rows already held: with 10 anchors loaded the request starts at 10. Style
	 * 1 puts the button into its fetching state until the reply or the timeout resets it to 0.
	 */
	private void getMoreItems() {
		
		// 1: “获取更多”按钮进入获取中状态
		if (DIALOG_ID_ANCHOR_LIST.equals(mDlgId)) {

			requestAnchorList(false, ANCHOR_LIST_GETMORE_ID,
					mAnchorResult.getAnchorList().size());

			mCurDlg.setGetMoreButtonStyle(1);

		} else if (DIALOG_ID_BGMUSIC_LIST.equals(mDlgId)) {

			requestBGMusicList(false, BGMUSIC_LIST_GETMORE_ID,
					mBGMusicResult.getBGMusicList().size());

			mCurDlg.setGetMoreButtonStyle(1);

		} else if (DIALOG_ID_EXAMPLE_CATEGORY_LIST.equals(mDlgId)) {
			requestExample(false, EXAMPLE_REQUEST_GETMORE_ID,
					mExampleResult.getTextList().size());
			// The background handle is copied so dismissal and timeout paths can cancel this
			// fetch.
			mRequestHandler = mBackReqHandler;

			mCurDlg.setGetMoreButtonStyle(1);

		} else if (DIALOG_ID_EXAMPLE_CONTENT_LIST.equals(mDlgId)) {
			QueryTextContentListResult save = mTextListMap.get(mCurCategoryId);

			requestTextContextList(false, TEXT_CONTENT_GETMORE_ID,
					mCurCategoryId, save.getTextContentList().size());

			mCurDlg.setGetMoreButtonStyle(1);

		}
	}

	/**
	 * Dismissal of the anchor dialog also stops picture downloads; any pending request is
	 * cancelled regardless of which dialog closed.
	 */
	public void onDismiss(String id) {

		if (DIALOG_ID_ANCHOR_LIST.equals(id)) {

			if (mImageLoader != null) {
				mImageLoader.cancel();

			}

		}
		
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}

	}

	/**
	 * 单个主播图片下载完成后，更新展示列表和结果列表中对应主播的图片
	 * */

	public void onItemComplete(ImageLoader loader, String id, Bitmap bmp) {

		// The picture goes onto the first anchor with a matching id in the display list and in the
		// server list. The dialog is redrawn only when the match is in the display list and the
		// dialog is showing.
		if (null == bmp || null == id) {
			return;
		}

		if (null != mShowAnchorList) {
			for (int i = 0; i < mShowAnchorList.size(); i++) {
				QueryAnchorListResult.AnchorItem item = mShowAnchorList.get(i);
				if (id.equals(item.mId)) {
					item.mBitmap = bmp;
					if (null != mAnchorDlg && mAnchorDlg.isShow()) {
						mAnchorDlg.update(-1, -1);
					}
					break;
				}
			}
		}

		if (null != mAnchorResult.getAnchorList()) {
			for (int i = 0; i < mAnchorResult.getAnchorList().size(); i++) {
				AnchorItem item = mAnchorResult.getAnchorList().get(i);
				if (id.equals(item.mId)) {
					item.mBitmap = bmp;
					break;
				}
			}
		}

	}

	public void onCancel(ImageLoader loader) {

	}

	public void onComplete(ImageLoader loader) {

	}

	public void onError(ImageLoader loader, String id, int err) {

	}
	
	@Override
	public void onTimeout(CustomProgressDialog dlg) {
		super.onTimeout(dlg);
		
		if(dlg == mBufDialog) {
			PlayerService player = getPlayer();
			if(null != player && null != mCurPlayeItem && mCurPlayeItem.isTheSameItem(player.getCurrentItem())) {
				player.stop();
			}
			setControlEnable(true);
		}
		
		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}
	}

	/**
	 * Cancels the stalled request, resets the button to idle and reports the timeout.
	 */
	public void onGetMoreTimeOut(ListDialog dlg, String id) {
		System.out.println("获取更多超时");

		if (mRequestHandler != null) {
			mRequestHandler.cancel();
			mRequestHandler = null;
		}

		dlg.setGetMoreButtonStyle(0);

		// 提示用户获取信息失败
		Toast toast = Toast.makeText(this, getString(R.string.network_timeout), 
				Toast.LENGTH_SHORT);
		toast.show();
	}

	public void onLoginStatusChanged(boolean isLogin, String caller) {

	}

	/**
	 * Builds a default work name. Listed punctuation is stripped, the first five characters are
	 * kept, and the saved anchor's name is added in full-width parentheses. "Hello, world!" with
	 * an anchor named Voice1 becomes "Hello world", then "Hello（Voice1）".
	 */
	private String defaultRingNameBulider() {

		String name = null;
		
		String str = mEditText.getText().toString();

		String regEx = "[*`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);

		if (null != str) {
			str = p.matcher(str).replaceAll("").trim();
			
			AnchorItem item = loadAnchor();

			String content  = str;
			if (str.length() > 5) {
				content = str.substring(0,5);
			} else {
				content = str;
			}
			
			if (item != null) {
				name = content + "（" + item.mName+ "）";
			} else {
				name = content;
			}
		} 
		
		return name;
	}

	/**
	 * Pads to two digits: 7 gives "07", and 12 gives "12".
	 */
	private String timeStringBulider(int i) {
		
		String str;
		if (i<10) {
			str = "0" + String.valueOf(i);
		} else {
			str = String.valueOf(i);
		}
		return str;
	} 

	/**
	 * 1 给mCurPlayeItem赋给当前item 2 开始播放
	 * */
	private void playItem(PlayableItem item, boolean show) {
		// The item is recorded before play starts, so broadcasts from the new item already match
		// mCurPlayeItem.
		mCurPlayeItem = item;

		getPlayer().play(mCurPlayeItem);
		
		if (show) {
			showBufDialog();
		}
	}

	private boolean isFirstStartApp() {
		
		// The flag is read from the app config, while saveFirstStartApp writes to this screen's
		// preferences file.
		return App.getInstance().getConfig().isFirstStart();

	}

	private void saveFirstStartApp() {
		SharedPreferences settings = getSharedPreferences(SP_FILE_NAME,
				MODE_PRIVATE);
		Editor editor = settings.edit();

		editor.putBoolean(FIRST_START_APP, false);

		editor.commit();

	}

	/**
	 * Rejects an edit whole when the counted length would exceed the limit. With max 50 and 48
	 * counted, inserting 3 more gives 51, so "" is returned and the editor keeps its 48.
	 */
	public class EditTextFilter implements InputFilter {

		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {

			CharSequence sequence = source;
			
			String tmp = source.toString();

			String text = mEditText.getText().toString();

			// While mNotInput is true (set by setDefaultRingTxt), only the incoming text is
			// counted. Otherwise the current text, less the replaced span, plus the insert is
			// counted. A rejected insert returns "", so none of it goes in, and a toast shows the
			// limit.
			if(null != text && !mNotInput) {
				tmp = dest.subSequence(0, dstart) + tmp + dest.subSequence(dend, dest.length());
			}
			
			
			int max = ClientVersion.getInstance().getMaxInputWords(
					RingEditActivity.this);
			
			int length = TextCounter.countTextLength(tmp);
			if (length > max) {
				Log.e("inputfilter", "文字长度超出时文字的内容：" + tmp);
				String tip = String.format(getString(R.string.max_input_tip), max);
				Toast toast = Toast.makeText(RingEditActivity.this, tip, 
						Toast.LENGTH_SHORT); 
				toast.show();
				
				sequence = "";
			}
			return sequence;
		}

	}

	private void setDefaultRingTxt(boolean init) {

		// The flag brackets the write so the filter measures the new text alone.
		mNotInput = true;
		setRingContentInEditText(getDefaultRing(init));
		mNotInput = false;


	}
	
	private void setRingContentInEditText(String content) {
		Log.e(TAG, "传递到输入框的彩铃文本:" + content);
		
		// Blank or null content leaves the editor and saved text untouched. Longer text loses one
		// character at a time from the end until TextCounter's count fits the limit; the result is
		// also persisted.
		if (null != content && !"".equals(content.trim())) {

			int max = ClientVersion.getInstance().getMaxInputWords(
					RingEditActivity.this);

			int length = TextCounter.countTextLength(content);
			
			// 超出字数限制时逐字截掉末尾
			while (length > max) {

				content = content.substring(0, content.length() - 1);
				length = TextCounter.countTextLength(content);
			}
			

			// The editor is cleared before the new text is set.
			mEditText.setText("");
			mEditText.setText(content);

			saveRingContent(content);
		}
	}
	
	private String getDefaultRing(boolean init) {
		String s;
		// On the first launch's initial fill the editor stays empty. Otherwise it uses the saved
		// text, then the DefaultValues default, trimmed; null if neither exists.
		if (mIsFirstStartApp && init) {
			s = null;
		} else {
			String ring = loadRingContent();
			
			if (null == ring) {
				ring = DefaultValues.getInstance().getDefaultRingContent();
				if (null == ring) {
					return null;
				}
			} 
			s = ring.trim();
		}
		return s;
	}
	

	private void showBufDialog() {
		// A new dialog is made only when none is showing. It times out after 60 seconds, and its
		// cancel reaches onCancel(DialogInterface).
		if (null == mBufDialog || (null != mBufDialog && !mBufDialog.isShowing())) {

			
			mBufDialog = new CustomProgressDialog(getParent().getParent(), 60*1000);

			mBufDialog.setOnCancelListener(this);
			mBufDialog.show();
		}
	}

	private void dismissBufDialog() {
		if (null != mBufDialog) {
			mBufDialog.dismiss();
			mBufDialog = null;
		}
	}

	private boolean isLogin() {
		ConfigInfo config =  App.getInstance().getConfig();
		return (null != config && config.isLogin());
	}

	private void requestCurrentRing() {

		// The handle is kept so onDestroy can cancel the request.
		QueryDefRingRequest request = new QueryDefRingRequest();

		mDefRingReqHandler = HttpRequestInvoker.execute(request, this,
				request.getPostContent(), this);
	}
	
	private void saveExample() {
		
		if (mDefaultResult != null) {
			List<QueryTextCategoryListResult.TextCategoryItem> list = mDefaultResult.getCategoryList();
			
			// Categories are saved only when at least six arrived, and all of them are written by
			// index; loadExample reads back only the first mShowExampleAmount.
			if (null != list && list.size() >= 6) {
				SharedPreferences settings = getSharedPreferences(SP_FILE_NAME, MODE_PRIVATE);
				Editor editor = settings.edit();
				
				for (int i = 0; i < list.size(); i++) {
					QueryTextCategoryListResult.TextCategoryItem item = list.get(i);
					editor.putString(EXAMPLE_ID + i, item.mId);
					editor.putString(EXAMPLE_NAME + i, item.mName);

				}
				editor.commit();
			}
		}
	}
	
	
	private QueryDefTextListResult loadExample() {
		
		List<QueryTextCategoryListResult.TextCategoryItem> list = 
				new ArrayList<QueryTextCategoryListResult.TextCategoryItem>();
		
		// Indices with a missing id or name are skipped. An empty result returns null, so onCreate
		// leaves the grid unset until the server replies.
		int max = mShowExampleAmount;
		
		SharedPreferences settings = getSharedPreferences(SP_FILE_NAME, MODE_PRIVATE);

		for (int i = 0; i < max; i++) {
			String id = settings.getString(EXAMPLE_ID + i, null);
			String name = settings.getString(EXAMPLE_NAME + i, null);
			
			if (null == id || null == name) {
				continue;
			}
			QueryTextCategoryListResult.TextCategoryItem item = 
					new QueryTextCategoryListResult.TextCategoryItem();
			
			item.mId = id;
			item.mName = name;
			
			list.add(item);
		}

		QueryDefTextListResult result;
		
		if (list.size() <= 0) {
			result = null;
		} else {
			result = new QueryDefTextListResult();
			result.setCategoryList(list);
		}

		return result;
	}


	@Override
	public void onDiyRingtoneSuccess(final int reqId, final BaseRequest request, BaseResult result) {
		
		// Handles only the save request (77). An order request shows the set-ring or no-audit
		// message depending on mUnCheck; otherwise it reports a stored work.
		if (77 == reqId && null != request) {
			
			runOnUiThread(new Runnable() {
				public void run() {
					BaseOrderRingRequest req = (BaseOrderRingRequest) request;
					if (req.isOrderRing()) {
						
						String text;
						if (mUnCheck) {
							text = getString(R.string.order_ring_success_no_audit);
						} else {
							text = String.format(getString(R.string.set_diyring_success), 
									getString(R.string.ring), getString(R.string.ring));
						}
						
						Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getContext(), getString(R.string.save_work_success), 
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			
		}
		
	}

	@Override
	public void onStartUpload(String fileName) {

	}

	@Override
	public void onDiyNeedLogin(String loginType) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Login must start on the UI thread, since the business layer can call back from
				// elsewhere.
				login();
			}
		});
		
	}

	@Override
	public void onDiyTipError(final String err) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
				
			}
		});
		
	}

	@Override
	public void onNeedRegRingtoneUser(final int type , final String tip) {
		runOnUiThread(new Runnable() {
			public void run() {
				RingFrameActivityGroup framework = (RingFrameActivityGroup) getParent().getParent();
				
				// The requirement is stored so that, when registration returns,
				// handleActivityResult can check it and reopen the save dialog. For type 3 on a
				// website-only setup, DIY registration opens only if the client allows it;
				// otherwise a toast explains and nothing is left pending.
				mSaveCondition = type;
				
				// 3: 两者都需开通, 2: 需开通DIY彩铃, 其余: 需开通振铃
				if(type == 3) {
					
					ConfigInfo config =  App.getInstance().getConfig();
					if (config.isNeedOpenOnOfficeWebsite()) {
						if (ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()) {
							framework.gotoRegisterDiyActivity(2);
						} else {
							mSaveCondition = -1;
							Toast.makeText(getContext(), config.getOpenRingTypeDesc(), Toast.LENGTH_LONG).show();
						}
					} else {
						if (tip != null) {
							Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
						}
						framework.gotoRegisterDiyActivity(3);
					}
				} else if (type == 2) {
					if (tip != null) {
						Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
					}
					framework.gotoRegisterDiyActivity(2);
				} else {
					if (tip != null) {
						Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();
					}
					framework.gotoRegisterRingtoneActivity();
				}
			}
		});
          
	}
	
	@Override
	public void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Request codes 1 and 2 come from the registration screens. The stored requirement is
		// checked against the updated config: condition 3 needs both DIY-ring and ringtone status,
		// 2 needs DIY, 1 needs ringtone. On success the save dialog reopens with the earlier name.
		super.handleActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 1
				|| requestCode == 2) {
			if (resultCode == RESULT_OK) {
				if (mSaveCondition != -1) {
					boolean ok = false;
					ConfigInfo config =  App.getInstance().getConfig();
					// 3: 两者都需开通, 2: DIY彩铃, 1: 振铃
					if (mSaveCondition == 3) {
						if (config.isDiyRingUser() 
								&& config.isRingtoneUser()) {
							ok = true;
						}
					} else if(mSaveCondition == 2) {
						if (config.isDiyRingUser()) {
							ok = true;
						}
					} else if(mSaveCondition == 1) {
						if (config.isRingtoneUser()) {
							ok = true;
						}
					}
					
					if (ok) {
						showSaveDlg(mRingName);
					}
				}
			}
		}
		mSaveCondition = -1;
	}
	
	public class MyImageProcessor implements ImageProcessor {

		/**
		 * Stays -1 when either base size is not positive.
		 */
		private float mRatio = -1;

		// 按屏幕与基准宽高的比例计算图片缩放比
		public MyImageProcessor(int baseWidth, int baseHeight) {
			// The ratio is the larger of screen/base for width and height. A 540x854 screen gives
			// 1.125 and 1.0, so 1.125; both branches compute the same value.
			if (baseWidth > 0 && baseHeight > 0) {

				WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
				DisplayMetrics dm = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				int height = dm.heightPixels;

				float xRatio = (float) width / baseWidth;
				float yRatio = (float) height / baseHeight;

				if (width >= baseWidth) {
					mRatio = (xRatio >= yRatio) ? xRatio : yRatio;
				} else {
					mRatio = (xRatio >= yRatio) ? xRatio : yRatio;
				}
			}
		}

		public Bitmap processImage(Bitmap src) {

			// Stretches both axes by the same ratio, keeping the picture's proportions.
			Bitmap dstBmp = BitmapStretcher.getStretchBitmap(src, mRatio, mRatio);
			return dstBmp;
		}
	}
	
	/**
	 * True when the trimmed text matches, ignoring case, the server default text or any cached
	 * example content. The answer is also kept in mUnCheck for the later success message.
	 */
	private boolean isTextUnCheck(String text) {
		
		long t = System.currentTimeMillis();
		
		if (null != mDefaultResult) {
			TextContentItem item = mDefaultResult.getTextContent();
			
			if (null != item && text.equalsIgnoreCase(item.mContent)) {
				mUnCheck = true;
				return true;
			}
		}
		
		Set<String> keys = mTextListMap.keySet();
		
		Iterator<String> iter = keys.iterator();
		
		while (iter.hasNext()) {
			String key = iter.next();
			QueryTextContentListResult qcl = mTextListMap.get(key);
			
			List<TextContentItem> list = qcl.getTextContentList();
			
			if (null != list && list.size() > 0) {
				for (int i = 0; i < list.size(); i++) {
					TextContentItem item = list.get(i);
					
					String content = item.mContent;
					
					if (text.equalsIgnoreCase(content)) {
						
						Log.e("textcheck", "isTextUnCheck用时：" + (System.currentTimeMillis() - t));
						mUnCheck = true;
						return true;
					}
				}
			}
		}
		
		Log.e("textcheck", "isTextUnCheck用时：" + (System.currentTimeMillis() - t));
		
		mUnCheck = false;
		return false;
	}

	@Override
	public void onDownloadRing(String input) {
		
		// Both the ring text and the entered name must be non-blank; each failure toasts and
		// returns.
		String content = mEditText.getText().toString();
		
		if (null == content || "".equals(content.trim())) {
			String str = String.format(getString(R.string.inputnameagain), 
					getString(R.string.colorring));
			Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
			toast.show();
			
			return;
		}
		
		if (null == input || "".equals(input.trim())) {
			String str = String.format(getString(R.string.inputnameagain), 
					getString(R.string.colorring));
			Toast.makeText(getContext(), str, Toast.LENGTH_LONG).show();
			return;
		}
		
		// The name gains ".mp3" and becomes the file name used by download.
		mRingName = input + ".mp3";
		
		if (null != mSaveDlg) {
			mSaveDlg.dismiss();
		}
		
		RingringBussness bussness = BussnessFactory.getInstance().getRingringBussness();
		bussness.setListener(this);
		// Tells the business layer how to pull the audio URL out of its reply; any other result
		// type yields null.
		bussness.setUrlParser(new OnParseUrlFromResult() {
			@Override
			public String parseUrlFromResult(BaseResult result) {
				
				String audioUrl;
				
				if (result instanceof DiyRingTTSResult) {
					DiyRingTTSResult r = (DiyRingTTSResult) result;
					audioUrl = r.getAudioUrl();
				} else {
					audioUrl = null;
				}
				
				return audioUrl;
			}
		});
		
		bussness.setOnDownloadListener(this);
		
		DiyRingTTSRequest request = new DiyRingTTSRequest();
		DiyRingTTSRequest request2 = new DiyRingTTSRequest();
		request.setTextContent(content);
		request.setAnchorId(getCurAnchorID());
		request.setBGMusicUrl(getCurBGMusicUrl());
		
		// Only the first request is configured and sent.
		bussness.download(getContext(), request);
		
		
	}

	@Override
	public void onDownloadLogin() {
		
		// Same deferral as onSave: onResume reopens the save dialog after login.
		mSaveWork = true;
		login();
		
	}

	@Override
	public void onDownloadTipError(final String err) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(getContext(), err, Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	@Override
	public void onNeedRegRingtone(final int type) {
		
		// Same routing as onNeedRegRingtoneUser, without showing a tip first.
		runOnUiThread(new Runnable() {
			public void run() {
				
				RingFrameActivityGroup framework = (RingFrameActivityGroup) getParent().getParent();
				
				mSaveCondition = type;
				
				// 3: 两者都需开通, 2: 需开通DIY彩铃, 其余: 需开通振铃
				if(type == 3) {
					ConfigInfo config =  App.getInstance().getConfig();
					if (config.isNeedOpenOnOfficeWebsite()) {
						if (ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()) {
							framework.gotoRegisterDiyActivity(2);
						} else {
							mSaveCondition = -1;
							Toast.makeText(getContext(), config.getOpenRingTypeDesc(), Toast.LENGTH_LONG).show();
						}
					} else {
						framework.gotoRegisterDiyActivity(3);
					}
				} else if (type == 2) {
					framework.gotoRegisterDiyActivity(2);
				} else {
					framework.gotoRegisterRingtoneActivity();
				}
			}
		});
		
	}

	@Override
	public void onDownloadRingring(final String url) {
		
		// The download starts only after the user confirms; cancelling the dialog does nothing.
		runOnUiThread(new Runnable() {
			public void run() {
				
				CustomAskDialog dlg = new CustomAskDialog(getContext(), null);
				dlg.setListner(new OnCustomAskDialogListener() {
					
					public void onAskDlgConfirm() {
						download(url);
					}
					
					public void onAskDlgCancel() {
					}
				});
				
				dlg.show();
			}
		});
		
		
	}
	
	private void download(String url) {
		
		// Stops with a network toast when ConnectionMgr reports -1, and with an SD-card toast when
		// external storage is unavailable.
		if (-1 == ConnectionMgr.getInstance(this).getCurrentNetworkType()) {
			Toast toast = Toast.makeText(this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT);
			toast.show();
			return;
		}
		
		if (!FolderMgr.getInstance().isExternalStorageAvailabl()) {
			Toast.makeText(this, getString(R.string.please_insert_sdcard), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// 显示等待Dlg
		showWaitDlg(-1);
		
		String fileName = mRingName;
		
		// The file lands in the ringring base directory under mRingName. Progress and errors come
		// back through the DownloadInfoListener callbacks below, which run on the worker thread
		// and so post to the UI thread.
		mItem = new WebMusicItem();
		mItem.setFileDownloadUrl(url);
		mItem.setFileName(fileName);

		mWebDownload = new WebMusicDownload(mItem, this,
				FolderMgr.getInstance().getRingringBaseDir());

		mDownloadThread = new Thread(mWebDownload);
		mWebDownload.setDownloadInfoListener(this);
		
		mDownloadThread.setDaemon(false);
		mDownloadThread.start();
	}

	@Override
	public void onProgress(WebMusicItem mDownloadItemInfo) {
		// Reads sizes from mItem rather than the passed item; updates are skipped until
		// onProgressMax has created the progress dialog.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (mDownProgressDlg != null) {
					if (mItem != null) {
						System.out.println("下载进度刷新"
								+ mItem.getCurrentDownloadingSize() + "，"
								+ mItem.getFileLength());
						mDownProgressDlg.onProgressChanged(
								mItem.getCurrentDownloadingSize(),
								mItem.getFileLength());
					}

				}

			}
		});

	}

	@Override
	public void onError() {
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The partial file is deleted and mItem cleared, so a later cancel has nothing
				// left to remove.
				if (mItem != null) {
					String path = FolderMgr.getInstance().getRingringBaseDir() + mItem.getFileName();
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
					mItem = null;
					System.out.println("置空mItem");
				}

				// 退出进度展示，展示错误提示信息
				dismissWaitDlg();
				if (mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
				}
				String tip = "下载出错";
				Toast.makeText(getContext(), tip, Toast.LENGTH_LONG).show();

			}
		});
	}

	@Override
	public void onSdcardSpaceError() {
		this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// mItem is cleared, but no file is deleted on this path.
				if(mItem != null) {
					mItem = null;
				}
				dismissWaitDlg();
				if(mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
				}
				Toast.makeText(getContext(), getString(R.string.please_check_sd), Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onSdcardInvalid() {
		onSdcardSpaceError();
	}

	@Override
	public void onProgressMax() {
		
		// Replaces the indefinite wait dialog with a progress dialog whose maximum is the file
		// length.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.e("somusic", "onProgressMax");
				// 取消等待Dlg
				dismissWaitDlg();

				showDownloadProgressDlg();

				if (mItem != null) {
					System.out.println("下载文件总大小更新" + mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());

				}
			}
		});
		
	}

	/**
	 * Sets the finished file as the ringtone, titled without its extension: "Hello.mp3" becomes
	 * "Hello". A name starting with its only dot keeps its full form, because pos must be above 0.
	 */
	@Override
	public void onDownloadCompleted() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				if (mDownProgressDlg != null) {
					mDownProgressDlg.dismiss();
					mDownProgressDlg = null;
				}
				
				if(mItem != null) {
					String fileName = mItem.getFileName();
					File file = new File(FolderMgr.getInstance().getRingringBaseDir() + fileName);
					
					if (file.exists()) {
						int pos = fileName.lastIndexOf('.');
						if (pos > 0) {
							fileName = fileName.substring(0, pos);
						}
						boolean b = RingtoneManagerEnhanced.setRingtone(getContext(), file.getAbsolutePath(),
								fileName);
						
						if (b) {
							Toast.makeText(getContext(), getString(R.string.set_ringring_success), Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(getContext(), getString(R.string.set_ringring_failed), Toast.LENGTH_LONG).show();
						}
					}
					
					mItem = null;
				}
				
				
			}
		});
		
	}
	
	private void showDownloadProgressDlg() {
		// 显示Dlg
		mDownProgressDlg = new DownloadProgressDialog(getContext());
		// The cancel button of this dialog reaches onDownProgressDialogCancel.
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		mDownProgressDlg.show();
		
	}

	/**
	 * Same cleanup as the download branch of onCancel(DialogInterface): stop the transfer and
	 * delete a file under 100 percent.
	 */
	@Override
	public void onDownProgressDialogCancel() {
		if (mWebDownload != null) {
			mWebDownload.stopDownload();
			mWebDownload = null;
		}
		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}

		if (mItem != null) {
			String name = mItem.getFileName();
			Log.e(TAG, "要删除的文件名：" + name);
			if (mItem.getDownloadProgress() < 100.0) {
				String path = FolderMgr.getInstance().getRingringBaseDir() + name;
				File f = new File(path);
				if (f.exists()) {
					f.delete();
				}

			}
			mItem = null;
		}
		
	}
	
	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// When the player's item is not this screen's text preview, editing is unlocked first,
			// whatever the action. Only events for one of the three preview items are handled
			// further; any other item resets both preview positions.
			PlayableItem item = getPlayer().getCurrentItem();
			
			if ((mCurPlayeItem == null || !mCurPlayeItem.isTheSameItem(item))) {
				setControlEnable(true);
				setPlayerButtonState(false);
			}

			if (item != null
					&& (item == null || item.isTheSameItem(mCurPlayeItem)
							|| item.isTheSameItem(mAnchorPlayItem) || item
								.isTheSameItem(mBGMusicPlayItem))) {
				String action = intent.getAction();

				if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {

				} else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {

				} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
					// 播放状态变化
					if (item.isTheSameItem(mCurPlayeItem)) {

						// Text preview: the icon follows the player state, and the buffer dialog
						// closes once playback is actually PLAYING.
						setPlayerButtonState(true);
						mPlayingAnchorPos = -1;
						mPlayingBgmPos = -1;

						PlayState state = getPlayer().getPlayState();

						if (state == PlayState.PLAYING) {
							dismissBufDialog();
						}

					} else if (item.isTheSameItem(mAnchorPlayItem)) {
						// Anchor sample: its row shows the player state, and every music row is
						// reset.
						setControlEnable(true);
						setPlayerButtonState(false);
						mPlayingBgmPos = -1;

						if (null != mAnchorDlg && mAnchorDlg.isShow()) {

							mAnchorAdapter.refreshUI(mPlayingAnchorPos,
									getPlayer().getPlayState());
						}

						if (null != mBgmDlg && mBgmDlg.isShow()) {

							mBgmAdapter.refreshUI(-1, getPlayer()
									.getPlayState());
						}

					} else {
						// Otherwise it is the music sample: its row shows the player state, and
						// every anchor row is reset.
						setControlEnable(true);
						setPlayerButtonState(false);
						mPlayingAnchorPos = -1;

						if (null != mAnchorDlg && mAnchorDlg.isShow()) {

							mAnchorAdapter.refreshUI(-1, getPlayer()
									.getPlayState());
						}

						if (null != mBgmDlg && mBgmDlg.isShow()) {

							mBgmAdapter.refreshUI(mPlayingBgmPos,
									getPlayer().getPlayState());
						}

					}

				} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
					// 播放结束
					mBGMusicPlayItem = null;
					// Completion clears all three preview items and positions, unlocks editing and
					// resets every visible row to READY.
					mCurPlayeItem = null;
					mAnchorPlayItem = null;
					mPlayingAnchorPos = -1;
					mPlayingBgmPos = -1;
					setControlEnable(true);
					setPlayerButtonState(true);

					if (null != mAnchorDlg && mAnchorDlg.isShow()) {

						mAnchorAdapter.refreshUI(-1, PlayState.READY);
					}

					if (null != mBgmDlg && mBgmDlg.isShow()) {

						mBgmAdapter.refreshUI(-1, PlayState.READY);
					}

				} else if ("com.iflytek.ringdiy.streamdata_end".equalsIgnoreCase(action)) {
					
					// Once the stream for this exact item has ended, the temp file replaces the
					// cache file, so the next identical preview finds it and plays locally.
					if (item == mCurPlayeItem && null != mFilePath && null != mFileTMPPath) {
						File file = new File(mFilePath);
						File tmpFile = new File(mFileTMPPath);
						
						mFilePath = null;
						mFileTMPPath = null;
						
						if (file.exists()) {
							file.delete();
						}
						
						if (tmpFile.exists()) {
							tmpFile.renameTo(file);
						}
					}
				
				} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
					// 合成结束，准备播放
					dismissBufDialog();

					// Preparation marks the end of the buffering wait. Whichever item it is,
					// editing is locked again after the row updates below.
					if (item.isTheSameItem(mCurPlayeItem)) {
						
						mPlayingAnchorPos = -1;
						mPlayingBgmPos = -1;
						setPlayerButtonState(true);

					} else if (item.isTheSameItem(mAnchorPlayItem)) {
						setControlEnable(true);
						setPlayerButtonState(false);
						mPlayingBgmPos = -1;

						if (null != mAnchorDlg && mAnchorDlg.isShow()) {

							mAnchorAdapter.refreshUI(mPlayingAnchorPos,
									PlayState.PLAYING);
						}

						if (null != mBgmDlg && mBgmDlg.isShow()) {

							mBgmAdapter.refreshUI(-1, PlayState.PLAYING);
						}

					} else {
						setControlEnable(true);
						setPlayerButtonState(false);
						mPlayingAnchorPos = -1;

						if (null != mAnchorDlg && mAnchorDlg.isShow()) {

							mAnchorAdapter.refreshUI(-1, PlayState.PLAYING);
						}

						if (null != mBgmDlg && mBgmDlg.isShow()) {

							mBgmAdapter
									.refreshUI(mPlayingBgmPos, PlayState.PLAYING);
						}

					}
					setControlEnable(false);

				} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
					// 播放错误
					
					mFilePath = null;
					// Error clears all preview state, unlocks editing and resets rows. The
					// player's description is preferred over the generic message, and the toast
					// shows only while the screen is active.
					mFileTMPPath = null;
					
					dismissBufDialog();
					
					mBGMusicPlayItem = null;
					mCurPlayeItem = null;
					mAnchorPlayItem = null;
					mPlayingAnchorPos = -1;
					mPlayingBgmPos = -1;
					
					setControlEnable(true);
					setPlayerButtonState(true);
					
					if (null != mAnchorDlg && mAnchorDlg.isShow()) {

						mAnchorAdapter.refreshUI(-1, PlayState.READY);
					}

					if (null != mBgmDlg && mBgmDlg.isShow()) {

						mBgmAdapter.refreshUI(-1, PlayState.READY);
					}
					
					String error = null;
					try {
						error = intent.getStringExtra("playerrordesc");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (error == null) {
						error = getString(R.string.playback_error);
					}
					
					if (mActive) {
						Toast.makeText(RingEditActivity.this, error, Toast.LENGTH_SHORT).show();
					}
					
				} else if ("com.iflytek.ringdiy.volchenged".equals(action)) {
					
				}
			} else {
				// Events for an item this screen did not start reset both preview positions.
				setControlEnable(true);
				setPlayerButtonState(false);
				mPlayingAnchorPos = -1;
				mPlayingBgmPos = -1;
			}
		}

	}
}
