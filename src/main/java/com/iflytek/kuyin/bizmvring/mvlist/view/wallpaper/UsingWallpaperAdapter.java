/*
 * Feeds the two-column grid of in-use wallpapers. Each item's videotype picks its holder: an MV
 * card, a local-video card, or the plus entry that the presenter handles on click. Both card
 * holders share the presenter, the computed item width and the selection listener. The edit-mode
 * flag lives here, and switchEditMode refreshes it with a payload, so cards only toggle their edit
 * state instead of rebinding fully.
 */
package com.iflytek.kuyin.bizmvring.mvlist.view.wallpaper;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.corebusiness.config.AppConfig;
import com.iflytek.corebusiness.model.WallpaperItem;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvWallpaperLocalvideoItemLayoutBinding;
import com.iflytek.kuyin.bizmvbase.databinding.BizMvWallpaperMvItemLayoutBinding;
import com.iflytek.lib.utility.DisplayUtil;
import com.iflytek.lib.utility.ListUtils;

import java.util.List;

public class UsingWallpaperAdapter extends RecyclerView.Adapter {
	public LayoutInflater mInflater;
	/**
	 * Half of the screen width after 30dp of horizontal padding. With 30dp = 90px on a 1080px-wide
	 * screen, each item is (1080 - 90) / 2 = 495px wide.
	 */
	public int mItemWidth;
	public List<WallpaperItem> mWallpaperList;
	public UsingWallpaperPresenter mPresenter;
	/**
	 * Read at bind time and passed to every MV and local-video holder, so it must be set before
	 * any rebind that should show the new mode.
	 */
	public boolean mInEditMode;// 是否为编辑模式
	public OnSelectCountListener mSelectCountListener;// 选择监听

	public UsingWallpaperAdapter(Context context, List<WallpaperItem> wallpaperList, UsingWallpaperPresenter presenter,
			OnSelectCountListener selectCountListener) {
		mInflater = LayoutInflater.from(context);
		int padHor = DisplayUtil.dip2px(30, context);
		mItemWidth = (AppConfig.SCREEN_WIDTH - padHor) /2;
		mWallpaperList = wallpaperList;
		mPresenter = presenter;
		mSelectCountListener = selectCountListener;
	}

	@Override
	public int getItemCount() {
		return ListUtils.size(mWallpaperList);
	}

	@Override
	public int getItemViewType(int position) {
		// The item's videotype is used directly as the view type, so the 0, 1 and other branches
		// of onCreateViewHolder map straight onto videotype values.
		WallpaperItem wallpaperItem = ListUtils.getItem(mWallpaperList, position);
		return wallpaperItem.videotype;
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Plus holders get no bind step; their size and click handler are fixed when they are
		// created.
		if (holder instanceof WallpaperMvViewHolder) {
			WallpaperMvViewHolder wallpaperMvViewHolder = (WallpaperMvViewHolder) holder;
			wallpaperMvViewHolder.bindMvViewHolder(position, ListUtils.getItem(mWallpaperList, position), mInEditMode);
		} else if (holder instanceof WallpaperLocalVideoViewHolder) {
			WallpaperLocalVideoViewHolder localVideoViewHolder = (WallpaperLocalVideoViewHolder) holder;
			localVideoViewHolder.bindLocalVideoViewHolder(position, ListUtils.getItem(mWallpaperList, position),
					mInEditMode);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// 0: MV, 1: 本地视频, 其他: 添加按钮
		if (viewType == 0) {
			BizMvWallpaperMvItemLayoutBinding binding = DataBindingUtil.inflate(
					mInflater, WallpaperMvViewHolder.LAYOUT_ID, null, false);
			return new WallpaperMvViewHolder(binding, mPresenter, mItemWidth, mSelectCountListener);
		} else if (viewType == 1) {
			BizMvWallpaperLocalvideoItemLayoutBinding binding = DataBindingUtil.inflate(
					mInflater, WallpaperLocalVideoViewHolder.LAYOUT_ID, null, false);
			return new WallpaperLocalVideoViewHolder(binding, mPresenter, mItemWidth, mSelectCountListener);
		} else {
			View view = mInflater.inflate(UsingWallpaperPlusViewHolder.LAYOUT_ID, null);
			return new UsingWallpaperPlusViewHolder(view, mPresenter, mItemWidth);
		}
	}

	public void setEditMode(boolean editMode) {
		// Only stores the flag without notifying the list; the caller must trigger a refresh, as
		// deleteSuccess does with notifyDataSetChanged.
		mInEditMode = editMode;
	}

	public void switchEditMode(boolean editMode) {
		mInEditMode = editMode;
		// The item count passed is size minus one, so the last position is not notified. The
		// non-empty editMode payload sends the rest down the payload branch, which only updates
		// edit state.
		notifyItemRangeChanged(0, ListUtils.size(mWallpaperList) - 1, editMode);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
		// An empty payload means a full bind; any payload, such as the one from switchEditMode,
		// only re-applies mInEditMode to the card holders, and plus holders are left untouched.
		if (payloads.isEmpty()) {
			onBindViewHolder(holder, position);
		} else {
			if (holder instanceof WallpaperMvViewHolder) {
				((WallpaperMvViewHolder) holder).bindEditMode(mInEditMode);
			} else if (holder instanceof WallpaperLocalVideoViewHolder) {
				((WallpaperLocalVideoViewHolder) holder).bindEditMode(mInEditMode);
			}
		}
	}

	/**
	 * Called by the card holders with the item whose selection changed; the fragment reads its
	 * modifySelect flag to add it to or remove it from the delete list.
	 */
	public interface OnSelectCountListener {
		void onSelectCountChanged(WallpaperItem wallpaperItem);
	}
}
