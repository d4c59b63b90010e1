/*
 * Lets the user assemble a ringtone work from at most ten clips (typed text turned into speech,
 * recordings and sound effects), play the joined PCM back, and then use it as a colour ring, a
 * phone, alarm or SMS ring, a per-contact ring, or a shared work. Clip dialogs report back through
 * callbacks that insert at mAddIndex into both VoiceClipsWork and CreaterView. Saving goes from
 * onSaveWork through login and caller checks to doUploadAllWorkContent, which builds the MP3 first
 * when needed. The uploaded files then lead to one server request chosen by mBLIType, and
 * onHttpRequestCompleted routes each reply by its request type id. mBLIType and mCondition keep
 * the pending action alive across login, binding and registration screens, so onActivityResult or
 * bindCallerSuccess can run it again.
 */
package com.iflytek.ringdiyclient.create;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.format.Time;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.dialog.CreateWorkSaveDialog;
import com.iflytek.control.dialog.InputCallerDialog;
import com.iflytek.control.dialog.ListSelectedDialog;
import com.iflytek.control.dialog.NoticeMeDialog;
import com.iflytek.control.dialog.PhoneLoginDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpRequestInvoker;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.gettime.GetSysTimeRequest;
import com.iflytek.http.protocol.gettime.GetSysTimeResult;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.makeandsetcolorring.MakeAndSetColorringRequest;
import com.iflytek.http.protocol.makeandsetlocalring.MakeAndSetLocalRingRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListRequest;
import com.iflytek.http.protocol.queryanchorlist.QueryAnchorListResult;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.querysoundcategory.QuerySoundCategoryRequest;
import com.iflytek.http.protocol.querysoundcategory.QuerySoundCategoryResult;
import com.iflytek.http.protocol.querysoundcategory.SoundCategory;
import com.iflytek.http.protocol.querysoundlist.QuerySoundListRequest;
import com.iflytek.http.protocol.querysoundlist.QuerySoundListResult;
import com.iflytek.http.protocol.querysoundlist.SoundEffectItem;
import com.iflytek.http.protocol.setcolorringbyidv3.ShareResult;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.http.protocol.uploadscript.UploadScriptItem;
import com.iflytek.http.protocol.uploadscript.UploadScriptResult;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.MultiPCMPlayableItem;
import com.iflytek.ringdiyclient.App;
import com.iflytek.ringdiyclient.LoginAndBindActivity;
import com.iflytek.ringdiyclient.MenuActivity;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.bussness.Const;
import com.iflytek.ringdiyclient.bussness.RegisterBussnessJumpHelper;
import com.iflytek.ringdiyclient.data.AnchorListCacheV2;
import com.iflytek.ringdiyclient.data.ContactListCache;
import com.iflytek.ringdiyclient.data.ScriptActSelectedItem;
import com.iflytek.ringdiyclient.data.ScrpitContextMenuListParser;
import com.iflytek.ringdiyclient.data.SoundEffectCache;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.ringdiyclient.helper.IFlytekHttpRequestInvoker;
import com.iflytek.ringdiyclient.helper.MultiFileUploader;
import com.iflytek.ringdiyclient.setring.SetSpecialRingActivity;
import com.iflytek.ringdiyclient.sharehelper.WeiboManager;
import com.iflytek.share.ShareTask;
import com.iflytek.utility.ContactInfo;
import com.iflytek.utility.ContactListHelper;
import com.iflytek.utility.ContactsFetcherHelper;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.PhoneInfoMgr;
import com.iflytek.utility.RingtoneManagerEnhanced;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.UmengManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Implements the listener interfaces of every clip dialog, the MP3 builder, the uploader, the save
 * dialog and the HTTP layer, so all their results come back to this one instance; most of those
 * callbacks wrap their bodies in runOnUiThread before touching views or dialogs.
 */
