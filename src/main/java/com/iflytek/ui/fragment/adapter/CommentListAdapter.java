/*
 * Expandable list adapter over the comment list the caller passes in; the list is stored, not
 * copied, so later changes appear after notifyDataSetChanged. Each comment is a group, and its
 * children are replies drawn from mRecomResult when all are shown, or from mRecomList otherwise,
 * plus an optional expand/collapse row. The caller drives the row state through the public fields
 * and the setters, which repaint the list: which comment plays, which has its menu open, the
 * download state and progress. Every click goes to listener with the group position.
 */
package com.iflytek.ui.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.queryalbumcomment.CommentItem;
import com.iflytek.http.protocol.queryalbumcomment.ReComment;
import com.iflytek.http.protocol.queryringreslist.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 铃音详情页的评论列表：每条评论是一组（头像、名字、时间、文字，可带一张图或一首铃音），其下的回复是组内的
 * 子项，回复多于已载入的条数时最后一个子项是“展开更多/收起”。带铃音的评论可试听；展开菜单的那一行显示
 * 设彩铃/下载/详情/分享按钮，下载时显示进度。没有评论时第一组显示空白提示（showHeader 为 false 时不显示）。
 */
public class CommentListAdapter extends BaseExpandableListAdapter {

	/** 下载状态：0 未下载，1 下载中，2 已暂停。 */
	public int downloadState;
	/** 正在播放铃音的评论位置，-1 为没有。 */
	public int playingPos = -1;
	/** 展开了操作菜单的评论位置，-1 为没有。 */
	public int openMenuPos = -1;
	/** 正在播放的条目：与播放器当前项相同时该行显示“停止”。 */
	public PlayableItem playingItem;
	/**
	 * May be null; every click handler checks it before calling.
	 */
	public CommentAdapterCallback listener;
	/** 没有评论时是否显示空白提示。 */
	public boolean showHeader = true;

	private final Context mContext;
	private final LayoutInflater mInflater;
	/**
	 * Used only by getPositionOf; it may be a plain ListView or an ExpandableListView.
	 */
	private final ListView mListView;
	/**
	 * The caller's own list; getComment bounds-checks each access because it may be null or may
	 * change size.
	 */
	private final List<CommentItem> mItems;
	/**
	 * Applied only when it is greater than 0.
	 */
	private int mEmptyHeight;
	/**
	 * Stored as bytes; bindRing turns current and total into a percentage.
	 */
	private int mProgressCurrent;
	private int mProgressTotal;

