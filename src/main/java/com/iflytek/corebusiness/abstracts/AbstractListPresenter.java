/*
 * Passes context and activity straight to AbstractPresenter and adds no state or behavior of its
 * own.
 */
package com.iflytek.corebusiness.abstracts;

import android.content.Context;

import com.iflytek.lib.view.BaseActivity;

/**
 * 分页列表页面的Presenter基类（登录、统计来源与状态保存见 AbstractPresenter）
 */
public abstract class AbstractListPresenter extends AbstractPresenter {

    public AbstractListPresenter(Context context, BaseActivity activity) {
        super(context, activity);
    }
}