public class CreateWorkActivity extends BaseCreateActivity implements CreaterView.onItemClickListener,
		CreaterView.onItemLongClickListener, HttpRequestListener, CreateTextDialog.OnCreatTextDialogClickListener,
		CreateRecordDialog.OnRecodClipCreateListener, VoiceClipsWork.OnWorkBuildListener,
		MultiFileUploader.OnMultiFileUploaderEventListener, AddVoiceClipDialog.OnAddClipDlgListener,
		CreateSoundDialog.OnSoundClipCreateListener, CreateRecordDialog.OnPauseListener,
		CreateWorkSaveDialog.OnSaveWorkListener {

	public final static String CREATE_CLIP_TAG = "creat_work";
	public final static int REQUESTCODE_EXAMPLE = 100;
	/**
	 * When the clip count equals this, updateWorkInfo hides the create button and the long-press
	 * menu switches to the variant without insert options.
	 */
	public final static int MAX_CLIP_COUNT = 10;
	/**
	 * LOGIN_REQUEST results fall into the default branch of onActivityResult, which checks for it
	 * to decide between restarting the set-ring flow and copying the file directly.
	 */
	public final static int LOGIN_REQUEST = 200;
	/**
	 * Result code for SetSpecialRingActivity, whose reply carries the contacts that received the
	 * custom ringtone.
	 */
	public final static int SET_CUSTOM_RINGTONE_CODE = 300;

	/**
	 * Preference file holding one flag, so the first-run guide layout appears only on the first
	 * onCreate.
	 */
	private static final String HAS_START_FILE_NAME = "com.iflytek.voice.is_create_started";
	private static final String STARTED_KEY = "has_started";

	/**
	 * Request codes for weibo login or bind screens; on RESULT_OK they re-run onOpenSinaShare or
	 * onOpenTxShare to re-check binding and enable sharing.
	 */
	public static final int WEIBO_LOG_FOR_SINA = 400;
	public static final int WEIBO_LOG_FOR_TX = 500;

	/**
	 * Base name for the work's combined PCM and MP3 files and prefix of every clip file name built
	 * in getNewClipFileName.
	 */
	private final static String DEFAULT_WORK_NAME = "mywork";
	/**
	 * Preference file with one boolean per platform key (TENCENT, SINA); loadWeibostatus reads a
	 * missing key as true, so sharing starts enabled.
	 */
	private static final String STATUS_FILE = "com.iflytek.weibo_share_status";
	private static final String TENCENT = "tencent";
	private static final String SINA = "sina";

	private CreaterView mCreaterView;
	private ImageView mPlayBtn;
	private TextView mClipCountTv;
	private TextView mDurationTv;
	private ListSelectedDialog mListSelectDlg;
	private CreateTextDialog mCreateTextDialog;
	private CreateRecordDialog mCreateRecordDialog;
	private CreateSoundDialog mSoundSelectDialog;

	private PlayerEventReceiver mPlayerEventListener;
	private VoiceClipsWork mVoiceClipsWork;
	private MultiPCMPlayableItem mPcmPlayableItem;
	private AddVoiceClipDialog mAddVoiceClipDialog;

	private CreateWorkSaveDialog mWorkSaveDialog;

	private TimerOpertaer mTimerOpertaer;
	private LinearLayout mFirstInLayout;
	private PowerManager.WakeLock mWakeLock;
	private PowerManager mPowerManager;
	private String mTTSContent = null;

	private String mWorkFileName;
	private String mWorkName;
	private String mWorkDesc;

	/**
	 * Insertion position for the next clip; set by showAddClipDialog and read by the three
	 * onSave*Clip callbacks.
	 */
	private int mAddIndex = 0;

	/**
	 * mBLIType holds the pending action as a THREAD_TAG_* value and mCondition the registration
	 * condition (-1 means plain login, 1 to 3 come from notifyNeedRegRingtone); both are reset to
	 * -1 once consumed in onActivityResult or bindCallerSuccess.
	 */
	private int mBLIType = -1;
	private int mCondition = -1;
	/**
	 * Collects the URL returned with each saved text clip; deleteClipAtIndex removes the entry at
	 * the deleted clip's index when that index is within range.
	 */
	private List<String> mTTSUrls = new ArrayList<String>();

	/**
	 * 处理音频的上传
	 */
	private MultiFileUploader mUploader = null;
	private boolean mIsPaused = false;
	/**
	 * True while the work has changes not yet used; set false after a successful colour ring,
	 * local ring, custom ring or share, so cancel and back then finish without the confirm dialog.
	 */
	private boolean mRemindDelTip = true;

	/**
	 * Server path reported by the uploader; buildUploadScriptInfo puts it into every later
	 * make/set/share request.
	 */
	private String mServePath;

	/**
	 * Values stored in mBLIType; onUploadComplete uses them to pick requestSystemTime,
	 * requestSetPhoneRing or requestShareWork after the upload.
	 */
	private static final int THREAD_TAG_NONE = -1;
	private static final int THREAD_TAG_ORDER = 0;
	private static final int THREAD_TAG_SETRING = 1;
	private static final int THREAD_TAG_SHARE = 3;

	/**
	 * Save-dialog button type: 0 to 3 for local rings, 4 after onClickShare, reset to -1 by
	 * requestOrderRing; it picks the name prefix in formatRingtoneName, the server set type and
	 * the label in postWeiBo.
	 */
	private int mLocalRingSetType = -1;
	/**
	 * Set after the first contact fetch, so an empty result does not start another fetch when
	 * gotoSetCustomRingtone is called again.
	 */
	private boolean mHasLoadContact = false;
	/**
	 * Millisecond offset where playback begins, derived in playWork from the scroll position.
	 */
	private int mPlayStartTime = 0;
	/**
	 * Armed only by requestSystemTime; the order, local-ring and share result handlers and
	 * onHttpRequestError clear its messages so the timeout toast does not follow a real answer.
	 */
	private RequestHandler mRequestTimeoutHandler = new RequestHandler(this);

	/**
	 * Holds the activity through a WeakReference so a pending delayed message does not keep a
	 * finished activity reachable; when it fires it cancels the in-flight request, hides the wait
	 * dialog and shows the timeout toast.
	 */
	static class RequestHandler extends Handler {
		WeakReference<CreateWorkActivity> mActivity;

		RequestHandler(CreateWorkActivity activity) {
			mActivity = new WeakReference<CreateWorkActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// A null referent means the activity was already collected, so the timeout is dropped.
			final CreateWorkActivity theActivity = mActivity.get();
			if (null == theActivity) {
				return;
			}

			theActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					theActivity.cancelRequest();
					theActivity.dismissWaitDlg();

					Toast.makeText(theActivity, theActivity.getString(R.string.network_timeout), Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}

	/**
	 * Passed to PhoneLoginDialog and InputCallerDialog in loginWithCaller; success resumes a
	 * pending colour-ring order through onPhoneLoginSuccess, while skip and cancel leave the
	 * pending state as it is.
	 */
	private PhoneLoginDialog.PhoneLoginStatusListener mPhoneLoginStatusListener = new PhoneLoginDialog.PhoneLoginStatusListener() {

		@Override
		public void onSuccess() {
			onPhoneLoginSuccess();
		}

		@Override
		public void onSkip() {

		}

		@Override
		public void onFailed(LoginResult result) {
			// Falls back to a generic failure text when either the result or its description is
			// null.
			String retDesc = null;

			if (null != result) {
				retDesc = result.getReturnDesc();
			}

			if (retDesc != null) {
				Toast.makeText(CreateWorkActivity.this, retDesc, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(CreateWorkActivity.this, "登录失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addContentView(R.layout.creat_work_activity);
		// Must be set before the work paths and clip file names are derived from it below.
		mWorkFileName = DEFAULT_WORK_NAME;

		mCreaterView = (CreaterView) findViewById(R.id.works_scroll);
		mCreaterView.setOnItemClickListener(this);
		mCreaterView.setOnItemLongClickListener(this);

		mPlayBtn = (ImageView) findViewById(R.id.play_work);
		mPlayBtn.setOnClickListener(this);
		mClipCountTv = (TextView) findViewById(R.id.voice_clip_count);
		mDurationTv = (TextView) findViewById(R.id.voice_clip_time);
		mFirstInLayout = (LinearLayout) findViewById(R.id.start_create);
		mFirstInLayout.setOnClickListener(this);

		// Only the combined work files use the bare name; clip files add a timestamp suffix in
		// getNewClipFileName.
		String workPcm = FolderMgr.getInstance().getVoiceClipPcmFilePath(mWorkFileName);
		String workMp3 = FolderMgr.getInstance().getVoiceClipMp3FilePath(mWorkFileName);
		mVoiceClipsWork = new VoiceClipsWork(workPcm, workMp3);
		mVoiceClipsWork.setListener(this);

		// Initialises the clip counter and the "00:00/total" label before any clip exists.
		updateWorkInfo();

		updateDuration(0);

		// Registered here and unregistered in onDestroy, so player broadcasts reach the screen for
		// its whole life, even while paused.
		registerPlayerEvent(this);

		// The flag is written as soon as the guide is shown, so the guide appears at most once
		// even if the user never taps it away.
		if (hasEntered()) {
			mFirstInLayout.setVisibility(View.GONE);
		} else {
			mFirstInLayout.setVisibility(View.VISIBLE);
			saveHasEnter();
		}
	}

	/**
	 * Keeps the screen bright while the activity is in front; onResume creates a new lock each
	 * time and onPause releases it.
	 */
	private void forbidAutoLock() {

		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		mWakeLock = mPowerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
				"CreateAcitivty");

		// Not reference counted, so one release() drops the lock however many times acquire() ran.
		mWakeLock.setReferenceCounted(false);

		mWakeLock.acquire();
	}

	/**
	 * Also called when playback completes or the user stops it; nulling both fields turns later
	 * calls into no-ops.
	 */
	private void releaseWakeLock() {
		if (null != mWakeLock) {
			mWakeLock.release();
			mPowerManager = null;
			mWakeLock = null;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		// Cleared here and set in onPause; isActivityPaused exposes it to the record dialog's
		// pause listener.
		mIsPaused = false;
		forbidAutoLock();
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops playback, force-stops any recording and pauses the text
		// dialog's image loader before the base class pauses.
		System.gc();
		releaseWakeLock();
		mIsPaused = true;
		if (null != mPcmPlayableItem) {
			stopPlay();
		}

		if (null != mCreateRecordDialog) {
			mCreateRecordDialog.stopRecordForce();
		}

		if (null != mCreateTextDialog) {
			mCreateTextDialog.pauseImageLoader();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Deletes the whole voice-clip folder, so clip and work files do not outlive the screen;
		// the copy setLocalRing makes goes under the ringtone directory instead.
		super.onDestroy();

		if (null != mCreateRecordDialog) {
			mCreateRecordDialog.stopRecord();
		}

		if (null != mPcmPlayableItem) {
			stopPlay();
		}

		FolderMgr mgr = FolderMgr.getInstance();

		File workDir = new File(mgr.getVoiceClipDir());

		mgr.recursionDeleteFile(workDir);

		unRegisterPlayerEvent();
	}

	@Override
	protected void onCancelClick() {
		// Asks for confirmation only when unsaved clips exist; with no clips or after a successful
		// save the screen just closes.
		if (mRemindDelTip) {
			if (mVoiceClipsWork.getClipsCount() > 0) {
				showCancelDialog();
			} else {

				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onSaveClick() {
		// The save dialog needs at least one clip; otherwise a hint toast is shown.
		if (mVoiceClipsWork.getClipsCount() > 0) {
			showSavePurposeDlg();
		} else {
			Toast.makeText(CreateWorkActivity.this, "您好像还没有添加段子，点击添加吧", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the wait dialog aborts whichever stage is running: the MP3 build, the file
		// upload or the HTTP request.
		if (dialog == mWaitDlg) {
			mVoiceClipsWork.cancelBuild();
			cancelUpload();
			cancelRequest();
		}
	}

	private void cancelUpload() {
		if (null != mUploader) {
			mUploader.cancel();
			mUploader = null;
		}
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
		cancelRequest();
		Toast.makeText(this, getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示添加音频片段对话框
	 * 
	 * @param index
	 *            片段插入位置
	 */

	private void showAddClipDialog(int index) {
		// A second add dialog is not opened while one is showing, and mAddIndex only changes when
		// a new dialog opens.
		if (null == mAddVoiceClipDialog || !mAddVoiceClipDialog.isShowing()) {
			mAddIndex = index;
			mAddVoiceClipDialog = new AddVoiceClipDialog(CreateWorkActivity.this);
			mAddVoiceClipDialog.setListener(CreateWorkActivity.this);
			mAddVoiceClipDialog.show();
		}
	}

	@Override
	public void onWriteClip() {

		// The text dialog needs the anchor list; a cached non-empty list opens it at once,
		// otherwise requestAnchor fetches it and onAnchorListResult opens the dialog.
		stopPlay();

		QueryAnchorListResult rst = AnchorListCacheV2.getInstance(this).getResult();

		if (null != rst) {

			if (null != rst.mAnchorList && rst.mAnchorList.size() > 0) {
				showCreateTextDialog();
			} else {
				requestAnchor();
			}

		} else {

			requestAnchor();
		}

	}

	/**
	 * 录音的逻辑
	 */
	@Override
	public void onRecordClip() {
		// Each recording gets a new dialog with a fresh clip file name; an already visible one is
		// left alone.
		stopPlay();

		System.gc();

		if (null == mCreateRecordDialog || !mCreateRecordDialog.isShow()) {
			mCreateRecordDialog = new CreateRecordDialog(CreateWorkActivity.this, "录一段", getNewClipFileName(), this);
			mCreateRecordDialog.setListener(CreateWorkActivity.this);
			mCreateRecordDialog.show();
		}
	}

	@Override
	public void onAddSoundClip() {
		// Opens the effect dialog only when the categories and the first category's sound list are
		// both cached and non-empty; otherwise it starts the chain requestSoundCategory,
		// requestSoundList, onSoundListResult, which opens it once the data arrives.
		stopPlay();

		QuerySoundCategoryResult result = SoundEffectCache.getInstance().getSoundCategoryListResult();
		if (null != result) {

			List<SoundCategory> catList = result.getCategoryList();
			if (catList.size() > 0) {

				SoundCategory item = catList.get(0);
				if (null != item && null != item.mId) {
					QuerySoundListResult listResult = SoundEffectCache.getInstance().getContentListResult(item.mId);
					int count = 0;
					if (null != listResult) {
						List<SoundEffectItem> soundList = listResult.getCategoryList();
						count = soundList.size();
					}

					if (count > 0) {
						showSelectSoundDlg();
						return;
					}
				}
			}
		}
		// 音效数据为空，需要请求一下音效列表
		requestSoundCategory();
	}

	@Override
	public void onCancelAddClip() {
		// Dropping the reference lets the next showAddClipDialog build a fresh dialog.
		if (null != mAddVoiceClipDialog) {
			mAddVoiceClipDialog = null;
		}
	}

	private void registerPlayerEvent(Context c) {
		// The null check keeps the receiver from being registered twice.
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

			c.registerReceiver(mPlayerEventListener, filter);
		}

	}

	private void unRegisterPlayerEvent() {
		if (null != mPlayerEventListener) {
			unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	/**
	 * Reacts to completion and error broadcasts only when the player's current item is the one
	 * playWork started; other actions in the filter are ignored.
	 */
	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent intent) {
			String action = intent.getAction();

			PlayerService player = getPlayer();
			if (null != player && null != action) {
				PlayableItem playItem = player.getCurrentItem();

				if (null != playItem) {
					if ("com.iflytek.ringdiy.playbackcomplete".equalsIgnoreCase(action)) {

						if (playItem.isTheSameItem(mPcmPlayableItem)) {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Clearing mPcmPlayableItem before stopPlay makes the next
									// play-button click start a new item instead of treating the
									// finished one as current.
									mPcmPlayableItem = null;
									stopPlay();
									releaseWakeLock();
								}
							});

						}
					} else if ("com.iflytek.ringdiy.playbackerror".equalsIgnoreCase(action)) {

						if (playItem.isTheSameItem(mPcmPlayableItem)) {

							// On error the item is dropped the same way, and the user sees a
							// play-error toast.
							mPcmPlayableItem = null;
							stopPlay();
							Toast.makeText(CreateWorkActivity.this, "播放出错", Toast.LENGTH_SHORT).show();
						}

					} else if ("com.iflytek.ringdiy.playstatechanged".equalsIgnoreCase(action)) {
					}

				}
			}

		}

	}

	/**
	 * 更新界面作品信息
	 */
	private void updateWorkInfo() {

		// Colours the count digits white: the span starts at index 2 of the formatted text and
		// spans count.length() characters, so ten clips colour indices 2 and 3.
		String count = mVoiceClipsWork.getClipsCount() + "";

		String src = String.format(getString(R.string.script_count), count);

		SpannableString spStr = new SpannableString(src);

		spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 2, 2 + count.length(),
				spStr.SPAN_EXCLUSIVE_INCLUSIVE);

		mClipCountTv.setText(spStr);

		// Hides the create button at exactly MAX_CLIP_COUNT; deleteClipAtIndex shows it again.
		if (mVoiceClipsWork.getClipsCount() == MAX_CLIP_COUNT)
			mCreaterView.hideCreateBtn();
	}

	/**
	 * 更新当前音频时间
	 * 
	 * @param duration
	 *            当前播放时间
	 */
	private void updateDuration(final int duration) {

		// Called from the Timer thread as well, so the view update is posted to the UI thread; the
		// total is recomputed from PCM file sizes each time, and a position past it is dropped so
		// late timer ticks do not show more than the total.
		runOnUiThread(new Runnable() {
			public void run() {

				int durationCount = calcAudioTotalDuration();

				// 当前时间超过总时长则不作处理
				float diff = durationCount / 1000f;

				float fDuration = duration / 1000f;

				if (fDuration > diff) {
					return;
				}
				String curDuraion = formatDurationString(duration);
				String total = formatDurationString(durationCount);
				String str = curDuraion + "/" + total;

				SpannableString spStr = new SpannableString(str);
				spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.white)), 0,
						curDuraion.length(), spStr.SPAN_EXCLUSIVE_EXCLUSIVE);
				mDurationTv.setText(spStr);
			}
		});

	}

	/**
	 * 格式化作品时长字串
	 */
	private String formatDurationString(int duration) {

		String min;
		String second;
		String curDuration = null;

		// Truncates to whole seconds but shows at least one second: 500 ms gives "00:01" and 75400
		// ms gives "01:15"; only exactly 0 gives "00:00".
		if (duration == 0) {
			curDuration = "00:00";
		} else {
			float totalSec = (duration / 1000f);
			int iMin = (int) (totalSec / 60);
			int iSec = (int) (totalSec % 60);
			if (0 == iSec)
				iSec = 1;
			min = iMin + "";

			if (iMin < 10)
				min = "0" + iMin;

			second = iSec + "";

			if (iSec < 10)
				second = "0" + iSec;

			curDuration = min + ":" + second;
		}

		return curDuration;
	}

	/**
	 * 是否取消当前作品
	 */
	private void showCancelDialog() {

		// Confirming deletes the work and all clip files and closes the screen; cancelling only
		// closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(CreateWorkActivity.this);

		builder.setTitle(R.string.delete_script_title);

		builder.setMessage(R.string.delete_script_msg);

		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteAllAudioFile();
				finish();
			}
		});

		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();

		alertDialog.show();

	}

	/**
	 * 弹出保存作品对话框
	 */
	private void showSavePurposeDlg() {

		// The dialog is rebuilt each time so it picks up the current mWorkDesc and mWorkName; a
		// share checkbox is enabled only when the account has that weibo, it is bound on this
		// device and the user has not switched it off.
		if (null != mWorkSaveDialog) {
			mWorkSaveDialog.dismiss();
			mWorkSaveDialog = null;
		}

		if (null == mWorkSaveDialog) {
			mWorkSaveDialog = new CreateWorkSaveDialog(this, this, mWorkDesc, mWorkName);
		}

		boolean tx = isTxAble() && loadWeibostatus(TENCENT);
		boolean sina = isSinaAble() && loadWeibostatus(SINA);

		mWorkSaveDialog.setTxShareAble(tx);
		mWorkSaveDialog.setSinaShareAble(sina);

		mWorkSaveDialog.show();

	}

	/**
	 * Requires a logged-in config with account info; any missing piece yields false.
	 */
	private boolean isSinaAble() {

		boolean sina = false;
		ConfigInfo config = App.getInstance().getConfig();

		if (null != config && config.isLogin()) {
			AccountInfo account = config.getAccountInfo();
			if (null != account) {
				sina = account.isSinaExist() && WeiboManager.isSinaWeiboBinded(this);
			}
		}
		return sina;
	}

	private boolean isTxAble() {
		boolean tx = false;
		ConfigInfo config = App.getInstance().getConfig();

		if (null != config && config.isLogin()) {
			AccountInfo account = config.getAccountInfo();
			if (null != account) {
				tx = account.isTencentExist() && WeiboManager.isTencentWeiboBinded(this);
			}
		}
		return tx;
	}

	/**
	 * Name and description are stored first because the name formatting and upload requests read
	 * them later; btnType -1 is colour ring, 0 and 1 phone ring (1 goes on to the per-contact
	 * picker in setLocalRing), 2 alarm, 3 SMS, 4 share.
	 */
	@Override
	public void onSaveWork(int btnType, String workName, String desc) {
		mWorkDesc = desc;
		mWorkName = workName;

		switch (btnType) {
		// 彩铃
		case -1:
			UmengManager.analyseEventCount(this, "set_colorring_click");

			onClickOrderRing();
			break;
		// 来电铃声
		case 0:
		case 1:

			UmengManager.analyseEventCount(this, "set_phonering");
			onClickSetLocalRing(btnType);
			break;
		case 2:
			UmengManager.analyseEventCount(this, "set_alarmring");
			onClickSetLocalRing(btnType);
			break;
		case 3:
			UmengManager.analyseEventCount(this, "set_smsring");
			onClickSetLocalRing(btnType);
			break;
		// 分享作品
		case 4:
			onClickShare(btnType);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(int index, View v) {

	}

	@Override
	public void onItemLongClick(final int index, View v) {
		runOnUiThread(new Runnable() {
			public void run() {

				// The default menu offers insert before, insert after, delete and cancel; at
				// MAX_CLIP_COUNT the delete-only menu is parsed instead, and its item ids are read
				// from the XML the same way.
				int id = R.xml.voice_clip_add_del_menu;

				try {

					if (null != mVoiceClipsWork) {
						if (mVoiceClipsWork.getClipsCount() >= MAX_CLIP_COUNT) {
							id = R.xml.voice_clip_del_menu;
						}
					}

					final ArrayList<ScriptActSelectedItem> contextMenuItemList = (ArrayList<ScriptActSelectedItem>) ScrpitContextMenuListParser
							.parse(id, CreateWorkActivity.this);
					if (null != contextMenuItemList && contextMenuItemList.size() > 0) {

						mListSelectDlg = new ListSelectedDialog(CreateWorkActivity.this, "选项", contextMenuItemList);
						mListSelectDlg.setListener(new ListSelectedDialog.OnSelectedItemListener() {
							@Override
							public void onItemSelected(int position) {

								// Insert before uses the clip's own index, insert after uses index
								// + 1; delete asks for confirmation first.
								ScriptActSelectedItem item = contextMenuItemList.get(position);
								switch (item.getId()) {
								// 在前面插入
								case 0:
									showAddClipDialog(index);
									break;
								// 在后面插入
								case 1:
									showAddClipDialog(index + 1);
									break;
								// 删除
								case 2:

									AlertDialog.Builder builder = new AlertDialog.Builder(CreateWorkActivity.this);

									builder.setTitle(R.string.delete_script_title);

									builder.setMessage(R.string.delete_script_msg);

									builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											deleteClipAtIndex(index);

										}
									});

									builder.setNegativeButton(R.string.cancel, null);

									AlertDialog alertDialog = builder.create();
									alertDialog.show();

									break;
								// 取消
								case 3:
									mListSelectDlg.dismiss();
									break;
								}

							}
						});
						mListSelectDlg.show();
					}

				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		});

	}

	private void deleteClipAtIndex(int index) {

		// A deletion marks the work as changed again so leaving asks for confirmation.
		mRemindDelTip = true;

		if (index < mTTSUrls.size()) {
			mTTSUrls.remove(index);
		}

		// Playback is stopped before the clip's files and list entry are removed.
		stopPlay();

		VoiceClip clip = mVoiceClipsWork.getClip(index);

		// The duration is read before removal because CreaterView needs it to shrink its content
		// for the removed item.
		int len = clip.getDuration();

		deleteAudioFile(clip.getMP3FilePath());
		deleteAudioFile(clip.getPCMFilePath());

		mVoiceClipsWork.removeClipAtIndex(index);

		mCreaterView.removeItem(len, index);
		mCreaterView.showCreateBtn();

		updateDuration(0);
		updateWorkInfo();
	}

	private String getNewClipFileName() {

		// Repeats until neither the MP3 nor the PCM path exists for the timestamped name, so two
		// clips never share files; a collision in the same millisecond just loops until the clock
		// moves on.
		while (true) {
			String fileName = mWorkFileName + "_" + System.currentTimeMillis();
			String mp3Path = FolderMgr.getInstance().getVoiceClipMp3FilePath(fileName);
			String pcmPath = FolderMgr.getInstance().getVoiceClipPcmFilePath(fileName);

			File file = new File(mp3Path);

			if (!file.exists()) {

				file = new File(pcmPath);

				if (!file.exists()) {
					return fileName;
				}
			}
		}

	}

	private void showCreateTextDialog() {

		stopPlay();
		System.gc();

		// The unfinished text in mTTSContent is passed in so a reopened text dialog restores what
		// the user typed.
		if (null == mCreateTextDialog || !mCreateTextDialog.isShow()) {
			mCreateTextDialog = new CreateTextDialog(CreateWorkActivity.this, "写一段", getNewClipFileName(), mTTSContent);
			mCreateTextDialog.setListener(CreateWorkActivity.this);
			mCreateTextDialog.show();
		}

	}

	private void showSelectSoundDlg() {

		stopPlay();

		System.gc();

		if (null == mSoundSelectDialog || !mSoundSelectDialog.isShow()) {
			mSoundSelectDialog = new CreateSoundDialog(CreateWorkActivity.this, "插入音效", getNewClipFileName());
			mSoundSelectDialog.setListener(CreateWorkActivity.this);
			mSoundSelectDialog.show();
		}
	}

	/**
	 * Keeps the text the dialog reports so it can be restored; onSaveTTSWorkClip clears it once a
	 * clip is made from it.
	 */
	public void onSaveTTSContent(String content) {
		mTTSContent = content;
	}

	/**
	 * The view and the model are both updated at the same mAddIndex so their positions stay
	 * matched; the sound and record callbacks below follow the same steps.
	 */
	@Override
	public void onSaveTTSWorkClip(final AudioVoiceClip clip, final String url, final byte[] buf) {
		runOnUiThread(new Runnable() {
			public void run() {

				mRemindDelTip = true;

				stopPlay();

				mTTSUrls.add(url);

				mTTSContent = null;

				int audioDuration = clip.getDuration();

				mCreaterView.addItemAtIndex(audioDuration, buf, mAddIndex);

				mVoiceClipsWork.addClip(mAddIndex, clip);

				updateWorkInfo();
				updateDuration(0);
			}
		});

	}

	@Override
	public void onSaveSoundClip(final AudioVoiceClip clip, final byte[] buf) {
		runOnUiThread(new Runnable() {
			public void run() {

				mRemindDelTip = true;

				stopPlay();

				int audioDuration = clip.getDuration();

				mCreaterView.addItemAtIndex(audioDuration, buf, mAddIndex);

				mVoiceClipsWork.addClip(mAddIndex, clip);

				updateWorkInfo();

				updateDuration(0);
			}
		});

	}

	@Override
	public void onSaveRecordClip(final PCMVoiceClip clip, final byte[] buf) {

		runOnUiThread(new Runnable() {
			public void run() {
				mRemindDelTip = true;

				stopPlay();

				int audioDuration = clip.getDuration();

				mCreaterView.addItemAtIndex(audioDuration, buf, mAddIndex);

				mVoiceClipsWork.addClip(mAddIndex, clip);

				updateWorkInfo();

				updateDuration(0);

			}
		});

	}

	private void deleteAllAudioFile() {

		// Removes the combined work files, then every clip's MP3 and PCM.
		deleteAudioFile(mVoiceClipsWork.getWorkMP3FilePath());
		deleteAudioFile(mVoiceClipsWork.getWorkPcmFilePath());

		deleteClipsFiles();
	}

	private void deleteClipsFiles() {
		for (int i = 0; i < mVoiceClipsWork.getClipsCount(); i++) {

			VoiceClip clip = mVoiceClipsWork.getClip(i);

			deleteAudioFile(clip.getMP3FilePath());
			deleteAudioFile(clip.getPCMFilePath());
		}
	}

	/**
	 * 停止播放当前片段
	 */
	private void stopPlay() {

		// Resets all playback UI (scrolling, button image, timer, duration label, animation) and
		// can be called when nothing is playing.
		PlayerService player = getPlayer();

		if (null != player) {
			getPlayer().stop();
		}

		mCreaterView.setScrollEnable(true);
		mPlayBtn.setImageResource(R.drawable.btn_play_work_normal);
		recycleTimerOpertaer();
		updateDuration(0);
		stopPlayAnim();
	}

	/**
	 * Maps the current play time to a scroll offset, cur * width / duration: 5000 ms into a 20000
	 * ms work across 800 px scrolls to 200, so stopping leaves the view where playback reached.
	 */
	private void setCreateViewPos() {
		if (null != mTimerOpertaer) {
			int width = mCreaterView.getVisualizerViewsWidth();
			int cur = getPlayer().getCurrentTime();
			int duration = mVoiceClipsWork.getDuration();

			if (duration > 0) {
				int offset = (cur * width / duration);
				mCreaterView.scrollToX(offset);
			}
		}

	}

	private void playWork() {

		// Playback reads the clip PCM files, so external storage must be mounted and every clip
		// file present.
		boolean bExist = SDCardHelper.isExternalStorage_MOUNTED(this);

		if (!bExist) {

			Toast.makeText(this, getString(R.string.sd_inexistence_tips), Toast.LENGTH_SHORT).show();

		} else {

			if (!mVoiceClipsWork.checkClipsValid()) {
				Toast.makeText(CreateWorkActivity.this, "未找到相关音频文件，无法播放", Toast.LENGTH_SHORT).show();
				return;
			}

			int offset = mCreaterView.getOffsetX();

			int width = mCreaterView.getVisualizerViewsWidth();
			int duration = getDuration();

			// Start time follows the scroll position: duration 20000 ms, width 800 and offset 200
			// give 5000 ms; an offset equal to the width leaves no time, so the user is asked to
			// drag back.
			mPlayStartTime = duration * offset / width;

			if ((duration - mPlayStartTime) <= 0) {
				Toast.makeText(this, "向前拖动铃音片段再试试", Toast.LENGTH_SHORT).show();
				return;
			}

			getPlayer().stop();

			// The 16000 and 16 here match the sample rate and bit depth calcAudioTotalDuration
			// uses to turn PCM bytes into milliseconds.
			mPcmPlayableItem = new MultiPCMPlayableItem(1, mVoiceClipsWork.getPcmFiles(), 16000, 1, 16);

			mPcmPlayableItem.setStartMillis(mPlayStartTime);

			updateDuration(mPlayStartTime);
			getPlayer().play(mPcmPlayableItem);

			mPlayBtn.setImageResource(R.drawable.btn_play_work_stop);

			if (null == mTimerOpertaer) {
				mTimerOpertaer = new TimerOpertaer();
			}

			// The animation and the timer both start from mPlayStartTime so the scrolling strip
			// and the time label stay in step.
			startPlayAnim(getDuration() - mPlayStartTime);
			mTimerOpertaer.start(1000, mPlayStartTime);

			mCreaterView.setScrollEnable(false);
		}

	}

	/**
	 * Advances a millisecond counter on a java.util.Timer thread and pushes each value to
	 * updateDuration, which posts to the UI thread.
	 */
	public class TimerOpertaer {

		private int mTime = 0;

		public int getCurTime() {
			return mTime;
		}

		private int mTimeInterval = 1000;

		private TimerTask mTask = null;

		private Timer mMyTimer;

		private void recycleTimer() {

			if (null != mMyTimer) {
				mMyTimer = null;
			}

			if (null != mTask) {
				mTask = null;
			}
		}

		public TimerOpertaer() {

		}

		/**
		 * The first tick waits until the next whole second: starting at 5300 gives a 700 ms delay,
		 * then the label shows 6300 ms (00:06) and moves by one interval per tick; a start of 5000
		 * waits the full 1000 ms.
		 */
		public void start(int timeInterval, int start) {
			cancel();

			mTimeInterval = timeInterval;

			mTime = start;

			int delay = 1000 - (mTime % 1000);

			mMyTimer = new Timer();

			mTask = new TimerTask() {
				@Override
				public void run() {
					mTime += mTimeInterval;
					updateDuration(mTime);
				}
			};

			mMyTimer.schedule(mTask, delay, timeInterval);

			updateDuration(mTime);
		}

		public void cancel() {

			// The null check on mTask makes repeated cancels no-ops; both the Timer and its task
			// are cancelled before the references are dropped.
			if (null != mTask) {
				mMyTimer.cancel();
				mTask.cancel();
				recycleTimer();
			}
		}

	}

	private void recycleTimerOpertaer() {

		if (null != mTimerOpertaer) {
			mTimerOpertaer.cancel();
		}
	}

	private void startPlayAnim(int duration) {
		// Rounds the remaining time to whole seconds, 14600 ms becoming 15 s, and slides the strip
		// left by its unplayed width at a linear rate for that time.
		int ratio = (duration + 500) / 1000;
		int len = mCreaterView.getVisualizerViewsWidth() - mCreaterView.getOffsetX();
		LinearInterpolator lp = new LinearInterpolator();
		TranslateAnimation anim = new TranslateAnimation(0, 0 - len, 0, 0);
		anim.setInterpolator(lp);
		anim.setDuration(ratio * 1000);

		View view = mCreaterView.getAnimView();
		view.startAnimation(anim);
	}

	private void stopPlayAnim() {

		mCreaterView.getAnimView().clearAnimation();
	}

	private int getDuration() {
		return mVoiceClipsWork.getDuration();
	}

	private void login() {
		// login_bind_type 0 opens the plain account login; its result returns as LOGIN_REQUEST.
		Intent intent = new Intent(this, LoginAndBindActivity.class);
		intent.putExtra("login_bind_type", 0);
		startActivityForResult(intent, LOGIN_REQUEST);
	}

	/**
	 * 申请验证码方式登录
	 */
	public void loginWithCaller(int BLIType) {

		// If the config says the IMSI supports SMS uplink, a PhoneLoginDialog of type 5 is shown,
		// otherwise an InputCallerDialog; both report to mPhoneLoginStatusListener.
		mBLIType = BLIType;

		String IMSI = PhoneInfoMgr.getInstance(this).getIMSI();

		ConfigInfo config = App.getInstance().getConfig();
		if (config != null && config.isSupportSMSUpLink(IMSI)) {

			PhoneLoginDialog dlg = null;

			int logintype = 5;

			dlg = new PhoneLoginDialog(this, logintype, mPhoneLoginStatusListener);

			if (mBLIType == THREAD_TAG_ORDER) {
				dlg.setNormalTypeTip(getString(R.string.phone_login_changetype_normal_settip));
			}

			dlg.show();

		} else {

			InputCallerDialog dlg = new InputCallerDialog(CreateWorkActivity.this, 0, mPhoneLoginStatusListener);

			dlg.show();
		}

	}

	protected void onPhoneLoginSuccess() {
		// Only the colour-ring order is resumed after a phone login; other pending actions wait
		// for another click.
		if (mBLIType == THREAD_TAG_ORDER) {
			onClickOrderRing();
		}
	}

	/**
	 * 点击彩铃按钮
	 */
	private void onClickOrderRing() {
		// Order path: storage check, then phone login if not logged in, caller binding if no
		// caller is set, and finally build and upload with the wait dialog shown.
		boolean bExist = SDCardHelper.isExternalStorageAvailableWithTip(this);
		if (!bExist) {
			return;
		}

		mBLIType = THREAD_TAG_ORDER;

		ConfigInfo config = App.getInstance().getConfig();

		if (null == config || config.isNotLogin()) {

			mCondition = -1;

			loginWithCaller(THREAD_TAG_ORDER);

		} else {
			String caller = config.getCaller();
			if (caller == null || caller.equalsIgnoreCase("")) {
				onNoCaller();
			} else {
				doUploadAllWorkContent(true);
			}

		}
	}

	/**
	 * 点击来电铃声相关选项
	 */
	private void onClickSetLocalRing(int settype) {

		// The type is stored before any early return because later steps, the name prefix and the
		// request set type all read it.
		mLocalRingSetType = settype;

		boolean bExist = SDCardHelper.isExternalStorageAvailableWithTip(this);

		if (!bExist) {
			return;
		}

		// 先把名字提前计算，如果有重名，则加编号：
		String sufix = ".mp3";
		// Probes a usable file name by trying "name.mp3", then "name(1).mp3", "name(2).mp3" and so
		// on, then creating and deleting the free one; if creation fails the name is rejected
		// before any upload starts.
		String path = FolderMgr.getInstance().getRingringName(mWorkName + sufix);
		File f = new File(path);
		int i = 0;
		while (f.exists()) {
			i++;
			path = FolderMgr.getInstance().getRingringName(mWorkName + "(" + String.valueOf(i) + ")" + sufix);
			f = new File(path);
		}
		boolean b = false;
		try {
			b = f.createNewFile();
		} catch (IOException e) {
			b = false;
			e.printStackTrace();
		}
		if (b) {
			f.delete();

		} else {
			Toast.makeText(this, "很抱歉失败了，名字好像太复杂了呀~", Toast.LENGTH_SHORT).show();
			return;
		}

		IFlytekLog.e("devlog", "设为手机铃音");
		mBLIType = THREAD_TAG_SETRING;

		ConfigInfo config = App.getInstance().getConfig();

		// Not logged in goes to the login screen with mCondition -1, so onActivityResult re-runs
		// this method after a successful login.
		if (null == config || config.isNotLogin()) {

			mCondition = -1;

			login();

		} else {

			doUploadAllWorkContent(true);

		}
	}

	private void gotoSetCustomRingtone(final String name, final String path) {
		// If the contact cache is empty and no fetch has run yet, it loads phone contacts behind a
		// cancellable progress dialog, saves them and calls itself again; otherwise it opens
		// SetSpecialRingActivity with the file name, path and cached contacts.
		ContactListCache cache = ContactListCache.getInstance();
		boolean empty = ContactListCache.getInstance().isEmpty();
		if (empty && !mHasLoadContact) {
			final ContactsFetcherHelper fetcherHelper = new ContactsFetcherHelper();
			final CustomProgressDialog dialog = new CustomProgressDialog(this, -1);
			fetcherHelper.startOnlyPhone(this, new ContactsFetcherHelper.OnFetchContactsListener() {

				@Override
				public void onFetcherContactsComplete(final List<ContactInfo> list) {
					runOnUiThread(new Runnable() {
						public void run() {
							// Set before checking the list so a second call never starts another
							// fetch, even when this one found nothing.
							mHasLoadContact = true;
							dialog.dismiss();
							if (list != null && list.size() > 0) {
								ContactListCache.getInstance().save(list);

								gotoSetCustomRingtone(name, path);
							} else {
								Toast.makeText(CreateWorkActivity.this, "未获取到通讯录", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			});
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					fetcherHelper.cancel();
				}
			});
			dialog.show();
			Toast.makeText(CreateWorkActivity.this, "正在读取您的联系人信息", Toast.LENGTH_SHORT).show();

		} else {
			ContactListHelper contacts = new ContactListHelper(cache.getContactList());
			Intent it = new Intent(CreateWorkActivity.this, SetSpecialRingActivity.class);
			it.putExtra("name", name);
			it.putExtra("path", path);
			it.putExtra("contacts", contacts);
			it.putExtra("self_make", true);
			startActivityForResult(it, SET_CUSTOM_RINGTONE_CODE);
		}
	}

	/**
	 * 设为铃音
	 */
	private synchronized void setLocalRing() {
		// Copies the finished MP3 into the ringtone directory and registers it for the chosen
		// type; with a single clip that clip's MP3 is used directly in place of the combined work
		// file.
		FolderMgr.getInstance().ensureRingringDirExist();
		String ringFileDir = FolderMgr.getInstance().getRingringBaseDir();

		String inPath = mVoiceClipsWork.getWorkMP3FilePath();
		if (mVoiceClipsWork.getClipsCount() == 1) {
			inPath = mVoiceClipsWork.getClip(0).getMP3FilePath();
		}
		File f = new File(inPath);
		if (f.exists()) {
			String fileName = formatRingtoneName();
			// Asterisks are stripped, then suffixes are appended on top of each other while the
			// file exists: "a" becomes "a(1)", then "a(1)(2)".
			fileName = fileName.replaceAll("[*]", "");
			File f1 = new File(ringFileDir + fileName + ".mp3");
			int index = 0;
			while (f1.exists()) {
				index++;
				String sufix = "(" + String.valueOf(index) + ")";
				fileName = fileName + sufix;
				f1 = new File(ringFileDir + fileName + ".mp3");
			}

			String outPath = ringFileDir + fileName + ".mp3";
			int failRes = R.string.fail_tip;

			try {
				FileInputStream is = new FileInputStream(inPath);
				FileOutputStream os = null;
				try {
					os = new FileOutputStream(outPath);
					// Copies in 100 KB chunks; the finally block closes both streams even when a
					// read or write fails.
					byte[] buf = new byte[100 * 1024];
					int ret = is.read(buf);
					while (ret > 0) {
						os.write(buf, 0, ret);
						ret = is.read(buf);
					}
				} finally {
					is.close();
					if (null != os) {
						os.close();
					}
				}

				// Type 1 goes to the contact picker, which reports success through
				// onActivityResult; types 0, 2 and 3 are set here and pick their success text.
				boolean b = false;
				int okRes = -1;
				// 类型1为指定联系人铃音
				if (mLocalRingSetType == 1) {
					gotoSetCustomRingtone(fileName, outPath);
				} else {
					switch (mLocalRingSetType) {
					case 0:
						b = RingtoneManagerEnhanced.setRingtone(this, outPath, fileName);
						okRes = R.string.ringtone_success_tip;
						break;
					case 2:
						b = RingtoneManagerEnhanced.setAlarm(this, outPath, fileName);
						okRes = R.string.alarm_success_tip;
						break;
					case 3:
						b = RingtoneManagerEnhanced.setSmsAudio(this, outPath, fileName);
						okRes = R.string.sms_success_tip;
						break;
					}

					if (b) {
						dismissWaitDlg();
						mRemindDelTip = false;
						if (mWorkSaveDialog != null) {
							mWorkSaveDialog.notifiedSuccess(getString(okRes));
						}
					} else {
						dismissWaitDlg();
						Toast.makeText(this, failRes, Toast.LENGTH_LONG).show();
					}
				}
			} catch (Exception e) {
				dismissWaitDlg();
				Toast.makeText(this, failRes, Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		} else {
			dismissWaitDlg();
			Toast.makeText(this, "没有找到您要设为彩铃的文件", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享作品
	 */
	private void onClickShare(int type) {
		// The type is set to 4 so formatRingtoneName and postWeiBo use their generic share
		// wording, then the same login and upload path as the other actions follows.
		mLocalRingSetType = 4;

		boolean bExist = SDCardHelper.isExternalStorageAvailableWithTip(this);
		if (!bExist) {
			return;
		}

		mBLIType = THREAD_TAG_SHARE;

		ConfigInfo config = App.getInstance().getConfig();

		if (null == config || config.isNotLogin()) {

			mCondition = -1;

			login();

		} else {

			doUploadAllWorkContent(true);

		}
	}

	/**
	 * Runs in two passes when needed: the first call only starts buildAllWork, and
	 * onBuildWorkSuccess calls it again with show=false so the wait dialog is not shown twice.
	 */
	private void doUploadAllWorkContent(boolean show) {

		boolean needBuild = mVoiceClipsWork.isNeedBuild(2);

		if (show) {
			showWaitDlg(-1, true);
		}

		if (needBuild) {
			IFlytekLog.e("devlog", "作品需要编码MP3");
			mVoiceClipsWork.buildAllWork();
		} else {
			mUploader = new MultiFileUploader();

			// The combined work MP3 is uploaded first; the loop then adds each recorded clip's
			// (type 2) MP3 separately.
			mUploader.addFile(mVoiceClipsWork.getWorkMP3FilePath());

			for (int i = 0; i < mVoiceClipsWork.getClipsCount(); i++) {

				VoiceClip clip = mVoiceClipsWork.getClip(i);

				// 录音片段需要单独上传
				if ((null != clip) && (clip.getType() == 2)) {
					mUploader.addFile(clip.getMP3FilePath());
				}
			}

			mUploader.setListener(this);

			try {

				// An IOException here is the only synchronous failure; errors during the transfer
				// arrive in onUploadError.
				mUploader.upload(true, this);

			} catch (IOException e) {
				e.printStackTrace();

				dismissWaitDlg();
				Toast.makeText(this, "作品上传失败，请稍后重试", Toast.LENGTH_SHORT).show();

			}
		}

	}

	/**
	 * If the registration screen opens (return 0), the command and condition are kept so
	 * onActivityResult can re-run the action after registration; otherwise the pending state is
	 * cleared.
	 */
	private void notifyNeedRegRingtone(int type, int cmd) {
		int ret = RegisterBussnessJumpHelper.gotoRegisterActivity(this, type);
		if (ret == 0) {
			mBLIType = cmd;
			mCondition = type;
		} else {
			mBLIType = -1;
			mCondition = -1;
		}
	}

	private void cancelRequest() {
		// mRequestHandler holds whichever request was started last; cancelling it is a no-op when
		// nothing was started.
		if (null != mRequestHandler) {
			mRequestHandler.cancel();
		}
	}

	private void requestSoundCategory() {
		QuerySoundCategoryRequest request = new QuerySoundCategoryRequest();

		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(
				new IFlytekHttpRequestInvoker.WaitDialogHandler() {
					@Override
					public void onShowWaitDialog() {
						showWaitDlg(30000, true, 0);
					}

					@Override
					public void onDismissWaitDialog() {
						dismissWaitDlg();
					}
				});
		// The reply comes back as request type 120 and goes to requestSoundList.
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);
		showWaitDlg(invoker.getTimeout(), true, 0);
	}

	private void requestSoundList(final QuerySoundCategoryResult result) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Caches the categories and requests the sound list (type 121) for the first
				// category only; the wait dialog stays up until onSoundListResult.
				if (result.requestSuccess()) {
					SoundEffectCache.getInstance().setCatgorys(result);
					List<SoundCategory> list = result.getCategoryList();
					if (list.size() > 0) {

						SoundCategory item = list.get(0);

						String id = item.mId;

						QuerySoundListRequest request = new QuerySoundListRequest();

						request.setRequestTypeId(121);

						request.setCategoryId(id);

						mRequestHandler = HttpRequestInvoker.execute(request, CreateWorkActivity.this,
								request.getPostContent(), CreateWorkActivity.this);
					}
				} else {
					dismissWaitDlg();
					Toast.makeText(CreateWorkActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void requestAnchor() {
		QueryAnchorListRequest request = new QueryAnchorListRequest();

		// Asks for the anchor list from offset 0; the reply comes back as type 71 and goes to
		// onAnchorListResult.
		request.setStart(0);

		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(
				new IFlytekHttpRequestInvoker.WaitDialogHandler() {
					@Override
					public void onShowWaitDialog() {
						showWaitDlg(30000, true, 0);
					}

					@Override
					public void onDismissWaitDialog() {
						dismissWaitDlg();
					}
				});
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);
		showWaitDlg(invoker.getTimeout(), true, 0);

	}

	private void requestSetPhoneRing() {
		String setType = null;
		// Maps the local-ring type to the server set type: 0 and 1 send "0", 2 sends "1", 3 sends
		// "2"; requestShareWork sends "3".
		switch (mLocalRingSetType) {
		case 2:
			setType = "1";
			break;
		case 3:
			setType = "2";
			break;
		case 0:
		case 1:
			setType = "0";
			break;
		}
		UploadScriptInfo info = buildUploadScriptInfo();

		MakeAndSetLocalRingRequest request = new MakeAndSetLocalRingRequest();

		request.setUserId(App.getInstance().getConfig().getUserId());
		request.setCaller(App.getInstance().getConfig().getCaller());
		request.setScriptInfo(info);
		request.setSetType(setType);
		request.setDescription(mWorkDesc);
		request.setName(getRequestWorkName());
		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);

	}

	private UploadScriptInfo buildUploadScriptInfo() {
		// Builds one item per clip in play order: recordings send the MP3 size, effects their
		// effect id, and text clips their text and anchor id; the uploaded path from mServePath
		// ties the items to the files.
		UploadScriptInfo info = new UploadScriptInfo();

		info.setPath(mServePath);

		for (int i = 0; i < mVoiceClipsWork.getClipsCount(); i++) {
			VoiceClip clip = mVoiceClipsWork.getClip(i);

			if (null != clip) {

				UploadScriptItem item = new UploadScriptItem();

				switch (clip.getType()) {
				// 录音
				case 2:

					item.setItemType(2);

					String path = clip.getMP3FilePath();

					File f = new File(path);

					long size = f.length();

					item.setFileSize(size);

					break;
				// 音效
				case 3:
					item.setItemType(3);
					item.setItemId(clip.getEffectId());
					break;
				// 文字合成
				case 1:
					item.setItemType(1);
					item.setItemText(clip.getTextContent());
					item.setAnchorId(clip.getAnchorId());
					break;
				}
				info.addItem(item);
			}
		}
		return info;
	}

	private String getRequestWorkName() {
		return formatRingtoneName();
	}

	private void requestShareWork() {
		UploadScriptInfo info = buildUploadScriptInfo();

		MakeAndSetLocalRingRequest request = new MakeAndSetLocalRingRequest();

		// Overrides the request type id to 116 so the reply is routed to onUploadShareResult
		// instead of the local-ring handler.
		request.setRequestTypeId(116);

		request.setUserId(App.getInstance().getConfig().getUserId());
		request.setCaller(App.getInstance().getConfig().getCaller());

		request.setScriptInfo(info);
		request.setSetType("3");
		request.setDescription(mWorkDesc);
		request.setName(getRequestWorkName());
		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);

	}

	private void onSoundListResult(final QuerySoundListResult result) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				if (result.requestSuccess()) {
					// Stores the list under the first category's id, the same id requestSoundList
					// asked for, so onAddSoundClip finds it next time.
					String id = SoundEffectCache.getInstance().getSoundCategoryListResult().getCategoryList().get(0).mId;
					SoundEffectCache.getInstance().put(id, result);
					showSelectSoundDlg();
				} else {
					Toast.makeText(CreateWorkActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void onAnchorListResult(QueryAnchorListResult result) {

		dismissWaitDlg();
		if (!result.requestSuccess()) {

			Toast.makeText(this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();

		} else {

			QueryAnchorListResult anchorResult = result;

			// An empty anchor list is reported as an error and not cached, so the next text clip
			// asks the server again.
			if (anchorResult.getAnchorList().size() > 0) {

				AnchorListCacheV2.getInstance(this).setAnchorList(anchorResult);

				showCreateTextDialog();

			} else {

				Toast.makeText(CreateWorkActivity.this, "返回的主播数量为0", Toast.LENGTH_LONG).show();

			}
		}
	}

	private void onOrderResult(final BaseResult result) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Stops the pending timeout from requestSystemTime before handling the reply.
				mRequestTimeoutHandler.removeCallbacksAndMessages(null);
				dismissWaitDlg();
				if (result.requestSuccess()) {
					onOrderRingtoneSuccess(result);
				} else {

					// Return codes 7010, 7011 and 7019 open registration with conditions 1, 2 and
					// 3 and pending command order (0); 1501 starts caller binding; codes Const
					// marks as unsupported show NoticeMeDialog; anything else shows the server's
					// description.
					String retCode = result.getReturnCode();

					if ("7010".equalsIgnoreCase(retCode)) {
						notifyNeedRegRingtone(1, 0);
					} else if ("7011".equalsIgnoreCase(retCode)) {
						notifyNeedRegRingtone(2, 0);
					} else if ("7019".equalsIgnoreCase(retCode)) {
						notifyNeedRegRingtone(3, 0);

					} else if ("7023".equalsIgnoreCase(retCode)) {
						onRingTipError(result.getReturnDesc());

					} else if ("1501".equalsIgnoreCase(retCode)) {
						onNoCaller();

					} else if (Const.isNotSupportted(retCode)) {

						NoticeMeDialog dlg = new NoticeMeDialog(CreateWorkActivity.this);
						dlg.show();
					} else if ("7038".equals(retCode)) {

						onRingTipError(result.getReturnDesc());

					} else {
						onRingTipError(result.getReturnDesc());
					}

				}
			}
		});

	}

	private void onNoCaller() {
		bindCaller(THREAD_TAG_ORDER);
	}

	public void onRingTipError(final String err) {

		runOnUiThread(new Runnable() {
			public void run() {

				Toast.makeText(CreateWorkActivity.this, err, Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void onOrderRingtoneSuccess(final BaseResult result) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The result is cast to ShareResult, so an order reply must be one; its share URL
				// feeds postWeiBo.
				mRemindDelTip = false;
				if (mWorkSaveDialog != null) {
					mWorkSaveDialog.notifiedSuccess(result.getReturnDesc());
				} else {
					Toast.makeText(CreateWorkActivity.this, result.getReturnDesc(), Toast.LENGTH_LONG).show();
				}
				ShareResult sr = (ShareResult) result;
				postWeiBo(sr);
				UmengManager.analyseEventCount(CreateWorkActivity.this, "set_colorring_success");
			}
		});

	}

	private void onGetSysTimeResult(BaseResult result) {
		GetSysTimeResult gst = (GetSysTimeResult) result;
		// Server time is only needed for the colour-ring order, which sends it in the request.
		switch (mBLIType) {
		case THREAD_TAG_ORDER:
			requestOrderRing(gst);
			break;
		}
	}

	private void requestSystemTime() {
		GetSysTimeRequest request = new GetSysTimeRequest();
		// No wait-dialog handler is given; the dialog from the upload stays up, and the timeout
		// message fires 30 s after the invoker's own timeout unless a reply clears it.
		IFlytekHttpRequestInvoker invoker = new IFlytekHttpRequestInvoker(null);
		mRequestHandler = invoker.execute(request, this, request.getPostContent(), this);
		mRequestTimeoutHandler.sendEmptyMessageDelayed(0, invoker.getTimeout() + 30 * 1000);
	}

	private void requestOrderRing(GetSysTimeResult gst) {
		// Resets the type to -1 so formatRingtoneName uses the colour-ring prefix and postWeiBo
		// labels the post as a colour ring.
		mLocalRingSetType = -1;
		String time = gst.getSysTime();
		UploadScriptInfo info = buildUploadScriptInfo();

		MakeAndSetColorringRequest request = new MakeAndSetColorringRequest();

		request.setUserId(App.getInstance().getConfig().getUserId());
		request.setTime(time);
		request.setScriptInfo(info);
		request.setName(getRequestWorkName());
		request.setDescription(mWorkDesc);

		mRequestHandler = HttpRequestInvoker.execute(request, this, request.getPostContent(), this);
	}

	private void bindCaller(int type) {
		// Same dialog choice as loginWithCaller, but in bind mode (types 4 and 1) reporting to
		// mPhoneBindListener.
		mBLIType = type;

		String IMSI = PhoneInfoMgr.getInstance(this).getIMSI();
		if (App.getInstance().getConfig().isSupportSMSUpLink(IMSI)) {
			PhoneLoginDialog dlg = null;
			int bindtype = 4;
			dlg = new PhoneLoginDialog(CreateWorkActivity.this, bindtype, null);
			dlg.setBindStatusListener(mPhoneBindListener);

			if (mBLIType == THREAD_TAG_ORDER) {
				dlg.setNormalTypeTip(getString(R.string.phone_login_changetype_normal_settip));
			}

			dlg.show();
		} else {
			InputCallerDialog dlg = new InputCallerDialog(CreateWorkActivity.this, 1, null);
			dlg.setBindStatusListener(mPhoneBindListener);
			dlg.show();
		}
	}

	private PhoneLoginDialog.PhoneBindStatusListener mPhoneBindListener = new PhoneLoginDialog.PhoneBindStatusListener() {

		@Override
		public void onSuccess() {
			bindCallerSuccess();
		}

		@Override
		public void onFailed() {
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onCallerChanged() {

		}

	};

	private void bindCallerSuccess() {

		// Runs the pending action again once the caller is bound; cond -1 needs a login, 1 needs a
		// ringtone user, 2 a DIY user and 3 both, and for 1 and 3 a tip is shown when the service
		// must be opened on the website. Only order and set-ring are re-run here.
		if (mBLIType != -1) {

			int cmd = mBLIType;
			int cond = mCondition;

			mBLIType = -1;
			mCondition = -1;

			ConfigInfo config = App.getInstance().getConfig();

			if (null != config) {
				boolean confirm = false;
				boolean tip = false;
				if (cond == -1) {
					confirm = config.isLogin();
				} else if (cond == 3) {
					confirm = config.isDiyRingUser() && config.isRingtoneUser();
					tip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
				} else if (cond == 2) {
					confirm = config.isDiyRingUser();
				} else if (cond == 1) {
					confirm = config.isRingtoneUser();
					tip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
				} else {
					return;
				}
				if (confirm) {
					switch (cmd) {
					case THREAD_TAG_ORDER:
						onClickOrderRing();
						break;
					case THREAD_TAG_SETRING:
						onClickSetLocalRing(mLocalRingSetType);
						break;
					}
				} else if (tip) {
					Toast.makeText(this, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		}

	}

	private void onMakeAndSetLocalRingResult(final BaseResult result) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				dismissWaitDlg();
				mRequestTimeoutHandler.removeCallbacksAndMessages(null);
				// On success the share post goes out first, then the file is copied locally; 1501
				// binds a caller and re-runs set-ring afterwards.
				if (result.requestSuccess()) {
					ShareResult sr = (ShareResult) result;
					postWeiBo(sr);
					setLocalRing();

				} else {
					String retCode = result.getReturnCode();

					if ("7010".equalsIgnoreCase(retCode)) {
						notifyNeedRegRingtone(1, THREAD_TAG_SETRING);
					} else if ("7011".equalsIgnoreCase(retCode)) {
						notifyNeedRegRingtone(2, THREAD_TAG_SETRING);
					} else if ("7019".equalsIgnoreCase(retCode)) {
						notifyNeedRegRingtone(3, THREAD_TAG_SETRING);
					} else if ("1501".equalsIgnoreCase(retCode)) {
						bindCaller(THREAD_TAG_SETRING);
					} else {
						onRingTipError(result.getReturnDesc());
					}

				}

			}
		});

	}

	private void onUploadShareResult(final BaseResult result) {

		runOnUiThread(new Runnable() {
			public void run() {
				dismissWaitDlg();
				mRequestTimeoutHandler.removeCallbacksAndMessages(null);
				if (result.requestSuccess()) {
					// mRemindDelTip is cleared only when the save dialog is still present,
					// together with its success notice.
					if (mWorkSaveDialog != null) {
						mWorkSaveDialog.notifiedSuccess(getString(R.string.share_success_tip));
						mRemindDelTip = false;
					}

					ShareResult sr = (ShareResult) result;
					postWeiBo(sr);
				} else {
					Toast.makeText(CreateWorkActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onHttpRequestCompleted(final BaseResult result, final int requestTypeId) {

		// Every reply is handled on the UI thread; a null result only shows a busy toast. Type 117
		// is the colour-ring order, 118 the local-ring request and 116 the share.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (null == result) {
					Toast.makeText(CreateWorkActivity.this, getString(R.string.system_busy), Toast.LENGTH_SHORT).show();
				} else {

					switch (requestTypeId) {
					case 71:
						onAnchorListResult((QueryAnchorListResult) result);
						break;
					case 78:
						onGetSysTimeResult(result);
						break;
					case 116:
						onUploadShareResult(result);
						break;
					case 117:
						onOrderResult(result);
						break;
					case 118:
						onMakeAndSetLocalRingResult(result);
						break;
					case 120:
						requestSoundList((QuerySoundCategoryResult) result);
						break;
					case 121:
						onSoundListResult((QuerySoundListResult) result);
						break;

					}
				}
			}
		});
	}

	@Override
	public void onHttpRequestError(int errorCode, int requestTypeId, final String err) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any transport error clears the timeout, hides the wait dialog and shows a
				// generic retry toast.
				mRequestTimeoutHandler.removeCallbacksAndMessages(null);
				dismissWaitDlg();
				Toast.makeText(CreateWorkActivity.this, getString(R.string.network_exception_retry_later),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onBuildWorkError(final int err) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				IFlytekLog.e("devlog", "作品编码失败");
				// Build error 1 is a general build failure, 2 a missing clip file and 3 a lack of
				// storage; other codes only dismiss the dialog.
				switch (err) {
				case 1:

					Toast.makeText(CreateWorkActivity.this, "作品合成出错，请稍后重试", Toast.LENGTH_SHORT).show();
					break;
				case 2:

					Toast.makeText(CreateWorkActivity.this, "未找到相关音频文件，作品合成失败", Toast.LENGTH_SHORT).show();
					break;
				case 3:

					Toast.makeText(CreateWorkActivity.this, getString(R.string.sd_no_storage_tips), Toast.LENGTH_SHORT)
							.show();
					break;

				}
			}
		});

	}

	@Override
	public void onBuildWorkSuccess() {
		IFlytekLog.e("devlog", "作品编码成功");
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 设为本地铃音前检查存储空间是否足够
				if (mBLIType == THREAD_TAG_SETRING) {
					// Before a local ring is set, the MP3 size (the single clip's file when there
					// is one clip) is checked against free SD space, since setLocalRing copies it.
					String inPath = mVoiceClipsWork.getWorkMP3FilePath();
					if (mVoiceClipsWork.getClipsCount() == 1) {
						inPath = mVoiceClipsWork.getClip(0).getMP3FilePath();
					}
					long size = new File(inPath).length();
					if (size > SDCardHelper.getSdCardAvailableSize()) {
						Toast.makeText(CreateWorkActivity.this, "存储空间不足，请清理后重试", Toast.LENGTH_SHORT).show();
						dismissWaitDlg();
						return;
					}
				}
				doUploadAllWorkContent(false);
			}
		});
	}

	@Override
	public void onUploadError(int err) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				Toast.makeText(CreateWorkActivity.this, getString(R.string.network_exception_retry_later),
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onUploadComplete(final UploadScriptResult result) {
		runOnUiThread(new Runnable() {
			public void run() {
				// The server path is stored before dispatch because every follow-up request embeds
				// it through buildUploadScriptInfo.
				if (result.requestSuccess()) {
					mServePath = result.getPath();

					switch (mBLIType) {
					case THREAD_TAG_ORDER:
						requestSystemTime();
						break;
					case THREAD_TAG_SETRING:
						requestSetPhoneRing();
						break;
					case THREAD_TAG_SHARE:
						requestShareWork();
						break;
					}
				} else {
					dismissWaitDlg();
					Toast.makeText(CreateWorkActivity.this, result.getReturnDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private String formatCustomRingtoneSuccessTip(List<ContactInfo> l) {
		String user;
		// Expects at least one contact: one shows that name, more show the first name followed by
		// "... 等".
		if (l.size() == 1) {
			user = l.get(0).mName;
		} else {
			user = l.get(0).mName + "... 等";
		}
		String tip = String.format(getString(R.string.custome_ringtone_success), user);
		return tip;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled login or registration leaves mBLIType set until a
		// later action overwrites it.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case REQUESTCODE_EXAMPLE:
				if (data != null) {
					// Example text chosen on another screen is put into the open text dialog.
					String resultStr = data.getExtras().getString(CREATE_CLIP_TAG);
					if (null != mCreateTextDialog) {
						mCreateTextDialog.setTextContent(resultStr);
					}
				}

				break;
			case SET_CUSTOM_RINGTONE_CODE:
				if (data != null) {
					ContactListHelper contacts = (ContactListHelper) data.getSerializableExtra("contacts");
					if (mWorkSaveDialog != null) {
						mRemindDelTip = false;
						mWorkSaveDialog.notifiedSuccess(formatCustomRingtoneSuccessTip(contacts.mList));
					}
				}
				break;
			case WEIBO_LOG_FOR_SINA:
				onOpenSinaShare();
				break;
			case WEIBO_LOG_FOR_TX:
				onOpenTxShare();
				break;
			default:
				// Re-runs the pending action with the same condition rules as bindCallerSuccess;
				// set-ring restarts the full flow after LOGIN_REQUEST but only copies the file
				// locally after a registration screen, and share is re-run here as well.
				if (mBLIType != -1) {

					int cmd = mBLIType;
					int cond = mCondition;

					mBLIType = -1;
					mCondition = -1;

					ConfigInfo config = App.getInstance().getConfig();

					if (null != config) {
						boolean confirm = false;
						boolean tip = false;
						if (cond == -1) {
							confirm = config.isLogin();
						} else if (cond == 3) {
							confirm = config.isDiyRingUser() && config.isRingtoneUser();
							tip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
						} else if (cond == 2) {
							confirm = config.isDiyRingUser();
						} else if (cond == 1) {
							confirm = config.isRingtoneUser();
							tip = config.isNeedOpenOnOfficeWebsite() && !config.isRingtoneUser();
						} else {
							return;
						}
						if (confirm) {
							switch (cmd) {
							case THREAD_TAG_ORDER:
								onClickOrderRing();
								break;
							case THREAD_TAG_SETRING:
								if (requestCode == LOGIN_REQUEST) {
									onClickSetLocalRing(mLocalRingSetType);
								} else {

									setLocalRing();
								}
								break;
							case THREAD_TAG_SHARE:
								onClickShare(mLocalRingSetType);
								break;
							}
						} else if (tip) {
							Toast.makeText(this, config.getOpenRingTypeDesc(), Toast.LENGTH_SHORT).show();
						}
					}

				}
				break;
			}
		}
	}

	public int getCreaterViewContentWidth() {
		return mCreaterView.getContentWidth();
	}

	// 根据PCM文件大小计算作品总时长（毫秒）
	private int calcAudioTotalDuration() {
		// Derives milliseconds from PCM bytes as 16-bit mono at 16000 Hz: bytes * 8 / 16 gives
		// samples, / 16000 gives seconds; 320000 bytes give 10000 ms. The long arithmetic keeps
		// the * 1000 from overflowing.
		List<String> files = mVoiceClipsWork.getPcmFiles();
		long dataLength = 0;

		for (int i = 0; i < files.size(); i++) {
			File f = new File(files.get(i));

			if (f.exists()) {
				dataLength += f.length();
			}
		}

		return (int) ((dataLength * 8 * 1000 / 16) / 16000);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == mPlayBtn) {
			// The play button toggles: if the player's current item is this work and it is
			// playing, preparing or opening, playback stops; in any other state it starts again
			// from the scroll position.
			boolean bExist = SDCardHelper.isExternalStorageAvailableWithTip(this);
			if (!bExist) {
				return;
			}
			if (mVoiceClipsWork.getClipsCount() <= 0) {

				Toast.makeText(this, "您好像还没有添加段子，点击添加吧", Toast.LENGTH_SHORT).show();

			} else {
				if (getPlayer() != null) {
					PlayableItem item = getPlayer().getCurrentItem();
					if (null != item && item.isTheSameItem(mPcmPlayableItem)) {

						switch (getPlayer().getPlayState()) {
						case PLAYING:
						case PREPARE:
						case OPENING:
							// The scroll position is taken from the player time before stopPlay
							// resets it, so the next play resumes near where it stopped.
							setCreateViewPos();
							releaseWakeLock();
							stopPlay();
							break;
						default:
							playWork();
							break;
						}

					} else {
						playWork();
					}
				}
			}

		} else if (v == mFirstInLayout) {
			mFirstInLayout.setVisibility(View.GONE);
		}

	}

	private void saveHasEnter() {
		// commit() writes the flag at once so hasEntered sees it on the next onCreate.
		SharedPreferences sp = getSharedPreferences(HAS_START_FILE_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(STARTED_KEY, true);
		editor.commit();
	}

	private boolean hasEntered() {
		SharedPreferences sp = getSharedPreferences(HAS_START_FILE_NAME, MODE_PRIVATE);
		return sp.getBoolean(STARTED_KEY, false);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back goes through the same confirm-or-finish logic as the cancel button and is always
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onCancelClick();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onAddVoiceClip() {
		// The add button appends after the last clip.
		showAddClipDialog(mVoiceClipsWork.getClipsCount());
	}

	@Override
	public boolean isActivityPaused() {
		return mIsPaused;
	}

	@Override
	public void onSinaShare(boolean checked) {
		// checked means sharing was on, so it is switched off and remembered; otherwise login or
		// binding is tried before switching it on.
		if (checked) {

			saveWeiboStatus(SINA, false);

			mWorkSaveDialog.setSinaShareAble(false);

		} else {
			onOpenSinaShare();
		}

	}

	@Override
	public void onTxShare(boolean checked) {
		if (checked) {

			saveWeiboStatus(TENCENT, false);

			mWorkSaveDialog.setTxShareAble(false);

		} else {
			onOpenTxShare();

		}
	}

	private void onOpenTxShare() {
		// Not logged in opens the weibo login screen; logged in but not bound opens binding; both
		// return through onActivityResult and land here again.
		if (isLogin()) {
			if (!isTxAble() || !WeiboManager.isTencentWeiboBinded(CreateWorkActivity.this)) {
				bindTxAccount();
			} else {
				saveWeiboStatus(TENCENT, true);
				mWorkSaveDialog.setTxShareAble(true);
			}
		} else {
			loginTxAccount();
		}
	}

	private void onOpenSinaShare() {
		if (isLogin()) {
			if (!isSinaAble() || !WeiboManager.isSinaWeiboBinded(CreateWorkActivity.this)) {
				bindSinaAccount();
			} else {
				saveWeiboStatus(SINA, true);
				mWorkSaveDialog.setSinaShareAble(true);
			}
		} else {
			loginSinaAccount();
		}

	}

	private void loginSinaAccount() {

		Intent intent = new Intent(this, LoginAndBindActivity.class);
		// login_bind_type values used here: 4 Sina login, 3 Sina bind, 2 Tencent login, 1 Tencent
		// bind; 0 is the plain account login.
		intent.putExtra("login_bind_type", 4);
		startActivityForResult(intent, WEIBO_LOG_FOR_SINA);

	}

	private void bindSinaAccount() {
		Intent intent = new Intent(this, LoginAndBindActivity.class);
		intent.putExtra("login_bind_type", 3);
		startActivityForResult(intent, WEIBO_LOG_FOR_SINA);

	}

	private void loginTxAccount() {
		Intent intent = new Intent(this, LoginAndBindActivity.class);
		intent.putExtra("login_bind_type", 2);
		startActivityForResult(intent, WEIBO_LOG_FOR_TX);

	}

	private void bindTxAccount() {

		Intent intent = new Intent(this, LoginAndBindActivity.class);
		intent.putExtra("login_bind_type", 1);
		startActivityForResult(intent, WEIBO_LOG_FOR_TX);

	}

	private boolean isLogin() {
		ConfigInfo config = App.getInstance().getConfig();

		return config != null ? config.isLogin() : false;
	}

	private void saveWeiboStatus(String tag, boolean open) {
		SharedPreferences settings = getSharedPreferences(STATUS_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(tag, open);
		editor.commit();
	}

	private boolean loadWeibostatus(String id) {
		SharedPreferences settings = getSharedPreferences(STATUS_FILE, Context.MODE_PRIVATE);
		// A key never written counts as enabled.
		boolean open = settings.getBoolean(id, true);
		return open;
	}

	private void postWeiBo(ShareResult result) {
		// Posts only when the server returned a non-blank share URL; the post label comes from
		// mBLIType and then mLocalRingSetType, and each platform gets a post only if enabled
		// locally and present on the account.
		ConfigInfo config = App.getInstance().getConfig();
		if (config != null) {
			AccountInfo account = config.getAccountInfo();
			if (account != null) {
				String content = formatWeiBoContent(result);
				if (content != null) {
					String createType;
					if (mBLIType == THREAD_TAG_ORDER) {
						createType = "彩铃";
					} else if (mLocalRingSetType == 0 || mLocalRingSetType == 1) {
						createType = "来电铃音";
					} else if (mLocalRingSetType == 2) {
						createType = "闹铃";
					} else if (mLocalRingSetType == 3) {
						createType = "短信音";
					} else {
						createType = "铃音";
					}
					String desc = "";
					if (!"".equalsIgnoreCase(mWorkDesc.trim())) {
						desc = String.format("“%s”", mWorkDesc.trim());
					}
					content = String.format(getString(R.string.share_wbcontent_createring), desc,
							getString(R.string.app_name), createType, formatRingtoneName(), content);

					if (loadWeibostatus(TENCENT) && account.isTencentExist()) {
						WeiboManager.getInstance().postTencentWeiBo(CreateWorkActivity.this, content,
								new ShareTask.ShareContentListener() {

									@Override
									public void onShareContentSuccess(String arg0) {
									}

									@Override
									public void onShareContentStart(String arg0) {
									}

									@Override
									public void onShareContentFailed(String arg0) {

									}

									@Override
									public void onShareAccessTokenExpired(String arg0) {
										// An expired token marks that platform unbound and tells
										// the user; success, start and failure are ignored.
										String weibo = getString(R.string.tencent_weibo);
										WeiboManager.saveTencentWeiboStatus(CreateWorkActivity.this, false);
										Toast.makeText(
												CreateWorkActivity.this,
												String.format(getString(R.string.weibo_accesstoken_expired), weibo),
												Toast.LENGTH_LONG).show();
									}
								});
					}

					if (loadWeibostatus(SINA) && account.isSinaExist()) {
						WeiboManager.getInstance().postSinaWeiBo(CreateWorkActivity.this, content,
								new ShareTask.ShareContentListener() {

									@Override
									public void onShareContentSuccess(String arg0) {
									}

									@Override
									public void onShareContentStart(String arg0) {
									}

									@Override
									public void onShareContentFailed(String arg0) {

									}

									@Override
									public void onShareAccessTokenExpired(String arg0) {
										String weibo = getString(R.string.sina_weibo);
										WeiboManager.saveSinaWeiboStatus(CreateWorkActivity.this, false);
										Toast.makeText(
												CreateWorkActivity.this,
												String.format(getString(R.string.weibo_accesstoken_expired), weibo),
												Toast.LENGTH_LONG).show();
									}
								});
					}
				}
			}
		}
	}

	private String formatWeiBoContent(ShareResult result) {
		if (null != result) {
			// Returns the share URL when it has text; null tells postWeiBo not to post.
			if (null != result.mShareUrl && result.mShareUrl.trim().length() > 0) {
				return result.mShareUrl;
			}
		}
		return null;
	}

	@Override
	public void onEnterMyCenter() {
		// Sets a static flag on MenuActivity and returns RESULT_OK so the caller goes to the
		// user's own page.
		mWorkSaveDialog.dismiss();
		MenuActivity.mGoToMyPage = true;
		Intent intent = new Intent(this, MenuActivity.class);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onEnterDym() {
		mWorkSaveDialog.dismiss();
		finish();
	}

	private String formatRingtoneName() {
		// A null, empty or blank work name is replaced by a type prefix, the date as eight digits
		// (year, month, day) in GMT+8, and the account nickname.
		String ret = mWorkName == null || mWorkName.equalsIgnoreCase("") || mWorkName.trim().equalsIgnoreCase("") ? null
				: mWorkName;
		if (ret == null) {
			Time t = new Time("GMT+8");
			t.setToNow();
			// 取得系统时间。
			int year = t.year;
			// Time.month counts from 0, hence the +1.
			int month = t.month + 1;
			int date = t.monthDay;

			String time = String.format("%1$04d%2$02d%3$02d", year, month, date);

			String nickName = "";
			ConfigInfo config = App.getInstance().getConfig();
			if (null != config) {
				AccountInfo info = config.getAccountInfo();
				if (null != info) {
					nickName = info.formatNickName();
				}
			}
			if (nickName == null) {
				nickName = "";
			}
			String prefix;
			switch (mLocalRingSetType) {
			case -1:
				prefix = "自制彩铃";
				break;
			case 2:
				prefix = "自制闹铃";
				break;
			case 1:
			case 0:
				prefix = "自制来电";
				break;
			case 3:
				prefix = "自制短信音";
				break;
			default:
				prefix = "自制铃音";
			}
			ret = String.format("%1$s%2$s%3$s", prefix, time, nickName);
			ret = ret.trim();
		}
		return ret;
	}
}
