/*
 * Fills the hot-word row of the category list from a RecmWordColumn, with the row width given at
 * construction.
 */
package com.iflytek.kuyin.bizmvring.mvringhome.cagetory.resourcelist;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;

import com.iflytek.kuyin.bizmvring.R;
import com.iflytek.kuyin.bizmvring.model.RecmWordColumn;
import com.iflytek.lib.utility.ListUtils;
import com.iflytek.ringres.recommend.adapter.RecommendWordViewHolder;

/**
 * 分类资源列表中的热搜词行：两行各四个词，不满八个时第二行隐藏，跨两列
 */
public class RecmWordViewHolder extends RecommendWordViewHolder {

    public static final int LAYOUT_ID = R.layout.core_biz_item_recom_word;

    public ResourceListContract.CategoryResourcePresenter mPresenter;

    public RecmWordViewHolder(View itemView, int itemWidth, ResourceListContract.CategoryResourcePresenter presenter) {
        super(itemView);
        mPresenter = presenter;
        // Sets GridLayoutManager layout params with the given width and a wrapped height. The
        // fragment's span lookup decides how many columns the row gets.
        itemView.setLayoutParams(new GridLayoutManager.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showRecommendWord(RecmWordColumn column, int position) {
        // With a COUNT_WORD of 8, five words give size 5, so the second line shows and slots 5 to
        // 7 go invisible. A null column gives size 0, which hides every word and the second line.
        int size = column != null ? Math.min(ListUtils.size(column.words), COUNT_WORD) : 0;
        secondLineView.setVisibility(size > COUNT_WORD / 2 ? View.VISIBLE : View.GONE);
        for (int i = 0; i < COUNT_WORD; i++) {
            if (i < size) {
                wordTVs[i].setVisibility(View.VISIBLE);
                wordTVs[i].setText(column.words.get(i).w);
            } else {
                wordTVs[i].setVisibility(View.INVISIBLE);
            }
        }
    }
}
