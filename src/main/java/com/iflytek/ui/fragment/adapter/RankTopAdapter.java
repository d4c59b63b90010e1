/*
 * Binds a list of RankTop charts to a ListView and handles taps on its rows. The constructor
 * registers the adapter as the ListView's item click listener, so it must be built with the
 * ListView it will be set on. getView recycles rows through a ViewHolder kept in each row's tag.
 * onItemClick maps the ListView position back to a chart index before calling the listener.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.rank.RankTop;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.ringdiyclient.R;

import java.util.List;

/**
 * The charts of the ranking tab: one row per RankTop (picture, name, description, last update).
 * A tap on a row tells the listener its position among the charts (list headers not counted).
 */
public class RankTopAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private final Context mContext;
	private final List<RankTop> mTops;
	private final RankTopClickListener mListener;
	private final ListView mListView;

	public RankTopAdapter(Context context, List<RankTop> tops, RankTopClickListener listener, ListView listView) {
		mContext = context;
		mTops = tops;
		mListener = listener;
		mListView = listView;
		// From here on, taps on the list come to this adapter, replacing any click listener set on
		// the ListView before.
		mListView.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		return mTops == null ? 0 : mTops.size();
	}

	@Override
	public Object getItem(int position) {
		return mTops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row looks up its child views once and keeps them in its tag. A recycled row reuses
		// them and only gets new content below.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_top_list_item, parent, false);
			holder = new ViewHolder();
			holder.img = (SimpleDraweeView) convertView.findViewById(R.id.rank_top_img);
			holder.name = (TextView) convertView.findViewById(R.id.rank_top_name);
			holder.desc = (TextView) convertView.findViewById(R.id.rank_top_desc);
			holder.updateTime = (TextView) convertView.findViewById(R.id.rank_top_update_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RankTop top = mTops.get(position);
		FrescoHelper.loadImage(holder.img, top.detimg);
		holder.name.setText(top.name);
		holder.desc.setText(top.desc);
		holder.updateTime.setText(top.updatetime);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header views first: with one header, a tap at position 1 is
		// chart 0. A tap on a header gives a negative pos and a tap on a footer gives a pos past
		// the last chart, and both are dropped.
		int pos = position - mListView.getHeaderViewsCount();
		if (mListener != null && pos >= 0 && pos < getCount()) {
			mListener.onClickRankTop(pos, mTops.get(pos));
		}
	}

	private static final class ViewHolder {
		SimpleDraweeView img;
		TextView name;
		TextView desc;
		TextView updateTime;
	}
}
