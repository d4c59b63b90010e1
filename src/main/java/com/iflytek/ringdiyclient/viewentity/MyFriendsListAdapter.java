/*
 * Lists the friends of a WeiboFriends account, each row showing a nickname and a status icon. The
 * icon image and the name color depend on the friend's status code and on whether invite mode is
 * on. Tapping the icon calls onInvite with the account type and the friend; tapping the row calls
 * onClickFriendItem with the position, this adapter and the friend. The friend list is fetched
 * once in the constructor, and setInviteMode only flips a flag that takes effect when rows are
 * next bound.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querydymlist.WeiboFriends;
import com.iflytek.http.protocol.querydymlist.WeiboFriends.WeiboFriend;
import com.iflytek.ringdiyclient.R;

import java.util.List;

public class MyFriendsListAdapter extends BaseAdapter {
	
	private WeiboFriends mWeiboFriends;
	private List<WeiboFriend> mWbFdsList;
	private Context mContext;
	private InviteListener mInviteListener;
	private boolean mInviteMode;
	
	
	/**
	 * friends is dereferenced immediately, so it must be non-null; getFriendsList is read only
	 * here, and getCount treats a null result as zero rows.
	 */
	public MyFriendsListAdapter(Context context, WeiboFriends friends, InviteListener listener) {
		mInviteMode = false;
		mContext = context;
		mWeiboFriends = friends;
		mWbFdsList = mWeiboFriends.getFriendsList();
		mInviteListener = listener;
	}
	
	/**
	 * Does not request a redraw; visible rows keep their old icons until the list is rebound.
	 */
	public void setInviteMode(boolean invite) {
		mInviteMode = invite;
	}
	

	@Override
	public int getCount() {
		return mWbFdsList != null ? mWbFdsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;	
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myfriends_item_layout, null);			
			holder.mStatus = (ImageView) convertView.findViewById(R.id.myfriend_status);
			holder.mName = (TextView) convertView.findViewById(R.id.myfriend_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final WeiboFriend f = mWbFdsList.get(position);
		// A null entry clears the name, icon and icon listener so that a recycled row shows
		// nothing left over; the row tap below still fires, passing a null friend.
		if (f == null) {
			holder.mName.setText("");
			holder.mStatus.setImageDrawable(null);
			holder.mStatus.setOnClickListener(null);
		}
		if (f != null) {
			holder.mName.setText(f.getNickName());
			// Invite mode distinguishes only status 3 (already invited) from everything else,
			// which gets the invite button, with gray names in both cases. Normal mode maps 2 and
			// 1 to the two registered icons in has_register color, 3 to the invited icon, and
			// anything else to the gray invite button.
			if (mInviteMode) {
				if (f.getStatus() == 3) {
					holder.mStatus.setImageResource(R.drawable.myfriends_has_invite);
					holder.mName.setTextColor(mContext.getResources().getColor(R.color.gray));
				} else {
					holder.mStatus.setImageResource(R.drawable.btn_myfriends_invite);
					holder.mName.setTextColor(mContext.getResources().getColor(R.color.gray));
				} 
			} else {				
				if (f.getStatus() == 2) {
					holder.mStatus.setImageResource(R.drawable.myfriends_new_register);
					holder.mName.setTextColor(mContext.getResources().getColor(R.color.has_register));
				} else if (f.getStatus() == 1) {
					holder.mStatus.setImageResource(R.drawable.myfriends_has_register);
					holder.mName.setTextColor(mContext.getResources().getColor(R.color.has_register));
				} else if (f.getStatus() == 3) {
					holder.mStatus.setImageResource(R.drawable.myfriends_has_invite);
					holder.mName.setTextColor(mContext.getResources().getColor(R.color.gray));
				} else {
					holder.mStatus.setImageResource(R.drawable.btn_myfriends_invite);
					holder.mName.setTextColor(mContext.getResources().getColor(R.color.gray));
				} 
			}
			
			// Replaced on every bind so that the click carries the friend captured for this row.
			holder.mStatus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mInviteListener != null) {
						mInviteListener.onInvite(mWeiboFriends.getAccType(), f);
					}
				}
			});			
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mInviteListener != null) {
					mInviteListener.onClickFriendItem(position, MyFriendsListAdapter.this, f);
				}
				
			}
		});
		
		return convertView;
	}
	
	public static interface InviteListener {
		public void onInvite(String accType, WeiboFriend friend);
		public void onClickFriendItem(int position, MyFriendsListAdapter adapter, WeiboFriend friend);
	}
	
	private class ViewHolder {
		TextView mName;
		ImageView mStatus;
	}

}
