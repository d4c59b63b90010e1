/*
 * Lists the number and name pairs of a whitelist map and lets the user remove one. fill copies the
 * map's entries into mEntries, and the rows follow that copy, so later changes to the map show
 * only after setWhiteMap. A tap on remove drops the row from the copy, repaints the list, and then
 * hands the number to RemoveKeyListener, which is left to update the map or store.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 免打扰白名单：每行一个联系人（名字、号码）和删除按钮。删除时从列表中去掉该行，并把号码告诉监听者。
 */
public class WhiteListAdapter extends BaseAdapter {

    /** Told which number (the whitelist map's key) the user removed. */
    public interface RemoveKeyListener {
        void onRemoveKey(String key);
    }

    private final LayoutInflater mInflater;
    private final RemoveKeyListener mListener;
    /** Number and name of each row, in the map's order. */
    private final List<Map.Entry<String, String>> mEntries = new ArrayList<Map.Entry<String, String>>();

    public WhiteListAdapter(Map<String, String> whiteMap, Context context, RemoveKeyListener listener) {
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        fill(whiteMap);
    }

    /** Shows the given whitelist; null shows none. */
    public void setWhiteMap(Map<String, String> whiteMap) {
        fill(whiteMap);
        notifyDataSetChanged();
    }

    private void fill(Map<String, String> whiteMap) {
        mEntries.clear();
        if (whiteMap != null) {
            for (Map.Entry<String, String> e : whiteMap.entrySet()) {
                // Each pair is copied into its own immutable entry, so the rows do not depend on
                // the map's entry objects.
                mEntries.add(new AbstractMap.SimpleImmutableEntry<String, String>(e.getKey(), e.getValue()));
            }
        }
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public Map.Entry<String, String> getItem(int position) {
        return mEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.white_list_item, parent, false);
        }
        final Map.Entry<String, String> entry = mEntries.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.white_list_name);
        TextView number = (TextView) convertView.findViewById(R.id.white_list_number);
        View remove = convertView.findViewById(R.id.white_list_remove);
        String contactName = entry.getValue();
        // A contact with no name, null or empty, shows its number in the name field as well.
        name.setText(contactName == null || contactName.length() == 0 ? entry.getKey() : contactName);
        number.setText(entry.getKey());
        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove matches by equality. SimpleImmutableEntry compares key and value, and the
                // map's keys are unique, so only this row goes.
                mEntries.remove(entry);
                notifyDataSetChanged();
                // The listener is told only after the row is already gone from the list and the
                // list has been repainted.
                if (mListener != null) {
                    mListener.onRemoveKey(entry.getKey());
                }
            }
        });
        return convertView;
    }
}
