/*
 * Drives a circular voice search screen: hot-word labels orbit a microphone button, and pressing
 * the button starts a speech recognition session that ends in a ring search or an error message.
 * setLabelList fills six label slots from a hot-word list, and a handler tick moves them around
 * two rings while a timer swaps them out every few seconds. A touch on the microphone goes to
 * startRecoginer, which sets the recognizer parameters and starts listening. Recognizer callbacks
 * post messages to mHandler, which moves mCurState through idle, recording, waiting_result and
 * has_result and updates the title through CircleMoveViewListener. Results are either delivered
 * directly or turned into a follow-up ring search request, guarded by a 30 second timeout message.
 */
package com.iflytek.ui.search;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.bli.NetworkUtils;
import com.iflytek.bli.ProtocolClient;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.http.RequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingResultParser;
import com.iflytek.http.protocol.searchringandsuit.SearchRingRequest;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.ServerInfo;
import com.iflytek.sunflower.FlowerCollector;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.search.HumSpeechView.SpeakState;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StorageUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.EventLogger;
import com.iflytek.utility.NetUtils;
import com.iflytek.utility.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.FROYO)
public class CircleMoveView extends ViewGroup implements View.OnClickListener, View.OnTouchListener {

    /**
     * Message codes handled by mHandler; codes 0 and 1 are used without names for the label orbit
     * tick and the automatic label change.
     */
    private static final int MSG_VolumeChanged = 10;
    private static final int MSG_Error = 12;
    private static final int MSG_Results = 11;
    private static final int MSG_Wait = 13;
    private static final int MSG_StartRe = 14;
    private static final int MSG_TIME_OUT = 15;
    private static final int MSG_STOP_RECORD = 16;
    private static final int MSG_RECOVER_ALL_STATUS = 17;
    private static final int MSG_IAT = 18;
    private static final int MSG_RECORD_TIME_OUT = 19;
    private static final int MSG_RECOVER_RECORD_IMG = 20;
    /**
     * Touch-down position on a non-microphone view, compared on ACTION_UP to tell a swipe from a
     * tap.
     */
    private float mDownX;
    private float mDownY;
    /**
     * Callbacks to the host screen: search results, title and subtitle changes, label taps, the
     * centre button press and cancellation.
     */
    public interface CircleMoveViewListener {
        void onSpeechSearchResult(SearchRingResult ringResult);
        void onChangeTitleStatus(String title, String subTitle, boolean isRecording, boolean isError);
        void onClickLabelTv(String label);
        void onClickCenterBtn();
        void onCancelSearch();
    }

    private Context mContext;
    private int mWidth;
    private int mHeight;
    private TextView mTipTv, mCancelView;
    //外圈的圆
    private RecordSurfaceView mOutSideCircle;
    private View mViewBg;
    private  View mMicBg;
    private  ImageView mMicImgIV;
    private ImageView mWaiting;
    private  int mCenterX;
    private  int mCenterY;
    /**
     * Orbit radii in pixels: mRadius1 (78dp) is the inner ring for label slots 0 and 1, mRadius2
     * (122dp) the outer ring for slots 2 to 5, and mRadius3 (165dp) the half-size of the
     * background disc.
     */
    private int mRadius1;
    private int mRadius2;
    private int mRadius3;
    private TextView[] mLabelTvs;

    private  Paint mLabelPaint, mTextPaint;
    private  int[] mLabelXs;
    private  int[] mLabelYs;
    private  int[] mLabelWidths;
    private  int mLabelHeight;
    /**
     * Current orbit angle of each label in degrees; updateLabel advances every entry by the same
     * step so the labels keep their spacing.
     */
    private  float[] mLabelAngle;
    /**
     * Snapshot of mLabels taken when a label change starts, so a tap during the fade reports the
     * text still on screen rather than the next set.
     */
    private  String[] mLastLabels;

    private  Random mRandom;
    private  Animation mRotateAnimationOut;



    private CircleMoveViewListener mListener;
    /**
     * Everything that touches views runs here, on the thread that built this view, including work
     * started from recognizer callbacks.
     */
    private  Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Orbit tick: each run moves every label by 0.1 degree and re-posts itself 40 ms
                // later, about 2.5 degrees per second or one full turn in 144 seconds, until
                // message 0 is removed.
                case 0:
                    //刷新文案位置
                    updateLabel();
                    this.sendEmptyMessageDelayed(0, 40);
                    break;
                // Automatic label change; the duration is reset to 1000 ms because a swipe may
                // have left it at 300 ms.
                case 1:
                    //更换文案,这个是自动更换的
                    mChangeNextDuration = 1000;
                    changeNext();
                    break;
                case MSG_Results:
                    break;
                case MSG_VolumeChanged:
                    break;
                // End of speech reported by the recognizer: switch to waiting and show the
                // searching spinner plus its 30 second timeout.
                case MSG_Wait:
                    mCurState = SpeakState.waiting_result;
                    onEndOfSpeech();
                    break;
                // msg.obj carries the recognizer error code boxed as an Integer by the onError
                // callback.
                case MSG_Error:
                    // 显示错误
                    onError((Integer) msg.obj);
                    break;
                case MSG_StartRe:
                    onBeginningOfSpeech();
                    break;
                case MSG_TIME_OUT:
                    onTimeOut();
                    break;
                case MSG_STOP_RECORD:
                    stopRecord();
                    break;
                // Posted once recording really starts, to fade the labels and time a long press.
                case MSG_IAT:
                    spreadAnimation();
                    break;
                // The 20 second recording limit set in onBeginningOfSpeech ends in the same stop
                // as a long-press release.
                case MSG_RECORD_TIME_OUT:
                    stopRecord();
                    break;
                case MSG_RECOVER_RECORD_IMG:
                    mMicImgIV.setBackgroundResource(R.drawable.record_img_start);
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Full hot-word list from the last non-empty setLabelList call; changeNext rotates labels only
     * when it holds more than six entries.
     */
    private  List<String> mTotalLabelList;
    /**
     * Short and long hot words, split in setLabelList; slots 0 and 1 draw from the short list,
     * slots 2 to 5 from the long list.
     */
    private  List<String> mShortLabelList = new ArrayList<String>();
    private  List<String> mLongLabelList = new ArrayList<String>();
    private String[] mLabels = new String[6];
    private boolean mIsOnlyQa = false;
    private boolean mChangingNext = false;
    /**
     * Fade length for label changes: 1000 ms for the automatic change, 300 ms after a swipe.
     */
    private  int mChangeNextDuration = 1000;
    private ArrayList<String> mSubTitles=null;
    /**
     * Gate for the whole recognition flow: startRecoginer starts listening from idle only while
     * this is true, and recognizer callbacks are ignored while it is false.
     */
    private 	 boolean  isStartRecord ;
    /**
     * Replaces the default subtitle pool built in init; a null or empty list makes
     * getSubTitleRandom fall back to the first built-in subtitle.
     */
    public void setSubTitle(ArrayList<String> subtitle){
        mSubTitles=null;
        mSubTitles=subtitle;
    }

    /**
     * Picks one subtitle uniformly at random, for example index 5 of the eight built-in entries.
     */
    public String getSubTitleRandom() {
        if (mSubTitles != null && mSubTitles.size() > 0) {
            int i = new Random().nextInt(mSubTitles.size());
            return mSubTitles.get(i);
        } else {
            return mContext.getString(R.string.voice_search_sub_title0);
        }
    }

