/*
 * Looks up, once per holder, a row's header icon, title and install-plugin text, plus four
 * sub-items that each have a container, title, count and red-dot view. The sub-items are found
 * through four parallel id tables, so index i in every holder array refers to the same sub-item,
 * and binding code can loop over them by index.
 */
package com.iflytek.kuyin.bizmine.minetab.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 我的铃声 / 我的视频 / 我的壁纸：标题行下四个子项，每个子项有标题（图标在上）、数量与红点。
 */
public class MineMangerItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * These id tables are parallel, so position i in each one names a view of sub-item i. The
     * constructor loop stops at ITEM_IDS.length and indexes the other tables with the same i. Any
     * table shorter than ITEM_IDS throws ArrayIndexOutOfBoundsException, so a new sub-item needs
     * an entry in all four.
     */
    private static final int[] ITEM_IDS = {R.id.item0_llyt, R.id.item1_llyt, R.id.item2_llyt, R.id.item3_llyt};
    private static final int[] ITEM_TITLE_IDS = {R.id.item0_title_tv, R.id.item1_title_tv, R.id.item2_title_tv, R.id.item3_title_tv};
    private static final int[] ITEM_NUM_IDS = {R.id.item0_num_tv, R.id.item1_num_tv, R.id.item2_num_tv, R.id.item3_num_tv};
    private static final int[] ITEM_RED_IDS = {R.id.item0_red_iv, R.id.item1_red_iv, R.id.item2_red_iv, R.id.item3_red_iv};

    public ImageView mIconIv;
    public TextView mTitleTv;
    public TextView mInstallPluginTv;
    /**
     * Sized from ITEM_IDS so the holder arrays match the id tables; for example, mItemView[2],
     * mItemTitleTv[2], mItemNumTv[2] and mItemRedView[2] all belong to the third sub-item.
     */
    public View[] mItemView = new View[ITEM_IDS.length];
    public TextView[] mItemTitleTv = new TextView[ITEM_IDS.length];
    public TextView[] mItemNumTv = new TextView[ITEM_IDS.length];
    public View[] mItemRedView = new View[ITEM_IDS.length];

    public MineMangerItemViewHolder(View itemView) {
        super(itemView);
        mIconIv = (ImageView) itemView.findViewById(R.id.icon_iv);
        mTitleTv = (TextView) itemView.findViewById(R.id.title_tv);
        mInstallPluginTv = (TextView) itemView.findViewById(R.id.install_plugin_tv);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            // findViewById returns null when the layout has no view with that id, so a slot can
            // hold null if the layout drops a sub-item.
            mItemView[i] = itemView.findViewById(ITEM_IDS[i]);
            mItemTitleTv[i] = (TextView) itemView.findViewById(ITEM_TITLE_IDS[i]);
            mItemNumTv[i] = (TextView) itemView.findViewById(ITEM_NUM_IDS[i]);
            mItemRedView[i] = itemView.findViewById(ITEM_RED_IDS[i]);
        }
    }
}
