/*
 * Adds nothing to RecyclerView.ViewHolder: the view passed in is the whole row, and no child views
 * are looked up.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 推荐位一行：内容就是 updateRecomView 传入的视图。
 */
public class MineRecomViewHolder extends RecyclerView.ViewHolder {

    public MineRecomViewHolder(View itemView) {
        super(itemView);
    }
}
