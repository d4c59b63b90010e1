/*
 * Records microphone audio for up to a minute into a raw PCM file, lets the user hear it, and on
 * save encodes it to MP3 before returning to the caller. Tapping the control button starts a
 * PCMRecoder whose onRecordData callbacks append bytes to mRecordFileIs, while TimerHandler ticks
 * once a second into onTimer to show a countdown and stop at sixty seconds. stopRecord closes the
 * recorder, timer and stream, and can hand the PCM file to the shared PlayerService, whose
 * broadcasts reach PlayerEventReceiver. Saving runs MyMP3ProcThread; its successful exit is passed
 * through mHandler to onCreatRecordComplete, which sets the result and finishes. A phone-call
 * listener blocks new recordings and stops the current one while a call is ringing or active.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PcmMusicItem;
import com.iflytek.recoder.PCMRecoder;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.IFlytekLog;
import com.iflytek.utility.MyMP3ProcThread;
import com.iflytek.utility.SDCardHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 全新录音界面
 */
public class CreateNewRecordActivity extends BaseCreateActivity implements
		PCMRecoder.OnPCMRecorderEventListener, View.OnClickListener,
		MyMP3ProcThread.OnThreadExitListener, DialogInterface.OnCancelListener {

	/**
	 * Encoder format: 16-bit samples, 8000 Hz, one channel; the mono and 16-bit values are also
	 * given to the PCM play item.
	 */
	private static final int MP3_ENCODER_BITS = 16;
	private static final int MP3_ENCODER_SAMPLE = 8000;
	private static final int MP3_ENCODER_CHANNEL = 1;

	private static final int PCM_PLAYER_BITS_PER_SAMPLE = 16;

	/**
	 * Time in milliseconds for one full turn of the recording animation.
	 */
	private static final int ANIM_DURATION = 3000;

	/**
	 * MP3编码线程
	 */
	private MyMP3ProcThread mEncodeThread = null;

	private ImageView mRecordAnimIv;
	private ImageButton mRecordCtrlIV;
	private TextView mActivityTitle;
	private TextView mTimeTipTv;

	private RelativeSizeSpan mRelativeSizeSpan = null;
	private StyleSpan mStyleSpan = null;

	/**
	 * 正在通话时无法保存或审听
	 */
	private boolean mIsCalling = false;

	private PlayPhoneCallListener mPhoneCallListener;

	/**
	 * Set when a running encode thread is cancelled so that a new one is started from onThreadExit
	 * once the old one reports its cancellation.
	 */
	private boolean mStartNewThread = false;

	/**
	 * 播放监听
	 */
	private PlayerEventReceiver mPlayerEventListener;

	/**
	 * PCM数据文件
	 */
	public static final String PCM_FILE_NAME = "pcm_file_name";

	/**
	 * 录音文件输出流
	 */
	private FileOutputStream mRecordFileIs;
	/**
	 * 录音对象
	 */
	private PCMRecoder mRecorder;

	private RotateAnimation mRecordAnim;

	private TimerHandler mTimer;

	// 当前是否正在录音
	private boolean mRecording = false;

	private static final String PCM_PLAYITEM_ID = "record_pcm";
	/**
	 * PCM播放对像
	 */
	private PcmMusicItem mPCMPlayItem;

	/**
	 * Runs mDelayRunnable, which stops the recording and plays it back.
	 */
	private Handler mDelayHandler = new Handler();

	private Runnable mDelayRunnable = new Runnable() {
		@Override
		public void run() {
			stopRecord(true);
		}
	};

	/**
	 * Created with no looper argument, so it binds to the thread that builds the activity;
	 * onThreadExit posts here so the result is set and the activity finished on that thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			onCreatRecordComplete();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addContentView(R.layout.create_new_record_activity);
		// The file name from the caller is kept in the base-class field mFileName.
		mFileName = getIntent().getStringExtra(PCM_FILE_NAME);
		mPhoneCallListener = new PlayPhoneCallListener();
		TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

		// 监听电话状态
		telMgr.listen(mPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);

		// The receiver is registered before the view exists; it only acts once mPCMPlayItem has
		// been set by playback.
		registerPlayerEvent();
		initView();
		setUninitState();
	}

	@Override
	protected void onPause() {
		// Leaving the screen stops the recording without playing it, so the recorder and file
		// stream are released.
		super.onPause();
		if (mRecording) {
			stopRecord(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterPlayerEvent();
		TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telMgr.listen(mPhoneCallListener, PhoneStateListener.LISTEN_NONE);
		PlayerService player = getPlayer();
		if (player != null) {
			PlayableItem item = player.getCurrentItem();
			// The shared player is stopped only when it is playing this screen's PCM item, leaving
			// other items untouched.
			if (item != null && item.isTheSameItem(mPCMPlayItem)) {
				player.stop();
			}
		}
	}

	private synchronized void deleteMP3File() {
		File file = new File(this.getMP3FilePath());
		if (file.exists()) {
			file.delete();
		}
	}

	private synchronized void deletePCMFile() {
		File file = new File(this.getPCMFilePath());
		if (file.exists()) {
			file.delete();
		}
	}

	private void initView() {
		mRecordAnimIv = (ImageView) this.findViewById(R.id.record_anim);
		mRecordCtrlIV = (ImageButton) this.findViewById(R.id.record_start);
		mRecordCtrlIV.setOnClickListener(this);
		mTimeTipTv = (TextView) this.findViewById(R.id.recorder_time_tip);
		// The tip stays hidden here; setUninitState makes it invisible and onTimer shows it only
		// during the last seconds.
		setTimeTip("9");

		initRecordAnim();
	}

	/**
	 * 初始化录音动画
	 */
	private void initRecordAnim() {
		LinearInterpolator lin = new LinearInterpolator();
		// Pivot at half the width and height, so the view spins about its own center; the linear
		// interpolator keeps the speed constant over each 3000 ms turn.
		mRecordAnim = new RotateAnimation(0f, 360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				.5f);
		mRecordAnim.setDuration(ANIM_DURATION);
		mRecordAnim.setRepeatCount(Animation.INFINITE);
		mRecordAnim.setRepeatCount(Animation.INFINITE);
		mRecordAnim.setInterpolator(lin);

	}

	/**
	 * 设置时间提示
	 * 
	 * @param time
	 */
	private void setTimeTip(String time) {
		if (mRelativeSizeSpan == null) {
			mRelativeSizeSpan = new RelativeSizeSpan(1.5f);
		}
		if (mStyleSpan == null) {
			mStyleSpan = new StyleSpan(Typeface.BOLD);
		}
		// "还剩余" is three characters, so the bold, 1.5x span over offsets 3 to 4 covers the first
		// digit of the time; for the single-digit values onTimer passes, e.g. "5", that is the
		// whole number.
		String tip = "还剩余" + time + "秒";
		SpannableString spStr = new SpannableString(tip);
		spStr.setSpan(mStyleSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spStr.setSpan(mRelativeSizeSpan, 3, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTimeTipTv.setText(spStr);

	}

	private void setUninitState() {
		mRecording = false;
		mTimeTipTv.setVisibility(View.INVISIBLE);
		mRecordAnimIv.clearAnimation();
		mRecordCtrlIV.setVisibility(View.VISIBLE);

	}

	private void setRecordingState() {
		mRecording = true;
		mRecordAnimIv.setImageResource(R.drawable.mic_bg);
		mRecordCtrlIV.setVisibility(View.VISIBLE);
		mRecordAnimIv.startAnimation(mRecordAnim);
	}

	/**
	 * 取消录音
	 */
	private void cancelRecord() {
		onCancelClick();
	}

	/**
	 * 确定完成录音
	 */
	private void confirmRecord() {
		// The wait dialog stays up until onCreatRecordComplete dismisses it, or until cancelling
		// it calls onCancel.
		showWaitDlg(-1, true, 0);
		encode();
	}

	private void onCreatRecordComplete() {
		this.dismissWaitDlg();
		stopEncodeThread();
		// The clip handed back refers to the PCM file path, not the MP3 file.
		PCMVoiceClip clip = new PCMVoiceClip(2,
				getPCMFilePath());
		Bundle b = new Bundle();
		b.putSerializable("creat_work", clip);

		Intent i = new Intent(this, CreateWorkActivity.class);
		i.putExtras(b);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	private void encode() {
		// Nothing happens unless the PCM file exists and has data.
		if (checkRecordFile()) {
			deleteMP3File();
			System.gc();
			// An encoder still running is cancelled first; its cancel exit then starts the new
			// thread because mStartNewThread is true.
			if (mEncodeThread != null && mEncodeThread.isAlive()) {
				mEncodeThread.setListener(this);
				mEncodeThread.cancel();
				mStartNewThread = true;
			} else {
				mStartNewThread = false;
				startEncodeThread();
			}
		}
	}

	private void startEncodeThread() {
		mEncodeThread = new MyMP3ProcThread();

		mEncodeThread.setListener(this);
		// Encodes the PCM file into the MP3 path with the mono, 8000 Hz, 16-bit settings above;
		// the listener gets the exit code in onThreadExit.
		mEncodeThread.start(this.getPCMFilePath(), null, null, null,
				getMP3FilePath(), true, 0, MP3_ENCODER_CHANNEL,
				MP3_ENCODER_SAMPLE, MP3_ENCODER_BITS, 0);
	}

	private void stopEncodeThread() {
		// Cleared first so the cancel exit that follows does not start another encode.
		mStartNewThread = false;
		if (mEncodeThread != null) {
			mEncodeThread.cancel();
		}
		System.gc();
	}

	private void registerPlayerEvent() {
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
			this.registerReceiver(mPlayerEventListener, filter);

		}

	}

	private void unRegisterPlayerEvent() {
		if (mPlayerEventListener != null) {
			this.unregisterReceiver(mPlayerEventListener);
			mPlayerEventListener = null;
		}
	}

	/**
	 * Builds a fresh item each time; its fixed ID lets isTheSameItem match it in onDestroy and in
	 * the receiver. The player gets 8000 × 2 = 16000 Hz as the sample rate.
	 */
	private void playRecord(PlayerService player) {
		mPCMPlayItem = new PcmMusicItem();
		mPCMPlayItem.setItemID(PCM_PLAYITEM_ID);
		mPCMPlayItem.setPcmData(getPCMFilePath());
		mPCMPlayItem.setBitsPerSample(MP3_ENCODER_BITS);
		mPCMPlayItem.setChannelCount(MP3_ENCODER_CHANNEL);
		mPCMPlayItem.setSampleRate(MP3_ENCODER_SAMPLE * 2);

		player.play(mPCMPlayItem);

	}

	private void onStartRecord() {
		if (SDCardHelper.isExternalStorageAvailableWithTip(this)) {
			PlayerService player = getPlayer();
			if (player != null) {
				player.stop();
			}
			// Any old recording is removed before startRecord opens a new stream on the same path.
			File f = new File(this.getPCMFilePath());
			if (f.exists()) {
				f.delete();
			}

			try {
				int ret = this.startRecord(f);
				// startRecord returns 0 only when the recorder really started; on -1 the screen
				// stays in its idle state.
				if (ret == 0) {
					setRecordingState();
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onSaveClick() {
		confirmRecord();
	}

	private void prepareRecord() {
		// Both output files are removed and any earlier recording is stopped; this must run before
		// the new stream is opened, since stopRecord closes and clears mRecordFileIs.
		this.deletePCMFile();
		this.deleteMP3File();
		this.stopRecord(false);
	}

	private boolean checkRecordFile() {
		File f = new File(this.getPCMFilePath());
		// A missing file shows a toast, an empty one is deleted silently; both return false.
		if (!f.exists()) {
			Toast.makeText(this, this.getString(R.string.norecordfile),
					Toast.LENGTH_SHORT).show();
		} else {
			if (f.length() <= 0) {
				f.delete();
			} else {
				return true;
			}
		}
		return false;
	}

	private void onTimer(int time) {
		// Elapsed milliseconds become whole seconds; for t from 51 to 59 the tip shows 60 - t,
		// e.g. t = 55 gives "5", and t = 60 stops and plays back.
		int t = time / 1000;
		if (t > 50 && t < 60) {
			int delta = 60 - t;
			mTimeTipTv.setVisibility(View.VISIBLE);

			setTimeTip(delta + "");
		}
		if (t >= 60 && mRecording) {
			stopRecord(true);// 自动停止
		}
	}

	/**
	 * 录音计时器，按固定间隔在界面线程回调 onTimer
	 */
	public class TimerHandler {
		/**
		 * Milliseconds added so far; start resets it to 0, resume keeps it.
		 */
		private int mTime = 0;
		private int mTimeInterval = 1000;
		private Timer mMyTimer;
		private boolean mIsRunning = false;
		private TimerTask mTask;

		public TimerHandler() {

		}

		public void start(int timeInterval) {
			this.cancel();
			mIsRunning = true;
			mTimeInterval = timeInterval;
			mTime = 0;
			mMyTimer = new Timer();
			mTask = new TimerTask() {
				@Override
				public void run() {
					CreateNewRecordActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mTime = mTime + mTimeInterval;
							CreateNewRecordActivity.this.onTimer(mTime);
						}
					});

				}
			};
			// The first run comes with no delay and adds one interval, so after n periods mTime is
			// (n + 1) × interval; with 1000 ms the 60-second stop comes about 59 seconds after
			// start.
			mMyTimer.schedule(mTask, 0, mTimeInterval);
			// Called directly so the screen is updated at time 0 before the first tick.
			CreateNewRecordActivity.this.onTimer(0);
		}

		public void resume() {
			// Does nothing while already running; otherwise counting continues from the stored
			// mTime, and the first tick again comes at once.
			if (!mIsRunning) {
				mIsRunning = true;
				mMyTimer = new Timer();
				mTask = new TimerTask() {
					@Override
					public void run() {
						CreateNewRecordActivity.this
								.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										mTime = mTime + mTimeInterval;
										CreateNewRecordActivity.this
												.onTimer(mTime);
									}
								});

					}
				};
				mMyTimer.schedule(mTask, 0, mTimeInterval);
			}
		}

		public void cancel() {
			// mTask and mMyTimer are set and cleared together, so checking mTask also guards
			// mMyTimer; a second cancel is harmless.
			if (mTask != null) {
				mTask.cancel();
				mTask = null;
				mMyTimer.cancel();
				mMyTimer = null;
			}
			mIsRunning = false;
		}

	}

	private void recycleTimerHandler() {
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	public int startRecord(File target) throws IOException {
		// No recording starts during a call or without external storage; both cases return -1.
		if (!mIsCalling
				&& SDCardHelper.isExternalStorageAvailableWithTip(this)) {
			this.prepareRecord();
			mRecordFileIs = new FileOutputStream(target);
			mRecorder = new PCMRecoder();
			mRecorder.setOnRecodeEventListener(this);
			if (mRecorder.startRecord()) {
				if (mTimer == null) {
					mTimer = new TimerHandler();
				}
				mTimer.start(1000);
				return 0;
			}
			// If the recorder fails to start, the stream just opened is closed so no file handle
			// is left open.
			mRecordFileIs.close();
			mRecordFileIs = null;
		}
		return -1;
	}

	public void stopRecord(boolean playNow) {
		// Safe to call when nothing is recording: each part is released only if it is present.
		mRecording = false;
		this.mRecordAnimIv.clearAnimation();
		if (mRecorder != null) {
			mRecorder.stopRecord();
			mRecorder = null;
		}
		this.recycleTimerHandler();
		if (mRecordFileIs != null) {
			try {
				mRecordFileIs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mRecordFileIs = null;
		}

		PlayerService player = this.getPlayer();
		// Playback starts only when asked for and a player is available.
		if (playNow && player != null) {
			this.playRecord(player);
		}

	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == mRecordCtrlIV) {
			if (!this.mRecording) {
				this.onStartRecord();
			} else {
				// On this one device model the stop, with playback, is posted to run 1000 ms
				// later; on all others it happens at once.
				if ("GT-S6352".equalsIgnoreCase(Build.MODEL)) {
					mDelayHandler.postDelayed(mDelayRunnable, 1000);
				} else {
					stopRecord(true);
				}

			}
		}

	}

	@Override
	protected void onCancelClick() {

	}

	private class PlayPhoneCallListener extends PhoneStateListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// Only the idle state lets startRecord proceed again; a ringing or active call stops a
			// live recording without playing it.
			case TelephonyManager.CALL_STATE_IDLE:
				mIsCalling = false;
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
			case TelephonyManager.CALL_STATE_RINGING:
				mIsCalling = true;
				if (mRecording) {
					stopRecord(false);
				}
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}

	}

	@Override
	public void onThreadExit(Thread thread, boolean cancel, int exitcode,
			int tag) {
		// On a normal exit, codes -1 to -3 show an error toast and 0 hands off to mHandler to
		// finish; any other code does nothing.
		if (!cancel) {
			switch (exitcode) {
			case -3:
			case -2:
			case -1:
				Toast.makeText(CreateNewRecordActivity.this, "编码出现异常错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 0:
				mHandler.sendEmptyMessage(0);
				break;
			}
		} else {
			// A cancel exit starts a new encode only when encode asked for it, not when
			// stopEncodeThread did.
			if (mStartNewThread) {
				this.startEncodeThread();
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the wait dialog stops the encode, so no result is returned.
		if (dialog == mWaitDlg) {
			this.stopEncodeThread();
		}

	}

	@Override
	public void onRecordStart(PCMRecoder recoder) {
		IFlytekLog.e("rec_dev", "开始录音了");
	}

	@Override
	public void onRecordEnd(PCMRecoder recoder) {
		IFlytekLog.e("rec_dev", "录音结束了");

	}

	@Override
	public void onRecordError(PCMRecoder recoder, int err) {
		// Posted to the UI thread so it works from whatever thread the recorder reports on; it
		// shows a toast, stops without playback and cancels the timer.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(CreateNewRecordActivity.this, "录音出错",
						Toast.LENGTH_SHORT).show();
				stopRecord(false);
				CreateNewRecordActivity.this.recycleTimerHandler();
			}
		});
	}

	@Override
	public void onRecordData(PCMRecoder recoder, byte[] data, int datalen) {
		IFlytekLog.e("rec_dev", "正在录音：" + datalen + "字节数据");
		Log.e("record", "录音数据大小" + data.length);
		if (mRecordFileIs != null) {
			try {
				// Only datalen bytes are written, since the buffer may be larger than the data it
				// holds.
				mRecordFileIs.write(data, 0, datalen);
			} catch (IOException e) {
				e.printStackTrace();
				IFlytekLog.e("rec_dev", "写入数据错误");
				// A failed write goes through the same error path as a recorder error, ending the
				// recording.
				this.onRecordError(recoder, -1);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	public class PlayerEventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context c, Intent intent) {

			String action = intent.getAction();
			PlayerService player = CreateNewRecordActivity.this.getPlayer();
			// Broadcasts are ignored unless a player exists and has a current item; actions other
			// than the three below are ignored too.
			if (player == null || action == null) {
				return;
			}
			PlayableItem playItem = player.getCurrentItem();
			if (playItem == null) {
				return;
			}
			if ("com.iflytek.ringdiy.playbackcomplete"
					.equalsIgnoreCase(action)) {
				// When this screen's playback ends, the item is dropped so later broadcasts no
				// longer match it.
				if (playItem.isTheSameItem(mPCMPlayItem)) {
					mPCMPlayItem = null;
					recycleTimerHandler();
				}

			} else if ("com.iflytek.ringdiy.playbackerror"
					.equalsIgnoreCase(action)) {
				// 播放出错 ,结束播放
				if (playItem.isTheSameItem(mPCMPlayItem)) {
					mPCMPlayItem = null;
					recycleTimerHandler();
					Toast.makeText(CreateNewRecordActivity.this, "播放出错",
							Toast.LENGTH_SHORT).show();
				}

			} else if ("com.iflytek.ringdiy.playstatechanged"
					.equalsIgnoreCase(action)) {
				if (playItem.isTheSameItem(mPCMPlayItem)) {
					PlayState state = player.getPlayState();
					// Playing this screen's item resumes the timer from its stored count; pausing
					// cancels it.
					switch (state) {
					case PLAYING:
						if (mTimer != null) {
							mTimer.resume();
						}
						break;
					case PAUSED:
						recycleTimerHandler();
						break;
					default:
						break;
					}
				}

			}

		};
	}

}
