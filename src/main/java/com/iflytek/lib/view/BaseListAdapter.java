/*
 * RecyclerView adapter base holding an untyped item list and a presenter; binding is delegated to
 * AbstractViewHolder.refreshView, and subclasses must create the view holders.
 */
package com.iflytek.lib.view;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.lib.utility.ListUtils;

import java.util.List;

public abstract class BaseListAdapter<T extends IBaseListPresenter> extends RecyclerView.Adapter {

    public Context mContext;
    public LayoutInflater mInflater;
    public List<?> mItems;
    public T mPagePresenter;

    public BaseListAdapter(Context context, List<?> items, T presenter) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mPagePresenter = presenter;
        setHasStableIds(true);
    }

    /**
     * A null or empty list counts as zero rows, which is how replaceData(null) clears the list.
     */
    @Override
    public int getItemCount() {
        return (ListUtils.isNotEmpty(mItems) ? mItems.size() : 0);
    }

    public List<?> getItems() {
        return mItems;
    }

    /**
     * Every holder must be an AbstractViewHolder or the cast throws; refreshView gets the row's
     * item, its position and the current row count.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ((AbstractViewHolder) holder).refreshView(mItems.get(position), position, getItemCount());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Swaps in the list by reference and redraws every row; null is allowed and shows no rows.
     */
    public void replaceData(List<?> items) {
        mItems = items;
        notifyDataSetChanged();
    }

}
