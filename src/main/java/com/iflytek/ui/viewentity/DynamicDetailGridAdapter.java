/*
 * Fills grid cells, each showing the theme name of one list element given at construction. getView
 * inflates the cell layout only when no recycled view is passed, and keeps its text view in a
 * holder stored as the view's tag, so reused cells skip the lookup. The cell count follows the
 * list size.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.PickItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringHelper;

import java.util.List;

/**
 * 动态Tab下的宫格数据适配器.
 * 
 */
public class DynamicDetailGridAdapter extends BaseAdapter {

	private List mPickItems; // 宫格的数据
	private Context mContext;

	/**
	 * 
	 * @param pContext
	 *            上下文
	 * @param pPickItems
	 *            宫格的数据
	 */
	public DynamicDetailGridAdapter(Context pContext, List pPickItems) {
		mPickItems = pPickItems;
		mContext = pContext;
	}

	@Override
	public int getCount() {
		// The list must not be null; its size sets how many cells the grid requests.
		return mPickItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the list element.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.dynamic_detail_pagetab_grid_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mTextView = (TextView) convertView
					.findViewById(R.id.dynamic_detail_pagetab_grid_item_textview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Each list element must be a PickItem, or this cast throws.
		String themeName = ((PickItem) mPickItems.get(position)).mThemeName;
		if (!StringHelper.isEmpty((CharSequence) themeName)) {
			viewHolder.mTextView.setText(themeName);
		} else {
			// Cleared so a recycled cell never keeps the previous item's name.
			viewHolder.mTextView.setText("");
		}

		return convertView;
	}

	private static final class ViewHolder {
		TextView mTextView;
	}
}
