/*
 * Shows a list of Colres as tabs, colours the tab at selectedPosition and shows its indicator, and
 * passes taps to a TabClickListener with the tapped item and its position. The selection lives
 * only in selectedPosition, which starts at 0, so the first tab shows as selected until the page
 * sets another. After changing it, the caller must call notifyDataSetChanged for the rows to
 * repaint.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.bean.Colres;
import com.iflytek.ringdiyclient.R;

import java.util.List;

/**
 * 栏目详情页顶部的横向标签：每项一个栏目名，选中项高亮；点击把栏目和位置交给监听者。
 */
public class TabAdapter extends BaseAdapter {

    /** Told which tab the user tapped. */
    public interface TabClickListener {
        void onClickTab(Colres item, int pos);
    }

    private static final int COLOR_SELECTED = Color.rgb(0x5A, 0xC8, 0xB4);
    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

    private final LayoutInflater mInflater;
    private final List<Colres> mList;
    private final TabClickListener mListener;
    /** The tab shown selected; the page sets it when its pager moves. */
    public int selectedPosition;

    public TabAdapter(Context context, List<Colres> list, TabClickListener listener) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Colres getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder. Each call looks up the views again and sets text,
        // colour, indicator and click listener anew, so nothing from an earlier position stays.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.column_tab_item, parent, false);
        }
        final Colres item = mList.get(position);
        TextView title = (TextView) convertView.findViewById(R.id.column_tab_title);
        View indicator = convertView.findViewById(R.id.column_tab_indicator);
        title.setText(item.name);
        boolean selected = position == selectedPosition;
        title.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        // INVISIBLE rather than GONE keeps the indicator's space, so a row's size does not change
        // with selection.
        indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // A fresh listener on each bind ties the tap to this row's item and position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClickTab(item, position);
                }
            }
        });
        return convertView;
    }
}
