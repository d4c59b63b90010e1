/*
 * Holds the views of one subject message row. They are looked up once by id when the holder is
 * built, so binding code can set the title, time, content and delete text without searching again.
 */
package com.iflytek.kuyin.bizmine.messagecenter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.iflytek.kuyin.bizmine.R;

/**
 * 消息中心
 */
public class SubjectViewHolder extends RecyclerView.ViewHolder {
	public View subjectLayout;
	public TextView titleView;
	public TextView timeView;
	public TextView contentView;
	public TextView deleteView;

	/**
	 * If the row layout lacks one of these ids, the matching field stays null.
	 */
	public SubjectViewHolder(View v) {
		super(v);
		subjectLayout = v.findViewById(R.id.message_subject_rlyt);
		titleView = (TextView) v.findViewById(R.id.push_title);
		timeView = (TextView) v.findViewById(R.id.push_time);
		contentView = (TextView) v.findViewById(R.id.push_content);
		deleteView = (TextView) v.findViewById(R.id.subject_delt_message_tv);
	}
}
