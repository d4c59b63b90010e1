/*
 * Stacks an icon and an indeterminate spinner in the center of a frame and switches between three
 * states. Stopped shows the stopped image, loading shows only the spinner, and playing shows the
 * playing image plus, when enabled, an orange arc drawn clockwise from twelve o'clock whose length
 * is the progress percent. Each image may be given as a resource id or as a drawable, and the
 * drawable wins when both are set. Progress is either pushed by the caller or driven by
 * startProgress, which ticks on the view's message queue until the time is up or the state leaves
 * playing.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.iflytek.player.PlayState;

/**
 * 列表里的播放按钮：停止时显示暂停背景图，播放时显示播放图标并在外圈画出播放进度（0~100），
 * 加载时显示转圈。
 */
public class PlayButton extends FrameLayout {

    public static final int STATE_STOPPED = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;

    private final ImageView mIcon;
    private final ProgressBar mLoading;
    /**
     * Stroke paint for the progress arc, set up in the constructor.
     */
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private int mPlayIconRes;
    private int mPauseBgRes;
    /**
     * Drawables set directly; when not null, they take priority over the matching resource ids.
     */
    private android.graphics.drawable.Drawable mPlayIcon;
    private android.graphics.drawable.Drawable mPauseBg;
    /**
     * Kept within 0 to 100 by setPlayProgress and reset to 0 on stop.
     */
    private int mProgress;
    private int mState = STATE_STOPPED;
    private boolean mShowProgress = true;

    public PlayButton(Context context) {
        this(context, null);
    }

