package com.iflytek.lib.view;

/**
 * The same presenter as {@link IBasePresenter}, under the name some callers use.
 */
public interface BasePresenter extends IBasePresenter {
}
