/*
 * Feeds a list with the replies to one leave word. getView inflates a row or reuses one, then
 * builds its text as a span string in which each name and the content are separate clickable
 * ranges, each routed to the listener. LinkMovementMethod lets those ranges receive taps.
 * replaceData swaps in the whole list and redraws.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.leaveword.ReLeaveWord;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 一条留言的回复列表：每行“回复人 回复 被回复人: 内容”和时间，名字可点（打开该用户），点内容交给
 * onReleaveWordClick（回复或删除这条回复）。留言是私密的（isPrivate）时每行带“仅双方可见”。
 */
public class LeaveWordDetailAdapter extends BaseAdapter {

	public interface OnReLeaveWordListener {
		/** A user name in a reply was tapped. */
		void onClickAuthor(String usid);

		/** The reply itself was tapped. */
		void onReleaveWordClick(View view, ReLeaveWord reword);
	}

	private final Context mContext;
	private final LayoutInflater mInflater;
	private final boolean mIsPrivate;
	private final OnReLeaveWordListener mListener;
	/**
	 * Not final, so replaceData can swap it. It may be null, which getCount and getItem treat as
	 * an empty list.
	 */
	private List<ReLeaveWord> mReplies;

	public LeaveWordDetailAdapter(Context context, List<ReLeaveWord> replies, boolean isPrivate,
			OnReLeaveWordListener listener) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mReplies = replies;
		mIsPrivate = isPrivate;
		mListener = listener;
	}

	/** Shows another reply list (the first page loaded again). */
	public void replaceData(List<ReLeaveWord> replies) {
		mReplies = replies;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mReplies == null ? 0 : mReplies.size();
	}

	@Override
	public ReLeaveWord getItem(int position) {
		// A null list or an out-of-range position gives null instead of throwing, and getView then
		// returns the row without filling it.
		return mReplies == null || position < 0 || position >= mReplies.size() ? null : mReplies.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.uive_leaveword_reply_item, parent, false);
		}
		final TextView text = (TextView) convertView.findViewById(R.id.uive_leaveword_reply_text);
		TextView time = (TextView) convertView.findViewById(R.id.uive_leaveword_reply_time);
		TextView privateTag = (TextView) convertView.findViewById(R.id.uive_leaveword_reply_private);
		final ReLeaveWord reply = getItem(position);
		if (reply == null) {
			return convertView;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder();
		appendClickable(sb, reply.usnm, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickAuthor(reply.usid);
				}
			}
		});
		// The "reply to" text and the second clickable name are added only when the reply names a
		// replied-to user; otherwise the row reads "name: content".
		if (StringUtils.isNotEmpty(reply.belvdusnm)) {
			sb.append(mContext.getString(R.string.uive_leaveword_reply_to));
			appendClickable(sb, reply.belvdusnm, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.onClickAuthor(reply.belvdusid);
					}
				}
			});
		}
		sb.append(": ");
		appendClickable(sb, reply.cnt, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					// The whole text view is passed, not the tapped range, so the listener gets
					// the row's text view whichever part of the content was hit.
					mListener.onReleaveWordClick(text, reply);
				}
			}
		});
		text.setText(sb);
		// Without LinkMovementMethod the ClickableSpans would draw but never receive taps.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		time.setText(StringUtils.formatRelativeTime(reply.ctime));
		privateTag.setVisibility(mIsPrivate ? View.VISIBLE : View.GONE);
		return convertView;
	}

	/**
	 * Appends the text, with null taken as empty, and makes only the appended range clickable.
	 * Empty text adds no span, because a zero-length range could not be tapped.
	 * SPAN_EXCLUSIVE_EXCLUSIVE keeps later appended text such as ": " from widening the span.
	 */
	private static void appendClickable(SpannableStringBuilder sb, String text, final View.OnClickListener l) {
		String part = text == null ? "" : text;
		int start = sb.length();
		sb.append(part);
		if (part.length() > 0) {
			sb.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					l.onClick(widget);
				}
			}, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