    public PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call the progress arc would never be
        // drawn.
        setWillNotDraw(false);
        mIcon = new ImageView(context);
        addView(mIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLoading = new ProgressBar(context);
        mLoading.setIndeterminate(true);
        mLoading.setVisibility(View.GONE);
        addView(mLoading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        // Three density-independent pixels, converted to pixels for this screen.
        mProgressPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mProgressPaint.setColor(Color.rgb(0xFF, 0x8A, 0x00));
    }

    /** The icon shown while playing. */
    public void setPlayStatusIcon(int resId) {
        mPlayIconRes = resId;
        // Dropping the drawable lets this resource id take effect on the next showPlaying.
        mPlayIcon = null;
        if (mState == STATE_PLAYING) {
            mIcon.setImageResource(resId);
        }
    }

    /** The image shown while stopped. */
    public void setPauseBgImg(int resId) {
        mPauseBgRes = resId;
        mPauseBg = null;
        if (mState == STATE_STOPPED) {
            mIcon.setImageResource(resId);
        }
    }

    public void setPlayStatusIcon(android.graphics.drawable.Drawable icon) {
        mPlayIcon = icon;
        if (mState == STATE_PLAYING) {
            mIcon.setImageDrawable(icon);
        }
    }

    public void setPauseBgImg(android.graphics.drawable.Drawable image) {
        mPauseBg = image;
        if (mState == STATE_STOPPED) {
            mIcon.setImageDrawable(image);
        }
    }

    public void setLoadingRes(int resId) {
        // Replaces the drawable that the spinner animates.
        mLoading.setIndeterminateDrawable(getResources().getDrawable(resId));
    }

    /** Width and height of the icon, in pixels. */
    public void setContentSize(int size) {
        // Both children were added with FrameLayout params in the constructor, so these casts
        // hold.
        LayoutParams lp = (LayoutParams) mIcon.getLayoutParams();
        lp.width = size;
        lp.height = size;
        mIcon.setLayoutParams(lp);
        LayoutParams lp2 = (LayoutParams) mLoading.getLayoutParams();
        lp2.width = size;
        lp2.height = size;
        mLoading.setLayoutParams(lp2);
    }

    /** 1 draws the playing progress around the icon, 0 shows the icon alone (see MyApplication.PlayConfig). */
    public void setStyle(int style) {
        mShowProgress = style != 0;
        invalidate();
    }

    public int getState() {
        return mState;
    }

    public int getProgress() {
        return mProgress;
    }

    public void showLoading() {
        mState = STATE_LOADING;
        mLoading.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the icon's space, so the frame does not change size
        // while loading.
        mIcon.setVisibility(View.INVISIBLE);
        invalidate();
    }

    public void startLoading() {
        showLoading();
    }

    public void setLoading() {
        showLoading();
    }

    public void showPreparing() {
        showLoading();
    }

    public void showBuffering() {
        showLoading();
    }

    /** Playing, with the progress (0~100) drawn around the icon. */
    public void showPlaying(int progress) {
        mState = STATE_PLAYING;
        mLoading.setVisibility(View.GONE);
        mIcon.setVisibility(View.VISIBLE);
        if (mPlayIcon != null) {
            mIcon.setImageDrawable(mPlayIcon);
        } else if (mPlayIconRes != 0) {
            mIcon.setImageResource(mPlayIconRes);
        }
        setPlayProgress(progress);
    }

    public void setPlayProgress(int progress) {
        // Clamped, so 150 shows a full ring and -5 shows none.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgress(int progress) {
        setPlayProgress(progress);
    }

    /**
     * Shows playing and fills the progress ring from 0 to 100 over {@code durationMs} (the
     * length of what plays); 0 or less shows playing without progress. Stopping ends it.
     */
    public void startProgress(final int durationMs) {
        // Stops any earlier ticker, so two timers never feed the same ring.
        removeCallbacks(mProgressTick);
        showPlaying(0);
        if (durationMs <= 0) {
            return;
        }
        mProgressStart = System.currentTimeMillis();
        mProgressDuration = durationMs;
        post(mProgressTick);
    }

    private long mProgressStart;
    private int mProgressDuration;
    /**
     * Re-posts itself every 200 ms while playing. For a 1000 ms clip, 500 ms elapsed sets 50, and
     * a tick at or past 1000 ms sets 100 and stops.
     */
    private final Runnable mProgressTick = new Runnable() {
        @Override
        public void run() {
            // A call to showLoading or showStopped ends the ticker at its next run.
            if (mState != STATE_PLAYING) {
                return;
            }
            long elapsed = System.currentTimeMillis() - mProgressStart;
            setPlayProgress((int) (elapsed * 100 / mProgressDuration));
            if (elapsed < mProgressDuration) {
                postDelayed(this, 200);
            }
        }
    };

    /** The look of a player state: loading while it opens or prepares, playing, else stopped. */
    public void setPlayStatus(PlayState state) {
        if (state == PlayState.OPENING || state == PlayState.PREPARE || state == PlayState.PREPARING) {
            showLoading();
        } else if (state == PlayState.PLAYING) {
            // Keeps the current progress instead of restarting the ring at 0.
            showPlaying(mProgress);
        } else {
            showStopped();
        }
    }

    public void showStopped() {
        mState = STATE_STOPPED;
        // Resets progress so the next play starts with an empty ring.
        mProgress = 0;
        mLoading.setVisibility(View.GONE);
        mIcon.setVisibility(View.VISIBLE);
        if (mPauseBg != null) {
            mIcon.setImageDrawable(mPauseBg);
        } else if (mPauseBgRes != 0) {
            mIcon.setImageResource(mPauseBgRes);
        }
        invalidate();
    }

    public void setStopped() {
        showStopped();
    }

    public void showPause() {
        showStopped();
    }

    public void setPausedState() {
        showStopped();
    }

    public void reset() {
        showStopped();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mShowProgress && mState == STATE_PLAYING && mProgress > 0) {
            // Insetting by the stroke width keeps the arc's stroke inside the view bounds.
            float inset = mProgressPaint.getStrokeWidth();
            mArcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // Starts at -90 degrees (the top) and sweeps 3.6 degrees per percent, so 25 draws a
            // quarter circle.
            canvas.drawArc(mArcRect, -90, 360f * mProgress / 100, false, mProgressPaint);
        }
    }
}
