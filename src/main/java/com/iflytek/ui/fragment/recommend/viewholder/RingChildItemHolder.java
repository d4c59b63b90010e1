package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A ring row of the recommend list.
 */
public class RingChildItemHolder extends RecyclerView.ViewHolder {

    public RingChildItemHolder(View itemView) {
        super(itemView);
    }
}
