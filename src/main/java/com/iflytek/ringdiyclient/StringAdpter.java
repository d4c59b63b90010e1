/*
 * Shows each string of a list as one single-line, centred TextView with 8 dp padding. A
 * convertView that is a TextView is reused, and any other view (or null) is replaced by a new one.
 * A null list counts as empty.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 一组文字的列表（网格）适配器，每项一个单行居中的TextView
 */
public class StringAdpter extends BaseAdapter {

	private final Context mContext;
	private final List<String> mList;

	public StringAdpter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		// instanceof is false for null, so a missing convertView also creates a new TextView.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(mContext);
			tv.setSingleLine(true);
			tv.setGravity(Gravity.CENTER);
			// 8 dp in pixels with truncation, e.g. 8 × 1.5 = 12 px at density 1.5.
			int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
		}
		tv.setText(mList.get(position));
		return tv;
	}
}
