/*
 * Binds a list of push message wrappers to message rows, keeping a Holder in each row's tag so
 * recycled rows skip the view lookups. replaceInfo swaps the whole list, and a null list shows as
 * empty. Each bind re-attaches three click listeners that report the row's position, plus its
 * wrapper for a row tap, to the OnClickMessageListener given at construction. A null listener
 * makes the clicks do nothing.
 */
package com.iflytek.ui.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.http.protocol.pushmsg.BaiduPushMessage;
import com.iflytek.http.protocol.queryusermsg.QueryUserPushMsgResult;
import com.iflytek.ringdiyclient.R;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.StringUtils;

import java.util.List;

/**
 * 我的消息列表：每行是发送人的头像和昵称、消息内容和时间，未读的消息带一个红点。点头像、点昵称、点整行
 * 各自交给 OnClickMessageListener。
 */
public class UserMessageAdapter extends BaseAdapter {

	/**
	 * Callbacks for the clickable parts of a row; positions are the adapter positions passed to
	 * getView.
	 */
	public interface OnClickMessageListener {
		void onClickAuthor(int position);

		void onClickNickName(int position);

		void onClickUserMessageItem(int position, QueryUserPushMsgResult.BaiduUserPushMessageWrapper wrapper);

		/** The notice settings button of the list. */
		void onClickNoticeBt();
	}

	private final LayoutInflater mInflater;
	/**
	 * Side length in pixels of the square sender icon; zero or less keeps the layout's own size.
	 */
	private final int mIconWidth;
	private final OnClickMessageListener mListener;
	/**
	 * Not final because replaceInfo swaps it for a new list, which may be null.
	 */
	private List<QueryUserPushMsgResult.BaiduUserPushMessageWrapper> mMessages;

	public UserMessageAdapter(List<QueryUserPushMsgResult.BaiduUserPushMessageWrapper> messages, Context context,
			int iconWidth, OnClickMessageListener listener) {
		mMessages = messages;
		mInflater = LayoutInflater.from(context);
		mIconWidth = iconWidth;
		mListener = listener;
	}

	/** Shows another message list (a reload). */
	public void replaceInfo(List<QueryUserPushMsgResult.BaiduUserPushMessageWrapper> messages) {
		mMessages = messages;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMessages == null ? 0 : mMessages.size();
	}

	@Override
	public QueryUserPushMsgResult.BaiduUserPushMessageWrapper getItem(int position) {
		// A null list or an out-of-range position gives null rather than throwing, and getView
		// checks for that.
		return mMessages == null || position < 0 || position >= mMessages.size() ? null : mMessages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static final class Holder {
		SimpleDraweeView icon;
		TextView name;
		TextView content;
		TextView time;
		View unread;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.uive_user_message_item, parent, false);
			holder = new Holder();
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.uive_user_message_icon);
			holder.name = (TextView) convertView.findViewById(R.id.uive_user_message_name);
			holder.content = (TextView) convertView.findViewById(R.id.uive_user_message_content);
			holder.time = (TextView) convertView.findViewById(R.id.uive_user_message_time);
			holder.unread = convertView.findViewById(R.id.uive_user_message_unread);
			// The size is applied only when a row is inflated; a recycled row already has it.
			if (mIconWidth > 0) {
				ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
				params.width = mIconWidth;
				params.height = mIconWidth;
				holder.icon.setLayoutParams(params);
			}
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final QueryUserPushMsgResult.BaiduUserPushMessageWrapper wrapper = getItem(position);
		if (wrapper == null) {
			return convertView;
		}
		BaiduPushMessage message = wrapper.mMessage;
		String name = wrapper.mSendAuthor != null ? wrapper.mSendAuthor.mUserName : null;
		// A sender with a blank user name, or no sender at all, shows the message title instead.
		if (StringUtils.isBlank(name) && message != null) {
			name = message.mTitle;
		}
		holder.name.setText(name);
		// The description is preferred and the title is used when the description is blank; with
		// no message the text is null.
		String content = message == null ? null
				: (StringUtils.isNotBlank(message.mDescription) ? message.mDescription : message.mTitle);
		holder.content.setText(content);
		holder.time.setText(StringUtils.formatRelativeTime(wrapper.mCreatedTime));
		holder.unread.setVisibility(wrapper.mIsRead ? View.GONE : View.VISIBLE);
		ImageLoader.display(holder.icon, wrapper.mSendAuthor != null ? wrapper.mSendAuthor.mUserPic : null);

		// Listeners are set on every bind, not only at inflation, so a recycled row reports its
		// current position and wrapper rather than those of the row it showed before.
		holder.icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickAuthor(position);
				}
			}
		});
		holder.name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickNickName(position);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickUserMessageItem(position, wrapper);
				}
			}
		});
		return convertView;
	}
}
