/*
 * Adapter for the category bar, with one TextView per category title. The item at the selected
 * position is drawn white on a green background, and the rest dark gray on transparent. setSelect
 * changes the position and redraws the list.
 */
package com.iflytek.ringdiyclient.finering;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querycategory.QueryCategoryResult.CategoryItem;

import java.util.List;

/**
 * 精品铃音的分类栏：每项一个分类名，选中的一项以高亮文字与底色显示
 */
public class FineRingCategoryAdapter extends BaseAdapter {

	private static final int COLOR_SELECTED_BG = 0xFF2E7D32;

	private final Context mContext;
	private final List<CategoryItem> mList;
	/**
	 * Position 0 starts selected. A position outside the list highlights nothing.
	 */
	private int mSelect = 0;

	public FineRingCategoryAdapter(Context context, List<CategoryItem> list) {
		mContext = context;
		mList = list;
	}

	public void setSelect(int position) {
		mSelect = position;
		notifyDataSetChanged();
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
		// Only a recycled TextView is reused. Any other view is replaced by a new one with padding
		// and centered single-line text.
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(mContext);
			// 8dp converted to pixels, e.g. 16px at density 2.
			int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
		}
		tv.setText(mList.get(position).mTitle);
		// Colors are set on every call because a reused view may still carry the previous item's
		// highlight.
		boolean selected = position == mSelect;
		tv.setBackgroundColor(selected ? COLOR_SELECTED_BG : Color.TRANSPARENT);
		tv.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
		return tv;
	}
}
