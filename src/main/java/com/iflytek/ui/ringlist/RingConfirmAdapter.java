/*
 * Binds a list of RingResItem to rows that show a title, a singer, a play button and a collapsible
 * download panel. getView reuses a ViewHolder stored in the row's tag. It derives the play or
 * loading look from mPlayIndex and the player service, and opens or closes the download panel from
 * mDownLoadingIndex and mDownLoadingState, which are inherited from SupportPlayerViewAdapter.
 * Every click is passed to the OnPlayItemListener with the row position and category.
 * updateDownloadProgress changes the progress views of the visible downloading row in place,
 * without rebinding the list.
 */
package com.iflytek.ui.ringlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.common.util.CollectionUtils;
import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.ringlist.base.RingViewSwitcher;
import com.iflytek.ui.viewentity.SelectMusicAdapter;
import com.iflytek.ui.viewentity.SupportPlayerViewAdapter;

import java.util.List;

public final class RingConfirmAdapter extends SupportPlayerViewAdapter {

	private LayoutInflater inflater;

	/**
	 * The caller's list is stored as is, not copied, so getCount and getView see the caller's
	 * later changes once the adapter is notified.
	 */
	private List<RingResItem> ringItems;

	private SelectMusicAdapter.OnPlayItemListener playItemListener;

	/**
	 * Set to 0 in the constructor and never changed here, so every listener callback gets category
	 * 0.
	 */
	private int category;

	/**
	 * Only updateDownloadProgress uses it, to find the on-screen row of the downloading item.
	 */
	private ListView listView;

	private RingViewSwitcher viewSwitcher;

	public RingConfirmAdapter(Context context, List<RingResItem> ringItems,
			SelectMusicAdapter.OnPlayItemListener playItemListener, ListView listView,
			RingViewSwitcher viewSwitcher) {
		this.inflater = LayoutInflater.from(context);
		this.ringItems = ringItems;
		this.playItemListener = playItemListener;
		this.category = 0;
		this.listView = listView;
		this.viewSwitcher = viewSwitcher;
		// The four drawables are loaded once and shared by every row, instead of being loaded
		// again on each bind.
		pauseBgDrawable = context.getResources().getDrawable(
				R.drawable.kuring_ring_play_pause);
		startBgDrawable = context.getResources().getDrawable(
				R.drawable.kuring_ring_play_start);

		pauseIconDrawable = context.getResources().getDrawable(
				R.drawable.btn_download_control_pause);
		startIconDrawable = context.getResources().getDrawable(
				R.drawable.btn_download_control_start);
	}

	@Override
	public final int getCount() {
		return CollectionUtils.size(this.ringItems);
	}

