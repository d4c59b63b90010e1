/*
 * Builds an expandable list from LeaveWord messages. Each group row shows one message: avatar, VIP
 * badge, name with gender icon, relative time, text and a private marker. Its child rows show that
 * message's loaded replies. When the reply count exceeds the loaded replies, an extra first child
 * serves as a "view all" entry, which shifts reply positions by one. Every click is sent through a
 * small listener class to the shared OnLeaveWordBoardListener and ignored when that listener is
 * null.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.leaveword.LeaveWord;
import com.iflytek.http.protocol.leaveword.ReLeaveWord;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.helper.ViewHelper;
import com.iflytek.lib.basefunction.fresco.FrescoHelper;
import com.iflytek.utility.TouchableMovementMethod;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.DensityUtil;

import java.util.ArrayList;

public class LeaveWordBoardAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	private ArrayList<LeaveWord> mWords;
	private String mUserId;
	/**
	 * Width and height in pixels of the gender icon beside the author name, converted once from
	 * 14dp.
	 */
	private int mGenderWidth;
	/**
	 * Receives every click from the rows; each listener class checks it for null before calling
	 * it.
	 */
	OnLeaveWordBoardListener mListener;

	public LeaveWordBoardAdapter(Context context, ArrayList<LeaveWord> words, String userId, OnLeaveWordBoardListener listener) {
		mContext = context;
		mWords = words;
		mUserId = userId;
		mListener = listener;
		mGenderWidth = DensityUtil.dpToPx(14f, mContext);
	}

	/**
	 * Keeps the given list reference instead of copying it. notifyDataSetChanged makes the list
	 * re-query the counts and rebind visible rows. A null list leaves zero groups, because
	 * getGroupCount treats null as empty.
	 */
	public void replaceData(ArrayList<LeaveWord> words) {
		mWords = words;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mWords != null ? mWords.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int result = 0;
		if (mWords != null && groupPosition >= 0 && groupPosition < mWords.size()) {
			LeaveWord word = mWords.get(groupPosition);
			// Example: with rewordcntInt 5 and 2 loaded replies there are 3 children, the extra
			// one being "view all". With rewordcntInt 2 and 2 loaded replies there are 2 children.
			result = word.rewordcntInt > word.reWordsSize() ? word.reWordsSize() + 1 : word.reWordsSize();
		}
		return result;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The position itself stands in for the group object and id. Because hasStableIds returns
		// false, these ids are not relied on across data changes.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		// A new row is inflated and its subviews looked up once into a holder stored in the tag. A
		// recycled row reuses that holder and skips the lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.leave_word_item, null);
			holder = new GroupHolder();
			holder.mHeadView = convertView.findViewById(R.id.headView);
			holder.mHeadImgIv = (SimpleDraweeView) convertView.findViewById(R.id.head_img);
			holder.mHeadVipIv = (ImageView) convertView.findViewById(R.id.head_vip);
			holder.mAuthorNameTv = (TextView) convertView.findViewById(R.id.author_name);
			holder.mCreateTimeTv = (TextView) convertView.findViewById(R.id.create_time);
			holder.mDeleteBtn = convertView.findViewById(R.id.delete_btn);
			holder.mCommentBtn = convertView.findViewById(R.id.comment_btn);
			holder.mContentTv = (TextView) convertView.findViewById(R.id.content_tv);
			holder.mPrivateIv = convertView.findViewById(R.id.private_item);
			holder.mLine = convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// Listeners are created again on every bind, so a recycled row reports the word it now
		// shows rather than an earlier one.
		LeaveWord word = mWords.get(groupPosition);
		if (word != null) {
			FrescoHelper.loadImage(holder.mHeadImgIv, word.uspic);
			if (word.isVip()) {
				holder.mHeadVipIv.setVisibility(View.VISIBLE);
			} else {
				holder.mHeadVipIv.setVisibility(View.GONE);
			}
			if (StringUtils.isNotEmpty(word.usnm)) {
				holder.mAuthorNameTv.setVisibility(View.VISIBLE);
				holder.mAuthorNameTv.setText(word.usnm);
				ViewHelper.setGenderIcon(holder.mAuthorNameTv, word.getGender(), mGenderWidth, mGenderWidth);
			} else {
				holder.mAuthorNameTv.setVisibility(View.GONE);
			}
			holder.mCreateTimeTv.setText(StringUtils.formatRelativeTime(word.ctime));
			holder.mContentTv.setText(word.cnt);
			holder.mHeadView.setOnClickListener(new HeadClickListener(word));
			holder.mContentTv.setOnClickListener(new ContentClickListener(word));
			convertView.setOnClickListener(new ItemClickListener(word));

			// A message that is not visible gets the private marker and a separate background.
			// getChildView applies the same check so its replies match it.
			if (!word.isVisible()) {
				holder.mPrivateIv.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.leaveword_comment_selector);
			} else {
				holder.mPrivateIv.setVisibility(View.GONE);
				convertView.setBackgroundResource(R.drawable.listitem_background);
			}
			View v = holder.mCommentBtn;
			holder.mCommentBtn.setOnClickListener(new CommentClickListener(v, word));
			// The delete button is hidden for every message, whatever mUserId holds.
			holder.mDeleteBtn.setVisibility(View.GONE);
			// The separator under a message shows only when it has no loaded replies; otherwise
			// the reply rows follow directly below it.
			if (word.reWordsSize() > 0) {
				holder.mLine.setVisibility(View.GONE);
			} else {
				holder.mLine.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.leave_word_recomment_item, null);
			holder = new ChildHolder();
			holder.mReCommentTv = (TextView) convertView.findViewById(R.id.recomment_tv);
			holder.mLine1 = convertView.findViewById(R.id.line1);
			holder.mLine2 = convertView.findViewById(R.id.line2);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		LeaveWord word = mWords.get(groupPosition);
		if (word != null) {
			// Index into mReList. It equals childPosition unless the "view all" entry takes the
			// first slot.
			int position = childPosition;
			// When not all replies are loaded, the first child is the "view all" entry
			if (word.rewordcntInt > word.reWordsSize()) {
				// Example with 2 of 5 replies loaded: child 0 maps to -1 (view all), child 1 to
				// reply 0 and child 2 to reply 1.
				position = childPosition - 1;
				if (childPosition == 0) {
					holder.mReCommentTv.setText("查看全部");
					holder.mReCommentTv.setOnClickListener(new ViewAllClickListener(word));
				}
			}
			// Skips the -1 of the view-all entry and any index beyond the loaded replies.
			if (position >= 0 && position < word.reWordsSize()) {
				ReLeaveWord reWord = word.mReList.get(position);
				if (reWord != null) {
					// format returns styled text whose name, avatar and content parts call the
					// three listeners passed here. The remaining arguments are passed through as
					// given.
					CharSequence cs = reWord.format(mContext, new ReNameClickListener(reWord), new ReHeadClickListener(reWord), new ReContentClickListener(holder, word, reWord), holder.mReCommentTv, R.color.personal_title, 2131558554, "#e0e0e0", "#e0e0e0");
					holder.mReCommentTv.setClickable(true);
					// The movement method lets touches reach the clickable parts inside the text.
					// Clearing the view's own listener removes a view-all listener left on a
					// recycled row.
					holder.mReCommentTv.setMovementMethod(new TouchableMovementMethod());
					holder.mReCommentTv.setText(cs);
					holder.mReCommentTv.setOnClickListener(null);
				}
			}
			// Shows the bottom line only under the last loaded reply. With no loaded replies,
			// reWordsSize() - 1 is -1, so a view-all entry at position -1 also gets the line.
			if (position == word.reWordsSize() - 1) {
				holder.mLine2.setVisibility(View.VISIBLE);
			} else {
				holder.mLine2.setVisibility(View.GONE);
			}
			if (!word.isVisible()) {
				convertView.setBackgroundResource(R.drawable.leaveword_comment_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.listitem_background);
			}
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Whole child rows are never selectable; replies respond only through their clickable text
		// parts.
		return false;
	}

	private class ChildHolder {
		TextView mReCommentTv;
		View mLine1;
		View mLine2;
	}

	private class GroupHolder {
		View mCommentBtn;
		View mDeleteBtn;
		View mHeadView;
		SimpleDraweeView mHeadImgIv;
		ImageView mHeadVipIv;
		TextView mAuthorNameTv;
		TextView mCreateTimeTv;
		TextView mContentTv;
		View mPrivateIv;
		View mLine;
	}

	private class ContentClickListener implements OnClickListener {
		LeaveWord mWord;

		public ContentClickListener(LeaveWord word) {
			this.mWord = word;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onContentClick(mWord, v);
			}
		}
	}

	private class HeadClickListener implements OnClickListener {
		LeaveWord mWord;

		public HeadClickListener(LeaveWord word) {
			this.mWord = word;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onHeadClick(mWord);
			}
		}
	}

	/**
	 * Reports the comment button captured at bind time, which is the same view this listener is
	 * attached to.
	 */
	private class CommentClickListener implements OnClickListener {
		LeaveWord mWord;
		View mView;

		public CommentClickListener(View view, LeaveWord word) {
			this.mView = view;
			this.mWord = word;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onCommentClick(mWord, mView);
			}
		}
	}

	private class ItemClickListener implements OnClickListener {
		LeaveWord mWord;

		public ItemClickListener(LeaveWord word) {
			this.mWord = word;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onItemClick(mWord);
			}
		}
	}

	/**
	 * Reports the reply TextView held in the row's holder. Since holders are reused, this is the
	 * view currently showing that row.
	 */
	private class ReContentClickListener implements OnClickListener {
		ChildHolder mHolder;
		LeaveWord mWord;
		ReLeaveWord mReWord;

		public ReContentClickListener(ChildHolder holder, LeaveWord word, ReLeaveWord reWord) {
			this.mHolder = holder;
			this.mWord = word;
			this.mReWord = reWord;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onReContentClick(mReWord, mWord, mHolder.mReCommentTv);
			}
		}
	}

	private class ReHeadClickListener implements OnClickListener {
		ReLeaveWord mReWord;

		public ReHeadClickListener(ReLeaveWord reWord) {
			mReWord = reWord;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onReHeaderClick(mReWord);
			}
		}
	}

	private class ReNameClickListener implements OnClickListener {
		ReLeaveWord mReWord;

		public ReNameClickListener(ReLeaveWord reWord) {
			mReWord = reWord;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onReNameClick(mReWord);
			}
		}
	}

	/**
	 * Attached only to the first child, and only when more replies exist than are loaded; what
	 * happens on click is left to the shared listener.
	 */
	private class ViewAllClickListener implements OnClickListener {
		LeaveWord mWord;

		public ViewAllClickListener(LeaveWord word) {
			this.mWord = word;
		}

		@Override
		public void onClick(View v) {
			if (mListener != null) {
				mListener.onViewAllClick(mWord);
			}
		}
	}
}
