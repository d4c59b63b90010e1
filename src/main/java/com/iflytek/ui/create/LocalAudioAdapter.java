/*
 * Adapter that shows the names of AudioInfo items in a list and highlights one row. At build time
 * it maps each index letter to the position of the first item whose pinyin initial starts with it,
 * for jumping to a letter. The map is built once in the constructor, so later changes to the list
 * are not indexed.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AudioInfo;
import com.iflytek.utility.ContactNameIndex;
import com.iflytek.utility.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAudioAdapter extends BaseAdapter {
	private List<AudioInfo> mItems;
	private Context mContext;
	/**
	 * -1 highlights no row.
	 */
	private int mSelectPos = -1;
	private Map<String, Integer> mPosMap;// 字母对应在adapter中的首个index
	
	public LocalAudioAdapter(Context context, List<AudioInfo> items, int selectPos) {
		mItems = items;
		mContext = context;
		mSelectPos = selectPos;
		
		initPosMap();
	}
	
	private void initPosMap() {
		mPosMap = new HashMap<String, Integer>();
		// Example: initials "a…", "b…", "a…", "1…" map A→0 and B→1, and the non-letter goes to
		// "#"→3. The later "a" is ignored because only the first position is kept. Blank initials
		// are skipped.
		for (int i = 0; i < mItems.size(); i++) {
			String firstChar = ContactNameIndex.getPinyinInitial(mItems.get(i).mName);
			if (StringUtils.isBlank(firstChar)) {
				continue;
			}
			firstChar = firstChar.substring(0, 1);
			firstChar = firstChar.toUpperCase();
			if (ContactNameIndex.isIndexLetter(firstChar.charAt(0))) {
				if (!mPosMap.containsKey(firstChar)) {
					mPosMap.put(firstChar, i);
				}
			} else if (!mPosMap.containsKey("#")) {
				mPosMap.put("#", i);
			}
		}		
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AudioInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.sound_item_a, null);
			
			holder = new ViewHolder();
			holder.background = convertView.findViewById(R.id.sound_item_bg);
			holder.nameView = (TextView) convertView.findViewById(R.id.sound_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AudioInfo info = mItems.get(position);
		if (info != null) {
			holder.nameView.setText(info.mName);
		}
		// The highlight uses the selected state of the background view.
		holder.background.setSelected(position == mSelectPos);
		return convertView;
	}
	
	public void setSelected(int selectPos) {
		mSelectPos = selectPos;
		notifyDataSetChanged();
	}
	
	public int getLetterIndex(String letter) {
		// Returns -1 when no item starts with the letter. Keys are single uppercase letters or
		// "#".
		if (mPosMap.containsKey(letter)) {
			return mPosMap.get(letter);
		}
		return -1;
	}

	private static final class ViewHolder {
		public View background;
		public TextView nameView;
	}
}
