package com.iflytek.lib.view;

/**
 * A screen's presenter: loads its data, cancels what it has asked for, and is destroyed with it.
 */
public interface IBasePresenter {

    void loadData();

    void cancelRequest();

    void destroy();
}
