/*
 * Turns touches and key presses on a focusable image into calls on one MarkerListener, which does
 * all the moving and drawing. Touch positions are raw screen X coordinates, so they stay
 * comparable while the marker itself moves. Key steps carry a speed that grows while a direction
 * key repeats and drops back to 1 when a key is released. With no listener set, touches and keys
 * go to the ImageView as usual.
 */
package com.iflytek.control;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 裁剪起止标记：可拖动的图标。拖动时以屏幕横坐标报告开始、移动、结束；
 * 获得焦点后左右方向键报告左移、右移（按住越久速度越大），确认键报告确认。
 */
public class MarkerView extends ImageView {

    public interface MarkerListener {
        void markerTouchStart(MarkerView marker, float pos);

        void markerTouchMove(MarkerView marker, float pos);

        void markerTouchEnd(MarkerView marker);

        void markerFocus(MarkerView marker);

        void markerLeft(MarkerView marker, int velocity);

        void markerRight(MarkerView marker, int velocity);

        void markerEnter(MarkerView marker);

        void markerKeyUp();

        void markerDraw();
    }

    /**
     * Only one listener is kept; setting another replaces it, and null turns the marker back into
     * a plain ImageView for touches and keys.
     */
    private MarkerListener mListener;
    /**
     * Count of key-down events since the last key-up; it grows with key repeat and sets the step
     * speed.
     */
    private int mVelocity;

    public MarkerView(Context context) {
        super(context);
        init();
    }

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Focusable so that direction and center keys reach onKeyDown and focus changes reach
        // markerFocus.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Taking focus on touch makes later key presses act on the marker that was touched
                // last.
                requestFocus();
                mListener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.markerTouchEnd(this);
                break;
            default:
                break;
        }
        // Once a listener is set, every touch is consumed, so the move and up events of the
        // gesture keep coming here.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus && mListener != null) {
            mListener.markerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        if (mListener != null) {
            mListener.markerDraw();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Integer division makes the speed grow slowly: counts 1 to 5 give a step of 1, 6 to 15
        // give 2, and 16 gives 3 (1 + 8 = 9, whose root is 3).
        mVelocity++;
        // Holding a key moves faster: one step, then more the longer it repeats.
        int v = (int) Math.sqrt(1 + mVelocity / 2);
        if (mListener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                mListener.markerLeft(this, v);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mListener.markerRight(this, v);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                mListener.markerEnter(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key-up resets the speed, so the next press starts again at a step of 1.
        mVelocity = 0;
        if (mListener != null) {
            mListener.markerKeyUp();
        }
        return super.onKeyUp(keyCode, event);
    }
}
