/*
 * Adapts a list of ShareItem objects for display, with each row showing the item's icon and name.
 * The icon is the selected image only when the item is both bound to an account and selected, and
 * the unselected image otherwise. A tap on an icon is passed by list position to a
 * ShareTypeSelectChangeListener supplied by the caller.
 */
package com.iflytek.ringdiyclient;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ringdiyclient.data.ShareItem;

import java.util.List;

public class ShareTypeItemsAdaper extends BaseAdapter {
	private List<ShareItem> mShareItems;
	private Context mContext;
	private LayoutInflater mLayoutInflater ;
	/**
	 * Must be set before any icon is tapped, since each click calls it directly.
	 */
	private ShareTypeSelectChangeListener mTypeChangeListener;
	
	

	public ShareTypeItemsAdaper(Context context,List<ShareItem> list) 
	{
		this.mContext = context;
		this.mShareItems = list;
		this.mLayoutInflater = LayoutInflater.from(context);
	}
	public void setTypeChangeListener(ShareTypeSelectChangeListener listener)
	{
		this.mTypeChangeListener = listener;
	}
	@Override
	public int getCount() {
		
		return mShareItems.size();
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position itself, as getItemId does, not the ShareItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}
	
	
	private class ViewHolder
	{
		private ImageView mImageView;
		private TextView mTextView;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder vh = null;
		// A recycled view without a ViewHolder tag is inflated again rather than reused.
		if (convertView == null || convertView.getTag() == null) 
	    {
			vh = new ViewHolder();
			convertView = mLayoutInflater.inflate(
					R.layout.share_type_item_layout, null);
			vh.mImageView = (ImageView) convertView
					.findViewById(R.id.share_type_item_imageview);
			
			vh.mTextView = (TextView) convertView.findViewById(R.id.share_type_item_desc);
			convertView.setTag(vh);
			
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		ShareItem item = mShareItems.get(position);
		if(item != null)
		{
			
			int pic = 0;
			//如果绑定了帐号，同时用户选择了类型，则显示选中状态图标，否则，显示未选中状态图标
			if(item.isBindAccount() && item.isSelected())
			{
				pic = item.getSelectImage();
				
			}else{
				
				pic = item.getUnSelectImage();
			}
			
			// Zero means no image; an exception from a bad resource id is swallowed, leaving
			// whatever image the row had before.
			if (pic != 0)
			{
				try {
					vh.mImageView.setImageResource(pic);
					
				} catch (Exception e) {
					
					
				}
			}
			
			String shareItemName = item.getShareName();
			// A null or blank name leaves the text view unchanged, which in a recycled row can
			// still show the previous item's name.
			if(shareItemName != null && !"".equals(shareItemName.trim()))
				 vh.mTextView.setText(shareItemName);
			
		}
		//将position保存起来
		int tempPosition = position;
		// A new listener is set on every bind, so a recycled view reports its current position.
		vh.mImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				mTypeChangeListener.onClickShareTypeChange(tempPosition);
			}
		});
		
		return convertView;
	}

	/**
	 * 分类选中类型改变
	 */
	public interface ShareTypeSelectChangeListener
	{
		/**
		 * listPosition表示 选中类型在mShareItems列表中的位置
		 */
		public void onClickShareTypeChange(int listPosition);
	}

}
