/*
 * Adapts an album's rings, a share row and its comments into one ListView, using three row
 * layouts. Rows run in this order: one row per ring, then a single share row, then one row per
 * comment (or one placeholder row when there are none). A ring row expands into a detail panel
 * only when it is the selected row. That panel shows either action buttons or a download progress
 * view, chosen by viewState. Callers drive that state with selectPosition, setPlayingPosition,
 * setViewState and updateDownloadProgress, and every click is passed as a row position to the
 * public actionListener.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.common.util.CollectionUtils;
import com.iflytek.control.CollapseAnimation;
import com.iflytek.control.ExpandAnimation;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryhomeres.AlbumItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.ColorRingButtonHelper;
import com.iflytek.ui.helper.LocalFileChecker;
import com.iflytek.ui.helper.NumberFormatter;
import com.iflytek.ui.helper.PlayerStatus;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.ui.viewentity.adapter.RingResAdapter;
import com.iflytek.ui.viewentity.adapter.RingResItemAdapter;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.ViewUtils;

import java.util.List;

public final class AlbumRingAdapter extends BaseAdapter {
	/**
	 * Returned by getViewTypeCount, so it must match the three row types getItemViewType returns
	 * (0 ring, 1 comment, 2 share); the ListView recycles views separately for each type.
	 */
	private int viewTypeCount = 3;

	/**
	 * Ring row whose detail panel is open; -1 means none, so no ring row is expanded.
	 */
	public int selectedPosition = -1;
	/**
	 * Ring row whose play button may show playing or paused; getView also needs playingItem to
	 * match the player's current item.
	 */
	public int playingPosition = -1;
	/**
	 * Row that was selected just before the last selection change; getView plays the collapse
	 * animation on it once and then resets this to -1.
	 */
	public int previousPosition = -1;
	private int iconSize = 0;

	/**
	 * Picks what the selected row's detail panel shows: 0 action buttons (with an expand
	 * animation), 1 progress with the pause control icon, 2 progress with the start control icon;
	 * any other value leaves the panel as last bound.
	 */
	public int viewState;
	/**
	 * Last values passed to updateDownloadProgress, kept so a rebind in viewState 1 shows the same
	 * percentage and bar.
	 */
	private int downloadProgress;
	private int downloadMax;

	/**
	 * When true, the selected row also offers a download-only button whose label and enabled state
	 * depend on whether the ring file already exists locally.
	 */
	public boolean localDownloadEnabled;

	private Context context;
	private ListView listView;

	public int commentCount;
	public String commentLabel;

	// Data Items
	public List<RingResItem> ringList;
	/**
	 * Null or empty means the list shows a single placeholder row for comments instead of comment
	 * rows.
	 */
	private List<CommentItem> comments;
	
	private String ringCountText;
	private String colorRingText;

	// Cached reused objects
	private Drawable playTimesIcon;
	private Drawable pauseIcon;
	private Drawable transparentBackground;
	private Drawable dividerDrawable;

	private Drawable downloadedIcon;
	private Drawable downloadIcon;
	private Drawable pauseControlIcon;
	private Drawable startControlIcon;
	private Drawable playStartIcon;

	/**
	 * Falls back to the application context when context is null, because every resource lookup
	 * below goes through this.context. If album is null, ringList and commentLabel stay null and
	 * commentCount stays 0, so the list holds only the share row and the empty-comments row. Each
	 * drawable is loaded once here and reused on every bind.
	 */
	public AlbumRingAdapter(Context context, ListView listView,
			AlbumItem album, List<CommentItem> comments) {
		this.context = context;
		if (context == null) {
			this.context = MyApplication.getInstance();
		}
		this.listView = listView;
		if (album != null) {
			commentCount = album.mCommentTimes;
			commentLabel = String.format("%s 条评论",
					NumberFormatter.formatCount(commentCount));
			ringList = album.mRingList;
		}
		this.comments = comments;
		
		ringCountText = this.context.getResources().getString(R.string.work_menu_colorring_with_nub);
		colorRingText = this.context.getResources().getString(R.string.work_menu_colorring);

		// 44 dp converted to pixels for the current screen density.
		iconSize = DensityUtils.dipToPx(44.0F, this.context);

		playTimesIcon = this.context.getResources().getDrawable(
				R.drawable.play_times_icon);
		// setCompoundDrawables draws a drawable only with the bounds already set on it, so the
		// play-count icon is sized here to 16 dp square once.
		playTimesIcon.setBounds(0, 0,
				DensityUtils.dipToPx(16.0F, this.context),
				DensityUtils.dipToPx(16.0F, this.context));
		pauseIcon = this.context.getResources().getDrawable(
				R.drawable.kuring_ring_play_pause);
		transparentBackground = this.context.getResources().getDrawable(
				R.drawable.transparent_background);
		dividerDrawable = this.context.getResources().getDrawable(
				R.drawable.comment_divider);

		downloadedIcon = this.context.getResources().getDrawable(
				R.drawable.btn_setwork_downloaded);
		downloadIcon = this.context.getResources().getDrawable(
				R.drawable.btn_setwork_download);
		pauseControlIcon = this.context.getResources().getDrawable(
				R.drawable.btn_download_control_pause);
		startControlIcon = this.context.getResources().getDrawable(
				R.drawable.btn_download_control_start);
		playStartIcon = this.context.getResources().getDrawable(
				R.drawable.kuring_ring_play_start);
	}	

	/**
	 * Moves the selection and resets viewState to 0 so the newly selected row opens showing the
	 * action buttons. It then rebinds all rows so the old row can collapse (through
	 * previousPosition) and the new one can expand.
	 */
	public final void selectPosition(int position) {
		previousPosition = selectedPosition;
		selectedPosition = position;
		viewState = 0;
		notifyDataSetChanged();
	}

	/**
	 * Also selects the row when it differs from the current selection, so starting playback on a
	 * row opens its panel. It rebinds even when only playingPosition changed, so play buttons
	 * update.
	 */
	public final void setPlayingPosition(int position) {
		playingPosition = position;
		if (position != selectedPosition) {
			previousPosition = selectedPosition;
			selectedPosition = position;
			viewState = 0;
		}
		notifyDataSetChanged();
	}

	/**
	 * Rebinds only on a real change, which keeps a repeated call from replaying the expand
	 * animation that state 0 starts.
	 */
	public final void setViewState(int state) {
		if (viewState != state) {
			viewState = state;
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Only stores the count and rebuilds the label; it does not refresh the list, so the new label
	 * appears the next time the first comment row is bound.
	 */
	public final void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
		this.commentLabel = String.format("%s 条评论", NumberFormatter.formatCount(this.commentCount));
	}

	@Override
	public final int getCount() {
		// Example: 3 rings and 2 comments give 3 + 2 + 1 = 6 rows; with 3 rings and no comments
		// the placeholder still counts, giving 3 + 1 + 1 = 5.
		int num = (ringList != null ? ringList.size() : 0);
		int comm = CollectionUtils.isNotEmpty(comments) ? comments.size() : 1;
		num += comm;
		num += 1;  // One for the share item
		return num;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final int getItemViewType(int position) {
		// With 3 rings, positions 0 to 2 are ring rows, position 3 is the share row and every
		// later position is a comment row; with no rings, position 0 is the share row.
		int size = CollectionUtils.size(ringList);
		if (position >= 0 && position < size) {
			return 0;
		} else if (position == size) {
			return 2;
		}
		return 1;
	}

	@Override
	public final int getViewTypeCount() {
		return viewTypeCount;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		RingViewHolder ringHolder = null;
		int type = getItemViewType(position);
		List<RingResItem> list = ringList;
		if (type == 0) {
			// A new view is inflated only when none is recycled; otherwise the holder stored in
			// the view's tag is reused, so every field set below must be reset on each bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(MyApplication.getInstance())
						.inflate(R.layout.kuring_detail_ring_item, null);

				ringHolder = new RingViewHolder();
				ringHolder.titleLayout = convertView.findViewById(R.id.ringitem_title_layout);
				ringHolder.indexText = (TextView) convertView.findViewById(R.id.ringitem_index);
				ringHolder.playTimesText = (TextView) convertView.findViewById(R.id.play_times);
				ringHolder.titleText = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);
				ringHolder.playButton = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
				ringHolder.singerText = (TextView) convertView.findViewById(R.id.ringitem_singer);
				ringHolder.ringLine = convertView.findViewById(R.id.ring_line);

				// The detail, progress and menu views used later are not declared in
				// RingViewHolder, so they come from its BaseViewHolder parent; this call receives
				// the holder and the inflated view.
				ListItemViewBinder.bind(ringHolder, convertView);

				convertView.setTag(ringHolder);
			} else {
				ringHolder = (RingViewHolder) convertView.getTag();
			}
			
			// The bounds check lets a position outside ringList return the view without binding
			// any ring data.
			if (list != null && position >= 0 && position < list.size()) {

				RingResItem ring = list.get(position);
				ringHolder.indexText.setText(String.valueOf(position + 1));
				ringHolder.playTimesText.setText(ring
						.getShowPlayCount());
				ringHolder.playTimesText.setCompoundDrawables(null,
						playTimesIcon, null, null);

				setupListeners(ringHolder, position, ring);

				// Action-button listeners are kept in each button's tag and given the new position
				// on reuse, so a recycled row reports its current position without a new listener
				// per bind.
				if (isSelectedPosition(position)) {
					boolean canColor = RecommendRingHelper.getInstance().canSetAsColorRing(ring);
					if (canColor) {
						PositionClickListener colorRingClickListener = (SetColorRingClickListener) ringHolder.colorRingMenuButton
								.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
						if (colorRingClickListener == null) {
							colorRingClickListener = new SetColorRingClickListener(
									position);
							ringHolder.colorRingMenuButton
									.setTag(
											com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
											colorRingClickListener);
						} else {
							colorRingClickListener.position = position;
						}
						ringHolder.colorRingMenuButton.setVisibility(View.VISIBLE);
						ringHolder.colorRingMenuButton
								.setOnClickListener(colorRingClickListener);
					} else {
						ringHolder.colorRingMenuButton.setVisibility(View.GONE);
					}

					if (ring.isCanSetLocal()) {
						PositionClickListener downloadClickListener = (DownloadClickListener) ringHolder.downloadButton
								.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
						if (downloadClickListener == null) {
							downloadClickListener = new DownloadClickListener(
									position);
							ringHolder.downloadButton
									.setTag(
											com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
											downloadClickListener);
						} else {
							downloadClickListener.position = position;
						}
						ringHolder.downloadButton.setVisibility(View.VISIBLE);
						ringHolder.downloadButton
								.setOnClickListener(downloadClickListener);
					} else {
						ringHolder.downloadButton.setVisibility(View.GONE);
					}

					// The download-only button appears only when both localDownloadEnabled is set
					// and the ring can be set locally.
					if (localDownloadEnabled && ring.isCanSetLocal()) {
						PositionClickListener onlyDownloadClickListener = (OnlyDownloadClickListener) ringHolder.onlyDownloadButton
								.getTag();
						if (onlyDownloadClickListener == null) {
							onlyDownloadClickListener = new OnlyDownloadClickListener(
									position);
							ringHolder.onlyDownloadButton
									.setTag(onlyDownloadClickListener);
						} else {
							onlyDownloadClickListener.position = position;
						}
						ringHolder.onlyDownloadButton.setVisibility(View.VISIBLE);
						ringHolder.onlyDownloadButton
								.setOnClickListener(onlyDownloadClickListener);
					} else {
						ringHolder.onlyDownloadButton.setVisibility(View.GONE);
					}

					if (ring.isCanShare()) {
						PositionClickListener shareClickListener = (ShareClickListener) ringHolder.shareButton
								.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
						if (shareClickListener == null) {
							shareClickListener = new ShareClickListener(position);
							ringHolder.shareButton
									.setTag(
											com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
											shareClickListener);
						} else {
							shareClickListener.position = position;
						}
						ringHolder.shareButton.setVisibility(View.VISIBLE);
						ringHolder.shareButton
								.setOnClickListener(shareClickListener);
					} else {
						ringHolder.shareButton.setVisibility(View.GONE);
					}
					PositionClickListener commentListener = (CommentClickListener) ringHolder.commentButton
							.getTag();
					if (commentListener == null) {
						commentListener = new CommentClickListener(position);
						ringHolder.commentButton.setTag(commentListener);
					} else {
						commentListener.position = position;
					}
					ringHolder.commentButton
							.setOnClickListener(commentListener);

					// These two listeners capture position directly and are recreated on each bind
					// of the selected row.
					ringHolder.controlIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (actionListener != null) {
								actionListener
										.onClickDownloadCtrl(position);
							}
						}
					});
					ringHolder.cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (actionListener != null) {
								actionListener.onClickCancelDownload(position);
							}
						}
					});

				} else {
					// Rows that are not selected drop their action listeners, so a recycled view
					// does not keep reporting the position it had before.
					if (ringHolder != null) {
						ringHolder.normalLayout.setOnClickListener(null);
						ringHolder.colorRingMenuButton.setOnClickListener(null);
						ringHolder.downloadButton.setOnClickListener(null);
						ringHolder.shareButton.setOnClickListener(null);
						ringHolder.commentButton.setOnClickListener(null);
						ringHolder.cancelButton.setOnClickListener(null);
						ringHolder.controlIcon.setOnClickListener(null);
						if (ringHolder.progressText != null) {
							ringHolder.progressText.setOnClickListener(null);
						}
					}
				}
				
				// Second pass for the selected row: the first pass wired listeners, this one sets
				// labels, the panel state and the index/play-button swap.
				if (isSelectedPosition(position)) {
					if (ring != null) {
						ringHolder.colorRingMenuButton.setText(RecommendRingHelper.getInstance().getColorRingMenuTitle(context, ring));
						if (localDownloadEnabled) {
							// The local check tries the file name built from the audio URL first
							// and the AAC URL only if that fails; either file existing disables
							// the button and labels it as downloaded.
							LocalFileChecker checker = new LocalFileChecker();
							String wavUrl = RingResItemAdapter.buildRingFileName(ring, ring.getAudioUrl());
							boolean localExists = checker.exists(context, wavUrl);
							if (!localExists) {
								checker = new LocalFileChecker();
								String aacUrl = RingResItemAdapter.buildRingFileName(ring, ring.getAACUrl());
								localExists = checker.exists(context, aacUrl);
							}
							if (localExists) {
								ringHolder.onlyDownloadButton.setCompoundDrawablesWithIntrinsicBounds(null, downloadedIcon, null, null);
								ringHolder.onlyDownloadButton.setEnabled(false);
								ringHolder.onlyDownloadButton.setText("已下载");
							} else {
								ringHolder.onlyDownloadButton.setCompoundDrawablesWithIntrinsicBounds(null, downloadIcon, null, null);
								ringHolder.onlyDownloadButton.setEnabled(true);
								ringHolder.onlyDownloadButton.setText("下载");
							}
						}
					}
					
					switch (viewState) {
					case 0:
						// When getSdkVersion reports 14 or higher the panel opens with
						// ExpandAnimation; otherwise its bottom margin is zeroed so it shows at
						// once with no animation.
						if (RingResAdapter.getSdkVersion() >= 14) {
							ExpandAnimation animation = new ExpandAnimation(
									ringHolder.detailLayout);
							ringHolder.detailLayout.startAnimation(animation);
						} else {
							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ringHolder.detailLayout
									.getLayoutParams();
							lp.bottomMargin = 0;
						}
						ringHolder.detailLayout.setVisibility(View.VISIBLE);
						ringHolder.normalLayout.setVisibility(View.VISIBLE);
						ringHolder.progressLayout.setVisibility(View.GONE);
						ringHolder.cancelButton.setVisibility(View.GONE);
						
						if (isSelectedPosition(position) && ring != null) {
							boolean isMp3 = false;
							boolean isUpdate = ring.isCoolRingRes();
							boolean canColor = RecommendRingHelper.getInstance().canSetAsColorRing(ring);
							ColorRingButtonHelper.update(context, ringHolder.colorRingMenuButton, ringHolder.colorRingMenuButton, isMp3, isUpdate, canColor);
						}
						break;

					// State 1 shows the stored download percentage and bar with the pause control
					// icon and hides the action buttons.
					case 1:
						ringHolder.detailLayout.setVisibility(View.VISIBLE);
						ringHolder.normalLayout.setVisibility(View.GONE);
						ringHolder.progressLayout.setVisibility(View.VISIBLE);
						ringHolder.cancelButton.setVisibility(View.VISIBLE);
						ringHolder.progressText
								.setText(ProgressFormatter.percentText(
										downloadProgress, downloadMax));
						ringHolder.progressBar.setMax(downloadMax);
						ringHolder.progressBar.setProgress(downloadProgress);
						ringHolder.controlIcon
								.setImageDrawable(pauseControlIcon);
						break;

					// State 2 shows the start control icon but does not rewrite the progress text
					// or bar, so they keep whatever was last drawn.
					case 2:
						ringHolder.detailLayout.setVisibility(View.VISIBLE);
						ringHolder.normalLayout.setVisibility(View.GONE);
						ringHolder.progressLayout.setVisibility(View.VISIBLE);
						ringHolder.cancelButton.setVisibility(View.VISIBLE);
						ringHolder.controlIcon
								.setImageDrawable(startControlIcon);
						break;
					default:
						break;
					}

					// The selected row shows its play button in place of the index number and
					// hides its separator line.
					updateButtonVisibility(ringHolder, false);
					ringHolder.ringLine.setVisibility(View.GONE);
				} else {
					// Only the row in previousPosition collapses with animation, and clearing
					// previousPosition makes that happen once; later rebinds just hide the panel.
					if (RingResAdapter.getSdkVersion() >= 14) {
						if (position == previousPosition) {

							CollapseAnimation animation = new CollapseAnimation(
									ringHolder.detailLayout);
							ringHolder.detailLayout.startAnimation(animation);
							previousPosition = -1;
						} else {
							ringHolder.detailLayout.setVisibility(View.GONE);
						}
					} else {
						ringHolder.detailLayout.setVisibility(View.GONE);
					}
					// Progress is reset to 0 of 0 so a recycled row cannot carry another row's
					// download progress into a later selection.
					ringHolder.progressText
							.setText(ProgressFormatter.percentText(0, 0));
					ringHolder.progressBar.setMax(0);
					ringHolder.progressBar.setProgress(0);

					updateButtonVisibility(ringHolder, true);
					ringHolder.ringLine.setVisibility(View.VISIBLE);
				}

				ringHolder.titleText.setTitle(ring.getTitle(),
						RecommendRingHelper.getInstance().getResIconFlags(ring),
						ring.isSmsRing(),
						OptAndRingStatusManager.getInstance().isDiyOpen());
				// A blank singer is replaced with an empty string on the item itself before
				// formatSinger reads it.
				if (StringUtils.isBlank(ring.mSinger)) {
					ring.mSinger = "";
				}
				ringHolder.singerText.setText(ring.formatSinger());
				ringHolder.footerDivider.setVisibility(View.VISIBLE);

				PlayButton playButton = ringHolder.playButton;
				if (playButton != null) {
					playButton.setPauseBgImg(pauseIcon);
					boolean current = position == playingPosition ? true : false;
					boolean play = false;
					boolean paused = false;
					// play needs this row to be playingPosition, the service's current item to be
					// the same object as playingItem, and the state to be PLAYING. paused needs
					// the same item in PREPARE or OPENING and is then cleared for a
					// LocalMusicItem. Any other case shows the start icon.
					if (current && playingItem != null) {
						PlayerService service = MyApplication.getInstance()
								.getPlayerService();
						if (service != null) {
							PlayableItem playing = service.currentItem;
							PlayState playState = service.player.getState();
							play = playState == PlayState.PLAYING
									&& playingItem == playing;
							paused = playingItem == playing
									&& (playState == PlayState.PREPARE || playState == PlayState.OPENING);
							if (playing instanceof LocalMusicItem) {
								paused = false;
							}
						}
					}
					if (play) {
						playButton.showPlaying(MyApplication.getInstance()
								.getPlayerService().getPlayInfo());
					} else if (paused) {
						playButton.setPausedState();
					} else {
						playButton.setPlayStatusIcon(playStartIcon);
					}
				}
				
				// The last ring row sits directly above the share row, so it hides both its
				// separator line and footer divider.
				if (position == list.size() - 1) {
					ringHolder.ringLine.setVisibility(View.GONE);
					ringHolder.footerDivider.setVisibility(View.GONE);
				}
			}
		} else if (type == 1) {
			CommentViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyApplication.getInstance())
						.inflate(R.layout.album_comment_layout, null);
				holder = new CommentViewHolder();
				holder.commentLayout = convertView.findViewById(R.id.comment_layout);
				holder.commentHeader = convertView.findViewById(R.id.comment_header);
				holder.commentCountView = (TextView) convertView.findViewById(R.id.comment_count);
				holder.commentInfoLayout = convertView.findViewById(R.id.comment_info_layout);
				holder.authorIcon = (SimpleDraweeView) convertView.findViewById(R.id.author_icon);
				holder.authorNameView = (TextView) convertView.findViewById(R.id.author_name);
				holder.commentTextView = (TextView) convertView.findViewById(R.id.comment_text);
				holder.createTimeView = (TextView) convertView.findViewById(R.id.create_time);
				holder.dividerLine = convertView.findViewById(R.id.divider_line);
				holder.emptyTipView = convertView.findViewById(R.id.empty_tip);
				holder.commentFooter = convertView.findViewById(R.id.comment_footer);
				
				convertView.setTag(holder);
			} else {
				holder = (CommentViewHolder) convertView.getTag();
			}

			List<CommentItem> commentList = comments;
			if (CollectionUtils.isNotEmpty(commentList)) {
				// Comment rows start after the rings and the share row. Example: with 3 rings,
				// position 4 gives index 4 - 3 - 1 = 0, which is the row that shows the comment
				// header and count label.
				int index = position - CollectionUtils.size(list) - 1;
				if (index >= 0 && index < commentList.size()) {
					holder.commentInfoLayout.setVisibility(View.VISIBLE);
					holder.emptyTipView.setVisibility(View.GONE);
					if (index == 0) {
						holder.commentHeader.setVisibility(View.VISIBLE);
						holder.commentCountView.setVisibility(View.VISIBLE);
						holder.commentCountView.setText(commentLabel);
					} else {
						holder.commentHeader.setVisibility(View.GONE);
					}
					// Only the final row of the list shows the comment footer, and its divider
					// becomes transparent so no line is drawn under the last comment.
					if (position == getCount() - 1) {
						holder.commentFooter.setVisibility(View.VISIBLE);
						ViewUtils.setBackground(holder.dividerLine, transparentBackground);
					} else {
						holder.commentFooter.setVisibility(View.GONE);
						ViewUtils.setBackground(holder.dividerLine, dividerDrawable);
					}
					
					final CommentItem comment = commentList.get(index);
					holder.authorNameView.setText(comment.mUserName);
					holder.createTimeView.setText(RingCommentAdapter.formatTime(comment.mCreatedTime));
					String info = comment.mContent != null ? comment.mContent : "";
					holder.commentTextView.setText(info);
					ImageLoader.load(holder.authorIcon, comment.mUserHead);
					holder.emptyTipView.setVisibility(View.GONE);
					holder.authorIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (actionListener != null) {
								actionListener.onClickCommentAuthor(comment);
							}
						}
					});
				}
			} else if (position == getCount() - 1) {
				// Reached when comments is null or empty: the single placeholder row, which is
				// always the last row, shows the header without a count, the empty tip and the
				// footer.
				holder.commentHeader.setVisibility(View.VISIBLE);
				holder.commentCountView.setVisibility(View.GONE);
				holder.commentInfoLayout.setVisibility(View.GONE);
				holder.emptyTipView.setVisibility(View.VISIBLE);
				holder.commentFooter.setVisibility(View.VISIBLE);
			}

		} else if (type == 2) {
			ShareViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(MyApplication.getInstance())
						.inflate(R.layout.kuringdetail_share_layout, null);
				holder = new ShareViewHolder();
				holder.wxShareView = convertView.findViewById(R.id.share_wx);
				holder.circleShareView = convertView.findViewById(R.id.share_circle);
				holder.qqShareView = convertView.findViewById(R.id.share_qq);
				holder.moreShareView = convertView.findViewById(R.id.share_more);
				convertView.setTag(holder);
			} else {
				holder = (ShareViewHolder) convertView.getTag();
			}
			
			// The four share targets get fresh listeners on every bind; none of them carries a
			// position because sharing here is not tied to a ring row.
			holder.wxShareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onClickShareWx();
					}
				}
			});
			
			holder.circleShareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onClickShareCircle();
					}
				}
			});
			
			holder.qqShareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onClickShareQQ();
					}
				}
			});
			
			holder.moreShareView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (actionListener != null) {
						actionListener.onClickShareMore();
					}
				}
			});
		}
		return convertView;
	}

	private boolean isSelectedPosition(int position) {
		return position == selectedPosition;
	}

	/**
	 * Stores the values for later binds, then updates only the selected row's visible views in
	 * place instead of calling notifyDataSetChanged. If that row is off screen or nothing is
	 * selected, only the stored values change.
	 */
	public final void updateDownloadProgress(int progress, int max) {
		downloadProgress = progress;
		downloadMax = max;
		if (selectedPosition >= 0) {
			View itemView = ListItemViewBinder.findItemView(selectedPosition,
					listView);
			if (itemView != null) {
				RingViewHolder holder = (RingViewHolder) itemView.getTag();
				if (holder != null) {
					holder.progressText
							.setText(ProgressFormatter.percentText(
									downloadProgress, downloadMax));
					holder.progressBar.setMax(max);
					holder.progressBar.setProgress(progress);
				}
			}
		}
	}

	/**
	 * showIndex true shows the row number and hides the play button; false does the reverse.
	 */
	private static void updateButtonVisibility(RingViewHolder ringHolder,
			boolean showIndex) {
		if (showIndex) {
			ringHolder.playButton.setVisibility(View.GONE);
			ringHolder.indexText.setVisibility(View.VISIBLE);
		} else {
			ringHolder.playButton.setVisibility(View.VISIBLE);
			ringHolder.indexText.setVisibility(View.GONE);
		}
	}

	/**
	 * Wires the play button and the title area for every ring row, selected or not, reusing the
	 * listeners kept in their tags; it does nothing when either argument is null.
	 */
	private void setupListeners(final RingViewHolder ringHolder, final int position,
			final RingResItem ring) {

		if (ringHolder != null && ring != null) {
			PositionClickListener playClickListener = (PlayRingClickListener) ringHolder.playButton
					.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			if (playClickListener == null) {
				playClickListener = new PlayRingClickListener(position);
				ringHolder.playButton
						.setTag(
								com.iflytek.phoneshow.R.id.adapter_clike_listener_tag,
								playClickListener);
			} else {
				playClickListener.position = position;
			}
			ringHolder.playButton.setOnClickListener(playClickListener);
			
			PositionClickListener openMenuClickListener = (OpenRingMenuClickListener) ringHolder.titleLayout
					.getTag();
			if (openMenuClickListener == null) {
				openMenuClickListener = new OpenRingMenuClickListener(position);
				ringHolder.titleLayout.setTag(openMenuClickListener);
			} else {
				openMenuClickListener.position = position;
			}
			ringHolder.titleLayout.setOnClickListener(openMenuClickListener);
			
		}
	}

	/**
	 * position is public and mutable so a cached listener can be pointed at the row its recycled
	 * view now shows.
	 */
	private abstract static class PositionClickListener implements
			View.OnClickListener {
		public int position;

		public PositionClickListener(int pos) {
			position = pos;
		}
	}

	private final class PlayRingClickListener extends PositionClickListener {
		public PlayRingClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickPlayRing(position);
			}
		}
	}

	private final class SetColorRingClickListener extends PositionClickListener {
		public SetColorRingClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickSetColorRing(position);
			}
		}
	}

	private final class DownloadClickListener extends PositionClickListener {
		public DownloadClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickDownload(position);
			}
		}
	}

	private final class OnlyDownloadClickListener extends PositionClickListener
			implements View.OnClickListener {
		public OnlyDownloadClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickOnlyDownload(position);
			}
		}
	}

	private final class ShareClickListener extends PositionClickListener {
		public ShareClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickShare(position);
			}
		}
	}
	
	private final class OpenRingMenuClickListener extends PositionClickListener {
		public OpenRingMenuClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				// Tapping the title opens the menu and also starts playback when nothing is
				// selected, a different row is selected, or PlayerStatus reports the player
				// active. Tapping the already selected row while the player is inactive only opens
				// the menu.
				if (selectedPosition == -1 || PlayerStatus.isPlayerActive() || selectedPosition != position) {
					actionListener.onClickOpenRingMenu(position);
					actionListener.onClickPlayRing(position);
				} else {
					actionListener.onClickOpenRingMenu(position);
				}
				
			}
		}
	}

	private final class CommentClickListener extends PositionClickListener {
		public CommentClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			if (actionListener != null) {
				actionListener.onClickComment(position);
			}
		}
	}

	/**
	 * Holds the ring-row views declared here; the detail, progress and menu views come from
	 * BaseViewHolder.
	 */
	private static final class RingViewHolder extends
			ListItemViewBinder.BaseViewHolder {
		public TextView indexText;
		public TextView playTimesText;
		public MultiLineTextView titleText;
		public PlayButton playButton;
		public TextView singerText;
		public View ringLine;
		public View titleLayout;
	}

	/**
	 * Comment rows reuse one layout for three cases: a normal comment, the first comment with its
	 * header, and the empty placeholder; visibility is set on each bind.
	 */
	private final class CommentViewHolder {
		public View commentLayout;
		public View commentHeader;
		public TextView commentCountView;
		public View commentInfoLayout;
		public SimpleDraweeView authorIcon;
		public TextView authorNameView;
		public TextView commentTextView;
		public TextView createTimeView;
		public View dividerLine;
		public View emptyTipView;
		public View commentFooter;
	}

	private final class ShareViewHolder {
		public View wxShareView;
		public View circleShareView;
		public View qqShareView;
		public View moreShareView;
	}
	
	/**
	 * Every click this adapter handles ends in one of these calls; ring callbacks receive the
	 * ring's row position, which is also its index in ringList.
	 */
	public interface AlbumActionListener {
		void onClickDownloadCtrl(int position);
		void onClickCancelDownload(int position);
		void onClickDownload(int position);
		void onClickOnlyDownload(int position);
		void onClickPlayRing(int position);
		void onClickSetColorRing(int position);
		void onClickShare(int position);
		void onClickComment(int position);
		void onClickOpenRingMenu(int position);

		void onClickShareWx();
		void onClickShareCircle();
		void onClickShareQQ();
		void onClickShareMore();

		void onClickCommentAuthor(CommentItem comment);
	}
	
	/**
	 * May stay null; each click handler checks it first, so clicks are ignored until it is set.
	 */
	public AlbumActionListener actionListener;
	/**
	 * Compared by reference with the player service's current item to decide whether the playing
	 * row shows playing or paused.
	 */
	public PlayableItem playingItem;
}
