/*
 * Shows a web page inside a tab activity group and lets the page's JavaScript call back into the
 * activity to preview audio, download ringtones and order ring services. Each load starts from an
 * auth-wrapped URL. After the first load reaches 100%, the WebView is rebuilt and loaded once
 * more, and load progress drives the parent's spinning refresh indicator. An action requested
 * while logged out is remembered in mCmd and resumed in onResume once the user is logged in.
 * Download callbacks and player ticks go through mTickHandler, and player broadcasts go to
 * PlayerEventReceiver, before either touches the dialogs.
 */
package com.iflytek.ringdiyclient;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.control.dialog.CustomAskDialog;
import com.iflytek.control.dialog.DownloadProgressDialog;
import com.iflytek.control.dialog.PlayerProgressDialog;
import com.iflytek.control.dialog.TipDialog;
import com.iflytek.http.WebMusicDownload;
import com.iflytek.http.WebMusicItem;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.webring.SetUserWebRingRequest;
import com.iflytek.lib.utility.BroadcastHelper;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.NetUrlItem;
import com.iflytek.ringdiyclient.bussness.BussnessFactory;
import com.iflytek.ringdiyclient.bussness.RingringBussness;
import com.iflytek.ringdiyclient.bussness.RingtoneBussness;
import com.iflytek.ringdiyclient.helper.AuthHelper;
import com.iflytek.ringdiyclient.helper.ClientVersion;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.LoginStatusNotifier;
import com.iflytek.tabframework.TabContentActivityGroup;
import com.iflytek.utility.ConnectionMgr;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.UrlEncode;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Acts as the listener for the web client, downloads, dialogs and the ring business helpers;
 * several callbacks hand their UI work to mTickHandler, mJsHandler or runOnUiThread rather than
 * touching views directly.
 */
