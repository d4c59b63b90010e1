/*
 * Binds a list of themes to rows, each backed by a ThemePageItem kept as the row view's tag. A new
 * row creates the item, hands it the theme type, inflates its layout, lets it find its views and
 * gives it this adapter; recycled rows reuse the tagged item.
 */
package com.iflytek.phoneshow.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.iflytek.phoneshow.adapter.items.ThemePageItem;
import com.iflytek.phoneshow.domain.ThemeDetailInfo;

import java.util.List;

/**
 * 主题列表的适配器：每行一个 ThemePageItem（以 themeType 创建），显示时刷新数据和下载/设置状态
 */
public class ThemeItemAdapter extends BaseAdapter {

    private final List<ThemeDetailInfo> mThemes;
    private final String mThemeType;

    public ThemeItemAdapter(List<ThemeDetailInfo> themes, String themeType) {
        mThemes = themes;
        mThemeType = themeType;
    }

    @Override
    public int getCount() {
        // The list passed in must not be null; the adapter keeps that list itself, so changes to
        // it show after notifyDataSetChanged.
        return mThemes.size();
    }

    @Override
    public Object getItem(int position) {
        return mThemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemePageItem item;
        if (convertView == null) {
            item = new ThemePageItem();
            item.initObj(mThemeType);
            convertView = LayoutInflater.from(parent.getContext()).inflate(item.layoutId(), parent, false);
            item.inflateUI(convertView);
            item.adapter(this);
            convertView.setTag(item);
        } else {
            item = (ThemePageItem) convertView.getTag();
        }
        // Only an AbsListView knows its first visible row; other parents pass 0. Both refresh
        // calls get the same data, position and first row, in this order.
        int first = parent instanceof AbsListView ? ((AbsListView) parent).getFirstVisiblePosition() : 0;
        item.refreshItem(mThemes.get(position), position, first);
        item.refreshVisibleItem(mThemes.get(position), position, first);
        return convertView;
    }
}
