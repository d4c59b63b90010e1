/*
 * Adapts the shared ring search presenter to a generic list page. The constructor hands the base
 * search a new ListViewBridge as its view and keeps it in mBridge; setIListView later plugs the
 * actual list page into that bridge, and each callback from the search is forwarded to it. A
 * SearchResultView page also receives the ring list and corrected words. Until setIListView runs,
 * the bridge's list is null and its callbacks are dropped.
 */
package com.iflytek.kuyin.bizsearch.searchresult;

import android.content.DialogInterface;
import android.os.Bundle;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.corebusiness.model.ring.RingResItem;
import com.iflytek.corebusiness.stats.StatsEntryInfo;
import com.iflytek.kuyin.bizringbase.impl.BaseRingListPresenter;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.request.QuerySearchRingResult;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.lib.view.IBaseView;
import com.iflytek.lib.view.inter.IListView;
import com.iflytek.lib.view.inter.IPresenter;
import com.iflytek.ringres.search.IRingSearchResultView;
import com.iflytek.ringres.search.RingSearchResultPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 铃声搜索结果tab的presenter：铃声搜索（RingSearchResultPresenter）接到列表页（IListView）上，
 * 搜索结果交给页面的 SearchResultView
 */
public class RingSearchPresenter extends RingSearchResultPresenter implements IPresenter, BaseRingListPresenter {

    /**
     * String codes passed to IListView.onRequestResult so the page can tell an empty reply, a
     * network error and any other failure apart.
     */
    public static final String TYPE_RETURN_EMPTY = "type_return_empty";
    public static final String TYPE_NET_ERROR = "type_net_error";
    public static final String TYPE_LOADING_FAILED = "type_loading_failed";

    /**
     * The same object as the base class's mBaseView, kept with its concrete type so the list page
     * can be set on it.
     */
    protected final ListViewBridge mBridge;

    public RingSearchPresenter(android.content.Context context, StatsEntryInfo entryInfo) {
        super(context, entryInfo, new ListViewBridge(), null);
        // The cast holds because the constructor passed a new ListViewBridge as the view just
        // above.
        mBridge = (ListViewBridge) mBaseView;
    }

    @Override
    public void setIListView(IListView listView) {
        mBridge.mListView = listView;
    }

    @Override
    public void showOrLoadData() {
        List<RingResItem> rings = getRingResItems();
        // Rings already held are shown directly, without asking the page to refresh, when the page
        // is a SearchResultView; an empty list or any other page type falls through to
        // refreshAuto.
        if (ListUtils.isNotEmpty(rings) && mBridge.mListView instanceof SearchResultView) {
            ((SearchResultView) mBridge.mListView).onResultLoaded(true, new ArrayList<>(rings), null);
        } else if (mBridge.mListView != null) {
            mBridge.mListView.refreshAuto();
        }
    }

    /**
     * @param searchType  how the words were found (kept by the page)
     * @param searchTab   "0" searches the words as typed, without correction
     * @param ssid        the session of a result handed in, else null
     * @param contentType where the words came from (typed, hot word, history, ...)
     */
    public void setSearchParams(SearchWord searchWord, int searchType, String searchTab, String ssid, String contentType) {
        // A null ssid keeps the session already set; only a non-null one replaces it.
        if (ssid != null) {
            mSsid = ssid;
        }
        setSearchParams(searchWord, searchTab, contentType);
    }

    public void search(SearchWord searchWord, int searchType, String searchTab, String ssid, String contentType) {
        setSearchParams(searchWord, searchType, searchTab, ssid, contentType);
    }

    public void requestExtraData() {
        queryRingSearchConfig();
    }

    public void showRingResult(QuerySearchRingResult result) {
        setSearchRingResult(result);
    }

    public void feedback() {
        gotoRingFeedBack();
    }

    public void goDiyRing() {
        gotoDiyRing();
    }

    public void release() {
        destroy();
    }

    @Override
    public void releasePlayer() {
        stopPlayer();
    }

    /**
     * The ring search's view: its answers go to the list page.
     */
    protected static class ListViewBridge implements IRingSearchResultView {

        /**
         * Set by setIListView and null until then; each callback checks it, so calls that arrive
         * while no page is attached are ignored.
         */
        IListView mListView;

