/*
 * Lists the strings of the app_exchangevip_rules array, one numbered TextView per row.
 */
package com.iflytek.control.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;

/**
 * How the free VIP exchange works (for oneself or a friend), one rule a row, on the exchange
 * page.
 */
public class ExchangeFriendAdapter extends BaseAdapter {

	private final Context mContext;
	private final String[] mRules;

	public ExchangeFriendAdapter(Context context) {
		mContext = context;
		// Read once here, so the list shows the array as it was when the adapter was built.
		mRules = context.getResources().getStringArray(R.array.app_exchangevip_rules);
	}

	@Override
	public int getCount() {
		return mRules.length;
	}

	@Override
	public Object getItem(int position) {
		return mRules[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is a TextView. Numbering starts at 1: position 0
		// shows "1. " followed by the first rule.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		view.setText((position + 1) + ". " + mRules[position]);
		return view;
	}
}
