/*
 * Holds the views of a recommend album row made of two side-by-side album cards. Each array index
 * stands for one card, so index 0 and index 1 of containerViews, bgSdvs and descTvs always belong
 * to the same album.
 */
package com.iflytek.ringres.recommend.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.ringres.R;

/**
 * recom album item
 */

public class RecommendAlbumViewHolder extends RecyclerView.ViewHolder {

    /**
     * 两个子item view
     */
    @NonNull
    public View[] containerViews = new View[2];

    /**
     * bg image
     */
    @NonNull
    public SimpleDraweeView[] bgSdvs = new SimpleDraweeView[2];

    /**
     * 描述
     */
    @NonNull
    public TextView[] descTvs = new TextView[2];


    /**
     * Looks up the two cards' container, background and name views by id. Slot 0 uses the ids
     * ending in 1, and slot 1 uses those ending in 2.
     */
    public RecommendAlbumViewHolder(@NonNull View itemView) {
        super(itemView);

        containerViews[0] = itemView.findViewById(R.id.rlyt_album1);
        containerViews[1] = itemView.findViewById(R.id.rlyt_album2);

        bgSdvs[0] = itemView.findViewById(R.id.sdv_bg1);
        bgSdvs[1] = itemView.findViewById(R.id.sdv_bg2);

        descTvs[0] = itemView.findViewById(R.id.tv_name1);
        descTvs[1] = itemView.findViewById(R.id.tv_name2);
    }
}
