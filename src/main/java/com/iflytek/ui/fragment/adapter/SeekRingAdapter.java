/*
 * Binds a list of ask-ring questions to a ListView: every row shows the asker, the question, the
 * reward and the answer count, and rows with a taken answer also show the answering user and a
 * playable ring with an action bar. Each inflated row caches its views in an AnswerViewHolder.
 * Click listeners are kept as view tags, re-pointed to the current position when a row is reused,
 * and forward every click to SeekRingCallback. Selection, playback row and download state are
 * adapter fields set by setSelectedPosition, setPlayingPosition and setDownloadState, which rebind
 * the list through notifyDataSetChanged. updateDownloadProgress instead patches the visible
 * selected row in place.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.askringres.QueryAskRingListResult.AskRingItem;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.LocalMusicItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.fragment.recommend.RecommendRingHelper;
import com.iflytek.ui.helper.ColorRingButtonHelper;
import com.iflytek.ui.helper.ProgressFormatter;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public final class SeekRingAdapter extends BaseAdapter {
	private Context context;
	private ListView listView;

	/**
	 * Held by reference as passed to the constructor; getView indexes it directly, so positions
	 * must stay within its size between notifications.
	 */
	private ArrayList<AskRingItem> items;

	private SeekRingCallback callback;
	/**
	 * Drawables and strings below are loaded lazily on first use and then shared by every row this
	 * adapter binds.
	 */
	private Drawable pauseBgIcon;

	private Drawable startIcon;
	private Drawable pauseIcon;

	private Drawable playStartIcon;

	/**
	 * Last values given to updateDownloadProgress, reused whenever getView rebinds the selected
	 * row in download state 1.
	 */
	private int progress;
	private int maxProgress;
	private AnswerViewHolder firstHolder;
	private String withNumberText;
	private String colorRingText;

	private String appendDescFormat;
	private String rewardFormat;
	/**
	 * A value of 0 means "not loaded yet", so these two colors are fetched again on each call if
	 * the resource itself resolves to 0.
	 */
	private int rewardColor;
	private int goldColor;

	/**
	 * -1 means no row is selected; only the row whose position equals this value shows the action
	 * bar and gets action listeners.
	 */
	public int selectedPosition = -1;
	/**
	 * Row that playingItem belongs to; only this row asks the PlayerService for its state while
	 * binding.
	 */
	private int pendingPosition = -1;

	/**
	 * Compared by identity with the player's current item to decide whether this adapter's row is
	 * the one actually playing.
	 */
	public PlayableItem playingItem;
	/**
	 * 0 shows the action menu, 1 shows a running download with a pause control, 2 shows a paused
	 * download with a start control; other values leave the bar untouched.
	 */
	public int downloadState;

	private final class UserImgClickListener extends BaseClickListener {

		public UserImgClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			callback.onUserImgClick(position);
		}

	}

	private final class AnswerUserClickListener extends BaseClickListener {

		public AnswerUserClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			callback.onAnswerUserClick(position);
		}

	}

	private final class TitleClickListener extends BaseClickListener {

		public TitleClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			callback.onTitleClick(position);
		}

	}

	private final class PlayClickListener extends BaseClickListener {

		public PlayClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			// state comes from BaseClickListener, which sets it to 0 on construction and on every
			// setPosition call.
			callback.onPlayClick(state, position);
		}
	}

	private final class ColorRingClickListener extends BaseClickListener {

		public ColorRingClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			callback.onColorRingClick(position);
		}

	}

	private final class DownloadRingClickListener extends BaseClickListener {

		public DownloadRingClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			callback.onDownloadRingClick(state, position);
		}

	}

	private final class ShareClickListener extends BaseClickListener {

		public ShareClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			callback.onShareClick(position);
		}

	}

	private final class DownloadControlClickListener extends BaseClickListener {

		public DownloadControlClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			// The position is kept but not passed on, because the callback controls the single
			// active download.
			callback.onDownloadControlClick();
		}

	}

	private final class MoreClickListener extends BaseClickListener {

		public MoreClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			callback.onMoreClick(state, position);
		}
	}

	private final class QuestionClickListener extends BaseClickListener {

		public QuestionClickListener(int position) {
			super(position);
		}

		@Override
		public void onClick(View v) {
			callback.onQuestionClick(position);
		}
	}

	/**
	 * listView is kept so updateDownloadProgress can find the selected row's view without a full
	 * rebind.
	 */
	public SeekRingAdapter(Context context, SeekRingCallback callback, ArrayList<AskRingItem> items, ListView listView) {
		this.callback = callback;
		this.context = context;
		this.items = items;
		this.listView = listView;
		withNumberText = context.getResources().getString(R.string.work_menu_colorring_with_nub);
		colorRingText = context.getResources().getString(R.string.work_menu_colorring);
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the AskRingItem, so callers must look items up in their
		// own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取并填充列表条目数据
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AnswerViewHolder holder;
		// A new row is inflated with no parent, so the root's layout params from XML are not
		// applied; its views are looked up once and cached in the holder tag.
		if (convertView == null) {
			holder = new AnswerViewHolder();
			convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.seekring_item, null);
			holder.questionLayout = convertView.findViewById(R.id.question_layout);
			holder.userImg = (SimpleDraweeView) convertView.findViewById(R.id.user_img);
			holder.userNameText = (TextView) convertView.findViewById(R.id.quiz_user_name_tv);
			holder.quizContentText = (TextView) convertView.findViewById(R.id.quiz_content);
			holder.quizAddOnText = (TextView) convertView.findViewById(R.id.quiz_add_on);
			holder.seekTimeText = (TextView) convertView.findViewById(R.id.quiz_seek_time);
			holder.rewardCountText = (TextView) convertView.findViewById(R.id.reward_count);
			holder.answerCountText = (TextView) convertView.findViewById(R.id.answer_count);
			holder.answerLayout = convertView.findViewById(R.id.answer_layout1);
			holder.answerUserImg = (SimpleDraweeView) convertView.findViewById(R.id.answer_user_img1);
			holder.answerNameText = (TextView) convertView.findViewById(R.id.answer_name_tv1);
			holder.answerContentText = (TextView) convertView.findViewById(R.id.answer_content_tv1);
			holder.titleLayout = convertView.findViewById(R.id.ringitem_title_layout);
			holder.playButton = (PlayButton) convertView.findViewById(R.id.ringitem_play_btn);
			holder.durationText = (TextView) convertView.findViewById(R.id.ringitem_duration);
			holder.singerText = (TextView) convertView.findViewById(R.id.ringitem_singer);
			holder.titleView = (MultiLineTextView) convertView.findViewById(R.id.ringitem_title);
			holder.businessLayout = convertView.findViewById(R.id.work_business_layout);// 操作菜单布局
			holder.menuLayout = convertView.findViewById(R.id.work_menu_layout);
			holder.setColorRingText = (TextView) convertView.findViewById(R.id.work_set_colorring);
			holder.setDownloadRingText = (TextView) convertView.findViewById(R.id.work_set_download_ring);
			holder.setShareText = (TextView) convertView.findViewById(R.id.work_set_share);
			holder.showMoreView = convertView.findViewById(R.id.work_show_more);
			holder.downloadLayout = convertView.findViewById(R.id.work_download_layout);
			holder.downloadProgressLayout = convertView.findViewById(R.id.work_downloadprogress_layout);
			holder.downloadControlImg = (ImageView) convertView.findViewById(R.id.work_download_control);
			holder.downloadProgressText = (TextView) convertView.findViewById(R.id.work_download_progress_text);
			holder.downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.work_download_progressdlg_pb);
			convertView.setTag(holder);
		} else {
			holder = (AnswerViewHolder) convertView.getTag();
		}

		// Records the holder most recently bound to position 0, which changes as views are
		// recycled.
		if (position == 0) {
			firstHolder = holder;
		}

		AskRingItem item = items.get(position);

		ImageLoader.loadImage(holder.userImg, item.mUserPicUrl);
		holder.userNameText.setText(item.mUserName);
		holder.seekTimeText.setText(item.getShowFormatTime());
		holder.quizContentText.setText(item.mDesc);

		// A blank append text hides the line; otherwise the lazily loaded format string is filled
		// with it using the default locale.
		if (StringUtils.isBlank(item.mAppendDesc)) {
			holder.quizAddOnText.setVisibility(View.GONE);
		} else {
			holder.quizAddOnText.setVisibility(View.VISIBLE);
			if (appendDescFormat == null) {
				appendDescFormat = context.getString(R.string.seekring_append_desc);
			}
			String desc = String.format(Locale.getDefault(), appendDescFormat, item.mAppendDesc);
			holder.quizAddOnText.setText(desc);
		}
		showReward(holder.rewardCountText, item);
		showAnswerCount(holder.answerCountText, item);

		// The answer section is shown only when answer info exists and mIsTaked is true; otherwise
		// it is hidden along with everything inside it.
		if (item.mAnswerInfo != null && item.mAnswerInfo.mIsTaked) {
			holder.answerLayout.setVisibility(View.VISIBLE);
			ImageLoader.loadImage(holder.answerUserImg, item.mAnswerInfo.mUserPicUrl);
			holder.answerNameText.setText(item.mAnswerInfo.mUserName);
			holder.answerContentText.setText(item.mAnswerInfo.mContent);

			RingResItem ringItem = item.mAnswerInfo.mRingItem;
			// The ring title, play button and action bar need a ring item with a play URL; without
			// one, the title and action layouts are hidden.
			if (ringItem != null && ringItem.hasPlayUrl()) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.titleView.setTitle(ringItem.getTitle(),
						RecommendRingHelper.getInstance().getResIconFlags(ringItem),
						ringItem.isSmsRing(), OptAndRingStatusManager.getInstance().isDiyOpen());
				holder.singerText.setText(getSingerText(ringItem));

				boolean isPlaying = false, isLoading = false;

				// Player state is checked only for the pending row and only when playingItem is
				// set. Playing needs identity with the player's item in PLAYING; loading means
				// PREPARE or OPENING. LocalMusicItem entries are never shown as loading.
				if (playingItem != null && pendingPosition == position) {
					PlayerService player = MyApplication.getInstance().getPlayerService();
					if (player != null) {
						PlayableItem item2 = player.playingItem;
						PlayState state2 = player.playerEngine.getState();
						isPlaying = playingItem == item2 && state2 == PlayState.PLAYING;
						isLoading = playingItem == item2 && (state2 == PlayState.PREPARE || state2 == PlayState.OPENING);
						if (item2 instanceof LocalMusicItem) {
							isLoading = false;
						}
					}
				}

				// Playing rows show the service's current progress, loading rows the pause look,
				// and all others the start icon.
				if (isPlaying) {
					PlayerService service = MyApplication.getInstance().getPlayerService();
					int pos = service.getPlayingProgress();
					holder.playButton.setProgress(pos);
				} else if (isLoading) {
					holder.playButton.showPause();
				} else {
					if (playStartIcon == null) {
						playStartIcon = context.getResources().getDrawable(R.drawable.kuring_ring_play_start);
					}
					holder.playButton.setPlayStatusIcon(playStartIcon);
				}
				// The pause background is set on every bind, whatever the play state, so reused
				// buttons always carry it.
				if (pauseBgIcon == null) {
					pauseBgIcon = context.getResources().getDrawable(R.drawable.kuring_ring_play_pause);
				}
				holder.playButton.setPauseBgImg(pauseBgIcon);

				holder.durationText.setText(ringItem.mDuration);

				// The selected row lays out its action bar by downloadState; every other row hides
				// the bar completely.
				if (isSelectedPosition(position)) {
					switch (downloadState) {
					case 0:
						((LinearLayout.LayoutParams) holder.businessLayout.getLayoutParams()).bottomMargin = 0;
						holder.businessLayout.setVisibility(View.VISIBLE);
						holder.menuLayout.setVisibility(View.VISIBLE);
						holder.downloadLayout.setVisibility(View.GONE);
						holder.downloadProgressLayout.setVisibility(View.GONE);
						/* 初始化控制状态按钮 */
						if (isSelectedPosition(position) && ringItem != null && ringItem.isCoolRingRes()) {
							ColorRingButtonHelper.updateButton(context, holder.setColorRingText, holder.setColorRingText, false);
						}
						break;

					case 1:
						holder.businessLayout.setVisibility(View.VISIBLE);
						holder.menuLayout.setVisibility(View.GONE);
						holder.downloadLayout.setVisibility(View.VISIBLE);
						holder.downloadProgressLayout.setVisibility(View.VISIBLE);
						// Progress text and bar take the stored progress and maxProgress from
						// updateDownloadProgress, so a rebind does not lose the latest values.
						holder.downloadProgressText.setText(ProgressFormatter.percentText(progress, maxProgress));
						holder.downloadProgressBar.setMax(maxProgress);
						holder.downloadProgressBar.setProgress(progress);
						if (pauseIcon == null) {
							pauseIcon = context.getResources().getDrawable(R.drawable.btn_download_control_pause);
						}
						holder.downloadControlImg.setImageDrawable(pauseIcon);
						break;

					case 2:
						holder.businessLayout.setVisibility(View.VISIBLE);
						holder.menuLayout.setVisibility(View.GONE);
						holder.downloadLayout.setVisibility(View.VISIBLE);
						holder.downloadProgressLayout.setVisibility(View.VISIBLE);
						// The progress text and bar are not written in this case, so they keep the
						// values last set on this view.
						if (startIcon == null) {
							startIcon = context.getResources().getDrawable(R.drawable.btn_download_control_start);
						}
						holder.downloadControlImg.setImageDrawable(startIcon);
						break;

					default:
						break;
					}
				} else {
					holder.businessLayout.setVisibility(View.GONE);
				}

				// The color-ring menu title is set for every row with a playable ring, whether
				// selected or not, so recycled rows never show another ring's title.
				holder.setColorRingText.setText(RecommendRingHelper.getInstance().getColorRingMenuTitle(context, item.mAnswerInfo.mRingItem));
			} else {
				holder.titleLayout.setVisibility(View.GONE);
				holder.businessLayout.setVisibility(View.GONE);
			}
		} else {
			holder.answerLayout.setVisibility(View.GONE);
		}
		// -- 添加点击事件
		QuestionClickListener questionClickListener = (QuestionClickListener) holder.questionLayout.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		// Each listener is stored under a keyed tag on its view and re-pointed with setPosition on
		// reuse. A recycled row then reports its current position without a new listener being
		// created on each bind.
		if (questionClickListener == null) {
			questionClickListener = new QuestionClickListener(position);
			holder.questionLayout.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, questionClickListener);
		} else {
			questionClickListener.setPosition(position);
		}
		holder.questionLayout.setOnClickListener(questionClickListener);

		UserImgClickListener userImgClickListener = (UserImgClickListener) holder.userImg.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		if (userImgClickListener == null) {
			userImgClickListener = new UserImgClickListener(position);
			holder.userImg.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, userImgClickListener);
		} else {
			userImgClickListener.setPosition(position);
		}
		holder.userImg.setOnClickListener(userImgClickListener);

		AnswerUserClickListener answerUserClickListener = (AnswerUserClickListener) holder.answerUserImg.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		if (answerUserClickListener == null) {
			answerUserClickListener = new AnswerUserClickListener(position);
			holder.answerUserImg.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, answerUserClickListener);
		} else {
			answerUserClickListener.setPosition(position);
		}
		holder.answerUserImg.setOnClickListener(answerUserClickListener);

		// Rows without answer info or without a ring item stop here and get no title, play or
		// action listeners. These checks do not look at mIsTaked or hasPlayUrl.
		if (items.get(position).mAnswerInfo == null) {
			return convertView;
		}

		RingResItem ringItem = items.get(position).mAnswerInfo.mRingItem;
		if (ringItem == null) {
			return convertView;
		}

		// titleLayout, and showMoreView below, keep their listener in the plain view tag rather
		// than under the keyed tag the other views use.
		TitleClickListener titleClickListener = (TitleClickListener) holder.titleLayout.getTag();
		if (titleClickListener == null) {
			titleClickListener = new TitleClickListener(position);
			holder.titleLayout.setTag(titleClickListener);
		} else {
			titleClickListener.setPosition(position);
		}
		holder.titleLayout.setOnClickListener(titleClickListener);

		// One PlayClickListener serves both the duration text and the play button, so tapping
		// either calls onPlayClick with the same position.
		PlayClickListener playListener = (PlayClickListener) holder.durationText.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
		if (playListener == null) {
			playListener = new PlayClickListener(position);
			holder.durationText.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, playListener);
		} else {
			playListener.setPosition(position);
		}
		holder.durationText.setOnClickListener(playListener);
		holder.playButton.setOnClickListener(playListener);

		// -- 初始化下载管理控制按钮
		if (selectedPosition == position) {
			if (RecommendRingHelper.getInstance().canSetAsColorRing(ringItem)) {
				ColorRingClickListener colorRingClickListener = (ColorRingClickListener) holder.setColorRingText.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
				if (colorRingClickListener == null) {
					colorRingClickListener = new ColorRingClickListener(position);
					holder.setColorRingText.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, colorRingClickListener);
				} else {
					colorRingClickListener.setPosition(position);
				}
				holder.setColorRingText.setVisibility(View.VISIBLE);
				holder.setColorRingText.setOnClickListener(colorRingClickListener);
			} else {
				holder.setColorRingText.setVisibility(View.GONE);
			}
			if (ringItem.isCanSetLocal()) {
				DownloadRingClickListener downloadListener = (DownloadRingClickListener) holder.setDownloadRingText.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
				if (downloadListener == null) {
					downloadListener = new DownloadRingClickListener(position);
					holder.setDownloadRingText.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, downloadListener);
				} else {
					downloadListener.setPosition(position);
				}
				holder.setDownloadRingText.setVisibility(View.VISIBLE);
				holder.setDownloadRingText.setOnClickListener(downloadListener);
			} else {
				holder.setDownloadRingText.setVisibility(View.GONE);
			}
			if (ringItem.isCanShare()) {
				ShareClickListener shareListener = (ShareClickListener) holder.setShareText.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
				if (shareListener == null) {
					shareListener = new ShareClickListener(position);
					holder.setShareText.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, shareListener);
				} else {
					shareListener.setPosition(position);
				}
				holder.setShareText.setVisibility(View.VISIBLE);
				holder.setShareText.setOnClickListener(shareListener);
			} else {
				holder.setShareText.setVisibility(View.GONE);
			}

			MoreClickListener moreClickListener = (MoreClickListener) holder.showMoreView.getTag();
			if (moreClickListener == null) {
				moreClickListener = new MoreClickListener(position);
				holder.showMoreView.setTag(moreClickListener);
			} else {
				moreClickListener.setPosition(position);
			}
			holder.showMoreView.setOnClickListener(moreClickListener);

			DownloadControlClickListener downloadControlClickListener = (DownloadControlClickListener) holder.downloadControlImg.getTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag);
			if (downloadControlClickListener == null) {
				downloadControlClickListener = new DownloadControlClickListener(position);
				holder.downloadControlImg.setTag(com.iflytek.phoneshow.R.id.adapter_clike_listener_tag, downloadControlClickListener);
			} else {
				downloadControlClickListener.setPosition(position);
			}
			holder.downloadControlImg.setOnClickListener(downloadControlClickListener);
		} else {
			// Listeners are cleared on non-selected rows so that a recycled view that was once
			// selected cannot fire actions for this row.
			if (holder != null) {
				holder.menuLayout.setOnClickListener(null);
				holder.setColorRingText.setOnClickListener(null);
				holder.setDownloadRingText.setOnClickListener(null);
				holder.setShareText.setOnClickListener(null);
				holder.showMoreView.setOnClickListener(null);
				holder.downloadProgressLayout.setOnClickListener(null);
				holder.downloadControlImg.setOnClickListener(null);
				if (holder.downloadProgressText != null) {
					holder.downloadProgressText.setOnClickListener(null);
				}
			}
		}
		return convertView;
	}

	/**
	 * Joins singer and description with " · ". For example, singer "A" and description "B" give "A
	 * · B". A blank singer with description "B" gives " · B", and a blank description gives only
	 * the singer, or "" if that is blank too.
	 */
	private CharSequence getSingerText(RingResItem ringItem) {
		CharSequence ret = "";
		String singer = "";
		if (ringItem != null) {
			singer = ringItem.mSinger;
		}
		String desc = "";
		if (ringItem != null) {
			desc = ringItem.mRingResDesc;
		}
		if (StringUtils.isBlank(singer)) {
			singer = "";
		}

		if (StringUtils.isBlank(desc)) {
			ret = singer;
		} else {
			ret = String.format("%1$s · %2$s", singer, desc);
		}
		return ret;
	}

	/**
	 * 判断是否为当前选中条目的位置
	 */
	private boolean isSelectedPosition(int position) {
		return position == selectedPosition;
	}

	/**
	 * 更新下载进度
	 */
	public void updateDownloadProgress(int progress, int maxProgress) {
		// Stored first so that a rebind, or the row scrolling back into view, shows the latest
		// values even if no row is updated now.
		this.progress = progress;
		this.maxProgress = maxProgress;

		if (selectedPosition >= 0) {
			// The child index is the adapter position minus the first visible adapter position.
			// For example, selectedPosition 7, first visible 5 and one header view give 7 - (5 -
			// 1) = 3. Off-screen rows give null and are skipped.
			View child = listView.getChildAt(selectedPosition - (listView.getFirstVisiblePosition() - listView.getHeaderViewsCount()));
			if (child != null) {
				AnswerViewHolder holder = (AnswerViewHolder) child.getTag();
				if (holder != null) {
					// Written whatever downloadState is; these views are only visible while the
					// selected row is in state 1 or 2.
					holder.downloadProgressText.setText(ProgressFormatter.percentText(this.progress, this.maxProgress));
					holder.downloadProgressBar.setMax(maxProgress);
					holder.downloadProgressBar.setProgress(progress);
				}
			}
		}
	}

	/**
	 * Positions are adapter positions, before any header offset; the int state arguments carry the
	 * listener's state field.
	 */
	public static interface SeekRingCallback {
		void onUserImgClick(int position);

		void onQuestionClick(int position);

		void onAnswerUserClick(int position);

		void onTitleClick(int position);

		void onPlayClick(int state, int position);

		void onColorRingClick(int position);

		void onDownloadRingClick(int state, int position);

		void onShareClick(int position);

		void onDownloadControlClick();

		void onMoreClick(int state, int position);
	}

	/**
	 * Holds the row's views so getView does not look them up on each bind; it is stored as the
	 * root view's tag.
	 */
	private static final class AnswerViewHolder {
		public View questionLayout;
		public SimpleDraweeView userImg;
		public TextView userNameText, quizContentText, quizAddOnText, seekTimeText, rewardCountText, answerCountText;

		View answerLayout;
		public SimpleDraweeView answerUserImg;
		public TextView answerNameText;
		TextView answerContentText;

		public View titleLayout;
		public PlayButton playButton;
		public TextView durationText, singerText;
		public MultiLineTextView titleView;

		public View businessLayout;
		public View menuLayout;
		public TextView setColorRingText, setDownloadRingText, setShareText;
		public View showMoreView;
		public View downloadLayout;
		public View downloadProgressLayout;
		public ImageView downloadControlImg;
		public TextView downloadProgressText;
		public ProgressBar downloadProgressBar;
	}

	/**
	 * position can be changed so one listener instance stays attached to a recycled view across
	 * binds.
	 */
	private abstract class BaseClickListener implements View.OnClickListener {
		protected int position;
		protected int state;

		public BaseClickListener(int position) {
			this.position = position;
			state = 0;
		}

		public final void setPosition(int position) {
			this.state = 0;
			this.position = position;
		}

	}

	public void setSelectedPosition(int position) {
		// Changes only the selection; downloadState is kept, so a new row may open directly in the
		// current download layout.
		this.selectedPosition = position;
		notifyDataSetChanged();
	}

	public void setPlayingPosition(int position) {
		// Marks the row as the playing row and also selects it. When the selection moves,
		// downloadState is reset to 0 so the new row shows its menu. For example, selected 3 in
		// state 1, then setPlayingPosition(5), gives selected 5 in state 0; calling it with 3
		// instead keeps state 1.
		pendingPosition = position;
		if (selectedPosition != position) {
			selectedPosition = position;
			downloadState = 0;
		}
		notifyDataSetChanged();
	}

	public void setDownloadState(int state) {
		// Rebinds only when the state actually changes, which avoids a full list refresh on
		// repeated identical updates.
		if (downloadState != state) {
			this.downloadState = state;
			notifyDataSetChanged();
		}
	}

	private void showReward(TextView textView, AskRingItem ask) {
		String rewards = ask.mRewards;
		// A blank reward is shown as "0"; the format string is filled using the default locale.
		if (StringUtils.isBlank(rewards)) {
			rewards = "0";
		}
		if (rewardFormat == null) {
			rewardFormat = context.getString(R.string.seekring_reward_gold);
		}
		String text = String.format(Locale.getDefault(), rewardFormat, rewards);
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		if (rewardColor == 0) {
			rewardColor = context.getResources().getColor(R.color.reward_text_color);
		}
		if (goldColor == 0) {
			goldColor = context.getResources().getColor(R.color.reward_gold_number_color);
		}
		// The first three characters get rewardColor and the rest goldColor, so the formatted text
		// needs at least three characters or setSpan rejects the range.
		builder.setSpan(new ForegroundColorSpan(rewardColor), 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(goldColor), 3, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		textView.setText(builder);
	}

	private void showAnswerCount(TextView textView, AskRingItem ask) {
		String answerCount = ask.mAnswerCount;
		// A blank count is shown as "0", and the suffix is appended, so for example "5" becomes
		// "5条答铃".
		if (StringUtils.isBlank(answerCount)) {
			answerCount = "0";
		}
		answerCount = String.format("%s条答铃", answerCount);
		if (!StringUtils.isBlank(answerCount)) {
			textView.setVisibility(View.VISIBLE);
			textView.setText(answerCount);
		} else {
			textView.setVisibility(View.GONE);
		}
	}

}
