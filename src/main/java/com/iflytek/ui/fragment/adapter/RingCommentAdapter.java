/*
 * Adapts a list of comments to an expandable list, with each comment as a group row and its
 * replies as child rows. Group rows show the author, a relative time, the text, an optional
 * picture and an optional ring with a play button. Only the selected group also shows an action
 * bar, whose layout follows downloadState. When the list is empty, a single group row shows a
 * clickable empty tip instead. The setters and updateDownloadProgress keep the selected, playing
 * and download state that the rows are drawn from, and every click is forwarded to listener, or
 * dropped when it is null.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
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
import com.iflytek.utility.ClickableMovementMethod;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.DensityUtils;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * The group count is at least 1, so with no comments, group 0 is drawn as the empty-tip row rather
 * than as a comment.
 */
public final class RingCommentAdapter extends BaseExpandableListAdapter
{
	/**
	 * Callbacks for clicks inside comment and reply rows; the ring play, color-ring, download,
	 * share and comment actions come from AlbumRingAdapter.AlbumActionListener.
	 */
	public static interface CommentAdapterListener extends AlbumRingAdapter.AlbumActionListener
	{
		public void onClickAuthor(int position, CommentItem item);// 点击评论的头像

		public void onClickReCommentUser(int Groupposition, int Childposition, ReComment item);// 点击回复中回复者

		public void onClickReCommentedUser(int Groupposition, int Childposition, ReComment item);// 点击回复中被回复者

		/**
		 * Receives the picture view itself along with the comment whose picture was tapped.
		 */
		public void onClickCommentPic(int position, SimpleDraweeView picIv, CommentItem item);
		
		/**
		 * Fired both when the author name is tapped and when the whole group row is tapped, and
		 * receives that row's view.
		 */
		public void onClickCommentToAdd(View view, int position, CommentItem item);
		
		/**
		 * Fired when the body of a reply, not one of the two user names, is tapped; it receives
		 * the reply's text view and the reply that was tapped.
		 */
		public void onClickReCommentToAdd(View view, int Groupposition, int Childposition, CommentItem item, ReComment selectedItem);
		
		/**
		 * Fired only from the empty-tip row drawn at group 0 when there are no comments.
		 */
		public void onClickEmptyTip();
		
		/**
		 * Fired from the last child row, which either expands more replies or collapses them;
		 * childPosition is that last row's index.
		 */
		public void onClickReCommentGetMore(int Groupposition, int Childposition, CommentItem item);
	}

	// 属性
	private Context context;
	/**
	 * 0 shows the operation buttons, 1 shows progress with a pause icon and 2 shows progress with
	 * a start icon; it applies only to the selected group.
	 */
	public int downloadState;// 下载状态
	/**
	 * Stored so that a rebind of the selected row in state 1 redraws the latest progress, not only
	 * the live update.
	 */
	private int downloadProgress;// 下载进度
	private int downloadTotal;// 下载总大小
	private LayoutInflater inflater;
	/**
	 * The only group whose action bar is shown and whose action buttons carry listeners; -1 means
	 * none.
	 */
	public int selectedGroup = -1;// 选中的索引
	/**
	 * Compared with the group position to decide whether a row's play button may show playing or
	 * loading.
	 */
	public int playingGroup = -1;// 播放的索引
	
	private int previousGroup = -1;// 上一次选中的索引
	
	private ListView listView;
	private int authorIconSize = 0;
	private int ringIconSize = 0;

	/**
	 * Held by reference, so later changes to this list appear on the next notifyDataSetChanged.
	 */
	private List<CommentItem> commentItems;// 全量数据

	/**
	 * Compared by reference with the player service's current item, so the row only counts as
	 * playing while the service holds this very instance.
	 */
	public PlayableItem playingItem;// 播放项目实体

	public CommentAdapterListener listener;// 监听器

	/**
	 * Both fields affect only the empty-tip row at group 0; a height of 0 or less leaves the
	 * layout's own height.
	 */
	public boolean emptyVisible = false;
	public int emptyViewHeight;
	/**
	 * Menu labels read from resources once, in the constructor.
	 */
	private String colorRingWithNumText;
	private String colorRingText;
	
