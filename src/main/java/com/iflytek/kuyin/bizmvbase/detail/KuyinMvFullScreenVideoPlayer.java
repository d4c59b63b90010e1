/*
 * A video player view built on KYVideoPlayer that draws its own overlay: start and fullscreen
 * buttons, a loading view, a cover image and a control layout. The overlay follows the player's
 * numeric currentState and currentScreen. Each onState* override picks a visibility preset, and
 * every preset goes through setViewVisibilities. Taps on the surface cycle presets through
 * toggleControls. A static Timer hides the overlay 2.5 s after the last interaction, with
 * HideControlsTask calling hidePlayerOverlay off the UI thread. Clicks on set_local_tv and
 * set_net_show are forwarded as 1 or 2 to an optional MvDetailActionListener. Starting a non-local
 * URL without Wi-Fi first shows a confirmation dialog.
 */
package com.iflytek.kuyin.bizmvbase.detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmvbase.R;
import com.iflytek.kuyin.videoplayer.KYVideoPlayer;
import com.iflytek.kuyin.videoplayer.VideoPlayerUtils;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

public class KuyinMvFullScreenVideoPlayer extends KYVideoPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Static, so the Timer is shared by every instance: scheduling or cancelling on one player
     * replaces or stops whichever timer was last created by any player.
     */
    protected static Timer hideTimer;
    public View controlLayout;
    public View loadingView;
    public SimpleDraweeView thumbView;
    public ImageView batteryImage;
    public TextView currentTimeText;
    private View setLocalView;
    private View setLocalVideoView;
    protected HideControlsTask hideTask;
    protected Dialog dialog;
    public PopupWindow popupWindow;
    /**
     * Tracks which half of the tap cycle toggleControls is in; HideControlsTask resets it to
     * false, so the first tap after an auto-hide takes the "not toggled" branch.
     */
    private boolean controlsToggled = false;
    /**
     * Optional; clicks on the two set views are ignored while it is null.
     */
    private MvDetailActionListener showInterface;

    public KuyinMvFullScreenVideoPlayer(Context context) {
        super(context);
    }

    public KuyinMvFullScreenVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setShowInterface(MvDetailActionListener showInterface) {
        this.showInterface = showInterface;
    }

    @Override
    public void init(Context context) {
        super.init(context);
        controlLayout = findViewById(R.id.ctrl_llyt);
        // Marks this instance as the fullscreen player for the base class.
        this.isFullscreenPlayer = true;

        this.thumbView = (SimpleDraweeView) findViewById(R.id.thumb_sdv);
        this.loadingView = findViewById(R.id.loading);

        this.batteryImage = (ImageView) findViewById(R.id.battery_level);
        this.currentTimeText = (TextView) findViewById(R.id.video_current_time);

        // The thumbnail and both set views are registered here so that onClick can match them by
        // id or by reference.
        this.thumbView.setOnClickListener(this);

        this.setLocalView = findViewById(R.id.set_local_tv);
        this.setLocalView.setOnClickListener(this);
        this.setLocalVideoView = findViewById(R.id.set_net_show);
        this.setLocalVideoView.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return R.layout.biz_mv_fullscr_vedioplayer;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


    @Override
    public void setUp(LinkedHashMap map, int index, int screen,
                                Object... objects) {
        super.setUp(map, index, screen, objects);
        // The screen-specific adjustments run only when extra objects were passed. Screen 2 gets
        // the shrink icon and a fully hidden overlay, screens 0 and 1 get the enlarge icon, and
        // screen 3 is fully hidden.
        if (objects.length != 0) {
            if (currentScreen == 2) {
                this.fullscreenButton.setImageResource(R.drawable.lib_video_shrink);
                setViewVisibilities(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            } else if (currentScreen == 0 || currentScreen == 1) {
                this.fullscreenButton.setImageResource(R.drawable.lib_video_enlarge);
            } else if (currentScreen == 3) {
                setViewVisibilities(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
            }
        }
    }


    @Override
    public void onStateNormal() {
        super.onStateNormal();
        showControlsWithThumb();
    }


    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        hideControls();
        // Hides the buttons and shows the loading view, then arms the 2.5 s auto-hide.
        scheduleAutoHide();
    }

    @Override
    public void onStatePreparingChangingUrl(int mCurrentPosition, int totalDuration) {
        super.onStatePreparingChangingUrl(mCurrentPosition, totalDuration);
        // Sets the views directly instead of going through setViewVisibilities, so the cover image
        // and the control layout keep their current visibility while the URL changes.
        this.loadingView.setVisibility(View.VISIBLE);
        this.startButton.setVisibility(View.INVISIBLE);
        this.fullscreenButton.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        showControlsNoThumb();
        scheduleAutoHide();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        // A paused player keeps its controls up, so the pending auto-hide is cancelled.
        showControlsNoThumbAgain();
        cancelAutoHide();
    }

    @Override
    public void onStatePlaybackBufferingStart() {
        super.onStatePlaybackBufferingStart();
        // Buffering shows only the loading view, and it does not touch the auto-hide timer.
        showLoadingOnly();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        showControlsNoThumbThird();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        showControlsWithThumbAgain();
        cancelAutoHide();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // For both views this method only adjusts the overlay; the return value and any further
        // gesture handling come from the super call at the end.
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    scheduleAutoHide();
                    // A lift that ends a position or volume drag does not toggle the overlay, but
                    // it still re-arms the auto-hide.
                    if (!changingPosition && !changingVolume) {
                        onEvent(102);
                        toggleControls();
                    }
                    break;
            }
        } else if (id == R.id.bottom_seek_progress) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    cancelAutoHide();
                    break;
                case MotionEvent.ACTION_UP:
                    scheduleAutoHide();
                    break;
            }
        }

        // Runs for every view and action, including those not matched above.
        return super.onTouch(v, event);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.thumb_sdv) {
            if (this.currentState == 0) {
                // The dialog appears only in state 0, for a URL that starts with neither "file"
                // nor "/", when Wi-Fi is off and the tip was not yet confirmed. For example, an
                // http URL on mobile data shows the dialog, while "/sdcard/x.mp4" starts at once.
                if (!(VideoPlayerUtils.getCurrentUrl(urlMap, currentUrlMapIndex).startsWith("file") || VideoPlayerUtils.getCurrentUrl(urlMap, currentUrlMapIndex).startsWith("/")) && !VideoPlayerUtils.isWifiConnected(getContext()) && !wifiTipConfirmed) {
                    showWifiDialog(101);
                } else {
                    onEvent(101);
                    startVideo();
                }
            } else if (this.currentState == 6) {
                // In state 6, tapping the cover toggles the overlay instead of restarting
                // playback.
                toggleControls();
            }
        } else if (id == R.id.surface_container) {
            scheduleAutoHide();
        } else if (id == R.id.back) {
            backPress();
        } else if (id == R.id.back_tiny) {
            backPress();
        } else if (v == setLocalView) {
            if (showInterface != null) {
                // Local view reports 1 and net view reports 2; the listener decides what each
                // value does.
                showInterface.onSetShowClick(1);
            }
        } else if (v == setLocalVideoView) {
            if (showInterface != null) {
                showInterface.onSetShowClick(2);
            }
        }
    }

    @Override
    public void showWifiDialog(final int type) {
        // The base dialog handling runs first, and then this player builds and shows its own
        // AlertDialog.
        super.showWifiDialog(type);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getResources().getString(R.string.lib_video_tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.lib_video_tips_not_wifi_confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onEvent(101);
                startVideo();
                // The flag is a static on KYVideoPlayer, so after one confirmation, later
                // non-local starts in any player skip the dialog.
                KYVideoPlayer.wifiTipConfirmed = true;
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.lib_video_tips_not_wifi_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining on screen 2 also leaves fullscreen; on other screens only the dialog
                // closes.
                if (currentScreen == 2) {
                    dialog.dismiss();
                    quitFullscreen();
                }
            }
        });
        // Dismissing with back or outside taps behaves like the negative button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                if (currentScreen == 2) {
                    dialog.dismiss();
                    quitFullscreen();
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void setBufferProgress(int bufferProgress) {

    }

    @Override
    public void setProgressAndText(int time, int mCurrentPosition, int totalDuration) {
    }

    @Override
    public void resetProgressAndTime() {

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, so its completion listener
        // is then called.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Starts playback as soon as the MediaPlayer reports it is prepared.
        mp.start();
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        cancelAutoHide();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // In state 3 the overlay hides as soon as the user releases the seek bar; in other states
        // the 2.5 s delay applies.
        if (this.currentState == 3) {
            hidePlayerOverlay();
        } else {
            scheduleAutoHide();
        }
    }

    /**
     * Each branch flips controlsToggled and applies the matching preset for the current state;
     * states not listed are left unchanged. For example, in state 3 one tap shows the buttons
     * without the cover and the next hides everything. The two state-1 presets set the same
     * visibilities and differ only in the flag they leave behind.
     */
    public void toggleControls() {
        if (this.currentState == 1) {
            if (controlsToggled) {
                controlsToggled = false;
                hideControlsFromToggle();
            } else {
                controlsToggled = true;
                hideControls();
            }
        } else if (this.currentState == 3) {
            if (controlsToggled) {
                controlsToggled = false;
                hideAllViews();
            } else {
                controlsToggled = true;
                showControlsNoThumb();
            }
        } else if (this.currentState == 5) {
            if (controlsToggled) {
                controlsToggled = false;
                hideAllViewsAgain();
            } else {
                controlsToggled = true;
                showControlsNoThumbAgain();
            }
        } else if (this.currentState == 4) {
            if (controlsToggled) {
                controlsToggled = false;
                showLoadingWithPause();
            } else {
                controlsToggled = true;
                showLoadingOnly();
            }
        }
    }

    /**
     * Like every preset below, this acts only on screens 0, 1 and 2; on screen 3 nothing changes.
     * It shows the buttons and the cover, hides the loading view and refreshes the play icon.
     */
    public void showControlsWithThumb() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
                updatePlayButtonIcon();
                break;
            case 2:
                setViewVisibilities(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
                updatePlayButtonIcon();
                break;
        }
    }

    /**
     * Hides the buttons, shows the loading view and keeps the cover.
     */
    public void hideControls() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.INVISIBLE, View.VISIBLE, View.VISIBLE);
                break;
            case 2:
                setViewVisibilities(View.INVISIBLE, View.VISIBLE, View.VISIBLE);
                break;
        }
    }

    public void hideControlsFromToggle() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.INVISIBLE, View.VISIBLE, View.VISIBLE);
                break;
            case 2:
                setViewVisibilities(View.INVISIBLE, View.VISIBLE, View.VISIBLE);
                break;
        }
    }

    @Override
    public void onStatePrepared() {
        super.onStatePrepared();
        // Once prepared, everything is hidden until a tap or the auto-hide cycle shows it again.
        setViewVisibilities(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
        scheduleAutoHide();
    }

    /**
     * Shows the buttons, hides the loading view and the cover, and refreshes the icon; the "Again"
     * and "Third" variants apply the same settings.
     */
    public void showControlsNoThumb() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updatePlayButtonIcon();
                break;
            case 2:
                setViewVisibilities(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updatePlayButtonIcon();
                break;
        }
    }

    public void hideAllViews() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;
            case 2:
                setViewVisibilities(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;
        }
    }

    public void showControlsNoThumbAgain() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updatePlayButtonIcon();
                break;
            case 2:
                setViewVisibilities(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updatePlayButtonIcon();
                break;
        }
    }

    public void hideAllViewsAgain() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;
            case 2:
                setViewVisibilities(View.INVISIBLE, View.INVISIBLE, View.INVISIBLE);
                break;

        }
    }

    /**
     * Shows only the loading view, unless setViewVisibilities forces the cover on.
     */
    public void showLoadingOnly() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                break;
            case 2:
                setViewVisibilities(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                break;
        }
    }

    /**
     * Same visibilities as showLoadingOnly, plus an icon refresh.
     */
    public void showLoadingWithPause() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                updatePlayButtonIcon();
                break;
            case 2:
                setViewVisibilities(View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
                updatePlayButtonIcon();
                break;
        }
    }

    public void showControlsWithThumbAgain() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
                updatePlayButtonIcon();
                break;
            case 2:
                setViewVisibilities(View.VISIBLE, View.INVISIBLE, View.VISIBLE);
                updatePlayButtonIcon();
                break;
        }
    }

    public void showControlsNoThumbThird() {
        switch (this.currentScreen) {
            case 0:
            case 1:
                setViewVisibilities(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updatePlayButtonIcon();
                break;
            case 2:
                setViewVisibilities(View.VISIBLE, View.INVISIBLE, View.INVISIBLE);
                updatePlayButtonIcon();
                break;
        }
    }

    /**
     * The first argument drives the start and fullscreen buttons, with the control layout set to
     * the opposite; the second drives the loading view; the third drives the cover image. For
     * example, (VISIBLE, INVISIBLE, INVISIBLE) on screen 0 before the video renders shows the
     * buttons, sets the control layout to GONE and still shows the cover.
     */
    public void setViewVisibilities(int bottomControlsVis, int loadingVis, int bottomProgressVis) {
        // 非全屏且尚未渲染时始终显示封面
        if (!isVideoRendered && this.currentScreen != 2 && this.currentScreen != 3) {
            bottomProgressVis = View.VISIBLE;
        }
        this.startButton.setVisibility(bottomControlsVis);
        this.fullscreenButton.setVisibility(bottomControlsVis);
        // The control layout and the buttons never show together: it is GONE when the buttons are
        // VISIBLE and VISIBLE for any other value.
        if (bottomControlsVis == View.VISIBLE) {
            this.controlLayout.setVisibility(View.GONE);
        } else {
            this.controlLayout.setVisibility(View.VISIBLE);
        }
        loadingView.setVisibility(loadingVis);
        thumbView.setVisibility(bottomProgressVis);
    }

    /**
     * Only state 3 gets the pause icon; every other state, including 6 and 7, gets the start icon.
     */
    public void updatePlayButtonIcon() {
        if (this.currentState == 3) {
            this.startButton.setImageResource(R.drawable.lib_video_pause);
        } else if (this.currentState == 7) {
            this.startButton.setImageResource(R.drawable.lib_video_start);
        } else if (this.currentState == 6) {
            this.startButton.setImageResource(R.drawable.lib_video_start);
        } else {
            this.startButton.setImageResource(R.drawable.lib_video_start);
        }
    }

    @Override
    public void hideDialog() {
        super.hideDialog();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The previous timer is cancelled first so that only one hide is pending. A new Timer is
     * created each time because a cancelled java.util.Timer cannot schedule again.
     */
    public void scheduleAutoHide() {
        cancelAutoHide();
        hideTimer = new Timer();
        hideTask = new HideControlsTask();
        hideTimer.schedule(hideTask, 2500L);
    }

    /**
     * Safe to call before any schedule: both fields are null-checked.
     */
    public void cancelAutoHide() {
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (hideTask != null) {
            hideTask.cancel();
        }
    }

    /**
     * Runs on the Timer's own thread, not the UI thread, which is why hidePlayerOverlay posts its
     * view changes.
     */
    public class HideControlsTask extends TimerTask {

        @Override
        public void run() {
            // Resets the tap cycle so the next surface tap shows controls instead of hiding them.
            controlsToggled = false;
            hidePlayerOverlay();
        }
    }


    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        cancelAutoHide();
    }

    @Override
    public void onCompletionReset() {
        super.onCompletionReset();
        // Stops a pending hide from firing after reset, and closes any open popup.
        cancelAutoHide();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void hidePlayerOverlay() {
        // Does nothing in states 0, 6 and 7, so the overlay stays visible there even when the
        // timer fires.
        if (this.currentState != 0 && this.currentState != 7 && this.currentState != 6) {
            // The view changes run only when the context is an Activity, because they need
            // runOnUiThread; with any other context the call does nothing.
            if (getContext() != null && getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Leaves the loading view and the cover untouched, unlike the presets that
                        // go through setViewVisibilities.
                        startButton.setVisibility(View.INVISIBLE);
                        fullscreenButton.setVisibility(View.INVISIBLE);
                        controlLayout.setVisibility(View.VISIBLE);

                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }

        }
    }


}
