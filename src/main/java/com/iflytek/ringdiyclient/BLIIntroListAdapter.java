/*
 * Adapts a list of intro items to a ListView, one row per item showing its title and description.
 * Recycled rows reuse a ViewHolder kept in the view's tag.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.getrightintro.GetBussnessIntroResult;

import java.util.List;

/**
 * 业务简介页的用户权益列表：每行一项权益的标题与说明
 */
public class BLIIntroListAdapter extends BaseAdapter {
	private List<GetBussnessIntroResult.BLIIntroItem> mList;
	private LayoutInflater mInflater;

	public BLIIntroListAdapter(Context context, List<GetBussnessIntroResult.BLIIntroItem> list) {
		mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the order of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.bli_intro_item, null);
			// The holder caches the two view lookups and is stored in the tag, so a recycled row
			// skips findViewById.
			vh = new ViewHolder();
			vh.mTitle = (TextView) convertView.findViewById(R.id.bli_intro_item_title);
			vh.mDesc = (TextView) convertView.findViewById(R.id.bli_intro_item_desc);
			convertView.setTag(vh);
		} else {
			// A recycled row reuses its holder and only gets new text.
			vh = (ViewHolder) convertView.getTag();
		}
		GetBussnessIntroResult.BLIIntroItem item = mList.get(position);
		vh.mTitle.setText(item.mTitle);
		vh.mDesc.setText(item.mDesc);
		return convertView;
	}

	private static class ViewHolder {
		TextView mTitle;
		TextView mDesc;
	}
}
