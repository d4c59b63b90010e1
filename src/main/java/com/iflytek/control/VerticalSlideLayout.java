/*
 * Uses the layout's own scroll offset as the slide position: scrollY 0 means the header is fully
 * shown, and scrollY equal to the header's height means it is fully covered. onInterceptTouchEvent
 * or onTouchEvent starts a drag when a vertical move passes the touch slop and canSlide agrees.
 * The layout then takes over the gesture, moves the offset with the finger, and on release settles
 * at open or closed. Every move goes through moveTo, which clamps and reports onUpdate; open and
 * close add onOpen or onClose after it. Listener lists are copied before each loop, so a listener
 * may add or remove listeners while it is being called.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滑动布局：竖排，第一个子视图是头部。从顶边（DragEdge.Top）拖动时内容上移盖住头部（收起，
 * Close），下拉时头部重新露出（展开，Open）；松手后按方向停在展开或收起。页面通过
 * AllowInterceptListener 决定何时由它而不是内部列表处理拖动。
 */
public class VerticalSlideLayout extends LinearLayout {

    public enum Status {
        Open, Middle, Close
    }

    public enum DragEdge {
        Top, Bottom
    }

    /** Told when a drag of the layout starts. */
    public interface OnDragListener {
        void onDragStart(VerticalSlideLayout layout);
    }

    /**
     * Public and never null; mDragListeners below may be null and is checked before use.
     */
    public List<SlideStatusListener> mSlideListeners = new ArrayList<SlideStatusListener>();
    public List<OnDragListener> mDragListeners;

    /**
     * Only the top edge enables sliding; with Bottom, canSlide always refuses.
     */
    private DragEdge mDragEdge = DragEdge.Top;
    private AllowInterceptListener mAllowInterceptListener;
    private final int mTouchSlop;
    /**
     * Raw screen Y at the down event, the origin for the slop test.
     */
    private float mDownY;
    /**
     * Raw Y of the previous move, so each move scrolls by its own step.
     */
    private float mLastY;
    /**
     * True from the moment the slop is passed until the finger lifts.
     */
    private boolean mDragging;
    private VelocityTracker mVelocityTracker;

    public VerticalSlideLayout(Context context) {
        this(context, null);
    }

    public VerticalSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragEdge(DragEdge edge) {
        mDragEdge = edge;
    }

    public void setOnAllowInterceptListener(AllowInterceptListener listener) {
        mAllowInterceptListener = listener;
    }

    /** How far the content can slide: the height of the header (the first child). */
    private int getDragRange() {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        // This is the header's measured height, so it is 0 before the first layout and no slide is
        // possible then.
        return header == null ? 0 : header.getHeight();
    }

    public Status getOpenStatus() {
        int y = getScrollY();
        if (y <= 0) {
            return Status.Open;
        }
        // With a 200 px header, scrollY 0 is Open, 1 to 199 is Middle and 200 is Close.
        return y >= getDragRange() ? Status.Close : Status.Middle;
    }

    public void open() {
        moveTo(0);
        for (SlideStatusListener l : new ArrayList<SlideStatusListener>(mSlideListeners)) {
            l.onOpen(this);
        }
    }

    public void close() {
        moveTo(getDragRange());
        for (SlideStatusListener l : new ArrayList<SlideStatusListener>(mSlideListeners)) {
            l.onClose(this);
        }
    }

    private void moveTo(int y) {
        int range = getDragRange();
        // The offset is clamped and then reported: with a 200 px header and y 50, listeners get
        // top -50 and topBottom 150.
        y = Math.max(0, Math.min(range, y));
        scrollTo(0, y);
        for (SlideStatusListener l : new ArrayList<SlideStatusListener>(mSlideListeners)) {
            l.onUpdate(this, -y, range - y);
        }
    }

    private boolean canSlide(float y, float dy) {
        if (mDragEdge != DragEdge.Top || getDragRange() <= 0) {
            return false;
        }
        AllowInterceptListener l = mAllowInterceptListener;
        // Without a listener, any vertical drag slides. With one, the listener must not forbid,
        // must allow interception and must accept this position and distance.
        return l == null || (!l.isForbided() && l.allowIntercept() && l.isOperated(y, dy));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                mLastY = mDownY;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - mDownY;
                // dy is measured from the down point, so slow drags still start once they add up
                // past the slop.
                if (!mDragging && Math.abs(dy) > mTouchSlop && canSlide(ev.getRawY(), dy)) {
                    startDrag(ev);
                }
                break;
            default:
                break;
        }
        // Returning true once dragging takes the rest of the gesture away from the children, which
        // then get a cancel.
        return mDragging;
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mLastY = ev.getRawY();
        if (mDragListeners != null) {
            for (OnDragListener l : new ArrayList<OnDragListener>(mDragListeners)) {
                l.onDragStart(this);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                mLastY = mDownY;
                // Claiming the down event keeps the following moves coming here when no child took
                // them.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    float dy = ev.getRawY() - mDownY;
                    if (Math.abs(dy) > mTouchSlop && canSlide(ev.getRawY(), dy)) {
                        startDrag(ev);
                    }
                    return true;
                }
                // Dragging down (positive) shows the header, dragging up hides it.
                moveTo(getScrollY() - (int) (ev.getRawY() - mLastY));
                // Tracking the last Y makes each move scroll by its own step: a 30 px move down
                // lowers scrollY by 30 and shows 30 px more header.
                mLastY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Velocity is in pixels per second, and a positive Y means the finger was
                    // moving down. With no fling and a 200 px header, scrollY 80 is under 100 and
                    // opens, while 120 closes.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float xvel = mVelocityTracker.getXVelocity();
                    float yvel = mVelocityTracker.getYVelocity();
                    for (SlideStatusListener l : new ArrayList<SlideStatusListener>(mSlideListeners)) {
                        l.onHandRelease(this, xvel, yvel);
                    }
                    // A fling decides; else the nearer end.
                    if (yvel > 0 || (yvel == 0 && getScrollY() < getDragRange() / 2)) {
                        open();
                    } else {
                        close();
                    }
                }
                // Reset on every up or cancel; the tracker is recycled and obtained again at the
                // next touch.
                mDragging = false;
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                return true;
            default:
                return true;
        }
    }
}
