/*
 * Feeds a list dialog with one centered 50 dp text row per string. Rows are built in code and
 * reused through convertView. Clicks are not handled here; the public listener field is where the
 * owner keeps the callback.
 */
package com.iflytek.control.dialog.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 列表对话框的文字选项，每行一项；点击交给 listener（带上所在的对话框）。
 */
public class ListDialogAdapter extends BaseAdapter {

	public interface OnStringItemClickListener {
		void onClickStringItem(int pos, Dialog dlg);
	}

	public OnStringItemClickListener listener;

	private final Context mContext;
	private final String[] mItems;

	public ListDialogAdapter(Context context, String[] items) {
		mContext = context;
		// A null array becomes an empty one, so getCount returns 0 instead of throwing.
		mItems = items == null ? new String[0] : items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	@Override
	public Object getItem(int position) {
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast straight to TextView. This holds only while every row comes from
		// this method.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			float density = mContext.getResources().getDisplayMetrics().density;
			tv = new TextView(mContext);
			// Row height is 50 dp in pixels, e.g. 100 px at density 2. Styling is applied once,
			// when the row is created, and not on reuse.
			tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
			tv.setGravity(Gravity.CENTER);
			// The size is in sp, which TextView uses by default.
			tv.setTextSize(16);
			tv.setTextColor(0xFF333333);
		}
		tv.setText(mItems[position]);
		return tv;
	}
}