	@Override
	public final Object getItem(int position) {
		return CollectionUtils.get(this.ringItems, position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is the position, so ids shift when items are inserted or removed.
		return position;
	}

	private Drawable pauseBgDrawable, startBgDrawable, pauseIconDrawable,
			startIconDrawable;

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		final ViewHolder viewHolder;
		// A recycled view without a tag is inflated again, because the code below needs the
		// ViewHolder.
		if ((convertView == null) || (convertView.getTag() == null)) {
			convertView = this.inflater
					.inflate(R.layout.ringlist_confirm_adapter, null);

			viewHolder = new ViewHolder();
			viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
			viewHolder.titleView = (MultiLineTextView) convertView
					.findViewById(R.id.ring_name);
			viewHolder.playButton = (PlayButton) convertView
					.findViewById(R.id.play_ctrl);
			viewHolder.selectLayout = convertView
					.findViewById(R.id.select_layout);
			viewHolder.singerView = (TextView) convertView
					.findViewById(R.id.ringitem_singer);

			viewHolder.downloadParent = convertView
					.findViewById(R.id.work_download_layout_parent);
			viewHolder.downloadLayout = convertView
					.findViewById(R.id.work_download_layout);
			viewHolder.downloadProgressLayout = convertView
					.findViewById(R.id.work_downloadprogress_layout);
			viewHolder.downloadControl = (ImageView) convertView
					.findViewById(R.id.work_download_control);
			viewHolder.downloadProgressText = (TextView) convertView
					.findViewById(R.id.work_download_progress_text);
			viewHolder.downloadProgressBar = (ProgressBar) convertView
					.findViewById(R.id.work_download_progressdlg_pb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The button images are reset on every bind, because a recycled row may still show the
		// pause icon from the row that was playing before.
		viewHolder.playButton.setPauseBgImg(pauseBgDrawable);
		viewHolder.playButton.setPlayStatusIcon(startBgDrawable);

		final RingResItem ringItem = ringItems.get(position);
		RecommendRingHelper.getInstance();
		viewHolder.titleView.setTitle(ringItem.getFormatedTitle(),
				viewSwitcher.getAppendIconKey(ringItem), ringItem.isSmsRing(),
				OptAndRingStatusManager.getInstance().isDiyOpen());
		viewHolder.singerView.setText(ringItem.formatSinger());

		boolean isPlaying = false;
		boolean isPreparing = false;
		// Only the row at mPlayIndex asks the player for its state; every other row falls through
		// to the start icon.
		if (mPlayIndex == position) {
			PlayerService player = MyApplication.getInstance().getPlayerService();
			if (player != null) {
				PlayState state = player.audioPlayer.getPlayState();
				isPlaying = (state == PlayState.PLAYING);
				isPreparing = (state == PlayState.PREPARE)
						|| (state == PlayState.OPENING);
				PlayableItem curItem = player.currentItem;
				// A LocalMusicItem never shows the loading state, even while its state is PREPARE
				// or OPENING.
				if (curItem instanceof LocalMusicItem) {
					isPreparing = false;
				}
			}

		}

		// For example, if the item is playing and getPlayProgress returns 40, the button shows the
		// pause icon and progress 40.
		if (isPlaying) {
			viewHolder.playButton.setPlayStatusIcon(pauseBgDrawable);

			int percent = MyApplication.getInstance().getPlayerService().getPlayProgress();
			viewHolder.playButton.setProgress(percent);
		} else if (isPreparing) {
			viewHolder.playButton.showLoading();
		} else {
			viewHolder.playButton.setPlayStatusIcon(startBgDrawable);
		}
		viewHolder.playButton.setPauseBgImg(pauseBgDrawable);

		// New listeners are made on every bind so that the captured position matches the row a
		// recycled view now shows.
		viewHolder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (playItemListener != null) {
					playItemListener.onPlayItem(position, category);
				}
			}
		});
		viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				// The set action is ignored for the row that is downloading.
				if (playItemListener != null
						&& position != mDownLoadingIndex) {
					playItemListener.onSetItem(position, category);
				}
			}
		});
		viewHolder.downloadControl.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (playItemListener != null) {
					playItemListener.onClickDownloadCtl(position, category);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				if (playItemListener != null) {
					playItemListener.onClickItem(position, category);
				}
			}
		});

		// The downloading row opens its panel: with an animation on API 14 and later, or by
		// setting the bottom margin to 0 on older versions. Progress starts at 0 of 100 and later
		// values arrive through updateDownloadProgress. If mDownLoadingState is 1 the control
		// shows the pause icon; any other value shows the start icon.
		if (position == mDownLoadingIndex) {
			if ((Build.VERSION.SDK_INT) >= 14) {
				final ExpandAnimation animation = new ExpandAnimation(
						viewHolder.downloadLayout);
				viewHolder.downloadParent.startAnimation(animation);
			} else {
				((LinearLayout.LayoutParams) viewHolder.downloadParent
						.getLayoutParams()).bottomMargin = 0;
			}
			viewHolder.downloadProgressText.setText(ProgressFormatter
					.percentText(0, 100));
			viewHolder.downloadProgressBar.setProgress(0);

			viewHolder.downloadParent.setVisibility(View.VISIBLE);

			if (mDownLoadingState == 1) {
				viewHolder.downloadControl.setImageDrawable(pauseIconDrawable);
			} else {
				viewHolder.downloadControl.setImageDrawable(startIconDrawable);
			}
		} else {
			if ((Build.VERSION.SDK_INT) >= 14) {
				// Only a panel that is visible gets the collapse animation; a hidden one is set to
				// GONE directly.
				if (viewHolder.downloadParent.getVisibility() == View.VISIBLE) {
					final CollapseAnimation animation = new CollapseAnimation(
							viewHolder.downloadLayout);
					viewHolder.downloadParent.startAnimation(animation);
				} else {
					viewHolder.downloadParent.setVisibility(View.GONE);
				}
			} else {
				viewHolder.downloadParent.setVisibility(View.GONE);
			}
			// The bar and text are reset so that a recycled row does not show another item's
			// progress.
			viewHolder.downloadProgressBar.setMax(100);
			viewHolder.downloadProgressBar.setProgress(0);
			viewHolder.downloadProgressText.setText(ProgressFormatter
					.percentText(0, 100));

			viewHolder.downloadControl.setImageDrawable(startIconDrawable);
		}
		return convertView;
	}

	@Override
	public final void updateDownloadProgress(int progress, int max) {
		// A negative index means no item is downloading.
		if (mDownLoadingIndex < 0) {
			return;
		}

		// For example, with first visible position 5, one header and mDownLoadingIndex 7, the
		// offset is 4 and the child index is 3. An index outside the visible children gives null
		// from getChildAt, so nothing is updated.
		final int firstVisiblePosition = listView.getFirstVisiblePosition()
				- listView.getHeaderViewsCount();
		int index = mDownLoadingIndex - firstVisiblePosition;
		View child = listView.getChildAt(index);
		if (child == null) {
			return;
		}

		// A child without a ViewHolder tag is skipped.
		ViewHolder viewHolder = (ViewHolder) child.getTag();
		if (viewHolder == null) {
			return;
		}

		viewHolder.downloadProgressText.setText(ProgressFormatter.percentText(
				progress, max));
		viewHolder.downloadProgressBar.setMax(max);
		viewHolder.downloadProgressBar.setProgress(progress);
	}

	/**
	 * Holds the view lookups for one row and is stored as that row's tag, so each view is found
	 * only once when the row is inflated.
	 */
	private static final class ViewHolder {
		public View itemLayout , selectLayout, downloadParent, downloadLayout, downloadProgressLayout;
		public MultiLineTextView titleView;
		public PlayButton playButton;
		public TextView singerView;
		public ImageView downloadControl;
		public TextView downloadProgressText;
		public ProgressBar downloadProgressBar;
	}

}
