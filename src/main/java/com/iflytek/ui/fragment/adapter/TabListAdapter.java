/*
 * Builds the rows of the personal page from a list of string resource ids, with each row's title
 * set from its id. Besides the title, a row may show the coin count from the session's config, or
 * a tip driven by three values. The setters of mFriendDynamic and mNewMessageCount repaint the
 * list, but the public ringTip does not. A tap reports the row's string id.
 */
package com.iflytek.ui.fragment.adapter;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ringdiyclient.R;
import com.iflytek.ui.AppSession;

/**
 * "我的"页的条目：每项是一个标题的字符串 id；金币项带金币数，好友动态、消息、铃声管理项带新内容提示，
 * 点一项把它的字符串 id 告诉 MyPageItemClickListener。
 */
public class TabListAdapter extends BaseAdapter
{
	/**
	 * Raw list: each element must be an Integer string resource id, because getView casts it.
	 */
	private final List mTitles;
	private final Context mContext;
	private final MyPageItemClickListener mListener;
	private boolean mFriendDynamic;
	private int mNewMessageCount;
	/** The user has rings not looked at yet. */
	public boolean ringTip;

	public TabListAdapter(List titles, Context context, MyPageItemClickListener listener)
	{
		mTitles = titles;
		mContext = context;
		mListener = listener;
	}

	public void setFriendDynamic(boolean hasNew)
	{
		mFriendDynamic = hasNew;
		notifyDataSetChanged();
	}

	public void setNewMessageCount(int count)
	{
		mNewMessageCount = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return mTitles.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mTitles.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mypage_list_item, parent, false);
		}
		final int titleId = (Integer) mTitles.get(position);
		((TextView) convertView.findViewById(R.id.mypage_item_title)).setText(titleId);
		TextView value = (TextView) convertView.findViewById(R.id.mypage_item_value);
		TextView tip = (TextView) convertView.findViewById(R.id.mypage_item_tip);
		// Rows are recycled, so the value and the tip are cleared first; otherwise a coin count or
		// a tip from another row would stay.
		value.setText(null);
		tip.setVisibility(View.GONE);
		// The coin count appears only while the session has a config and the user is logged in.
		if (titleId == R.string.list_item_title_mycoin)
		{
			ConfigInfo config = AppSession.getInstance().getConfigInfo();
			if (config != null && config.isLogin())
			{
				value.setText(config.getMoneyCount());
			}
		} else if (titleId == R.string.list_item_title_my_friends && mFriendDynamic
				|| titleId == R.string.list_item_title_ring_manager && ringTip)
		{
			// Here && binds tighter than ||: the friends row shows the tip when mFriendDynamic is
			// set, and the ring manager row shows it when ringTip is set.
			tip.setText(R.string.mypage_new_tip);
			tip.setVisibility(View.VISIBLE);
		} else if (titleId == R.string.list_item_title_my_message && mNewMessageCount > 0)
		{
			// The message row shows the number of new messages, so 3 shows as "3"; zero or less
			// shows no tip.
			tip.setText(String.valueOf(mNewMessageCount));
			tip.setVisibility(View.VISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					mListener.onClickMyPageItem(titleId);
				}
			}
		});
		return convertView;
	}
}
