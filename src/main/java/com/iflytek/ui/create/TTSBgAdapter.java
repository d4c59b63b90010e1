/*
 * Lists background-sound choices, where position 0 is a fixed "无" entry and position p shows
 * category p-1 of mList. The selected position gets a different background, and setSelectPos
 * changes it and redraws. getSelectedBgaudio and getSelectedBgaUrl resolve a selection to the
 * first BgAudio of that category.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.querybackgroundmusics.Category;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringHelper;

import java.util.List;

public class TTSBgAdapter extends BaseAdapter {

	/**
	 * 背景音选中：pos 为列表位置（0 为“无”），bga 为该分类的第一首背景音（“无”时为 null）
	 */
	public interface OnItemSelectedListener {
		void onItemSelected(int pos, Category.BgAudio bga);
	}

	private Context mContext;
	
	private List mList;
	
	private int mSelectedPos = 0;
	
	OnItemSelectedListener mListener;
	
	public TTSBgAdapter(Context context, List list, OnItemSelectedListener listener) {
		mContext = context;
		mList = list;
		mListener = listener;
	}
	
	public void setSelectPos(int selectedPos) {
		this.mSelectedPos = selectedPos;
		notifyDataSetChanged();
	}
	
	
	// 第一项为“无”，其后为各分类
	@Override
	public int getCount() {
		// One extra row for "无", so a null or empty list still yields that single row.
		return mList != null && !mList.isEmpty() ? mList.size()+1 : 1;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public String getSelectedBgaUrl() {
		// Position 0 ("无") and anything past the last category give null. With 3 categories
		// getCount is 4, so only positions 1 to 3 pass, mapping to mList indexes 0 to 2.
		if(mSelectedPos <= 0 || mSelectedPos > getCount()-1) {
			return null;
		}
		Category category = (Category)mList.get(mSelectedPos-1);
		List list = category.mBgMusicList;
		if(list == null || list.isEmpty()) {
			return null;
		}
		Category.BgAudio bgaudio = (Category.BgAudio)list.get(0);
		String url = bgaudio.mAudioUrl2;
		// An empty mAudioUrl2 falls back to mAudioUrl, which may itself be empty.
		if(StringHelper.isEmpty(url)) {
			url = bgaudio.mAudioUrl;
		}
		
		return url;
		
	}
	
	public Category.BgAudio getSelectedBgaudio() {
		if(mSelectedPos <= 0 || mSelectedPos > getCount()-1) {
			return null;
		}
		Category category = (Category)mList.get(mSelectedPos-1);
		List list = category.mBgMusicList;
		if(list == null || list.isEmpty()) {
			return null;
		}
		Category.BgAudio bgaudio = (Category.BgAudio)list.get(0);
		return bgaudio;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BgViewHolder holder = null;
		if (convertView == null) {
			holder = new BgViewHolder(this, (byte) 0);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.set_tts_bg_item, null);
			holder.mTitleView = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (BgViewHolder) convertView.getTag();
		}
		
		if (position == 0) {
			holder.mTitleView.setText("无");
		} else {
			Category Category = (Category)mList.get(position-1);
			holder.mTitleView.setText(Category.mTypeName);
		}
		// A new BgItemClickListener carrying the current position is made on every bind, because a
		// recycled row may now stand at a different position.
		holder.mTitleView.setOnClickListener(new BgItemClickListener(this, position));
		// The background is set in both branches so a recycled view never keeps the selected look
		// from another row.
		if (position == mSelectedPos) {
			holder.mTitleView.setBackgroundResource(R.drawable.green_round_selected);
		} else {
			holder.mTitleView.setBackgroundResource(R.drawable.green_round_normal);
		}
		return convertView;
	}
}