public class WebViewActivity extends RingBaseActivity implements MyWebViewClient.OnWebViewLoginListener,
		LoginStatusNotifier.LoginStatusChangedListener, WebMusicDownload.DownloadInfoListener,
		PlayerProgressDialog.PlayControlListener, DownloadProgressDialog.OnDownProgressDialogListener,
		RingtoneBussness.OnRingtoneBussnessListener, RingringBussness.OnRingringBussnessListener,
		RingringBussness.OnDownloadRingringListener {
	public static final String TAG = "WebViewActivity";
	public static final String TARGET_URL_TAG = "target_url";
	/**
	 * The activity is registered under this name by addJavascriptInterface, so its public methods
	 * such as onOrderRing can be called by page scripts.
	 */
	private static final String JS_INTERFACENAME = "ClientRules";
	/**
	 * Page design width; screen width divided by it gives the zoom, so a 720 px screen yields 1.5,
	 * and setInitialScale receives 150.
	 */
	private static final float WEB_WIDTH = 480.0f;
	/**
	 * Name of the WebView field written by reflection when the view gains focus.
	 */
	private static final String SACLE_PARAM = "mDefaultScale";

	// 720 像素宽屏幕上进度条使用固定尺寸
	private static final int SH_SCREEN_WIDTH = 720;
	/**
	 * This fixed progress-bar size is used only when the display width is exactly 720.
	 */
	private static final int SH_WEB_PROGRESS_WIDTH = 711;
	private static final int SH_WEB_PROGRESS_HEIGHT = 24;

	private WebView mWebView;

	private String mUrl;

	private RingFrameActivityGroup mParent = null;

	private PlayerService mPlayer;
	private PlayerEventReceiver mPlayerEventListener = null;

	private PlayableItem mPlayableItem;
	/**
	 * Last progress value from the chrome client; onResume restarts the spinner while it is below
	 * 100.
	 */
	private int mLoadProgress = 0;

	/**
	 * Created in onCreate, so it is bound to the main thread; JavaScript entry points post here so
	 * their UI work runs on that thread.
	 */
	private Handler mJsHandler = null;
	/**
	 * Set when the back key steps back in page history; until that load reaches 100 the progress
	 * callback skips its spinner and reload logic.
	 */
	private boolean IS_GO_BACK = false;

	private ProgressBar mWebPgbar;
	private RelativeLayout mWebViewLayout;
	private MyWebViewClient mWebClient = null;

	/**
	 * Caller captured at create or reload time; onResume compares it with the current config to
	 * detect a user switch on the work-management page.
	 */
	private String mCurCaller = null;
	private String mLoginStatus;
	/**
	 * Set by reload; while true the back key is not used for page history, and it is cleared
	 * together with clearHistory once the load completes.
	 */
	private boolean mNeedClearHistory = false;
	/**
	 * Counts loads that reached 100% since the last reset: the first triggers loadAgian, later
	 * ones stop the spinner.
	 */
	private int mLoadIndex = 0;
	private String mCurTitle = null;

	private TipDialog mTipDlg = null;

	/**
	 * Gates whether showTipDlg actually shows its dialog.
	 */
	private boolean mShowDlg = true;
	private boolean mAskShowDlg = false;
	private String mTipMsg = null;

	/**
	 * Message codes for mTickHandler; code 0 is the player tick, so these start at 1.
	 */
	private static final int SDCARD_SPACE_OVER = 1;
	private static final int DOWNLOAD_ERROR = 2;
	private static final int DOWNLOAD_COMPLETED = 3;
	private static final int ON_PROGRESS_UPDATE = 4;
	private static final int ON_PROGRESS_MAX = 5;

	/**
	 * Stored by onOrderRing so that orderRing can still build its request after a login round
	 * trip.
	 */
	private String mJsRingType = null;
	private String mJsRing = null;
	/**
	 * Pending action to run after login: 1 downloads mDownloadUrl, 2 orders the stored ring, and
	 * -1 means none.
	 */
	private int mCmd = -1;
	private String mDownloadUrl = null;

	private PlayerProgressDialog mPlayerDialog = null;
	/**
	 * Keeps startTimer from starting a second tick chain while one is already queued.
	 */
	private boolean mTimerIsRunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		// The intent must carry target_url, because mUrl is dereferenced immediately below.
		mUrl = getIntent().getStringExtra(TARGET_URL_TAG);
		// The title is chosen by matching the URL against three string resources; any other URL
		// leaves mCurTitle null, and onResume then leaves the page title unchanged.
		if (mUrl.equalsIgnoreCase(getString(R.string.ring_url_my_work)))
			mCurTitle = getString(R.string.ringmgr);
		else if (mUrl.equalsIgnoreCase(getString(R.string.ring_url_daychange))) {
			mCurTitle = String.format(getString(R.string.ringeveryday), getString(R.string.ring));
		} else if (mUrl.equalsIgnoreCase(getString(R.string.ring_url_taobao))) {
			mCurTitle = String.format(getString(R.string.ringtaobao), getString(R.string.ring));
		}
		Log.e(TAG, "url = " + mUrl);
		Log.e(TAG, "url length = " + mUrl.length());

		mJsHandler = new Handler();

		// Must run before initView, because buildWebView installs mWebClient on the new WebView.
		getWebViewClient();
		// This activity sits two levels deep: its parent is a tab group whose parent is the frame
		// group that owns the player, the title bar and login.
		mParent = (RingFrameActivityGroup) ((TabContentActivityGroup) getParent()).getParent();
		mPlayer = mParent.getPlayer();
		mPlayerEventListener = new PlayerEventReceiver();
		// The receiver handles eight player actions and is unregistered in onDestroy.
		BroadcastHelper.registerReceiver(this, mPlayerEventListener, "com.iflytek.ringdiy.requesturl.start",
				"com.iflytek.ringdiy.requesturl.end", "com.iflytek.ringdiy.playstatechanged",
				"com.iflytek.ringdiy.playbackcomplete", "com.iflytek.ringdiy.playbackprepare",
				"com.iflytek.ringdiy.playbackerror", "com.iflytek.ringdiy.volchenged", "com.iflytek.ringdiy.buffering");
		mParent.showRefresh();
		mParent.startRotateRefresh();

		initView();

		// Snapshot of the caller and login status, later compared by onResume.
		mCurCaller = App.getInstance().getConfig().getCaller();
		mLoginStatus = App.getInstance().getConfig().getLoginStatus();

	}

	@Override
	protected void onResume() {
		super.onResume();

		// 设置头标题
		mParent.showUserCenter();
		mParent.showRefresh();
		if (null != mCurTitle)
			mParent.setPageTitle(mCurTitle);
		if (mLoadProgress < 100)
			mParent.startRotateRefresh();

		// Runs the action deferred by a logged-out request; mCmd is cleared before the call so the
		// action runs only once.
		if (isLogin()) {
			switch (mCmd) {
			case 1:
				mCmd = -1;
				downloadRing(mDownloadUrl);
				break;
			case 2:
				mCmd = -1;
				orderRing();
				break;
			default:
				break;
			}
		}

		// On the work-management page: if the user is logged out, leave; if the caller changed,
		// reload for DIY users and leave for everyone else.
		if (isWorkMgr()) {

			if (mCurCaller != null) {
				ConfigInfo config = App.getInstance().getConfig();
				// 如果不在登录状态，则直接返回前一个页面
				if (!config.isLogin()) {
					leaveWorkMgrActivity();
				} else if (!mCurCaller.equals(config.getCaller())) {
					if (config.isDiyRingUser()) {
						mCurCaller = config.getCaller();
						loadAgian();
					} else {
						mCurCaller = config.getCaller();
						leaveWorkMgrActivity();
					}
					if (mCurCaller == null) {
						Log.e(TAG, "作品管理逻辑出错");
					}
				}
			} else {
				Log.e(TAG, "作品管理逻辑出错");
			}

		}

		// Paired with handleDlg(false) in onPause.
		mWebClient.handleDlg(true);
	}

	/**
	 * Without day-change support this goes to the ring editor; otherwise the tab group switches
	 * back to its previous activity.
	 */
	private void leaveWorkMgrActivity() {
		if (!ClientVersion.getInstance().isSupportDayChange()) {
			mParent.switchToRingEdit();
		} else {
			((TabContentActivityGroup) getParent()).switchPrevActivity(false);
		}
	}

	@Override
	protected void onPause() {

		super.onPause();
		mParent.stopRotateRefresh();
		mWebClient.handleDlg(false);
	}

	@Override
	protected void onDestroy() {
		if (mWebClient != null)
			mWebClient.unRegister();
		if (mPlayerEventListener != null) {
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
		stopTimer();

		super.onDestroy();
	}

	/**
	 * Builds the client with the grandparent activity and its player, and registers this activity
	 * to receive the client's login callbacks.
	 */
	protected WebViewClient getWebViewClient() {
		mWebClient = new MyWebViewClient(getParent().getParent(), ((RingFrameActivityGroup) getParent().getParent())
				.getPlayer(), this);

		mWebClient.setListener(this);
		return mWebClient;
	}

	/**
	 * Sizes and hides the progress bar, then builds the WebView and loads the auth URL while the
	 * view is invisible; mLoadIndex is reset so this first completed load triggers the rebuild.
	 */
	private void initView() {
		mWebPgbar = (ProgressBar) findViewById(R.id.web_bar);
		mWebPgbar.setVisibility(View.GONE);

		ViewGroup.LayoutParams lp = mWebPgbar.getLayoutParams();

		Display mdisp = getWindowManager().getDefaultDisplay();

		int seWidth = mdisp.getWidth();

		// Only an exact 720 width takes the fixed size; a 1080 px screen, for example, uses the
		// dimension resources.
		switch (seWidth) {
		case SH_SCREEN_WIDTH:
			lp.height = SH_WEB_PROGRESS_HEIGHT;
			lp.width = SH_WEB_PROGRESS_WIDTH;
			break;
		default:
			lp.height = getResources().getDimensionPixelSize(R.dimen.web_progressbar_height);
			lp.width = getResources().getDimensionPixelSize(R.dimen.web_progressbar_width);
			break;
		}

		mWebPgbar.setLayoutParams(lp);

		mWebViewLayout = (RelativeLayout) findViewById(R.id.webview_layout);

		buildWebView(mWebViewLayout);
		mLoadIndex = 0;
		String url = AuthHelper.getAuthUrl(mUrl, this, App.getInstance().getConfig().getAutoLogin());
		Log.e(TAG, "第一次加载的:" + url);
		mWebView.setVisibility(View.INVISIBLE);
		mWebView.loadUrl(url);
	}

	/**
	 * Creates a fresh WebView on every call; loadAgian and refreshCurView call it again and
	 * destroy the old view afterwards.
	 */
	private void buildWebView(RelativeLayout relativeLayout) {
		mWebView = new WebView(this);
		mWebView.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		relativeLayout.addView(mWebView, lp);

		// Touching the view requests focus, which in turn runs the scale adjustment in the focus
		// listener; returning false leaves the touch to the WebView.
		mWebView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mWebView.requestFocus();
				return false;
			}

		});

		mWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus, writes screenWidth/480 into WebView's default-scale field. If WebView
				// has no such field, the same field is looked up on the object held in
				// mZoomManager. Failures are only printed.
				if (hasFocus) {
					Field field;
					try {
						field = WebView.class.getDeclaredField(SACLE_PARAM);
						field.setAccessible(true);
						field.setFloat(mWebView, getWindowManager().getDefaultDisplay().getWidth() / WEB_WIDTH);
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();

						try {
							Field mZoomManager = WebView.class.getDeclaredField("mZoomManager");
							mZoomManager.setAccessible(true);

							Object mZoomObj = mZoomManager.get(mWebView);

							Class<?> clazz = mZoomManager.getType();
							Field mDefaultScale = clazz.getDeclaredField("mDefaultScale");
							mDefaultScale.setAccessible(true);
							mDefaultScale.setFloat(mZoomObj, getWindowManager().getDefaultDisplay().getWidth()
									/ WEB_WIDTH);

						} catch (SecurityException e1) {
							e1.printStackTrace();
						} catch (IllegalArgumentException e11) {
							e.printStackTrace();
						} catch (IllegalAccessException e12) {
							e.printStackTrace();
						} catch (NoSuchFieldException e13) {
							e13.printStackTrace();
						}

					}

				}
			}
		});

		// The page is always fetched fresh rather than from cache, and JavaScript must be on for
		// the ClientRules interface.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.requestFocus(View.FOCUS_DOWN);
		WebView.enablePlatformNotifications();

		mWebView.setWebViewClient(mWebClient);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		int seWidth = getWindowManager().getDefaultDisplay().getWidth();

		Log.e(TAG, "手机屏幕宽度:" + seWidth);
		// Percent scale, truncated to an int: 480 px gives 100, 720 px gives 150, and 540 px gives
		// 112.5, stored as 112.
		int seScale = (int) (seWidth / WEB_WIDTH * 100);
		Log.e(TAG, "网页适应屏幕时缩放比" + seScale);
		mWebView.setInitialScale(seScale);

		// Exposes this whole activity, so every public method is reachable from page scripts.
		mWebView.addJavascriptInterface(this, JS_INTERFACENAME);// 在js中调用本地java方法

	}

	/**
	 * Builds the request from mJsRingType and mJsRing as set by onOrderRing, using the business
	 * object for this client version; results return through onOrderRingtoneSuccess,
	 * onRingTipError or the registration callbacks.
	 */
	private void orderRing() {

		ClientVersion.VersionEnum version = ClientVersion.getInstance().getClientVersionInfo();

		RingtoneBussness rtb = BussnessFactory.getInstance().getRingtoneBussness(version);

		SetUserWebRingRequest request = new SetUserWebRingRequest();
		rtb.setListener(this);
		request.setCaller(App.getInstance().getConfig().getCaller());
		request.setType(mJsRingType);
		request.setRing(mJsRing);

		// 设置彩铃
		rtb.order(mParent, request);
	}

	/**
	 * JavaScript entry point. The type and ring are stored before posting so a later orderRing
	 * still has them after login. When logged in without ringtone permission it only shows a
	 * toast; when logged out it records command 2 and starts login. extra1 and extra2 are not
	 * read.
	 */
	public void onOrderRing(final String type, final String ring, final Object extra1, final Object extra2) {

		mJsRing = ring;
		mJsRingType = type;

		mJsHandler.post(new Runnable() {

			@Override
			public void run() {

				if (isLogin()) {
					boolean ringSetable = App.getInstance().getConfig().getUserInfo().isRingtoneEnable();
					if (!ringSetable) {
						Toast.makeText(getContext(), "很抱歉，暂不支持该功能！", Toast.LENGTH_SHORT).show();
					} else
						orderRing();
				} else {
					mCmd = 2;
					mParent.login();
				}
			}
		});

	}

	public void onSaveDiyRing(String ring) {

	}

	/**
	 * JavaScript entry point; ua and callback are not read. When logged out, the URL is kept and
	 * command 1 is recorded for onResume.
	 */
	public void onDownloadRingring(final String url, Object ua, Object callback) {

		mJsHandler.post(new Runnable() {

			@Override
			public void run() {
				mDownloadUrl = url;
				if (isLogin())
					downloadRing(url);
				else {
					mCmd = 1;
					mParent.login();
				}
			}
		});
	}

	/**
	 * Hands the download to the ring business, which calls back onDownloadRingring(String) so that
	 * the user is asked for confirmation first.
	 */
	private void downloadRing(String url) {
		RingringBussness rb = BussnessFactory.getInstance().getRingringBussness();
		rb.setListener(this);
		rb.setOnDownloadListener(this);
		rb.download(mParent, url);
	}

	/**
	 * Posted to the main thread because page scripts call it.
	 */
	public void onOpenRingtoneBussness() {

		mJsHandler.post(new Runnable() {

			@Override
			public void run() {

				mParent.gotoRegisterRingtoneActivity();
			}
		});

	}

	/**
	 * Passes type 2 to the DIY registration screen.
	 */
	public void onOpenDiyRingtoneBussniss() {
		mJsHandler.post(new Runnable() {
			@Override
			public void run() {
				mParent.gotoRegisterDiyActivity(2);
			}
		});
	}

	/**
	 * Posted so that playback and dialogs start on the main thread.
	 */
	public void onListeneRingtone(final String url) {

		mJsHandler.post(new Runnable() {

			@Override
			public void run() {

				handlePlayUrl(url);
			}
		});

	}

	/**
	 * Swaps in a new WebView: removes the old one, builds and shows a fresh one, destroys the old
	 * one, then loads the auth URL. mLoadIndex is not reset, so this load's 100% stops the
	 * spinner.
	 */
	public void loadAgian() {
		mParent.startRotateRefresh();
		mWebViewLayout.removeView(mWebView);
		WebView v = mWebView;
		buildWebView(mWebViewLayout);
		mWebView.setVisibility(View.VISIBLE);
		v.destroy();
		String url = AuthHelper.getAuthUrl(mUrl, this, App.getInstance().getConfig().getAutoLogin());
		mWebView.loadUrl(url);
	}

	private boolean isLogin() {
		return App.getInstance().getConfig().isLogin();
	}

	/**
	 * Asks before downloading; choosing cancel does nothing.
	 */
	private void handleDownloadUrl(final String url) {
		mCmd = -1;
		CustomAskDialog dlg = new CustomAskDialog(mParent, null);
		dlg.setListner(new CustomAskDialog.OnCustomAskDialogListener() {

			@Override
			public void onAskDlgConfirm() {
				download(url);
			}

			@Override
			public void onAskDlgCancel() {

			}
		});

		dlg.show();
	}

	/**
	 * A network type of -1 shows a retry toast. Otherwise, if external storage is available, a
	 * WebMusicDownload runs on a new non-daemon thread, and its listener is set before the thread
	 * starts.
	 */
	private void download(String url) {

		ConnectionMgr mgr = ConnectionMgr.getInstance(this);

		int type = mgr.getCurrentNetworkType();
		if (-1 == type) {

			Toast.makeText(this, getString(R.string.network_exception_retry_later), Toast.LENGTH_SHORT).show();

		} else {
			if (FolderMgr.getInstance().isExternalStorageAvailabl()) {
				showWaitDlg();
				String name = getDownloadSongNameByUrl(url);

				mItem = new WebMusicItem();

				mItem.setFileDownloadUrl(url);
				mItem.setFileName(name);

				mWebDownload = new WebMusicDownload(mItem, this, FolderMgr.getInstance().getRingringBaseDir());
				mDownloadThread = new Thread(mWebDownload);
				mWebDownload.setDownloadInfoListener(this);
				mDownloadThread.setDaemon(false);
				mDownloadThread.start();
			} else {
				Toast
						.makeText(this, getString(R.string.please_insert_sdcard),

						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Starts playback and opens the player dialog named after the URL; the wait dialog is
	 * dismissed later by the prepare, error or mismatch broadcasts.
	 */
	private void handlePlayUrl(String url) {
		mPlayableItem = new NetUrlItem(url, getContext());
		mPlayer.play(mPlayableItem);

		String songName = getSongNameByUrl(url);
		showPlayerDialog(songName, mPlayableItem);
		showWaitDlg();
	}

	private String getSongNameByUrl(String url) {
		String flag = "?action";
		String tmp = url.toLowerCase();

		int pApos = tmp.indexOf(flag);

		pApos = pApos < 0 ? tmp.length() : pApos;

		tmp = tmp.substring(0, pApos);

		int index1 = tmp.lastIndexOf("/");
		int index2 = tmp.lastIndexOf('&');
		int index3 = tmp.lastIndexOf('?');

		index1 = index1 < index2 ? index2 : index1;
		index1 = index1 < index3 ? index3 : index1;

		return UrlEncode.decode(tmp.substring(index1 + 1));

	}

	/**
	 * A new dialog is created only when none is showing; while one is open it is kept unchanged.
	 */
	private void showPlayerDialog(String songName, PlayableItem item) {
		if ((mPlayerDialog == null) || (mPlayerDialog != null && !mPlayerDialog.isShow())) {
			mPlayerDialog = new PlayerProgressDialog(mParent, songName, mPlayer, item, this);
			mPlayerDialog.show();
		}
	}

	/**
	 * Always builds a new "下载" tip dialog from mTipMsg; it is shown only while mShowDlg is true,
	 * and showing it clears mAskShowDlg.
	 */
	private void showTipDlg() {
		if (mTipDlg != null) {
			mTipDlg = null;
		}
		mTipDlg = new TipDialog(mParent,

		"下载",
				mTipMsg);

		if (mShowDlg) {
			mTipDlg.show();
			mAskShowDlg = false;
		}
	}

	private void showDownloadProgressDlg() {
		mDownProgressDlg = new DownloadProgressDialog(mParent);
		mDownProgressDlg.setOnDownProgressDialogListener(this);
		mDownProgressDlg.show();
	}

	private String getDownloadSongNameByUrl(String url) {
		String flag = ".mp3";
		String flag2 = "/";
		String tmp = url.toLowerCase();
		int end = tmp.lastIndexOf(flag) + flag.length();

		tmp = tmp.substring(0, end);

		int start = tmp.lastIndexOf(flag2);

		String name = UrlEncode.decode(tmp.substring(start + 1));
		return name;
	}

	/**
	 * Download state set by download and cleared by the handler on completion or error, or by
	 * onDownProgressDialogCancel.
	 */
	private WebMusicItem mItem;
	private DownloadProgressDialog mDownProgressDlg;
	private WebMusicDownload mWebDownload;
	private Thread mDownloadThread;

	/**
	 * Runs on the main thread. It carries both the 500 ms player tick (code 0) and the download
	 * events posted by the download listener callbacks.
	 */
	private Handler mTickHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Feeds the dialog the current time and duration, then requeues itself until stopTimer
			// removes the pending tick.
			case 0:
				if (mPlayerDialog != null)
					mPlayerDialog.onTick(mPlayer.getCurrentTime(), mPlayer.getDuration());
				queueNext();
				break;
			case SDCARD_SPACE_OVER:
				if (mItem != null) {
					mItem = null;

				}

				if (mDownProgressDlg != null)
					mDownProgressDlg.dismiss();
				Toast.makeText(WebViewActivity.this, getString(R.string.please_check_sd), Toast.LENGTH_SHORT).show();
				break;
			// Deletes the partial file from the ring base directory; the error tip is shown only
			// if a progress dialog had been created.
			case DOWNLOAD_ERROR:
				System.out.println("下载出错");

				if (mItem != null) {
					String filePath = FolderMgr.getInstance().getRingringBaseDir() + mItem.getFileName();

					File f = new File(filePath);
					if (f.exists()) {
						f.delete();
					}
					mItem = null;
					System.out.println("置空mItem");

				}

				if (mDownProgressDlg != null) {

					mDownProgressDlg.dismiss();

					mTipMsg = "下载出错";
					mAskShowDlg = true;

					showTipDlg();
				}

				break;

			// Strips the extension before setting the ringtone, so "ring.mp3" becomes "ring"; a
			// name whose only dot is at index 0 is kept whole.
			case DOWNLOAD_COMPLETED:
				System.out.println("下载完成");

				if (mDownProgressDlg != null)
					mDownProgressDlg.dismiss();

				if (mItem != null) {
					String name = mItem.getFileName();
					File file = new File(FolderMgr.getInstance().getRingringBaseDir() + name);
					if (file.exists()) {

						int index = name.lastIndexOf('.');
						if (index > 0) {
							name = name.substring(0, index);
						}

						boolean setRing = RingtoneManagerEnhanced.setRingtone(getContext(), file.getAbsolutePath(),

						name);

						if (setRing)
							Toast.makeText(getContext(), getString(R.string.set_ringring_success), Toast.LENGTH_LONG)
									.show();
						else
							Toast.makeText(getContext(),

							getString(R.string.set_ringring_failed),

							Toast.LENGTH_LONG).show();
					}
					mItem = null;
				}

				break;
			case ON_PROGRESS_UPDATE:
				if (mDownProgressDlg != null && mItem != null) {
					System.out.println("下载进度刷新" + mItem.getCurrentDownloadingSize() + "，" + mItem.getFileLength());
					mDownProgressDlg.onProgressChanged(mItem.getCurrentDownloadingSize(), mItem.getFileLength());
				}
				break;
			// The progress dialog replaces the wait dialog and is created before its maximum is
			// set, so mDownProgressDlg is not null here.
			case ON_PROGRESS_MAX:
				dismissWaitDlg();
				showDownloadProgressDlg();
				if (mItem != null) {
					System.out.println("下载文件总大小更新" + mItem.getFileLength());
					mDownProgressDlg.setProgressDialogMax(mItem.getFileLength());
				}
				break;
			default:
				break;
			}

		}
	};

	private void startTimer() {
		if (!mTimerIsRunning) {
			mTimerIsRunning = true;
			mTickHandler.sendEmptyMessage(0);
		}
	}

	private void stopTimer() {
		mTickHandler.removeMessages(0);
		mTimerIsRunning = false;
	}

	/**
	 * Keeps the tick chain going at 500 ms intervals.
	 */
	private void queueNext() {
		mTickHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Acts only on broadcasts about the item this activity started: when the player's current item
	 * differs, it just dismisses the wait dialog. Prepare starts the tick, while completion and
	 * errors stop it.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			PlayableItem item = mPlayer.getCurrentItem();

			if (mPlayableItem == null || (mPlayableItem != null && !mPlayableItem.isTheSameItem(item))) {
				dismissWaitDlg();
				return;
			}

			String action = intent.getAction();
			if ("com.iflytek.ringdiy.requesturl.start".equals(action)) {
				Log.e(TAG, "开始请求URL");
				showWaitDlg();
			} else if ("com.iflytek.ringdiy.requesturl.end".equals(action)) {
				Log.e(TAG, "请求URL结束");
			} else if ("com.iflytek.ringdiy.playstatechanged".equals(action)) {
				Log.e(TAG, "播放状态改变");
				if (mPlayerDialog != null) {
					mPlayerDialog.onPlayerState(mPlayer.getPlayState());
				}
			} else if ("com.iflytek.ringdiy.playbackcomplete".equals(action)) {
				Log.e(TAG, "播放完成");
				stopTimer();
				if (mPlayerDialog != null) {
					mPlayerDialog.onComplete();
				}
			} else if ("com.iflytek.ringdiy.playbackprepare".equals(action)) {
				Log.e(TAG, "播放准备");
				dismissWaitDlg();
				startTimer();
			} else if ("com.iflytek.ringdiy.playbackerror".equals(action)) {
				Log.e(TAG, "播放错误");
				stopTimer();
				String error = null;
				try {
					// Falls back to the generic playback error string when no description is
					// supplied.
					error = intent.getStringExtra("playerrordesc");
				} catch (Exception e) {
					e.printStackTrace();
				}

				dismissWaitDlg();

				if (error == null)
					error = getString(R.string.playback_error);
				Toast.makeText(WebViewActivity.this, error, Toast.LENGTH_SHORT).show();

			} else if ("com.iflytek.ringdiy.volchenged".equals(action)) {
				Log.e(TAG, "音量改变");
			} else if ("com.iflytek.ringdiy.buffering".equals(action)) {
				// The buffering percentage defaults to 0 and is only logged.
				int percent = intent.getIntExtra("buffervalue", 0);
				Log.e(TAG, "正在缓冲：" + percent + "%");
			}

		}

	}

	@Override
	public void login() {
		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra(TARGET_URL_TAG, getString(R.string.ring_url_login));
		((TabContentActivityGroup) getParent()).addActivity("LoginActivity", i, -1, -1);
	}

	/**
	 * Refreshes the caller snapshot and reloads the auth URL. mLoadIndex is reset, so the next
	 * completed load rebuilds the WebView again. The view stays disabled until a load completes,
	 * at which point history is cleared so the back key cannot return to pre-login pages.
	 */
	public void reload() {
		mLoadIndex = 0;
		mCurCaller = App.getInstance().getConfig().getCaller();
		mLoginStatus = App.getInstance().getConfig().getLoginStatus();
		mWebView.setVisibility(View.INVISIBLE);
		mParent.startRotateRefresh();
		mWebView.loadUrl(AuthHelper.getAuthUrl(mUrl, this, App.getInstance().getConfig().getAutoLogin()));
		// 清除历史记录
		mNeedClearHistory = true;
		mWebView.setEnabled(false);
	}

	/**
	 * Work management reloads the auth URL in place and resets mLoadIndex, which triggers a
	 * rebuild at 100%; other pages rebuild the WebView and reload the client's current URL.
	 */
	public void refreshCurView() {

		if (isWorkMgr()) {
			mLoadIndex = 0;
			String url = AuthHelper.getAuthUrl(mUrl, this, App.getInstance().getConfig().getAutoLogin());
			mWebView.setVisibility(View.INVISIBLE);
			mWebView.loadUrl(url);
		} else {
			mParent.startRotateRefresh();
			mWebViewLayout.removeView(mWebView);
			WebView v = mWebView;
			buildWebView(mWebViewLayout);
			mWebView.setVisibility(View.VISIBLE);
			v.destroy();
			String url = mWebClient.getCurUrl();
			mWebView.loadUrl(url);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While history clearing is pending, the back key goes to the default handling instead of
		// page history.
		if (mNeedClearHistory) {
			return super.onKeyDown(keyCode, event);
		}

		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {

			IS_GO_BACK = true;
			mWebView.goBack(); // goBack()表示返回WebView的上一页面

			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onLoginStatusChanged(boolean isLogin, String caller) {
	}

	/**
	 * Download listener callbacks only post a code, so all dialog and file work happens in
	 * mTickHandler.
	 */
	@Override
	public void onProgress(WebMusicItem mDownloadItemInfo) {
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

	/**
	 * An invalid card is reported with the same message as a full card.
	 */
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

	/**
	 * Stops and interrupts the download, and deletes the file unless progress has reached 100.
	 */
	@Override
	public void onDownProgressDialogCancel() {

		if (mWebDownload != null)
			mWebDownload.stopDownload();
		if (mDownloadThread != null) {
			mDownloadThread.interrupt();
			mDownloadThread = null;
		}

		if (mItem != null) {
			String name = mItem.getFileName();
			Log.e(TAG, "要删除的文件名：" + name);
			if (mItem.getDownloadProgress() < 100.0) {
				File f = new File(FolderMgr.getInstance().getRingringBaseDir() + name);
				if (f.exists()) {
					f.delete();
				}
			}
			mItem = null;
		}
	}

	@Override
	public void onPlay(PlayableItem item) {
		mPlayer.play(item);
		showWaitDlg();
	}

	@Override
	public void onStopPlayer() {
		mPlayer.stop();
	}

	@Override
	public void onOpenRingtoneSuccess(BaseResult result) {
	}

	/**
	 * On the work-management page the view is refreshed. Return code "7021" selects the set-ring
	 * text; any other code uses the no-audit text.
	 */
	@Override
	public void onOrderRingtoneSuccess(final BaseResult result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				if (isWorkMgr()) {
					mWebView.setVisibility(View.VISIBLE);
					refreshCurView();
				}

				String msg = null;
				if ("7021".equalsIgnoreCase(result.getReturnCode())) {
					msg = String.format(getString(R.string.set_ring_success), getString(R.string.colorring), getString(R.string.colorring));
				} else {
					msg = getString(R.string.order_ring_success_no_audit);
				}

				Toast.makeText(getContext(), msg, Toast.LENGTH_LONG)

				.show();

			}
		});

	}

	@Override
	public void onNoCaller() {
		mParent.login();
	}

	/**
	 * Type 3 opens DIY registration, or, when opening must happen on the official website, either
	 * DIY type 2 or a toast depending on client support. Type 2 always opens DIY registration.
	 * Type 1 shows a toast or opens ringtone registration. Any other type does nothing.
	 */
	@Override
	public void onNeedRegRingtoneUser(final int type) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				ConfigInfo config = App.getInstance().getConfig();
				if (type == 3) {
					if (config.isNeedOpenOnOfficeWebsite()) {

						if (ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()) {

							mParent.gotoRegisterDiyActivity(2);
						}

						else {
							String tip = String.format(getString(R.string.need_open_ring_bussness), getString(R.string.colorring),
									getString(R.string.colorring), getString(R.string.app_name), getString(R.string.colorring),
									getString(R.string.colorring));
							Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
						}

					} else {
						String tip = String.format(getString(R.string.need_open_xx_bussness), getString(R.string.app_name), getString(R.string.ring));
						mParent.gotoRegisterDiyActivity(type);
					}
				} else if (type == 2) {

					mParent.gotoRegisterDiyActivity(type);

				} else if (type == 1) {
					if (config.isNeedOpenOnOfficeWebsite()) {
						String tip = String.format(getString(R.string.need_open_ring_bussness), getString(R.string.colorring),
								getString(R.string.colorring), getString(R.string.app_name), getString(R.string.colorring),
								getString(R.string.colorring));
						Toast.makeText(getContext(), tip, Toast.LENGTH_SHORT).show();
					} else {
						mParent.gotoRegisterRingtoneActivity();
					}
				}
			}
		});

	}

	@Override
	public void onRingTipError(final String err) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mWebView.setVisibility(View.VISIBLE);
				Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void onDownloadLogin() {
		mParent.login();
	}

	/**
	 * Same branching as onNeedRegRingtoneUser, but it runs directly and the toast text comes from
	 * the config's description.
	 */
	@Override
	public void onNeedRegRingtone(int type) {
		ConfigInfo config = App.getInstance().getConfig();
		if (type == 3) {
			if (config.isNeedOpenOnOfficeWebsite()) {

				if (ClientVersion.getInstance().canOpenDiyIfNotRingUserNoInterface()) {

					mParent.gotoRegisterDiyActivity(2);
				}

				else {
					Toast.makeText(WebViewActivity.this, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
				}

			} else {
				mParent.gotoRegisterDiyActivity(type);
			}
		} else if (type == 2) {

			mParent.gotoRegisterDiyActivity(type);

		} else if (type == 1) {
			if (config.isNeedOpenOnOfficeWebsite()) {
				Toast.makeText(WebViewActivity.this, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
			} else {
				mParent.gotoRegisterRingtoneActivity();
			}
		}
	}

	@Override
	public void onDownloadTipError(final String err) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
			}
		});

	}

	@Override
	public void onDownloadRingring(final String url) {
		handleDownloadUrl(url);
	}

	/**
	 * Case-insensitive match against the work-management URL resource.
	 */
	public boolean isWorkMgr() {
		return mUrl.equalsIgnoreCase(getString(R.string.ring_url_my_work));
	}

	/**
	 * Progress drives the spinner and the one-time rebuild. The initial load reaching 100 sets
	 * mLoadIndex to 1, so loadAgian runs and this call returns early. The rebuilt view reaching
	 * 100 sets it to 2, which stops the spinner.
	 */
	public class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mLoadProgress = newProgress;

			if (IS_GO_BACK) {
				if (newProgress == 100)
					IS_GO_BACK = false;
			} else {

				if (newProgress == 0) {

					mParent.startRotateRefresh();
				}

				// 第一次加载完成后重新建立 WebView 再加载一次
				if (newProgress == 100) {

					// The return after loadAgian also skips history clearing and the scrollbar
					// style for that event.
					mLoadIndex++;
					if (mLoadIndex == 1) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								loadAgian();
							}
						});
						return;
					} else if (mLoadIndex > 1)
						mParent.stopRotateRefresh();

					if (mNeedClearHistory) {
						mWebView.clearHistory();
						mWebView.setEnabled(true);
						mNeedClearHistory = false;
					}

				}

				mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The alert is shown with its URL and confirmed immediately, so the script continues
			// without waiting; returning true suppresses the default alert.
			TipDialog dlg = new TipDialog(getParent().getParent(), getString(R.string.app_name), message + ":" + url);
			dlg.show();
			result.confirm();
			return true;
		}

	}
}
