/*
 * Draws a press-to-search microphone panel and keeps a three-step cycle in mCurState: idle,
 * waiting_result and has_result. Releasing the mic calls startRequest, which checks the network
 * first and, only from idle, asks the VoiceLabelSearchViewListener to begin. onStartStatus,
 * onEndStatus and setErrorStatus each set mCurState and switch the spinner, retry tip and mic
 * background; setErrorStatus is also used by startRequest itself. The cancel button reports
 * onCancelRequest to the same listener. Because state lives only in mCurState, the order in which
 * these public methods are called decides what the next tap does.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.NetUtils;

@TargetApi(8)
public class VoiceLabelSearchView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    
    private Context mContext;
    /**
     * Current step of the cycle; startRequest reads it to decide whether a tap reaches the
     * listener.
     */
    private SpeakState mCurState;
    private ImageButton mMic;
    private TextView mTextView;
    private TextView mSubTextView;
    private ImageView mWaiting;
    private RecordSurfaceView mSurfaceView;
    /**
     * One rotation shared by every start and stop call for the waiting spinner; it is created in
     * initView.
     */
    private Animation mRotateAnimationOut;
    private View mRetryTip;
    private View mCancelBtn;
    
    public long last_click_time = 0;
    
    /**
     * Receives start and cancel requests; both call sites skip it when it is null.
     */
    private VoiceLabelSearchViewListener mListener;
    
    public VoiceLabelSearchView(Context context) {
        super(context, null);
    }
    
    public VoiceLabelSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
        initData();
    }
    
    private void initData() {
        setCurState(SpeakState.idle);
    }
    
    public void setListener(VoiceLabelSearchViewListener listener) {
        mListener = listener;
    }
    
    private void initView() {
        
        // The layout is inflated without a parent and then added with wrap_content params, so its
        // size follows its content.
        RelativeLayout temp = (RelativeLayout) LayoutInflater
                .from(MyApplication.getInstance()).inflate(R.layout.hum_speech_view, null);
      
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(temp, parms);
        mMic = (ImageButton) findViewById(R.id.mic_bg);
        mMic.setOnTouchListener(this);
        
        mWaiting = (ImageView) findViewById(R.id.mic_waiting);
        
        mTextView = (TextView) findViewById(R.id.hum_speech_tip);
        mSubTextView = (TextView) findViewById(R.id.hum_speech_subtip);
        mSubTextView.setVisibility(View.GONE);
        mSurfaceView = (RecordSurfaceView) findViewById(R.id.mic_out_circle_surfaceview);
        mSurfaceView.setVisibility(View.GONE);
        
        mRetryTip = findViewById(R.id.retry_tip);
        mCancelBtn = findViewById(R.id.cancel_record);
        mCancelBtn.setOnClickListener(this);
        
        // A full turn pivoting on the view's centre (0.5 of its own width and height); the timing
        // is set in startRotationAnimation.
        mRotateAnimationOut = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mWaiting.setVisibility(View.GONE);
        mRetryTip.setVisibility(View.GONE);
        
    }
    
    public void startRequest() {
        // The network check comes first, so with no connection the error text and retry tip show
        // whatever the current state is, and the state drops back to idle.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            setErrorStatus(mContext.getString(R.string.voice_search_network_error));
            return;
        }
        SpeakState state = getCurState();
        // A request in flight or already answered ignores further taps. Nothing here changes
        // mCurState, so repeated taps from idle call onStartRequest each time until onStartStatus
        // moves the state on.
        if (state == SpeakState.waiting_result || state == SpeakState.has_result) {
            return;
        }
        if (state == SpeakState.idle) {
            if (mListener != null) {
                mListener.onStartRequest();
            }
        }
    }
    
    public void setErrorStatus(String errMsg) {
        // Going back to idle lets the next mic release start a new request.
        mCurState = SpeakState.idle;
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(errMsg);
        
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(View.GONE);
        mRetryTip.setVisibility(View.VISIBLE);
        mMic.setBackgroundResource(R.drawable.record_bg);
    }
    
    public void resetTitle() {
        mTextView.setVisibility(View.VISIBLE);
        mSubTextView.setVisibility(View.VISIBLE);
        mTextView.setText("");
        mSubTextView.setText("");
    }
    
    public void onStartStatus() {
        // From here startRequest ignores taps until setErrorStatus or setCurState returns the
        // state to idle.
        mCurState = SpeakState.waiting_result;
        mTextView.setText(R.string.voice_search_searching);
        startRotationAnimation(mWaiting);
        mMic.setBackgroundResource(R.drawable.record_pressed_bg);
        mRetryTip.setVisibility(View.GONE);
    }
    
    public void onEndStatus() {
        // has_result also blocks startRequest; only setErrorStatus or setCurState(idle) reopens
        // it.
        mCurState = SpeakState.has_result;
        stopOutRotationAnimation(mWaiting);
        mMic.setBackgroundResource(R.drawable.record_bg);
        mRetryTip.setVisibility(View.GONE);
    }
    
    public void startRotationAnimation(ImageView view) {
        if (null != view) {
            view.setVisibility(View.VISIBLE);
            // Example: 1200 ms per 360 degrees, repeating without end at constant speed, so the
            // spinner turns 0.3 degrees per millisecond until stopOutRotationAnimation runs.
            mRotateAnimationOut.setDuration(1200);
            mRotateAnimationOut.setRepeatCount(Animation.INFINITE);
            mRotateAnimationOut.setInterpolator(new LinearInterpolator());
            view.setAnimation(mRotateAnimationOut);
            mRotateAnimationOut.startNow();
        }
    }
    
    /**
     * Unlike startRotationAnimation, this does not check view for null, so callers must pass a
     * non-null view. The view stays visible unless the caller hides it, as setErrorStatus does.
     */
    public void stopOutRotationAnimation(ImageView view) {
        if (mRotateAnimationOut != null) {
            mRotateAnimationOut.cancel();
            view.clearAnimation();
        }
    }
    
    public SpeakState getCurState() {
        return mCurState;
    }
    
    public void setCurState(SpeakState mCurState) {
        this.mCurState = mCurState;
    }
    
    @Override
    public void onClick(View v) {
        if (v == mCancelBtn) {
            if (mListener != null)
                mListener.onCancelRequest();
        }
        
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == mMic) {
            // Pressing only swaps the background; the request starts on release. Returning false
            // leaves the event unconsumed, so the button's own touch handling still runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mMic.setBackgroundResource(R.drawable.record_pressed_bg);
            } else if(event.getAction() == MotionEvent.ACTION_UP){
                startRequest();
            }
        }
        return false;
    }
    
    public enum SpeakState {
        idle, waiting_result, has_result
    }
    
    public interface VoiceLabelSearchViewListener {
        public void onStartRequest();
        
        public void onCancelRequest();
    }
}