    /**
     * Round-robin cursors into the short and long lists, kept across initLabels calls so each
     * change shows the next entries.
     */
    private int mShortLabelIndex;
    private int mLongLabelIndex;

    public CircleMoveView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CircleMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CircleMoveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }
    /**
     * Builds all child views once, in a fixed order that sets their drawing order: background,
     * volume ripple, labels, spinner, microphone background, microphone, cancel button, tip text.
     */
    private void init() {
        mSubTitles =  new ArrayList<String>();
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title0));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title1));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title2));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title3));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title4));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title5));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title6));
        mSubTitles.add(mContext.getString(R.string.voice_search_sub_title7));
        // Only colour and stroke are configured on mLabelPaint; label widths are measured with the
        // text paint of the label views instead.
        mLabelPaint = new Paint();
        mLabelPaint.setColor(this.getResources().getColor(R.color.white));
        mLabelPaint.setStyle(Paint.Style.STROKE);
        mLabelPaint.setStrokeWidth(2f);

        // 初始化各标签的宽等属性
        mLabelPaddingLeft = DensityUtils.dip2px(10, mContext);
        // Every per-label array is sized by mLabels, which always has six slots, so indexes 0 to 5
        // line up across all of them.
        mLabelWidths = new int[mLabels.length];
        mLabelHeight = DensityUtils.dip2px(28, mContext);
        mRadius1 = DensityUtils.dip2px(78, mContext);
        mRadius2 = DensityUtils.dip2px(122, mContext);

        mRadius3 = DensityUtils.dip2px(165, mContext);
        mLabelXs = new int[mLabels.length];
        mLabelYs = new int[mLabels.length];
        mLabelAngle = new float[mLabels.length];
        mLabelTvs = new TextView[mLabels.length];
        mRandom = new Random();

        // One shared rotation about the spinner's own centre, reused by every
        // startRotationAnimation call.
        mRotateAnimationOut = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        mViewBg = new View(mContext);
        mViewBg.setBackgroundResource(R.drawable.voice_search_bg);
        addView(mViewBg);

        //辐射圈
        mOutSideCircle = new RecordSurfaceView(mContext);
        mOutSideCircle.setBackgroundResource(R.drawable.transparent_background);
        addView(mOutSideCircle);

        mLastLabels = new String[mLabels.length];

        // Labels are inflated without a parent, so their size comes from measure and the explicit
        // layout calls in this class.
        LayoutInflater inflater = LayoutInflater.from(MyApplication.getInstance());
        for (int i = 0; i < mLabelTvs.length; i++) {
            mLabelTvs[i] = (TextView) inflater.inflate(R.layout.voice_search_label, null);
            // Labels use touch rather than click listeners so touchLabel can show the pressed look
            // on ACTION_DOWN and report the label on ACTION_UP.
            mLabelTvs[i].setOnTouchListener(this);
            addView(mLabelTvs[i]);
        }

        //画loading圈
        mWaiting = new ImageView(mContext);
        mWaiting.setImageResource(R.drawable.record_waiting_progress);
        mWaiting.setVisibility(View.GONE);
        addView(mWaiting);

        // 画麦克风背后的的圈
        mMicBg = new View(mContext);
        mMicBg.setBackgroundResource(R.drawable.record_bg);
        addView(mMicBg);
        // 画麦克风
        mMicImgIV = new ImageView(mContext);
        mMicImgIV.setBackgroundResource(R.drawable.record_img_start);
        addView(mMicImgIV);
        mMicImgIV.setOnTouchListener(this);


        // 画取消按钮xml布局
        mCancelView = (TextView) inflater.inflate(R.layout.voice_search_record_cancel_text, null);
        addView(mCancelView);
        mCancelView.setOnClickListener(this);

        mTipTv = new TextView(mContext);
        mTipTv.setGravity(Gravity.CENTER);
        addView(mTipTv);
        // The group itself also listens, so swipes on empty space reach the swipe branch of
        // onTouch.
        this.setOnTouchListener(this);

        // Starts idle so the first microphone press can begin a session.
        setCurState(SpeakState.idle);
        // mInitListener is already set here although declared further down, because field
        // initializers run before the constructor body.
        mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);

    }

    public void setListener(CircleMoveViewListener listener) {
        this.mListener = listener;
    }
    /**
     * Horizontal padding added on each side of a label's measured text width.
     */
    private int mLabelPaddingLeft;

    //从新设置热词
    public void setLabelList(List<String> list) {
        // With no hot words the six built-in labels are shown; mTotalLabelList is left alone, so
        // automatic rotation stays off unless an earlier list had more than six entries.
        if (list == null || list.isEmpty()) {
            // 默认的六个标签
            mLabels = new String[] { mContext.getString(R.string.voice_search_label0), mContext.getString(R.string.voice_search_label1),
                    mContext.getString(R.string.voice_search_label2), mContext.getString(R.string.voice_search_label3),
                    mContext.getString(R.string.voice_search_label4), mContext.getString(R.string.voice_search_label5) };
        } else {
            // A label goes to the long list when it is over three characters or when the short
            // list already holds more than a third of the total, so at most total/3 + 1 labels are
            // short: with nine labels of up to three characters, four become short and five long.
            mTotalLabelList = list;
            mShortLabelList.clear();
            mLongLabelList.clear();
            mShortLabelIndex = 0;
            mLongLabelIndex = 0;
            for (String label : mTotalLabelList) {
                if (label == null) {
                    continue;
                }
                if (label.length() > 3 || mShortLabelList.size() > mTotalLabelList.size() / 3) {
                    mLongLabelList.add(label);
                } else {
                    mShortLabelList.add(label);
                }
            }

            // A lone short label is moved to the front of the long list so slots 0 and 1 are not
            // left with the same single word.
            if (mShortLabelList.size() == 1) {
                mLongLabelList.add(0, mShortLabelList.get(0));
                mShortLabelList.clear();
            }
            initLabels();
        }

        // Slots with no text are hidden; visible ones get their width measured here because
        // onLayout and updateLabel place them by mLabelWidths.
        for (int i = 0; i < mLabelTvs.length; i++) {
            String label = mLabels[i];
            if (label == null || label.trim().equals("")) {
                mLabelTvs[i].setVisibility(View.INVISIBLE);
            } else {
                mLabelTvs[i].setText(label);
                mLabelTvs[i].measure(0, mLabelHeight);
                mLabelWidths[i] = countLabelWidth(label);
                mLabelTvs[i].setVisibility(View.VISIBLE);
            }
        }
        updateLabel();
        return;
    }

    /**
     * Fills slots 0 and 1 from the short list and slots 2 to 5 from the long list, wrapping each
     * cursor: with five long labels the first call shows entries 0 to 3 and the next shows 4, 0,
     * 1, 2. An empty list leaves its slots with their previous text.
     */
    private void initLabels() {
        // 每次刷新都从短label里取两个，长label里取四个
        if (mShortLabelList != null && !mShortLabelList.isEmpty()) {
            for (int i = 0; i < 2; i++) {
                if (mShortLabelIndex < mShortLabelList.size()) {
                    String label = mShortLabelList.get(mShortLabelIndex);
                    mLabels[i] = label;
                    mShortLabelIndex++;
                    if (mShortLabelIndex >= mShortLabelList.size()) {
                        mShortLabelIndex = 0;
                    }
                }
            }
        }

        if (mLongLabelList != null && !mLongLabelList.isEmpty()) {
            for (int i = 2; i < mLabels.length; i++) {
                if (mLongLabelIndex < mLongLabelList.size()) {
                    String label = mLongLabelList.get(mLongLabelIndex);
                    mLabels[i] = label;
                    mLongLabelIndex++;
                    if (mLongLabelIndex >= mLongLabelList.size()) {
                        mLongLabelIndex = 0;
                    }
                }
            }
        }
    }

    /**
     * Width is the rendered text width plus padding on both sides; the paint of the first label is
     * borrowed, so all labels are measured with one text size.
     */
    private int countLabelWidth(String text) {
        if (mTextPaint == null) {
            mTextPaint = mLabelTvs[0].getPaint();
        }
        return (int) mTextPaint.measureText(text, 0, text.length()) + mLabelPaddingLeft * 2;
    }

    /**
     * Fades the visible labels out, loads the next set into mLabels at once, and lets the first
     * fade's end callback show the new text.
     */
    private void changeNext() {
        // Six or fewer hot words already fit on screen, so there is nothing to rotate to.
        if (mTotalLabelList == null || mTotalLabelList.isEmpty() || mTotalLabelList.size() <= mLabelTvs.length) {
            return;
        }
        mChangingNext = true;
        // Only one fade-out gets the end listener so updateNextLabel runs once per change, not
        // once per label.
        boolean hasSetAnimationDelegate = false;
        for (int i = 0; i < mLabelTvs.length; i++) {
            // Copied before initLabels overwrites mLabels, so taps during the fade still resolve
            // to the text being shown.
            mLastLabels[i] = mLabels[i];
            if (mLabelTvs[i].getVisibility() != View.VISIBLE) {
                continue;
            }
            AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(mChangeNextDuration);
            if (!hasSetAnimationDelegate) {
                hasSetAnimationDelegate = true;
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        updateNextLabel();
                    }
                });
            }
            mLabelTvs[i].startAnimation(animation);
        }
        // The order matters: mLabels must hold the next set before any fade-out ends and calls
        // updateNextLabel.
        initLabels();
        mHandler.removeMessages(1);
        // Every change, automatic or swiped, re-arms the next automatic change 5 seconds later.
        mHandler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * Writes the new texts into the label views, measures them and fades them in; each fade-in end
     * clears mChangingNext, which re-enables swipes and makes taps report the view text again.
     */
    private void updateNextLabel() {
        for (int i = 0; i < mLabelTvs.length; i++) {
            String label = mLabels[i];
            if (label == null || label.trim().equals("")) {
                mLabelTvs[i].setVisibility(View.INVISIBLE);
            } else {
                mLabelTvs[i].setText(label);
                mLabelTvs[i].measure(0, mLabelHeight);
                mLabelWidths[i] = countLabelWidth(label);
                AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
                animation.setDuration(mChangeNextDuration);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mChangingNext = false;
                    }
                });
                mLabelTvs[i].startAnimation(animation);
                mLabelTvs[i].setVisibility(View.VISIBLE);
            }
        }
        return;
    }


    /**
     * Places every child around the centre of this view; when the bounds are unchanged it returns
     * early and the labels keep moving only through updateLabel.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        if (!changed) {
            return;

        }

        mCenterX = (right - left) / 2;

        mCenterY = (bottom - top) / 2;

        // Label angles come from one random base a: slots 0 and 1 at a and a+180 on the inner
        // ring, slots 2 and 3 at a+60 and a+120, slots 4 and 5 at a+240 and a+300 on the outer
        // ring. With a = 30 that is 30, 210, 90, 150, 270 and 330 degrees.
        for (int i = 0; i < mLabels.length; i++) {
            int[] xy;
            if (i == 0) {
                mLabelAngle[0] = mRandom.nextInt(360);
                xy = update(mLabelAngle[i], mRadius1);
            } else if (i == 1) {
                mLabelAngle[1] = mLabelAngle[0] + 180;
                xy = update(mLabelAngle[i], mRadius1);
            } else {
                if (i == 2 || i == 3) {
                    mLabelAngle[i] = mLabelAngle[0] + (i - 1) * (360 / mLabels.length);
                } else {
                    mLabelAngle[i] = mLabelAngle[0] + (360 / mLabels.length) * i;
                }
                xy = update(mLabelAngle[i], mRadius2);
            }
            mLabelXs[i] = xy[0];
            mLabelYs[i] = xy[1];
            initLayout(mLabelXs[i], mLabelYs[i], i);
        }


        // The volume ripple surface spans 140dp either side of the centre, and the microphone
        // image and its background are both 80dp squares.
        int l = DensityUtils.dip2px(70 * 2, mContext);
        mOutSideCircle.layout(mCenterX - l, mCenterY - l, mCenterX + l, mCenterY + l);

        int r = DensityUtils.dip2px(40, mContext);
        mMicBg.layout(mCenterX - r, mCenterY - r, mCenterX + r, mCenterY + r);
        mMicImgIV.layout(mCenterX - r, mCenterY - r, mCenterX + r, mCenterY + r);

        mViewBg.layout(mCenterX - mRadius3, mCenterY - mRadius3, mCenterX + mRadius3, mCenterY + mRadius3);

        // The tip text is 600 px wide and 120 px tall in raw pixels, with its top 110dp above the
        // centre.
        int tipHeight = DensityUtils.dip2px(110, mContext);
        mTipTv.layout(mCenterX - 300, mCenterY - tipHeight, mCenterX + 300, mCenterY - tipHeight + 120);

        int waitBgHeight=DensityUtils.dip2px(75, mContext);
        mWaiting.layout(mCenterX - waitBgHeight, mCenterY - waitBgHeight, mCenterX + waitBgHeight, mCenterY +  waitBgHeight);

        // The cancel button is a 48dp square below the centre: 150dp down normally, 130dp when the
        // screen height is at most 854 and 120dp when it is at most 800.
        int bottomHeight=DensityUtils.dip2px(150, mContext);
        int textHeight=DensityUtils.dip2px(48, mContext);
        // 小屏幕时取消按钮离中心近一些
        if(MyApplication.getInstance().screenInfo.screenHeight<=854){
            bottomHeight=DensityUtils.dip2px(130, mContext);
            if(MyApplication.getInstance().screenInfo.screenHeight<=800){
                bottomHeight=DensityUtils.dip2px(120, mContext);
            }
        }
        mCancelView.layout(mCenterX - textHeight / 2, mCenterY + bottomHeight, mCenterX
                + textHeight / 2, mCenterY + bottomHeight+textHeight);

    }

    /**
     * Grows the microphone background to 110% over 2 seconds; its end starts backBreathe, which
     * shrinks it back and calls this again, giving an endless 4 second pulse.
     */
    private void startBreathe() {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backBreathe();
            }
        });
        mMicBg.startAnimation(animation);
        return;
    }

    private void backBreathe() {
        ScaleAnimation animation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                startBreathe();
            }
        });
        mMicBg.startAnimation(animation);
        return;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mWidth = getWidth();
        mHeight = getHeight();
    }

    /**
     * Converts a polar position around the centre to pixels. Screen y grows downwards, so angles
     * run clockwise: centre (540, 800), radius 200 and 90 degrees give (540, 1000), straight below
     * the centre.
     */
    private int[] update(float angle, int radius) {
        int[] xy = new int[2];
        double radian = Math.toRadians(angle);
        xy[0] = (int) (mCenterX + radius * Math.cos(radian));
        xy[1] = (int) (mCenterY + radius * Math.sin(radian));
        return xy;
    }

    /**
     * Centres the label at the given point using its measured width and the fixed label height.
     */
    private void initLayout(float centerX, float centerY, int index) {
        int left = (int) (centerX - mLabelWidths[index] / 2);
        int top = (int) (centerY - mLabelHeight / 2);
        mLabelTvs[index].layout(left, top, left + mLabelWidths[index], top + mLabelHeight);
        return;
    }

    /**
     * One orbit step for all six labels, keeping slots 0 and 1 on the inner ring and the rest on
     * the outer ring.
     */
    private void updateLabel() {
        for (int i = 0; i < mLabelTvs.length; i++) {
            mLabelAngle[i] += 0.1;
            int radius = i == 0 || i == 1 ? mRadius1 : mRadius2;
            int[] xy = update(mLabelAngle[i], radius);
            mLabelXs[i] = xy[0];
            mLabelYs[i] = xy[1];
            initLayout(mLabelXs[i], mLabelYs[i], i);
        }
        return;
    }

    /**
     * The cancel button stops the recognizer session, tells the host and returns the screen to
     * idle with a fresh subtitle.
     */
    @Override
    public void onClick(View v) {
        if (v == mCancelView) {
            if (mIat != null) {
                mIat.cancel();
            }
            if (mListener != null) {
                mListener.onCancelSearch();
            }
            cancelStatus();
        } else {
            clickLabel(v);
        }
    }

    /**
     * 点击
     *
     * @param v
     */
    private void clickLabel(View v) {
        // The loop ends at the matching label index; the caller is expected to pass one of the
        // label views.
        if(v==null){
            return;
        }
        int i;
        for (i = 0; i < mLabelTvs.length; i++) {
            if (v == mLabelTvs[i]) {
                break;
            }
        }

        if (mListener != null) {
            mListener.onClickLabelTv(mLabels[i]);
        }
    }

    /**
     * 中间麦克风，有背景
     */
    private void spreadAnimation() {
        // Labels and background fade out over 500 ms and fillAfter keeps them hidden until
        // startAnimation clears the animations.
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(500);
        animation.setFillAfter(true);
        for (int i = 0; i < mLabelTvs.length; i++) {
            mLabelTvs[i].startAnimation(animation);
        }

        //麦克风背景动画结束时，按是否仍按住区分长按和点击进行统计
        AlphaAnimation animation2 = new AlphaAnimation(1.0f, 1.0f);
        // A constant alpha of 1 to 1 changes nothing on screen and serves as a 500 ms timer on the
        // microphone background.
        animation2.setDuration(500);
        animation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Still holding the microphone when the timer ends marks the press as a long
                // touch, which makes releasing it stop recording.
                if (mPullDown) {
                    mIsLongTouch = true;
                    EventLogger.logEvent(mContext, "voice_search_longclick");
                } else {
                    EventLogger.logEvent(mContext, "voice_search_click");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

        });
        mMicBg.startAnimation(animation2);
        mViewBg.startAnimation(animation);
        clearAnimation();
    }

    /**
     * Overridden to remove messages 0 and 1, which stops the label orbit and the automatic label
     * change without touching view animations.
     */
    @Override
    public void clearAnimation() {
        if(mHandler!=null){
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
        }
    }

    /**
     * Restores the idle screen: breathing microphone, orbit restarting after 1 second, automatic
     * label change after 5 seconds, labels and background shown again and the cancel button
     * hidden.
     */
    public void startAnimation() {

        startBreathe();
        if(mHandler!=null){
            mHandler.removeMessages(0);
            mHandler.removeMessages(1);
            mHandler.sendEmptyMessageDelayed(0, 1000);
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
        for (int i = 0; i < mLabelTvs.length; i++) {
            mLabelTvs[i].clearAnimation();
        }

        mViewBg.clearAnimation();
        mCancelView.setVisibility(GONE);

    }

    /**
     * 仅语义模式下累积的识别文本
     */
    private String mOnlyQaBuilder;

    private boolean mPullDown = false;

    private boolean mIsLongTouch = false;

    // 语音识别对象
    private SpeechRecognizer mIat;

    /**
     * Always returns true so every touched view keeps receiving the gesture up to ACTION_UP.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Each press resets mIsLongTouch; spreadAnimation sets it 500 ms later only if the finger
        // is still down.
        if (v == mMicImgIV) {// 按下麦克风时背景色变更
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mMicImgIV.setBackgroundResource(R.drawable.record_img);
                    mMicBg.setBackgroundResource(R.drawable.record_pressed_bg);
                    mPullDown = true;
                    mIsLongTouch = false;
                    if (mListener != null) {
                        mListener.onClickCenterBtn();
                    }
                    // The same press both starts a session from idle and, while recording, stops
                    // it manually.
                    startRecoginer();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL://滑出父布局取消事件
                    mMicBg.setBackgroundResource(R.drawable.record_bg);
                    mPullDown = false;
                    // Releasing after a long press shows the searching state at once and stops the
                    // recognizer 500 ms later through MSG_STOP_RECORD.
                    if (mIsLongTouch && getCurState() == SpeakState.recording) {
                        onEndOfSpeech();
                        mHandler.sendEmptyMessageDelayed(MSG_STOP_RECORD, 500);
                    }
                    mIsLongTouch = false;
                    break;
                default:
                    break;
            }

        } else if (!touchLabel(v, event)) {
            // Reached for touches on the background and, while recording or waiting, on labels
            // too, because touchLabel then returns false.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getX();
                    mDownY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    float x = event.getX();
                    float y = event.getY();
                    if (mCurState != SpeakState.recording && mCurState != SpeakState.waiting_result) {
                        // A move of at least 20 px on either axis between down and up counts as a
                        // swipe and triggers a quick 300 ms label change, ignored while a change
                        // is still fading.
                        if (!mChangingNext && (Math.abs(x - mDownX) >= 20 || Math.abs(y - mDownY) >= 20)) {
                            mChangeNextDuration = 300;
                            changeNext();
                        }
                    }
            }
        }
        return true;
    }

    /**
     * 触摸标签
     */
    private boolean touchLabel(View v, MotionEvent event) {
        // During recording or waiting, labels neither change colour nor report taps.
        if (mCurState == SpeakState.recording || mCurState == SpeakState.waiting_result) {
            return false;
        }
        int i;
        boolean hasMatch = false;
        for (i = 0; i < mLabelTvs.length; i++) {
            if (v == mLabelTvs[i]) {
                hasMatch = true;
                break;
            }
        }

        if (hasMatch) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    mLabelTvs[i].setBackgroundResource(R.drawable.voice_search_label_bg_normal);
                    mLabelTvs[i].setTextColor(mContext.getResources().getColor(R.color.search_label_textcolor_nor));
                    if (mListener != null) {
                        // While a change is fading, the view text and mLabels may already differ,
                        // so the snapshot in mLastLabels is reported instead.
                        if (mChangingNext) {
                            mListener.onClickLabelTv(mLastLabels[i]);
                        } else {
                            mListener.onClickLabelTv(mLabelTvs[i].getText().toString());
                        }
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    mLabelTvs[i].setBackgroundResource(R.drawable.voice_search_label_bg_select);
                    mLabelTvs[i].setTextColor(mContext.getResources().getColor(R.color.search_label_textcolor_sel));
                    break;
                default:
                    break;
            }

        }
        return hasMatch;
    }

    // 识别监听
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        // 开始说话
        @Override
        public void onBeginOfSpeech() {
            // Times for analyse: mSearch_ClickTime marks speech start, and mSearch_StartSearchTime
            // is reset to 0 until the end of speech is known, which keeps analyse silent for
            // sessions that never reach it.
            mSearch_ClickTime = System.currentTimeMillis();
            mSearch_StartSearchTime = 0;
            mHandler.sendMessage(mHandler.obtainMessage(MSG_StartRe));
        }

        @Override
        public void onError(SpeechError error) {
            LogUtils.debug("jdoe", "SpeechError = " + error.getErrorCode());

            // Any error cancels both pending timeouts so neither fires after the error screen is
            // shown.
            mHandler.removeMessages(MSG_TIME_OUT);
            mHandler.removeMessages(MSG_RECORD_TIME_OUT);

            // 引擎出错
            if (isStartRecord()) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_Error, error.getErrorCode()));
            }
        }

        // 停止说话
        @Override
        public void onEndOfSpeech() {
            LogUtils.debug("jdoe", "onEndOfSpeech");
            mHandler.removeMessages(MSG_RECORD_TIME_OUT);

            // The search-start time is recorded here, after the wait message is queued, and is
            // used as the boundary between recording time and search time.
            if (isStartRecord()) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_Wait));
                mSearch_StartSearchTime = System.currentTimeMillis();
            }
        }

        // 识别结果
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.e("jdoe", "islast = " + isLast);
            LogUtils.debug("jdoe", "search text = " + results.getResultString());
            if (isStartRecord()) {
                filterResult(results.getResultString(), isLast);
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Volume is shifted down by 10 and floored at 0 before driving the ripple: 25 becomes
            // 15 and 8 becomes 0.
            if (volume > 10) {
                volume = volume - 10;
            } else {
                volume = 0;
            }
            // Called directly from the recognizer callback, not through mHandler.
            mOutSideCircle.setTarget(volume);
        }


        @Override
        public void onEvent(int eventType, int arg0, int arg1, Bundle arg2) {
            LogUtils.debug("jdoe", "onEvent sid = " + arg2.getString("session_id"));
        }

    };

    /**
     * Handles the follow-up search from full mode; only request type 196 is acted on, and either
     * outcome clears the pending 30 second timeout.
     */
    private ProtocolCallbacks.ResponseListener mRequestListener = new ProtocolCallbacks.ResponseListener() {

        @Override
        public void onVolleyResponse(BaseResult result, int requestType, boolean isError, ServerInfo serverInfo) {
            switch (requestType) {
                case 196: {
                    if (isError || result == null) {
                        mHandler.removeMessages(MSG_TIME_OUT);
                        setErrorStatus(errorDesc(3));
                    } else {
                        mHandler.removeMessages(MSG_TIME_OUT);
                        onSearchRingResult((SearchRingResult) result);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Same handling as mRequestListener for searches built from semantic-only text, plus a timing
     * event logged under its own key.
     */
    private ProtocolCallbacks.ResponseListener mOnlyYuYiRequestListener = new ProtocolCallbacks.ResponseListener() {

        @Override
        public void onVolleyResponse(BaseResult result, int requestType, boolean isError, ServerInfo serverInfo) {
            switch (requestType) {
                case 196: {
                    if (isError || result == null) {
                        mHandler.removeMessages(MSG_TIME_OUT);
                        setErrorStatus(errorDesc(3));
                    } else {
                        analyse("voice_search_onlyyuyi");
                        mHandler.removeMessages(MSG_TIME_OUT);
                        onSearchRingResult((SearchRingResult) result);
                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * Entry point of a press: with no network or no SD card it shows an error; otherwise it starts
     * listening from idle, stops listening while recording, and ignores the press while a result
     * is pending or shown.
     */
    public void startRecoginer() {
        if (!NetUtils.isNetworkAvailable(mContext)) {
            setErrorStatus(errorDesc(3));
        } else {
        if(!StorageUtils.isSdcardAvailable()) {
            setErrorStatus(mContext.getString(R.string.voice_search_sdcard_error));
            return;
        }
        SpeakState curState = getCurState();
        // 如果已有状态是等待结果或有结果，不做任何处理。
        if (curState == SpeakState.waiting_result || curState == SpeakState.has_result) {
            return;
        }

        // 如果状态初始，则设置语音参数，并开始说话。否则停止说话。
        if (curState == SpeakState.idle && isStartRecord()) {
            // MSG_IAT is queued before listening starts, so a failed start can still remove it and
            // skip the fade.
            mHandler.sendEmptyMessage(MSG_IAT);
            sendSpeechMessage();
        } else if (curState == SpeakState.recording) {
            // 手动committing状态
            mIat.stopListening();
            // A manual stop skips the recognizer end-of-speech callback path, so the waiting
            // state, spinner, timeout and search-start time are set here directly.
            mCurState = SpeakState.waiting_result;
            onEndOfSpeech();
            mSearch_StartSearchTime = System.currentTimeMillis();


        }
        }
    }

    /**
     * Shared error exit: back to idle, the host shows desc as an error title, the spinner and
     * ripple stop, the microphone art is reset and the idle animations restart.
     */
    private void setErrorStatus(String desc) {
        mCurState = SpeakState.idle;
        mTipTv.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onChangeTitleStatus(desc, null, false, true);
        }
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(View.GONE);

        mOutSideCircle.setmOutSideAnimation(false);
        mOutSideCircle.clearSurface();

        mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
        mMicBg.setBackgroundResource(R.drawable.record_bg);
        mMicImgIV.setBackgroundResource(R.drawable.record_img_start);
        startAnimation();
    }


    /**
     * Parameters must be set before startListening because they configure that session; a non-zero
     * start code is treated as a start failure.
     */
    private void sendSpeechMessage() {
        if (mIat != null) {
            // 设置语音参数
            setParam();
            int errorCode = mIat.startListening(mRecognizerListener);
            if (errorCode != 0) {
                mHandler.removeMessages(MSG_IAT);
                setErrorStatus(errorDesc(1));
            }
            // The semantic-only text buffer starts empty for each session, so chunks from a
            // previous session are not appended.
            mOnlyQaBuilder = "";
        }
    }

    /**
     * Java evaluates the condition as (listening and recording) or waiting_result, so a session
     * waiting for a result is always interrupted; pending search requests are cancelled in every
     * case.
     */
    public void InterruptEngine() {

        if (mIat.isListening() && mCurState == SpeakState.recording || mCurState == SpeakState.waiting_result) {
            mIat.stopListening();
            interruptStatus();
        }
        cancelRequest();
    }

    /**
     *  销毁所有的资源和数据
     * */
    public void destoryEngine() {
        // Cancels any session before destroying the recognizer; the ripple surface is released
        // only on API 14 and above.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        if (mOutSideCircle != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mOutSideCircle.getHolder().getSurface().release();
        }

    }


    /**
     * Like setErrorStatus but with the interrupt text, and it also drops every pending handler
     * message, including timeouts and the orbit tick, before startAnimation re-posts the idle
     * ones.
     */
    public void interruptStatus() {
        setCurState(SpeakState.idle);

        mTipTv.setVisibility(View.GONE);

        if (mListener != null) {
            mListener.onChangeTitleStatus(mContext.getString(R.string.voice_search_interrupt), null, false, true);
        }

        mHandler.removeCallbacksAndMessages(null);
        clearSurfview();

        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(View.GONE);


        mMicBg.setBackgroundResource(R.drawable.record_bg);
        mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
        mMicImgIV.setBackgroundResource(R.drawable.record_img_start);
        startAnimation();
    }

    /**
     * Returns to idle without an error flag and shows a random subtitle; all pending messages are
     * dropped before the idle animations restart.
     */
    public void cancelStatus() {
        mCurState = SpeakState.idle;
        mTipTv.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onChangeTitleStatus(getSubTitleRandom(), null, false, false);
        }
        mHandler.removeCallbacksAndMessages(null);
        clearSurfview();
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(View.GONE);
        mMicBg.setBackgroundResource(R.drawable.record_bg);
        mMicImgIV.setBackgroundResource(R.drawable.record_img_start);

        mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
        startAnimation();
    }

    /**
     * Recognizer error codes map to errorDesc types: 20007 to 2, 20001 to 20003 to 3, 10114 to 5,
     * 20006 to 6, and any other code to 0.
     */
    public void onError(int errorCode) {
        //圈圈恢复点的状态
        mCurState = SpeakState.idle;

        if (errorCode == 20007) {
            setErrorStatus(errorDesc(2));
        } else if (errorCode == 20001 || errorCode == 20002 || errorCode == 20003) {
            setErrorStatus(errorDesc(3));
        } else if (errorCode == 10114) {
            setErrorStatus(errorDesc(5));
        } else if (errorCode == 20006) {
            setErrorStatus(errorDesc(6));
        } else {
            setErrorStatus(errorDesc(0));
        }

    }

    /**
     * Runs when the recognizer reports speech start: records the state, shows a tip chosen by
     * press mode and starts the volume ripple at the surface centre with a 60dp radius.
     */
    public void onBeginningOfSpeech() {
        mCurState = SpeakState.recording;
        String sub;
        //长按与点击使用不同的提示
        if (mIsLongTouch) {
            sub = mContext.getString(R.string.voice_search_recording_long_touch_sub);
        } else {
            sub = mContext.getString(R.string.voice_search_recording_sub);
        }
        mTipTv.setVisibility(View.VISIBLE);
        mTipTv.setText(sub);

        if (mListener != null) {
            mListener.onChangeTitleStatus("", "倾听中...", true, false);
        }
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(View.GONE);
        mOutSideCircle.setTarget(0);
        mOutSideCircle.drawOutCircleAnination(mOutSideCircle.getWidth() / 2, mOutSideCircle.getHeight() / 2, DensityUtils.dip2px(60, mContext));
        // A long-press user stops by releasing, so the cancel button is offered only after a tap.
        if (!mIsLongTouch) {
            mCancelView.setVisibility(View.VISIBLE);
        }
        mHandler.removeMessages(MSG_RECORD_TIME_OUT);
        // Recording is capped at 20 seconds, after which stopRecord runs.
        mHandler.sendEmptyMessageDelayed(MSG_RECORD_TIME_OUT, 20000);
    }

    /**
     * Switches the screen to searching: ripple cleared, spinner turning, cancel button shown and a
     * 30 second timeout armed, replacing any earlier one.
     */
    public void onEndOfSpeech() {
        mTipTv.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onChangeTitleStatus(mContext.getString(R.string.voice_search_searching), null, false, false);
        }
        //处理外圈的动画
        mOutSideCircle.setmOutSideAnimation(false);
        mOutSideCircle.clearSurface();
        mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));

        startRotationAnimation(mWaiting);

        mMicBg.setBackgroundResource(R.drawable.record_pressed_bg);
        //超时处理

        mHandler.removeMessages(MSG_TIME_OUT);
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 30000);
        mCancelView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Timeout exit: the recognizer is stopped if still listening, the timeout text (type 5) is
     * shown and pending search requests are cancelled.
     */
    private  void onTimeOut() {
        mCurState = SpeakState.idle;
        if (mIat.isListening() || mCurState == SpeakState.waiting_result) {
            mIat.stopListening();
        }
        setErrorStatus(errorDesc(5));
        cancelRequest();
    }
    
    /**
     * Shared by long-press release and the 20 second limit; it stops listening only while
     * recording, but the search-start time is updated in every case.
     */
    private void stopRecord() {
        if (getCurState() == SpeakState.recording) {
            // 手动committing状态
            if (mIat != null) {
                mIat.stopListening();
            }
            mCurState = SpeakState.waiting_result;
        }
        mSearch_StartSearchTime = System.currentTimeMillis();
    }

    /**
     * 恢复所有的状态
     */
    private void onResultStatus() {
        // Success exit: pending messages are dropped, so no timeout or label change fires over the
        // result, and the idle animations are not restarted here.
        mCurState = SpeakState.idle;

        mHandler.removeCallbacksAndMessages(null);

        mTipTv.setVisibility(View.GONE);
        if (mListener != null) {
            mListener.onChangeTitleStatus(null, null, false, false);
        }

        clearSurfview();
        stopOutRotationAnimation(mWaiting);
        mWaiting.setVisibility(View.GONE);
        // The microphone art is restored 2 seconds later through MSG_RECOVER_RECORD_IMG, posted
        // after the message queue was cleared.
        mMicBg.setBackgroundResource(R.drawable.record_bg);
        //出结果的话，麦克风的背景色变回来，这块不快速结束。
        mHandler.sendEmptyMessageDelayed(MSG_RECOVER_RECORD_IMG, 2000);
        mOutSideCircle.setBackgroundColor(Color.parseColor("#00000000"));
    }

    //判断状态
    private SpeakState mCurState;

    /**
     * Semantic-only mode accumulates text across partial results; full mode treats the first
     * result as final and switches to has_result, which makes startRecoginer ignore further
     * presses.
     */
    private void filterResult(String results, boolean isLast) {
        try {
            if (mIsOnlyQa) {
                parseResultOnQnlyQAMode(results, isLast);
            } else {
                mHandler.removeMessages(MSG_TIME_OUT);
                mCurState = SpeakState.has_result;
                parseResultOnAllMode(results);
            }
        } catch (Exception e) {
            // Any parse or cast failure ends the session with the no-result text (type 4).
            e.printStackTrace();
            setErrorStatus(errorDesc(4));
        }
    }

    /**
     * 只搜索语义
     * 
     * @param results
     * @param isLast
     */
    private void parseResultOnQnlyQAMode(String results, boolean isLast) {

        // Reads the first candidate "w" of each "cw" list under "ws" and joins them: entries with
        // "hello" and "world" give "helloworld", appended to mOnlyQaBuilder. When the last chunk
        // arrives, non-empty text starts a search with type "2".
        String s = results;
        if (StringUtils.isNotBlank(s)) {
            try {
                JSONObject data = JSONObject.parseObject(s);
                StringBuilder builder = new StringBuilder();
                if (data != null) {
                    if (data.containsKey("ws")) {
                        JSONArray array = data.getJSONArray("ws");
                        if (array != null) {
                            for (Object o : array) {
                                JSONObject object = (JSONObject) o;
                                if (object.containsKey("cw")) {
                                    JSONArray array2 = object.getJSONArray("cw");
                                    Iterator<Object> iterator = array2.iterator();
                                    if (array2 != null) {
                                        if (iterator.hasNext()) {
                                            JSONObject item = (JSONObject) iterator.next();
                                            if (item.containsKey("w")) {
                                                String word = item.getString("w");
                                                builder.append(word);
                                                continue;
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                    String word = builder.toString();
                    if (!StringUtils.isBlank(word)) {
                        // An empty chunk is fine once some text has been collected; only an empty
                        // buffer ends in the no-result error.
                        mOnlyQaBuilder = mOnlyQaBuilder + word;
                    } else if (StringUtils.isBlank(mOnlyQaBuilder)) {
                        setErrorStatus(errorDesc(4));
                    }
                }
            } catch (Exception e) {
                if (StringUtils.isBlank(mOnlyQaBuilder)) {
                    setErrorStatus(errorDesc(4));
                }
            }
        } else {
            if (StringUtils.isBlank(mOnlyQaBuilder)) {
                setErrorStatus(errorDesc(4));
            }
        }
        // The recognizer is done, so its timeout is cleared before either searching or failing.
        if (isLast) {
            mHandler.removeMessages(MSG_TIME_OUT);

            if (StringUtils.isNotBlank(mOnlyQaBuilder)) {
                requestRing(mOnlyQaBuilder, null, null);

                // MSG_Wait runs onEndOfSpeech, which shows the searching state and arms the 30
                // second timeout for this search.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_Wait));
            } else {
                setErrorStatus(errorDesc(4));
            }
        }

    }

    /**
     * 全量模式下解析搜索结果。
     * 
     * @param result
     */
    private void parseResultOnAllMode(String result) {
        // The result string is the ring search response itself: ring data is delivered at once,
        // while return code "0001" with a keyword, singer, song or log value triggers a second
        // search built from those fields; everything else shows the no-result text.
        if (StringUtils.isNotBlank(result)) {
            analyse("voice_search_all");
            // analyse runs before parsing, so the timing event is logged even when the result
            // turns out empty.
            SearchRingResult ringResult = (SearchRingResult) new SearchRingResultParser().parseJson(result);
            if (ringResult != null && ringResult.requestSuccess() && ringResult.ringSize() > 0) {
                onResultStatus();

                if (mListener != null) {
                    mListener.onSpeechSearchResult(ringResult);
                }
            } else if (ringResult != null && !ringResult.requestSuccess() && "0001".equals(ringResult.getReturnCode())
                    && (StringUtils.isNotBlank(ringResult.mKeyWord) || StringUtils.isNotBlank(ringResult.mSinger)
                            || StringUtils.isNotBlank(ringResult.mSong) || StringUtils.isNotBlank(ringResult.mVslog))) {
                // 返回码为0001且带有关键词时，用关键词再次发起搜索
                requestRing(ringResult, ringResult.mSearchType, ringResult.mVssid, ringResult.mVslog);
            } else {
                setErrorStatus(errorDesc(4));
            }
        } else {
            setErrorStatus(errorDesc(4));
        }

    }

    /**
     * Shows the spinner and starts the shared rotation at once: one linear turn every 1200 ms,
     * repeating until stopOutRotationAnimation cancels it.
     */
    public void startRotationAnimation(ImageView v) {
        if(null != v) {
            v.setVisibility(View.VISIBLE);
            mRotateAnimationOut.setDuration(1200);
            mRotateAnimationOut.setRepeatCount(RotateAnimation.INFINITE);// 设置重复次数
            mRotateAnimationOut.setInterpolator(new LinearInterpolator());// 匀速
            v.setAnimation(mRotateAnimationOut);
            mRotateAnimationOut.startNow();
        }
    }

    /**
     * 停止外部正在旋转的
     */
    public void stopOutRotationAnimation(ImageView v) {
        // The shared animation is cancelled as well as cleared from the view, since the same
        // instance is reused next time.
        if (mRotateAnimationOut != null) {
            mRotateAnimationOut.cancel();
            v.clearAnimation();
        }
    }

    public SpeakState getCurState() {
        return mCurState;
    }

    public void setCurState(SpeakState curState) {
        this.mCurState = curState;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * Every message this class posts goes through mHandler, so a replacement handler receives them
     * all in place of the built-in dispatch.
     */
    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    /**
     * Drops every pending message, including the orbit tick, timeouts and the delayed microphone
     * reset.
     */
    public void Release() {
        mHandler.removeCallbacksAndMessages(null);
    }

    public boolean isStartRecord() {
        return isStartRecord;
    }

    public void setStartRecord(boolean isStartRecord) {
        this.isStartRecord = isStartRecord;
    }

    /**
     * Stops the volume ripple and clears what it drew, leaving the surface blank.
     */
    public void clearSurfview() {
        mOutSideCircle.setmOutSideAnimation(false);
        mOutSideCircle.clearSurface();
    }

    private  void setParam() {
        // The configured voice type chooses the mode for this session: "1" selects semantic-only
        // recognition and the accumulating parser in filterResult, anything else uses the full
        // mode, whose result is a ring search response.
        mIsOnlyQa = MyApplication.getInstance().getQueryConfigs().mVoiceType.equalsIgnoreCase("1");
        mIat.setParameter("domain", "entrancemusic");
        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语音前端点
        mIat.setParameter("vad_bos", "4000");
        // 设置语音后端点
        mIat.setParameter("vad_eos", "3000");
        // 设置听写结果是否带标点符号
        mIat.setParameter("asr_ptt", "0");
        // 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
        mIat.setParameter("asr_audio_path", "/sdcard/iflytek/wavaudio.pcm");
        if (mIsOnlyQa) {
            String sch = "1";
            mIat.setParameter("sch", sch);
            mIat.setParameter("nlp_version", "2.0");
            String piecewiseServer = "iat";
            mIat.setParameter("subject", piecewiseServer);
        } else {
            mIat.setParameter("subject", "src");
        }
        new ProtocolClient();
        String cloudGrammar = ProtocolClient.getCloudGrammar();
        LogUtils.debug("jdoe", cloudGrammar);
        // The cloud grammar string from ProtocolClient is passed to the recognizer unchanged.
        mIat.setParameter("cloud_grammar", cloudGrammar);
        mIat.setParameter("request_audio_focus", "0");
        mIat.setParameter("vad_speech_tail", "25000");
    }

    // 用户识别结果，解析json填充请求参数，拖搜，非vsearch，
    private void requestRing(SearchRingResult result, String searchType, String vssid, String log) {
        // Builds a follow-up ring search from the fields the first response returned, sends it to
        // mRequestListener and arms the 30 second timeout itself.
        SearchRingRequest request = new SearchRingRequest(result.mKeyWord, result.mSinger, result.mSong, searchType,
                null, false, null, null, true);
        request.vssid = vssid;
        request.log = log;
        ProtocolCallbacks.createRequest(request, mRequestListener).start();
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, 30000);
    }

    // 用户识别onlyqa
    private void requestRing(String keyword, String singer, String song) {
        // 根据语义结果进行搜索
        SearchRingRequest request = new SearchRingRequest(keyword, singer, song, "2", null, false, null, null, true);
        // No timeout is armed here; the caller posts MSG_Wait right after, which arms it through
        // onEndOfSpeech.
        ProtocolCallbacks.createRequest(request, mOnlyYuYiRequestListener).start();
    }

    /**
     * A response counts as a success only when the request succeeded and has at least one ring.
     */
    private void onSearchRingResult(SearchRingResult ringResult) {
        if (ringResult.requestSuccess() && ringResult.ringSize() > 0) {
            onResultStatus();

            if (mListener != null) {
                mListener.onSpeechSearchResult(ringResult);
            }
        } else {
            setErrorStatus(errorDesc(4));
        }
    }

    private  void cancelRequest() {
        // Cancels everything queued under the tag 196, the same request type both response
        // listeners handle.
        Integer requestType = 196;
        RequestManager.requestQueue.cancelAll(requestType);
    }

    /**
     * @param type
     *          0 其他错误
     *          1 启动失败
     *          2 无语音
     *          3 网络错误
     *          4 搜索无结果
     *          5 超时
     *          6 录音错误
     */
    private  String errorDesc(int type) {
        // Each error type prefers text from the server configuration and falls back to a local
        // string. Types 1, 2 and 4 also accept the configuration's default error text, while types
        // 3, 5 and 6 accept only an exact type match: with a configuration holding just a type "4"
        // entry, type 3 shows the local network text and type 4 shows that entry.
        String defaultDesc = null;
        QueryConfigsResult result = MyApplication.getInstance().getQueryConfigs();
        switch (type) {
            case 1:
                defaultDesc = getErrorDescFromServer(result, String.valueOf(type));
                if (StringUtils.isBlank(defaultDesc)) {
                    defaultDesc = mContext.getString(R.string.voice_search_start_failed);
                }
                break;
            case 2:
                defaultDesc = getErrorDescFromServer(result, String.valueOf(type));
                if (StringUtils.isBlank(defaultDesc)) {
                    defaultDesc = mContext.getString(R.string.voice_search_no_speech);
                }
                break;
            case 3: {
                if (result != null && result.mVoiceErrors != null && !result.mVoiceErrors.isEmpty()) {
                    for (QueryConfigsResult.VoiceError error : result.mVoiceErrors) {
                        if (error != null) {
                            if ("3".equals(error.type) && StringUtils.isNotBlank(error.text)) {
                                defaultDesc = error.text;
                                break;
                            }
                        }
                    }
                }

                if (StringUtils.isBlank(defaultDesc)) {
                    defaultDesc = mContext.getString(R.string.voice_search_network_error);
                }
            }
                break;
            case 4:
                defaultDesc = getErrorDescFromServer(result, String.valueOf(type));
                if (StringUtils.isBlank(defaultDesc)) {
                    defaultDesc = mContext.getString(R.string.voice_search_no_result);
                }
                break;
            case 5: {
                if (result != null && result.mVoiceErrors != null && !result.mVoiceErrors.isEmpty()) {
                    for (QueryConfigsResult.VoiceError error : result.mVoiceErrors) {
                        if (error != null) {
                            if ("5".equals(error.type) && StringUtils.isNotBlank(error.text)) {
                                defaultDesc = error.text;
                                break;
                            }
                        }
                    }
                }

                if (StringUtils.isBlank(defaultDesc)) {
                    defaultDesc = mContext.getString(R.string.network_timeout);
                }
            }
                break;
            case 6: {
                if (result != null && result.mVoiceErrors != null && !result.mVoiceErrors.isEmpty()) {
                    for (QueryConfigsResult.VoiceError error : result.mVoiceErrors) {
                        if (error != null) {
                            if ("6".equals(error.type) && StringUtils.isNotBlank(error.text)) {
                                defaultDesc = error.text;
                                break;
                            }
                        }
                    }
                }

                if (StringUtils.isBlank(defaultDesc)) {
                    defaultDesc = mContext.getString(R.string.voice_search_record_error);
                }
            }
                break;
            default:
                // Types without a case of their own, 0 included, use the configuration's default
                // error text and then the local generic text.
                if (result != null && StringUtils.isNotBlank(result.mVoiceDerError)) {
                    defaultDesc = result.mVoiceDerError;
                }

                if (StringUtils.isBlank(defaultDesc)) {
                    defaultDesc = mContext.getString(R.string.voice_search_other_error);
                }
                break;
        }

        return defaultDesc;
    }

    /**
     * Returns the first non-blank text whose type matches; otherwise the configuration's default
     * error text, which may be blank. It returns null when there is no configuration, no usable
     * server text at all, or a blank type.
     */
    public String getErrorDescFromServer(QueryConfigsResult result, String type) {
        String defaultDesc = null;
        if (result == null
                || ((result.mVoiceErrors == null || result.mVoiceErrors.isEmpty()) && StringUtils
                        .isBlank(result.mVoiceDerError))) {
            return defaultDesc;
        }

        if (StringUtils.isBlank(type)) {
            return defaultDesc;
        }

        if (result.mVoiceErrors != null && !result.mVoiceErrors.isEmpty()) {
            for (QueryConfigsResult.VoiceError error : result.mVoiceErrors) {
                if (error != null) {
                    if (type.equals(error.type) && StringUtils.isNotBlank(error.text)) {
                        defaultDesc = error.text;
                        return defaultDesc;
                    }
                }
            }
            // 列表中没有对应类型时使用默认错误描述
            return result.mVoiceDerError;
        } else {
            defaultDesc = result.mVoiceDerError;
            return defaultDesc;
        }
    }

    /**
     * Timing boundaries in milliseconds: speech start, and the moment recording ended and
     * searching began.
     */
    private  long mSearch_ClickTime;
    private  long mSearch_StartSearchTime;

    /**
     * Logs a timing event only when a search-start time was recorded. With speech start 1000,
     * search start 4000 and result 5500, it reports totaltime 4500, searchtime 1500 and recordtime
     * 3000, plus the current APN.
     */
    private void analyse(String key) {
        if (mSearch_StartSearchTime > 0) {
            long resultTime = System.currentTimeMillis();
            HashMap<String, String> map = new HashMap<String, String>();
            String totalTime = String.valueOf(resultTime - mSearch_ClickTime);
            String searchTime = String.valueOf(resultTime - mSearch_StartSearchTime);
            String recordTime = String.valueOf(mSearch_StartSearchTime - mSearch_ClickTime);
            String apn = NetworkUtils.getApn(mContext);
            Log.e("jdoe", "resultTime = " + resultTime + " clickTime = " + mSearch_ClickTime + " startTime = "
                    + mSearch_StartSearchTime);
            Log.e("jdoe", "totalTime = " + totalTime + " searchTime = " + searchTime + " recordTime = " + recordTime);
            Log.e("jdoe", "apn = " + apn);
            map.put("totaltime", totalTime);
            map.put("searchtime", searchTime);
            map.put("recordtime", recordTime);
            map.put("apn", apn);
            FlowerCollector.onEvent(mContext, key, map);
        }
    }
    
    /**
     * 初始化监听器。
     */
    private  InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            LogUtils.info("", "SpeechRecognizer init() code = " + code);
            // A non-zero init code shows the start-failure text (type 1) and puts the screen back
            // in the idle state.
            if (code != 0) {
                setErrorStatus(errorDesc(1));
            }
        }
    };
    
    private class MyHandler extends Handler {
        WeakReference<Context> weakReference;

        public MyHandler(Context context) {

        }

    }
}
