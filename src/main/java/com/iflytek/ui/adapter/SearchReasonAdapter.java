/*
 * Binds a list of SearchReasonHelp entries to rows inflated from search_reason_item, showing each
 * entry's mText. Taps are reported by position to an optional listener. Rows are reused through
 * convertView, so every bind sets the row's text and click listener again for its current
 * position.
 */
package com.iflytek.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.control.LinearLayoutForListView;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult.SearchReasonHelp;
import com.iflytek.ringdiyclient.R;

import java.util.List;

/**
 * The reasons a search may have found nothing, one row each; a tap on a row tells the listener
 * its position.
 */
public class SearchReasonAdapter extends BaseAdapter {

    public interface OnReasonClickListener {
        void onReasonClick(int position);
    }

    private final Context mContext;
    private final List<SearchReasonHelp> mReasons;
    /**
     * The list view is used only as the inflation parent when getView is given no parent.
     */
    private final LinearLayoutForListView mListView;
    private final OnReasonClickListener mListener;

    public SearchReasonAdapter(Context context, List<SearchReasonHelp> reasons, LinearLayoutForListView listView,
                               OnReasonClickListener listener) {
        mContext = context;
        mReasons = reasons;
        mListView = listView;
        mListener = listener;
    }

    @Override
    public int getCount() {
        // A null reason list counts as zero rows.
        return mReasons != null ? mReasons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mReasons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow the order of the list rather than the
        // entries.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflating with attachToRoot false takes layout params from the parent but leaves adding
        // the row to the list.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.search_reason_item, parent != null ? parent : mListView,
                    false);
        }
        // A null entry shows empty text instead of throwing.
        SearchReasonHelp reason = mReasons.get(position);
        ((TextView) view.findViewById(R.id.search_reason_text)).setText(reason != null ? reason.mText : null);
        // The listener is set on every bind, not only after inflation. Otherwise a reused row
        // would keep reporting the position it was first bound to.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps on a row do nothing.
                if (mListener != null) {
                    mListener.onReasonClick(position);
                }
            }
        });
        return view;
    }
}
