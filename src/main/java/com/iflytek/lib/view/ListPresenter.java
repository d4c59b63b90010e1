package com.iflytek.lib.view;

/**
 * The same list presenter as {@link IBaseListPresenter}, under the name some callers use.
 */
public interface ListPresenter extends IBaseListPresenter {
}