        /**
         * The list page serves as the base view for toasts, dialogs and attach checks only when it
         * also implements IBaseView; otherwise those calls do nothing.
         */
        private IBaseView baseView() {
            return mListView instanceof IBaseView ? (IBaseView) mListView : null;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onUpdateData(boolean isRefresh, List<?> data, List<Word> rws) {
            // Only a SearchResultView gets the rings and corrected words; the raw list is cast to
            // ArrayList<RingResItem>, so the search must deliver an ArrayList of rings here.
            // Corrected words are copied into an ArrayList, and null stays null.
            if (mListView instanceof SearchResultView) {
                // the list itself: a next page is merged into it
                ((SearchResultView) mListView).onResultLoaded(isRefresh, (ArrayList<RingResItem>) data,
                        rws == null ? null : new ArrayList<>(rws));
            }
            // Refreshing stops for any list page, whether or not it could take the data.
            if (mListView != null) {
                mListView.stopRefreshing();
            }
        }

        @Override
        public void setPageNum(long pageNum) {
            if (mListView instanceof SearchResultView) {
                ((SearchResultView) mListView).setPageNo(pageNum);
            }
        }

        @Override
        public void onRefreshData(List<?> data, boolean noMore) {
            if (mListView != null) {
                // A refresh and an appended page both go to onDataLoaded, with true for a refresh
                // and false for a next page.
                mListView.onDataLoaded(true, data);
            }
        }

        @Override
        public void onRefreshErrorTips(int errorType, String tipsStr) {
            if (mListView != null) {
                // Example: errorType -4 gives TYPE_RETURN_EMPTY, -2 gives TYPE_NET_ERROR, and any
                // other value, say -1, gives TYPE_LOADING_FAILED.
                String type = errorType == -4 ? TYPE_RETURN_EMPTY : errorType == -2 ? TYPE_NET_ERROR : TYPE_LOADING_FAILED;
                mListView.onRequestResult(true, type, tipsStr);
            }
        }

        @Override
        public void onRefreshList() {
            if (mListView != null) {
                mListView.onDataSetChanged();
            }
        }

        @Override
        public void onRefreshItem(int pos) {
            if (mListView != null) {
                mListView.onItemChanged(pos);
            }
        }

        @Override
        public void onNoRefresh() {
            if (mListView != null) {
                mListView.stopRefreshing();
            }
        }

        @Override
        public void onLoadMoreData(List<?> data, boolean noMore) {
            if (mListView != null) {
                mListView.onDataLoaded(false, data);
            }
        }

        @Override
        public void onLoadMoreErrorTips(int errorType, String tipsStr) {
            if (mListView != null) {
                // A load-more error has no empty case: -2 still maps to TYPE_NET_ERROR, but -4
                // falls into TYPE_LOADING_FAILED like any other code.
                mListView.onRequestResult(false, errorType == -2 ? TYPE_NET_ERROR : TYPE_LOADING_FAILED, tipsStr);
            }
        }

        @Override
        public void onNoMore() {
            if (mListView != null) {
                mListView.onNoMoreData();
            }
        }

        @Override
        public void onScrollItemVisible(int position) {
            if (mListView != null) {
                mListView.scrollToPosition(position);
            }
        }

        @Override
        public void toast(int resId) {
            if (baseView() != null) {
                baseView().toast(resId);
            }
        }

        @Override
        public void toast(CharSequence sequence) {
            if (baseView() != null) {
                baseView().toast(sequence);
            }
        }

        @Override
        public void update(String tips) {
            if (baseView() != null) {
                baseView().update(tips);
            }
        }

        @Override
        public void showWaitingDialog(DialogInterface.OnCancelListener listener, String tips) {
            if (baseView() != null) {
                baseView().showWaitingDialog(listener, tips);
            }
        }

        @Override
        public void showWaitingDialog(DialogInterface.OnCancelListener listener) {
            if (baseView() != null) {
                baseView().showWaitingDialog(listener);
            }
        }

        @Override
        public void dismissWaitingDialog() {
            if (baseView() != null) {
                baseView().dismissWaitingDialog();
            }
        }

        @Override
        public void setWaittingDlgCancel(boolean cancelable) {
            if (baseView() != null) {
                baseView().setWaittingDlgCancel(cancelable);
            }
        }

        @Override
        public boolean isViewAttached() {
            // With no IBaseView page, both checks report the page as gone: attached is false here
            // and detached is true below.
            return baseView() != null && baseView().isViewAttached();
        }

        @Override
        public boolean isViewDetached() {
            return baseView() == null || baseView().isViewDetached();
        }
    }
}
