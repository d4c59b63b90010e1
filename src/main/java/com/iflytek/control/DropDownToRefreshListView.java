/*
 * A ListView whose header row follows a downward drag made while the first row is on screen. The
 * header's top padding grows by a third of the drag, and its text switches from pull to release
 * once that growth reaches the header's measured height. Lifting in the release state shows the
 * spinner and calls the refresh listener; lifting earlier, or cancelling, returns the header to
 * idle. While a refresh runs, touches go straight to the list until onRefreshComplete restores the
 * idle header and scrolls past it. The list registers itself as its own scroll listener and
 * forwards each event to the listener set by callers.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * 下拉刷新列表：表头显示“下拉刷新 / 松开刷新 / 正在刷新”，拉过表头高度后松手即通知 OnRefreshListener，
 * 数据取回后由 onRefreshComplete 把表头收回。setPullEnabled(false) 关闭下拉。
 */
public class DropDownToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    /** 刷新监听 */
    public interface OnRefreshListener extends RefreshListener {
    }

    /**
     * Pull type that selects the list wording; any other value uses the plain wording.
     */
    private static final int TYPE_LIST = 2;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private View mHeaderView;
    private TextView mHeaderText;
    private ImageView mArrowImage;
    private ProgressBar mProgressBar;
    private TextView mLastUpdatedText;
    /**
     * Measured once in init; it is the pull distance needed to reach the release state.
     */
    private int mHeaderHeight;
    /**
     * Top padding from the layout, restored whenever the header goes back to idle or starts
     * refreshing.
     */
    private int mHeaderPaddingTop;

    private OnRefreshListener mRefreshListener;
    private OnScrollListener mScrollListener;
    private boolean mPullEnabled = true;
    private int mPullType;
    private int mState = STATE_IDLE;
    /**
     * y where the pull began, or -1 while the current touch has not started a pull.
     */
    private float mTouchStartY = -1;

    public DropDownToRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DropDownToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mHeaderView = LayoutInflater.from(context).inflate(R.layout.list_header, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.list_header_text);
        mArrowImage = (ImageView) mHeaderView.findViewById(R.id.list_header_arrow);
        mProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.list_header_progress);
        mLastUpdatedText = (TextView) mHeaderView.findViewById(R.id.list_header_lastupdated);
        mHeaderPaddingTop = mHeaderView.getPaddingTop();
        // UNSPECIFIED measures the header at its natural height before layout, so mHeaderHeight is
        // known in the constructor.
        mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mHeaderHeight = mHeaderView.getMeasuredHeight();
        // null data and false make the header unselectable and not clickable as a list item.
        addHeaderView(mHeaderView, null, false);
        // super is used because this class's own setOnScrollListener only stores the caller's
        // listener.
        super.setOnScrollListener(this);
        showIdle();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The list listens itself and hands every event on.
        mScrollListener = l;
    }

    public void setPullEnabled(boolean enable) {
        mPullEnabled = enable;
        mHeaderView.setVisibility(enable ? View.VISIBLE : View.GONE);
        if (!enable) {
            // Turning pull off mid-pull or mid-refresh puts the header and state back to idle.
            showIdle();
        }
    }

    /**
     * 1 普通提示，2 列表提示（“刷新列表”）
     */
    public void setPullType(int type) {
        mPullType = type;
        if (mState == STATE_IDLE) {
            showIdle();
        }
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            mLastUpdatedText.setVisibility(View.VISIBLE);
            mLastUpdatedText.setText(lastUpdated);
        } else {
            mLastUpdatedText.setVisibility(View.GONE);
        }
    }

    public boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    /**
     * 显示正在刷新（由代码发起的刷新，不通知监听者）
     */
    public void prepareForRefresh() {
        // Unlike startRefresh, this does not call the refresh listener.
        prepareForRefresh(getContext().getString(R.string.fetching));
    }

    public void prepareForRefresh(String tip) {
        mState = STATE_REFRESHING;
        mHeaderView.setPadding(mHeaderView.getPaddingLeft(), mHeaderPaddingTop,
                mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
        mArrowImage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mHeaderText.setText(tip);
        // Scrolls up to the header so the spinner can be seen.
        setSelection(0);
    }

    /**
     * 刷新结束：表头复原并收起
     */
    public void onRefreshComplete() {
        showIdle();
        // The list jumps to the first data row, hiding the header, only when the header is the top
        // row and there are rows besides the headers. Otherwise the scroll position is left as it
        // is.
        if (getFirstVisiblePosition() == 0 && getAdapter() != null && getAdapter().getCount() > getHeaderViewsCount()) {
            setSelection(getHeaderViewsCount());
        }
    }

    private void showIdle() {
        mState = STATE_IDLE;
        mHeaderView.setPadding(mHeaderView.getPaddingLeft(), mHeaderPaddingTop,
                mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
        mArrowImage.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mHeaderText.setText(mPullType == TYPE_LIST ? R.string.click_to_refresh_list : R.string.click_to_refresh);
    }

    private void startRefresh() {
        prepareForRefresh();
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a refresh runs or pull is off, pull handling is skipped and the list scrolls
        // normally.
        if (mPullEnabled && mState != STATE_REFRESHING) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull can start only while the first row is showing; -1 marks a touch that
                    // is not a pull.
                    mTouchStartY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower in the list can still become a pull once the list
                    // reaches the first row; the start y is taken at that moment.
                    if (mTouchStartY < 0 && getFirstVisiblePosition() == 0) {
                        mTouchStartY = event.getY();
                    }
                    if (mTouchStartY >= 0) {
                        // The header follows a third of the pull, so a long pull moves it gently.
                        int pull = (int) ((event.getY() - mTouchStartY) / 3);
                        // Example: with a 60 px header, a 150 px drag gives pull 50 and stays in
                        // the pull state, while 180 px gives 60 and switches to release. An upward
                        // drag (pull of 0 or less) changes nothing.
                        if (pull > 0) {
                            mHeaderView.setPadding(mHeaderView.getPaddingLeft(), mHeaderPaddingTop + pull,
                                    mHeaderView.getPaddingRight(), mHeaderView.getPaddingBottom());
                            mArrowImage.setVisibility(View.VISIBLE);
                            if (pull >= mHeaderHeight) {
                                mState = STATE_RELEASE;
                                mHeaderText.setText(mPullType == TYPE_LIST ? R.string.release_to_refresh_list
                                        : R.string.release_to_refresh);
                            } else {
                                mState = STATE_PULL;
                                mHeaderText.setText(mPullType == TYPE_LIST ? R.string.pull_to_refresh_list
                                        : R.string.pull_to_refresh);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a real lift in the release state starts a refresh. A cancel there, or
                    // any end in the pull state, snaps the header back to idle.
                    if (mState == STATE_RELEASE && event.getAction() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else if (mState == STATE_PULL || mState == STATE_RELEASE) {
                        showIdle();
                    }
                    mTouchStartY = -1;
                    break;
                default:
                    break;
            }
        }
        // The event always reaches ListView as well, so the list keeps scrolling alongside the
        // header changes.
        return super.onTouchEvent(event);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Every scroll event is passed on to the listener given to setOnScrollListener, if there
        // is one.
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
