package com.iflytek.lib.view;

/**
 * Presenter of a paged list: the first page (on pull-down or automatically) and the next page.
 */
public interface IBaseListPresenter extends IBasePresenter {

    void requestFirstPage(boolean isAutoRefresh);

    void requestNextPage();
}
