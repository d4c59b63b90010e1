/*
 * Lays out a flat list of keyword strings as rows of two clickable labels, where row p shows words
 * 2p and 2p+1. Each label hands its word to the listener given at construction, through a click
 * listener kept in the label's tag and reused when a row is recycled.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelAdapter extends BaseAdapter
{

    private List<String> mWordList = new ArrayList<String>();


    private LayoutInflater mLayoutInflater;

    private OnSearchKeyWordsListener mListener;


    public SearchLabelAdapter(Context context, List<String> wordList, OnSearchKeyWordsListener listener)
    {
        this.mLayoutInflater = LayoutInflater.from(MyApplication.getInstance());
        // The list is kept by reference, not copied, so it is read again on each bind; replaceData
        // swaps it and redraws.
        this.mWordList = wordList;
        this.mListener = listener;
    };

    public void replaceData(List<String> wordList){
        this.mWordList = wordList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // The row count is the word count halved and rounded up: 5 words give 5/2 + 5%2 = 2 + 1 =
        // 3 rows, and the last row holds only word 4. A null list gives no rows.
        return (mWordList != null) ? (mWordList.size() / 2 + mWordList.size() % 2) : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Returns only the left-hand word of the row.
        return mWordList.get(position * 2);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.search_label_item, null);
            holder.mKeyWordTv1 = (TextView)convertView.findViewById(R.id.keyword1);
            holder.mKeyWordTv2 = (TextView)convertView.findViewById(R.id.keyword2);

            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        int index = position * 2;
        if (index >= 0 && index < mWordList.size())
        {
            String keyword = mWordList.get(index);
            holder.mKeyWordTv1.setText(keyword);
            // A recycled row keeps its listener in the label's tag, so a rebind only changes that
            // listener's word instead of creating a new one.
            KeywordClickListener keywordClickListener = (KeywordClickListener)holder.mKeyWordTv1.getTag();
            if (keywordClickListener == null)
            {
                keywordClickListener = new KeywordClickListener(keyword);
                holder.mKeyWordTv1.setTag(keywordClickListener);
            }
            else
            {
                keywordClickListener.setParam(keyword);
            }
            holder.mKeyWordTv1.setOnClickListener(keywordClickListener);
        }

        // The right-hand column reads the next word, which is past the end on the last row of an
        // odd-length list.
        index ++;
        if (index >= 0 && index < mWordList.size())
        {
            String keyword = mWordList.get(index);
            holder.mKeyWordTv2.setText(keyword);
            holder.mKeyWordTv2.setVisibility(View.VISIBLE);
            KeywordClickListener keywordClickListener = (KeywordClickListener)holder.mKeyWordTv2.getTag();
            if (keywordClickListener == null)
            {
                keywordClickListener = new KeywordClickListener(keyword);
                holder.mKeyWordTv2.setTag(keywordClickListener);
            }
            else
            {
                keywordClickListener.setParam(keyword);
            }
            holder.mKeyWordTv2.setOnClickListener(keywordClickListener);
        }
        else{
            // INVISIBLE keeps the empty slot's space in the row. Clearing the click listener stops
            // a recycled label from sending the word it showed before.
            holder.mKeyWordTv2.setVisibility(View.INVISIBLE);
            holder.mKeyWordTv2.setOnClickListener(null);
        }
        return convertView;
    }

    private static final class ViewHolder
    {
        public TextView mKeyWordTv1;
        public TextView mKeyWordTv2;
    }

    /**
     * This is an inner class so onClick can reach the adapter's listener; while that listener is
     * null, clicks do nothing.
     */
    private class KeywordClickListener implements View.OnClickListener
    {
        private String mKeyWord;

        public KeywordClickListener(String keyWord) {
            this.mKeyWord = keyWord;
        }

        public void setParam(String keyWord) {
            this.mKeyWord = keyWord;
        }

        @Override
        public void onClick(View v)
        {
            if (null != mListener)
            {
                mListener.onClickKeyWord(mKeyWord);
            }
        }
    }

    public interface OnSearchKeyWordsListener {
        public void onClickKeyWord(String keyWord);
    }
}
