/*
 * Holds the views of one row in the common message layout. MessageListAdapter uses it for both the
 * "interactive_messge_fragment" and "ku_editor_message" types, which share this layout. Views are
 * found once at construction so each bind only sets the public fields.
 */
package com.iflytek.kuyin.bizmine.messagecenter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.kuyin.bizmine.R;

/**
 * 通用 ViewHolder
 * 
 * 
 */
public class MessageCommonViewHolder extends RecyclerView.ViewHolder
{
	/**
	 * Every id looked up here must exist in the inflated common item layout. Otherwise the
	 * matching field is null.
	 */
	public MessageCommonViewHolder(View convertView)
	{
		super(convertView);
		vipIcon = (ImageView) convertView
				.findViewById(R.id.message_common_user_vip_tag_icon);
		headImage = (SimpleDraweeView) convertView
				.findViewById(R.id.message_user_head_sdv);
		userName = (TextView) convertView.findViewById(R.id.user_name_tv);
		content = (TextView) convertView
				.findViewById(R.id.inter_message_content_tv);
		time = (TextView) convertView.findViewById(R.id.message_time_tv);
		deleteText = (TextView) convertView.findViewById(R.id.delt_message_tv);
		rootView = convertView.findViewById(R.id.message_common_rlyt);
	}

	public View rootView;
	public SimpleDraweeView headImage;
	public ImageView vipIcon;
	public TextView userName;
	public TextView content;
	public TextView time;
	public TextView deleteText;
}
