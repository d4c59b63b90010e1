package com.iflytek.ui.viewentity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.ProtocolCallbacks;
import com.iflytek.http.protocol.ProtocolRequest;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.stat.ServerInfo;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * A page of a user's main page: a list under the host's header. The list starts with a blank
 * space as high as the header, tells the host how far it has scrolled (so the header moves with
 * it) and lines itself up with the header when shown. It loads its items page by page, the next
 * page when scrolled to the end, and tells the host how many items there are in all.
 */
public abstract class HeaderListFragment extends BaseFragment implements AbsListView.OnScrollListener,
        ProtocolCallbacks.ResponseListener {

    public static final int PAGE_SIZE = 20;

    protected ListView mListView;
    private View mHeaderSpace;
    private int mHeaderHeight;
    private NotifyNumberListener mNumberListener;
    private OnListViewScrollListener mHeaderScrollListener;
    private RequestHandle mRequest;
    private BasePageResult mLastPage;
    private boolean mLoading;

    /** The request of page pageIndex (0 the first), or null when there is nothing to ask for. */
    protected abstract ProtocolRequest createRequest(int pageIndex);

    /** Takes a page that has come in (the first replaces what is shown) and returns it as a page. */
    protected abstract BasePageResult onPageLoaded(BaseResult result, boolean firstPage);

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mListView = new ListView(mActivity);
        mHeaderSpace = new View(mActivity);
        mHeaderSpace.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
        mListView.addHeaderView(mHeaderSpace, null, false);
        mListView.setOnScrollListener(this);
        return mListView;
    }

    @Override
    protected void loadData() {
        loadPage(0);
    }

    public void setNumberListener(NotifyNumberListener listener) {
        mNumberListener = listener;
    }

    public void setHeaderScrollListener(OnListViewScrollListener listener) {
        mHeaderScrollListener = listener;
    }

    /** The height of the host's header, kept blank at the top of the list. */
    public void setListViewHeaderHeight(int height) {
        mHeaderHeight = height;
        if (mHeaderSpace != null) {
            ViewGroup.LayoutParams lp = mHeaderSpace.getLayoutParams();
            lp.height = height;
            mHeaderSpace.setLayoutParams(lp);
        }
    }

    public AbsListView getListView() {
        return mListView;
    }

    /** The header sits at y (0 at rest, negative when moved up): the list's top is put there. */
    public void updateListView(int y) {
        if (mListView != null) {
            mListView.setSelectionFromTop(0, y);
        }
    }

    /**
     * The header sits at y, at most maxOffset up. The list follows it, unless the header is as far
     * up as it goes and the list is already scrolled further.
     */
    public void updateListView(int y, int maxOffset) {
        if (mListView == null) {
            return;
        }
        if (y > maxOffset || getScrollOffset() < -y) {
            mListView.setSelectionFromTop(0, y);
        }
    }

    private int getScrollOffset() {
        if (mListView.getChildCount() == 0) {
            return 0;
        }
        if (mListView.getFirstVisiblePosition() > 0) {
            return Integer.MAX_VALUE / 2;
        }
        return -mListView.getChildAt(0).getTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mHeaderScrollListener != null && view.getChildCount() > 0) {
            mHeaderScrollListener.onScrollListener(view, getScrollOffset());
        }
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !mLoading
                && mLastPage != null && mLastPage.hasMore()) {
            loadPage(mLastPage.getPageIndex() + 1);
        }
    }

    /** Loads the first page again. */
    public void reload() {
        loadPage(0);
    }

    protected void loadPage(int pageIndex) {
        ProtocolRequest request = createRequest(pageIndex);
        if (request == null) {
            return;
        }
        request.setPageIndex(pageIndex);
        request.setPageSize(PAGE_SIZE);
        if (pageIndex > 0 && mLastPage != null) {
            request.setPageId(mLastPage.getPageId());
        }
        if (mRequest != null) {
            mRequest.cancel();
        }
        mLoading = true;
        mRequest = ProtocolCallbacks.create(request, this);
        mRequest.execute();
    }

    @Override
    public void onVolleyResponse(final BaseResult result, int requestCode, final boolean failed, ServerInfo serverInfo) {
        mHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mRequest = null;
                if (failed || result == null || !result.requestSuccess() || !isAdded()) {
                    return;
                }
                boolean first = mLastPage == null || !(result instanceof BasePageResult)
                        || ((BasePageResult) result).getPageIndex() == 0;
                BasePageResult page = onPageLoaded(result, first);
                mLastPage = page;
                if (page != null && mNumberListener != null) {
                    mNumberListener.onNotifyNumber(HeaderListFragment.this, page.getTotal());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
        super.onDestroy();
    }
}
