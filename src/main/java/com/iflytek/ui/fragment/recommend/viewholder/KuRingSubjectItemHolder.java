package com.iflytek.ui.fragment.recommend.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A subject (topic) row of the recommend list.
 */
public class KuRingSubjectItemHolder extends RecyclerView.ViewHolder {

    public KuRingSubjectItemHolder(View itemView) {
        super(itemView);
    }
}
