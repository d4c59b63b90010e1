package com.iflytek.lib.view.inter;

import java.util.List;

/**
 * The list screen's answers to an {@link IPresenter}.
 */
public interface IListView {

    void refreshAuto();

    /**
     * The end of a request: success, the kind of empty or error page to show, and its message.
     */
    void onRequestResult(boolean success, String type, String message);

    void onNoMoreData();

    void onDataLoaded(boolean isRefresh, List<?> datalist);

    void onItemChanged(int position);

    void onDataSetChanged();

    void stopRefreshing();

    void scrollToPosition(int position);
}
