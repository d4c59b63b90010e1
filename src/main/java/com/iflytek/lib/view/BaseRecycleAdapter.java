/*
 * Generic RecyclerView adapter base that holds a context, an inflater built from it, a presenter
 * and an untyped item list. Binding casts each holder to AbstractViewHolder and passes it the
 * item, its position and the total count, so every holder a subclass creates must extend
 * AbstractViewHolder.
 */
package com.iflytek.lib.view;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import com.iflytek.lib.utility.CollectionUtils;
import com.iflytek.lib.view.inter.IPresenter;

import java.util.List;

public abstract class BaseRecycleAdapter<T extends IPresenter> extends RecyclerView.Adapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected List<?> items;
    //业务处理类
    protected T presenter;

    public void setData(List<?> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public BaseRecycleAdapter(Context context, List<?> items, T presenter) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.presenter = presenter;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AbstractViewHolder) holder).bindData(items.get(position), position, getItemCount());
    }

    @Override
    public int getItemCount() {
        // A null items list counts as zero rows, so setData(null) empties the list without a null
        // access in binding.
        return CollectionUtils.isNotEmpty(items) ? items.size() : 0;
    }
}
