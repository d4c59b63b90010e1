/*
 * Binds system messages to rows that show an author icon, the content text and the time. Each bind
 * makes the icon a square with the width given at construction. It loads the author image through
 * ImageFetcher when both a URL and a fetcher exist, and colours the bound nickname inside the
 * content. Taps on the icon go to OnClickMessageListener with the row position, and replaceInfo
 * swaps the list and redraws it.
 */
package com.iflytek.ringdiyclient.viewentity;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.http.protocol.querysysmessage.SystemMessage;
import com.iflytek.ringdiyclient.R;
import com.iflytek.util.imagefetcher.ImageFetcher;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter
{
	// 消息列表
	private List<SystemMessage> mMessageList = null;

	// 上下文
	private Context mContext = null;

	// 图像拉取工具
	private ImageFetcher mImageFetcher = null;

	// 布局填充器
	private LayoutInflater mInf = null;

	/**
	 * Side length used for both the width and the height of every author icon.
	 */
	private int mUserIconWidth = 0;
	
	private OnClickMessageListener mListener = null;
	
	public interface OnClickMessageListener
	{
		void onClickAuthor(int position);
		void onClickNickName(int position);
	}

	public SystemMessageAdapter(List<SystemMessage> msgList, Context c,int width,
	        ImageFetcher imageFetcher,OnClickMessageListener l)
	{
		super();
		mMessageList = msgList;
		mContext = c;
		mImageFetcher = imageFetcher;
		mInf = LayoutInflater.from(c);
		mUserIconWidth = width;
		mListener = l;
	}

	@Override
	public int getCount()
	{
		return mMessageList == null ? 0 : mMessageList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		if(convertView == null)
		{
			convertView = mInf.inflate(R.layout.msg_item, null);
			vh = new ViewHolder();
			vh.mUserIconIV = (ImageView) convertView.findViewById(R.id.user_icon);
			vh.mContentTV = (TextView) convertView.findViewById(R.id.content);
			vh.mDateTimeTV = (TextView) convertView.findViewById(R.id.date_time);
			convertView.setTag(vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag();
		}

		SystemMessage msg = mMessageList.get(position);
		
		//设置头像
		ViewGroup.LayoutParams lp = vh.mUserIconIV.getLayoutParams();
		lp.height = lp.width = mUserIconWidth;
		vh.mUserIconIV.setLayoutParams(lp);
		
		// Without a URL or a fetcher, the row falls back to the default drawable, which also
		// replaces any image a recycled row still held.
		if(msg.getAuthorUrl() != null && mImageFetcher != null)
		{
			mImageFetcher.loadImage(msg.getAuthorUrl(), vh.mUserIconIV);
		}
		else
		{
			vh.mUserIconIV.setImageResource(R.drawable.auther_img);
		}
		// Set on every bind so that a recycled row reports its current position.
		vh.mUserIconIV.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListener.onClickAuthor(position);
			}
		});

		vh.mContentTV.setText(formatContent(msg));

		vh.mDateTimeTV.setText(msg.mTime);

		return convertView;
	}

	/**
	 * The content is returned plain unless the content, the bind info and the nickname are all
	 * present and the nickname occurs in the content; then only its first occurrence is coloured.
	 * For example, the content "Tom liked your ring" with the nickname "Tom" gives index 0 and a
	 * span over characters 0 to 3.
	 */
	private CharSequence formatContent(SystemMessage msg)
	{
		CharSequence mContent = null;

		if(msg.mContent != null && msg.mBindInfo != null && msg.mBindInfo.mNickName != null)
		{
			String nickName = msg.mBindInfo.mNickName;
			int index = msg.mContent.indexOf(nickName);
			if(index < 0)
			{
				mContent = msg.mContent;
			}
			else
			{
				mContent = new SpannableString(msg.mContent);
				((SpannableString) mContent).setSpan(new ForegroundColorSpan(mContext
				        .getResources().getColor(R.color.msg_nickname)), index, nickName.length()
				        + index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		else
		{
			mContent = msg.mContent;
		}

		return mContent;
	}
	
	public void replaceInfo(List<SystemMessage> list)
	{
		mMessageList = list;
		notifyDataSetChanged();
	}

	private class ViewHolder
	{
		public ImageView mUserIconIV;
		public TextView mContentTV;
		public TextView mDateTimeTV;
	}
}
