/*
 * Binds a list of FilterDetail entries into FilterItemView rows and marks the row whose index
 * equals mSelPos as selected. The selection starts at the first row. Every holder it creates
 * shares the same click listener. The caller moves the highlight through setSelected.
 */
package com.iflytek.kuyin.bizmvdiy.record.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * 美颜滤镜adapter
 */
public class ImgFilterAdapter extends RecyclerView.Adapter {

    public List<FilterDetail> mFilters;
    public Context mContext;
    public FilterItemView.OnClickFilterListener mListener;
    public int mSelPos = 0;

    public ImgFilterAdapter(List<FilterDetail> details, Context context, FilterItemView.OnClickFilterListener listener) {
        this.mFilters = details;
        this.mContext = context;
        this.mListener = listener;
    }


    @Override
    public int getItemCount() {
        return mFilters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterItemView view = (FilterItemView) holder;
        FilterDetail filterDetail = mFilters.get(position);
        boolean isSelect = position == mSelPos;
        view.refreshView(filterDetail, isSelect, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(FilterItemView.LAYOUT_ID, null);
        return new FilterItemView(view, mListener);
    }


    /**
     * Redraws every row because the previous index is not kept, so the old highlight has to be
     * cleared too. A position outside the list leaves no row selected.
     */
    public void setSelected(int pos) {
        this.mSelPos = pos;
        notifyDataSetChanged();
    }
}
