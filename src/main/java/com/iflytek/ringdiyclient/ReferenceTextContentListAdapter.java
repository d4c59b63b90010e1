/*
 * Adapts a list of text content items to the content ListView, one row per item showing its text.
 * Rows are recycled through a view holder; the name and listener passed in are only stored.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querytextcontentlist.QueryTextContentListResult.TextContentItem;

import java.util.List;

public class ReferenceTextContentListAdapter extends BaseAdapter{

	private Context mContext;
	private String mName;
	private List<TextContentItem> mList;
	private LayoutInflater mInflater;
	private onContentItemSelect mListener = null;

	public ReferenceTextContentListAdapter(Context context, String name
			,List<TextContentItem> list){
		mContext = context;
		mName = name;
		mList = list;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setListener(onContentItemSelect listener){
		mListener = listener;
	}
	public int getCount() {
		// Returns the list's size, so the list passed in must not be null.
		return mList.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the content item.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int pos, View convertView, ViewGroup viewGroup) {
		final int position = pos;
		ViewHolder viewHolder = null;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.textcontentitem, null);
			viewHolder.mDetail = (TextView)convertView.findViewById(R.id.textcontent_tv);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row reuses its holder; the text is always reset below, so no stale
			// content remains.
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		String content = mList.get(position).mContent;
		viewHolder.mDetail.setText(content);
		
		return convertView;
	}
	
	private class ViewHolder{
		private TextView mDetail;
	}

	/**
	 * Callback shape for reporting a chosen text with its id, content and row position.
	 */
	public interface onContentItemSelect{
		void onContentSelect(String id, String content,
				int position);
	}

}
