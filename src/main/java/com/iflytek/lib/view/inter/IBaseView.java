package com.iflytek.lib.view.inter;

/**
 * The same screen interface as {@link com.iflytek.lib.view.IBaseView}, under the package some
 * callers import.
 */
public interface IBaseView extends com.iflytek.lib.view.IBaseView {
}
