package com.iflytek.kuyin.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.iflytek.ringdiyclient.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 视频播放器视图的基类：布局（子类给出，含 start、fullscreen、surface_container、bottom_seek_progress）、
 * 播放状态、所在的屏幕（普通、列表、全屏、小窗）、画面（共用 {@link KYMediaManager} 的 TextureView）、
 * 进度、拖动改进度或音量、进入与退出全屏。各状态的 onStateXxx 由子类扩展以显示对应的控件。
 */
public abstract class KYVideoPlayer extends FrameLayout
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

    public static final String TAG = "KYVideoPlayer";

    public static final int SCREEN_WINDOW_NORMAL = 0;
    public static final int SCREEN_WINDOW_LIST = 1;
    public static final int SCREEN_WINDOW_FULLSCREEN = 2;
    public static final int SCREEN_WINDOW_TINY = 3;

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPARING = 1;
    public static final int CURRENT_STATE_PREPARING_CHANGING_URL = 2;
    public static final int CURRENT_STATE_PLAYING = 3;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 4;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final int PROGRESS_INTERVAL = 300;
    private static final int TOUCH_THRESHOLD = 80;

    /**
     * 用户已同意在非WiFi网络下播放（所有播放器共用）
     */
    public static boolean wifiTipConfirmed = false;
    /**
     * 最近一次进入或退出全屏的时间，用来忽略紧接着的返回
     */
    public static long fullscreenClickTime = 0;

    public int currentState = -1;
    public int currentScreen = -1;
    public LinkedHashMap urlMap;
    public int currentUrlMapIndex = 0;
    public Object[] objects;
    public boolean loop = false;
    public Map<String, String> headerData;
    public long seekToInAdvance = 0;
    public int fullscreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
    public int normalOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    /**
     * 已经播出画面（准备好之后）
     */
    public boolean isVideoRendered = false;
    /**
     * 本播放器是进入全屏时新建的全屏播放器
     */
    public boolean isFullscreenPlayer = false;

    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public ViewGroup textureViewContainer;

    /**
     * 正在横向拖动改进度、纵向拖动改音量
     */
    public boolean changingPosition;
    public boolean changingVolume;
    private float mDownX;
    private float mDownY;
    private long mDownPosition;
    private int mDownVolume;
    private long mSeekTimePosition;

    private final Handler mProgressHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
                long position = getCurrentPositionWhenPlaying();
                long duration = getDuration();
                int progress = duration > 0 ? (int) (position * 100 / duration) : 0;
                setProgressAndText(progress, (int) position, (int) duration);
                mProgressHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public KYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public KYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public abstract int getLayoutId();

    public void init(Context context) {
        View.inflate(context, getLayoutId(), this);
        startButton = (ImageView) findViewById(R.id.start);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        progressBar = (SeekBar) findViewById(R.id.bottom_seek_progress);
        textureViewContainer = (ViewGroup) findViewById(R.id.surface_container);
        startButton.setOnClickListener(this);
        fullscreenButton.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        progressBar.setOnTouchListener(this);
        textureViewContainer.setOnClickListener(this);
        textureViewContainer.setOnTouchListener(this);
    }

    /**
     * 设置要播放的地址表（名称到地址）、当前地址的序号与所在的屏幕；地址不变时不重置
     */
    public void setUp(LinkedHashMap map, int defaultUrlMapIndex, int screen, Object... objects) {
        String url = VideoPlayerUtils.getCurrentUrl(map, defaultUrlMapIndex);
        if (urlMap != null && !TextUtils.isEmpty(url)
                && TextUtils.equals(VideoPlayerUtils.getCurrentUrl(urlMap, currentUrlMapIndex), url)) {
            return;
        }
        this.urlMap = map;
        this.currentUrlMapIndex = defaultUrlMapIndex;
        this.currentScreen = screen;
        this.objects = objects;
        this.headerData = null;
        onStateNormal();
    }

    /**
     * 开始播放当前地址：结束别的播放器，建好画面后由 {@link KYMediaManager} 准备并播放
     */
    public void startVideo() {
        KYVideoPlayerManager.completeAll();
        Log.d(TAG, "startVideo [" + this.hashCode() + "]");
        initTextureView();
        addTextureView();
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
        Activity activity = VideoPlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        KYMediaManager manager = KYMediaManager.instance();
        manager.curVideoUrl = VideoPlayerUtils.getCurrentUrl(urlMap, currentUrlMapIndex);
        manager.isLoop = loop;
        manager.mapHeaderData = headerData;
        // 另有音频时视频本身静音，由音频播放器出声
        manager.mVideoHasVolume = TextUtils.isEmpty(manager.curAudioUrl);
        onStatePreparing();
        KYVideoPlayerManager.setFirstFloor(this);
    }

    private void initTextureView() {
        removeTextureView();
        KYMediaManager manager = KYMediaManager.instance();
        manager.textureView = new TextureVideoView(getContext());
        manager.textureView.setSurfaceTextureListener(manager);
    }

    private static void removeTextureView() {
        KYMediaManager manager = KYMediaManager.instance();
        manager.savedSurfaceTexture = null;
        if (manager.textureView != null && manager.textureView.getParent() != null) {
            ((ViewGroup) manager.textureView.getParent()).removeView(manager.textureView);
        }
    }

    /**
     * 把共用的画面放进本播放器
     */
    public void addTextureView() {
        KYMediaManager manager = KYMediaManager.instance();
        if (manager.textureView == null) {
            return;
        }
        if (manager.textureView.getParent() != null) {
            ((ViewGroup) manager.textureView.getParent()).removeView(manager.textureView);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        textureViewContainer.addView(manager.textureView, lp);
    }

    public void setState(int state) {
        switch (state) {
            case CURRENT_STATE_NORMAL:
                onStateNormal();
                break;
            case CURRENT_STATE_PREPARING:
                onStatePreparing();
                break;
            case CURRENT_STATE_PREPARING_CHANGING_URL:
                onStatePreparingChangingUrl(currentUrlMapIndex, (int) seekToInAdvance);
                break;
            case CURRENT_STATE_PLAYING:
                onStatePlaying();
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                onStatePlaybackBufferingStart();
                break;
            case CURRENT_STATE_PAUSE:
                onStatePause();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                onStateAutoComplete();
                break;
            case CURRENT_STATE_ERROR:
                onStateError();
                break;
            default:
                break;
        }
    }

    public void onStateNormal() {
        currentState = CURRENT_STATE_NORMAL;
        isVideoRendered = false;
        cancelProgressTimer();
    }

    public void onStatePreparing() {
        currentState = CURRENT_STATE_PREPARING;
        resetProgressAndTime();
    }

    /**
     * 换到地址表中的另一个地址播放，准备好后跳到 seekToInAdvance（毫秒）
     */
    public void onStatePreparingChangingUrl(int urlMapIndex, int seekToInAdvance) {
        currentState = CURRENT_STATE_PREPARING_CHANGING_URL;
        this.currentUrlMapIndex = urlMapIndex;
        this.seekToInAdvance = seekToInAdvance;
        KYMediaManager manager = KYMediaManager.instance();
        manager.curVideoUrl = VideoPlayerUtils.getCurrentUrl(urlMap, currentUrlMapIndex);
        manager.isLoop = loop;
        manager.mapHeaderData = headerData;
        manager.prepare();
    }

    /**
     * 准备好了：有预定的进度时跳过去
     */
    public void onStatePrepared() {
        if (seekToInAdvance != 0) {
            KYMediaManager.instance().mVideoPlayer.seekTo(seekToInAdvance);
            seekToInAdvance = 0;
        }
    }

    public void onStatePlaying() {
        currentState = CURRENT_STATE_PLAYING;
        startProgressTimer();
    }

    public void onStatePause() {
        currentState = CURRENT_STATE_PAUSE;
        startProgressTimer();
    }

    public void onStatePlaybackBufferingStart() {
        currentState = CURRENT_STATE_PLAYING_BUFFERING_START;
    }

    public void onStateError() {
        currentState = CURRENT_STATE_ERROR;
        cancelProgressTimer();
    }

    public void onStateAutoComplete() {
        currentState = CURRENT_STATE_AUTO_COMPLETE;
        cancelProgressTimer();
        progressBar.setProgress(100);
    }

    /**
     * {@link KYMediaManager} 报告视频已准备好并开始播放
     */
    public void onPrepared() {
        isVideoRendered = true;
        onStatePrepared();
        onStatePlaying();
    }

    /**
     * {@link KYMediaManager} 报告播放出错
     */
    public void onError() {
        onStateError();
        if (KYVideoPlayerManager.getCurrentJzvd() == this) {
            KYMediaManager.instance().releaseMediaPlayer();
        }
    }

    /**
     * 视频尺寸已知：画面按视频宽高比铺满播放区域
     */
    public void onVideoSizeChanged() {
        KYMediaManager manager = KYMediaManager.instance();
        Point size = manager.getVideoSize();
        if (size != null && manager.textureView != null
                && textureViewContainer.getWidth() > 0 && textureViewContainer.getHeight() > 0) {
            manager.textureView.setWH(size.x, size.y, textureViewContainer.getWidth(), textureViewContainer.getHeight());
        }
    }

    /**
     * 播完一遍（不循环时）
     */
    public void onAutoCompletion() {
        onStateAutoComplete();
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            backPress();
        }
        KYMediaManager.instance().releaseMediaPlayer();
    }

    /**
     * 结束本播放器的播放：回到初始状态，移走画面，恢复屏幕方向与常亮
     */
    public void onCompletionReset() {
        cancelProgressTimer();
        onStateNormal();
        KYMediaManager manager = KYMediaManager.instance();
        if (manager.textureView != null && manager.textureView.getParent() == textureViewContainer) {
            textureViewContainer.removeView(manager.textureView);
        }
        manager.mVideoWidth = 0;
        manager.mVideoHeight = 0;
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(null);
        }
        Activity activity = VideoPlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        manager.savedSurfaceTexture = null;
    }

    /**
     * 结束所有播放器并释放播放
     */
    public static void releaseAllVideos() {
        if (System.currentTimeMillis() - fullscreenClickTime > 300) {
            KYVideoPlayerManager.completeAll();
            KYMediaManager.instance().releaseMediaPlayer();
        }
    }

    /**
     * 返回键：全屏时退出全屏并回答 true
     */
    public static boolean backPress() {
        if (System.currentTimeMillis() - fullscreenClickTime < 300) {
            return false;
        }
        KYVideoPlayer fullscreen = KYVideoPlayerManager.getFullscreenPlayer();
        if (fullscreen != null) {
            fullscreenClickTime = System.currentTimeMillis();
            fullscreen.quitFullscreen();
            return true;
        }
        return false;
    }

    /**
     * 进入全屏：新建一个同类的播放器铺满窗口，接着显示当前的画面
     */
    public void startWindowFullscreen() {
        VideoPlayerUtils.setRequestedOrientation(getContext(), fullscreenOrientation);
        Activity activity = VideoPlayerUtils.scanForActivity(getContext());
        if (activity == null) {
            return;
        }
        ViewGroup vp = (ViewGroup) activity.findViewById(Window.ID_ANDROID_CONTENT);
        try {
            KYVideoPlayer player = getClass().getConstructor(Context.class).newInstance(getContext());
            player.isFullscreenPlayer = true;
            vp.addView(player, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            player.setUp(urlMap, currentUrlMapIndex, SCREEN_WINDOW_FULLSCREEN, objects);
            player.setState(currentState);
            player.addTextureView();
            KYVideoPlayerManager.setFullscreenPlayer(player);
            onStateNormal();
            player.startProgressTimer();
            fullscreenClickTime = System.currentTimeMillis();
            player.onEnterFullscreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 全屏后：窗口隐藏状态栏
     */
    public void onEnterFullscreen() {
        Activity activity = VideoPlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 退出全屏：移走全屏播放器，画面回到原来的播放器并接着原来的状态
     */
    public void quitFullscreen() {
        KYVideoPlayer fullscreen = KYVideoPlayerManager.getFullscreenPlayer();
        KYVideoPlayer first = KYVideoPlayerManager.getFirstFloor();
        int state = fullscreen != null ? fullscreen.currentState : currentState;
        if (fullscreen != null) {
            fullscreen.cancelProgressTimer();
            if (fullscreen.getParent() != null) {
                ((ViewGroup) fullscreen.getParent()).removeView(fullscreen);
            }
            KYVideoPlayerManager.setFullscreenPlayer(null);
        }
        if (first != null && first != fullscreen) {
            first.addTextureView();
            first.setState(state);
        }
        Activity activity = VideoPlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        VideoPlayerUtils.setRequestedOrientation(getContext(), normalOrientation);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.start) {
            if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_ERROR) {
                String url = VideoPlayerUtils.getCurrentUrl(urlMap, currentUrlMapIndex);
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                if (!url.startsWith("file") && !url.startsWith("/")
                        && !VideoPlayerUtils.isWifiConnected(getContext()) && !wifiTipConfirmed) {
                    showWifiDialog(101);
                    return;
                }
                onEvent(currentState == CURRENT_STATE_ERROR ? 103 : 101);
                startVideo();
            } else if (currentState == CURRENT_STATE_PLAYING) {
                onEvent(3);
                KYMediaManager.instance().mVideoPlayer.pause();
                if (KYMediaManager.instance().mAudioPlayer != null) {
                    try {
                        KYMediaManager.instance().mAudioPlayer.pause();
                    } catch (IllegalStateException e) {
                        Log.d(TAG, "audio not playing");
                    }
                }
                onStatePause();
            } else if (currentState == CURRENT_STATE_PAUSE) {
                onEvent(4);
                KYMediaManager.instance().mVideoPlayer.start();
                if (KYMediaManager.instance().mAudioPlayer != null) {
                    try {
                        KYMediaManager.instance().mAudioPlayer.start();
                    } catch (IllegalStateException e) {
                        Log.d(TAG, "audio not prepared");
                    }
                }
                onStatePlaying();
            } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                onEvent(2);
                startVideo();
            }
        } else if (id == R.id.fullscreen) {
            if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
                return;
            }
            if (isFullscreenPlayer || currentScreen == SCREEN_WINDOW_FULLSCREEN) {
                backPress();
            } else {
                onEvent(7);
                startWindowFullscreen();
            }
        }
    }

    /**
     * 非WiFi网络下开始播放前的询问（由子类显示）
     */
    public void showWifiDialog(int event) {
        Log.d(TAG, "not on wifi, ask before playing, event " + event);
    }

    /**
     * 用户操作（开始 101、重试 103、暂停 3、继续 4、重播 2、全屏 7、点画面 102 等）
     */
    public void onEvent(int type) {
        Log.d(TAG, "onEvent " + type + " screen " + currentScreen + " url "
                + VideoPlayerUtils.getCurrentUrl(urlMap, currentUrlMapIndex));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() != R.id.surface_container) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                changingPosition = false;
                changingVolume = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - mDownX;
                float deltaY = y - mDownY;
                if (!changingPosition && !changingVolume
                        && (Math.abs(deltaX) > TOUCH_THRESHOLD || Math.abs(deltaY) > TOUCH_THRESHOLD)) {
                    cancelProgressTimer();
                    if (Math.abs(deltaX) >= TOUCH_THRESHOLD && currentState != CURRENT_STATE_ERROR) {
                        changingPosition = true;
                        mDownPosition = getCurrentPositionWhenPlaying();
                    } else if (mDownX >= getWidth() * 0.5f) {
                        changingVolume = true;
                        mDownVolume = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                    }
                }
                if (changingPosition && getWidth() > 0) {
                    long duration = getDuration();
                    mSeekTimePosition = Math.max(0, Math.min(duration, (long) (mDownPosition + deltaX * duration / getWidth())));
                }
                if (changingVolume && getHeight() > 0) {
                    AudioManager audioManager = getAudioManager();
                    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = (int) (mDownVolume - deltaY * 3 * max / getHeight());
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(max, volume)), 0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                hideDialog();
                changingPosition = false;
                changingVolume = false;
                startProgressTimer();
                break;
            case MotionEvent.ACTION_UP:
                hideDialog();
                if (changingPosition && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
                    KYMediaManager.instance().mVideoPlayer.seekTo(mSeekTimePosition);
                    long duration = getDuration();
                    progressBar.setProgress(duration > 0 ? (int) (mSeekTimePosition * 100 / duration) : 0);
                }
                startProgressTimer();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 拖动结束时关掉拖动中显示的提示（子类有提示时扩展）
     */
    public void hideDialog() {
        Log.d(TAG, "drag ended, position " + changingPosition + " volume " + changingVolume);
    }

    private AudioManager getAudioManager() {
        return (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    public long getCurrentPositionWhenPlaying() {
        if (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE) {
            return KYMediaManager.instance().mVideoPlayer.getCurrentPosition();
        }
        return 0;
    }

    public long getDuration() {
        return KYMediaManager.instance().mVideoPlayer.getDuration();
    }

    public void startProgressTimer() {
        cancelProgressTimer();
        mProgressHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL);
    }

    public void cancelProgressTimer() {
        mProgressHandler.removeCallbacks(mProgressTask);
    }

    /**
     * 播放进度（百分比）、位置与总长（毫秒）
     */
    public void setProgressAndText(int progress, int position, int duration) {
        if (!changingPosition && progress != 0) {
            progressBar.setProgress(progress);
        }
    }

    public void setBufferProgress(int bufferProgress) {
        if (bufferProgress != 0) {
            progressBar.setSecondaryProgress(bufferProgress);
        }
    }

    public void resetProgressAndTime() {
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelProgressTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        startProgressTimer();
        if (currentState != CURRENT_STATE_PLAYING && currentState != CURRENT_STATE_PAUSE) {
            return;
        }
        KYMediaManager.instance().mVideoPlayer.seekTo(seekBar.getProgress() * getDuration() / 100);
    }
}