	public CommentListAdapter(Context context, ListView listView, List<CommentItem> items) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListView = listView;
		mItems = items;
	}

	/** The empty tip's height in pixels; 0 or less keeps the layout's own height. */
	public void setEmptyHeight(int height) {
		mEmptyHeight = height;
	}

	/** Marks the comment whose ring plays; its menu opens with it and the download state resets. */
	public void setPlayingPos(int pos) {
		// For example, with openMenuPos 3, setPlayingPos(5) moves the menu to 5 and resets
		// downloadState to 0, while setPlayingPos(-1) clears playing and leaves the menu open.
		playingPos = pos;
		if (pos >= 0 && pos != openMenuPos) {
			openMenuPos = pos;
			downloadState = 0;
		}
		notifyDataSetChanged();
	}

	public void setOpenMenuPos(int pos) {
		// Resets downloadState even when pos is unchanged, and -1 closes every menu.
		openMenuPos = pos;
		downloadState = 0;
		notifyDataSetChanged();
	}

	public void setDownloadState(int state) {
		// Repaints only on a real change, because download callbacks may repeat the same state.
		if (downloadState != state) {
			downloadState = state;
			notifyDataSetChanged();
		}
	}

	/** Download progress of the open row's ring, in bytes; 0 of 0 clears it. */
	public void setProgress(int current, int total) {
		mProgressCurrent = current;
		mProgressTotal = total;
		// Repaints on every call, since the percentage changes with each update.
		notifyDataSetChanged();
	}

	/** The list position of comment {@code groupPos}, for setSelection. */
	public int getPositionOf(int groupPos) {
		// The flat position counts headers and the expanded children of earlier groups; for a
		// plain ListView it is the group plus the header count, for example group 2 with one
		// header gives 3.
		if (mListView instanceof ExpandableListView) {
			return ((ExpandableListView) mListView).getFlatListPosition(
					ExpandableListView.getPackedPositionForGroup(groupPos));
		}
		return groupPos + (mListView != null ? mListView.getHeaderViewsCount() : 0);
	}

	private boolean isEmpty(List<?> list) {
		// A null list counts as empty.
		return list == null || list.isEmpty();
	}

	private CommentItem getComment(int groupPosition) {
		// An out-of-range position gives null instead of throwing; this is how the placeholder
		// group of an empty list, position 0, binds as the empty tip.
		if (mItems == null || groupPosition < 0 || groupPosition >= mItems.size()) {
			return null;
		}
		return mItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// With no comments one group remains, to show the empty tip.
		return isEmpty(mItems) ? 1 : mItems.size();
	}

	/**
	 * Replies shown under a comment. When all loaded replies are shown (mShowAllRecom) they come
	 * from mRecomResult, else from the first replies in mRecomList; one more row holds the
	 * expand/collapse text when there is more to show or hide.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// For example, all shown with 10 results gives 11 children, the last being the collapse
		// row; otherwise 3 shown replies with more to load gives 4.
		CommentItem comment = getComment(groupPosition);
		if (comment == null) {
			return 0;
		}
		// Must use the same condition as getReComment, so that the extra child index resolves to
		// null and is drawn as the expand/collapse row.
		if (comment.mShowAllRecom && comment.hasReComResult()) {
			return comment.mRecomResult.size() + 1;
		}
		int count = comment.getReComSize();
		return comment.hasMoreRecom() ? count + 1 : count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return getComment(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getReComment(getComment(groupPosition), childPosition);
	}

	private ReComment getReComment(CommentItem comment, int childPosition) {
		if (comment == null) {
			return null;
		}
		if (comment.mShowAllRecom && comment.hasReComResult()) {
			// An index past the reply list gives null, which getChildView takes as the
			// expand/collapse row.
			return childPosition < comment.mRecomResult.size() ? comment.mRecomResult.get(childPosition) : null;
		}
		return comment.mRecomList != null && childPosition < comment.mRecomList.size()
				? comment.mRecomList.get(childPosition) : null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions; hasStableIds returns false, so the list does not keep them
		// across changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the group row's views in the row's tag, so a recycled row skips findViewById.
	 */
	private static final class GroupHolder {
		View infoLayout;
		SimpleDraweeView authorIcon;
		TextView authorName;
		TextView createTime;
		TextView commentText;
		SimpleDraweeView picView;
		View ringLayout;
		ImageView playButton;
		TextView ringName;
		View menuLayout;
		TextView colorRingBtn;
		TextView downloadBtn;
		TextView detailBtn;
		TextView shareBtn;
		View downloadLayout;
		ProgressBar downloadBar;
		TextView downloadText;
		ImageView downloadCtrl;
		TextView emptyView;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		// A recycled view with some other tag is inflated afresh rather than cast.
		if (convertView == null || !(convertView.getTag() instanceof GroupHolder)) {
			convertView = mInflater.inflate(R.layout.uive_comment_group_item, parent, false);
			holder = new GroupHolder();
			holder.infoLayout = convertView.findViewById(R.id.uive_comment_info_layout);
			holder.authorIcon = (SimpleDraweeView) convertView.findViewById(R.id.uive_comment_author_icon);
			holder.authorName = (TextView) convertView.findViewById(R.id.uive_comment_author_name);
			holder.createTime = (TextView) convertView.findViewById(R.id.uive_comment_time);
			holder.commentText = (TextView) convertView.findViewById(R.id.uive_comment_text);
			holder.picView = (SimpleDraweeView) convertView.findViewById(R.id.uive_comment_pic);
			holder.ringLayout = convertView.findViewById(R.id.uive_comment_ring_layout);
			holder.playButton = (ImageView) convertView.findViewById(R.id.uive_comment_play);
			holder.ringName = (TextView) convertView.findViewById(R.id.uive_comment_ring_name);
			holder.menuLayout = convertView.findViewById(R.id.uive_comment_menu_layout);
			holder.colorRingBtn = (TextView) convertView.findViewById(R.id.uive_comment_set_colorring);
			holder.downloadBtn = (TextView) convertView.findViewById(R.id.uive_comment_download);
			holder.detailBtn = (TextView) convertView.findViewById(R.id.uive_comment_detail);
			holder.shareBtn = (TextView) convertView.findViewById(R.id.uive_comment_share);
			holder.downloadLayout = convertView.findViewById(R.id.uive_comment_download_layout);
			holder.downloadBar = (ProgressBar) convertView.findViewById(R.id.uive_comment_download_bar);
			holder.downloadText = (TextView) convertView.findViewById(R.id.uive_comment_download_text);
			holder.downloadCtrl = (ImageView) convertView.findViewById(R.id.uive_comment_download_ctrl);
			holder.emptyView = (TextView) convertView.findViewById(R.id.uive_comment_empty);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}

		final CommentItem comment = getComment(groupPosition);
		// Null only for the placeholder group of an empty list, or for a position out of range.
		if (comment == null) {
			holder.infoLayout.setVisibility(View.GONE);
			// The tip shows only in the first group, and not at all when showHeader is false.
			boolean showEmpty = groupPosition == 0 && showHeader;
			holder.emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
			if (showEmpty && mEmptyHeight > 0) {
				ViewGroup.LayoutParams params = holder.emptyView.getLayoutParams();
				params.height = mEmptyHeight;
				holder.emptyView.setLayoutParams(params);
			}
			holder.emptyView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickEmptyTip();
					}
				}
			});
			return convertView;
		}

		// A recycled view may have been the empty tip, so the tip is hidden and the comment part
		// shown again.
		holder.emptyView.setVisibility(View.GONE);
		holder.infoLayout.setVisibility(View.VISIBLE);
		holder.authorName.setText(comment.mUserName);
		holder.createTime.setText(StringUtils.formatRelativeTime(comment.mCreatedTime));
		// Blank content hides the text line entirely.
		if (StringUtils.isBlank(comment.mContent)) {
			holder.commentText.setVisibility(View.GONE);
		} else {
			holder.commentText.setVisibility(View.VISIBLE);
			holder.commentText.setText(comment.mContent);
		}
		ImageLoader.display(holder.authorIcon, comment.mUserHead);
		// One listener serves both the avatar and the name.
		View.OnClickListener authorClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickAuthor(groupPosition, comment);
				}
			}
		};
		holder.authorIcon.setOnClickListener(authorClick);
		holder.authorName.setOnClickListener(authorClick);
		// The whole group row is handed to the reply callback.
		final View row = convertView;
		holder.infoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickCommentToAdd(row, groupPosition, comment);
				}
			}
		});

		// The small image URL is preferred, and the full image URL is the fallback.
		String pic = StringUtils.isNotBlank(comment.mSImgUrl) ? comment.mSImgUrl : comment.mImgUrl;
		if (StringUtils.isNotBlank(pic)) {
			holder.picView.setVisibility(View.VISIBLE);
			ImageLoader.display(holder.picView, pic);
			// The built image URI rides on the view's tag for whoever handles the picture click.
			holder.picView.setTag(R.id.group_size_tag_data, ImageLoader.buildImageUri(pic));
			final SimpleDraweeView picView = holder.picView;
			holder.picView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickCommentPic(groupPosition, picView, comment);
					}
				}
			});
		} else {
			holder.picView.setVisibility(View.GONE);
			// Clears the listener so a recycled row does not open the previous comment's picture.
			holder.picView.setOnClickListener(null);
		}

		bindRing(holder, groupPosition, comment.mRingItem);
		return convertView;
	}

	private void bindRing(GroupHolder holder, final int pos, RingResItem ring) {
		// Without a ring, the ring row, the menu and the download panel are all hidden.
		if (ring == null) {
			holder.ringLayout.setVisibility(View.GONE);
			holder.menuLayout.setVisibility(View.GONE);
			holder.downloadLayout.setVisibility(View.GONE);
			return;
		}
		holder.ringLayout.setVisibility(View.VISIBLE);
		holder.ringName.setText(ring.getTitle());
		// Shows stop only when this position is the playing one and the player holds this very
		// item object in PREPARE or PLAYING.
		boolean playing = pos == playingPos && isPlaying(playingItem);
		holder.playButton.setImageResource(playing ? R.drawable.uive_ic_comment_stop : R.drawable.uive_ic_comment_play);
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickPlayRing(pos);
				}
			}
		});
		holder.ringLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickOpenRingMenu(pos);
				}
			}
		});

		// The menu and the download panel never show together: an open row with state 1 or 2 shows
		// progress, and with state 0 shows the menu.
		boolean open = pos == openMenuPos;
		boolean downloading = open && (downloadState == 1 || downloadState == 2);
		holder.menuLayout.setVisibility(open && !downloading ? View.VISIBLE : View.GONE);
		holder.downloadLayout.setVisibility(downloading ? View.VISIBLE : View.GONE);
		// A closed row has its buttons hidden, so their listeners are not rebound.
		if (!open) {
			return;
		}
		holder.colorRingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickSetColorRing(pos);
				}
			}
		});
		holder.downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickDownload(pos);
				}
			}
		});
		holder.detailBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickComment(pos);
				}
			}
		});
		holder.shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickShare(pos);
				}
			}
		});
		if (downloading) {
			// For example 512000 of 2048000 bytes shows 25%; an unknown length shows 0%.
			int percent = mProgressTotal > 0 ? (int) ((long) mProgressCurrent * 100 / mProgressTotal) : 0;
			holder.downloadBar.setProgress(percent);
			holder.downloadText.setText(percent + "%");
			// State 1 (downloading) shows the stop icon, and state 2 (paused) shows the play icon.
			holder.downloadCtrl.setImageResource(downloadState == 1 ? R.drawable.uive_ic_comment_stop
					: R.drawable.uive_ic_comment_play);
			holder.downloadCtrl.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickDownloadCtrl(pos);
					}
				}
			});
		}
	}

	/** Whether the player is opening or playing {@code item}. */
	private static boolean isPlaying(PlayableItem item) {
		PlayerService player = MyApplication.getInstance().getPlayerService();
		// Compares by reference, so an equal item that is a different object does not count as
		// playing.
		if (item == null || player == null || player.currentItem != item) {
			return false;
		}
		PlayState state = player.playerCore.getPlayState();
		return state == PlayState.PREPARE || state == PlayState.PLAYING;
	}

	/**
	 * Caches the reply row's views in the row's tag, as GroupHolder does for groups.
	 */
	private static final class ChildHolder {
		TextView replyText;
		TextView getMoreText;
		View divider;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof ChildHolder)) {
			convertView = mInflater.inflate(R.layout.uive_comment_child_item, parent, false);
			holder = new ChildHolder();
			holder.replyText = (TextView) convertView.findViewById(R.id.uive_comment_reply_text);
			holder.getMoreText = (TextView) convertView.findViewById(R.id.uive_comment_get_more);
			holder.divider = convertView.findViewById(R.id.uive_comment_child_divider);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		final CommentItem comment = getComment(groupPosition);
		final ReComment reComment = getReComment(comment, childPosition);
		// Only the last child draws the divider that closes off the comment.
		holder.divider.setVisibility(isLastChild ? View.VISIBLE : View.GONE);
		if (reComment == null) {
			// The last row past the replies: expand the rest, or collapse when all are shown.
			holder.replyText.setVisibility(View.GONE);
			holder.getMoreText.setVisibility(View.VISIBLE);
			// When the rest count applies, for example mRecomCount 12 with 3 replies shown, the
			// row offers 9 more.
			if (comment != null && comment.mShowAllRecom && comment.hasGetAllRing()) {
				holder.getMoreText.setText(R.string.uive_comment_collapse);
			} else {
				int rest = comment == null ? 0 : (comment.mShowAllRecom ? comment.getRemRecomSize()
						: comment.mRecomCount - comment.getReComSize());
				holder.getMoreText.setText(mContext.getString(R.string.uive_comment_more_replies, rest));
			}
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
		holder.getMoreText.setVisibility(View.GONE);
		holder.replyText.setVisibility(View.VISIBLE);
		final TextView replyText = holder.replyText;
		// format fills replyText; the three listeners handle the replier, the user replied to, and
		// the reply as a whole.
		reComment.format(mContext, new View.OnClickListener() {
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
					listener.onClickReCommentToAdd(replyText, groupPosition, childPosition, comment, reComment);
				}
			}
		}, replyText);
		return convertView;
	}
}
