/*
 * Fills a grid from a list of hot words, one cell per word showing its 1-based rank and text;
 * replaceData swaps the whole list and redraws.
 */
package com.iflytek.kuyin.bizsearch.textsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.corebusiness.model.Word;
import com.iflytek.kuyin.bizsearch.R;

import java.util.List;

/**
 * 热门搜索的两列网格：每格一个热词，前三个标为热
 */
public class SearchHotAdapter extends BaseAdapter {
    private static final int TOP_COUNT = 3;

    private final Context mContext;
    private List<Word> mWords;

    public SearchHotAdapter(Context context, List<Word> words) {
        mContext = context;
        mWords = words;
    }

    public void replaceData(List<Word> words) {
        mWords = words;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid rather than failing.
        return mWords == null ? 0 : mWords.size();
    }

    @Override
    public Object getItem(int position) {
        return mWords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; the word text and index visibility are set again on every
        // call, so no earlier word shows through.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.biz_search_hot_item, parent, false);
        }
        TextView indexTv = (TextView) convertView.findViewById(R.id.biz_search_hot_index_tv);
        TextView wordTv = (TextView) convertView.findViewById(R.id.biz_search_hot_word_tv);
        String w = mWords.get(position).w;
        wordTv.setText(w);
        // A blank word keeps its cell but hides the rank, which still counts it: if position 2 is
        // blank, position 3 still shows 4.
        if (w == null || w.length() == 0) {
            indexTv.setVisibility(View.INVISIBLE);
        } else {
            indexTv.setVisibility(View.VISIBLE);
            indexTv.setText(String.valueOf(position + 1));
            // Example: positions 0, 1 and 2 show 1, 2 and 3 and are selected; position 3 shows 4
            // unselected.
            indexTv.setSelected(position < TOP_COUNT);
        }
        return convertView;
    }
}
