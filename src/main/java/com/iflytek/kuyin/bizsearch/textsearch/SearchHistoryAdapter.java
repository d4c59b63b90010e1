/*
 * Adapts the search history list to grid cells, each showing a word with a delete icon. The list
 * is the same instance that the owning SearchHistoryFragment refills, so cells reflect its
 * contents after notifyDataSetChanged. Deleting a word removes it from the database through
 * CommonExecuter and then asks the fragment to refresh.
 */
package com.iflytek.kuyin.bizsearch.textsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.corebusiness.db.AppDatabase;
import com.iflytek.kuyin.bizsearch.model.SearchWord;
import com.iflytek.kuyin.bizsearch.R;
import com.iflytek.lib.utility.CommonExecuter;
import com.iflytek.lib.utility.StringUtil;

import java.util.List;

/**
 * 搜索历史Adapter
 */
public class SearchHistoryAdapter extends BaseAdapter {
    public List<SearchWord> mHistoryList;
    public Context mContext;
    public SearchHistoryFragment mFragment;

    public SearchHistoryAdapter(Context context, List<SearchWord> searchHistoryList, SearchHistoryFragment fragment) {
        mContext = context;
        mHistoryList = searchHistoryList;
        mFragment = fragment;
    }

    @Override
    public int getCount() {
        return mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows its slot in the list, not its word.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Reuses a recycled cell together with the ViewHolder stored in its tag, and inflates a
        // new cell only when none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.biz_search_history_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String searchHistory = mHistoryList.get(position).searchWord;
        viewHolder.mSearchHistoryTV.setText(searchHistory);
        // Blank entries, such as the padding row the fragment adds to even out the grid, show no
        // delete icon.
        if (StringUtil.isNotEmpty(searchHistory)) {

            viewHolder.mSearchHistoryDltIV.setVisibility(View.VISIBLE);
            viewHolder.mSearchHistoryDltIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The word is looked up at click time, not bind time, so it is whatever sits
                    // at this position in the shared list at that moment.
                    final SearchWord searchWord = mHistoryList.get(position);
                    CommonExecuter.run(() -> AppDatabase.getInstance(mContext).searchHistoryDao().deleteSearchWord(searchWord));
                    // The fragment then redraws the grid and the empty view from the shared list.
                    mFragment.updateHistoryList();
                }

            });
        } else {
            viewHolder.mSearchHistoryDltIV.setVisibility(View.GONE);
        }
        return convertView;
    }

    private class ViewHolder {
        public ImageView mSearchHistoryDltIV;
        public TextView mSearchHistoryTV;

        private ViewHolder(View convertView) {
            mSearchHistoryDltIV = (ImageView) convertView.findViewById(R.id.iv_search_history_dlt);
            mSearchHistoryTV = (TextView) convertView.findViewById(R.id.tv_search_history);
        }
    }
}
