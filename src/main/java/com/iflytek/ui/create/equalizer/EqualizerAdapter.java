/*
 * List adapter for sound effects. It shows each RevbItem's name in a padded, centred TextView and
 * marks the item that matches selectedItem with the selected state and a highlight colour.
 * Matching compares ids, so a different RevbItem object with the same id still counts as selected.
 */
package com.iflytek.ui.create.equalizer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.revbs.RevbItem;

import java.util.List;

/**
 * 音效列表：每项显示音效名称，选中的一项高亮。
 */
public class EqualizerAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<RevbItem> mItems;
    /** 当前选中的音效，由弹窗更新后刷新列表 */
    public RevbItem selectedItem;

    public EqualizerAdapter(Context context, List<RevbItem> items, RevbItem selectedItem) {
        mContext = context;
        mItems = items;
        this.selectedItem = selectedItem;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        // A recycled view is reused only when it is a TextView; otherwise a new one is built with
        // padding and centring.
        if (convertView instanceof TextView) {
            tv = (TextView) convertView;
        } else {
            tv = new TextView(mContext);
            // Converts 12 dp to pixels: at a density of 2.0 this gives 24 px on each side.
            int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            tv.setPadding(pad, pad, pad, pad);
            tv.setGravity(Gravity.CENTER);
        }
        RevbItem item = mItems.get(position);
        tv.setText(item.name);
        // A null selectedItem leaves every row unselected.
        boolean selected = selectedItem != null && selectedItem.id == item.id;
        tv.setSelected(selected);
        tv.setTextColor(selected ? Color.rgb(0xff, 0x66, 0x00) : Color.DKGRAY);
        return tv;
    }
}
