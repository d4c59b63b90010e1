/*
 * Holds a full-width banner row that shows a single cover image loaded from a column.
 */
package com.iflytek.ringres.recommend.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.corebusiness.model.ColRes;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.ringres.R;

/**
 * full banner
 */

public class RecommendFullAdHolder extends RecyclerView.ViewHolder {

    @NonNull
    public SimpleDraweeView mCoverSdv;



    public RecommendFullAdHolder(@NonNull View itemView) {
        super(itemView);
        mCoverSdv = itemView.findViewById(R.id.sdv_bg1);
    }

    /**
     * Loads the column's simg into the cover view. A null colRes is not guarded.
     */
    public void bindView(ColRes colRes) {
        FrescoHelper.loadImage(mCoverSdv, colRes.simg);
    }
}
