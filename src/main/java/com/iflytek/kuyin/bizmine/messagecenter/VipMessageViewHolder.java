/*
 * Holds the views of one VIP message row. They are looked up once by id in the constructor, so
 * binding code can fill the icon, title, content, time and delete text directly.
 */
package com.iflytek.kuyin.bizmine.messagecenter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 消息中心
 */
public class VipMessageViewHolder extends RecyclerView.ViewHolder {
	public ImageView iconView;
	public TextView titleView;
	public TextView contentView;
	public TextView timeView;
	public TextView deleteView;
	public View layout;

	/**
	 * If the inflated layout lacks an id, that field stays null and binding code would fail on it.
	 */
	public VipMessageViewHolder(View v) {
		super(v);
		iconView = (ImageView) v.findViewById(R.id.vip_message_icon);
		titleView = (TextView) v.findViewById(R.id.vip_message_title_tv);
		contentView = (TextView) v.findViewById(R.id.vip_message_content);
		timeView = (TextView) v.findViewById(R.id.vip_message_time_tv);
		deleteView = (TextView) v.findViewById(R.id.vip_delt_message_tv);
		layout = v.findViewById(R.id.message_vip_rlyt);
	}
}
