/*
 * A ListView with a pull-down header for refresh and a footer shown while more rows can be
 * fetched. setPullEnabled builds the header, animations and footer through setup2 and registers
 * this view as its own scroll listener. onScroll moves refreshStatus between CLICK_TO_REFRESH,
 * DROP_DOWN_TO_REFRESH and RELEASE_TO_REFRESH from the header's position, and onTouchEvent starts
 * a refresh on release. The owner calls onRefreshComplete when data arrives to collapse the
 * header, while scroll events go on to the stored scrollWatcher and execute shows or hides the
 * footer according to getMoreListener.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.iflytek.ringdiyclient.R;

public final class DropDownToRefreshListView2 extends ListView implements AbsListView.OnScrollListener, FooterVisibilityCallback {

	private GetMoreListener getMoreListener;

	/** 添加更多按钮 */
     private View footerView;

	/**
	 * Set when a fling begins with the header row visible, so later fling frames keep snapping
	 * past the header; any touch event or the idle state clears it.
	 */
	private boolean loadMorePending;

    private View headerView;

    private TextView headerText;

    private ImageView arrowImage;

    private ProgressBar progressBar;

    private TextView lastUpdatedText;

    /**
     * Top padding read from the inflated header, put back whenever a drag has changed it.
     */
    private int headerPaddingTop;

    /**
     * Natural header height from measureView, used as the pull threshold and as the offset in the
     * drag padding formula.
     */
    private int headerHeight;

    private float touchStartY;

    private int scrollState;

    private RotateAnimation flipUpAnimation;

    private RotateAnimation flipDownAnimation;

	private OnScrollListener scrollWatcher;

	/**
	 * Package-visible state of the header; setup2 starts it at CLICK_TO_REFRESH.
	 */
	RefreshStatusEnum refreshStatus;

    private Context context;

    private boolean pullEnabled;

	private boolean refreshTriggered;

    private RefreshListener refreshListener;

    /**
     * Only TYPE_LIST changes anything: it picks the list variants of every header string.
     */
    private int pullType;

    private static final int TYPE_LIST = 2;

	/**
	 * Passes a null context to ListView and does not call setPullEnabled, so no header, footer or
	 * scroll listener is set up.
	 */
	protected DropDownToRefreshListView2() {
		super(null);
	}

	public DropDownToRefreshListView2(Context context) {
		super(context);
		// pullEnabled starts false, so this call passes the equality check in setPullEnabled and
		// runs setup2.
		setPullEnabled(true);
	}

	public DropDownToRefreshListView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullEnabled(true);
	}

	/**
	 * 获取更多：返回 true 表示已开始取下一页，false 表示没有更多
	 */
	public interface OnGetMoreListener extends GetMoreListener {
		boolean onGetMore();

		@Override
		default boolean hasMore() {
			// Every hasMore query, such as the one in execute, therefore also calls onGetMore.
			return onGetMore();
		}
	}

	enum RefreshStatusEnum {
		DROP_DOWN_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, CLICK_TO_REFRESH
	}

    @Override
	protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void addFooterView(View v) {
		// Caller footers are dropped; setup2 adds the single load-more footer through
		// super.addFooterView.
		return;

	}

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // Selects row 1 so the header is hidden once the new adapter has rows and the list is at
        // the top.
        scrollPastHeader();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // This only stores the listener. setup2 registers this view with super and forwards each
        // event. The first setup2 stores its load-more watcher here; a later call keeps the stored
        // listener.
        scrollWatcher = l;
    }

    public void setOnRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        if (!pullEnabled) {
            handled = super.onTouchEvent(event);
        } else {
            // Every touch event while pull is enabled cancels the fling snap started in onScroll.
            loadMorePending = false;
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                int historySize = event.getHistorySize();
                // The header follows the finger only in RELEASE_TO_REFRESH. Each historical sample
                // sets top padding to a third of the drag beyond the header height: start 100,
                // sample 400, height 60 gives (400-100-60)/3 = 80.
                for (int i = 0; i < historySize; i++) {
                    if (refreshStatus == RefreshStatusEnum.RELEASE_TO_REFRESH) {
                        headerView.setPadding(headerView.getPaddingLeft(),
                                (int) ((event.getHistoricalY(i) - touchStartY - headerHeight) / 3),
                                headerView.getPaddingRight(), headerView.getPaddingBottom());
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (!isVerticalScrollBarEnabled()) {
                    setVerticalScrollBarEnabled(true);
                }

                // Release acts only at the top and when no refresh is running. A full pull
                // refreshes, and a partial pull resets the header and hides it again.
                if ((getFirstVisiblePosition() == 0) && (refreshStatus != RefreshStatusEnum.REFRESHING)) {
                    switch (refreshStatus) {
                    case RELEASE_TO_REFRESH:
                        startRefresh();
                        break;

                    case CLICK_TO_REFRESH:
                        resetHeader();
                        break;

                    case DROP_DOWN_TO_REFRESH:
                        resetHeader();
                        scrollPastHeader();
                        break;
                    default:
                        break;
                    }
                }
                break;

            default:
                break;
            }

            // The base ListView still handles every event, so normal scrolling runs alongside the
            // header logic.
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!pullEnabled) {
            if (scrollWatcher != null) {
                scrollWatcher.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            return;
        }

        if ((scrollState == SCROLL_STATE_TOUCH_SCROLL) && (this.refreshStatus != RefreshStatusEnum.REFRESHING)) {
            if (firstVisibleItem == 0) {
                arrowImage.setVisibility(View.VISIBLE);

                // While dragging at the top, a header still partly above the list (bottom under
                // height + 10 and top negative) means DROP_DOWN_TO_REFRESH. Otherwise it is pulled
                // far enough and the state becomes RELEASE_TO_REFRESH. The status checks make each
                // transition run once.
                if ((headerView.getBottom() < (headerHeight + 10)) && (headerView.getTop() < 0)) {
                    if ((headerView.getBottom() < (headerHeight + 10))
                            && (this.refreshStatus != RefreshStatusEnum.DROP_DOWN_TO_REFRESH)) {
                        arrowImage.setVisibility(View.VISIBLE);

                        // From CLICK_TO_REFRESH the arrow just appears; from RELEASE_TO_REFRESH it
                        // rotates back from 180 to 0.
                        if (this.refreshStatus != RefreshStatusEnum.CLICK_TO_REFRESH) {
                            arrowImage.clearAnimation();
                            arrowImage.startAnimation(flipDownAnimation);
                        }

                        progressBar.setVisibility(View.GONE);

                        String txt = context.getString(R.string.pull_to_refresh);
                        if (pullType == TYPE_LIST) {
                            txt = context.getString(R.string.pull_to_refresh_list);
                        }

                        headerText.setText(txt);

                        if (isVerticalFadingEdgeEnabled()) {
                            // The scrollbar is hidden during the pull when fading edges are on;
                            // ACTION_UP turns it back on.
                            setVerticalScrollBarEnabled(false);
                        }

                        this.refreshStatus = RefreshStatusEnum.DROP_DOWN_TO_REFRESH;
                    }
                } else if (this.refreshStatus != RefreshStatusEnum.RELEASE_TO_REFRESH) {
                    arrowImage.setVisibility(View.VISIBLE);
                    arrowImage.clearAnimation();
                    arrowImage.startAnimation(flipUpAnimation);

                    progressBar.setVisibility(View.GONE);

                    String txt = context.getString(R.string.release_to_refresh);
                    if (pullType == TYPE_LIST) {
                        txt = context.getString(R.string.release_to_refresh_list);
                    }
                    headerText.setText(txt);

                    this.refreshStatus = RefreshStatusEnum.RELEASE_TO_REFRESH;
                }
            } else {
                // Dragging with the header off the top returns the header to its idle look.
                resetHeader();
            }
        } else if ((scrollState == SCROLL_STATE_FLING) && (firstVisibleItem == 0)
                && (refreshStatus != RefreshStatusEnum.REFRESHING)) {
            // A fling that reaches the top is snapped to row 1 so it does not stop on the header,
            // and loadMorePending keeps the snap active for the following fling frames.
            scrollPastHeader();
            loadMorePending = true;
        } else if ((scrollState == SCROLL_STATE_FLING) && loadMorePending) {
            scrollPastHeader();
        }

        // 执行获取更多事件
        if (scrollWatcher != null) {
            scrollWatcher.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Forwarded before the pullEnabled check, so the watcher gets state changes even with pull
        // disabled, while scrollState is tracked only when enabled.
        if (scrollWatcher != null) {
            scrollWatcher.onScrollStateChanged(absListView, i);
        }

        if (!pullEnabled) {
            return;
        }

        scrollState = i;

        if (scrollState == SCROLL_STATE_IDLE) {
            loadMorePending = false;
        }
    }

    public void setPullEnabled(boolean enable) {
        // Repeated calls with the same value do nothing, so the header and listeners are not built
        // twice.
        if (pullEnabled == enable) {
            return;
        }

        pullEnabled = enable;

        if (!pullEnabled) {
            // 不能重新拉,如果存在头部视图则移除头部视图
            if (headerView != null) {
                // Only the header is removed. The footer and the scroll listener registration
                // stay, so re-enabling reuses the footer.
                removeHeaderView(headerView);
                headerView = null;
            }
            return;
        }

        // pullEnabled = True 的情况下重新加载headerview
        // 如果headerview已经加载过了，其他参数都应该不用重新赋值;
        if (headerView != null) {
            return;
        }

        // headerview 初始化
        Context c = getContext();
        this.setFooterDividersEnabled(false);
        setup2(c);
    }


    private void setup2(Context context0) {
        context = context0;

        // Both arrow animations rotate about the arrow's centre over 250 ms and keep their end
        // angle: up turns 0 to -180, down turns 180 back to 0.
        flipUpAnimation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        flipUpAnimation.setInterpolator(new LinearInterpolator());
        flipUpAnimation.setDuration(250);
        flipUpAnimation.setFillAfter(true);

        flipDownAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        flipDownAnimation.setInterpolator(new LinearInterpolator());
        flipDownAnimation.setDuration(250);
        flipDownAnimation.setFillAfter(true);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        headerView = inflater.inflate(R.layout.list_header, this, false);
        headerText = (TextView) headerView.findViewById(R.id.list_header_text);
        arrowImage = (ImageView) headerView.findViewById(R.id.list_header_arrow);
        progressBar = (ProgressBar) headerView.findViewById(R.id.list_header_progress);
        lastUpdatedText = (TextView) headerView.findViewById(R.id.list_header_lastupdated);

        arrowImage.setMinimumHeight(50);
        headerView.setOnClickListener(new HeaderClickListener());

        String txt = context.getString(R.string.click_to_refresh);
        if (pullType == TYPE_LIST) {
            txt = context.getString(R.string.click_to_refresh_list);
        }
        headerText.setText(txt);

        addHeaderView(headerView);

        // All scroll events come to this view first; onScroll and onScrollStateChanged pass them
        // on to scrollWatcher.
        super.setOnScrollListener(this);

        // The header is measured before any layout pass so headerHeight is known for the first
        // drag.
        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        headerPaddingTop = headerView.getPaddingTop();

        refreshStatus = RefreshStatusEnum.CLICK_TO_REFRESH;

        // A second setup2, after pull is disabled and enabled again, reuses the existing footer
        // and watcher, so neither is added twice.
        boolean firstSetup = footerView == null;
        if (firstSetup) {
            footerView = LayoutInflater.from(getContext()).inflate(R.layout.list_foot, null);
            super.addFooterView(footerView);
        }

        // The footer starts hidden; execute shows it only when getMoreListener reports more rows.
        footerView.setVisibility(View.INVISIBLE);
		// 执行获取更多事件
        if (firstSetup) {
            setOnScrollListener(new ScrollWatcher(this));
        }
    }

    private class HeaderClickListener implements OnClickListener {
        public void onClick(View v) {
            // A tap while idle first selects row 1 if the list is at the top. startRefresh then
            // selects row 0, so the header shows again with the progress bar.
            if (refreshStatus != RefreshStatusEnum.REFRESHING) {
                scrollPastHeader();
                startRefresh();
            }
        }
    }

    /**
     * headerText exists only after setup2 has run, so this call must follow the first
     * setPullEnabled(true).
     */
    public void setPullType(int type) {
        pullType = type;

        if (pullType == TYPE_LIST) {
            headerText.setText(R.string.click_to_refresh_list);
        } else {
            headerText.setText(R.string.click_to_refresh);
        }
    }

    public void startRefresh() {
        // Without a listener, or with pull disabled, the header is left unchanged.
        if ((refreshListener == null) || !pullEnabled) {
            return;
        }

        if (refreshStatus != RefreshStatusEnum.REFRESHING) {
            refreshTriggered = true;
            restoreHeaderPadding();

            arrowImage.setVisibility(View.GONE);
            arrowImage.setImageDrawable(null);

            progressBar.setVisibility(View.VISIBLE);
            headerText.setText(R.string.fetching);

            refreshStatus = RefreshStatusEnum.REFRESHING;
            // Row 0 is the header, so the progress shows at the top before onRefresh runs.
            setSelection(0);
            refreshListener.onRefresh();
        }
    }

    /**
     * 由代码发起的刷新：表头显示正在刷新，不通知监听者
     */
    public void prepareForRefresh() {
        // Gives the header the same look as startRefresh, but the list does not scroll and
        // refreshListener is not called; onRefreshComplete ends it.
        if (headerView == null || refreshStatus == RefreshStatusEnum.REFRESHING) {
            return;
        }
        restoreHeaderPadding();
        arrowImage.setVisibility(View.GONE);
        arrowImage.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        headerText.setText(R.string.fetching);
        refreshStatus = RefreshStatusEnum.REFRESHING;
    }

    /**
     * 刷新结束：表头复原并收起
     */
    public void onRefreshComplete() {
        if (headerView == null) {
            return;
        }
        // resetHeader returns to CLICK_TO_REFRESH, then the header scrolls out of view if the list
        // is at the top and has rows.
        resetHeader();
        scrollPastHeader();
    }

    /**
     * 加载更多结束：隐藏表尾
     */
    public void removeLoadingLayout() {
        if (footerView != null) {
            footerView.setVisibility(View.INVISIBLE);
        }
    }

    private void scrollPastHeader() {
        if ((headerView != null) && (getAdapter() != null) && (getAdapter().getCount() > 0)
                && (getFirstVisiblePosition() == 0)) {
            // Row 1 is the first data row after the header. This only runs when the header is
            // present and the list has rows and is at the top.
            setSelection(1);
        }
    }

    private static void measureView(View v) {
        ViewGroup.LayoutParams p = v.getLayoutParams();
        // A header without layout params is measured with fill-parent width and wrap-content
        // height.
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);

        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; otherwise UNSPECIFIED lets the header
        // report its natural height, which setup2 stores as headerHeight.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }

        v.measure(childWidthSpec, childHeightSpec);
    }

    public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(lastUpdated);
        } else {
            lastUpdatedText.setVisibility(View.GONE);
        }
    }

    private void resetHeader() {
        // When the header is already idle there is nothing to undo. Otherwise padding, arrow
        // image, progress bar and text return to the tap-to-refresh look, and the arrow stays
        // hidden until the next drag.
        if (refreshStatus != RefreshStatusEnum.CLICK_TO_REFRESH) {
            restoreHeaderPadding();

            arrowImage.clearAnimation();
            arrowImage.setImageResource(R.drawable.list_header_arrow);
            arrowImage.setVisibility(View.GONE);

            progressBar.setVisibility(View.GONE);

            String txt = context.getString(R.string.click_to_refresh);
            if (pullType == TYPE_LIST) {
                txt = context.getString(R.string.click_to_refresh_list);
            }
            headerText.setText(txt);

            refreshStatus = RefreshStatusEnum.CLICK_TO_REFRESH;
        }
    }

    private void restoreHeaderPadding() {
        headerView.setPadding(headerView.getPaddingLeft(), headerPaddingTop, headerView.getPaddingRight(),
                headerView.getPaddingBottom());
    }

	@Override
	public void execute(boolean b) {
		// Without a listener the footer keeps its current visibility. Otherwise visibility follows
		// hasMore alone, and for an OnGetMoreListener that query also calls onGetMore.
		if (this.getMoreListener == null) {
			return;
		}
		if (!getMoreListener.hasMore()) {
			if (footerView != null) {
				footerView.setVisibility(View.INVISIBLE);
			}
			return;
		}
		if (footerView != null) {
			footerView.setVisibility(View.VISIBLE);
		}
	}
	public final void setGetMoreListener(GetMoreListener getMoreListener) {
		this.getMoreListener = getMoreListener;

	}

}
