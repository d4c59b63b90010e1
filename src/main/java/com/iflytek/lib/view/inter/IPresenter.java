package com.iflytek.lib.view.inter;

import android.os.Bundle;

/**
 * Presenter of a BaseRecycleViewFragment list.
 */
public interface IPresenter {

    void setIListView(IListView listView);

    /**
     * Shows saved data, or loads the first page when there is none.
     */
    void showOrLoadData();

    void requestFirstPage(boolean isAutoRefresh);

    void requestNextPage();

    void saveInstanceState(Bundle outState);

    void restoreInstanceState(Bundle savedState);

    void cancelRequest();
}
