package com.iflytek.lib.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * List holder bound by the base adapters. BaseListAdapter calls refreshView, BaseRecycleAdapter
 * calls bindData; each hands on to the next (refreshView -> bindData -> bind), so a holder overrides
 * the one its adapter family uses.
 */
public abstract class AbstractViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * The page's presenter or item listener; null until setPresenter is called.
     */
    protected T mPresenter;

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    public void setPresenter(T presenter) {
        mPresenter = presenter;
    }

    public void refreshView(Object data, int position, int count) {
        bindData(data, position, count);
    }

    public void bindData(Object data, int position, int count) {
        bind(data, position, count);
    }

    public void bind(Object data, int position, int count) {
    }
}
