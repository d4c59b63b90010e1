/*
 * Adapts a list of sound categories to a list view as single-line text rows. The caller moves the
 * highlight with setSelectPos, which redraws every row so that only the row at the selected index
 * gets the highlight background.
 */
package com.iflytek.ringdiyclient.create;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querysoundcategory.SoundCategory;

import java.util.List;

/**
 * 音效分类列表：每行一个分类名，选中的一行以高亮底色显示
 */
public class SoundCategoryAdapter extends BaseAdapter {

	private static final int COLOR_SELECTED_BG = 0xFFFFE082;

	private final Context mContext;
	private final List<SoundCategory> mList;
	/**
	 * The first row starts selected; an index outside the list highlights no row.
	 */
	private int mSelectPos = 0;

	public SoundCategoryAdapter(Context context, List<SoundCategory> list) {
		mContext = context;
		mList = list;
	}

	public void setSelectPos(int pos) {
		mSelectPos = pos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list rather than failing.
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
		// A recycled row is reused only when it is a TextView; otherwise a new one is built with
		// 10 dp padding, e.g. 20 px on a density-2 screen.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(mContext);
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setSingleLine(true);
		}
		tv.setText(mList.get(position).mTitle);
		tv.setBackgroundColor(position == mSelectPos ? COLOR_SELECTED_BG : Color.TRANSPARENT);
		return tv;
	}
}
