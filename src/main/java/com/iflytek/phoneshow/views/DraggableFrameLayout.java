/*
 * Floating window container that the user drags up and down by touch. Each ACTION_MOVE moves the
 * window by setting the y of its WindowManager.LayoutParams, clamped between 0 and a bottom limit.
 * The bottom limit is the screen height minus this view's height minus the status bar. At the top
 * limit, when the screen limit is off, the first child is shifted inside the layout through its
 * AbsoluteLayout.LayoutParams instead. The clamped position is saved to AppPreferences 300 ms
 * after the finger lifts and read back in onAttachedToWindow. The view must be added through
 * WindowManager with WindowManager.LayoutParams and must hold a child at index 0.
 */
package com.iflytek.phoneshow.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;

import com.iflytek.phoneshow.utils.AppPreferences;
import com.iflytek.phoneshow.utils.AppTools;

@SuppressLint("ClickableViewAccessibility")
public class DraggableFrameLayout extends AbsoluteLayout {

    /**
     * Finger x inside this layout at ACTION_DOWN, subtracted from the raw x so the window edge
     * keeps the same offset under the finger.
     */
    private float xInView;

    /**
     * Finger y measured from the child's top, so the window top equals finger screen y minus this
     * value.
     */
    private float yInView;

    private float xDownInScreen;

    private float yDownInScreen;

    /**
     * Latest finger position in screen coordinates; y is measured from below the status bar.
     */
    private float xInScreen;

    private float yInScreen;

    WindowManager mWindowManager;

    AbsoluteLayout.LayoutParams viewLayoutParams;

    /**
     * When false, touches get the default AbsoluteLayout handling and nothing moves.
     */
    private boolean isDraggable = true;

    private View childView;

    /**
     * Counts position updates that reach the child-offset branches; the child's params change only
     * while it is even, so only every other such update applies.
     */
    int toggleCounter = 0;

    /**
     * -1 means not yet resolved; both limits are fixed on the first drag and are not recomputed
     * later, even if the height changes.
     */
    private int minY = -1;

    private int maxY = -1;

    /**
     * When false and the window is pinned at the top, the child slides inside the layout to follow
     * the finger.
     */
    private boolean isDragScreenLimit = true;

    /**
     * Share of the child's height the child may shift either way when sliding.
     */
    private static final float LIMIT_MIN_Y_PERCENT = 0.7f;

    /**
     * Last clamped window position, written to preferences by mHandler and restored on attach.
     */
    private int currentX;

    private int currentY;

    /**
     * Static, so the first lookup by any instance is reused by all of them.
     */
    private static int statusBarHeight = -1;

