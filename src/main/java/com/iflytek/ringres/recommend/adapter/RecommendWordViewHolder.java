/*
 * Looks up the eight word text views and the second-row container of one recommended-word row
 * once, in the constructor, so binding code can fill them by index.
 */
package com.iflytek.ringres.recommend.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.ringres.R;

/**
 * 推荐词行：两行各四个词，不满八个词时第二行隐藏
 */
public class RecommendWordViewHolder extends RecyclerView.ViewHolder {

    public static final int COUNT_WORD = 8;

    /**
     * Ids in display order; mIds[i] fills wordTVs[i], so the array needs at least COUNT_WORD
     * entries or the constructor loop fails with an ArrayIndexOutOfBoundsException.
     */
    public int[] mIds = {R.id.recom_word_tv1, R.id.recom_word_tv2, R.id.recom_word_tv3, R.id.recom_word_tv4,
            R.id.recom_word_tv5, R.id.recom_word_tv6, R.id.recom_word_tv7, R.id.recom_word_tv8};

    @NonNull
    public TextView[] wordTVs = new TextView[COUNT_WORD];

    /**
     * Null if the inflated layout has no view with id recom_word_second_line, since findViewById
     * returns null for a missing id.
     */
    public View secondLineView;

    public RecommendWordViewHolder(@NonNull View itemView) {
        super(itemView);
        for (int i = 0; i < COUNT_WORD; i++) {
            wordTVs[i] = (TextView) itemView.findViewById(mIds[i]);
        }
        secondLineView = itemView.findViewById(R.id.recom_word_second_line);
    }
}
