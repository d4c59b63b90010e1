/*
 * Records microphone audio into a raw PCM file with a 60-second cap, then lets the user audition
 * it through a gallery of voice effects and save it. Stopping a recording shows the gallery, and a
 * 500 ms debounced message plays either the raw file or the output of a VoiceChangeThread written
 * to a second PCM file. Saving encodes to MP3 through PCMVoiceClip, then a SampleThread reads the
 * PCM file and passes the resulting bytes to OnRecodClipCreateListener. Timer, recorder and worker
 * callbacks post their view updates through mHandler. The flags mRecording, mRecordComplete and
 * mPlayWhenRecordStop are shared by all of these paths.
 */
package com.iflytek.ringdiyclient.create;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.control.CustomProgressDialog;
import com.iflytek.control.MyAdapterView;
import com.iflytek.control.MyGallery;
import com.iflytek.control.dialog.MyDialog;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PcmMusicItem;
import com.iflytek.recoder.PCMRecoder;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ringdiyclient.helper.FolderMgr;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.SDCardHelper;
import com.iflytek.utility.ScreenDisplayHelper;
import com.iflytek.voicechange.VoiceChangeThread;
import com.iflytek.voicechange.Voicer;
import com.iflytek.voicechange.VoicerListParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 录音类
 * 
 */
