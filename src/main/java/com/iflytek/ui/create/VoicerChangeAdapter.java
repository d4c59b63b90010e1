/*
 * Grid adapter for voice-change choices that builds each cell in code: an icon frame with a
 * centred spinner over the icon, and a name below. Positions below the voicer count show that
 * VoicerInfo, and one extra last position shows the feedback cell with no icon. The text colour,
 * icon alpha and spinner all follow mSelectPos and mShowLoading, and take effect whenever the grid
 * redraws.
 */
package com.iflytek.ui.create;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.player.PlayableItem;
import com.iflytek.voicechange.VoicerInfo;

import java.util.List;

/**
 * 变声选择的一行格子：每个变声一格（图标加名字），最后多一格“反馈”。选中的格子高亮，
 * 处理中时在选中格上转圈。
 */
public class VoicerChangeAdapter extends BaseAdapter {

	private static final int COLOR_SELECTED = 0xFF21A0E6;
	private static final int COLOR_NORMAL = 0xFF666666;

	private final Context mContext;
	private final List<VoicerInfo> mVoicers;
	/**
	 * Used as both the cell width and the icon side; the spinner gets half of it.
	 */
	private final int mItemHeight;
	private int mSelectPos = 0;
	/**
	 * The spinner shows only on the selected cell, and only while this is true.
	 */
	private boolean mShowLoading = false;

	public VoicerChangeAdapter(Context context, List<VoicerInfo> voicers, int itemHeight) {
		mContext = context;
		mVoicers = voicers;
		mItemHeight = itemHeight;
	}

	public void setSelectPos(int pos) {
		mSelectPos = pos;
		notifyDataSetChanged();
	}

	/** 选中的变声正在处理时显示转圈 */
	public void setShowLoading(boolean show) {
		// No redraw happens here; the new spinner state shows on the next redraw, such as one from
		// setSelectPos or notifyDataSetChanged.
		mShowLoading = show;
	}

	/** 选中的变声（item）开始播放：不再转圈 */
	public void setPlayItem(PlayableItem item) {
		// Clears the spinner on whichever cell is selected and redraws the grid.
		mShowLoading = false;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// One more than the voicer count, for the feedback cell; a null list still shows that one
		// cell.
		return mVoicers == null ? 1 : mVoicers.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The feedback position, and every position when the list is null, gives null.
		return mVoicers != null && position < mVoicers.size() ? mVoicers.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final class Holder {
		ImageView icon;
		TextView name;
		ProgressBar loading;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			// AbsListView params because the cell sits directly in the grid; the width is
			// mItemHeight and the height wraps the content.
			cell.setLayoutParams(new AbsListView.LayoutParams(mItemHeight, ViewGroup.LayoutParams.WRAP_CONTENT));
			FrameLayout iconFrame = new FrameLayout(mContext);
			holder = new Holder();
			holder.icon = new ImageView(mContext);
			holder.icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iconFrame.addView(holder.icon, new FrameLayout.LayoutParams(mItemHeight, mItemHeight));
			holder.loading = new ProgressBar(mContext);
			iconFrame.addView(holder.loading, new FrameLayout.LayoutParams(mItemHeight / 2, mItemHeight / 2, Gravity.CENTER));
			cell.addView(iconFrame);
			holder.name = new TextView(mContext);
			holder.name.setGravity(Gravity.CENTER);
			holder.name.setTextSize(12);
			cell.addView(holder.name);
			cell.setTag(holder);
			convertView = cell;
		} else {
			holder = (Holder) convertView.getTag();
		}
		if (mVoicers != null && position < mVoicers.size()) {
			VoicerInfo info = mVoicers.get(position);
			holder.icon.setImageResource(info.iconRes);
			holder.name.setText(info.name);
		} else {
			// The icon is cleared because a recycled cell may still hold a voicer icon.
			holder.icon.setImageDrawable(null);
			holder.name.setText("反馈");
		}
		boolean selected = position == mSelectPos;
		holder.name.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
		// Unselected icons are dimmed to 60% opacity.
		holder.icon.setAlpha(selected ? 1.0f : 0.6f);
		holder.loading.setVisibility(selected && mShowLoading ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
