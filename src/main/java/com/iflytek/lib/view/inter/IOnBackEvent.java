package com.iflytek.lib.view.inter;

/**
 * A page that handles the back key itself; true when it did.
 */
public interface IOnBackEvent {

    boolean onBackEvent();
}
