/*
 * Plays a slideshow of local image files over a background picture inside a FrameLayout, with an
 * optional local audio track that replays on completion. initAndPlay checks the image paths,
 * builds the background drawee and an EnViewFlipper, then gives the paths to a
 * ViewFlipperController and prepares the MediaPlayer asynchronously. pause/resume, the play button
 * and the full-screen callback each drive the flipper and the audio together. The booleans
 * auidoStarted, mAudioPaused, mIsAudioPause, needResume and isPhoneOn carry the audio state shared
 * by these paths and by the call-state listener, which pauses audio during a call and restarts it
 * when the line goes idle. onDestroy, or a detach after stopPlayWhenDetach(true), releases the
 * player and unregisters the listener.
 */
package com.iflytek.lib.view.phoneshow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.lib.basefunction.fullscreenview.IFullScreenView;
import com.iflytek.lib.basefunction.fullscreenview.OnViewSizeChangeListener;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.utility.StringUtil;
import com.iflytek.lib.utility.logprinter.Logger;
import com.iflytek.lib.view.R;
import com.iflytek.lib.view.flipper.EnViewFlipper;
import com.iflytek.lib.view.flipper.ViewFlipperController;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 上层本地图片、音频播放器
 */
public class KuyinMvGalleryPlayer extends FrameLayout implements View.OnClickListener,
        ThemeViewFullScreenManager.OnFullScreenViewClickListener, IFullScreenView
{
    private static final String TAG = "KuyinMvGalleryPlayer";
    /**
     * 5s隐藏控制ui
     */
    private static final int DEF_DISMISS_CTRL_TIME = 5000;

    /**
     * The only message MyHandler acts on; onClick posts it delayed and removes it when the control
     * layout is hidden by a tap.
     */
    private static final int MSG_WHAT_DISMISS_CTRL_LAYOUT = 100;

    /**
     * 来电结束后是否需要恢复音频播放
     */
    private boolean needResume = false;
    /**
     * 图片文件
     */
    private List<String> files = null;
    /**
     * 音频文件地址
     */
    private String audioFile;
    /**
     * 音频是否开始播放
     */
    private boolean auidoStarted;
    /**
     * 电话铃声判断
     */
    private boolean isPhoneOn = false;
    /**
     * 是否显示全屏按钮
     */
    private boolean mShowFullSc = true;
    /**
     * 多图播放
     */
    private EnViewFlipper mViewFlipper;
    /**
     * 切换动画id
     */
    private int[] mAminids;

    /**
     * Recreated each time a flipper is inflated; it only delivers the delayed hide of the control
     * layout.
     */
    private MyHandler mHandler;
    /**
     * 播放多图片控制器
     */
    private ViewFlipperController mViewFlipperCtrl;
    /**
     * detach时停止播放
     */
    private boolean mStopPlayWhenDetach = false;
    /**
     * 音频暂停过
     */
    private boolean mIsAudioPause = false;
    /**
     * 播放器由pauseAudio暂停，可直接start
     */
    private boolean mAudioPaused = false;
    /**
     * 播放按钮
     */
    private ImageView mPlayIv;
    /**
     * 全屏按钮
     */
    private ImageView mFullScreenIv;
    /**
     * 开始布局
     */
    private View mStartLayout;
    /**
     * 背景图
     */
    private SimpleDraweeView mBgSdv;
    /**
     * 设置展示回调接口
     */
    private ISetShowInterface mSetShowInf;
    /**
     * 视图大小改变接口
     */
    private OnViewSizeChangeListener mViewSizeChangeListener;
    /**
     * 全屏管理器
     */
    private ThemeViewFullScreenManager mFullScreenMgr;
    /**
     * 播放列表所在索引位置
     */
    private int mViewFlipperIndex = 0;

    /**
     * Called only from the catch in playAudio, that is when setting the source or starting
     * preparation throws during that call.
     */
    private OnPlayErrListener mOnPlayErrListener;

    //当前是否是ugc资源
    private boolean mIsUgcSource ;

    /**
     * Created in onFinishInflate and set to null once onDestroy has unregistered it.
     */
    private MyPhoneStateListener mPhoneStateListener;

    /**
     * Starts at idle, so an initial idle report and any repeated report of the same state are
     * ignored by the listener.
     */
    private int mLastState = TelephonyManager.CALL_STATE_IDLE;

    //缩略图
    private SimpleDraweeView mThumbIv;
    //进度条和文案布局
    private View mLoadingView;
    //加载进度
    private TextView mLoadProgressTV;
    //进度条
    private ProgressBar mLoadingBar;
    /**
     * 音频播放对象
     */
    private MediaPlayer mAudioPlayer;

    public KuyinMvGalleryPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public KuyinMvGalleryPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuyinMvGalleryPlayer(Context context) {
        super(context);
    }

    /**
     * Stops and empties the flipper only when both it and its controller exist, but always drops
     * both references, so later play toggles see a null controller and return.
     */
    private void clearMultiImage() {
        if (mViewFlipper != null && mViewFlipperCtrl != null) {
            mViewFlipperCtrl.stopLocalFlipping();
            mViewFlipper.removeAllViews();
        }
        mViewFlipperCtrl = null;
        mViewFlipper = null;
    }

    /**
     * 隐藏开始布局
     */
    private void dismissCtrlLayout()
    {
        // onClick treats INVISIBLE and GONE alike as hidden when deciding whether to show the
        // layout.
        if (mStartLayout != null)
        {
            mStartLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a new controller around the flipper inflated by the other overload; the old
     * controller is stopped first so two controllers never flip one view. Ids from setAminIds are
     * applied only here.
     */
    private void initViewFlipper(List<String> filePathe)
    {
        if (mViewFlipperCtrl != null) {
            mViewFlipperCtrl.stopLocalFlipping();
        }
        mViewFlipperCtrl = new ViewFlipperController(getContext(), mViewFlipper, filePathe, R.anim.lib_view_fade_out);
        mViewFlipperCtrl.setAmins(mAminids);
    }

    /**
     * mAudioPaused is set only when a playing track was paused in place, which resumeAudio needs
     * before calling start; mIsAudioPause is set regardless and keeps the completion listener from
     * replaying.
     */
    private void pauseAudio() {
        auidoStarted = false;
        if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
            mAudioPlayer.pause();
            mAudioPaused = true;
        }
        mIsAudioPause = true;
    }

    /**
     * Plays url from its beginning once prepared; if the player is already playing the call
     * returns at once, so a running track is never restarted.
     */
    private void playAudio(String url)
    {
        if(StringUtil.isEmptyOrWhiteBlack(url))
        {
            return;
        }

        try {
            if(mAudioPlayer == null)
            {
                return;
            }

            if(mAudioPlayer.isPlaying())
            {
                return;
            }

            // reset returns the player to Idle from any state, as setDataSource requires, and
            // discards any paused position.
            mAudioPlayer.reset();
            mAudioPaused = false;
            auidoStarted = true;
            mAudioPlayer.setDataSource(url);
            // Looping stays off because repetition is done by the completion listener, which
            // checks mIsAudioPause before each replay.
            mAudioPlayer.setLooping(false);
            mAudioPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mAudioPlayer.start();
                    auidoStarted = true;
                }
            });
            mAudioPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    //播放结束后，未暂停过则重新播放
                    try {
                        // Stop then reset leaves the player idle, so the recursive playAudio
                        // passes its isPlaying guard and can set the source again.
                        if(mAudioPlayer != null) {
                            mAudioPlayer.stop();
                            mAudioPlayer.reset();
                        }

                        if(!mIsAudioPause) {
                            playAudio(url);
                        }
                    }catch (IllegalStateException e)
                    {
                    }
                }
            });
            // start happens later in onPrepared, so callers return before the audio is heard.
            mAudioPlayer.prepareAsync();
        } catch (Exception e) {
            if (mOnPlayErrListener != null) {
                mOnPlayErrListener.onPlayErr();
            }
        }
    }

    /**
     * Returns false without touching the player for an empty list; audio starts only when a path
     * is given.
     */
    private boolean playMultiImage(List<String> files,String audio) {
        if (ListUtils.isEmpty(files)) {
            return false;
        }
        Logger.log().d(TAG, "playMultiImage");

        initViewFlipper(files);
        startMultImage();
        if (StringUtil.isNotEmpty(audio)) {
            playAudio(audio);
        }
        return true;
    }
    /**
     * Returns while auidoStarted is true; if pauseAudio found nothing playing, only the completion
     * block is lifted and no audio starts here.
     */
    private void resumeAudio() {
        if(auidoStarted) {
            return;
        }
        // Only a player paused by pauseAudio is started; start is legal from the Paused state
        // without preparing again.
        mIsAudioPause = false;
        if(mAudioPlayer != null && mAudioPaused) {
            auidoStarted = true;
            mAudioPaused = false;
            if(!mAudioPlayer.isPlaying()) {
                mAudioPlayer.start();
            }
        }
    }

    private void startMultImage()
    {
        if(mViewFlipperCtrl != null)
        {
            mViewFlipperCtrl.startLocalFlipping();
        }
    }
    /*
    停止所有播放器
     */
    private void stopAllPlayer()
    {
        // stopAudio runs before release because stop is not allowed on a released player; the
        // field is nulled so the next initAndPlay creates a new MediaPlayer.
        clearMultiImage();
        stopAudio();
        if (mAudioPlayer != null) {
            mAudioPlayer.release();
            mAudioPlayer = null;
        }
    }

    private void stopMultImage()
    {
        if(mViewFlipperCtrl != null)
        {
            mViewFlipperCtrl.stopLocalFlipping();
        }
    }

    /**
     * Returns true when the flipper started, or when no images are given but bgImg is non-empty;
     * returns false at the first image path that is missing or empty, before anything is shown.
     */
    public boolean initAndPlay(String bgMp3, String bgImg, boolean isMute, String... files)
    {

        Context context = getContext();

        audioFile = bgMp3;
        if (StringUtil.isNotEmpty(bgMp3)) {
            File bg = new File(audioFile);
            if (bg != null && bg.exists() && bg.length() > 0) {
                audioFile = bgMp3;
            }
        }

        //初始化播放器
        if (mAudioPlayer == null) {
            mAudioPlayer = new MediaPlayer();
        }
        //isMute为true时静音
        if(isMute) {
            mAudioPlayer.setVolume(0, 0);
        }else{
            mAudioPlayer.setVolume(1,1);
        }
        // Clearing the pause flag lets the completion listener replay the new track.
        mIsAudioPause = false;

        this.files = new ArrayList<>();
        for (String file : files) {
            File image = new File(file);
            if (image != null && image.exists() && image.length() > 0) {
                this.files.add(file);
            } else {
                // The call stops here with files partly filled; the background, flipper and
                // loading view are left as they were.
                return false;
            }
        }
        // A track still playing from an earlier call is stopped so the new audio is loaded.
        if (mAudioPlayer.isPlaying()) {
            stopAudio();
        }
        // Must follow the loop, since this overload reads the files field to decide whether to
        // inflate a flipper.
        initViewFlipper(context,bgImg);
        if(mLoadingView != null){
            removeView(mLoadingView);
        }

        boolean status = false;
        if(!ListUtils.isEmpty(this.files)) {
            //只有一张图时循环轮播
            if(this.files.size() == 1){
                String str = this.files.get(0);
                this.files.add("" + str);
            }
            if (mStartLayout != null)
            {
                mStartLayout.setVisibility(INVISIBLE);
            }
            
            status = playMultiImage(this.files,audioFile);
            if (status&&mPlayIv != null) {
                mPlayIv.setImageResource(R.mipmap.lib_video_pause);
            }
        }else if(!TextUtils.isEmpty(bgImg)){
            status = true;
        }

        return status;
    }

    /**
     * Reflects only the image flipping; audio is tracked separately and may be stopped or still
     * preparing.
     */
    public boolean isPlaying() {
        return mViewFlipperCtrl != null && mViewFlipperCtrl.isPlaying();
    }

    @Override
    public void onClick(View v) {
        // The play button stops audio fully rather than pausing it, so pressing play again
        // prepares the track from its start through playAudio.
        if (v == mPlayIv) {
            if (mViewFlipperCtrl == null) {
                return;
            }
            if (mViewFlipperCtrl.isPlaying()) {
                Logger.log().e(TAG, "点击暂停: ");
                stopMultImage();
                stopAudio();
                mPlayIv.setImageResource(R.mipmap.lib_video_start);
            } else {
                startMultImage();
                Logger.log().e(TAG, "点击播放: ");
                if (StringUtil.isNotEmpty(audioFile)) {
                    playAudio(audioFile);
                }
                mPlayIv.setImageResource(R.mipmap.lib_video_pause);
            }
        } else if (v == mFullScreenIv) {
            startFullScreen();
        } else if(v == mViewFlipper) {
            if(mStartLayout != null) {
                if(mStartLayout.getVisibility() == INVISIBLE || mStartLayout.getVisibility() == GONE) {
                    mStartLayout.setVisibility(VISIBLE);
                    //使改布局在最顶端
                    if(indexOfChild(mStartLayout) != getChildCount() - 1) {
                        mStartLayout.getParent().bringChildToFront(mStartLayout);
                    }
                    //延时隐藏
                    mHandler.sendEmptyMessageDelayed(MSG_WHAT_DISMISS_CTRL_LAYOUT,DEF_DISMISS_CTRL_TIME);
                }else {
                    mStartLayout.setVisibility(INVISIBLE);
                    mHandler.removeMessages(MSG_WHAT_DISMISS_CTRL_LAYOUT);
                }
            }
        }
    }

    /**
     * Unregistering with LISTEN_NONE ends call-state callbacks; a second call finds the listener
     * and player already null.
     */
    public void onDestroy() {
        if(mPhoneStateListener != null){
            TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if(tm != null) {
                tm.listen(mPhoneStateListener,PhoneStateListener.LISTEN_NONE);
            }
            mPhoneStateListener = null;
        }
        if(mViewSizeChangeListener != null){
            mViewSizeChangeListener = null;
        }

        mStopPlayWhenDetach = true;
        stopAllPlayer();
    }

    @Override
    public void onDetachedFromWindow() 
    {
        // Unless stopPlayWhenDetach(true) or onDestroy set the flag, detaching leaves playback
        // running.
        if(!mStopPlayWhenDetach) {
            return;
        }
        stopAllPlayer();
        // onDestroy repeats stopAllPlayer, which then finds the flipper and player null, and also
        // unregisters the call listener.
        onDestroy();
        super.onDetachedFromWindow();
    }

    /**
     * 加载完成回调
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from XML, so a player created with new
        // never listens for call-state changes.
        mPhoneStateListener = new MyPhoneStateListener();
        // The listener object is created before the task runs so onDestroy can unregister it.
        CommonExecuter.run(new Runnable() {
            @Override
            public void run() {
                TelephonyManager tm = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
                if(tm != null) {
                    tm.listen(mPhoneStateListener,PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
        });
    }

    /**
     * 全屏按钮点击回调
     * @param id
     */
    @Override
    public void onFullScreenViewClick(int id) {
        // 3 leaves full screen, 1 and 2 are passed on to mSetShowInf, and 4 toggles playback like
        // the play button while telling the manager the new state.
        switch (id) {
            case 3:
                quitFullScreen();
                break;
            case 1:
                if(mSetShowInf != null) {
                    mSetShowInf.onClickSetShow(1);
                }
                break;
            case 2:
                if(mSetShowInf != null) {
                    mSetShowInf.onClickSetShow(2);
                }
                break;
            case 4:
                if (mViewFlipperCtrl.isPlaying()) {
                    stopMultImage();
                    stopAudio();
                    if (mPlayIv != null) {
                        mPlayIv.setImageResource(R.mipmap.lib_video_start);
                    }
                    mFullScreenMgr.setIsPlaying(false);
                } else {
                    startMultImage();
                    if (StringUtil.isNotEmpty(audioFile)) {
                        playAudio(audioFile);
                    }
                    if (mPlayIv != null) {
                        mPlayIv.setImageResource(R.mipmap.lib_video_pause);
                    }
                    mFullScreenMgr.setIsPlaying(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * If the ring paused the track, start continues from the paused position, with playAudio as
     * fallback when start throws; otherwise playAudio restarts it, doing nothing if it is already
     * playing.
     */
    public void onPhoneOff() {
        isPhoneOn = false;
        if(!auidoStarted) {
            return;
        }
        if (needResume) {
            needResume = false;
            try {
                mAudioPlayer.start();
            } catch (Exception e) {
                playAudio(audioFile);
            }
        } else {
            playAudio(audioFile);
        }
    }

    /**
     * Example: ringing pauses a playing track and sets needResume; the following off-hook is
     * skipped because isPhoneOn is already true; idle then resumes it.
     */
    public void onPhoneRing() {
        if(!isPhoneOn && auidoStarted) {
            needResume = false;
            isPhoneOn = true;
            try {
                if (mAudioPlayer != null && mAudioPlayer.isPlaying()) {
                    mAudioPlayer.pause();
                    needResume = true;
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Audio is paused in place, not stopped, so resume can continue from the same position.
     */
    public void pause() {
        pauseAudio();
        stopMultImage();
    }

    @Override
    public void quitFullScreen() 
    {
        // mViewFlipperIndex is the index saved by startFullScreen, or -1 if the flipper was not a
        // child then; re-adding at that index restores its stacking order among the children.
        if(mViewFlipper != null && mViewFlipperIndex > -1) 
        {
            ViewGroup vp = (ViewGroup) mViewFlipper.getParent();
            if(vp != null) {
                vp.removeView(mViewFlipper);
            }
            addView(mViewFlipper,mViewFlipperIndex);
            // The click listener is set again so taps toggle the control layout after returning.
            mViewFlipper.setOnClickListener(this);
        }

        if (mViewSizeChangeListener != null) {
            mViewSizeChangeListener.onViewOriginalSize();
        }
    }

    public void resume()
    {
        resumeAudio();
        startMultImage();
    }

    /**
     * Takes effect on the next initAndPlay, since the ids are handed to the controller only when
     * it is built.
     */
    public void setAminIds(int... id)
    {
        mAminids = id;
    }

    public void setIsUgcSource(boolean isUgcSource)
    {
        mIsUgcSource = isUgcSource;
    }

    /**
     * Does nothing before initAndPlay creates the player; its isMute argument then sets the
     * volume.
     */
    public void setMute(boolean isMute)
    {
        if (mAudioPlayer != null) {
            if (isMute) {
                mAudioPlayer.setVolume(0, 0);
            } else {
                mAudioPlayer.setVolume(1, 1);
            }
        }
    }

    @Override
    public void setOnViewSizeChangeListener(OnViewSizeChangeListener listener) {
        mViewSizeChangeListener = listener;
    }

    public void setPlayErrListener(OnPlayErrListener listener) {
        mOnPlayErrListener = listener;
    }

    public void setShowFullSc(boolean show) {
        mShowFullSc = show;
    }

    public void setShowInterface(ISetShowInterface listener) 
    {
        mSetShowInf = listener;
    }

    /**
     * mThumbIv is assigned only when updateProgress inflates the loading layout, so earlier calls
     * are ignored.
     */
    public void setThumb(String url,int width,int height){
        if(mThumbIv != null){
            FrescoHelper.loadImage(mThumbIv,url,width,height);
        }
    }

    @Override
    public void startFullScreen() {
        if (mViewFlipper != null) {
            // Saved before the manager takes the flipper so quitFullScreen can put it back in the
            // same place.
            mViewFlipperIndex= indexOfChild(mViewFlipper);
            if (mFullScreenMgr == null) {
                mFullScreenMgr = new ThemeViewFullScreenManager();
            }
            mFullScreenMgr.showFullScreenView(mIsUgcSource,mViewFlipper, this);
        }

        if (mViewSizeChangeListener != null) {
            mViewSizeChangeListener.onViewFullScreen();
        }
    }

    /**
     * A stopped player must be reset and prepared again, which playAudio does; when stop throws
     * IllegalStateException the flags stay unchanged.
     */
    public void stopAudio() {
        try {
            if(mAudioPlayer != null) {
                mAudioPlayer.stop();
            }
            auidoStarted =false;
            mAudioPaused = false;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be true for onDetachedFromWindow to release anything.
     */
    public void stopPlayWhenDetach(boolean status){
        mStopPlayWhenDetach = status;
    }
    public void updateProgress(String str){
        updateProgress(str,true);
    }
    /**
     * The loading layout is inflated and added full-size on the first call only; later calls just
     * update the text and bar.
     */
    public void updateProgress(String str,boolean showBar){
        if(mLoadingView == null){
            mLoadingView = View.inflate(getContext(), R.layout.lib_view_progress_layout,null);
            mLoadProgressTV = (TextView) mLoadingView.findViewById(R.id.load_progress_tv);
            mLoadingBar = (ProgressBar) mLoadingView.findViewById(R.id.load_bar);
            mThumbIv = (SimpleDraweeView) mLoadingView.findViewById(R.id.thumb_sdv);
            LayoutParams vl = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            addView(mLoadingView,vl);
        }
        mLoadingBar.setVisibility(showBar ? VISIBLE : INVISIBLE);
        mLoadProgressTV.setText(str);
    }

    /**
     * Always drops the previous flipper; the background drawee is created once, so bg is loaded
     * only on that first call. A flipper is inflated only when files is non-empty and is added
     * after the background, so it draws over it.
     */
    private void initViewFlipper(Context context,String bg)
    {
        if(mViewFlipper != null){
            removeView(mViewFlipper);
            mViewFlipper = null;
        }
        if(mBgSdv == null){

            GenericDraweeHierarchyBuilder builder =
                    GenericDraweeHierarchyBuilder.newInstance(context.getResources());

            // FIT_CENTER keeps the picture's aspect ratio, and the black placeholder fills the
            // view until the file loads.
            GenericDraweeHierarchy hierarchy = builder
                    .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                    .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                    .setPlaceholderImage(new ColorDrawable(Color.BLACK))
                    .build();
            mBgSdv = new SimpleDraweeView(context,hierarchy);
            FrescoHelper.loadFileImage(mBgSdv,bg);
            ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            addView(mBgSdv,vl);
            bringChildToFront(mBgSdv);
        }

        if(mViewFlipper != null) {
            if(mViewFlipper.getParent() != null) {
                removeView(mViewFlipper);
            }
        }
        if(ListUtils.isEmpty(files)){
            return;
        }
        mViewFlipper = (EnViewFlipper) View.inflate(getContext(),R.layout.lib_view_viewflipper,null);
        // Created alongside the flipper because only taps on the flipper post the hide message.
        mHandler = new MyHandler(this);
        mViewFlipper.setOnClickListener(this);
        LayoutParams vl = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(mViewFlipper,vl);
    }

    /**
     * 播放错误
     */
    public interface OnPlayErrListener
    {
        void onPlayErr();
    }

    /**
     * Maps idle to onPhoneOff and both ringing and off-hook to onPhoneRing; repeated reports of
     * the same state are dropped.
     */
    public class MyPhoneStateListener extends PhoneStateListener {
        private MyPhoneStateListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if(state == mLastState){
                return;
            }
            mLastState = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE: {
                    onPhoneOff();
                    break;
                } case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK: {
                    onPhoneRing();
                    break;
                } default: {
                    break;
                }
            }
        }
    }

    /**
     * 隐藏控制ui
     */
    public static class MyHandler extends Handler{
        /**
         * A weak reference lets a pending delayed message run without keeping the view alive; once
         * it is collected the message is ignored.
         */
        private WeakReference<KuyinMvGalleryPlayer> weak;
        public MyHandler(KuyinMvGalleryPlayer v){
            weak = new WeakReference<>(v);
        }
        @Override
        public void handleMessage(Message msg) {
            if(weak == null || weak.get() == null){
                return;
            }
            switch (msg.what){
                case KuyinMvGalleryPlayer.MSG_WHAT_DISMISS_CTRL_LAYOUT:{
                    weak.get().dismissCtrlLayout();
                    break;
                }
            }
        }
    }
}