public class CreateRecordDialog extends BaseCreateDialog implements
		PCMRecoder.OnPCMRecorderEventListener, MyAdapterView.OnItemSelectedListener,
		VoiceClip.OnVoiceClipCreateListener, VoiceChangeThread.OnVoiceChangeListener,
		SampleThread.OnSampleListener {
	/**
	 * 动画时间
	 */
	private static final int ANIM_DURATION = 3000;

	/**
	 * PCM播放 量化精度
	 */
	private static final int PCM_PLAYER_BITS_PER_SAMPLE = 16;

	/**
	 * PCM播放ItemId
	 */
	private static final String PCM_PLAYITEM_ID = "record_pcm";

	/**
	 * 录音文件名
	 */
	private final static String RECORD_FILE_NAME = "record";

	/**
	 * 默认选中的变声位置
	 */
	private static final int START_POS = 3;

	/**
	 * PCM播放Item
	 */
	private PcmMusicItem mPCMPlayItem = null;

	/**
	 * SD卡弹出监听
	 */
	private BroadcastReceiver _mediaStateChangeRec = new BroadcastReceiver() {
		// 在录音或者播放音频时被去除的处理广播
		public void onReceive(Context context, Intent intent) {
			// The filter is built for ACTION_MEDIA_EJECT only, and the action is checked again
			// here. Clearing mPlayWhenRecordStop means the next gallery selection only re-arms the
			// flag and does not start playback from removed storage.
			IFlytekLog.e("rec_debug", "SD卡被拔出" + intent.getAction());
			if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
				stopRecord();
				setRecordStopState();
				mPlayWhenRecordStop = false;
			}
		}
	};

	/**
	 * Holds the voice-effect gallery. It is hidden while idle or recording and shown only after a
	 * recording stops.
	 */
	private FrameLayout mChangerLayout = null;

	private ImageView mRecordAnimIv = null;

	private ImageButton mRecordStartIv = null;
	private ImageButton mRecordStopIv = null;

	private MyGallery mGallery = null;

	private TextView mTimeTipTv = null;

	/**
	 * Marks which gallery position is highlighted. setUninitState and mChangeHandler keep it in
	 * step with mSelectVoicePos.
	 */
	private VoiceChangeAdapter mAdapter = null;

	private RelativeSizeSpan mRelativeSizeSpan = null;

	private StyleSpan mStyleSpan = null;

	/**
	 * Parsed from R.xml.voice_change. mSelectVoicePos indexes this list, and an entry whose mId is
	 * 0 means the unprocessed recording.
	 */
	private List<Voicer> mVoicers = null;

	/**
	 * Set by PlayPhoneCallListener while a call is ringing or active. startRecord refuses to begin
	 * while it is true.
	 */
	private boolean mIsCalling = false;

	/**
	 * mRecording is true only between setRecordingState and a stop. mRecordComplete becomes true
	 * on any stop, even one that recorded nothing, and together they steer onCancelClicked.
	 */
	private boolean mRecording = false;

	private boolean mRecordComplete = false;

	private PCMRecoder mRecorder = null;

	private RotateAnimation mRecordAnim = null;

	private TimerHandler mTimer;

	/**
	 * Raw microphone capture. mPcmFilePath receives voice-changed output, and mMp3FilePath
	 * receives the encoded result.
	 */
	private String mRecordFilePath = null;

	private String mPcmFilePath = null;

	private String mMp3FilePath = null;
	
	private String mTitle = null;

	private Handler mHandler = new Handler();

	/**
	 * Gallery position of the chosen voice. It is reset to 3 (START_POS) whenever the dialog
	 * returns to its initial state or playback is re-triggered after a stop.
	 */
	private int mSelectVoicePos = -1;

	/**
	 * Swallows one selection event. When it is false, the next onItemSelected only sets it true
	 * instead of scheduling playback, so a programmatic selection after an interrupted recording
	 * plays nothing.
	 */
	private boolean mPlayWhenRecordStop = false;

	private PopupWindow mWindow;

	private PlayerEventReceiver mPlayerEventListener;

	private OnRecodClipCreateListener mListener = null;

	private PCMVoiceClip mPcmVoiceClip = null;

	/**
	 * Receives recorder bytes in onRecordData. It is non-null only between startRecord and
	 * stopRecord, and that null check gates every write.
	 */
	private FileOutputStream mRecordFileIs = null;
	private VoiceChangeThread mVoiceChangThread = null;
	private SampleThread mSampleThread;
	/**
	 * Once set by onSaveClicked, startVoiceChangeThread skips its own wait dialog.
	 */
	private boolean mIsSaveClick = false;
	private OnPauseListener mPauseListener;
	private PlayPhoneCallListener mPhoneCallListener = null;

	// 删除事件
	private Handler mCancelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 is sent by onKey 100 ms after a back-key release. Clearing pending
			// messages there first collapses repeated presses into one cancel.
			switch (msg.what) {
			case 0:
				onCancelClicked();
				break;
			}
		}
	};

	private Handler mChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any message highlights the current selection and starts playback of that voice.
			// Callers clear the queue and send with a 500 ms delay, so rapid gallery scrolling
			// triggers only one processing run.
			mAdapter.setSelectItem(mSelectVoicePos, mGallery);
			prepareVoiceChange();
		}
	};

	/**
	 * Registers three listeners: phone state, player broadcasts and media eject. onDismiss and
	 * unRegisterPlayerEvent release them. fileName names both the voice-changed PCM file and the
	 * MP3 file, while the raw recording always uses the fixed name "record".
	 */
	public CreateRecordDialog(Context c, String title, String fileName, OnPauseListener l) {
		mContext = c;
		mIsSaveClick = false;
		this.mLayoutInf = LayoutInflater.from(c);
		this.mTitle = title;

		/** 录音文件路径 **/
		this.mRecordFilePath = FolderMgr.getInstance().getVoiceClipPcmFilePath(RECORD_FILE_NAME);
		this.mPcmFilePath = FolderMgr.getInstance().getVoiceClipPcmFilePath(fileName);

		/**
		 * 构造MP3路径
		 */
		this.mMp3FilePath = FolderMgr.getInstance().getVoiceClipMp3FilePath(fileName);

		// 来电监听（通话时停止录音）
		mPhoneCallListener = new PlayPhoneCallListener();
		TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);

		registerPlayerEvent(c);

		IntentFilter mediaIntentFilter = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
		mediaIntentFilter.addDataScheme("file");
		mContext.registerReceiver(_mediaStateChangeRec, mediaIntentFilter);
		
		mPauseListener = l;
	}
	
	/**
	 * Cancelling the wait dialog aborts whichever background job it is covering: MP3 encoding or
	 * voice changing.
	 */
	public void onCancel(DialogInterface dialog) {
		if (dialog == mWaitDlg) {
			if (mPcmVoiceClip != null) {
				mPcmVoiceClip.cancel();
			}
			if (mVoiceChangThread != null) {
				mVoiceChangThread.cancel();
			}
		}
	}

	public void setListener(OnRecodClipCreateListener l) {
		mListener = l;
	}

	@Override
	public void onTimeout(CustomProgressDialog dlg, int id) {
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		unRegisterPlayerEvent();
		// Player and eject receivers are released on every dismiss. The phone listener is detached
		// only when the dismissed dialog is a MyDialog, and a dismissed CustomProgressDialog
		// cancels the background jobs instead.
		boolean flag = (dialog instanceof MyDialog);
		if(flag){
			TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
		}else{
			if (dialog instanceof CustomProgressDialog) {
				if (mPcmVoiceClip != null) {
					mPcmVoiceClip.cancel();
				}
				if (mVoiceChangThread != null) {
					mVoiceChangThread.cancel();
				}
			}
		}
	}

	@Override
	protected View initContentView() {
		// Each session starts without leftover output: all three files are deleted before
		// setUninitState puts the views and adapter into their idle layout.
		setDialogTitle(mTitle);
		View v = this.mLayoutInf.inflate(R.layout.create_new_record_activity,
				null);
		this.mRecordAnimIv = (ImageView) v.findViewById(R.id.record_anim);
		this.mRecordStartIv = (ImageButton) v.findViewById(R.id.record_start);
		this.mRecordStartIv.setOnClickListener(this);
		this.mRecordStopIv = (ImageButton) v.findViewById(R.id.record_stop);
		this.mRecordStopIv.setOnClickListener(this);
		this.mRecordStopIv.setVisibility(View.GONE);
		this.mRecordStopIv.setEnabled(false);
		this.mTimeTipTv = (TextView) v.findViewById(R.id.recorder_time_tip);
		this.mChangerLayout = (FrameLayout) v.findViewById(R.id.voice_change_layout);
		this.mGallery = (MyGallery) v.findViewById(R.id.voice_change_chooser);
		try {
			mVoicers = VoicerListParser.parse(R.xml.voice_change, mContext);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mAdapter = new VoiceChangeAdapter(mContext, mVoicers);
		this.mGallery.setAdapter(mAdapter);
		this.mGallery.setOnItemSelectedListener(this);

		// The countdown text is preset even though setUninitState hides it. onTimer makes it
		// visible during the last nine seconds.
		setTimeTip("9");
		initRecordAnim();

		deleteFileOnExist(mMp3FilePath);
		deleteFileOnExist(mPcmFilePath);
		deleteFileOnExist(mRecordFilePath);

		setUninitState();
		return v;
	}

	@Override
	protected void onCancelClicked() {
		// If nothing was recorded and nothing is in progress, the raw file is removed and the
		// dialog closes at once. Otherwise any live recording is stopped without auto-playback,
		// and a popup lets the user discard it or record again.
		if (!mRecording && !mRecordComplete) {
			stopPlay();
			stopRecord();
			deleteFileOnExist(mRecordFilePath);
			dismiss();
		} else {
			if (mRecorder != null && mRecorder.isRecoding()) {
				stopRecord();
				setRecordStopState();
				mPlayWhenRecordStop = false;
			}
			showCancelWindow();
		}
	}

	@Override
	protected void onSaveClicked() {
		// Pending debounced voice-change work is dropped so it cannot start playback or overwrite
		// the PCM output while encoding runs.
		if (mRecording) {
			Toast.makeText(mContext, "请您先停止录音", Toast.LENGTH_SHORT).show();
		} else {
			mChangeHandler.removeCallbacksAndMessages(null);
			if (SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
				mIsSaveClick = true;
				if (getPlayer() != null) {
					getPlayer().stop();
				}
				createPCMVoiceClip();
			}
		}
	}

	protected void handleExitCreate() {
	}

	private void initRecordAnim() {
		LinearInterpolator lin = new LinearInterpolator();
		// Rotates once around the view's centre every ANIM_DURATION ms (3 s), repeating without
		// end at constant speed. setRecordingState starts it, and the stop and reset paths clear
		// it.
		this.mRecordAnim = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		this.mRecordAnim.setDuration(ANIM_DURATION);
		this.mRecordAnim.setRepeatCount(Animation.INFINITE);
		this.mRecordAnim.setRepeatCount(Animation.INFINITE);
		this.mRecordAnim.setInterpolator(lin);
	}

	private void setUninitState() {
		this.mRecording = false;
		this.mRecordComplete = false;
		this.mTimeTipTv.setVisibility(View.INVISIBLE);
		this.mRecordStartIv.setVisibility(View.VISIBLE);
		this.mChangerLayout.setVisibility(View.GONE);
		this.mRecordAnimIv.setImageResource(R.drawable.mic_bg);
		this.mRecordAnimIv.clearAnimation();
		this.mRecordStartIv.setImageResource(R.drawable.btn_start_record);
		this.mRecordStartIv.setEnabled(true);
		this.mRecordStopIv.setVisibility(View.GONE);
		this.mRecordStopIv.setEnabled(false);
		// The literal 3 equals START_POS, so the stored selection matches the highlighted and
		// selected gallery item.
		this.mSelectVoicePos = 3;
		this.mAdapter.setSelectItem(START_POS, this.mGallery);
		this.mGallery.setSelection(START_POS);
	}

	private void setRecordingState() {
		this.mRecording = true;
		this.mRecordComplete = false;
		this.mRecordStartIv.setVisibility(View.GONE);
		this.mRecordStartIv.setEnabled(false);
		this.mRecordStopIv.setVisibility(View.VISIBLE);
		this.mRecordStopIv.setEnabled(true);
		this.mChangerLayout.setVisibility(View.GONE);
		this.mRecordAnimIv.setImageResource(R.drawable.mic_bg_anim);
		this.mRecordStartIv.setImageResource(R.drawable.btn_stop_record);
		this.mRecordAnimIv.startAnimation(mRecordAnim);
	}

	/**
	 * Both record buttons are hidden, so the only way back to recording is the popup's
	 * record-again action, which calls setUninitState.
	 */
	private void setRecordStopState() {
		this.mRecording = false;
		this.mRecordComplete = true;
		this.mRecordAnimIv.clearAnimation();
		this.mRecordAnimIv.setImageResource(R.drawable.mic_bg);
		this.mRecordStartIv.setVisibility(View.GONE);
		this.mRecordStopIv.setVisibility(View.GONE);
		this.mChangerLayout.setVisibility(View.VISIBLE);
		this.mGallery.setSelection(START_POS);
	}

	private void startVoiceChangeThread(int type) {
		stopPlay();
		if (SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
			// Voice changing needs at least as many free bytes as the raw recording. For example,
			// 10 s played back as 16 kHz 16-bit mono is 320000 bytes, so 320000 bytes must be
			// free.
			long sdSpace = SDCardHelper.getSdCardAvailableSize();
			File f = new File(mRecordFilePath);
			if (sdSpace < f.length()) {
				// SD卡空间不足
				Toast.makeText(mContext, mContext.getString(R.string.sd_no_storage_tips), Toast.LENGTH_SHORT).show();
			} else {
				if(!mIsSaveClick){
					showWaitDlg(-1, true, 0);
				}
				mVoiceChangThread = new VoiceChangeThread();
				mVoiceChangThread.setListener(this);
				mVoiceChangThread.start(mRecordFilePath, mPcmFilePath, type);
			}
		}
	}

	/**
	 * Encoding only proceeds if checkRecordFile finds a non-empty raw recording. The old MP3 is
	 * removed first, and the wait dialog appears only after encoding has been started.
	 */
	private void createPCMVoiceClip() {
		if (checkRecordFile()) {
			getPlayer().stop();

			deleteFileOnExist(mMp3FilePath);

			mPcmVoiceClip = new PCMVoiceClip(2, mPcmFilePath);
			mPcmVoiceClip.setListener(this);
			Voicer voicer = mVoicers.get(this.mSelectVoicePos);
			int id = voicer.mId;
			long sdSpace = SDCardHelper.getSdCardAvailableSize();
			// Voicer id 0 encodes straight from the raw recording and needs its full length free.
			// Other voices encode the already voice-changed mPcmFilePath and need a tenth of its
			// length: a 320000-byte file needs 32000 bytes free.
			if (id == 0) {
				File f = new File(mRecordFilePath);
				if (sdSpace < f.length()) {
					Toast.makeText(mContext, mContext.getString(R.string.sd_no_storage_tips), Toast.LENGTH_SHORT).show();
					return;
				}
				mPcmVoiceClip.create(mRecordFilePath, mMp3FilePath);
			} else {
				File f = new File(mPcmFilePath);
				if (sdSpace < f.length() / 10) {
					Toast.makeText(mContext, mContext.getString(R.string.sd_no_storage_tips), Toast.LENGTH_SHORT).show();
					return;
				}
				mPcmVoiceClip.create(null, mMp3FilePath);
			}

			showWaitDlg(-1, true, 0);
		}
	}

	// ===========================Timer===========================
	public class TimerHandler {
		private int mTime = 0;
		private int mTimeInterval = 1000;
		private boolean mIsRunning = false;

		private Timer mMyTimer;
		private TimerTask mTask;

		/**
		 * Any earlier timer is cancelled and the count is reset to 0. onTimer(0) is reported
		 * immediately, and further ticks follow every interval after an initial delay of one
		 * interval.
		 */
		public void start(int interval) {
			cancel();
			mIsRunning = true;
			mTimeInterval = interval;
			mTime = 0;
			mMyTimer = new Timer();
			mTask = new TimerTask() {
				@Override
				public void run() {
					mTime += mTimeInterval;
					onTimer(mTime);
				}
			};
			mMyTimer.schedule(mTask, mTimeInterval, mTimeInterval);
			onTimer(0);
		}

		public void resume() {
			if (!mIsRunning) {
				mMyTimer = new Timer();
				mTask = new TimerTask() {
					@Override
					public void run() {
						mTime += mTimeInterval;
						onTimer(mTime);
					}
				};
				mMyTimer.schedule(mTask, 0, mTimeInterval);
			}
		}

		/**
		 * Safe to call repeatedly: after the first call mTask is null, and only the running flag
		 * is cleared.
		 */
		public void cancel() {
			if (mTask != null) {
				mMyTimer.cancel();
				mTask.cancel();
				mTask = null;
				mMyTimer = null;
			}
			mIsRunning = false;
		}
	}

	private void setTimeTip(String time) {
		if (this.mRelativeSizeSpan == null) {
			this.mRelativeSizeSpan = new RelativeSizeSpan(1.5f);
		}
		if (this.mStyleSpan == null) {
			this.mStyleSpan = new StyleSpan(Typeface.BOLD);
		}
		String tip = "还剩余" + time + "秒";
		SpannableString spStr = new SpannableString(tip);
		// Indices 3 to 4 cover exactly one character after the three-character prefix. That is the
		// single countdown digit: for "9" the '9' is drawn bold at 1.5 times size.
		spStr.setSpan(mStyleSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spStr.setSpan(mRelativeSizeSpan, 3, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		mTimeTipTv.setText(spStr);
	}

	/**
	 * Converts elapsed ms to whole seconds and counts down from 60. At 51000 ms delta is 9, so "9"
	 * is shown. At 60000 ms delta is 0, so the timer stops and an ongoing recording is stopped and
	 * auto-played. Earlier ticks leave the view unchanged.
	 */
	private void onTimer(final int time) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int t = time / 1000;
				int delta = 60 - t;
				if (delta <= 9 && delta > 0) {
					mTimeTipTv.setVisibility(View.VISIBLE);
					setTimeTip("" + delta);
				} else if (delta == 0) {
					mTimeTipTv.setVisibility(View.INVISIBLE);
					recycleTimerHandler();
					if (mRecording) {
						stopRecord();
						setRecordStopState();
						playRecord();
					}
				}
			}
		});
	}

	/**
	 * Cancels without discarding the TimerHandler, which startRecord reuses on the next recording.
	 */
	private void recycleTimerHandler() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimeTipTv.setVisibility(View.INVISIBLE);
		}
	}

	// ==========================事件区域==========================

	/**
	 * 开始录音
	 */
	private void onStartRecord() {
		// SD卡检查
		if (SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
			PlayerService player = getPlayer();
			if (player != null) {
				player.stop();
			}

			// Starts from an empty file. startRecord opens a new FileOutputStream on this path and
			// a failure is reported by toast only.
			File f = new File(mRecordFilePath);
			if (f.exists()) {
				f.delete();
			}

			try {
				int ret = startRecord(f);
				if (ret == 0) {
					setRecordingState();
				} else {
					Toast.makeText(mContext, "启动录音失败，请稍后重试", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "启动录音失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			} catch (IllegalStateException e) {
				e.printStackTrace();
				Toast.makeText(mContext, "启动录音失败，请稍后重试", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * 延时停止录音
	 */
	private Handler mDelayHandler = new Handler();
	/**
	 * Same stop sequence as the normal stop button, run one second later for one specific device
	 * model.
	 */
	private Runnable mDelayRunnable = new Runnable() {
		@Override
		public void run() {
			stopRecord();
			setRecordStopState();
			playRecord();
		}
	};

	/**
	 * 准备录音临时文件
	 */
	private synchronized void prepareRecord() {
		// Removes the old capture and tears down any previous recorder, timer and stream before
		// startRecord opens new ones.
		File f = new File(mRecordFilePath);
		if (f.exists()) {
			f.delete();
		}
		stopRecord();
	}

	/**
	 * 开始录音
	 * 
	 * @param f
	 *            录音结果保存文件路径
	 * @return 执行结果（0为成功，-1为失败）
	 * @throws IOException
	 *             IO异常
	 */
	public int startRecord(File f) throws IOException {
		// Returns 0 only when no call is active, storage is available and the recorder reports a
		// successful start. In every other case the result is -1, and the timer is started only on
		// success.
		int ret = -1;
		if (!mIsCalling) {
			// SD卡检查
			if (SDCardHelper.isExternalStorageAvailableWithTip(mContext)) {
				prepareRecord();
				mRecordFileIs = new FileOutputStream(f);
				mRecorder = new PCMRecoder();
				mRecorder.setOnRecodeEventListener(this);
				if (mRecorder.startRecord()) {
					if (mTimer == null) {
						mTimer = new TimerHandler();
					}
					mTimer.start(1000);
					ret = 0;
				}
			}
		}
		return ret;
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		// Can be called when nothing is recording. The recorder is stopped before the stream is
		// closed and nulled, and onRecordData stops writing once mRecordFileIs is null.
		IFlytekLog.e("rec_trace", "停止录音");
		this.mRecording = false;
		this.mRecordComplete = true;
		this.mRecordAnimIv.clearAnimation();
		if (mRecorder != null) {
			mRecorder.stopRecord();
			mRecorder = null;
		}

		recycleTimerHandler();
		if (mRecordFileIs != null) {
			try {
				mRecordFileIs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRecordFileIs = null;
		}
	}

	/**
	 * 播放录音
	 */
	private void playRecord() {
		// Resets the selection to the original-voice position and schedules playback 500 ms later
		// through mChangeHandler, replacing any pending request.
		this.mSelectVoicePos = 3;
		mChangeHandler.removeCallbacksAndMessages(null);
		mChangeHandler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * 停止录音
	 */
	public void stopRecordForce() {
		// Acts only if a recorder is still capturing. It then performs the stopRecord teardown
		// plus the stopped-state UI, and suppresses the next selection-triggered playback.
		if (mRecorder != null && mRecorder.isRecoding()) {
			this.mRecording = false;
			this.mRecordComplete = true;
			this.mRecordAnimIv.clearAnimation();
			if (mRecorder != null) {
				mRecorder.stopRecord();
				mRecorder = null;
			}

			recycleTimerHandler();
			if (mRecordFileIs != null) {
				try {
					mRecordFileIs.close();
					IFlytekLog.e("rec_trace", "停止录音成功");
				} catch (IOException e) {
					IFlytekLog.e("rec_trace", "停止录音出现异常");
					e.printStackTrace();
				}

				mRecordFileIs = null;
			}

			setRecordStopState();
			mPlayWhenRecordStop = false;
		}
	}

	/**
	 * 准备播放录音，先检查录音文件是否有效
	 * <p>
	 * 原声直接播放，否则先进行变声
	 * 
	 */
	private synchronized void prepareVoiceChange() {
		// A missing or empty raw file only produces a toast. Otherwise id 0 plays the raw file
		// directly, and any other id deletes the stale output and starts a VoiceChangeThread whose
		// result is played in onVoiceChangeSuccess.
		File f = new File(this.mRecordFilePath);
		if (!f.exists()) {
			Toast.makeText(mContext, "未找到有效录音文件", Toast.LENGTH_SHORT)
					.show();
		} else if (f.length() <= 0) {
			Toast.makeText(mContext, "未找到有效录音文件", Toast.LENGTH_SHORT)
					.show();
		} else {
			Voicer voicer = mVoicers.get(this.mSelectVoicePos);
			int id = voicer.mId;
			if (id == 0) {
				playPCMItem(getPlayer(), this.mRecordFilePath);
			} else {
				File file = new File(mPcmFilePath);
				if (file.exists()) {
					file.delete();
				}
				startVoiceChangeThread(id);
			}
		}
	}

	/**
	 * 播放pcm数据
	 * 
	 * @param player
	 *            播放器
	 * @param pcm
	 *            pcm的路径
	 */
	private void playPCMItem(PlayerService player, String pcm) {
		// The file is played as 16-bit, mono, 16000 Hz PCM. The fixed item id lets
		// PlayerEventReceiver recognise completions and errors for this dialog's playback through
		// isTheSameItem.
		if (SDCardHelper.isExternalStorage_MOUNTED(mContext) && pcm != null) {
			if (player == null) {
				player = getPlayer();
			}

			mPCMPlayItem = new PcmMusicItem();
			mPCMPlayItem.setItemID(PCM_PLAYITEM_ID);
			mPCMPlayItem.setPcmData(pcm);
			mPCMPlayItem.setBitsPerSample(PCM_PLAYER_BITS_PER_SAMPLE);
			mPCMPlayItem.setChannelCount(1);
			mPCMPlayItem.setSampleRate(16000);

			if (player != null) {
				player.stop();
				player.play(mPCMPlayItem);
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stopPlay() {
		PlayerService player = getPlayer();
		if (player != null) {
			player.stop();
		}
	}

	/**
	 * 注册播放事件消息
	 * 
	 * @param c
	 *            上下文
	 */
	private void registerPlayerEvent(Context c) {
		// Registers only once per instance. Of these actions, PlayerEventReceiver acts only on
		// playback-complete and playback-error.
		if (mPlayerEventListener == null) {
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

	public void onClick(View v) {
		// Base-class click handling runs first, then the record buttons are handled here.
		super.onClick(v);
		if (v == mRecordStartIv) {
			onStartRecord();
		} else if (v == mRecordStopIv) {
			// One device model has its stop deferred by one second through mDelayHandler. All
			// others stop, switch UI and schedule playback at once.
			if ("GT-S6352".equalsIgnoreCase(Build.MODEL)) {
				mDelayHandler.postDelayed(mDelayRunnable, 1000);
			} else {
				stopRecord();
				setRecordStopState();
				playRecord();
			}
		}
	}

	/**
	 * Each receiver is nulled after unregistering, so repeated calls skip it. Unregistering the
	 * same receiver twice would throw IllegalArgumentException.
	 */
	public void unRegisterPlayerEvent() {
		if (mPlayerEventListener != null) {
			mContext.unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}

		if (_mediaStateChangeRec != null) {
			mContext.unregisterReceiver(_mediaStateChangeRec);
			_mediaStateChangeRec = null;
		}
	}

	// ===========================BroadcastReceiver===========================

	public class PlayerEventReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			// Ignores broadcasts unless a player exists and its current item is the PCM item this
			// dialog started. Both handled outcomes release that item and cancel the timer.
			String action = intent.getAction();
			PlayerService player = getPlayer();
			if (player == null || action == null) {
				return;
			}
			PlayableItem playItem = player.getCurrentItem();
			if (playItem == null) {
				return;
			}
			if ("com.iflytek.ringdiy.playbackcomplete".equalsIgnoreCase(action)) {
				if (playItem.isTheSameItem(mPCMPlayItem)) {
					mPCMPlayItem = null;
					recycleTimerHandler();
				}
			} else if ("com.iflytek.ringdiy.playbackerror".equalsIgnoreCase(action)) {
				if (playItem.isTheSameItem(mPCMPlayItem)) {
					mPCMPlayItem = null;
					recycleTimerHandler();
					Toast.makeText(mContext, "播放出错", Toast.LENGTH_SHORT).show();
				}
			} else if ("com.iflytek.ringdiy.playstatechanged"
					.equalsIgnoreCase(action)) {
			}
		}
	}

	// ===========================OnRecodeEventListener===========================

	public void onRecordStart(PCMRecoder recoder) {
	}

	public void onRecordEnd(PCMRecoder recoder) {
	}

	/**
	 * Also called from onRecordData when a write fails. Runs on the main thread and returns the
	 * dialog to its initial state, as if nothing had been recorded.
	 */
	public void onRecordError(PCMRecoder recoder, int err) {
		mHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(mContext, "录音出错", Toast.LENGTH_SHORT).show();
				stopRecord();
				setUninitState();
				recycleTimerHandler();
			}
		});
	}

	/**
	 * Storage is re-checked for every buffer. A state of 0 appends the bytes to the raw file. Any
	 * other state stops recording on the main thread, but only state 1 shows the out-of-space
	 * toast.
	 */
	public void onRecordData(PCMRecoder recoder, final byte[] data,
			final int length) {
		IFlytekLog.e("rec_debug", "正在录音：" + length + "字节数据");
		final int sdCardState = SDCardHelper.isExternalStorageAvailableAtRecord(mContext);
		if (sdCardState != 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (mRecorder != null) {
						if (sdCardState == 1) {
							Toast.makeText(mContext, R.string.sd_no_storage_tips, Toast.LENGTH_LONG).show();
						}
						stopRecord();
						setRecordStopState();
						mPlayWhenRecordStop = false;
					}
				}
			});
		} else if (mRecordFileIs != null) {
			try {
				mRecordFileIs.write(data, 0, length);
			} catch (IOException e) {
				e.printStackTrace();
				IFlytekLog.e("rec_debug", "写入数据错误0");
				onRecordError(recoder, -1);
			} catch (NullPointerException e) {
				e.printStackTrace();
				IFlytekLog.e("rec_debug", "写入数据错误1");
			} catch (Exception e) {
				e.printStackTrace();
				IFlytekLog.e("rec_debug", "写入数据错误2");
			} catch (Throwable e) {
				e.printStackTrace();
				IFlytekLog.e("rec_debug", "写入数据错误3");
			}
		}
	}

	// ===========================OnItemSelectedListener===========================

	@Override
	public void onItemSelected(MyAdapterView<?> parent, View view, int position,
			long id) {
		// The position is always stored. Playback is scheduled only when mPlayWhenRecordStop was
		// already armed and the hosting screen is not paused, again debounced by 500 ms.
		mSelectVoicePos = position;
		if (!mPlayWhenRecordStop) {
			mPlayWhenRecordStop = true;
		} else if (mPauseListener == null || !mPauseListener.isActivityPaused()){ // Activity 被挂起不再处理
			mChangeHandler.removeCallbacksAndMessages(null);
			mChangeHandler.sendEmptyMessageDelayed(0, 500);
		}
	}

	@Override
	public void onNothingSelected(MyAdapterView<?> parent) {
	}

	@Override
	public void onCreateComplete() {
		// Once MP3 encoding completes, mPcmFilePath is sampled over the clip's duration at the
		// screen width. mContext must be an Activity for the screen lookup cast.
		mSampleThread = new SampleThread();
		ScreenDisplayHelper.ScreenParam sp = ScreenDisplayHelper.getScreenInfo((Activity) mContext);
		mSampleThread.setListener(this);
		mSampleThread.start(this.mPcmFilePath, this.mPcmVoiceClip.getDuration(), sp.mWidth);
		dismissWaitDlg();
	}

	@Override
	public void onCreateError(int err) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				Toast.makeText(mContext, "音频处理出错", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Receives the encoded clip together with the bytes produced by SampleThread.
	 */
	public interface OnRecodClipCreateListener {
		void onSaveRecordClip(PCMVoiceClip record, byte[] data);
	}

	/**
	 * 检查录音文件
	 * 
	 * @return true 为有效文件
	 */
	private synchronized boolean checkRecordFile() {
		// A missing file produces a toast. A zero-length file is deleted and rejected without one,
		// and only a non-empty file passes.
		boolean ret = false;
		File f = new File(this.mRecordFilePath);
		if (!f.exists()) {
			Toast.makeText(mContext,
					mContext.getString(R.string.norecordfile), Toast.LENGTH_SHORT)
					.show();
		} else if (f.length() <= 0) {
			f.delete();
		} else {
			ret = true;
		}
		return ret;
	}

	private synchronized void deleteFileOnExist(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * The popup is built once and reused. Its discard button deletes all three files and closes
	 * the dialog, while its record-again button resets the UI and deletes the files but keeps the
	 * dialog open.
	 */
	private void showCancelWindow() {
		if (this.mWindow == null) {
			View v = LayoutInflater.from(mContext).inflate(
					R.layout.record_cancel_window, null);
			Button cancel = (Button) v.findViewById(R.id.record_cancel);
			cancel.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					mWindow.setFocusable(false);
					mWindow.dismiss();

					stopPlay();
					stopRecord();
					deleteFileOnExist(mMp3FilePath);
					deleteFileOnExist(mPcmFilePath);
					deleteFileOnExist(mRecordFilePath);
					dismiss();
				}
			});
			Button again = (Button) v.findViewById(R.id.record_again);
			again.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					mWindow.setFocusable(false);
					mWindow.dismiss();

					stopPlay();
					stopRecord();
					setUninitState();
					deleteFileOnExist(mMp3FilePath);
					deleteFileOnExist(mPcmFilePath);
					deleteFileOnExist(mRecordFilePath);
				}
			});

			this.mWindow = new PopupWindow(v, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			this.mWindow.setContentView(v);
			this.mWindow.setBackgroundDrawable(mContext.getResources()
					.getDrawable(R.drawable.transparent_background));
			this.mWindow.setOutsideTouchable(true);
		}
		// Positioning is posted so mCancelBtn's screen location is read on the main thread after
		// pending layout.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				int[] loc = new int[2];
				mCancelBtn.getLocationOnScreen(loc);
				int x = loc[0];
				// Places the popup's top-left corner directly below the cancel button's
				// bottom-left corner.
				int y = loc[1] + mCancelBtn.getHeight();
				mWindow.showAtLocation(mCancelBtn, Gravity.LEFT | Gravity.TOP,
						x, y);
				mWindow.setFocusable(true);
			}
		});
	}

	@Override
	public void onVoiceChangeError(final String errDesc) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				Toast.makeText(mContext, errDesc, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onVoiceChangeSuccess(final String filePath) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				playPCMItem(getPlayer(), filePath);
			}
		});
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only the back-key release is handled, and returning true consumes it. The 100 ms delayed
		// message runs onCancelClicked once, even after several quick presses.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			mCancelHandler.removeCallbacksAndMessages(null);
			mCancelHandler.sendEmptyMessageDelayed(0, 100);
			ret = true;
		}
		return ret;
	}

	@Override
	public void onSampleComplete(final byte[] buf) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismissWaitDlg();
				if (mListener != null) {
					deleteFileOnExist(mRecordFilePath);
					mListener.onSaveRecordClip(mPcmVoiceClip, buf);
				}
				dismiss();
			}
		});
	}

	@Override
	public void onSampleError() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(mContext, "音频处理出错", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * A ringing or active call blocks new recordings through mIsCalling and stops an ongoing one
	 * without auto-playback. Returning to idle allows recording again.
	 */
	private class PlayPhoneCallListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				mIsCalling = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				mIsCalling = true;
				if (mRecording) {
					stopRecord();
					setRecordStopState();
					mPlayWhenRecordStop = false;
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
	
	/**
	 * Lets the host report whether its screen is paused, so gallery selections made while paused
	 * start no playback.
	 */
	public interface OnPauseListener {
		public boolean isActivityPaused();
	}
}
