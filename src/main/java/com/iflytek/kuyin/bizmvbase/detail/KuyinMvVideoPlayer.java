/*
 * Extends the base video player for an MV detail screen. It binds extra views in init and copies
 * an audio URL into the shared KYMediaManager before playback starts. Each base state callback
 * then applies one visibility preset to the start button, fullscreen button, loading view and
 * thumbnail. Taps on the surface flip controlsToggled to switch between two presets for the
 * current state. A static Timer hides the start and fullscreen buttons 2500 ms after the last
 * interaction, and its task posts that work to the Activity's UI thread. Entering fullscreen
 * builds a second player view, gives it the same URL map, state and listener, and registers it
 * with KYVideoPlayerManager.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;
import com.iflytek.kuyin.videoplayer.KYMediaManager;
import com.iflytek.kuyin.videoplayer.KYVideoPlayerManager;
import com.iflytek.kuyin.videoplayer.VideoPlayerUtils;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * MV视频播放
 */
public class KuyinMvVideoPlayer extends KYVideoPlayer
        implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Clicking the thumbnail starts the video in state 0 or toggles controls in state 6; its
     * visibility comes from the third argument of setControlsVisibility.
     */
    public SimpleDraweeView thumbView;
    /**
     * Shown or hidden by the second argument of setControlsVisibility, and shown directly while a
     * URL change is preparing.
     */
    public View loadingView;
    public ImageView backTinyView;
    public ImageView batteryLevelView;
    public TextView currentTimeView;
    public ProgressBar loadingProgressBar;
    public TextView loadProgressText;
    //  mv主控制面板
    private View startLayout;
    /**
     * Copied into KYMediaManager.curAudioUrl on each startVideo and each URL change; stays null if
     * setAudioUrl is never called.
     */
    private String audioUrl;
    /**
     * Chooses which of the two presets togglePlayPause applies on the next surface tap;
     * HideControlsTask resets it to false so the tap after an auto-hide shows controls again.
     */
    private boolean controlsToggled = false;

    /**
     * The task pending on hideTimer; replaced on every scheduleHideControls call.
     */
    protected KuyinMvVideoPlayer.HideControlsTask hideTask;

    /**
     * Static, so all player instances share it: scheduling or cancelling on one player, such as
     * the fullscreen copy, also ends any timer another player started.
     */
    protected static Timer hideTimer;

    /**
     * Passed on to the fullscreen player built in startWindowFullscreen.
     */
    private MvDetailActionListener showInterface;

    /**
     * Never assigned in this class; every use here checks it for null before dismissing.
     */
    public PopupWindow popupWindow;

    public KuyinMvVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KuyinMvVideoPlayer(Context context) {
        super(context);
    }


    /**
     * Sets loop to true, which onStatePreparingChangingUrl copies into KYMediaManager.isLoop. The
     * thumbnail and tiny back views use this class as their click listener, so onClick receives
     * their ids.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        loop = true;
        thumbView = (SimpleDraweeView) findViewById(R.id.thumb_sdv);
        loadingView = findViewById(R.id.loading);
        loadingProgressBar = (ProgressBar) findViewById(R.id.loading_pb);
        loadProgressText = (TextView) findViewById(R.id.load_progress_tv);
        backTinyView = (ImageView) findViewById(R.id.back_tiny);
        batteryLevelView = (ImageView) findViewById(R.id.battery_level);
        currentTimeView = (TextView) findViewById(R.id.video_current_time);
        thumbView.setOnClickListener(this);
        backTinyView.setOnClickListener(this);
        startLayout = findViewById(R.id.start_layout);
    }


    public void setShowInterface(MvDetailActionListener showInterface) {
        this.showInterface = showInterface;
    }

    /**
     * False gives INVISIBLE rather than GONE, so the panel keeps its space in the layout.
     */
    public void setStartLayoutVisible(boolean isVisible) {
        if (isVisible) {
            startLayout.setVisibility(View.VISIBLE);
        } else if (!isVisible) {
            startLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.biz_mv_vedioplayer;
    }

    /**
     * Calls the static release, which acts on every player rather than only this one.
     */
    public void release() {
        KYVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * After the base setup, adjusts icons for the screen mode. It returns early when no extra
     * objects are passed, leaving icons as they were. Screen 2 gets the shrink icon, screens 0 and
     * 1 the enlarge icon, and screen 3 shows the tiny back button with all other controls hidden.
     */
    @Override
    public void setUp(LinkedHashMap map, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(map, defaultUrlMapIndex, screen, objects);
        if (objects.length == 0) return;
        if (currentScreen == 2) {
            fullscreenButton.setImageResource(R.drawable.lib_video_shrink);
            backTinyView.setVisibility(INVISIBLE);
        } else if (currentScreen == 0 || currentScreen == 1) {
            fullscreenButton.setImageResource(R.drawable.lib_video_enlarge);
            backTinyView.setVisibility(INVISIBLE);
        } else if (currentScreen == 3) {
            backTinyView.setVisibility(View.VISIBLE);
            setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE);
        }
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    /**
     * The audio URL is set before super.startVideo so the manager already holds it when the base
     * class starts playback.
     */
    @Override
    public void startVideo() {
        KYMediaManager.instance().curAudioUrl = audioUrl;
        super.startVideo();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        showControls();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        showLoading();
        scheduleHideControls();
    }

    /**
     * Does not call super. It sets state 2 itself and stores the layout parameter as the seek
     * position. Every manager field (URL, loop, audio, headers) is written before prepare() so
     * preparation uses the new values. The start and fullscreen buttons stay hidden while loading.
     */
    @Override
    public void onStatePreparingChangingUrl(int url_key, int layout) {
        currentState = 2;
        this.currentUrlMapIndex = url_key;
        seekToInAdvance = layout;
        KYMediaManager.instance().curVideoUrl = VideoPlayerUtils.getCurrentUrl(urlMap, this.currentUrlMapIndex);
        KYMediaManager.instance().isLoop = loop;
        KYMediaManager.instance().curAudioUrl = audioUrl;
        KYMediaManager.instance().mapHeaderData = headerData;
        KYMediaManager.instance().prepare();
        loadingView.setVisibility(VISIBLE);
        startButton.setVisibility(INVISIBLE);
        fullscreenButton.setVisibility(INVISIBLE);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        showPlayingControls();
        scheduleHideControls();

    }

    /**
     * Cancelling the hide timer keeps the paused controls on screen until the user taps.
     */
    @Override
    public void onStatePause() {
        super.onStatePause();
        showPausedControls();
        cancelHideTimer();
    }

    @Override
    public void onStatePlaybackBufferingStart() {
        super.onStatePlaybackBufferingStart();
        showSeekControls();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        showPlayButton();
        Toast.makeText(getContext(), "播放失败，稍后重试", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        showControlsWithDefaultIcon();
        cancelHideTimer();
    }

    /**
     * On the surface, a finger lift restarts the hide delay and toggles the controls, unless a
     * position or volume drag was in progress. On the seek bar, a press cancels the hide and a
     * lift reschedules it. Both paths then return the result of super.onTouch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    scheduleHideControls();
                    if (!changingPosition && !changingVolume) {
                        onEvent(102);
                        togglePlayPause();
                    }
                    break;
                default:
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelHideTimer();
                    break;
                case MotionEvent.ACTION_UP:
                    scheduleHideControls();
                    break;
                default:
                    break;
            }
        }

        return super.onTouch(v, event);
    }

    /**
     * The order matters. First, any earlier fullscreen view with id 33797 is removed. Next, the
     * texture view is detached here, because Android lets a view have only one parent before the
     * new player attaches it. The new player is set up with screen 2, copies the current state and
     * is registered. Only then is this inline player reset to its normal state. Exceptions are
     * caught and printed, and nothing is rethrown.
     */
    @Override
    public void startWindowFullscreen() {
        Log.i("JiaoZiVideoPlayer", "startWindowFullscreen  [" + this.hashCode() + "] ");
        VideoPlayerUtils.setRequestedOrientation(getContext(), fullscreenOrientation);
        ViewGroup vp = (ViewGroup) (VideoPlayerUtils.scanForActivity(getContext())).findViewById(Window.ID_ANDROID_CONTENT);
        final View old = vp.findViewById(33797);
        if (old != null) {
            vp.removeView(old);
        }
        textureViewContainer.removeView(KYMediaManager.instance().textureView);

        try {
            KuyinMvFullScreenVideoPlayer mvVideoPlayer = new KuyinMvFullScreenVideoPlayer(getContext());
            mvVideoPlayer.setShowInterface(showInterface);
            mvVideoPlayer.setId(33797);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            vp.addView(mvVideoPlayer, lp);
            mvVideoPlayer.setUp(urlMap, currentUrlMapIndex, 2, objects);
            mvVideoPlayer.setState(currentState);
            mvVideoPlayer.addTextureView();
            KYVideoPlayerManager.setFullscreenPlayer(mvVideoPlayer);
            onStateNormal();
            if (progressBar != null) {
                mvVideoPlayer.progressBar.setSecondaryProgress(progressBar.getSecondaryProgress());
            }
            mvVideoPlayer.startProgressTimer();
            fullscreenClickTime = System.currentTimeMillis();
            onEnterFullscreen();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For the thumbnail in state 0, playback starts at once for a URL beginning with "file" or
     * "/", on Wi-Fi, or after an earlier confirmation. For example, "/sdcard/a.mp4" on mobile data
     * starts directly, while an http URL on mobile data opens the dialog first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.thumb_sdv) {
            if (currentState == 0) {
                if (VideoPlayerUtils.getCurrentUrl(urlMap, currentUrlMapIndex).startsWith("file") ||
                        VideoPlayerUtils.getCurrentUrl(urlMap, currentUrlMapIndex).startsWith("/") ||
                        VideoPlayerUtils.isWifiConnected(getContext()) || wifiTipConfirmed) {
                    onEvent(101);
                    startVideo();
                } else {
                    showWifiDialog(101);
                }

            } else if (currentState == 6) {
                togglePlayPause();
            }
        } else if (i == R.id.surface_container) {
            scheduleHideControls();
        } else if (i == R.id.back) {
            backPress();
        } else if (i == R.id.back_tiny) {
            backPress();
        }

    }

    /**
     * Confirming starts the video and sets wifiTipConfirmed, so later thumbnail clicks skip the
     * dialog. Declining or cancelling only dismisses it, and also leaves fullscreen when the
     * screen is 2.
     */
    @Override
    public void showWifiDialog(int netType) {
        super.showWifiDialog(netType);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.lib_video_tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.lib_video_tips_not_wifi_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        onEvent(101);
                        startVideo();
                        wifiTipConfirmed = true;
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.lib_video_tips_not_wifi_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (currentScreen == 2) {
                            dialogInterface.dismiss();
                            quitFullscreen();
                        }
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                if (currentScreen == 2) {
                    dialogInterface.dismiss();
                    quitFullscreen();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Left empty, so progress and time updates from the base class draw nothing in this player.
     */
    @Override
    public void setProgressAndText(int progress, int position, int duration) {

    }

    @Override
    public void setBufferProgress(int bufferProgress) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        cancelHideTimer();
    }

    /**
     * In state 3 the controls hide immediately after a drag; in any other state the 2500 ms delay
     * restarts.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        if (currentState == 3) {
            hideControlsOnUiThread();
        } else {
            scheduleHideControls();
        }
    }

    /**
     * Applies a pair of presets for states 1, 3, 4 and 5 and does nothing in other states. For
     * example, in state 3 with controlsToggled false, a tap sets it true and shows the playing
     * controls; the next tap sets it false and hides everything. For state 1 the two presets set
     * the same visibilities.
     */
    public void togglePlayPause() {
        if (currentState == 1) {
            if (controlsToggled) {
                controlsToggled = false;
                showLoadingOnResume();
            } else {
                controlsToggled = true;
                showLoading();
            }
        } else if (currentState == 3) {
            if (controlsToggled) {
                controlsToggled = false;
                hideAllControls();
            } else {
                controlsToggled = true;
                showPlayingControls();
            }
        } else if (currentState == 5) {
            if (controlsToggled) {
                controlsToggled = false;
                hideAllControlsOnPause();
            } else {
                controlsToggled = true;
                showPausedControls();
            }
        } else if (currentState == 4) {
            if (controlsToggled) {
                controlsToggled = false;
                showSeekControlsWithIcon();
            } else {
                controlsToggled = true;
                showSeekControls();
            }
        }
    }

    /**
     * Screens 0, 1 and 2 share one preset; any other screen value, such as 3, leaves views
     * unchanged. The presets below follow the same switch.
     */
    public void showControls() {
        switch (currentScreen) {
            case 0:
            case 1:
                setControlsVisibility(VISIBLE, INVISIBLE, VISIBLE);
                updatePlayIcon();
                break;
            case 2:
                setControlsVisibility(VISIBLE, INVISIBLE, VISIBLE);
                updatePlayIcon();
                break;
        }
    }

    public void showLoading() {
        switch (currentScreen) {
            case 0:
            case 1:
                setControlsVisibility(INVISIBLE, VISIBLE, VISIBLE);
                break;
            case 2:
                setControlsVisibility(INVISIBLE, VISIBLE, VISIBLE);
                break;
        }
    }

    public void showLoadingOnResume() {
        switch (currentScreen) {
            case 0:
            case 1:
                setControlsVisibility(INVISIBLE, VISIBLE, VISIBLE);
                break;
            case 2:
                setControlsVisibility(INVISIBLE, VISIBLE, VISIBLE);
                break;
        }
    }

    @Override
    public void resetProgressAndTime() {

    }

    @Override
    public void onStatePrepared() {
        super.onStatePrepared();
        setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE);
        scheduleHideControls();
    }

    /**
     * Uses the same visibilities as showPausedControls; only updatePlayIcon, driven by
     * currentState, makes the icons differ.
     */
    public void showPlayingControls() {
        switch (currentScreen) {
            case 0:
            case 1:
                setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayIcon();
                break;
            case 2:
                setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayIcon();
                break;
        }
    }

    public void hideAllControls() {
        switch (currentScreen) {
            case 0:
            case 1:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 2:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    public void showPausedControls() {
        switch (currentScreen) {
            case 0:
            case 1:
                setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayIcon();
                break;
            case 2:
                setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE);
                updatePlayIcon();
                break;
        }
    }

    public void hideAllControlsOnPause() {
        switch (currentScreen) {
            case 0:
            case 1:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE);
                break;
            case 2:
                setControlsVisibility(INVISIBLE, INVISIBLE, INVISIBLE);
                break;
        }
    }

    /**
     * Shows only the loading view; unlike showSeekControlsWithIcon, it does not refresh the start
     * icon.
     */
    public void showSeekControls() {
        switch (currentScreen) {
            case 0:
            case 1:
                setControlsVisibility(INVISIBLE, VISIBLE, INVISIBLE);
                break;
            case 2:
                setControlsVisibility(INVISIBLE, VISIBLE, INVISIBLE);
                break;
        }
    }

    public void showSeekControlsWithIcon() {
        switch (currentScreen) {
            case 0:
            case 1:
                setControlsVisibility(INVISIBLE, VISIBLE, INVISIBLE);
                updatePlayIcon();
                break;
            case 2:
                setControlsVisibility(INVISIBLE, VISIBLE, INVISIBLE);
                updatePlayIcon();
                break;
        }
    }

    public void showControlsWithDefaultIcon() {
        switch (currentScreen) {
            case 0:
            case 1:
                setControlsVisibility(VISIBLE, INVISIBLE, VISIBLE);
                updatePlayIcon();
                break;
            case 2:
                setControlsVisibility(VISIBLE, INVISIBLE, VISIBLE);
                updatePlayIcon();
                break;
        }
    }

    /**
     * Unlike the presets above, it applies on any screen value, including 3.
     */
    public void showPlayButton() {
        setControlsVisibility(VISIBLE, INVISIBLE, INVISIBLE);
        updatePlayIcon();
    }

    /**
     * The first argument sets both the start and fullscreen buttons, and the third sets the
     * thumbnail. For example, (VISIBLE, INVISIBLE, INVISIBLE) on screen 0 before the first frame
     * renders still leaves the thumbnail visible.
     */
    public void setControlsVisibility(int bottomControlsContainerVisibility,
                                      int loadingVisibility, int bottomSeekProgressVisibility) {
        // outside fullscreen and tiny mode the thumb stays visible unless the video is rendered
        if (!isVideoRendered && currentScreen != 2 && currentScreen != 3) {
            bottomSeekProgressVisibility = View.VISIBLE;
        }
        startButton.setVisibility(bottomControlsContainerVisibility);
        fullscreenButton.setVisibility(bottomControlsContainerVisibility);
        loadingView.setVisibility(loadingVisibility);
        thumbView.setVisibility(bottomSeekProgressVisibility);
    }

    /**
     * Only state 3 gets the pause icon; every other state shows the start icon.
     */
    public void updatePlayIcon() {
        if (currentState == 3) {
            startButton.setImageResource(R.drawable.lib_video_pause);
        } else if (currentState == 7) {
            startButton.setImageResource(R.drawable.lib_video_start);
        } else if (currentState == 6) {
            startButton.setImageResource(R.drawable.lib_video_start);
        } else {
            startButton.setImageResource(R.drawable.lib_video_start);
        }
    }

    /**
     * A cancelled Timer cannot accept new tasks, so a fresh Timer and task are made each time
     * after cancelling the old ones. The task fires on the Timer's background thread, which is why
     * it goes through hideControlsOnUiThread.
     */
    public void scheduleHideControls() {
        cancelHideTimer();
        hideTimer = new Timer();
        hideTask = new KuyinMvVideoPlayer.HideControlsTask();
        hideTimer.schedule(hideTask, 2500);
    }

    /**
     * Null checks cover the first call, before any timer exists; cancelling an already cancelled
     * Timer or task is harmless.
     */
    public void cancelHideTimer() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    /**
     * Clears controlsToggled before hiding so the next surface tap takes the show branch of
     * togglePlayPause.
     */
    public class HideControlsTask extends TimerTask {
        @Override
        public void run() {
            controlsToggled = false;
            hideControlsOnUiThread();
        }
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        cancelHideTimer();
    }

    /**
     * Besides stopping the hide timer, closes the popup if one was set.
     */
    @Override
    public void onCompletionReset() {
        super.onCompletionReset();
        cancelHideTimer();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

    }

    /**
     * Returning false reports the error as unhandled, which in MediaPlayer leads to the completion
     * callback, which is empty here.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Starts playback as soon as the player reports it is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    /**
     * Does nothing in states 0, 6 and 7, or when the context is not an Activity, since
     * runOnUiThread needs one. It hides only the start and fullscreen buttons, leaving the loading
     * view and thumbnail as they are.
     */
    public void hideControlsOnUiThread() {
        if (currentState == 0
                || currentState == 7
                || currentState == 6
                || getContext() == null
                || !(getContext() instanceof Activity)
                ) {
            return;
        }
        ((Activity) getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startButton.setVisibility(INVISIBLE);
                fullscreenButton.setVisibility(INVISIBLE);
                if (popupWindow != null)
                    popupWindow.dismiss();
            }
        });
    }
}
