/*
 * Holds the views of one fans-and-friends message row. Each view is looked up once, when the
 * holder is built, so binding code can set its public fields directly. MessageListAdapter creates
 * it for the "fans_and_friends" type and fills it in bindFansAndFriendsMessage.
 */
package com.iflytek.kuyin.bizmine.messagecenter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmine.R;

/**
 * 粉丝和好友 ViewHolder
 * 
 * 
 */
public class FansAndFriendsViewHolder extends RecyclerView.ViewHolder
{
	/**
	 * The given view must contain every id looked up here, because findViewById leaves a field
	 * null for an id the layout lacks.
	 */
	public FansAndFriendsViewHolder(View convertView)
	{
		super(convertView);
		vipIcon = (ImageView) convertView.findViewById(R.id.fans_fri_vip_icon);
		headImage = (SimpleDraweeView) convertView
				.findViewById(R.id.fans_fri_message_user_head_sdv);
		userName = (TextView) convertView
				.findViewById(R.id.fans_fri_user_name_tv);
		content = (TextView) convertView
				.findViewById(R.id.fans_fri_message_content);
		time = (TextView) convertView.findViewById(R.id.fans_fri_message_time);
		deleteText = (TextView) convertView
				.findViewById(R.id.fans_fri_delt_message_tv);
		rootView = convertView.findViewById(R.id.message_fans_fri_rlyt);
	}

	public View rootView;
	public SimpleDraweeView headImage;
	public ImageView vipIcon;
	public TextView userName;
	public TextView content;
	public TextView time;
	public TextView deleteText;
}
