/*
 * Base RecyclerView view holder that keeps an item of a callback type, set through setT, while
 * subclasses bind row data in bindItem.
 */
package com.iflytek.lib.view;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Description: ViewHolder抽象模板
 */
public abstract class AbstractViewHolderTemp<T extends ViewHolderCallback> extends RecyclerView.ViewHolder {
    /**
     * Stays null until setT is called, since the constructor never assigns it.
     */
    protected T item;

    public AbstractViewHolderTemp(View view) {
        super(view);
    }

    public void setT(T t){
        this.item = t;
    }

    /**
     * Data arrives as Object, so subclasses must cast it to their own type.
     */
    public abstract void bindItem(Object data, int position, int viewType);
}