    /**
     * Any message writes currentX/currentY to preferences; ACTION_UP posts it delayed as a
     * debounce.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AppPreferences.instance(getContext()).putInt("phone_show_window_position_x", currentX);
            AppPreferences.instance(getContext()).putInt("phone_show_window_position_y", currentY);
        }
    };

    public DraggableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DraggableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DraggableFrameLayout(Context context) {
        super(context);
    }

    public boolean isDraggable() {
        return isDraggable;
    }

    public void setDraggable(boolean isDraggable) {
        this.isDraggable = isDraggable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The first child is not looked up when dragging is off.
        if (!isDraggable) {
            return super.onTouchEvent(event);
        }
        // Lazy lookup; the cast fails unless child 0 carries AbsoluteLayout.LayoutParams.
        if (childView == null) {
            childView = getChildAt(0);
            viewLayoutParams = (AbsoluteLayout.LayoutParams) childView.getLayoutParams();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xInView = event.getX();
                // Subtracting the child's offset makes this relative to the child. Example: touch
                // at 50 with the child shifted 20 gives 30.
                yInView = event.getY() - viewLayoutParams.y;
                xDownInScreen = event.getRawX();
                // Raw y includes the status bar; subtracting it gives the window coordinate space
                // used for wlp.y.
                yDownInScreen = event.getRawY() - getStatusBarHeight();
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                xInScreen = event.getRawX();
                yInScreen = event.getRawY() - getStatusBarHeight();
                // 手指移动的时候更新悬浮窗口的位置
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // 延迟记忆坐标
                mHandler.removeCallbacksAndMessages(null);
                mHandler.sendEmptyMessageDelayed(0, 300);

                break;
            default:
                break;
        }
        // Consuming every event while draggable keeps MOVE and UP events arriving.
        return true;
    }

    public void setDragScreenLimit(boolean isDragScreenLimit) {
        this.isDragScreenLimit = isDragScreenLimit;
    }

    /**
     * Moves the window to follow the finger and, depending on which limit it sits at, shifts or
     * resets the child.
     */
    private void updateViewPosition() {
        if (minY == -1) {
            minY = 0;
        }

        if (maxY == -1) {
            // Example: screen 1920, view height 400, status bar 60 gives maxY 1460.
            maxY = AppTools.getScreenHeight(getContext()) - getHeight() - getStatusBarHeight();
        }

        if (childView == null) {
            childView = getChildAt(0);
            viewLayoutParams = (AbsoluteLayout.LayoutParams) childView.getLayoutParams();
        }

        // Local variables shadow the fields until they are copied at the end.
        int currentX = (int) (xInScreen - xInView);
        // Example: finger at screen y 800 with yInView 30 puts the window top at 770.
        int currentY = (int) (yInScreen - yInView);

        //处理y越限的情况，保持y轴不变
        if (currentY <= 0) {
            // Example: a computed -25 becomes 0, and a computed 1500 with maxY 1460 becomes 1460.
            currentY = 0;
        } else if (currentY >= maxY) {
            currentY = maxY;
        }

        // 更新悬浮窗控件布局
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getContext().getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        // Only y is changed; the window's x stays as it was.
        WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) getLayoutParams();
        wlp.y = currentY;

        mWindowManager.updateViewLayout(this, wlp);

        // 记忆坐标点
        this.currentX = currentX;
        this.currentY = currentY;

        // Window at the top: any upward overshoot can move the child instead.
        if (currentY == minY) {
            // 上下不受限制
            if (!isDragScreenLimit) {
                // Unclamped value, negative when the finger is above the point where the window
                // hit the top.
                int y0 = (int) (yInScreen - yInView);
                int val = (int) (childView.getHeight() * LIMIT_MIN_Y_PERCENT);
                // Example: child height 200 gives val 140, so y0 = -300 is clamped to -140.
                if (Math.abs(y0) > val) {//处理边界
                    y0 = y0 < 0 ? -val : val;
                }

                if (toggleCounter % 2 == 0) {
                    viewLayoutParams.y = y0;
                    childView.setLayoutParams(viewLayoutParams);
                }
                toggleCounter++;
            }
        } else if (currentY == maxY) {

        } else {
            // Window between the limits: the child is put back at offset 0 if it was shifted.
            if (toggleCounter % 2 == 0) {
                if (viewLayoutParams.y != 0) {
                    viewLayoutParams.y = 0;
                    childView.setLayoutParams(viewLayoutParams);
                }
            }
            toggleCounter++;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // 0 is used when nothing has been saved yet.
        currentX = AppPreferences.instance(getContext()).getInt("phone_show_window_position_x", 0);
        currentY = AppPreferences.instance(getContext()).getInt("phone_show_window_position_y", 0);

        // 更新悬浮窗控件布局
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getContext().getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
        }
        WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) getLayoutParams();
        // When AppTools.isGiONEEPhone() returns true, the saved y is not applied and the existing
        // params are pushed unchanged.
        if (!AppTools.isGiONEEPhone()) {
            wlp.y = currentY;
        }
        mWindowManager.updateViewLayout(this, wlp);

    }

    /**
     * Queried once and then read from the static cache.
     */
    private int getStatusBarHeight() {
        if (statusBarHeight == -1) {
            statusBarHeight = AppTools.getStatusBarHeight(getContext());
        }
        return statusBarHeight;
    }
}
