/*
 * Push-to-talk voice search panel. Releasing the mic button starts a SpeechRecognizer session, and
 * the recognizer's callbacks post messages to mHandler. The handler methods move mCurState through
 * idle, recording and waiting_result, and update the tip texts, the spinner and the
 * RecordSurfaceView waves. A result string is parsed into a SearchRingResult and handed to the
 * SpeechSearchListener when it holds rings. Failure paths end in setErrorStatus, which shows a
 * message and the retry tip. The host must call setStartRecord(true) before a press can start
 * listening, and setBackPress(true) silences later error, end and result callbacks.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.bli.ProtocolClient;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResultParser;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.NetUtils;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

@TargetApi(8)
public class HumSpeechView extends LinearLayout implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * What values for mHandler messages; MSG_Error carries the SDK error code and MSG_Results the
	 * result string in msg.obj.
	 */
	private static final int MSG_VolumeChanged = 0;
	private static final int MSG_Results = 1;
	private static final int MSG_Error = 2;
	private static final int MSG_Wait = 3;
	private static final int MSG_StartRe = 4;
	private static final int MSG_RECOVER_ALL_STATUS = 7;
	private static final int MSG_IAT = 8;
	private static final int MSG_TIME_OUT = 10;
	private static final String TAG = "HumSpeechView";

	public enum SpeakState
	{
		idle, init, recording, waiting_result, has_result // "空闲","初始化", "录音中", "等待结果", "有结果"
	}

	/**
	 * Session state that startRecoginer reads to decide whether a release starts, stops or is
	 * ignored; the handler methods write it, the SDK callbacks do not.
	 */
	private SpeakState mCurState;

	private ImageButton mMic;// 麦克风
	private TextView mTextView;
	private TextView mSubTextView;
	private View mRetryTip;
	private View mCancelBtn;

	private RecordSurfaceView mOutSideCircle;
	private ImageView mWaiting;

	private SpeechRecognizer mIat;
	/**
	 * Set by the host; it must be true for a release in idle to start listening and for error, end
	 * and result callbacks to be delivered.
	 */
	private boolean isStartRecord;
	/**
	 * Cleared on every mic press; while it is true, the recognizer's error, end-of-speech and
	 * result callbacks are dropped.
	 */
	private boolean isBackPress;
	private Animation mRotateAnimationOut;
	private Context mContext;
	public long last_click_time = 0;
	private SpeechSearchListener mSpeechSearchListener;

	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_Results:
				String ret = (String) msg.obj;
				onResults(ret);
				break;
			case MSG_Error:
				Integer code = (Integer) msg.obj;
				onError(code);
				break;
			case MSG_StartRe:
				onBeginningOfSpeech();
				break;
			case MSG_Wait:
				onEndOfSpeech();
				break;
			case MSG_IAT:
				sendSpeechMessage();
				break;
			// Clears the waves and the spinner animation, but leaves the spinner visible and
			// empties both tips, without touching mCurState.
			case MSG_RECOVER_ALL_STATUS:
				clearSurfview();
				stopOutRotationAnimation(mWaiting);
				mWaiting.setVisibility(View.VISIBLE);
				resetTitle();
				break;
			// Posted 30 s after speech ends; it is removed when a result or error arrives, or by
			// any removeCallbacksAndMessages(null).
			case MSG_TIME_OUT:
				onTimeOut();

				break;
			default:
				break;
			}
		}
	};

	public HumSpeechView(Context context)
	{
		this(context, null);
	}

	public HumSpeechView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;

		initView();
		initData();
	}

	private void initData()
	{
		setCurState(SpeakState.idle);
		// The engine is created once per view; mInitListener reports a nonzero init code as the
		// generic error.
		mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
	}

	public void setListener(SpeechSearchListener l)
	{
		mSpeechSearchListener = l;
	}
	private void initView()
	{
		// Inflated with the application context and no parent, then added with WRAP_CONTENT
		// params; findViewById below searches this subtree.
		View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.hum_speech_view, null);
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		mMic = (ImageButton) findViewById(R.id.mic_bg);
		// The mic only gets a touch listener; onTouch starts or stops a session on press and
		// release.
		mMic.setOnTouchListener(this);
		mOutSideCircle = (RecordSurfaceView) findViewById(R.id.mic_out_circle_surfaceview);
		mWaiting = (ImageView) findViewById(R.id.mic_waiting);
		mTextView = (TextView) findViewById(R.id.hum_speech_tip);
		mSubTextView = (TextView) findViewById(R.id.hum_speech_subtip);
		mRetryTip = findViewById(R.id.retry_tip);
		mCancelBtn = findViewById(R.id.cancel_record);
		mCancelBtn.setOnClickListener(this);
		
		// The pivot is the centre of whatever view it is applied to; duration, repeat and
		// interpolator are set each time startRotationAnimation runs.
		mRotateAnimationOut = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mWaiting.setVisibility(View.GONE);
		mRetryTip.setVisibility(View.GONE);
		mSubTextView.setVisibility(View.GONE);
	}

	public void startRecoginer()
	{
		// Checks run in this order: network, then SD card, then state. A failed check shows its
		// error without changing mCurState.
		if (!NetUtils.isNetworkAvailable(mContext))
		{
			setErrorStatus(mContext.getString(R.string.voice_search_network_error));
			return;
		}
		if (!StorageUtils.isSdCardAvailable())
		{
			setErrorStatus(mContext.getString(R.string.voice_search_sdcard_error));
			return;
		}

		SpeakState curStatw = getCurState();
		// While a search is in flight or a result has just arrived, a release is ignored.
		if (curStatw == SpeakState.waiting_result || curStatw == SpeakState.has_result)
		{
			return;
		}

		else if (curStatw == SpeakState.idle && isStartRecord)
		{
			// From idle, a session starts through MSG_IAT only if the host has set isStartRecord;
			// otherwise the release does nothing.
			mHandler.sendEmptyMessage(MSG_IAT);
		}
		else if (curStatw == SpeakState.recording)
		{
			// A release while recording stops the microphone and switches straight to the waiting
			// UI, which also arms the 30-second timeout.
			mIat.stopListening();
			onEndOfSpeech();

		}

	}

	/**
	 * Shared failure display: message text, retry tip, stopped spinner and waves, idle mic
	 * background. It leaves mCurState to the caller.
	 */
	private void setErrorStatus(String string){
		mTextView.setVisibility(View.VISIBLE);
		mTextView.setText(string);
		mSubTextView.setVisibility(View.GONE);
		stopOutRotationAnimation(mWaiting);
		mWaiting.setVisibility(View.GONE);
		mRetryTip.setVisibility(View.VISIBLE);
		
		mOutSideCircle.setmOutSideAnimation(false);
		mOutSideCircle.clearSurface();
		// Fully transparent; this replaces the wave background drawable set when recording began.
		mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
		
		mMic.setBackgroundResource(R.drawable.record_bg);
	}
	private void sendSpeechMessage()
	{
		if (mIat != null)
		{
			// Parameters are reapplied before every session, so the cloud grammar from
			// ProtocolClient is fetched each time.
			setParam();
			int ret = mIat.startListening(mRecognizerListener);

			// A nonzero return shows the generic error, and mCurState stays as it was.
			if (ret != 0)
			{
				setErrorStatus(mContext.getString(R.string.voice_search_other_error));
			}
		}
	}

	public void InterruptEngine()
	{
		// Stops the microphone if it is open, or the pending recognition if a result is awaited.
		// Either way the UI goes to the interrupted state and pending messages, the timeout
		// included, are dropped.
		if (mIat.isListening())
		{
			mIat.stopListening();
		}
		else if (mCurState == SpeakState.waiting_result)
		{
			mIat.stopListening();
		}
		interruptStatus();

	}

	public void destoryEngine()
	{
		if (mIat != null)
		{
			// cancel discards any running session before destroy releases the engine.
			mIat.cancel();
			mIat.destroy();
		}
	}


	/**
	 * Returns to idle quietly: unlike interruptStatus, it leaves the tip text alone and hides the
	 * retry tip.
	 */
	public void ResetAllStatus()
	{
		setCurState(SpeakState.idle);
		mHandler.removeCallbacksAndMessages(null);
		clearSurfview();
		stopOutRotationAnimation(mWaiting);
		mWaiting.setVisibility(View.GONE);
		mMic.setBackgroundResource(R.drawable.record_bg);
		mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
		mRetryTip.setVisibility(View.GONE);
	}

	/**
	 * Same teardown as ResetAllStatus, but it shows the interrupt message and the retry tip.
	 */
	public void interruptStatus()
	{
		setCurState(SpeakState.idle);
		mTextView.setText(R.string.voice_search_interrupt);
		mSubTextView.setVisibility(View.GONE);
		mHandler.removeCallbacksAndMessages(null);
		clearSurfview();
		stopOutRotationAnimation(mWaiting);
		mWaiting.setVisibility(View.GONE);
		mMic.setBackgroundResource(R.drawable.record_bg);
		mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
		mRetryTip.setVisibility(View.VISIBLE);
	}

	public void resetTitle()
	{
		mTextView.setVisibility(View.VISIBLE);
		mSubTextView.setVisibility(View.GONE);
		mTextView.setText("");
		mSubTextView.setText("");
	}

	/**
	 * Maps SDK error codes to messages: 20007 gives the no-speech text, 20001 to 20003 the network
	 * text, and any other code the generic one. The state returns to idle first.
	 */
	public void onError(int err)
	{
		mCurState = SpeakState.idle;

		if (err == 20007)
		{
			setErrorStatus(mContext.getString(R.string.voice_search_no_speech));
		}
		else if (err == 20001 || err == 20002 || err == 20003)
		{
			setErrorStatus(mContext.getString(R.string.voice_search_network_error));
		}
		else
		{
			setErrorStatus(mContext.getString(R.string.voice_search_other_error));
		}
	}

	/**
	 * Runs on MSG_StartRe: marks recording, swaps the spinner for the wave background and starts
	 * the RecordSurfaceView drawing thread.
	 */
	public void onBeginningOfSpeech()
	{
		mCurState = SpeakState.recording;
		// 录音中
		mTextView.setText(R.string.voice_search_recording);
		mSubTextView.setVisibility(View.GONE);
		MyApplication.getInstance().onVoiceRecordStart();
		String bestTitle = null;

		if (StringUtils.isBlank(bestTitle))
		{

			bestTitle = mContext.getString(R.string.voice_search_recording_sub);
		}

		if (bestTitle != null)
		{
			mSubTextView.setText(bestTitle);
		}

		mOutSideCircle.setBackgroundResource(R.drawable.record_wave_bg);
		stopOutRotationAnimation(mWaiting);
		mWaiting.setVisibility(View.GONE);

		// Target 0 starts the volume ring at its minimum radius until onVolumeChanged raises it.
		mOutSideCircle.setTarget(0);

		int radiusSize1 = DensityUtils.dpToPx(75f, mContext);

		// The outer ring starts at 75 dp and is centred on the surface's current size, so the
		// surface must already be laid out.
		mOutSideCircle.drawOutCircleAnination(mOutSideCircle.getWidth() / 2, mOutSideCircle.getHeight() / 2, radiusSize1);

		mRetryTip.setVisibility(View.GONE);
	}

	/**
	 * Also called directly from startRecoginer; both paths leave the view waiting with the spinner
	 * turning.
	 */
	public void onEndOfSpeech()
	{
		mCurState = SpeakState.waiting_result;
		mTextView.setText(R.string.voice_search_searching);
		mSubTextView.setVisibility(View.GONE);
		mOutSideCircle.setmOutSideAnimation(false);
		mOutSideCircle.clearSurface();
		mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
		startRotationAnimation(mWaiting);
		mMic.setBackgroundResource(R.drawable.record_pressed_bg);
		mRetryTip.setVisibility(View.GONE);

		// 30 * 1000 ms. onTimeOut stops the engine and shows the timeout message unless a result
		// or error removes this message first.
		mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 30 * 1000);

	}

	private void onTimeOut()
	{

		if (mIat.isListening())
		{
			mIat.stopListening();
		}
		else if (mCurState == SpeakState.waiting_result)
		{
			mIat.stopListening();
		}

		// Idle lets the next release start a new session.
		mCurState = SpeakState.idle;
		setErrorStatus(mContext.getString(R.string.network_timeout));
	}

	/**
	 * 语音识别回调，结果经由 mHandler 转到主线程处理。
	 * */
	private RecognizerListener mRecognizerListener = new RecognizerListener()
	{

		@Override
		public void onBeginOfSpeech()
		{
			// Not gated by isStartRecord or isBackPress, unlike the error, end and result
			// callbacks.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_StartRe));
		}

		@Override
		public void onError(SpeechError error)
		{
			LogUtils.debug("yudeng", "SpeechError = " + error.getErrorCode());
			// The timeout is cancelled even when the error itself is then dropped.
			mHandler.removeMessages(MSG_TIME_OUT);
			if(isStartRecord() && !isBackPress()){
				mHandler.sendMessage(mHandler.obtainMessage(MSG_Error, error.getErrorCode()));
			}
			
			

		}

		@Override
		public void onEndOfSpeech()
		{

			if(isStartRecord()&& !isBackPress()){
				mHandler.sendMessage(mHandler.obtainMessage(MSG_Wait));
			}
			

		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast)
		{

			String text = results.getResultString();
			LogUtils.debug("yudeng", "search text = " + text);
			// Cancelled before the gate check, so a dropped result still disarms the timeout.
			mHandler.removeMessages(MSG_TIME_OUT);
			if(isStartRecord() && !isBackPress()){
				mHandler.sendMessage(mHandler.obtainMessage(MSG_Results, results.getResultString()));
			}
			

		}

		@Override
		public void onVolumeChanged(int volume)
		{
			LogUtils.debug("yudeng", "volume = " + volume);
			// Writes the ring target directly, without going through mHandler. Dividing by 8 maps
			// the volume onto setTarget's 0 to 20 scale; for example, 80 becomes 10, halfway
			// between the minimum and maximum radius.
			mOutSideCircle.setTarget(volume / 8);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj)
		{
			LogUtils.debug("yudeng", "onEvent sid = " + obj.getString("session_id"));
		}

	};

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener()
	{

		@Override
		public void onInit(int code)
		{
			LogUtils.info(TAG, "SpeechRecognizer init() code = " + code);
			if (code != 0){
				setErrorStatus(mContext.getString(R.string.voice_search_other_error));
			}
			
			
		}
	};

	public void onResults(String results)
	{
		// has_result lasts only until FilterResult sets idle, so after any result or parse failure
		// the view is idle.
		mCurState = SpeakState.has_result;
		try
		{
			FilterResult(results);
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
			
			setErrorStatus(mContext.getString(R.string.voice_search_no_result));
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
			setErrorStatus(mContext.getString(R.string.voice_search_no_result));
		}

	}

	private void FilterResult(String results) throws XmlPullParserException, IOException
	{
		mCurState = SpeakState.idle;
		SearchRingResult backSRsult = null;
		if (StringUtils.isNotBlank(results))
		{
			// Bytes use the platform default charset; parser exceptions propagate to onResults,
			// which shows the no-result message.
			ByteArrayInputStream bin = new ByteArrayInputStream(results.getBytes());
			backSRsult = (SearchRingResult) new SearchRingResultParser().parse(bin);
			// A result reaches the listener only if the request succeeded and lists at least one
			// ring; with no listener set, it is dropped silently.
			if (backSRsult.requestSuccess() && backSRsult.ringSize() > 0)
			{
				
				if(mSpeechSearchListener!=null){
					mSpeechSearchListener.onSpeechSearchResult(backSRsult);
				}
				
			}
			else
			{
				setErrorStatus(mContext.getString(R.string.voice_search_no_result));
			}
		}
		else
		{
			setErrorStatus(mContext.getString(R.string.voice_search_no_result));
		}

	}

	public void startRotationAnimation(ImageView img)
	{
		if (img != null)
		{
			img.setVisibility(View.VISIBLE);
			// One turn every 1200 ms, repeated at constant speed until stopOutRotationAnimation
			// cancels it.
			mRotateAnimationOut.setDuration(1200);
			mRotateAnimationOut.setRepeatCount(Animation.INFINITE);
			mRotateAnimationOut.setInterpolator(new LinearInterpolator());
			img.setAnimation(mRotateAnimationOut);
			mRotateAnimationOut.startNow();
		}

	}

	public void stopOutRotationAnimation(ImageView img)
	{
		if (mRotateAnimationOut != null)
		{
			mRotateAnimationOut.cancel();
			img.clearAnimation();

		}

	}

	public SpeakState getCurState()
	{
		return mCurState;
	}

	public void setCurState(SpeakState mCurState)
	{
		this.mCurState = mCurState;
	}

	public Handler getmHandler()
	{
		return mHandler;
	}

	public void setmHandler(Handler mHandler)
	{
		// Recognizer callbacks read mHandler at call time, so a replacement receives all later
		// messages instead of the dispatching handler above.
		this.mHandler = mHandler;
	}

	public void Release()
	{
		// Drops every pending message, including a queued result and the timeout.
		mHandler.removeCallbacksAndMessages(null);
	}

	public boolean isStartRecord()
	{
		return isStartRecord;
	}

	public void setStartRecord(boolean isStartRecord)
	{
		this.isStartRecord = isStartRecord;
	}

	public void clearSurfview()
	{
		mOutSideCircle.setmOutSideAnimation(false);
		mOutSideCircle.clearSurface();

	}

	public boolean isBackPress()
	{
		return isBackPress;
	}

	public void setBackPress(boolean isBackPress)
	{
		this.isBackPress = isBackPress;
	}

	private void setParam()
	{
		// 设置语言区域
		mIat.setParameter("language", "zh_cn");
		// 设置语音前端点
		mIat.setParameter("vad_bos", "4000");
		// 设置语音后端点
		mIat.setParameter("vad_eos", "3000");
		// 设置标点符号
		mIat.setParameter("asr_ptt", "1");
		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");
		mIat.setParameter("subject", "src");
		mIat.setParameter("cloud_grammar", new ProtocolClient().getCloudGrammar());
		mIat.setParameter("request_audio_focus", "0");
	}

	@Override
	public void onClick(View v)
	{
		if (v == mCancelBtn)
		{
			destoryEngine();
			if(mSpeechSearchListener!=null){
				mSpeechSearchListener.onCancelSearch();
			}
		}

	}
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (v == mMic)
		{

			// The press clears isBackPress so callbacks from the new session are delivered; the
			// release starts or stops listening.
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				setBackPress(false);
				mMic.setBackgroundResource(R.drawable.record_pressed_bg);
			}
			else if (event.getAction() == MotionEvent.ACTION_UP)
			{
				
				startRecoginer();
				mMic.setBackgroundResource(R.drawable.record_bg);
			}

		}
		// Returning false leaves the event to the ImageButton's own handling.
		return false;
	}

	/**
	 * Implemented by the host; onSpeechSearchResult receives only results with at least one ring.
	 */
	public interface SpeechSearchListener{
		public void onSpeechSearchResult( SearchRingResult searchRingResult);
		public void onCancelSearch();
	}
	
}
