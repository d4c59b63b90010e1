/*
 * Lays out DiyTheme topics two per row, each name wrapped in '#' marks. Row n shows topics 2n and
 * 2n+1. Each cell keeps one TopicClickListener in its tag under tag_binder and points it at the
 * new theme when the row is recycled.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.diysquare.DiyTheme;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringHelper;

import java.util.List;

public class SelectTopicAdapter extends BaseAdapter {

	/**
	 * 点击了某个主题
	 */
	public interface OnThemeClickListener {
		void onThemeClick(DiyTheme theme);
	}

	private Context mContext;
	
	private List mTopicList;
	
	OnThemeClickListener mThemeClickListener;
	
	public SelectTopicAdapter(Context context, List topicList, 
			OnThemeClickListener themeClickListener) {
		mContext = context;
		mTopicList = topicList;
		mThemeClickListener = themeClickListener;
	}
	
	@Override
	public int getCount() {
		// Rounds up so an odd count still gets a last row: 5 topics give (5+1)/2 = 3 rows.
		return (mTopicList.size() + 1) / 2;
	}

	@Override
	public Object getItem(int position) {
		// Returns the left topic of the row, so position 1 maps to index 2.
		return mTopicList.get(position * 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.select_topic_item, null);
			holder = new TopicViewHolder(this, (byte) 0);
			holder.mLeftView = (TextView) convertView.findViewById(R.id.theme_item_l);
			holder.mRightView = (TextView) convertView.findViewById(R.id.theme_item_m);
			convertView.setTag(holder);
		} else {
			holder = (TopicViewHolder) convertView.getTag();
		}
		
		// 每行显示两个主题
		int lPos = position * 2;
		DiyTheme Theme = (DiyTheme)mTopicList.get(lPos);
		holder.mLeftView.setText(formatName(Theme.name));
		// Reusing the listener stored in the tag avoids one allocation per bind. Its mTheme must
		// be updated here, or a recycled cell would report the theme it showed before.
		TopicClickListener listener = (TopicClickListener) holder.mLeftView.getTag(R.id.tag_binder);
		if (listener == null) {
			listener = new TopicClickListener(this, Theme);
			holder.mLeftView.setOnClickListener(listener);
			holder.mLeftView.setTag(R.id.tag_binder, listener);
		} else {
			listener.mTheme = Theme;
			holder.mLeftView.setOnClickListener(listener);
		}
		
		int rPos = lPos + 1;
		// With 5 topics, row 2 has lPos 4 and rPos 5, which is out of range. The right cell is
		// therefore made INVISIBLE, which keeps its space in the row.
		if (rPos < mTopicList.size()) {
			holder.mRightView.setVisibility(View.VISIBLE);
			DiyTheme Theme2 = (DiyTheme)mTopicList.get(rPos);
			holder.mRightView.setText(formatName(Theme2.name));
			listener = (TopicClickListener) holder.mRightView.getTag(R.id.tag_binder);
			if (listener == null) {
				listener = new TopicClickListener(this, Theme2);
				holder.mRightView.setOnClickListener(listener);
				holder.mRightView.setTag(R.id.tag_binder, listener);
			} else {
				listener.mTheme = Theme2;
				holder.mRightView.setOnClickListener(listener);
			}
		} else {
			holder.mRightView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	private String formatName(String name) {
		// A null or empty name becomes "##".
		if (StringHelper.isEmpty(name)) {
			name = "";
		}
		String str = String.format("#%s#", name);
		return str;
	}
}
