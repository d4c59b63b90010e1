/*
 * Adapts the list of text categories to the category grid, showing each name and underline bar in
 * a selected or normal style. The highlighted index starts at 0 and is moved by notifySelect,
 * which redraws every cell.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querytextcategorylist.QueryTextCategoryListResult.TextCategoryItem;

import java.util.List;

public class ReferenceTextCatgoryAdapter extends BaseAdapter{

	private LayoutInflater mInflater = null;
	private Context mContext = null;
	private List<TextCategoryItem> mTextCategoryItems = null;	
	/**
	 * Index drawn as selected; 0 until notifySelect is called, so the first category starts
	 * highlighted.
	 */
	private int mPos = 0;

	public ReferenceTextCatgoryAdapter(Context context, List<TextCategoryItem> list){
		mContext = context;
		mTextCategoryItems = list;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mTextCategoryItems.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the category item.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.reference_text_catgory_item, null);
			viewHolder.mCatTv = (TextView)convertView.findViewById(R.id.reference_text_catgory_tv);
			viewHolder.mLines = (ImageView)convertView.findViewById(R.id.reference_text_select_line);
			convertView.setTag(viewHolder);
		}
		else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		final String name =	mTextCategoryItems.get(pos).mName;
		viewHolder.mCatTv.setText(name);
		// Both branches set style and visibility, because recycled cells would otherwise keep a
		// previous highlight.
		if(mPos == position){
			viewHolder.mCatTv.setTextAppearance(mContext, R.style.textcagtory_select_Ts);
			viewHolder.mLines.setVisibility(View.VISIBLE);
		}else {
			viewHolder.mCatTv.setTextAppearance(mContext, R.style.textcagtory_normal_Ts);
			viewHolder.mLines.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}
	

	private class ViewHolder{
		TextView mCatTv;
		ImageView mLines;
	}

	public void notifySelect(int pos) {
		// Redrawing all cells clears the old highlight and applies the new one in one pass.
		mPos = pos;
		notifyDataSetChanged();
	}

}
