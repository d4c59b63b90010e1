/*
 * Callbacks a paged list's presenter makes on its screen: the first page's data or error, redraws
 * of the whole list or one row, the end of a refresh with nothing new, then each further page's
 * data or error and the end of the list.
 */
package com.iflytek.lib.view;

import java.util.List;

/**
 * The paged list screen's answers to its presenter.
 */
public interface IBaseListView extends IBaseView {

    void onRefreshData(List<?> data, boolean noMore);

    void onRefreshErrorTips(int errorType, String tipsStr);

    void onRefreshList();

    void onRefreshItem(int pos);

    void onNoRefresh();

    void onLoadMoreData(List<?> data, boolean noMore);

    void onLoadMoreErrorTips(int errorType, String tipsStr);

    void onNoMore();
}