	public RingCommentAdapter(Context context, ListView lv, List<CommentItem> items)
	{
		this.context = context;
		// Views are inflated with the application context rather than the context passed in.
		this.inflater = LayoutInflater.from(MyApplication.getInstance());
		this.listView = lv;
		
		this.commentItems = items;
		
		// Icon sizes are turned from 44 dp and 70 dp into pixels for this screen's density.
		authorIconSize = DensityUtils.dip2px(44f, context);
		ringIconSize = DensityUtils.dip2px(70f, context);
		
		colorRingWithNumText = this.context.getResources().getString(R.string.work_menu_colorring_with_nub);
		colorRingText = this.context.getResources().getString(R.string.work_menu_colorring);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}
	
	/**
	 * 设置选中的索引
	 * 
	 * @param selected
	 */
	public void setSelectedGroup(int selected)
	{
		previousGroup = selectedGroup;
		selectedGroup = selected;
		
		// Resetting to 0 makes the new selection open on its operation buttons and not on a
		// leftover progress view.
		downloadState = 0;// 默认选择一个下载状态，防止按钮不显示
		notifyDataSetChanged();
	}
	
	/**
	 * 设置播放的时候索引
	 * 
	 * @param playing
	 */
	public void setPlayingGroup(int playing)
	{
		playingGroup = playing;
		if (playing != selectedGroup) {
			previousGroup = selectedGroup;
			selectedGroup = playing;
			
			downloadState = 0;// 默认选择一个下载状态，防止按钮不显示
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置下载状态
	 * 
	 * @param downloadState
	 */
	public void setDownloadState(int downloadState)
	{
		if (this.downloadState != downloadState)
		{
			this.downloadState = downloadState;
			notifyDataSetChanged();
		}
	}

	/**
	 * Children have no backing object here; the position itself is returned, and the row's data is
	 * read from the group's comment.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return childPosition;
	}

	/**
	 * The child layout mirrors getChildrenCount: when an expand/collapse row is counted, it is
	 * always the last child, and the other children index the reply list that the same branch
	 * counted.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		final ChildViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.kuring_detail_comment_child_item_layout, null);

			holder = new ChildViewHolder();
			holder.replyText = (TextView) convertView.findViewById(R.id.recomment_text);
			holder.getMoreText = (TextView) convertView.findViewById(R.id.get_more_recom);

			holder.dividerLine = convertView.findViewById(R.id.divider_line);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ChildViewHolder) convertView.getTag();
		}

		final CommentItem comment = commentItems.get(groupPosition);
		// With all replies shown, the last row reads as a collapse label once everything is
		// loaded; otherwise it reads as an expand label with the number still left from
		// getRemRecomSize().
		if (comment.mShowAllRecom && comment.hasReComResult())
		{
			if (isLastChild)
			{
				holder.getMoreText.setVisibility(View.VISIBLE);
				holder.replyText.setVisibility(View.GONE);
				
				if (comment.hasGetAllRing()) {
					holder.getMoreText.setText("收起评论");
				} else {
					String leftRComment = String.format("展开更多%s条回复", comment.getRemRecomSize()); 
					holder.getMoreText.setText(leftRComment);
				}
			}
			else
			{
				holder.getMoreText.setVisibility(View.GONE);
				holder.replyText.setVisibility(View.VISIBLE);
				
				final ReComment reComment = comment.mRecomResult.get(childPosition);
				bindReComment(holder, groupPosition, childPosition, comment, reComment);
			}
		}
		else
		{
			// In the default view, the last row offers the replies not yet loaded: with
			// mRecomCount 10 and getReComSize() 3, it reads as expanding 7 more replies.
			if (comment.hasMoreRecom())
			{
				if (isLastChild)
				{
					holder.getMoreText.setVisibility(View.VISIBLE);
					holder.replyText.setVisibility(View.GONE);
					
					String leftRComment = String.format("展开更多%s条回复", comment.mRecomCount - comment.getReComSize()); 
					holder.getMoreText.setText(leftRComment);
				}
				else
				{
					holder.getMoreText.setVisibility(View.GONE);
					holder.replyText.setVisibility(View.VISIBLE);
					
					final ReComment reComment = comment.mRecomList.get(childPosition);
					bindReComment(holder, groupPosition, childPosition, comment, reComment);
				}
			}
			else
			{
				holder.getMoreText.setVisibility(View.GONE);
				holder.replyText.setVisibility(View.VISIBLE);
				
				final ReComment reComment = comment.mRecomList.get(childPosition);
				bindReComment(holder, groupPosition, childPosition, comment, reComment);
			}

		}
		// Only the last child draws the divider, so a single line separates the whole reply block
		// from the next comment.
		if (isLastChild)
		{
			holder.dividerLine.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.dividerLine.setVisibility(View.GONE);
		}
		
		// The listener is set on every bind, so a recycled row never reports the position of the
		// comment it showed before; on rows where this text is hidden it cannot be tapped.
		holder.getMoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickReCommentGetMore(groupPosition, childPosition, comment);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Builds the reply text through ReComment.format, passing three click handlers: one for the
	 * replier's name, one for the name replied to, and one for the rest of the text, which starts
	 * a reply to that reply.
	 */
	private void bindReComment(final ChildViewHolder holder, final int groupPosition, final int childPosition, final CommentItem comment, final ReComment reComment) {
		if(reComment != null) {
			CharSequence text = reComment.format(this.context, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickReCommentUser(groupPosition, childPosition, reComment);
					}
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickReCommentedUser(groupPosition, childPosition, reComment);
					}
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickReCommentToAdd(holder.replyText, groupPosition, childPosition, comment, reComment);
					}
				}
			}, holder.replyText);
			
			holder.replyText.setClickable(true);
			// Without a movement method that routes taps to spans, the click handlers embedded in
			// the formatted text would never fire.
			holder.replyText.setMovementMethod(new ClickableMovementMethod());
			
			holder.replyText.setText(text);
		}
	}
	
	/**
	 * Returns 0 for a bad position or a null reply list; otherwise it returns one row per reply,
	 * plus one for the expand/collapse row. For example, with 3 loaded replies and more on the
	 * server, it returns 4.
	 */
	@Override
	public int getChildrenCount(int groupPosition)
	{
		int cnt = 0;
		if(commentItems != null && groupPosition >= 0 && groupPosition < commentItems.size()) {
			final CommentItem comment = commentItems.get(groupPosition);
			if (comment != null && comment.mRecomList != null)
			{
				cnt = comment.mRecomList.size();
				// The full-result list takes priority over the partial list once the comment is
				// expanded and a result exists; the same order is used in getChildView.
				if (comment.mShowAllRecom && comment.hasReComResult())
				{
					cnt = comment.mRecomResult.size() + 1;
				}
				else if (comment.hasMoreRecom())
				{
					cnt = comment.mRecomList.size() + 1;
				}
			}
		}

		return cnt;
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * Never returns 0, so the expandable list always has a group 0 to draw the empty tip in.
	 */
	@Override
	public int getGroupCount()
	{
		int cnt = 1;
		if(commentItems != null && commentItems.size() > 0) {
			cnt = commentItems.size();
		}
		
		return cnt;
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	/**
	 * Row layout is decided in this order: the empty tip or the comment info, then the picture and
	 * ring block, then the action bar and the play button state, and finally the divider and click
	 * targets.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		GroupViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.kuring_detail_comment_group_item_layout, null);

			holder = new GroupViewHolder();
			holder.infoLayout = convertView.findViewById(R.id.comment_info_layout);
			holder.authorIcon = (SimpleDraweeView) convertView.findViewById(R.id.author_icon);
			holder.authorName = (TextView) convertView.findViewById(R.id.author_name);
			holder.commentText = (TextView) convertView.findViewById(R.id.comment_text);
			holder.createTime = (TextView) convertView.findViewById(R.id.create_time);

			holder.picRingLayout = convertView.findViewById(R.id.pic_ring_layout);
			holder.playButton = (PlayButton) convertView.findViewById(R.id.play_ring);
			holder.ringName = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
			holder.picView = (SimpleDraweeView) convertView.findViewById(R.id.pic);

			holder.dividerLine = convertView.findViewById(R.id.divider_line);
			holder.emptyLayout = convertView.findViewById(R.id.empty_layout);
			
			ListItemViewBinder.initActionViews(holder, convertView);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (GroupViewHolder) convertView.getTag();
			// A recycled view without a holder tag cannot be rebound, so a fresh row is inflated
			// and set up exactly as in the branch above.
			if (holder == null) {
				convertView = inflater.inflate(R.layout.kuring_detail_comment_group_item_layout, null);

				holder = new GroupViewHolder();
				holder.infoLayout = convertView.findViewById(R.id.comment_info_layout);
				holder.authorIcon = (SimpleDraweeView) convertView.findViewById(R.id.author_icon);
				holder.authorName = (TextView) convertView.findViewById(R.id.author_name);
				holder.commentText = (TextView) convertView.findViewById(R.id.comment_text);
				holder.createTime = (TextView) convertView.findViewById(R.id.create_time);

				holder.picRingLayout = convertView.findViewById(R.id.pic_ring_layout);
				holder.playButton = (PlayButton) convertView.findViewById(R.id.play_ring);
				holder.ringName = (MultiLineTextView) convertView.findViewById(R.id.ring_name);
				holder.picView = (SimpleDraweeView) convertView.findViewById(R.id.pic);

				holder.dividerLine = convertView.findViewById(R.id.divider_line);
				holder.emptyLayout = convertView.findViewById(R.id.empty_layout);
				
				ListItemViewBinder.initActionViews(holder, convertView);
				
				convertView.setTag(holder);
			}
		}

		// This branch covers group 0 when the list is empty, and any position beyond the data.
		if(commentItems == null || groupPosition >= commentItems.size()) {
			holder.infoLayout.setVisibility(View.GONE);
			if(groupPosition == 0) {
				if(emptyVisible) {
					holder.emptyLayout.setVisibility(View.VISIBLE);
				} else {
					holder.emptyLayout.setVisibility(View.GONE);
				}
				if(emptyViewHeight > 0) {
					ViewGroup.LayoutParams params = holder.emptyLayout.getLayoutParams();
					params.height = emptyViewHeight;
					holder.emptyLayout.setLayoutParams(params);
				}
				// Set on every bind at group 0, because the branch below clears it for recycled
				// rows.
				holder.emptyLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener != null) {
							listener.onClickEmptyTip();
						}
					}
				});
			} else {
				holder.emptyLayout.setVisibility(View.GONE);
				holder.emptyLayout.setOnClickListener(null);
			}
		
		}
		else {
			if(holder != null) {
				// The four action labels are forced to 11 sp on each bind, whatever size the
				// layout gives them.
				holder.colorRingBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				holder.downloadBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				holder.commentBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
				holder.shareBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			}
			
			holder.infoLayout.setVisibility(View.VISIBLE);
			holder.emptyLayout.setVisibility(View.GONE);
			holder.emptyLayout.setOnClickListener(null);
			final CommentItem comment = commentItems.get(groupPosition);

			holder.authorName.setText(comment.mUserName);
			holder.createTime.setText(formatTime(comment.mCreatedTime));

			if(StringUtils.isBlank(comment.mContent)) {
				holder.commentText.setVisibility(View.GONE);
			} else {
				holder.commentText.setText(comment.mContent);
				holder.commentText.setVisibility(View.VISIBLE);
			}
			
			ImageLoader.loadImage(holder.authorIcon, comment.mUserHead);
			
			final RingResItem mRingItem = comment.mRingItem;
			// The picture-and-ring block is dropped only when the comment has neither a ring nor a
			// picture URL.
			if(mRingItem == null && !StringUtils.isNotBlank(comment.mSImgUrl)) {
				holder.picRingLayout.setVisibility(View.GONE);
				
				hideDownloadLayout(holder);
				
				if(StringUtils.isBlank(comment.mContent)) {
					holder.commentText.setVisibility(View.VISIBLE);
				}
				
			} else {
				holder.picRingLayout.setVisibility(View.VISIBLE);
				if (mRingItem != null) {
					holder.ringName.setVisibility(View.VISIBLE);
					holder.playButton.setVisibility(View.VISIBLE);
					
					// 加载彩铃标题和标签
					holder.ringName.setRingTitle(mRingItem.getTitle(), RecommendRingHelper.getInstance().getResIconFlags(mRingItem), mRingItem.isSmsRing(), OptAndRingStatusManager.getInstance().getRingStatus());
					
					if(holder != null) {
						// The play button is wired for every comment with a ring, whether or not
						// the comment is selected.
						holder.playButton.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								if (listener != null)
								{
									listener.onClickPlayRing(groupPosition);
								}
							}
						});

						// 铃音状态
						if (isSelectedGroup(groupPosition))
						{
							// Each optional action is shown and wired only when the ring permits
							// it, so a recycled row never keeps a button that the current ring
							// cannot use.
							if(RecommendRingHelper.getInstance().canSetAsColorRing(mRingItem)) {
								holder.colorRingBtn.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (listener != null) {
											listener.onClickSetColorRing(groupPosition);
										}
									}
								});
								holder.colorRingBtn.setVisibility(View.VISIBLE);
							} else {
								holder.colorRingBtn.setVisibility(View.GONE);
							}
							
							if(mRingItem.isCanSetLocal()) {
								holder.downloadBtn.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										if (listener != null)
										{
											listener.onClickDownload(groupPosition);
										}
									}
								});
								holder.downloadBtn.setVisibility(View.VISIBLE);
							} else {
								holder.downloadBtn.setVisibility(View.GONE);
							}
							
							if(mRingItem.isCanShare()) {
								holder.shareBtn.setOnClickListener(new View.OnClickListener()
								{
									@Override
									public void onClick(View v)
									{
										if (listener != null)
										{
											listener.onClickShare(groupPosition);
										}
									}
								});
								holder.shareBtn.setVisibility(View.VISIBLE);
							} else {
								holder.shareBtn.setVisibility(View.GONE);
							}
							
							holder.commentBtn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									if (listener != null)
									{
										listener.onClickComment(groupPosition);
									}
								}
							});

							holder.downloadCtrlBtn.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									if (listener != null)
									{
										listener.onClickDownloadCtrl(groupPosition);
									}
								}
							});
						} else if(holder != null) {
							holder.operateLayout.setOnClickListener(null);
							holder.colorRingBtn.setOnClickListener(null);
							holder.downloadBtn.setOnClickListener(null);
							holder.shareBtn.setOnClickListener(null);
							holder.commentBtn.setOnClickListener(null);
							holder.downloadCtrlLayout.setOnClickListener(null);
							holder.downloadCtrlBtn.setOnClickListener(null);
							if(holder.progressText != null)
								holder.progressText.setOnClickListener(null);
						}
					}
					
					if (isSelectedGroup(groupPosition))
					{
						switch (downloadState)
						{
						// State 0 swaps progress for the operation buttons, and cool-ring
						// resources restyle the color-ring button.
						case 0:
							holder.actionLayout.setVisibility(View.VISIBLE);
							holder.operateLayout.setVisibility(View.VISIBLE);
							holder.progressLayout.setVisibility(View.GONE);
							holder.downloadCtrlLayout.setVisibility(View.GONE);
							
							if (isSelectedGroup(groupPosition))
							{
								if (mRingItem != null)
								{
									if(mRingItem.isCoolRingRes()) {
										ColorRingButtonHelper.setCoolRingStyle(context, holder.colorRingBtn, holder.colorRingBtn, true);
									}
								}
							}
							break;
						// State 1 draws the stored progress and total, and shows a pause icon
						// because a download is running.
						case 1:
							holder.actionLayout.setVisibility(View.VISIBLE);
							holder.operateLayout.setVisibility(View.GONE);
							holder.progressLayout.setVisibility(View.VISIBLE);
							holder.downloadCtrlLayout.setVisibility(View.VISIBLE);
							holder.progressText.setText(ProgressFormatter.percentText(downloadProgress, downloadTotal));
							holder.progressBar.setMax(downloadTotal);
							holder.progressBar.setProgress(downloadProgress);
	
							holder.downloadCtrlBtn.setImageResource(R.drawable.btn_download_control_pause);
							break;
						// State 2 keeps the progress layout but leaves its values as they were,
						// and shows a start icon so the download can be resumed.
						case 2:
							holder.actionLayout.setVisibility(View.VISIBLE);
							holder.operateLayout.setVisibility(View.GONE);
							holder.progressLayout.setVisibility(View.VISIBLE);
							holder.downloadCtrlLayout.setVisibility(View.VISIBLE);
							holder.downloadCtrlBtn.setImageResource(R.drawable.btn_download_control_start);
							break;
						}
					}
					else
					{
						hideDownloadLayout(holder);
					}
	
					if (holder.playButton != null) {
						holder.playButton.setPauseBgImg(R.drawable.kuring_ring_play_pause);
						// 评论中铃音播放状态
						boolean isGroupPlaying = true;
						if (groupPosition != playingGroup)
						{
							isGroupPlaying = false;
						}
	
						boolean isPlaying = false; // 正在播放
						boolean isLoading = false; // 正在读取
	
						if (isGroupPlaying)
						{
							if (playingItem != null)
							{
								PlayerService service = MyApplication.getInstance().getPlayerService();
								if (service != null)
								{
									PlayableItem serviceItem = service.currentItem;
									PlayState serviceState = service.player.getPlayState();
	
									isPlaying = (playingItem == serviceItem) && (serviceState == PlayState.PLAYING);
									// PREPARE and OPENING both count as loading, but a local music
									// item never shows loading, since it plays without a remote
									// fetch.
									isLoading = ((playingItem == serviceItem) && (serviceState == PlayState.PREPARE || serviceState == PlayState.OPENING));
	
									// 如果播放的是本地，则不显示loading
									if (serviceItem instanceof LocalMusicItem)
									{
										isLoading = false;
									}
	
								}
							}
						}
	
						if (isPlaying)
						{
							holder.playButton.showPlaying(MyApplication.getInstance().getPlayerService().getPlayProgress());
						}
						else
						{
							if (isLoading)
							{
								holder.playButton.showLoading();
							}
							else
							{
								holder.playButton.setPlayStatusIcon(R.drawable.kuring_ring_play_start);
							}
						}
					}
					
					// The label comes from the helper for this ring, and it is set after
					// setCoolRingStyle in state 0.
					holder.colorRingBtn.setText(RecommendRingHelper.getInstance().getColorRingMenuTitle(context, mRingItem));
				} else {
					holder.ringName.setVisibility(View.GONE);
					holder.playButton.setVisibility(View.GONE);
					hideDownloadLayout(holder);
				}
				
				// A picture is shown whenever a small image URL exists, whether or not there is
				// also a ring.
				if (StringUtils.isNotBlank(comment.mSImgUrl))
				{
					holder.picView.setVisibility(View.VISIBLE);
					ImageLoader.loadImage(holder.picView, comment.mSImgUrl);
					final SimpleDraweeView picView = holder.picView;
					holder.picView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(listener != null) {
								listener.onClickCommentPic(groupPosition, picView, comment);
							}
						}
					});
				}
				else
				{
					holder.picView.setVisibility(View.GONE);
				}
				
				if(StringUtils.isBlank(comment.mContent)) {
					holder.commentText.setVisibility(View.GONE);
				}
			}
			
			// When the comment has replies, the group divider keeps its space but is not drawn, so
			// the reply block's own divider closes the group.
			if(comment.mRecomList != null && comment.mRecomList.size() > 0) {
				holder.dividerLine.setVisibility(View.INVISIBLE);
			} else {
				holder.dividerLine.setVisibility(View.VISIBLE);
			}
			
			holder.authorIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onClickAuthor(groupPosition, comment);
					}
				}
			});
			// The row view is captured so that the callback can position a reply box against the
			// whole comment row.
			final View itemView = convertView;
			holder.authorName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onClickCommentToAdd(itemView, groupPosition, comment);
					}
				}
			});
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null) {
						listener.onClickCommentToAdd(itemView, groupPosition, comment);
					}
				}
			});
			
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return false;
	}
	
	/**
	 * Hides the whole action bar, which holds both the operation buttons and the download
	 * progress.
	 */
	private static void hideDownloadLayout(ListItemViewBinder.ActionViewHolder holder)
	{
		holder.actionLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Stores the new values, then updates the selected row's progress views in place when that row
	 * is on screen, which avoids a full notifyDataSetChanged for each progress tick.
	 */
	public void updateDownloadProgress(int downloadProgress, int downloadTotal)
	{		
		this.downloadProgress = downloadProgress;
		this.downloadTotal = downloadTotal;
		
		if (selectedGroup >= 0)
		{
			// 列表项是否已经存在
			View view = ListItemViewBinder.getVisibleGroupView(selectedGroup, listView);
			// A null view means the selected row is scrolled off; the stored values are then drawn
			// on its next bind.
			if (view != null && view.getTag() instanceof GroupViewHolder)
			{
				GroupViewHolder holder = (GroupViewHolder) view.getTag();
				if(holder != null) {
					holder.progressText.setText(ProgressFormatter.percentText(this.downloadProgress, this.downloadTotal));
					holder.progressBar.setMax(downloadTotal);
					holder.progressBar.setProgress(downloadProgress);
				}
			}
		}
	}
	
	private boolean isSelectedGroup(int groupPosition)
	{
		return groupPosition == selectedGroup ? true : false;
	}

	/**
	 * Returns null for a blank input. Otherwise it parses the text as "yyyy-MM-dd HH:mm:ss" and
	 * picks the first matching case: a time not in the past or under a minute old this hour gives
	 * "刚刚"; yesterday gives "昨天 HH:mm"; earlier today gives HH:mm, or "N分钟前" within the current
	 * hour, for example "25分钟前"; this year gives "MM-dd HH:mm"; and any older time keeps the raw
	 * text, cut to 16 characters when it is at least 19 long.
	 */
	public static String formatTime(String displayTimeText) {
		String date = null;

		if (!StringUtils.isBlank(displayTimeText) && displayTimeText.length() > 0)
		{

			String timeFormat = "yyyy-MM-dd HH:mm:ss";

			String resultDate = null;
			// Keeping 16 of a full 19-character timestamp drops the ":ss" seconds, which is the
			// fallback shown for times in other years.
			if (displayTimeText.length() >= 19) {
				resultDate = displayTimeText.substring(0, 16);
			} else {
				resultDate = displayTimeText;
			}
			// 时间戳
			long time;

			time = DateUtil.parseMillis(timeFormat, displayTimeText);


			if(time >= System.currentTimeMillis()) {
				resultDate = "刚刚";
			} else {
				String todayDate = DateUtil.format2("HH:mm", time);

				if (DateUtil.isYesterday(timeFormat, displayTimeText))
				{
					String format = "昨天 %s";
					resultDate = String.format(format, todayDate);
				}
				else if (DateUtil.isToday(timeFormat, displayTimeText))
				{
					resultDate = todayDate;
					// The minute count is used only while the hour of day matches the current
					// hour; earlier hours today show the clock time.
					if (DateUtil.getHour(timeFormat, displayTimeText) == DateUtil.getHour(timeFormat, DateUtil.nowDateTime()))
					{
						long minutes = DateUtil.minutesSince(timeFormat, displayTimeText);
						if (minutes < 1)
						{
							resultDate = "刚刚";
						}
						else
						{
							String formatStr = "%s分钟前";
							minutes = minutes / 1;
							resultDate = String.format(formatStr, minutes + "");
						}
					}
				}
				else if (DateUtil.getYear2(timeFormat, displayTimeText) == DateUtil.getYear2(timeFormat, DateUtil.nowDateTime()))
				{
					String format = "MM-dd HH:mm";
					resultDate = DateUtil.format2(format, time);
					// A month below 10 loses its leading zero, so a result starting "05-" becomes
					// "5-".
					if (DateUtil.getMonth2(timeFormat, displayTimeText) < 10) {
						resultDate = resultDate.substring(1);
					}
				}
			}

			date = resultDate;
		}

		return date;
	}

	/**
	 * Extends ActionViewHolder, whose action bar fields are filled by
	 * ListItemViewBinder.initActionViews when the row is created.
	 */
	private final class GroupViewHolder extends ListItemViewBinder.ActionViewHolder
	{
		public View infoLayout;// 评论头像、名字、时间
		public SimpleDraweeView authorIcon;
		public TextView authorName;
		public TextView commentText;
		public TextView createTime;

		public View picRingLayout;// 评论图片、彩铃
		public PlayButton playButton;
		public MultiLineTextView ringName;
		public SimpleDraweeView picView;

		public View dividerLine;// 底部分隔线
		public View emptyLayout;// 评论中第一个是空的时候，来显示背景图
	}

	/**
	 * One holder serves both kinds of child row; replyText and getMoreText are switched between by
	 * visibility.
	 */
	private final class ChildViewHolder
	{
		public TextView replyText;// 回复文字
		public TextView getMoreText;// 查看更多回复

		public View dividerLine;// 底部分隔线
	}

}
