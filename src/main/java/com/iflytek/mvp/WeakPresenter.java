/*
 * Holds a presenter's view only through a WeakReference, so the presenter alone never keeps the
 * view reachable. setView wraps each new view, detachView clears and drops the reference, and
 * isViewAttached reports whether a live view remains.
 */
package com.iflytek.mvp;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * View使用弱引用的Presenter基类
 */
public abstract class WeakPresenter<T> {

    /**
     * View引用
     */
    protected Reference<T> view;

    /**
     * 为当前Presenter设置view
     */
    public final void setView(T view) {
        this.view = new WeakReference<>(view);
    }

    /**
     * 获取当前Presenter的view
     */
    protected final T getView() {
        // Needs setView first, because view is null before that and after detachView.
        return view.get();
    }

    /**
     * 当前Presenter是否绑定了view
     *
     * @return true, 当前Presenter绑定了view; false, 当前Presenter解绑或没有绑定过view
     */
    public final boolean isViewAttached(){
        return view != null && view.get() != null;
    }

    public final void detachView(){
        if (view != null){
            view.clear();
            view = null;
        }
    }
}
