/*
 * Shows each BaseSelectedItem's getTitle in the platform's one-line list row, reusing the rows it
 * is handed.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 列表选择框的列表：每行显示一项的标题。
 */
public class ListSelectedDialogAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    private final List<? extends ListSelectedDialog.BaseSelectedItem> mItems;

    public ListSelectedDialogAdapter(Context context, List<? extends ListSelectedDialog.BaseSelectedItem> items) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows nothing instead of failing.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the item itself; only positions below getCount are valid.
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent without attaching it, so the row keeps the list's layout
            // params.
            convertView = mInflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // Looked up on every bind, recycled or not, since no holder is kept.
        TextView title = (TextView) convertView.findViewById(android.R.id.text1);
        title.setText(mItems.get(position).getTitle());
        return convertView;
    }
}
